/*
 * Adds headers to each outgoing OkHttp request unless its URL contains "/common/", in which case
 * it passes through unchanged. The token is reread from the "USER" shared preferences on every
 * call and kept in static fields shared by all instances. If that read yields null, the call is
 * cancelled, the login screen is opened and null is returned instead of a response.
 */
package com.dranorio.okhttp.intercept;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.dranorio.activity.LoginActivity;
import com.dranorio.activity.MyApplication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class LoginIntercept implements Interceptor {
    public static String TAG = "LoginIntercept";
    private static SharedPreferences sp;

    private static String newToken;
    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        okhttp3.Request request = chain.request();

        request=chain.request();

        // Requests to the public "/common/" endpoints need no token
        String path = request.url().url().toString();
        // The match is against the full URL text, so "/common/" anywhere in it, including the
        // query string, skips the headers.
        if (path.contains("/common/")) {
            return chain.proceed(chain.request());
        }

        sp = MyApplication.getMyApplication().getSharedPreferences("USER", Context.MODE_PRIVATE);
        newToken = sp.getString("newToken","");
        Log.i("token------>",newToken);
        if(newToken==null){
            chain.call().cancel();
            Log.d(TAG, "无法获取到token，请求中断");
            Intent intent = new Intent(MyApplication.getMyApplication(), LoginActivity.class);
            MyApplication.getMyApplication().startActivity(intent);
            return null;
        }
        // The original request is copied, and the extra headers are added to any it already
        // carries.
        request = chain.request()
                .newBuilder()
                .addHeader("requested-source-cying", "app")
                .addHeader("Authorization", newToken)
                .addHeader("X-Tag", "flyio")
                .build();


        return chain.proceed(request);
    }
}
