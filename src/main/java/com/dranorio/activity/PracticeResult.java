/*
 * Loads the result of one practice by its record id and shows the score, the pass mark, the
 * accuracy, a server message, and a grid with one cell per question marked right or wrong.
 * initData reads the id from the starting intent and calls getResult. getResult posts either the
 * response text (what 1) or a network error text (what 2) to handler, and handleMessage parses it
 * and fills the views on the main thread. onWindowFocusChanged positions the score panel, and
 * onActivityResult with request code 1 and result code 100 fetches the result again.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.adapter.FragmentPracticeAdapter;
import com.dranorio.bean.PracticeBean;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.customview.GridviewForScrollView;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.HttpClientInterceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PracticeResult extends FinalActivity implements View.OnClickListener {
    @ViewInject(id = R.id.tvScore)
    TextView tvScore;
    @ViewInject(id = R.id.tvAccuracy)
    TextView tvAccuracy;
    @ViewInject(id = R.id.tvPassGrade)
    TextView tvPassGrade;
    @ViewInject(id = R.id.tvTitle)
    TextView tvTitle;
    @ViewInject(id = R.id.tvTips)
    TextView tvTips;
    @ViewInject(id = R.id.gsResult)
    GridviewForScrollView gs;
    @ViewInject(id = R.id.llScore)
    LinearLayout llScore;
    @ViewInject(id = R.id.imgTop)
    ImageView imgTop;

    FragmentPracticeAdapter adapter;
    List<PracticeBean> practiceList = new ArrayList<>();
    /**
     * The record id from the Id extra, kept so onActivityResult can request the same result again.
     */
    private long pk_id;
    private int level;
    private int score;
    private CustomTitleBar ct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.practice_result);

        initView();
        initData();
    }

    private void initView() {
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/fzcyjt.ttf");
        findViewById(R.id.btnContinue).setOnClickListener(this);
        ct = (CustomTitleBar) findViewById(R.id.ct);
        ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                PracticeResult.this.finish();
            }

            @Override
            public void onRightClick() {

            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Heights are known only after layout, so the margin is set here. The score panel starts
        // halfway down the top image, so a 300 px image gives a 150 px top margin. The cast
        // requires llScore to sit inside a FrameLayout.
        int imgHeight = imgTop.getHeight() / 2;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) llScore.getLayoutParams();
        params.setMargins(0, imgHeight, 0, 0);
        llScore.setLayoutParams(params);
    }

    private void initData() {
        pk_id = getIntent().getExtras().getLong("Id");
        // getInt returns 0 when the intent has no Level extra.
        level = getIntent().getExtras().getInt("Level");
        getResult(level, pk_id);
    }

    private void getResult(final int level, long pkResultId) {
        RequestParams params = new RequestParams();
        // The record id is sent as the examUserResultId parameter.
        params.put("examUserResultId", pkResultId);
        FinalHttp.post(FinalApi.practiceResultPage, params, new OKCallBack<String>() {
            @Override
            public void onSuccess(String res) {
                String result = new String(res);
                // Only text the interceptor accepts reaches the handler, as a what 1 message.
                if (HttpClientInterceptor.interceptor(result, PracticeResult.this, 1)) {
                    Message message = new Message();
                    message.obj = result;
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(Call call, IOException ex) {
                ex.printStackTrace();
                // A network failure becomes a what 2 message, so the handler shows the error text
                // in tvTips on the main thread.
                Message message = new Message();
                message.obj = "网络错误";
                message.what = 2;
                handler.sendMessage(message);
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            if (msg.what == 1) {
                try {
                    JSONObject obj = new JSONObject(data);
                    boolean success = obj.getBoolean("success");
                    String message = obj.getString("message");
                    // The server message is shown whether or not success is true; the data fields
                    // are read only on success.
                    tvTips.setText(message);

                    if (success) {
                        JSONObject dataObj = obj.getJSONObject("data");
                        score = dataObj.getInt("score");
                        // Shows the pass mark over the total, for example 60/100.
                        tvPassGrade.setText(dataObj.getInt("qualifiedScore") + "/" + dataObj.getInt("totalScore"));
                        tvScore.setText(score + "");
                        tvAccuracy.setText(dataObj.getString("accuracy") + "%");
                        JSONArray subjectArray = dataObj.getJSONArray("questions");
                        if (subjectArray.length() > 0) {
                            // Each question becomes one PracticeBean holding its id and isTrue
                            // flag, appended to practiceList, and a new adapter is then set over
                            // the whole list; an empty questions array leaves the grid unchanged.
                            for (int i = 0; i < subjectArray.length(); i++) {
                                JSONObject subjectObj = subjectArray.getJSONObject(i);
                                PracticeBean pBean = new PracticeBean();
                                pBean.setQuesitonId(subjectObj.getLong("id"));
                                pBean.setIsTrue(subjectObj.getInt("isTrue"));

                                practiceList.add(pBean);
                            }
                            adapter = new FragmentPracticeAdapter(PracticeResult.this, practiceList);
                            gs.setAdapter(adapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 2) {
                tvTips.setText(data);
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnContinue:
                this.finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Only result code 100 for request code 1 triggers a reload of the same record.
            if (resultCode == 100) {
                getResult(level, pk_id);
            }
        }
    }
}
