package com.dranorio.dwebview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * DSBridge-style WebView. The page calls Java through the injected object "_dsbridge":
 * call("namespace.method", JSON {data: arg, _dscbstub: callbackName}) runs a @JavascriptInterface
 * method of an object added with addJavascriptObject, either m(Object arg) whose return value
 * goes back as {code: 0, data: value}, or m(Object arg, CompletionHandler handler) whose results
 * are passed to window[callbackName] later. Java calls the page's registered handlers with
 * callHandler.
 */
public class DWebView extends WebView {
    private static final String TAG = "DWebView";
    private final Map<String, Object> javascriptObjects = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String argStr) {
                return callJava(methodName, argStr);
            }
        }, "_dsbridge");
    }

    /** Methods of object are called by the page as "namespace.method" (just "method" for null). */
    public void addJavascriptObject(Object object, String namespace) {
        javascriptObjects.put(namespace == null ? "" : namespace, object);
    }

    /**
     * Calls the page handler registered under method (dsBridge.register keeps them in window._dsf,
     * objects by namespace in window._dsf._obs) and hands its return value to handler.
     */
    public <T> void callHandler(String method, Object[] args, final OnReturnValue<T> handler) {
        String script = "(function(){var f=window._dsf||{},n=" + JSONObject.quote(method)
                + ",i=n.lastIndexOf('.'),o=f,h=f[n];"
                + "if(!h&&i>0){o=(f._obs||{})[n.substring(0,i)]||{};h=o[n.substring(i+1)];}"
                + "return h?h.apply(o," + new JSONArray(Arrays.asList(args)) + "):null;})()";
        evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onReceiveValue(String value) {
                handler.onValue((T) returnValue(value));
            }
        });
    }

    // The app reads handler results as text: a string arrives unquoted, null as null, and any
    // other value as its JSON text.
    private static Object returnValue(String json) {
        try {
            Object value = new JSONTokener(json).nextValue();
            if (value == JSONObject.NULL) {
                return null;
            }
            return value instanceof String ? value : json;
        } catch (JSONException e) {
            return json;
        }
    }

    // Runs on the WebView's JavaBridge thread.
    private String callJava(String methodName, String argStr) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", -1);
            int dot = methodName.lastIndexOf('.');
            Object target = javascriptObjects.get(dot < 0 ? "" : methodName.substring(0, dot));
            String name = methodName.substring(dot + 1);
            JSONObject args = new JSONObject(argStr);
            Object arg = args.opt("data");
            String callback = args.optString("_dscbstub", null);
            if (target == null) {
                Log.w(TAG, "no object for " + methodName);
                return ret.toString();
            }
            Method async = callback == null ? null : findMethod(target, name, Object.class, CompletionHandler.class);
            Method method = async != null ? async : findMethod(target, name, Object.class);
            if (method == null) {
                Log.w(TAG, "no @JavascriptInterface method " + methodName);
                return ret.toString();
            }
            if (async != null) {
                method.invoke(target, arg, new PageCallback(callback));
                ret.put("code", 0);
            } else {
                Object value = method.invoke(target, arg);
                ret.put("code", 0);
                ret.put("data", value);
            }
        } catch (Exception e) {
            Log.w(TAG, "call " + methodName + " failed", e);
        }
        return ret.toString();
    }

    private static Method findMethod(Object target, String name, Class<?>... types) {
        try {
            Method method = target.getClass().getMethod(name, types);
            if (!method.isAnnotationPresent(JavascriptInterface.class)) {
                return null;
            }
            // Anonymous bridge objects are not public classes.
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /** Hands async results to the page's callback function, on the main thread. */
    private class PageCallback implements CompletionHandler<Object> {
        private final String name;

        PageCallback(String name) {
            this.name = name;
        }

        @Override
        public void complete(Object retValue) {
            send(retValue, true);
        }

        @Override
        public void complete() {
            send(null, true);
        }

        @Override
        public void setProgressData(Object value) {
            send(value, false);
        }

        // The last result also deletes the callback.
        private void send(Object value, boolean last) {
            String fn = "window[" + JSONObject.quote(name) + "]";
            final String script = "try{" + fn + "(" + new JSONArray().put(value) + "[0]);"
                    + (last ? "delete " + fn + ";" : "") + "}catch(e){}";
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }
}
