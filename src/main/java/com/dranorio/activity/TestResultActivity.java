/*
 * Shows the result of a finished test. It posts the step and test record id from the launching
 * Intent to the score endpoint and passes an accepted response to a main-thread Handler. The
 * Handler fills in the score, the pass message, the accuracy, the pass grade and a grid with one
 * cell per question. Once the window gains focus, the score panel is positioned so it straddles
 * the bottom edge of the top image. Returning from request code 1 with result 100 repeats the same
 * request using the stored step and id.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.adapter.PracticeActivityAdapter;
import com.dranorio.bean.PracticeBean;
import com.dranorio.customview.CustomTitleBar;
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

public class TestResultActivity extends FinalActivity implements View.OnClickListener{

    @ViewInject(id=R.id.ct)
    CustomTitleBar ct;
    @ViewInject(id=R.id.tvScore)
    TextView tvScore;   //分数
    @ViewInject(id=R.id.gsResult)
    RecyclerView gsv;
    PracticeActivityAdapter adapter;
    /**
     * Filled by handleMessage, which only appends to it, so each handled response adds its
     * questions after any earlier ones.
     */
    List<PracticeBean> practiceList = new ArrayList<PracticeBean>();
    @ViewInject(id=R.id.llScore)
    LinearLayout llScore;
    @ViewInject(id=R.id.imgTop)
    ImageView imgTop;
    @ViewInject(id=R.id.tvResult)      //判断结果
    TextView tvResult;
    @ViewInject(id=R.id.tvAccuracy)   //正确率
    TextView tvAccuracy;
    @ViewInject(id=R.id.tvPassGrade)   //及格分数
    TextView tvPassGrade;
    /**
     * Kept from the launching Intent so onActivityResult can repeat the request with the same
     * arguments.
     */
    private int step;
    private long testId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_result_activity);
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
        findViewById(R.id.btnContinue).setOnClickListener(this);

        // Five spans with horizontal orientation give five rows that fill column by column, and
        // vertical scrolling of the grid is switched off.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,5){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        gsv.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Places the panel's vertical middle on the image's bottom edge. For example, an image 300
        // px tall and a panel 100 px tall give a top margin of 300 - 50 = 250. This is recomputed
        // on every focus change, and the cast needs the panel's parent to be a FrameLayout.
        int y = imgTop.getHeight() - llScore.getHeight()/2;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) llScore.getLayoutParams();
        params.setMargins(0,y,0,0);
        llScore.setLayoutParams(params);
    }


    private void initData() {
        // getExtras() must not be null, so the launcher has to pass extras; a missing key reads as
        // 0.
        step = this.getIntent().getExtras().getInt("Step");
        testId = this.getIntent().getExtras().getLong("testId");
        getSocre(step, testId);
    }

    public void getSocre(int step,long testId){
        RequestParams params = new RequestParams();
        params.put("step",step);
        // The server receives the test id under the key testUserRecordId.
        params.put("testUserRecordId",testId);
        FinalHttp.post(FinalApi.getTestScore, params, new OKCallBack<String>() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged, and the views keep whatever they already show.
                e.printStackTrace();
            }

            @Override
            public void onSuccess(String response) {
                String str=new String(response);
                // The response reaches the UI only when HttpClientInterceptor.interceptor returns
                // true. The update goes through the handler so that views change on the main
                // thread.
                boolean res = HttpClientInterceptor.interceptor(str,TestResultActivity.this,1);
                if(res){
                    Message msg=new Message();
                    msg.what=1;
                    msg.obj=str;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Built in a field initializer while the activity is constructed on the main thread, so
     * handleMessage runs on the main looper.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String str=(String) msg.obj;
            switch (msg.what){
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        JSONObject data = jsonObject.getJSONObject("data");
                        // The score is shown as the text of a double, so 85 appears as 85.0.
                        double score = data.getDouble("score");
                        tvScore.setText(score+"");
                        boolean isPass = data.getBoolean("test_is_pass");
                        // When isScore is true, accuracy is always 1/1 and only the message
                        // follows test_is_pass. Otherwise both the accuracy (1/1 or 0/1) and the
                        // message follow test_is_pass.
                        if (data.getBoolean("isScore")){
                            tvAccuracy.setText("1/1");
                            if (isPass){
                                tvResult.setText("恭喜您，通过测试");
                            }else {
                                tvResult.setText("很遗憾，您测试未通过");
                            }
                        }else {
                            if (isPass){     //如果通过
                                tvAccuracy.setText("1/1");
                                tvResult.setText("恭喜您，通过测试");
                            }else {
                                tvAccuracy.setText("0/1");
                               tvResult.setText("很遗憾，您测试未通过");
                            }
                        }
                        // Shown as qualifying score over total, e.g. 60 and 100 give 60/100.
                        tvPassGrade.setText(data.getInt("qualifiedScore")+"/"+data.getInt("totalScore"));
                        JSONArray questions = data.getJSONArray("questions");
                        // An empty questions array leaves the grid's adapter as it was. Each
                        // question becomes a PracticeBean holding its id and whether it was
                        // answered right.
                        if (questions.length() > 0) {
                            for (int i = 0;i<questions.length();i++){
                                JSONObject obj = questions.getJSONObject(i);
                                PracticeBean pb = new PracticeBean();
                                pb.setQuesitonId(obj.getLong("question_id"));
                                boolean b = obj.getBoolean("is_true");
                                pb.setRight(b);
                                practiceList.add(pb);
                            }
                            adapter = new PracticeActivityAdapter(TestResultActivity.this,practiceList);
                            gsv.setAdapter(adapter);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


            }
        }
    };

    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case R.id.btnContinue:
               finish();
               break;
       }
    }

    //刷新界面
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with result 100 triggers a reload; any other result is ignored.
        if(requestCode == 1&&resultCode==100){
            getSocre(step,testId);
        }
    }

}
