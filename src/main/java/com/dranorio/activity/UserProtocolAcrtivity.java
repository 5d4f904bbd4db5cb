/*
 * Displays the user agreement by loading the FinalApi.userProtocol address in a platform WebView.
 * The title bar's left button closes the screen and its right button does nothing.
 */
package com.dranorio.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.dranorio.R;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.okhttp.FinalApi;

import net.tsz.afinal.FinalActivity;

public class UserProtocolAcrtivity extends FinalActivity {

    private WebView webView;
    private CustomTitleBar ct;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_protocol_acrtivity);
        initView();
        initData();
        initClick();
    }

    public void initView(){
        ct = (CustomTitleBar)findViewById(R.id.ct);
        webView = (WebView)findViewById(R.id.web_view);
    }

    public void initData(){
        String  userProtocol = FinalApi.userProtocol;
        // initView must run before this so that webView has been found; loading starts once, in
        // onCreate.
        webView.loadUrl(userProtocol);
    }

    public void initClick(){
        ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                UserProtocolAcrtivity.this.finish();
            }

            @Override
            public void onRightClick() {

            }
        });
    }
}
