/*
 * Displays one product manual entry. The title and time come straight from the ManualBean that the
 * launching intent carries under "MB". The body text is then fetched by appending the entry's id
 * to the detail URL, and it is filled in when the reply arrives.
 */
package com.dranorio.activity;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.bean.ManualBean;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.HttpClientInterceptor;

import java.io.IOException;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.OKCallBack;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品手册详情: shows the manual entry that Manual passes as "MB", and its text fetched by the entry's id.
 */
public class ManualDetail extends FinalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manual_detail);
        // The launcher must put the entry under "MB", because every later line reads from it.
        ManualBean mb = (ManualBean) getIntent().getSerializableExtra("MB");
        ((TextView) findViewById(R.id.tvTitle)).setText(mb.getTitle());
        ((TextView) findViewById(R.id.tvTime)).setText(mb.getTime());
        ((CustomTitleBar) findViewById(R.id.ct)).setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
            }
        });
        // The id is concatenated onto the URL, so an id of 12 posts to the detail path ending in
        // 12. No body parameters are sent.
        FinalHttp.post(FinalApi.CY_Manual_Detail + mb.getId(), new OKCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // When the shared interceptor returns false, the content stays empty and this
                // screen shows no toast.
                if (!HttpClientInterceptor.interceptor(result, ManualDetail.this, 1)) {
                    return;
                }
                try {
                    JSONObject reply = new JSONObject(result);
                    // getBoolean, getJSONObject and getString throw when a key is absent. A reply
                    // missing "success", "data", "content" or "msg" therefore lands in the catch
                    // and is only logged.
                    if (reply.getBoolean("success")) {
                        ((TextView) findViewById(R.id.tvContent)).setText(reply.getJSONObject("data").getString("content"));
                    } else {
                        Toast.makeText(ManualDetail.this, reply.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }
        });
    }
}
