/*
 * Lazily builds one shared HTTP stack for the app. The first call to getInstance creates the
 * single HttpUtils, whose constructor builds an OkHttpClient with 15-second timeouts and two
 * interceptors. That same client is handed to OKHttpManager and also wrapped in a Retrofit
 * instance, whose OkApi proxy is exposed as api, parsing JSON with Gson and returning RxJava2
 * Observables.
 */
package com.dranorio.okhttp;

import android.content.Context;

import com.dranorio.activity.MyApplication;
import com.dranorio.okhttp.intercept.LogIntercept;
import com.dranorio.okhttp.intercept.LoginIntercept;

import java.util.concurrent.TimeUnit;

import net.tsz.afinal.http.OKHttpManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

// 单例模式

public class HttpUtils {

    //4. 创建一个静态私有的成为单例变量
    private static HttpUtils ourInstance;

    //5. 提供一个静态的公有方法,如果单例变量为空创建单例变量
    public static HttpUtils getInstance() {
        // Runs on every call, before the null check, so the application object must be reachable
        // even when the instance already exists.
        Context context = MyApplication.getMyApplication().getApplicationContext();
        if (ourInstance == null) {
            synchronized (HttpUtils.class) { //只允许一个线程进入
                // Rechecked under the lock so that a thread which waited for the lock does not
                // build a second instance.
                if (ourInstance == null) { //双重检锁
                    ourInstance = new HttpUtils(context);
                }
            }
        }
        return ourInstance;
    }

    //1. 创建OKHttp请求类
    public final OkApi api;

    //2.1 构造方法必须为私有的
    private HttpUtils(Context context) {

        // A single client serves both OKHttpManager and Retrofit, so the timeouts and interceptors
        // apply to both.
        OkHttpClient okHttpClient = getOkHttpClient();

        OKHttpManager.me().initOKHttp(okHttpClient);

        // OkApi paths begin with "/", so Retrofit resolves them against the root of Catans.HOST
        // and drops any path HOST carries.
        api = new Retrofit.Builder()
                .baseUrl(Catans.HOST)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build()
                .create(OkApi.class);
    }



    /**
     * 自定义OKHtpp实例
     */
    public OkHttpClient getOkHttpClient() {
        // Application interceptors run in the order added: LoginIntercept wraps LogIntercept. Each
        // call to this method builds a new client rather than reusing the one in api.
        OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .readTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new LoginIntercept()) //拦截是否返回鉴权失败
                .addInterceptor(new LogIntercept())   //日志拦截
                .build();
        return client;
    }
}
