/*
 * Shows an exam report in a FlyDWebView and lets the user share it. initData loads Catans.HOST +
 * "/api/app", exposes an ExamApi object to page scripts as "exam", and when each page load
 * finishes calls the page handler "exam.result" with the current examId and isShared. An
 * EventBusBean with a non-zero id replaces examId and opens a share panel. A completed share sets
 * isShared and calls initData again, so the reloaded page receives true. The activity registers
 * with EventBus in onCreate and unregisters in onDestroy.
 */
package com.dranorio.activity;

import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.dranorio.R;
import com.dranorio.bean.EventBusBean;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.customview.dwebview.video.ExamApi;
import com.dranorio.dwebview.FlyDWebView;
import com.dranorio.dwebview.OnReturnValue;
import com.dranorio.okhttp.Catans;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.onekeyshare.OnekeyShare;
import com.dranorio.util.T;
import com.mob.MobSDK;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;

import net.tsz.afinal.FinalActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//查看报告详情
public class SeeReportActivity extends FinalActivity implements PlatformActionListener{
    private  CustomTitleBar ct;
    private FlyDWebView webView;
    /**
     * Starts from the "examId" intent extra and can be replaced by an incoming event id; the value
     * current at page-finish time is what the page receives.
     */
    private int examId;
    private SharedPreferences sp = null;
    /**
     * Boxed Boolean passed to the page as the second handler argument; it only ever moves from
     * false to true, in onComplete.
     */
    private Boolean isShared = false;
    private String name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_report);
        sp = getSharedPreferences("USER", MODE_PRIVATE);
        // A missing extra gives 0, the same value onDataSynEvent treats as "no id".
        examId = getIntent().getIntExtra("examId",0);
        initView();
        initData();
        // Registered after initView and initData, so an event cannot arrive before webView and ct
        // are assigned.
        EventBus.getDefault().register(this);
        initClick();
    }



    public void initView() {

        webView = (FlyDWebView)findViewById(R.id.flywebview);
        ct = (CustomTitleBar)findViewById(R.id.ct);

    }

    public void initData() {
        // Each call adds the "exam" object again and reloads the page. onComplete relies on this
        // to push the updated isShared flag.
        webView.addJavascriptObject(new ExamApi(),"exam");
        webView.loadUrl(Catans.HOST+"/api/app");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Arguments go in the order (examId, isShared). The handler's return value is
                // received and ignored.
                SeeReportActivity.this.webView.callHandler("exam.result",
                        new Object[]{examId,isShared},
                        new OnReturnValue<String>() {
                            @Override
                            public void onValue(String retValue) {

                            }
                        });
            }
        });
    }
    //订阅事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(EventBusBean result) {
      // Events with id 0 do nothing. Any other id becomes examId and opens the share panel.
      // Example: id 57 sets examId to 57, and the next page-finish sends 57 to "exam.result".
      if(result.getId()!=0){
          examId = result.getId();
          // The share SDK is initialised on each event, just before the share panel is built.
          MobSDK.init(this);
          OnekeyShare oks = new OnekeyShare();
          oks.disableSSOWhenAuthorize();
          oks.setTitle(getString(R.string.app_name));
          // The user id comes from "USER" preferences and is 0 when absent. With User_Id 42 the
          // link is ShareMatchUrl + "?userId=42". The same link is used for the title, content and
          // site URLs.
          oks.setTitleUrl(FinalApi.ShareMatchUrl+"?userId="+sp.getLong("User_Id",0));
          if(sp.getInt("Position",0)==3){
              oks.setText(String.format(getResources().getString(R.string.share_from_teacher), sp.getString("UserName", "")));
          }else{
              oks.setText(String.format(getResources().getString(R.string.share_from_teacher), sp.getString("UserName", "")));
          }
          oks.setUrl(FinalApi.ShareMatchUrl+"?userId="+sp.getLong("User_Id",0));
          oks.setImageData(BitmapFactory.decodeResource(getResources(),R.drawable.share_logo));
          oks.setSite(getString(R.string.app_name));
          oks.setSiteUrl(FinalApi.ShareMatchUrl+"?userId="+sp.getLong("User_Id",0));
          // Results of the share come back to this activity's onComplete, onError or onCancel.
          oks.setCallback(this);
          oks.show(this);
      }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Set before initData so that the reload's onPageFinished passes true to the page. Errors
        // and cancels leave the flag unchanged.
        isShared = true;
        initData();
        T.s(this,"分享成功");
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }
    public void initClick() {
        ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                // Left title button closes the report. Right button has no action.
                SeeReportActivity.this.finish();
            }

            @Override
            public void onRightClick() {

            }
        });
    }
}
