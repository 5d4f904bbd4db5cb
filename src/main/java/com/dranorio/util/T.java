package com.dranorio.util;

import android.content.Context;
import android.widget.Toast;

import com.dranorio.activity.MyApplication;

/**
 * Short toasts.
 */
public class T {

    public static void s(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** For callers without a context: shows through the application. */
    public static void s(String msg) {
        s(MyApplication.getMyApplication(), msg);
    }
}
