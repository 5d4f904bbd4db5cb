package com.dranorio.customview.dwebview;

import android.webkit.JavascriptInterface;

import com.dranorio.dwebview.CompletionHandler;

import org.json.JSONException;

public class JsEchoApi  {

    /**
     * Sync method (default type).
     * <p>
     * NOTE: At Android 4.2 or above, @JavascriptInterface annotation is required.
     *
     * @param data message from JavaScript.
     * @return message to JavaScript.
     */
    @JavascriptInterface
    public Object syn(Object data) throws JSONException {
       return data;
    }

    /**
     * Async method (with callback handler)
     * <p>
     * NOTE: At Android 4.2 or above, @JavascriptInterface annotation is required.
     *
     * @param data    message from JavaScript.
     * @param handler callback handler for async invoke.
     */
    @JavascriptInterface
    public void asyn(Object data, CompletionHandler handler) {
        handler.complete(data);
    }
}
