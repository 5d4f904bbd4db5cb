/*
 * Single shared manager that sends a request built by FinalHttp through a configured OkHttpClient
 * and reports the outcome through an OKCallBack. Each callback method is posted to a Handler, so
 * it runs on the thread whose Looper that Handler was bound to when the singleton was created, not
 * on OkHttp's worker threads. initOKHttp must be called before request, since the client starts
 * out null.
 */
package net.tsz.afinal.http;

import android.os.Handler;

import com.google.gson.Gson;

import java.io.IOException;

import net.tsz.afinal.FinalHttp;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class OKHttpManager {
    private static OKHttpManager me = new OKHttpManager();
    private OKHttpManager(){}
    public static synchronized OKHttpManager me() {
        return me;
    }

    private OkHttpClient okHttpClient = null;
    /**
     * new Handler() binds to the current thread's Looper, so this class must first be used on a
     * thread that has one.
     */
    private Handler mHandler = new Handler();
    private Gson gson = new Gson();

    public OkHttpClient initOKHttp(OkHttpClient client) {
        this.okHttpClient = client;
        return okHttpClient;
    }

    public void request(FinalHttp http, final OKCallBack callBack) {
        if (callBack == null) {
            throw new NullPointerException("okHttpCallBack is null !");
        }
        // onStart is posted before the call is enqueued, so it runs ahead of every later callback
        // posted through the same Handler.
        sendonStartMessage(callBack);
        okHttpClient.newCall(http.buildRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                sendonFailureMessage(callBack, call, e);

            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    String string = response.body().string();
                    // A null mType (no type argument) or String delivers the raw body text; any
                    // other type is parsed by Gson, and a parse failure is reported as onError(0)
                    // instead of onSuccess.
                    if (callBack.mType == null || callBack.mType == String.class) {
                        sendonSuccessMessage(callBack, string);
                    } else {
                        try {
                            sendonSuccessMessage(callBack, gson.fromJson(string, callBack.mType));
                        }catch (Exception e){
                            sendonErrorMessage(callBack, 0);
                        }
                    }
                    if (response.body() != null) {
                        response.body().close();
                    }
                } else {
                    // A non-2xx response reports its HTTP status, such as 404, through onError;
                    // onFinish is posted after either branch here but not after onFailure.
                    sendonErrorMessage(callBack, response.code());
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
                sendonFinishMessage(callBack);
            }
        });
    }

    private void sendonFailureMessage(final OKCallBack okCallBack, final Call call, final IOException e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                okCallBack.onFailure(call, e);

            }
        });

    }

    private void sendonErrorMessage(final OKCallBack okCallBack, final int code) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                okCallBack.onError(code);

            }
        });

    }

    private void sendonSuccessMessage(final OKCallBack okCallBack, final Object object) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                okCallBack.onSuccess(object);

            }
        });

    }

    private void sendonStartMessage(final OKCallBack okCallBack) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                okCallBack.onStart();
            }
        });

    }

    private void sendonFinishMessage(final OKCallBack okCallBack) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                okCallBack.onFinish();

            }
        });
    }
}
