/*
 * Runs a stepwise multiple-choice exam. Each step's question set is fetched from the ability-exam
 * API and shown one question at a time in a web view, a text view and an option list, and the
 * chosen answers are posted together when the step's last question is answered. Replies go through
 * mHandler: what 1 builds mapTwoList and shows the question at options_Index, what 2 resets the
 * per-step state and fetches the next step, and what 3 opens the result screen after step 6.
 * onItemClick and onClick share the index fields: the first option tap on a question advances
 * options_Index, and Next then stores that answer and shows the question at the new index.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.dranorio.R;
import com.dranorio.adapter.CaseExamAdapter;
import com.dranorio.customview.ListViewForScrollView;
import com.dranorio.okhttp.Catans;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.BitmapCache;
import com.dranorio.util.CommonFunction;
import com.dranorio.util.HttpClientInterceptor;
import com.dranorio.util.ImageUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pioneer_Ability_Exam extends FinalActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
    @ViewInject(id = R.id.tvStep)
    TextView tvStep;
    @ViewInject(id = R.id.tvAbilityQuestion)
    TextView tvQuestion;
    @ViewInject(id = R.id.lvAbility_Exam)
    ListViewForScrollView lvExam;
    @ViewInject(click = "onClick",id = R.id.tvReturn_AbilityList)
    TextView tvReturn;
    @ViewInject(click = "onClick", id = R.id.tvNextStep)
    TextView tvNext;
    @ViewInject(id = R.id.wvAbilityQuestion)
    WebView wvQuestion;
    @ViewInject(id = R.id.imgAbility_Exam)
    ImageView imgQuestion;
    /**
     * Scratch list used while parsing; each pass builds one question's list and adds it to
     * mapTwoList.
     */
    List<Map<String,Object>> mapliList;
    private ImageLoader mImageLoader;
    /**
     * One inner list per question of the current step: index 0 holds the question (id, type,
     * context) and indices 1 onward hold its options (option_id, type, answer, value), so option
     * row p sits at index p + 1.
     */
    List<List<Map<String,Object>>> mapTwoList=new ArrayList<>();
    /**
     * Current step number; it is 0 until the first reply supplies it, and step 6 is treated as the
     * final step.
     */
    int step;
    String stepName;
    /**
     * Answers of the current step in order, each made of the question type's text followed by the
     * chosen option value; type 2 with value 3 gives "23".
     */
    ArrayList<String> paramlist = new ArrayList<>();
    int checkedIndex=0;             //动态记录当前被点击的listview item position
    int options_Index=0;            //当前题目索引
    int question_Id;
    int option_Id;
    /**
     * Value of the option tapped last, appended to the answer text when Next is pressed.
     */
    int option_Value;
    boolean lastQuestion=false;     //是否是最后一道题
    /**
     * Set once an option of the shown question is tapped; it gates the Next button and tells
     * onItemClick whether options_Index was already advanced for this question.
     */
    boolean optionsChecked=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pioneer_ability_exam);
        initView();
        // step is still 0 here, so the first request carries no step parameter and the reply
        // decides the step.
        GetExamSubject(step);
    }


    private void initView(){
        RequestQueue mQueue = MyApplication.getMyApplication().getRequestQueue();
        // Image loader over the app-wide Volley queue with a BitmapCache, used for pictures cut
        // out of question text.
        mImageLoader = new ImageLoader(mQueue,new BitmapCache());
        findViewById(R.id.imgReturn).setOnClickListener(this);
        lvExam.setOnItemClickListener(this);
        CommonFunction.setWebviewConfigure(wvQuestion);
    }

    /**
     * ==================================================================
     * 请求服务器数据
     * ==================================================================
     */
    private void GetExamSubject(int step_id){
        RequestParams params = new RequestParams();
        // A step of 0 or below is left out of the request.
        if (step_id>0) {
            params.put("step", step_id);
        }
        FinalHttp.post(FinalApi.Ability_Exam,params,new OKCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                String result = new String(s);
                // Only a body the interceptor accepts reaches mHandler as what 1; a network
                // failure only shows a toast.
                if (HttpClientInterceptor.interceptor(result, Pioneer_Ability_Exam.this,1)){
                    Message message = new Message();
                    message.obj = result;
                    message.what = 1;
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                e.getStackTrace();
                Toast.makeText(Pioneer_Ability_Exam.this,R.string.InterNet_Error,Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Created along with the activity, so messages are handled on the thread that built it, where
     * the views can be changed; each case parses its body on its own and turns a JSONException
     * into a toast.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            switch (msg.what){
                case 1:
                    try{
                        JSONObject object = new JSONObject(result);
                        boolean success = object.getBoolean("success");
                        String message = object.getString("msg");
                        if (success){
                            /**
                             * ==================================================================
                             * 套题
                             * ==================================================================
                             */
                            JSONObject jsonObject = object.getJSONObject("result");
                            // The reply's step overwrites the local value, so later submits and
                            // question numbers use the step the server sent.
                            step = jsonObject.getInt("step");
                            stepName = jsonObject.getString("stepName");
                            JSONArray jsonArray = jsonObject.getJSONArray("questionList");
                            if (jsonArray.length()>0){
                                // Clearing first makes a new step replace the previous step's
                                // questions instead of adding to them.
                                mapTwoList.clear();
                                for (int i=0;i<jsonArray.length();i++){
                                    mapliList=new ArrayList<Map<String,Object>>();

                                    /**
                                     * ==================================================================
                                     * 题目
                                     * ==================================================================
                                     */
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    int id = jsonObject1.getInt("id");
                                    String context = jsonObject1.getString("context");
                                    int type = jsonObject1.getInt("type");
                                    Map<String,Object> mapQuestion=new HashMap<String,Object>();
                                    mapQuestion.put("id",id);
                                    mapQuestion.put("type",type);
                                    mapQuestion.put("context",context);
                                    mapliList.add(mapQuestion);

                                    /**
                                     * ==================================================================
                                     * 题目选项
                                     * ==================================================================
                                     */
                                    JSONArray jsonArray1 = jsonObject1.getJSONArray("cpExamOptions");
                                    for (int j=0;j<jsonArray1.length();j++){
                                        JSONObject jsonQuestion = jsonArray1.getJSONObject(j);
                                        int opId = jsonQuestion.getInt("id");
                                        String text = jsonQuestion.getString("text");
                                        int value = jsonQuestion.getInt("value");
                                        Map<String,Object>optionsMap=new HashMap<String, Object>();
                                        optionsMap.put("option_id",opId);
                                        optionsMap.put("type",type);
                                        optionsMap.put("answer",text);
                                        optionsMap.put("value",value);
                                        mapliList.add(optionsMap);
                                    }
                                    mapTwoList.add(mapliList);
                                }
                                //获取当前题目及其选项
                                List<Map<String,Object>> mapList=mapTwoList.get(options_Index);
                                question_Id=(int)mapList.get(0).get("id");
                                wvQuestion.removeAllViewsInLayout();
                                String context =  mapList.get(0).get("context").toString();
                                // Only a context with "<img", ".." and "jpg" is cut here; any
                                // other picture stays in the HTML that the web view shows.
                                // Example: "Q1 <img src=\"../up/a.jpg\">" gives question_text
                                // "Q1 " and img_url "/up/a.jpg", loaded from Catans.HOST.
                                if (context.contains("<img") && context.contains("..") && context.contains("jpg")){
                                    String question_text = context.substring(0,context.indexOf("<img"));
                                    String img_url = context.substring(context.indexOf("..")+2,context.indexOf("jpg")+3);
                                    /**
                                     * ==================================================================
                                     * 将题目填充到webview里
                                     * ==================================================================
                                     */
                                    wvQuestion.loadDataWithBaseURL(Catans.HOST,(step-1)*7+options_Index+1+"  "+question_text,"text/html","utf-8",null);
                                    tvQuestion.setText((step-1)*7+options_Index+1+"  "+question_text);
                                    imgQuestion.setVisibility(View.VISIBLE);
                                    ImageUtils.displayImg(imgQuestion,Pioneer_Ability_Exam.this,Catans.HOST+img_url,mImageLoader);
                                }else {
                                    /**
                                     * ==================================================================
                                     * 将题目填充到webview里
                                     * ==================================================================
                                     */
                                    wvQuestion.loadDataWithBaseURL(Catans.HOST,(step-1)*7+options_Index+1+"  "+mapList.get(0).get("context").toString(),"text/html","utf-8",null);
                                    tvQuestion.setText((step-1)*7+options_Index+1+"  "+mapList.get(0).get("context").toString());
                                    imgQuestion.setVisibility(View.GONE);
                                }

                                // Option texts are taken from index 1 on, which skips the question
                                // entry at index 0, so list row p maps back to mapList index p +
                                // 1.
                                List<String>optionList=new ArrayList<String>();
                                for (int k=1;k<mapList.size();k++){
                                    optionList.add(mapList.get(k).get("answer").toString());
                                }

                                /**
                                 * ==================================================================
                                 * 将选项填充到listview里
                                 * ==================================================================
                                 */
                                CaseExamAdapter adapter=new CaseExamAdapter(Pioneer_Ability_Exam.this,optionList);
                                lvExam.setAdapter(adapter);
                                tvStep.setText(stepName);

                            }else {
                                // An empty questionList leaves mapTwoList and the shown question
                                // as they were and only shows a notice.
                                Toast.makeText(Pioneer_Ability_Exam.this,"暂无试题",Toast.LENGTH_SHORT).show();
                            }
                        }

                    }catch (JSONException e){
                        e.getStackTrace();
                        Toast.makeText(Pioneer_Ability_Exam.this,"请求失败",Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    try{
                        JSONObject object1 = new JSONObject(result);
                        boolean success = object1.getBoolean("success");
                        String message1 = object1.getString("msg");
                        if (success){
                            // A successful submit of a middle step starts the next one from
                            // scratch (no selection, first question, no stored answers), then step
                            // + 1 is fetched and case 1 shows its first question.
                            optionsChecked=false;
                            checkedIndex=0;
                            options_Index=0;
                            lastQuestion=false;
                            paramlist.clear();
                            step++;
                            GetExamSubject(step);
                        }else {
                            Toast.makeText(Pioneer_Ability_Exam.this,message1,Toast.LENGTH_SHORT).show();
                        }
                    }catch (JSONException e){
                        e.getStackTrace();
                        Toast.makeText(Pioneer_Ability_Exam.this,R.string.Server_Error,Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 3:
                    /**
                     * ==================================================================
                     * 最后一步提交成功后进入结果页
                     * ==================================================================
                     */
                    try{
                        JSONObject object2 = new JSONObject(result);
                        boolean success = object2.getBoolean("success");
                        String message2 = object2.getString("msg");
                        if (success){
                            // Once the final step is accepted, the result screen opens and this
                            // one finishes, so Back does not return to the exam.
                            Intent intent=new Intent(Pioneer_Ability_Exam.this,Pioneer_Ability_Result.class);
                            startActivity(intent);
                            Pioneer_Ability_Exam.this.finish();
                        }else {
                            Toast.makeText(Pioneer_Ability_Exam.this,message2,Toast.LENGTH_SHORT).show();
                        }
                    }catch (JSONException e){
                        e.getStackTrace();
                        Toast.makeText(Pioneer_Ability_Exam.this,R.string.Server_Error,Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

        }
    };

    /**
     * The top return image and the return text both close the screen; Next acts only after an
     * option has been chosen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgReturn:
            case R.id.tvReturn_AbilityList:
                this.finish();
                break;
            case R.id.tvNextStep:
                /**
                 * ==================================================================
                 * 检查是否选择内容
                 * ==================================================================
                 */
                if (optionsChecked){

                    /**
                     * ==================================================================
                     * 将每一个题目的部分和选项值填入list
                     * ==================================================================
                     */
                    if (lastQuestion && paramlist.size() > options_Index) {
                        paramlist.remove(paramlist.size() - 1);
                    }
                    // Before the last question, the answered question sits at options_Index - 1
                    // because onItemClick already advanced the index. checkedIndex picks one entry
                    // of that question's list, and since question and option entries store the
                    // same type, any entry gives the question's type.
                    paramlist.add(mapTwoList.get(lastQuestion ? options_Index : options_Index - 1).get(checkedIndex).get("type").toString()+option_Value);
                    /**
                     * ==================================================================
                     * 是否是本套题最后一道题
                     * ==================================================================
                     */
                    if (lastQuestion) {
                        RequestParams params = new RequestParams();
                        /**
                         * ==================================================================
                         * 判断是否为最后一步，若是，做标记；否则，不做标记
                         * ==================================================================
                         */
                        if (step==6) {
                            params.put("finish", true);
                        }
                        params.put("step",step);
                        // i is advanced inside the key, so keys start at q_1: answers ["23","14"]
                        // give q_1=23 and q_2=14.
                        for (int i=0;i<paramlist.size();){
                            params.put("q_"+(++i),paramlist.get(i-1));
                        }
                        FinalHttp.post(FinalApi.Ability_Submit,params,new OKCallBack<String>() {
                            @Override
                            public void onSuccess(String s) {
                                String result = new String(s);
                                if (HttpClientInterceptor.interceptor(result, Pioneer_Ability_Exam.this,0)){
                                    Message message = new Message();
                                    message.obj = result;
                                    // step is only incremented later in case 2, so this check
                                    // still sees the step that was just submitted.
                                    if (step==6){
                                        // 第6步提交完成，进入结果页
                                        message.what = 3;
                                    }else {
                                        //请求下一步试题
                                        message.what = 2;
                                    }
                                    mHandler.sendMessage(message);
                                }
                            }

                            @Override
                            public void onFailure(Call call, IOException e) {
                                // A failed submit leaves paramlist, lastQuestion and
                                // optionsChecked as they are, so pressing Next again resends the
                                // same step.
                                e.printStackTrace();
                                Toast.makeText(Pioneer_Ability_Exam.this,"请求失败",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }else {
                        // Clearing the flag lets the next option tap advance options_Index for the
                        // question now shown, which already sits at options_Index.
                        optionsChecked=false;
                        List<Map<String,Object>> mapList=mapTwoList.get(options_Index);
                        question_Id=(int)mapList.get(0).get("id");
                        wvQuestion.removeAllViewsInLayout();
                        String context =  mapList.get(0).get("context").toString();
                        if (context.contains("<img") && context.contains("..") && context.contains("jpg")){
                            String question_text = context.substring(0,context.indexOf("<img"));
                            String img_url = context.substring(context.indexOf("..")+2,context.indexOf("jpg")+3);
                            /**
                             * ==================================================================
                             * 将题目填充到webview里
                             * ==================================================================
                             */
                            wvQuestion.loadDataWithBaseURL(Catans.HOST,(step-1)*7+options_Index+1+"  "+question_text,"text/html","utf-8",null);
                            tvQuestion.setText((step-1)*7+options_Index+1+"  "+question_text);
                            imgQuestion.setVisibility(View.VISIBLE);
                            ImageUtils.displayImg(imgQuestion,Pioneer_Ability_Exam.this,Catans.HOST+img_url,mImageLoader);
                        }else {
                            /**
                             * ==================================================================
                             * 将题目填充到webview里
                             * ==================================================================
                             */
                            wvQuestion.loadDataWithBaseURL(Catans.HOST,(step-1)*7+options_Index+1+"  "+mapList.get(0).get("context").toString(),"text/html","utf-8",null);
                            tvQuestion.setText((step-1)*7+options_Index+1+"  "+mapList.get(0).get("context").toString());
                            imgQuestion.setVisibility(View.GONE);
                        }
                        List<String>optionList=new ArrayList<String>();
                        for (int k=1;k<mapList.size();k++){
                            optionList.add(mapList.get(k).get("answer").toString());
                        }
                        CaseExamAdapter adapter=new CaseExamAdapter(Pioneer_Ability_Exam.this,optionList);
                        lvExam.setAdapter(adapter);
                    }
                }else {
                    Toast.makeText(Pioneer_Ability_Exam.this,"请选择选项",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Records the tapped option's id and value, advances options_Index on the first tap for the
     * shown question, and redraws the radio buttons.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        /**
         * ==================================================================
         * 立即获取选项Value
         * ==================================================================
         */
        List<Map<String,Object>> mapList = mapTwoList.get((optionsChecked && !lastQuestion) ? options_Index - 1 : options_Index);
        // position + 1 skips the question entry at index 0.
        option_Id=(int)mapList.get(position + 1).get("option_id");
        option_Value=(int)mapList.get(position + 1).get("value");
        // Only the first tap per question moves on. On the final question options_Index stays put
        // and lastQuestion is set instead, so a one-question step counts as last from the start.
        if (!optionsChecked) {
            if (options_Index<mapTwoList.size()-1){
                options_Index++;
            }else if (options_Index==mapTwoList.size()-1){
                lastQuestion=true;
            }
        }
        ListView listView = (ListView) parent;
        //listview每个item的选中状态更新
        for (int i=0;i<lvExam.getCount();i++){
            View view1 = listView.getChildAt(i);
            RadioButton radioButton;
            if (view1!=null){
                radioButton = (RadioButton) view1.findViewById(i);
                if (radioButton!=null){
                    radioButton.setChecked(false);
                }
            }
        }
        //当前点击的item选中状态更新
        RadioButton radioButton = (RadioButton) view.findViewById(position);
        if (radioButton!=null){
            radioButton.setChecked(true);
            checkedIndex=position;
        }
        optionsChecked=true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home item closes the screen before the default handling runs.
        if (item.getItemId() == android.R.id.home){
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
