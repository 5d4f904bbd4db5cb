/*
 * Hosts a web page that shows evaluations and connects it to native sharing. initData loads the
 * app page and exposes EvaluationApi to its script as "exam"; when the page finishes, it calls the
 * page's exam.list handler with the stored user id. An EventBusBean posted on the main thread
 * records the exam id and share flag, and when the flag is true it opens the one-key share sheet
 * with links built from the same user id. When a share completes, onComplete reloads the page and
 * calls exam.result with the recorded id and flag. The title bar's left button steps back through
 * web history before it closes the screen.
 */
package com.dranorio.activity;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.DrawableRes;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.dranorio.R;
import com.dranorio.bean.EventBusBean;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.customview.dwebview.video.EvaluationApi;
import com.dranorio.dwebview.FlyDWebView;
import com.dranorio.dwebview.OnReturnValue;
import com.dranorio.okhttp.Catans;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.onekeyshare.OnekeyShare;
import com.mob.MobSDK;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;

import net.tsz.afinal.FinalActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EvaluationActivity extends FinalActivity implements PlatformActionListener {

    private FlyDWebView webView;
    /**
     * Share flag and exam id from the last EventBusBean; onComplete passes both back to the page,
     * so they are set before any share can complete.
     */
    private Boolean isShared;
    private int examId;
    private SharedPreferences sp = null;
    private CustomTitleBar ct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluation_activity_layout);
        initView();
        initClick();
        initData();
        // Registered last in onCreate and unregistered in onDestroy, so events posted while this
        // screen exists reach onDataSynEvent.
        EventBus.getDefault().register(this);
    }

    private void initClick() {
        ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }

            @Override
            public void onRightClick() {

            }
        });
    }

    private void initView() {
        ct = findViewById(R.id.ct);
        webView = findViewById(R.id.flywebview);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

        });
    }

    public void initData() {
        sp = getSharedPreferences("USER", MODE_PRIVATE);
        sp.getString("newToken", "");
        // The page receives 0 when no user id has been stored.
        final long user_id = sp.getLong("User_Id", 0);
        webView.addJavascriptObject(new EvaluationApi(), "exam");
        webView.loadUrl(Catans.HOST + "/api/app");
        // The handler is called from onPageFinished so the page's script bridge is loaded first;
        // it runs on every finished page load, not only the first.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                EvaluationActivity.this.webView.callHandler("exam.list", new Object[]{user_id}, new OnReturnValue<String>() {
                    @Override
                    public void onValue(String retValue) {
                        //retValue  逻辑返回值
                    }
                });
            }
        });
    }

    /**
     * EventBus的注册事件方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(EventBusBean event) {
        examId = event.getId();
        isShared = event.getB();
        // Only a true flag starts sharing; a false one still overwrites examId and isShared.
        if (event.getB()) {
            MobSDK.init(this);
            OnekeyShare oks = new OnekeyShare();
            //关闭sso授权
            oks.disableSSOWhenAuthorize();
            // title标题，微信、QQ和QQ空间等平台使用
            oks.setTitle(getString(R.string.app_name));
            // titleUrl QQ和QQ空间跳转链接
            oks.setTitleUrl(FinalApi.ShareMatchUrl + "?userId=" + sp.getLong("User_Id", 0));
            // text是分享文本，所有平台都需要这个字段
            if (sp.getInt("Position", 0) == 3) {
                // Chosen when the stored Position is 3; any other value, including the default 0
                // when none is stored, takes the student text below.
                oks.setText(getResources().getString(R.string.share_from_teacher));
            } else {
                oks.setText(getResources().getString(R.string.share_from_student));
            }
            // url在微信、微博，Facebook等平台中使用
            oks.setUrl(FinalApi.ShareMatchUrl + "?userId=" + sp.getLong("User_Id", 0));
            // 分享图片
            oks.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share_logo));
            // site是分享此内容的网站名称，仅在QQ空间使用
            oks.setSite(getString(R.string.app_name));
            // siteUrl是分享此内容的网站地址，仅在QQ空间使用
            oks.setSiteUrl(FinalApi.ShareMatchUrl + "?userId=" + sp.getLong("User_Id", 0));
            //回调信息，可以在这里获取详细的分享信息
            oks.setCallback(this);
            // 启动分享GUI
            oks.show(this);
        }
    }

    @Override
    protected void onDestroy() {
        //取消注册事件
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // This replaces the client set in initData, so later page loads call exam.result instead
        // of exam.list. Of the three share callbacks, only completion acts; error and cancel do
        // nothing.
        webView.addJavascriptObject(new EvaluationApi(), "exam");
        webView.loadUrl(Catans.HOST + "/api/app");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                EvaluationActivity.this.webView.callHandler("exam.result", new Object[]{examId,isShared}, new OnReturnValue<String>() {
                    @Override
                    public void onValue(String retValue) {
                        //retValue  逻辑返回值
                    }
                });
            }
        });
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    private  String getResourcesUri(@DrawableRes int id) {
        Resources resources = getResources();
        String uriPath = ContentResolver.SCHEME_ANDROID_RESOURCE
                + "://" +resources.getResourcePackageName(id)
                + "/" + resources.getResourceTypeName(id)
                + "/" + resources.getResourceEntryName(id);
        return uriPath;
    }
}
