package com.dranorio.activity;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.dranorio.R;
import com.dranorio.okhttp.Catans;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.okhttp.HttpUtils;

/**
 * The application: keeps a static context for the classes that have none, and points the app at
 * its server (the string resource server_address) before FinalApi builds its URLs.
 */
public class MyApplication extends Application {
    public static Context context;
    private static MyApplication myApplication;
    private RequestQueue requestQueue;

    public static MyApplication getMyApplication() {
        return myApplication;
    }

    /** The one Volley queue that the list adapters share, started on first use. */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        myApplication = this;
        context = getApplicationContext();
        String address = getString(R.string.server_address);
        Catans.HOST = "http://" + address;
        Catans.USER_CENTER_HOST = "http://" + address;
        FinalApi.WebSocket = FinalApi.WebSocket.replace("service.example", address);
        FinalApi.Backstage_Socket = FinalApi.Backstage_Socket.replace("service.example", address);
        HttpUtils.getInstance();
    }
}
