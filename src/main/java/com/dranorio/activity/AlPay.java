package com.dranorio.activity;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.dranorio.interfaces.PayMoneyCallbackInterface;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.HttpClientInterceptor;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;

/**
 * Alipay (not a screen). The server (FinalApi.Al_Pay) makes the order and returns the signed
 * order string, which Alipay's PayTask pays. The listener gets payCallback(paid, result,
 * resultStatus) with Alipay's result and status ("9000" is paid), which the caller can have the
 * server verify.
 */
public class AlPay {
    private static final String STATUS_PAID = "9000";
    private final Activity activity;
    private PayMoneyCallbackInterface listener;

    public AlPay(Activity activity) {
        this.activity = activity;
    }

    public void setPayMoneyListener(PayMoneyCallbackInterface listener) {
        this.listener = listener;
    }

    /** Orders product id and pays it. */
    public void getOrderInfo(String id) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        requestAndPay(activity, params);
    }

    /** Pays the existing order tradeNo. */
    public void pay(Activity payActivity, String tradeNo) {
        RequestParams params = new RequestParams();
        params.put("tradeNo", tradeNo);
        requestAndPay(payActivity, params);
    }

    /** The reply's data is the signed order string. */
    private void requestAndPay(final Activity payActivity, RequestParams params) {
        FinalHttp.post(FinalApi.Al_Pay, params, new OKCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                if (!HttpClientInterceptor.interceptor(json, payActivity, 1)) {
                    tell(false, json, null);
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(json);
                    if (obj.optBoolean("success")) {
                        payOrder(payActivity, obj.getString("data"));
                    } else {
                        tell(false, obj.optString("message"), null);
                    }
                } catch (JSONException e) {
                    tell(false, json, null);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                tell(false, e.getMessage(), null);
            }
        });
    }

    /** PayTask blocks until Alipay answers, so it runs off the main thread. */
    private void payOrder(final Activity payActivity, final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(payActivity).payV2(orderInfo, true);
                payActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String status = result.get("resultStatus");
                        tell(STATUS_PAID.equals(status), result.get("result"), status);
                    }
                });
            }
        }).start();
    }

    private void tell(boolean paid, String result, String status) {
        if (listener != null) {
            listener.payCallback(paid, result, status);
        }
    }
}
