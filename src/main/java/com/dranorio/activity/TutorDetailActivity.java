/*
 * Shows a lecturer detail page in a bridged web view and turns a course event into opening the
 * video player. The page at Catans.HOST plus /api/app gets a JavaScript object named course. After
 * a page load, the native side calls course.lecturer with the lecturer id from the Intent. The
 * activity is registered with EventBus from onCreate to onDestroy, so an EventBusBean posted in
 * that span replaces this screen with LiveBroadcastVideoActivity.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dranorio.R;
import com.dranorio.bean.EventBusBean;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.customview.dwebview.video.CourseJsApi;
import com.dranorio.dwebview.FlyDWebView;
import com.dranorio.dwebview.OnReturnValue;
import com.dranorio.okhttp.Catans;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import net.tsz.afinal.FinalActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TutorDetailActivity extends FinalActivity {
    private FlyDWebView webView;
    private CustomTitleBar ct;
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutor_detail);
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    private void initView() {
        webView = (FlyDWebView) findViewById(R.id.flywebview);
        ct = (CustomTitleBar) findViewById(R.id.ct);
        ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
            @Override
            public void onRightClick() {

            }
        });
    }

    private void initData() {
        // A missing extra gives id 0, which is still sent to the page.
        id = getIntent().getIntExtra("id",0);

        initWebView();
    }

    private void initWebView() {
        webView.addJavascriptObject(new CourseJsApi(this), "course");
        webView.loadUrl(Catans.HOST+"/api/app");
        // onPageFinished runs for each finished load, so the lecturer call is repeated every time
        // and its return value is discarded.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                TutorDetailActivity.this.webView.callHandler("course.lecturer", new Object[]{id}, new OnReturnValue<String>() {
                    @Override
                    public void onValue(String retValue) {

                    }
                });
            }
        });
    }

    //    接受课程听课信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean event) {
//        判断哪根课程，播放课程id
        int courseWareId = event.getCourseWareId();
        // Both ids from the event are passed on, and this screen is then finished so it is not
        // kept in the back stack.
        Intent intent = new Intent(TutorDetailActivity.this, LiveBroadcastVideoActivity.class);
        intent.putExtra("courseWareId", courseWareId);
        intent.putExtra("courseId", event.getCourseId());
        startActivity(intent);
        finish();

    }

    //    注销通道
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
