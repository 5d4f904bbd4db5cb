// Stand-in for the Alipay SDK (com.alipay.sdk:alipaysdk-android): only the members this app calls.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * No payment can be made here: every order comes back as cancelled by the user (status 6001).
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Returns Alipay's result map: resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
