package com.dranorio.util;

import android.app.Activity;

import com.dranorio.interfaces.PayMoneyCallbackInterface;
import com.dranorio.okhttp.FinalApi;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;

/**
 * WeChat Pay. The server (FinalApi.Wx_Pay) makes the order and signs WeChat's pay parameters,
 * which are then handed to WeChat. A failure is reported to the activity when it implements
 * PayMoneyCallbackInterface; a payment WeChat accepts is reported by WeChat itself.
 */
public class WxPay {
    /** WeChat's error code for a request that could not be sent. */
    private static final int ERR_SENT_FAILED = -3;
    private final Activity activity;

    public WxPay(Activity activity) {
        this.activity = activity;
    }

    /** Orders product id (type: a url.Pay.TYPE_* value) and pays it. */
    public void getOrderInfo(String id, Integer type) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("type", type);
        requestAndPay(params);
    }

    /** Pays the existing order tradeNo. */
    public void pay(String tradeNo, int type) {
        RequestParams params = new RequestParams();
        params.put("tradeNo", tradeNo);
        params.put("type", type);
        requestAndPay(params);
    }

    /** The reply's data holds appid, partnerid, prepayid, package, noncestr, timestamp and sign. */
    private void requestAndPay(RequestParams params) {
        FinalHttp.post(FinalApi.Wx_Pay, params, new OKCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                if (!HttpClientInterceptor.interceptor(json, activity, 1)) {
                    tell(false, json, null);
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(json);
                    if (obj.optBoolean("success")) {
                        sendToWeChat(obj.getJSONObject("data"));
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

    private void sendToWeChat(JSONObject data) throws JSONException {
        PayReq req = new PayReq();
        req.appId = data.getString("appid");
        req.partnerId = data.getString("partnerid");
        req.prepayId = data.getString("prepayid");
        req.packageValue = data.getString("package");
        req.nonceStr = data.getString("noncestr");
        req.timeStamp = data.getString("timestamp");
        req.sign = data.getString("sign");
        IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
        api.registerApp(req.appId);
        if (!api.sendReq(req)) {
            tell(false, "", String.valueOf(ERR_SENT_FAILED));
        }
    }

    private void tell(boolean paid, String result, String status) {
        if (activity instanceof PayMoneyCallbackInterface) {
            ((PayMoneyCallbackInterface) activity).payCallback(paid, result, status);
        }
    }
}
