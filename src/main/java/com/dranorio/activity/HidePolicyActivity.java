/*
 * Shows the privacy policy by loading FinalApi.hidePolicy into a WebView. The title bar's left
 * button closes the page, and its right button does nothing.
 */
package com.dranorio.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.dranorio.R;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.okhttp.FinalApi;

import net.tsz.afinal.FinalActivity;

/**
 * 隐私条款页面
 */
public class HidePolicyActivity extends FinalActivity{
    private CustomTitleBar ct;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hide_policy);
        initView();
        initData();
        initClick();
    }

    /**
     * Must run before initData and initClick, because they use the webView and ct fields assigned
     * here.
     */
    public void initView(){
        ct = (CustomTitleBar)findViewById(R.id.ct);
        webView = (WebView)findViewById(R.id.web_view);
    }

    public void initData(){
        webView.loadUrl(FinalApi.hidePolicy);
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
