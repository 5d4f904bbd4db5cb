/*
 * Shows a WebView whose settings are applied through CommonFunction.setWebviewConfigure. No page
 * is loaded here.
 */
package com.dranorio.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.dranorio.R;
import com.dranorio.util.CommonFunction;

import net.tsz.afinal.FinalActivity;

public class EntrepreneurialCharacterActivity extends FinalActivity {

    private WebView wv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entrepreneurial_character_activity_layout);
        initView();
        initData();
    }

    //初始化数据
    private void initData() {
        // The WebView must be found in initView before this runs, which is why onCreate calls
        // initView first.
        CommonFunction.setWebviewConfigure(wv);
    }

    private void initView() {
        wv = (WebView) findViewById(R.id.wv);
    }
}
