package com.dranorio.util;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast reused for every message, so repeated messages replace each other instead of
 * queueing up.
 */
public class CustomToast {
    private static Toast toast;

    public static void showToast(Context context, String msg, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        } else {
            toast.setText(msg);
            toast.setDuration(duration);
        }
        toast.show();
    }
}
