/*
 * Shows a course's detail page in a DWebView loaded from the server and passes the course id to
 * the page's "course.detail" handler once the page has loaded. The activity listens on EventBus
 * between onStart and onStop. When an EventBusBean arrives (posted from the CourseJsApi side, for
 * example), it opens AlIPlayerActivity with that courseware and course and closes itself.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dranorio.R;
import com.dranorio.bean.EventBusBean;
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

public class CurriculumDetailActivity extends FinalActivity {
    private FlyDWebView webView;
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curriculum_detail);
        initView();
        initData();
    }

    private void initView() {
        webView = (FlyDWebView) findViewById(R.id.flywebview);
    }

    private void initData() {
        // Defaults to 0 when the intent has no "id", and that 0 is then sent to the page as is.
        id = getIntent().getIntExtra("id", 0);
        initWebView(id);
    }

    private void initWebView(int id) {
        webView.loadUrl(Catans.HOST + "/api/app");
        // Exposes CourseJsApi to the page's JavaScript under the "course" namespace.
        webView.addJavascriptObject(new CourseJsApi(CurriculumDetailActivity.this), "course");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String s) {
                super.onPageFinished(view, s);
                // Runs each time a page finishes loading, so the detail request is sent again
                // after any reload or navigation.
                webView.callHandler("course.detail", new Object[]{id}, new OnReturnValue<String>() {
                    @Override
                    public void onValue(String s) {

                    }
                });
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is tied to the visible lifecycle, so events posted while the screen is
        // stopped are not delivered here.
        EventBus.getDefault().register(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean eventBussBean) {
        int courseWareId = eventBussBean.getCourseWareId();
        Intent intent=new Intent(CurriculumDetailActivity.this, AlIPlayerActivity.class);
        intent.putExtra("courseWareId", courseWareId);
        intent.putExtra("courseId", eventBussBean.getCourseId());
        startActivity(intent);
        // The detail screen is finished so Back from the player does not return to it.
        finish();
    }
}
