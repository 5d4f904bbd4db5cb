/*
 * Turns a url and RequestParams into an OkHttp POST. The static methods decide the body kind, wrap
 * url, params and that choice in a FinalHttp, and hand it to OKHttpManager, and buildRequest turns
 * the stored fields into the Request. post picks multipart only when the params report a file;
 * postMulti always does.
 */
package net.tsz.afinal;

import java.io.File;

import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.OKHttpManager;
import net.tsz.afinal.http.RequestParam;
import net.tsz.afinal.http.RequestParams;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Posts a request through the shared OkHttp client; OKHttpManager delivers the result to the
 * callback on the main thread. The body is a form, or multipart when a File is among the params.
 */
public class FinalHttp {
    private final String url;
    private final RequestParams params;
    /**
     * Fixed at construction; buildRequest reads this flag instead of checking the params again.
     */
    private final boolean multipart;

    private FinalHttp(String url, RequestParams params, boolean multipart) {
        this.url = url;
        this.params = params;
        this.multipart = multipart;
    }

    public static <T> void post(String url, OKCallBack<T> callBack) {
        // With no params an empty form body is posted.
        post(url, null, callBack);
    }

    public static <T> void post(String url, RequestParams params, OKCallBack<T> callBack) {
        send(new FinalHttp(url, params, params != null && params.isHasFile()), callBack);
    }

    public static <T> void postMulti(String url, RequestParams params, OKCallBack<T> callBack) {
        send(new FinalHttp(url, params, true), callBack);
    }

    private static void send(FinalHttp http, OKCallBack callBack) {
        OKHttpManager.me().request(http, callBack);
    }

    public Request buildRequest() {
        RequestBody body;
        if (multipart) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Object o : params) {
                    RequestParam p = (RequestParam) o;
                    // A File becomes a part named after the file with a generic binary type. Any
                    // other value is sent as its String.valueOf text, so a null value goes out as
                    // "null".
                    if (p.getValue() instanceof File) {
                        File file = (File) p.getValue();
                        builder.addFormDataPart(p.getKey(), file.getName(),
                                RequestBody.create(MediaType.parse("application/octet-stream"), file));
                    } else {
                        builder.addFormDataPart(p.getKey(), String.valueOf(p.getValue()));
                    }
                }
            }
            // OkHttp refuses to build a multipart body with no parts, so an empty form body is
            // sent when there are no params.
            body = params == null || params.isEmpty() ? new FormBody.Builder().build() : builder.build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            if (params != null) {
                for (Object o : params) {
                    RequestParam p = (RequestParam) o;
                    // Each value goes in as its String.valueOf text; for example, the Integer 3 is
                    // sent as "3".
                    builder.add(p.getKey(), String.valueOf(p.getValue()));
                }
            }
            body = builder.build();
        }
        // OkHttp parses the url here, and a malformed one throws at this point.
        return new Request.Builder().url(url).post(body).build();
    }
}
