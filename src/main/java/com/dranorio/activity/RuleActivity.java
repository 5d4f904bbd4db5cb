/*
 * Shows the usage rules in a WebView. It first loads the FinalApi.Rule URL directly, then posts to
 * the same URL. When HttpClientInterceptor.interceptor accepts the reply, the page is replaced
 * with the HTML in the reply's "data" field, using Catans.HOST as the base URL. The left title
 * button closes the screen.
 */
package com.dranorio.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.dranorio.R;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.okhttp.Catans;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.CommonFunction;
import com.dranorio.util.HttpClientInterceptor;

import java.io.IOException;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 规则使用
 */
public class RuleActivity extends FinalActivity {

    @ViewInject(id = R.id.ct)
    CustomTitleBar ct;
    @ViewInject(id = R.id.wv)
    WebView wv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule);
        initView();
        getDetail();

    }

    private void initView() {
        // The shared WebView settings go on before any page is loaded.
        CommonFunction.setWebviewConfigure(wv);
        ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
    }

    private void getDetail() {
        RequestParams rp = new RequestParams();
        // Shows the rule URL at once, while the POST below fetches the content that replaces it.
        wv.loadUrl(FinalApi.Rule);

        FinalHttp.post(FinalApi.Rule, rp, new OKCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                String content = new String(response);
                // The reply is parsed only when the interceptor returns true; otherwise the page
                // from loadUrl stays.
                if (HttpClientInterceptor.interceptor(content, RuleActivity.this, 1)) {
                    JSONObject obj;
                    try {
                        obj = new JSONObject(content);
                        wv.loadDataWithBaseURL(Catans.HOST,
                                obj.getString("data"), "text/html", "utf-8", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }
        });
    }
}
