// Stand-in for Tencent X5 WebView (com.tencent.tbs.tbssdk:sdk): only the members this app calls.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

/**
 * The X5 view as a plain android.webkit.WebView. X5 clients and history types are adapted so the
 * app's callbacks receive this view.
 */
public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWebViewClient(final WebViewClient client) {
        super.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }
        });
    }

    @Override
    public WebBackForwardList copyBackForwardList() {
        return new WebBackForwardList(super.copyBackForwardList());
    }
}
