// Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk:wechat-sdk-android): only the members this app calls.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** False when the request could not be handed to WeChat. */
    boolean sendReq(PayReq req);
}
