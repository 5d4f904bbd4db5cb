/*
 * Shows the text of one notice. The id from the launching Intent is posted to the message-detail
 * endpoint, and the "message" string of the JSON reply is put into tvContent. The title bar's left
 * button closes the screen, and a result of 100 for request code 1 sends the same request again.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.HttpClientInterceptor;

import java.io.IOException;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 私信站内信详情
* */
public class NoticeDetail extends FinalActivity {

    @ViewInject(id = R.id.tvContent)
    TextView tvContent;

    @ViewInject(id = R.id.ct)
    CustomTitleBar ct;

    /**
     * Kept after onCreate so onActivityResult can request the same notice again.
     */
    private long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_detail);
        initView();
        initData();
    }

    private void initView() {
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

    private void initData() {
        // The launching Intent must carry a long extra named "id". The notice is requested as soon
        // as the screen is created.
        id = getIntent().getExtras().getLong("id");
        readNotice(id);
    }

    private void readNotice(long id) {
        RequestParams params = new RequestParams();
        params.put("userNewsId", id);
        FinalHttp.post(FinalApi.MessageDetail, params, new OKCallBack<String>() {
            @Override
            public void onSuccess(String results) {
                String str = new String(results);
                // The reply is parsed only when HttpClientInterceptor.interceptor returns true.
                // The 1 passed here is the request code that onActivityResult checks before
                // reloading.
                if (HttpClientInterceptor.interceptor(str, NoticeDetail.this, 1)) {
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        String message = jsonObject.getString("message");
                        // Only the top-level "message" field is read. A reply without it throws
                        // JSONException, which is printed and leaves the text as it was.
                        tvContent.setText(message);
                    } catch (JSONException e) {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Any other result code leaves the screen unchanged.
                if (resultCode == 100) {
                    readNotice(id);
                }
                break;
        }

    }
}
