/*
 * Shows one finished exam's result. It posts the result id from the launching intent to the
 * exam-result API and, when the interceptor accepts the reply, passes the body through a Handler
 * that fills the header views and builds one option list per answered question. initData runs
 * after setContentView, so the layout is in place before the request starts. A reply with success
 * false shows the server message in a dialog whose button closes the screen, and the return image
 * closes it as well.
 */
package com.dranorio.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.adapter.ExamResultAdapter;
import com.dranorio.bean.ExamQuestionValue;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.CommonFunction;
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

public class PioneerExamResult extends FinalActivity implements View.OnClickListener{
    SharedPreferences sp;
    @ViewInject(id = R.id.tvPioneer_Exam_Person)
    TextView tvPerson;
    @ViewInject(id = R.id.tvPioneer_Exam_Mark)
    TextView tvMark;
    @ViewInject(id = R.id.tvPioneer_Exam_RetakeMark)
    TextView tvRetakeMark;
    @ViewInject(id = R.id.tvPioneer_Exam_StartTime)
    TextView tvStrat;
    @ViewInject(id = R.id.tvPioneer_Exam_EndTime)
    TextView tvEnd;
    @ViewInject(id = R.id.lvPioneer_Exam_Result)
    ListView lvResult;
    @ViewInject(id = R.id.tvExam_Result_Title)
    TextView tvTitle;
    ExamResultAdapter adapter;
    /**
     * One inner list per result question that has options; each element is one option that also
     * carries its question's shared fields.
     */
    List<List<ExamQuestionValue>> qvTwoList = new ArrayList<>();
    long id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pioneer_exam_result);
        initData();
    }

    private void initData(){
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Bundle.getLong gives 0 when the "id" extra is absent, and that 0 is then sent as
        // resultId.
        id = bundle.getLong("id");
        getExamResult(id);
        tvTitle.setText(bundle.getString("title"));
        findViewById(R.id.imgReturn).setOnClickListener(this);
    }

    private void getExamResult(long id){
        RequestParams params = new RequestParams();
        params.put("resultId", id);
        FinalHttp.post(FinalApi.Online_Exam_Result,params,new OKCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                String result = new String(s);
                // Only a body the interceptor accepts is posted to the handler as what 1; a
                // rejected body posts nothing, and an I/O failure only shows the network-error
                // toast.
                if (HttpClientInterceptor.interceptor(result,PioneerExamResult.this,1)){
                    Message message = new Message();
                    message.obj=result;
                    message.what =1;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Toast.makeText(PioneerExamResult.this,R.string.InterNet_Error,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Created along with the activity, so handleMessage runs on the thread that built it, where
     * the views may be changed; what 1 is the only code it acts on.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            if (msg.what==1){
                try{
                    JSONObject object = new JSONObject(result);
                    boolean success = object.getBoolean("success");
                    String message = object.getString("msg");
                    if (success){
                        JSONObject jsonResult = object.getJSONObject("result");
                        tvPerson.setText(jsonResult.getString("name"));
                        // The score is printed as Java prints a double, so a score of 85 reads
                        // "85.0".
                        tvMark.setText(""+jsonResult.getDouble("testScore"));
                        // A reply without the retakeScore key shows "-" instead of a number.
                        tvRetakeMark.setText(jsonResult.has("retakeScore")?""+jsonResult.getDouble("retakeScore"):"-");
                        // startDate and endDate arrive as longs and are turned into day-only text
                        // by the yyyy-MM-dd pattern.
                        tvStrat.setText(CommonFunction.getStringTimeByLong(jsonResult.getLong("startDate"),"yyyy-MM-dd"));
                        tvEnd.setText(CommonFunction.getStringTimeByLong(jsonResult.getLong("endDate"),"yyyy-MM-dd"));
                        JSONArray jsonArray = jsonResult.getJSONArray("resultList");
                        if (jsonArray.length()>0){
                            for (int a=0;a<jsonArray.length();a++){
                                JSONObject jsonObject = jsonArray.getJSONObject(a);
                                // These question-level fields are copied into every option object
                                // built below, so each ExamQuestionValue is complete on its own.
                                boolean isRight = jsonObject.getBoolean("right");
                                int type = jsonObject.getInt("answerType");
                                String name = jsonObject.getString("name");
                                String myAns = jsonObject.getString("myAns");
                                double score = jsonObject.getDouble("score");
                                String staAns = jsonObject.getString("staAns");
                                // tip is optional in the reply and stays an empty string when the
                                // key is missing.
                                String tip = "";
                                if (jsonObject.has("tip")){
                                    tip =jsonObject.getString("tip");
                                }
                                JSONArray jsonOptions = jsonObject.getJSONArray("options");
                                // A question whose options array is empty adds no inner list, so
                                // qvTwoList can hold fewer lists than resultList has entries.
                                if (jsonOptions.length()>0){
                                    List<ExamQuestionValue> qList = new ArrayList<>();
                                    for (int b=0;b<jsonOptions.length();b++){
                                        JSONObject objects = jsonOptions.getJSONObject(b);
                                        ExamQuestionValue qValue = new ExamQuestionValue();
                                        qValue.setAnswerType(type);
                                        qValue.setMyAns(myAns);
                                        qValue.setStaAns(staAns);
                                        qValue.setIsRight(isRight);
                                        qValue.setName(name);
                                        qValue.setTip(tip);
                                        qValue.setOptionId(objects.getLong("id"));
                                        qValue.setOptionText(objects.getString("text"));
                                        qValue.setOptionValue(objects.getInt("value"));
                                        qList.add(qValue);
                                    }
                                    qvTwoList.add(qList);
                                    lvResult.setAdapter(adapter);
                                }
                            }

                        }
                    }else{
                        // When success is false, the server's msg text is shown, and confirming
                        // the dialog closes this screen.
                        new AlertDialog.Builder(PioneerExamResult.this)
                                .setTitle("提示")
                                .setMessage(message)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).show();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    Toast.makeText(PioneerExamResult.this,R.string.Server_Error,Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Only the return image is registered as a listener, in initData, and it closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgReturn:
                this.finish();
                break;
        }
    }
}
