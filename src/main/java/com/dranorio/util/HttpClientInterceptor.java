package com.dranorio.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dranorio.activity.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks a server reply before a screen uses it. The server answers a missing or expired login
 * with "code":401; the stored token is then dropped.
 */
public class HttpClientInterceptor {
    private static final int CODE_NOT_LOGGED_IN = 401;

    /**
     * Returns true when json is a JSON object whose login is not rejected. On a rejected login
     * LoginActivity is opened with requestCode, so the caller's onActivityResult(requestCode, ...)
     * can repeat the request after logging in. Malformed JSON is refused without a redirect.
     */
    public static boolean interceptor(String json, Context ctx, int requestCode) {
        JSONObject obj = parse(json);
        if (obj == null) {
            return false;
        }
        if (!isLoginRejected(obj)) {
            return true;
        }
        clearToken(ctx);
        Intent intent = new Intent(ctx, LoginActivity.class);
        if (ctx instanceof Activity) {
            ((Activity) ctx).startActivityForResult(intent, requestCode);
        } else {
            ctx.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        return false;
    }

    /**
     * The same check as interceptor, but a rejected login never opens the login screen (so
     * requestCode goes unused): the caller treats false as logged out.
     */
    public static boolean interceptor_nologin(String json, Context ctx, int requestCode) {
        JSONObject obj = parse(json);
        if (obj == null) {
            return false;
        }
        if (isLoginRejected(obj)) {
            clearToken(ctx);
            return false;
        }
        return true;
    }

    private static JSONObject parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    private static boolean isLoginRejected(JSONObject obj) {
        return obj.optInt("code") == CODE_NOT_LOGGED_IN;
    }

    private static void clearToken(Context ctx) {
        ctx.getSharedPreferences("USER", Context.MODE_PRIVATE).edit().remove("newToken").apply();
    }
}
