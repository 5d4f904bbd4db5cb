// Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk:wechat-sdk-android): only the members this app calls.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {

    /** WeChat is not installed here: nothing registers and no pay request is sent, so none is paid. */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean sendReq(PayReq req) {
                return false;
            }
        };
    }
}
