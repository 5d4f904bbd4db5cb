// Stand-in for Tencent X5 WebView (com.tencent.tbs.tbssdk:sdk): only the members this app calls.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

/**
 * Page callbacks of an X5 WebView; WebView.setWebViewClient forwards android's to these. The
 * defaults do nothing.
 */
public class WebViewClient {

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }
}
