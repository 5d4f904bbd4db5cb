/*
 * Web view that loads pages with extra request headers and gives page scripts an AJAX bridge
 * object. Both constructors register the bridge. Its onAjaxRequest casts the argument to a
 * JSONObject and hands it, with the completion handler, to AjaxHandler. Each loadUrl call sends an
 * X-Tag header. It adds the stored login token as Authorization only when isAppOrigin matches the
 * URL against Catans.HOST. Only the attribute-set constructor installs the back-key handling.
 */
package com.dranorio.dwebview;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.dranorio.activity.MyApplication;
import com.dranorio.customview.dwebview.AjaxHandler;
import com.dranorio.okhttp.Catans;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class   FlyDWebView extends DWebView {
    public FlyDWebView(Context context) {
        super(context);
        addAjaxHandler();
    }

    public FlyDWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addAjaxHandler();
        // The back key steps back through page history while there is any; returning false
        // otherwise leaves the key to the default handling.
        this.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (canGoBack()) {
                            goBack();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

    }

    public void addAjaxHandler() {
        // Remote debugging of page contents follows the app's debuggable flag.
        setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        Object ajaxObject = new Object() {
            @JavascriptInterface //如果targetSDKVersion >= 17,加此行
            public void onAjaxRequest(Object arg, CompletionHandler handler) {
            AjaxHandler.onAjaxRequest((JSONObject) arg, handler);
            }
        };
        addJavascriptObject(ajaxObject,null);
    }

    @Override
    public void loadUrl(String url) {
        SharedPreferences setting = MyApplication.getMyApplication().getSharedPreferences("USER", 0);
        String authorization = setting.getString("newToken", "");
        Map<String, String> map = new HashMap<String, String>();
        // The token goes only to URLs with the same scheme, host and port as Catans.HOST; other
        // sites get just the X-Tag header.
        if (isAppOrigin(url)) {
            map.put("Authorization", authorization);
        }
        map.put("X-Tag", "flyio");
        super.loadUrl(url, map);
    }

    public static boolean isAppOrigin(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(String.valueOf(Catans.HOST));
        // Uri.getPort gives -1 when no port is written, so a URL with an explicit :443 does not
        // match a HOST without one (443 vs -1).
        return target.getHost() != null
                && target.getHost().equalsIgnoreCase(base.getHost())
                && target.getScheme() != null
                && target.getScheme().equalsIgnoreCase(base.getScheme())
                && target.getPort() == base.getPort();
    }
}
