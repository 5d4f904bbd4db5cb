/*
 * Shows one home-page banner item in a FlyDWebView, picked by the "focusId" extra, under a title
 * bar whose back button closes the screen. A CommentJsApi object is exposed to the page under the
 * name "comment" before the page is loaded.
 */
package com.dranorio.activity;

import android.os.Bundle;

import com.dranorio.R;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.customview.dwebview.video.CommentJsApi;
import com.dranorio.dwebview.FlyDWebView;
import com.dranorio.okhttp.Catans;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import net.tsz.afinal.FinalActivity;

/**
 * Description: 首页轮播banner 的广告
 *
 */
public class BannerInfoMationActivity extends FinalActivity {

    private FlyDWebView webView;
    private CustomTitleBar ct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_info_mation);

        initView();
        initData();
        initClick();
    }

    private void initView() {
        ct = (CustomTitleBar) findViewById(R.id.ct);
        webView = (FlyDWebView) findViewById(R.id.webview);
    }
    public void initData(){
        // A missing extra gives 0, so the URL then ends in focusId=0.
        Long focusId =  Long.valueOf(getIntent().getLongExtra("focusId",0));
        webView.addJavascriptObject(new CommentJsApi(), "comment");
        // The id is added as a query parameter, so 42 gives .../common/focus/wheelView?focusId=42.
        webView.loadUrl(Catans.HOST+"/common/focus/wheelView?focusId="+focusId);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    public void initClick(){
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
}
