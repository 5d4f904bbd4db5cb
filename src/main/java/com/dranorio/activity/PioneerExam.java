/*
 * Runs a timed online exam for the Exam passed in the launching intent. The questions are
 * requested once, and the reply reaches a main-thread Handler that builds one list of option
 * entries per question, shows the first question and starts a one-second countdown. Prev and Next
 * move options_Index through qvTwoList, saving each answer at the same position in paramsList (as
 * a JSON fragment) and in optionList (as row indices), and restore saved choices on revisits.
 * Option clicks fill checkedIndex, option_Id and option_Value, which Next reads. A final Next or
 * the timeout posts paramsList, and a successful reply opens the result screen.
 */
package com.dranorio.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.adapter.ExamQuestionValueAdapter;
import com.dranorio.bean.Exam;
import com.dranorio.bean.ExamQuestionValue;
import com.dranorio.customview.ListViewForScrollView;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.HttpClientInterceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线模考
 */
public class PioneerExam extends FinalActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
    /**
     * Opened in onCreate from the "USER" preferences file; no other shown code reads it.
     */
    SharedPreferences sp;

    @ViewInject(id =R.id.lvPioneer_Exam)
    ListViewForScrollView lvExam;
    @ViewInject(id = R.id.tvPioneer_Exam_Name)
    TextView tvName;
    @ViewInject(id = R.id.tvPioneer_Exam_Test)
    TextView tvTest;
    @ViewInject(id = R.id.tvPioneer_Exam_Restart)
    TextView tvRestart;
    @ViewInject(id = R.id.tvPioneer_Exam_OptionName)
    TextView tvOption;
    @ViewInject(id = R.id.tvExamCountdown)
    TextView tvCountDown;

    @ViewInject(id = R.id.tvPioneer_Exam_Prev, click = "onClick")
    TextView tvPrev;

    @ViewInject(id =R.id.tvPioneer_Exam_Next,click = "onClick")
    TextView tvNext;

    /**
     * The current question's choice. checkedIndex holds list row positions, and option_Id and
     * option_Value hold the matching option ids and values, comma-joined for multi-choice. Next
     * packs all three into the saved answer.
     */
    String checkedIndex,option_Id, option_Value;
    /**
     * Set from the first entry of the displayed question's list; every entry of one question
     * carries the same id.
     */
    long question_Id;//问题ID

    ExamQuestionValueAdapter adapter;

    Timer timer;
    TimerTask timerTask;
    /**
     * Minutes and seconds left. They are static, so they are shared by all instances of this
     * activity, stay -1 until the questions load, and are reset to -1 in onDestroy.
     */
    static int minute = -1;
    static int second = -1;

    /**
     * One inner list per question, in reply order, each entry being one option that also repeats
     * its question's fields. Questions with an empty options array are never added, so positions
     * here can differ from the reply's indices.
     */
    List<List<ExamQuestionValue>> qvTwoList = new ArrayList<List<ExamQuestionValue>>();
    /**
     * Position of the shown question in qvTwoList, and also the slot used for it in paramsList and
     * optionList.
     */
    int options_Index = 0;
    Exam exam;

    /**
     * Prev does nothing while this is true; any Next clears it, and Prev sets it again on reaching
     * position 0.
     */
    boolean firstQuestion = true;//第一道题目
    /**
     * Set only by an option click on the final question; Next then submits instead of advancing.
     */
    boolean lastQuestion = false;//最后一道

    //最后提交到服务器的参数
    List<String> paramsList = new ArrayList<String>();
    //选项
    List<String> optionList = new ArrayList<String>();



    /**
     * Built without a Looper on the thread that creates the activity, so network and timer
     * callbacks hand work here as messages: 1 is the question list, 2 the submit reply, and 3 a
     * countdown tick. All UI changes are made from this handler.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The timer's message carries no obj, so json is null for code 3; only codes 1 and 2
            // parse it.
            String json = (String)msg.obj;
            switch(msg.what){
                case 1://获取试题列表
                    try {
                        JSONObject obj = new JSONObject(json);
                        // Read before the success check so the failure dialog can show the server
                        // text; a missing key throws JSONException and ends in the toast below.
                        String msgi = obj.getString("msg");

                        boolean isSuccess = obj.getBoolean("success");

                        if(isSuccess){
                            JSONArray arr = obj.getJSONArray("result");//返回一个JSONArray对象

                            if(arr.length() > 0){
                                //遍历JSONArray
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject oo = arr.getJSONObject(i);

                                    // Each key is required; any missing field aborts the whole
                                    // parse through the catch, leaving qvTwoList partly filled.
                                    long qid = oo.getLong("id");
                                    boolean ani = oo.getBoolean("ani");
                                    String answerCode = oo.getString("answerCode");
                                    int answerType = oo.getInt("answerType");
                                    String context = oo.getString("context");
                                    String name = oo.getString("name");

                                    JSONArray optionsArr = oo.getJSONArray("options");

                                    // A question with no options is skipped entirely, so it never
                                    // gets a number or an answer slot.
                                    if(optionsArr.length() > 0){
                                        List<ExamQuestionValue> qvList = new ArrayList<ExamQuestionValue>();

                                        for (int j = 0; j < optionsArr.length(); j++) {
                                            JSONObject child = optionsArr.getJSONObject(j);

                                            ExamQuestionValue value = new ExamQuestionValue();

                                            value.setId(qid);
                                            value.setAnswerCode(answerCode);
                                            value.setAnswerType(answerType);
                                            value.setContext(context);
                                            value.setIsAni(ani);
                                            value.setName(name);
                                            value.setOptionId(child.getLong("id"));
                                            value.setOptionText(child.getString("text"));
                                            value.setOptionValue(child.getInt("value"));
                                            qvList.add(value);
                                        }
                                        qvTwoList.add(qvList);
                                    }

                                }
                            }

                            // The type label picks one text for type 1 and another for every other
                            // value; the second line reflects the exam's automatic-retake flag.
                            tvName.setText(exam.getName());
                            tvTest.setText(exam.getType()==1?"随机试卷":"固定试卷");
                            tvRestart.setText(exam.isautoreexma()?"不及格自动重考":"不能重考");
                            // Needs at least one parsed question with options, since get(0) is
                            // read here. Concatenating the Spanned from Html.fromHtml turns it
                            // into its plain text, so the question shows with tags stripped and
                            // numbered from 1.
                            tvOption.setText((options_Index+1)+"."+Html.fromHtml(qvTwoList.get(options_Index).get(0).getName()));
                            adapter = new ExamQuestionValueAdapter(PioneerExam.this,qvTwoList.get(options_Index));
                            lvExam.setAdapter(adapter);

                            question_Id = qvTwoList.get(options_Index).get(0).getId();

                            // The countdown starts at the exam's whole minutes. For 30 minutes,
                            // StartTimer first shows "30:0", and its immediate first tick borrows
                            // a minute and shows "29:59".
                            minute = exam.getMinutes();
                            second = 0;
                            StartTimer();
                        }else{
                            new AlertDialog.Builder(PioneerExam.this).setTitle("提示")
                                    .setMessage(msgi).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(PioneerExam.this, R.string.Server_Error, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2://提交考试结果
                    try {
                        JSONObject obj = new JSONObject(json);
                        boolean success = obj.getBoolean("success");
                        String msgi = obj.getString("msg");
                        if(success){
                            JSONObject result = obj.getJSONObject("result");
                            long resultId = result.getLong("resultId");

                            Intent intent = new Intent(PioneerExam.this, PioneerExamResult.class);
                            intent.putExtra("id",resultId);
                            intent.putExtra("title",exam.getName());
                            startActivity(intent);
                            finish();
                        }else{
                            Toast.makeText(PioneerExam.this,msgi,Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(PioneerExam.this,"请求失败",Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 3://定时
                    // Counts down one second per tick. For 0:05 the tick gives second 4 and shows
                    // "00:04"; at 0:00 the time-out dialog is shown instead and the timer is
                    // stopped, so no further ticks arrive.
                    if(minute == 0){
                        if(second == 0){//考试结束 .自动提交

                            tvCountDown.setText("Time out !");

                            // The dialog cannot be cancelled, and the answers are submitted only
                            // when its button is pressed. Whatever paramsList holds at that moment
                            // is sent, so the question on screen counts only if Next already
                            // stored it.
                            new AlertDialog.Builder(PioneerExam.this).setTitle("提示")
                                    .setCancelable(false).setMessage("考试时间结束，自动提交试卷").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    CompleteTest(paramsList);
                                }
                            }).show();

                            if(timer !=null){
                                timer.cancel();
                                timer = null;
                            }

                            if(timerTask !=null){
                                timerTask = null;
                            }
                        }else{
                            second--;

                            // Minute is 0 in this branch, so the leading "0" produces "00".
                            if(second >= 10){
                                tvCountDown.setText("0"+minute + ":" + second);
                            }else{
                                tvCountDown.setText("0"+minute + ":0" + second);
                            }
                        }
                    }else{
                        // Borrows a minute when seconds hit zero; for 10:00 the result is minute 9
                        // and second 59, shown as "09:59".
                        if(second == 0){
                            second = 59;
                            minute--;

                            // Second is 59 here, so only the minute needs padding.
                            if(minute >= 10){
                                tvCountDown.setText(minute + ":" + second);
                            }else{
                                tvCountDown.setText("0"+minute + ":" + second);
                            }
                        }else{
                            second--;

                            // Pads each part to two digits: minute 12 with second 5 shows "12:05",
                            // and minute 5 with second 8 shows "05:08".
                            if(second >= 10){
                                if(minute >= 10){
                                    tvCountDown.setText(minute + ":" + second);
                                }else{
                                    tvCountDown.setText("0"+minute + ":" + second);
                                }
                            }else{
                                if(minute >= 10){
                                    tvCountDown.setText(minute + ":0" + second);
                                }else{
                                    tvCountDown.setText("0"+minute + ":0" + second);
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pioneer_exam);
        // The launching intent must carry the Exam as a Serializable extra under "exam", since
        // initData reads it unconditionally.
        sp= getSharedPreferences("USER",MODE_PRIVATE);

        initData();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        exam = (Exam) bundle.getSerializable("exam");

        // Option rows report to onItemClick. The return image is wired here, while Prev and Next
        // reach onClick through their ViewInject click attribute.
        lvExam.setOnItemClickListener(this);
        findViewById(R.id.imgReturn).setOnClickListener(this);

        getQuestionValues(exam.getId());
    }

    /**
     * 开始计时
     */
    private void StartTimer() {
        // Shown unpadded, for example "30:0", and replaced almost at once by the first tick, since
        // the schedule has no delay.
        tvCountDown.setText(minute + ":" + second);

        // The task runs on the Timer's own background thread, so it only posts code 3 and leaves
        // the countdown arithmetic and view updates to the handler.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);
            }
        };

        // A new Timer is created on each call; onDestroy and the time-out branch are what cancel
        // it.
        timer = new Timer();
        timer.schedule(timerTask,0,1000);//立即执行，每秒执行一次
    }

    /**
     * 获取相应的考试题目
     * @param exam_id
     */
    private void getQuestionValues(final long exam_id) {
        // The exam id goes in the query string. The reply is forwarded as code 1 only when
        // HttpClientInterceptor.interceptor returns true for it.
        FinalHttp.post(FinalApi.Online_Exam_Question+"?id="+exam_id,new OKCallBack<String>() {
            @Override
            public void onSuccess(String t)
            {
                String json = new String(t);

                boolean ok = HttpClientInterceptor.interceptor(json, PioneerExam.this,1);
                if (ok) {
                    Message msg = new Message();
                    msg.obj = json;
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Call call, IOException e)
            {
                e.printStackTrace();
                // The failure toast includes the exam id that was requested.
                Toast.makeText(PioneerExam.this,"请求失败"+exam_id,Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgReturn://返回，显示对话框

                // Confirming finishes the activity, and onDestroy then stops the countdown and
                // resets the static time.
                new AlertDialog.Builder(this).setTitle("提示").setMessage("退出考试再次进入将重考")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setNegativeButton("取消",null).show();
                break;
            case R.id.tvPioneer_Exam_Prev://上一题
                // Going back assumes optionList already has an entry for the earlier position;
                // that holds because Next stores an answer before moving past any question.
                if(!firstQuestion){
                    // The adapter is detached before the index changes, so no rows of the old
                    // question remain while the new list is built.
                    lvExam.setAdapter(null);

                    --options_Index;
                    firstQuestion = options_Index == 0;

                    List<ExamQuestionValue> qvList = qvTwoList.get(options_Index);

                    question_Id= qvList.get(0).getId();

                    // Same numbering and tag stripping as the first question: options_Index 2
                    // shows as "3." followed by the question name.
                    tvOption.setText(options_Index+1+"."+Html.fromHtml(qvList.get(0).getName()));

                    List<Long> ids = new ArrayList<Long>();
                    ExamQuestionValueAdapter adapter = new ExamQuestionValueAdapter(PioneerExam.this,qvList);
                    lvExam.setAdapter(adapter);

                    // Restores both the on-screen check marks and the current answer fields from
                    // the saved entry for this position.
                    setLastChecked();

                    System.out.println(options_Index+"/"+optionList.size());
                }else{
                    Toast.makeText(PioneerExam.this,"已是第一题",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvPioneer_Exam_Next://下一题
                System.out.println(options_Index+"/"+optionList.size());

                // Blocks moving on until a control of the current question's answer type is
                // checked. The saved fragment keeps its single quotes; for question 12 with option
                // ids "3,4" and values "1,2" it reads '{"qid":"12","aid":"3,4","val":"1,2"}'.
                if(OptionCheck(qvTwoList.get(options_Index).get(0).getAnswerType())){
                    String params = "'{\"qid\":\""+question_Id+"\",\"aid\":\""+option_Id+"\",\"val\":\""+option_Value+"\"}'" ;

                    // True when the next question has no saved entry yet. The answer is then
                    // stored at index options_Index, so paramsList and optionList stay aligned
                    // by question position. When revisiting an earlier question, the else branch
                    // stores the answer, moves on and restores the stored selection.
                    if(options_Index +1>= optionList.size()){
                        // Within this branch options_Index is either size-1, so an existing slot
                        // is overwritten, or exactly size, so add appends. Either way each
                        // position keeps one entry.
                        if(options_Index < optionList.size()){
                            paramsList.set(options_Index,params);
                            optionList.set(options_Index,checkedIndex);
                        }else{
                            paramsList.add(options_Index,params);
                            optionList.add(options_Index,checkedIndex);
                        }

                        // The last answer is stored just above, so the submitted list has one
                        // entry for each question reached.
                        if(lastQuestion && options_Index == qvTwoList.size() -1){//lastQuestion已经选择了最后一道 ，再次点下一道，提交
                            CompleteTest(paramsList);
                        }else{//当前记录保存到paramsList 中，
                            // The next position has no saved entry yet, so its new adapter starts
                            // with nothing checked and setLastChecked is not called.
                            ++options_Index;
                            List<ExamQuestionValue> qvList = qvTwoList.get(options_Index);

                            question_Id= qvList.get(0).getId();

                            tvOption.setText(options_Index+1+"."+Html.fromHtml(qvList.get(0).getName()));

                            List<Long> ids = new ArrayList<Long>();
                            ExamQuestionValueAdapter adapter = new ExamQuestionValueAdapter(PioneerExam.this,qvList);
                            lvExam.setAdapter(adapter);
                        }
                        firstQuestion = false;
                    }else{
                        // A revisited question already has a slot, and so does the next one
                        // because options_Index+1 is below the list size. Its saved selection is
                        // therefore restored after the move.
                        paramsList.set(options_Index,params);
                        optionList.set(options_Index,checkedIndex);
                        firstQuestion = false;
                        lvExam.setAdapter(null);

                        ++options_Index;
                        List<ExamQuestionValue> qvList = qvTwoList.get(options_Index);

                        question_Id= qvList.get(0).getId();

                        tvOption.setText(options_Index+1+"."+Html.fromHtml(qvList.get(0).getName()));

                        List<Long> ids = new ArrayList<Long>();
                        ExamQuestionValueAdapter adapter = new ExamQuestionValueAdapter(PioneerExam.this,qvList);
                        lvExam.setAdapter(adapter);

                        setLastChecked();
                    }
                }else{
                    // Nothing is stored and the position does not change.
                    Toast.makeText(this, "请选择选项", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 回到原来保留的状态
     */
    private void setLastChecked() {
        // The saved choice also becomes the current answer, so Next keeps it unless it is changed.
        checkedIndex = optionList.get(options_Index);
        // Rebuilds the answer ids and values from the stored row positions. Stored "0,2" with
        // option ids 7 and 9 and values 1 and 4 gives option_Id "7,9" and option_Value "1,4", the
        // same form onItemClick produces.
        List<ExamQuestionValue> savedList = qvTwoList.get(options_Index);
        StringBuilder savedId = new StringBuilder();
        StringBuilder savedValue = new StringBuilder();
        // A stored entry is never empty here: single choice always stores one position, and
        // multi-choice stores a non-empty join or keeps the earlier value.
        for (String s : checkedIndex.split(",")) {
            ExamQuestionValue v = savedList.get(Integer.parseInt(s));
            savedId.append(savedId.length() > 0 ? "," : "").append(v.getOptionId());
            savedValue.append(savedValue.length() > 0 ? "," : "").append(v.getOptionValue());
        }
        option_Id = savedId.toString();
        option_Value = savedValue.toString();

        // Rows of a freshly set adapter may not exist yet, so the restore is retried every 500 ms
        // for up to 3 s. The first tick that finds laid-out rows restores the saved choice and
        // cancels the timer.
        new CountDownTimer(3000,500) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Acts only once the list has child rows, then cancels itself. If no rows appear
                // within 3 s, onFinish does nothing and nothing is shown checked, though the
                // answer fields set above still hold.
                if(lvExam.getChildCount() > 0){
                    // Index and entry are read at tick time, so the restore applies to whichever
                    // question is showing when the rows appear.
                    String[] indexArr = optionList.get(options_Index).split(",");

                    List<ExamQuestionValue> qvList = qvTwoList.get(options_Index);

                    if(qvList.get(0).getAnswerType() == 2){
                        for (String s :indexArr) {
                            // Child positions are used as option indices, and each row's control
                            // is looked up by a view id equal to that position; missing rows or
                            // controls are skipped.
                            View row = lvExam.getChildAt(Integer.parseInt(s));
                            CheckBox checkBox = row == null ? null : (CheckBox) row.findViewById(Integer.parseInt(s));

                            if(checkBox!=null){
                                checkBox.setChecked(true);
                            }
                        }
                    }else{
                        View layout = lvExam.getChildAt(Integer.parseInt(indexArr[0]));

                        if(layout!=null){
                            RadioButton rb = (RadioButton) layout.findViewById(Integer.parseInt(indexArr[0]));
                            if(rb!=null){
                                rb.setChecked(true);
                                // Single choice resets checkedIndex to the one restored position.
                                checkedIndex= Integer.parseInt(indexArr[0])+"";
                            }
                        }
                    }
                    cancel();
                }
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }


    /**
     * 判断选项是否选择了
     */
    private boolean OptionCheck(int answerType) {
        // Scans the current child rows, finding each row's control by the id equal to its child
        // index, and returns on the first checked one. With no child rows the result is false.
        if(answerType == 2){
            for (int i = 0; i <lvExam.getChildCount() ; i++) {
                CheckBox checkBox = (CheckBox)lvExam.getChildAt(i).findViewById(i);

                if(checkBox.isChecked()) return true;
            }
            return false;
        }else{
            for (int i = 0; i <lvExam.getChildCount() ; i++) {
                RadioButton rb = (RadioButton)lvExam.getChildAt(i).findViewById(i);

                if(rb.isChecked()) return true;
            }
            return false;
        }
    }

    /**
     * 提交试卷结果
     * @param valueList
     */
    private void CompleteTest(List<String> valueList) {
        // Joins the saved fragments with commas inside brackets. Two entries give
        // "['{...}','{...}']" and an empty list gives "[]"; the string is posted as "result"
        // together with the exam id.
        RequestParams params = new RequestParams();
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int i =0; i <valueList.size(); i++) {
            if(i< valueList.size() -1){
                sb.append(valueList.get(i)+",");
            }else{
                sb.append(valueList.get(i));
            }
        }
        String result =sb.append("]").toString();
        params.put("result",result);
        params.put("id",exam.getId());

        // A reply accepted by HttpClientInterceptor.interceptor goes to the handler as code 2,
        // which opens the result screen on success.
        FinalHttp.post(FinalApi.Online_Exam_Submit,params,new OKCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                String json = new String(t);
                boolean ok = HttpClientInterceptor.interceptor(json, PioneerExam.this, 2);
                if (ok) {
                    Message msg = new Message();
                    msg.obj = json;
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Toast.makeText(PioneerExam.this,"请求失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 试题选项点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The answer type is read from the clicked entry, and it is the same for every entry of
        // one question.
        if(qvTwoList.get(options_Index).get(position).getAnswerType() ==2){//多选
            //切换所点CheckBox的选中状态
            CheckBox checkBox = (CheckBox) view.findViewById(position);
            if(checkBox!=null){
                checkBox.setChecked(!checkBox.isChecked());
            }

            // Reset to "0" before the scan. If no box ends up checked, the answer fields stay "0"
            // while checkedIndex keeps its earlier value.
            option_Id = 0+"";
            option_Value=0+"";

            StringBuilder sbId = new StringBuilder();
            StringBuilder sbValue = new StringBuilder();
            StringBuilder sbOption = new StringBuilder();

            //遍历获取所有选项
            for (int i = 0; i <lvExam.getChildCount(); i++) {

                // findViewById on the list searches all of its rows for the first view whose id
                // equals i.
                CheckBox cb = (CheckBox)lvExam.findViewById(i);
                if(cb.isChecked()){
                    sbOption.append(i+",");
                    sbId.append(qvTwoList.get(options_Index).get(i).getOptionId()+",");
                    sbValue.append(qvTwoList.get(options_Index).get(i).getOptionValue()+",");
                }
            }

            // Trims the trailing comma left by the loop: checked rows 0 and 2 give "0,2".
            if(sbId.length() >0){
                checkedIndex = sbOption.toString().substring(0,sbOption.toString().length()-1);

                option_Id = sbId.toString().substring(0, sbId.toString().length() - 1);
                option_Value = sbValue.toString().substring(0, sbValue.toString().length() - 1);
            }

            // Any click on the final question, even one that unchecks a box, arms submission and
            // relabels Next.
            if(options_Index == qvTwoList.size() -1){
                lastQuestion = true;//已到最后一道题目
                tvNext.setText("提交试卷");
            }
        }else{//单选
            //记录所选选项的ID和值
            option_Id = qvTwoList.get(options_Index).get(position).getOptionId()+"";
            option_Value = qvTwoList.get(options_Index).get(position).getOptionValue()+"";

            if(options_Index == qvTwoList.size() -1){
                lastQuestion = true;
                tvNext.setText("提交试卷");
            }

            //所有RadioButton设置为 false
            ListView lv = (ListView) parent;
            // Rows that are not laid out come back null from getChildAt and are skipped.
            for (int i = 0; i < lvExam.getCount(); i++) {
                View l = lv.getChildAt(i);

                if (l != null) {
                    RadioButton rb = (RadioButton)l.findViewById(i);
                    if (rb != null) {
                        rb.setChecked(false);
                    }
                }
            }

            //当前点击的RadioButton设为选中状态
            RadioButton button = (RadioButton)view.findViewById(position);
            if(button!=null){
                button.setChecked(true);
                checkedIndex = position+"";
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops further tick messages once the screen is gone. The static
        // time returns to -1 so the next exam starts from the newly loaded duration.
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
        if(timerTask!=null){
            timerTask = null;
        }
        minute = -1;
        second = -1;

        super.onDestroy();
    }

    /**
     * 返回按钮
     */
    private void showReturnDialog(){
        // Shows the same confirm-and-finish dialog as the return image in onClick.
        new AlertDialog.Builder(this).setTitle("提示").setMessage("退出考试再次进入将重考")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton("取消",null).show();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first, non-repeated back event opens the dialog, so holding the key does not
        // stack dialogs. The method returns false for every key without calling super.
        if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
            showReturnDialog();
        }
        return false;
    }
}
