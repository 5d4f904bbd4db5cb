/*
 * Performs an HTTP request described by a JSON object from page script and reports the outcome to
 * the completion handler as a JSON string. onAjaxRequest builds an OkHttp client and request from
 * the timeout, url, headers, method and data fields, then enqueues the call. The callbacks fill
 * the shared responseData map with statusCode, statusMessage and responseText. If setup throws or
 * the call fails, the exception message goes into responseText and statusCode stays 0.
 */
package com.dranorio.customview.dwebview;

import android.util.Base64;

import com.dranorio.activity.MyApplication;
import com.dranorio.dwebview.CompletionHandler;
import com.dranorio.dwebview.FlyDWebView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Ajax请求处理类
 * data:{
 * method:"GET",
 * url:"...",
 * responseType:'stream', // 二进制格式 设为null 或不设的话 为普通的格式
 * timeout:5000, // 超时
 * headers:{cookie:"",xxx:""},
 * data:"" // POST 参数
 * }
 */
public class AjaxHandler {

    /**
     * Requires the keys timeout (int), url, headers (object) and method; getInt and getString
     * throw JSONException when one is missing, and the catch below reports that. Example:
     * {method:"GET", url:..., timeout:5000, headers:{}} sends a GET with a 5000 ms connect
     * timeout.
     */
    public static void onAjaxRequest(JSONObject data,CompletionHandler handler) {

        // Final so the anonymous callback can write into it; the 0 status remains whenever no HTTP
        // response arrives.
        final Map<String, Object> responseData = new HashMap<>();
        responseData.put("statusCode", 0);
        // Reads newToken from the "USER" preferences, falling back to the literal default when the
        // key is absent.
        String token = MyApplication.getMyApplication().getSharedPreferences("USER",0).getString("newToken","123546");

        try {
            // Only the connection phase is bounded, in milliseconds; reads are not affected by
            // this value.
            int timeout = data.getInt("timeout");
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(timeout, TimeUnit.MILLISECONDS).build();

            // A null default keeps an absent responseType distinguishable from an empty one.
            String responseType = data.optString("responseType", null);
            String _contentType = "";
            // Only the exact string "stream" switches to Base64 output of the raw bytes.
            final boolean encode = responseType != null && responseType.equals("stream");

            // 创建请求对象
            Request.Builder builder = new Request.Builder();

            builder.url(data.getString("url"));
            JSONObject headers = data.getJSONObject("headers");

            //给请求头部设置: the stored token goes only to the app's own host, as in FlyDWebView.loadUrl
            if (FlyDWebView.isAppOrigin(data.getString("url"))) {
                builder.addHeader("Authorization", token)
                        .build();
            }
            //给请求头部设置
            builder.addHeader("X-Tag", "flyio")
                    .build();
            
            // 设置请求头
            Iterator<String> keys = headers.keys();
            // builder.header replaces any earlier value with the same name, so a page header named
            // Authorization or X-Tag overrides the ones added above.
            while (keys.hasNext()){
                String key = keys.next();
                String value = headers.getString(key);
                String keyLowercase = key.toLowerCase();

                // Cookie entries in any letter case are dropped and never forwarded.
                if(keyLowercase.equals("cookie")){
                    continue;
                }

                // Captured for the POST body; if several keys differ only in case, the last one
                // seen wins.
                if(keyLowercase.toLowerCase().equals("content-type")){
                    _contentType = value;
                }

                builder.header(key, value);
            }

            // 设置POST 参数
            if(data.getString("method").equals("POST")){
                // Only the exact method "POST" attaches a body, and it then requires the data key.
                // Any other method is sent as the builder's default GET. An empty content type
                // parses to null, so the body has no media type.
                builder.post(RequestBody.create(MediaType.parse(_contentType), data.getString("data")));
            }

            // 发起异步请求
            client.newCall(builder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Reached on connect timeouts and network errors, so statusCode is still 0
                    // here.
                    responseData.put("responseText", e.getMessage());
                    handler.complete(new JSONObject(responseData).toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Object responseText = new Object();

                    // Base64.DEFAULT wraps long output with line breaks.
                    if(encode){
                        responseText = android.util.Base64.encodeToString ( response.body().bytes(), Base64.DEFAULT);
                    }else{
                        ResponseBody body = response.body();
                        // Example: "application/json; charset=utf-8" has subtype "json", so the
                        // text is parsed. A JSON array or malformed text fails JSONObject parsing
                        // and is returned as a plain string.
                        MediaType mediaType = body.contentType() == null ? null : MediaType.parse(body.contentType().toString());
                        if (mediaType != null && mediaType.subtype().equals("json")){
                            String text = body.string();
                            try {
                                responseText = new JSONObject(text);
                            }catch (Exception ignore){
                                responseText = text;
                            }
                        }else{
                            responseText = body.string();
                        }
                    }

                    // Any HTTP status, such as 404, arrives here rather than in onFailure, and it
                    // replaces the initial 0.
                    responseData.put("responseText", responseText);
                    responseData.put("statusCode", response.code());
                    responseData.put("statusMessage", response.message());
                    // Runs on OkHttp's callback thread, not the caller's.
                    handler.complete(new JSONObject(responseData).toString());

                }
            });

        }catch (Exception e){
            responseData.put("responseText", e.getMessage());
            handler.complete(new JSONObject(responseData).toString());
        }

    }
}
