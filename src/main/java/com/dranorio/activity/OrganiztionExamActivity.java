/*
 * Runs a timed mock exam for an organization: it loads one question set from the server and shows
 * one question at a time with its options. The user can move back and forth, jump through a
 * question grid, mark questions and submit. Per-question state lives in three lists indexed by the
 * 0-based currentQuestion: answerList holds "questionId_value" strings seeded with "_0",
 * positionList holds the chosen option index seeded with -1, and signList holds the mark flags. A
 * Timer posts a message every second to the handler, which counts the static minute and second
 * down and submits automatically at zero. Each submission path ends in submitAnswer(List), which
 * posts the joined answers and the elapsed seconds, opens the result screen with the returned id
 * and finishes this one.
 */
package com.dranorio.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.dranorio.R;
import com.dranorio.adapter.OrganiztionExamAdapter;
import com.dranorio.adapter.QuestionDialogAdapter;
import com.dranorio.bean.OrganiztionExamBean;
import com.dranorio.bean.PreheatBean;
import com.dranorio.customview.CommProgressDialog;
import com.dranorio.customview.GridviewForScrollView;
import com.dranorio.customview.ListViewForScrollView;
import com.dranorio.customview.ios.MyDialog;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.okhttp.HttpUtils;
import com.dranorio.util.BitmapCache;
import com.dranorio.util.CommonFunction;
import com.dranorio.util.HttpClientInterceptor;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机构里模拟考试界面
 */
public class OrganiztionExamActivity extends FinalActivity implements OnClickListener, OnItemClickListener {
    @ViewInject(id = R.id.tvTime)
    TextView tvTime;// 顶部时间显示
    @ViewInject(id = R.id.tvCurNum)
    TextView tvNum;// 当前第几题
    @ViewInject(id = R.id.imgRead)
    ImageView imgRead;// 听录音的事件监听
    @ViewInject(id = R.id.tvReadContent)
    TextView tvContent;// 阅读材料显示
    @ViewInject(id = R.id.tvQuestion)
    TextView tvQuestion;// 选择题内容
    @ViewInject(id = R.id.lvOption)
    ListViewForScrollView lvOption;// 选择题选项
    @ViewInject(id = R.id.tvNext)
    ImageView tvNext;// 下一题的点击事件
    TextView tvScore;// 合格分数线
    TextView tvSure;// 正确率
    TextView tvRightNum;// 正确题目个数
    ImageView imgTest_Again;// 重新考试
    Dialog dialog_result;// 考试结果对话框
    /**
     * Sample id returned by SoundPool.load for the right-answer sound; SoundPool.play takes this
     * id, not the raw resource id.
     */
    int source_rid;// 正确音频
    int source_wid;// 错误音频
    Timer timer;
    TimerTask timerTask;
    /**
     * Static, so the remaining time is shared by all instances of this screen and survives between
     * them; GetQuestion overwrites both values from examTime before the countdown starts. The -1
     * start values mean no countdown has been set up yet.
     */
    static int minute = -1;//分钟
    static int second = -1;//秒钟
    /**
     * Whole data block from the server (exam time, counts and the question list); navigation code
     * reads questions from it by currentQuestion.
     */
    private OrganiztionExamBean.DataBean questionsBean;
    TextView tvcount;
    private PopupWindow mPopWindow;
    private ImageView currentListImg;//当前查看所有题目表格图标
    private ImageView submitImg;//底部提交按钮图标
    private TextView tvLastQuestion;//上一题
    private TextView tvNextQuestion;//下一题
    private Dialog questionDialog; //查看所有问题弹出框
    /**
     * Same list as questionsBean.getQuestions(), kept separately for onItemClick.
     */
    private List<OrganiztionExamBean.DataBean.QuestionsBean> questions;
    private RelativeLayout relative;
    private String answer;
    /**
     * Entry i is "questionId_0" until an option is picked, then "questionId_optionValue", for
     * example "42_B".
     */
    private List<String> answerList;//每题的作答，格式为 题目id_选项值
    /**
     * Index of the picked option in each question's option list, or -1 while unanswered; used to
     * restore the highlighted option when returning to a question.
     */
    private List<Integer> positionList;
    /**
     * Mark flag per question, toggled by signLinear and shown through isSign and the question
     * grid.
     */
    private List<Boolean> signList;
    private GridviewForScrollView gsv;//题目
    private MediaPlayer mediaPlayer;
    OrganiztionExamAdapter adapter;
    private List<OrganiztionExamBean.DataBean.QuestionsBean.OptionsBean> options;
    private AnimationDrawable animationDrawable;
    private ImageView goBackImg;
    /**
     * Taken from the server's total count and used as the upper bound for navigation, while the
     * three per-question lists are sized from the question list itself.
     */
    private int totalNum = 0; //总的题目数量
    /**
     * 1-based number shown as "curNum/totalNum"; the navigation handlers keep it equal to
     * currentQuestion + 1.
     */
    private int curNum = 1;//当前第几题
    private CommProgressDialog load_dialog;
    private double pass_grade = 0; //合格分数线
    private int level;
    private boolean exam_result;
    private double question_grade = 0;//题目分数
    private CommProgressDialog answer_dialog;
    private long questionId;
    private long pkId = 0;
    private long optionId = 0;
    List<PreheatBean> pbList = new ArrayList<PreheatBean>();
    /**
     * Exam length in seconds; elapsed time is computed as examTime minus the remaining minute*60 +
     * second.
     */
    private int examTime = 0;//机构里模拟考试需要  在GetQuestion()  里  第一次加载题目进行初始化
    private SoundPool soundPool;
    private int examUserResultId;
    private LinearLayout seeListLinear;//查看所有题目线性布局
    private ImageView signImg;//标记图案
    private LinearLayout signLinear;//标记点击的线性布局
    /**
     * 0-based index into the question list and the three per-question lists.
     */
    private int currentQuestion = 0;
    private CommProgressDialog dialog;
    private int type;
    private String typeName;

    /**
     * Created on the main thread while the activity is built, so messages posted from the Timer
     * thread are handled on the UI thread where the time label can be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String response = (String) msg.obj;
            switch (msg.what) {
                // One countdown tick. Trace from 01:00: minute is not 0 and second is 0, so second
                // becomes 59 and minute 0, showing "00:59"; the next ticks take the minute == 0
                // branch down to "00:00", and the tick after that submits.
                case 6:
                    // Last minute: the hours-free format always pads the minute, since it is 0
                    // here.
                    if (minute == 0) {
                        if (second == 0) {
                            tvTime.setText("Time out !");
                            // Submits without the confirm dialog, because time is up; the notice
                            // dialog below only informs and its button does nothing.
                            submitAnswer(answerList);
                            new MyDialog(OrganiztionExamActivity.this).setCancelable(false).setTitle("提示").setMessage("考试时间结束，自动提交试卷").setPositiveButton("确 定", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).builder().show();
                            // Stops further ticks so the countdown does not go below zero and
                            // repeat the submission.
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            if (timerTask != null) {
                                timerTask = null;
                            }
                        } else {
                            second--;
                            if (second >= 10) {
                                tvTime.setText("0" + minute + ":" + second);
                            } else {
                                tvTime.setText("0" + minute + ":0" + second);
                            }
                        }
                    } else {
                        if (second == 0) {
                            // After rolling over, second is 59, so no zero padding is needed for
                            // the seconds here; only the minute is padded when below 10.
                            second = 59;
                            minute--;
                            if (minute >= 10) {
                                tvTime.setText(minute + ":" + second);
                            } else {
                                tvTime.setText("0" + minute + ":" + second);
                            }
                        } else {
                            // Normal tick: pad the seconds below 10 and the minute below 10,
                            // giving for example "09:05".
                            second--;
                            if (second >= 10) {
                                if (minute >= 10) {
                                    tvTime.setText(minute + ":" + second);
                                } else {
                                    tvTime.setText("0" + minute + ":" + second);
                                }
                            } else {
                                if (minute >= 10) {
                                    tvTime.setText(minute + ":0" + second);
                                } else {
                                    tvTime.setText("0" + minute + ":0" + second);
                                }
                            }
                        }
                    }
                    break;

            }
        }

        ;
    };
    private ImageLoader mImageLoader;
    View result_view;//考试结果对话框View

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.organiztion_exam_activity_layout);
        initView();
        // initView only wires views and listeners; initData then starts loading the questions.
        initData();
    }

    private void initView() {
        // The horn animation is set as the listen icon's image so startPlayer and the stop paths
        // can start and stop it.
        animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.horn_animation);
        imgRead.setImageDrawable(animationDrawable);
        // 创建SoundPool用于加载和播放音频效果，第一个参数表示最多支持多少个音频，第二个为音频类型（固定），第三个为默认质量
        soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        source_rid = soundPool.load(this, R.raw.right, 1);
        source_wid = soundPool.load(this, R.raw.wrong, 1);
        // Volley queue with BitmapCache as the in-memory cache behind mImageLoader.
        RequestQueue queue = Volley.newRequestQueue(OrganiztionExamActivity.this);
        mImageLoader = new ImageLoader(queue, new BitmapCache());
        lvOption.setOnItemClickListener(this);
        imgRead.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        currentListImg = (ImageView) findViewById(R.id.img_current);
        submitImg = (ImageView) findViewById(R.id.img_submit);
        tvLastQuestion = (TextView) findViewById(R.id.tv_last_question);
        tvNextQuestion = (TextView) findViewById(R.id.tv_next_question);
        relative = (RelativeLayout) findViewById(R.id.relative);
        goBackImg = (ImageView) findViewById(R.id.goback);
        seeListLinear = (LinearLayout) findViewById(R.id.see_list_linear);
        signLinear = (LinearLayout) findViewById(R.id.signlinear);
        signImg = (ImageView) findViewById(R.id.sign_img);
        // The submit icon and the back arrow both go through submitAnswer(), which first asks for
        // confirmation and reports how many questions are still unanswered.
        submitImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                submitAnswer();//提交
            }
        });
        goBackImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                submitAnswer();//提交

            }
        });
        // The result layout is inflated once here; its text and image views are kept in fields and
        // its two buttons go to this activity's onClick.
        result_view = View.inflate(this, R.layout.exam_result, null);
        tvMark = (TextView) result_view.findViewById(R.id.tvTest_Mark);
        tvScore = (TextView) result_view.findViewById(R.id.tvTest_Score);
        tvSure = (TextView) result_view.findViewById(R.id.tvTest_Sure);
        tvRightNum = (TextView) result_view.findViewById(R.id.tvTest_RightNum);
        imgCertificate = (ImageView) result_view.findViewById(R.id.imgCertificate);
        imgTest_Again = (ImageView) result_view.findViewById(R.id.imgTest_Again);
        result_view.findViewById(R.id.imgTest_Again).setOnClickListener(this);
        result_view.findViewById(R.id.imgTest_Return).setOnClickListener(this);

        // Builds a new grid popup each time it is opened, so it always shows the current answers,
        // marks and position from the shared lists.
        seeListLinear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                View popupWindowView = LayoutInflater.from(OrganiztionExamActivity.this).inflate(R.layout.question_list_dialog_layout, null);
                gsv = (GridviewForScrollView) popupWindowView.findViewById(R.id.gsv);
                tvcount = (TextView) popupWindowView.findViewById(R.id.tv_count);
                tvcount.setText(curNum + "/" + totalNum);
                QuestionDialogAdapter questionDialogAdapter = new QuestionDialogAdapter(OrganiztionExamActivity.this);
                questionDialogAdapter.setList(answerList);
                questionDialogAdapter.setSignList(signList);
                questionDialogAdapter.setCurrentQuestion(currentQuestion);
                gsv.setAdapter(questionDialogAdapter);
                // The last argument makes the popup focusable, so it takes touches and Back while
                // shown.
                mPopWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                mPopWindow.setContentView(popupWindowView);
                // Slides the content up from one parent height below to its final place over 200
                // ms.
                TranslateAnimation animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, 1f,
                        Animation.RELATIVE_TO_PARENT, 0);
                animation.setInterpolator(new AccelerateInterpolator());
                animation.setDuration(200);
                mPopWindow.setOutsideTouchable(true);
                // Setting a background drawable is what lets outside touches dismiss the popup on
                // older Android versions.
                mPopWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindowView.startAnimation(animation);
                mPopWindow.showAtLocation(popupWindowView, Gravity.BOTTOM, 0, 0);
                // Dims the activity window to 0.6 alpha while the popup is open; the dismiss
                // listener restores it to full opacity.
                setWindows(true);
                mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {//弹窗消失事件
                    @Override
                    public void onDismiss() {
                        setWindows(false);
                    }
                });
                // Jumping to a grid cell sets the question text, mark icon, previous-button color,
                // next-button label, option list and saved selection for that position, keeping
                // curNum as position + 1.
                gsv.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        //根据题目类型  呈现出来相对应的数据
                        questionType(questionsBean.getQuestions().get(position));
                        isSign(position);
                        if (position == 0) {
                            tvLastQuestion.setBackground(getResources().getDrawable(R.drawable.ash_fillet_shape));
                        } else {
                            tvLastQuestion.setBackground(getResources().getDrawable(R.drawable.blue_fillet_shape));
                        }
                        curNum = position + 1;
                        currentQuestion = position;
                        // On the last question the next button becomes the hand-in button; its
                        // handler submits when currentQuestion is already at totalNum - 1.
                        if (currentQuestion == totalNum - 1) {
                            tvNextQuestion.setText("交  卷");
                        } else {
                            tvNextQuestion.setText("下一题");
                        }
                        adapter.setPbList(questionsBean.getQuestions().get(position).getOptions());
                        lvOption.setAdapter(adapter);
                        // Restores the option picked earlier for this question from positionList
                        // (-1 when none was picked).
                        adapter.setSelectItem(positionList.get(currentQuestion));
                        adapter.notifyDataSetChanged();
                        tvNum.setText(curNum + "/" + totalNum);
                        mPopWindow.dismiss();//点击之后  popupwindow消失
                    }
                });
            }
        });
        // Moves back one question, but only when not already on the first; the mark icon is
        // refreshed for the target index before the index is decremented.
        tvLastQuestion.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentQuestion > 0) {
                    isSign(currentQuestion - 1);
                    currentQuestion = currentQuestion - 1;
                    curNum = curNum - 1;
                    tvNum.setText(curNum + "/" + totalNum);
                    questionType(questionsBean.getQuestions().get(currentQuestion));
                    adapter.setPbList(questionsBean.getQuestions().get(currentQuestion).getOptions());
                    adapter.setSelectItem(positionList.get(currentQuestion));
                    lvOption.setAdapter(adapter);
                    // The previous button turns grey on the first question and blue otherwise.
                    if (currentQuestion == 0) {
                        tvLastQuestion.setBackground(getResources().getDrawable(R.drawable.ash_fillet_shape));
                    } else {
                        tvLastQuestion.setBackground(getResources().getDrawable(R.drawable.blue_fillet_shape));
                    }
                }
            }
        });
        tvNextQuestion.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //当前正在执行的题
                if (!(currentQuestion + 1 >= totalNum - 1)) {
                    tvNextQuestion.setText("下一题");
                } else {
                    tvNextQuestion.setText("交  卷");// 当是最后一题时  点击事件为  交卷
                }
                // Any playing audio is stopped and released before the question changes, together
                // with the horn animation.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    CommonFunction.stopHornAnimation(animationDrawable);
                }
                // On the last index the tap submits through the confirm dialog instead of
                // advancing.
                if (currentQuestion >= totalNum - 1) {
                    submitAnswer(); //提交
                } else {
                    currentQuestion += 1;
                    curNum += 1;
                    tvNum.setText(curNum + "/" + totalNum);
                    questionType(questionsBean.getQuestions().get(currentQuestion));
                    adapter.setPbList(questionsBean.getQuestions().get(currentQuestion).getOptions());
                    adapter.setSelectItem(positionList.get(currentQuestion));
                    lvOption.setAdapter(adapter);
                    tvLastQuestion.setBackground(getResources().getDrawable(R.drawable.blue_fillet_shape));
                    adapter.setSelectItem(positionList.get(currentQuestion));
                    adapter.notifyDataSetChanged();
                }
                // Runs after a possible advance, so the mark icon matches the question now shown.
                isSign(currentQuestion);
            }
        });
        signLinear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the mark of the current question only; the grid popup reads signList
                // when it is next opened.
                if (signList.get(currentQuestion)) {//当前题目为标记状态  点击之后 取消标记  如果为未标记点击之后  变为已标记
                    Glide.with(OrganiztionExamActivity.this).load(R.drawable.not_sign_question).into(signImg);
                    signList.set(currentQuestion, false);
                } else {
                    Glide.with(OrganiztionExamActivity.this).load(R.drawable.sign_question).into(signImg);
                    signList.set(currentQuestion, true);
                }
            }
        });
    }

    private void initData() {
        // The listen icon starts hidden.
        imgRead.setVisibility(View.GONE);
        // GetQuestion delivers its result through the main-thread scheduler, so onNext runs after
        // this method returns and the lists created below already exist when it fills them.
        GetQuestion();
        answerList = new ArrayList<String>();
        positionList = new ArrayList<Integer>();
        signList = new ArrayList<Boolean>();
    }


    /**
     * Posts one answer with the current question number and pkId as the result id, showing a
     * progress dialog that is created once and reused. A response accepted by
     * HttpClientInterceptor is sent to the handler as message 2; a network failure re-enables the
     * next icon.
     */
    private void saveAnswer(final long questionId, final long optionId, long id, final int isCorrect) {
        RequestParams params = new RequestParams();
        params.put("questionId", questionId);
        params.put("optionId", optionId);
        params.put("curNum", curNum);
        params.put("examUserResultId", pkId);
        System.out.println("params:" + params.toString());
        FinalHttp.post(FinalApi.OrganiztionAnswer, params, new OKCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (answer_dialog == null) {
                    answer_dialog = CommProgressDialog.createDialog(OrganiztionExamActivity.this, R.drawable.frame);
                }
                answer_dialog.show();
            }

            @Override
            public void onSuccess(String body) {
                String response = new String(body);
                if (HttpClientInterceptor.interceptor(response, OrganiztionExamActivity.this, 1)) {
                    Message message = new Message();
                    message.what = 2;
                    message.obj = response;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                tvNext.setEnabled(true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (null != answer_dialog) answer_dialog.dismiss();
            }
        });
    }

    //跳转考试结果界面
    private void GoToResultActivity(long id) {
        Intent intent = null;
        intent = new Intent(OrganiztionExamActivity.this, OrganiztionExamResultActivity.class);
        intent.putExtra("Id", pkId);
        intent.putExtra("Time", examTime - (minute * 60 + second));
        startActivity(intent);
        finish();
    }



    /**
     * Posts an empty request, shows the "msg" text from the JSON reply and closes this screen; a
     * reply without "msg" is only logged and the screen stays.
     */
    private void TestAgain() {
        RequestParams params = new RequestParams();
        FinalHttp.post(FinalApi.TestAgain, params, new OKCallBack<String>() {

            @Override
            public void onSuccess(String body) {
                String response = new String(body);
                try {
                    JSONObject object = new JSONObject(response);
                    String msg = object.getString("msg");
                    Toast.makeText(OrganiztionExamActivity.this, msg, Toast.LENGTH_SHORT).show();
                    toFinish();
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

    /**
     * Dismisses the result dialog if it exists, then finishes the activity.
     */
    private void toFinish() {
        if (dialog_result != null) dialog_result.dismiss();
        finish();
    }

    TextView tvMark;
    ImageView imgCertificate;

    /**
     * Streams speech for the given text from a remote address with the text URL-encoded as a query
     * value. MediaPlayer.create returns null when the player cannot be prepared, in which case
     * nothing plays and the horn animation is not started.
     */
    private void startPlayer(String str) {
        mediaPlayer = MediaPlayer.create(this, Uri.parse("http://dict.youdao.com/dictvoice?audio=" + Uri.encode(str)));
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.start();
        CommonFunction.startHornAnimation(animationDrawable);
        // On completion the player is only stopped, not released; the mediaPlayer field still
        // holds it, so the next tap on the icon finds a stopped player and starts a new one.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.stop();
                CommonFunction.stopHornAnimation(animationDrawable);
            }
        });
        // Reads the field rather than mp, releasing the player stored in mediaPlayer.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mediaPlayer.release();
                mediaPlayer = null;
                CommonFunction.stopHornAnimation(animationDrawable);
                // Handled here: the released player gets no completion call.
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Listen icon: a tap while playing stops the audio and the animation; otherwise it
            // starts playback of the first pbList entry's question text. Empty text only shows a
            // toast.
            case R.id.imgRead:
                if (!pbList.get(0).getQuestion().trim().equals("")) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {//正在播放
                            mediaPlayer.stop();
                            mediaPlayer = null;
                            CommonFunction.stopHornAnimation(animationDrawable);
                        } else {
                            startPlayer(pbList.get(0).getQuestion());
                        }
                    } else {
                        startPlayer(pbList.get(0).getQuestion());
                    }
                } else {
                    Toast.makeText(this, "题目为空", Toast.LENGTH_LONG).show();
                }
                break;
            // On the result view: a passed exam opens the certificate list; otherwise a new
            // ExamActivity is opened with level as its "type".
            case R.id.imgTest_Again:
                if (exam_result) {
                    startActivity(new Intent(OrganiztionExamActivity.this, CertificateList.class));
                } else {
                    Intent intent = new Intent(this, ExamActivity.class);
                    intent.putExtra("type", level);
                    startActivity(intent);
                }

                break;

            case R.id.imgTest_Return:
                toFinish();
                break;
            // Next icon: does nothing until questions are loaded or while the current question has
            // no picked option, so it never skips an unanswered question.
            case R.id.tvNext: {
                if (totalNum == 0) {
                    return;
                }
                if (positionList.get(currentQuestion) == -1) {
                    return;
                }
                // On the last question the answers go through the confirm dialog.
                if (currentQuestion >= totalNum - 1) {
                    submitAnswer();
                    return;
                }
                // Advances the index first, so the question text, options and saved selection
                // below all come from the new question.
                currentQuestion++;
                questionType(questionsBean.getQuestions().get(currentQuestion));
                adapter.setPbList(questionsBean.getQuestions().get(currentQuestion).getOptions());
                adapter.setSelectItem(positionList.get(currentQuestion));
                lvOption.setAdapter(adapter);
                long question_id = questionsBean.getQuestions().get(currentQuestion).getId();
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    CommonFunction.stopHornAnimation(animationDrawable);
                }
                curNum++;
                tvNum.setText(curNum + "/" + totalNum);
                adapter.setSelectItem(positionList.get(currentQuestion));
                adapter.notifyDataSetChanged();

            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Records the tapped option for the current question. Example: question id 42 and option
        // value "B" store "42_B" in answerList, the tapped row index in positionList and the
        // option id in optionId.
        optionId = questions.get(currentQuestion).getOptions().get(position).getId();
        answer = questions.get(currentQuestion).getOptions().get(position).getValue();
        answerList.set(currentQuestion, questions.get(currentQuestion).getId() + "_" + answer);
        positionList.set(currentQuestion, position);
        adapter.setSelectItem(position);
        // Invalidating the data set redraws every row so only the new selection is highlighted.
        adapter.notifyDataSetInvalidated();
    }

    //开启定时器
    private void StartTimer() {
        tvTime.setText(minute + ":" + second);
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so it only posts a message and leaves
                // the view update to the handler.
                Message msg = new Message();
                msg.what = 6;
                handler.sendMessage(msg);
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Asks before leaving; confirming submits all current answers, unanswered ones included, and
     * the result screen then replaces this one.
     */
    private void showIsLeave() {
        new MyDialog(this).setTitle("提示").setMessage("确定离开当前考试吗?离开之后再次进入会重考！").setNegativeButton("取消", new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setPositiveButton("确定", new OnClickListener() {
            @Override
            public void onClick(View v) {//提交所有答案
                submitAnswer(answerList);
            }
        }).setCancelable(false).builder().show();
    }

    /**
     * Same confirm-then-submit flow as showIsLeave, with a hand-in message.
     */
    private void showIsSub() {
        new MyDialog(this).setTitle("提示").setMessage("确定交卷吗?交卷后会直接结算成绩！").setNegativeButton("取消", new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setPositiveButton("确定", new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAnswer(answerList);
            }
        }).setCancelable(false).builder().show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {//重写监听返回键事件
        // The Back release is not passed to super and false is returned, so Back never closes
        // the screen directly. Leaving goes through the confirm dialog, which submits the answers.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            showIsLeave();
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {//在该Activity当中重写Destroy时停止计时
        // Stops the timer first so no more ticks are posted to the handler after the activity is
        // gone, then frees the SoundPool.
        stopTimer();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onDestroy();
    }

    /**
     * Cancels both the Timer and its task and clears the fields; safe to call when neither was
     * started.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private void GetQuestion() {
        // Loads the exam on an IO thread and handles the result on the main thread. onSubscribe
        // shows a non-cancelable loading dialog that onComplete or onError dismisses.
        HttpUtils.getInstance().api.getOrganiztionExamQuestions()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrganiztionExamBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (load_dialog == null) {
                            load_dialog = CommProgressDialog.createDialog(OrganiztionExamActivity.this, R.drawable.frame);
                        }
                        load_dialog.setMessage("加载中...");
                        load_dialog.setCancelable(false);
                        load_dialog.show();
                    }

                    @Override
                    public void onNext(OrganiztionExamBean organiztionExamBean) {
                        // examTime is in seconds; only the whole minutes are used as the start
                        // value. Example: 5400 gives 90:00, while 90 gives 1:00, dropping the
                        // remaining 30 seconds.
                        examTime = organiztionExamBean.getData().getExamTime();
                        // Starts the countdown only if no task exists yet, so a second emission
                        // does not start a second timer.
                        if (timerTask == null) {
                            minute = examTime / 60;
                            second = 0;
                            StartTimer();
                        }
                        totalNum = organiztionExamBean.getData().getTotalQuestionNum();
                        examUserResultId = organiztionExamBean.getData().getExamUserResultId();
                        tvNum.setText(curNum + "/" + totalNum);
                        questionsBean = organiztionExamBean.getData();
                        questions = questionsBean.getQuestions();
                        // Seeds one entry per question in each list: "id_0", -1 and false, the
                        // values the other methods treat as unanswered and unmarked.
                        for (int i = 0; i < questions.size(); i++) {
                            answerList.add(questions.get(i).getId() + "_0");
                            positionList.add(-1);
                            signList.add(false);
                        }
                        int size = answerList.size();
                        // This local is the single question at currentQuestion (0 on first load);
                        // the field of the same name is reached through
                        // OrganiztionExamActivity.this.
                        OrganiztionExamBean.DataBean.QuestionsBean questionsBean = OrganiztionExamActivity.this.questionsBean.getQuestions().get(currentQuestion);
                        //根据题目类型  呈现出来相对应的数据
                        questionType(questionsBean);
                        tvNext.setEnabled(true);
                        options = questionsBean.getOptions();
                        // The adapter is created only here, so the navigation handlers that call
                        // it depend on this load having succeeded.
                        adapter = new OrganiztionExamAdapter(OrganiztionExamActivity.this);
                        adapter.setPbList(options);
                        lvOption.setAdapter(adapter);
                        lvOption.setEnabled(true);
                        // Makes the exam area visible only after the first question and its
                        // options are bound.
                        relative.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (load_dialog != null) load_dialog.dismiss();
                        Toast.makeText(OrganiztionExamActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        if (load_dialog != null) load_dialog.dismiss();
                    }
                });
    }

    /**
     * Type 9 questions show their reading material with the red type label appended and the plain
     * title below; all other types hide the material and append the label to the title.
     * Html.fromHtml renders the font tag as colored text.
     */
    public void questionType(OrganiztionExamBean.DataBean.QuestionsBean questionsBean) {
        String title = questionsBean.getTitle();
        if (questionsBean.getType() == 9) {
            String readingContent = questionsBean.getReadingContent();
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(Html.fromHtml(readingContent + "<font color=\'#ff0000\'>【" + questionsBean.getQuestionTypeName() + "】</font>"));
            tvQuestion.setText(title);
        } else {
            tvContent.setVisibility(View.GONE);
            tvQuestion.setText(Html.fromHtml(title + "<font color=\'#ff0000\'>【" + questionsBean.getQuestionTypeName() + "】</font>"));
        }

    }

    /**
     * Joins the entries with commas and drops the trailing one, for example ["42_B", "43_0"]
     * becomes "42_B,43_0", and an empty list gives "". The elapsed time is examTime minus the
     * remaining seconds.
     */
    public void submitAnswer(List answerList) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < answerList.size(); i++) {
            sb.append(answerList.get(i) + ",");
        }
        // 去掉末尾的逗号
        String answer = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
        int time = examTime - (minute * 60 + second);
        RequestParams params = new RequestParams();
        params.put("finishTime", time);
        params.put("examUserResultId", examUserResultId);
        params.put("answers", answer);
        FinalHttp.post(FinalApi.OrganiztionSubmit, params, new OKCallBack<String>() {
            @Override
            public void onSuccess(String body) {
                try {
                    String response = new String(body);
                    JSONObject jsonObject = new JSONObject(response);
                    // The reply's "data" is the result id passed to the result screen under "id";
                    // a reply without an integer "data" shows the submit-failed toast and keeps
                    // this screen open.
                    int data = jsonObject.getInt("data");
                    Intent intent = new Intent(OrganiztionExamActivity.this, OrganiztionExamResultActivity.class);
                    intent.putExtra("id", data);
                    startActivity(intent);
                    toFinish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(OrganiztionExamActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Toast.makeText(OrganiztionExamActivity.this, "提交失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Changes the alpha of the whole activity window: 0.6 while the question grid popup is open
     * and 1 after it closes.
     */
    private void setWindows(boolean statu) {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (statu) {
            layoutParams.alpha = 0.6f;
        } else {
            layoutParams.alpha = 1f;
        }
        window.setAttributes(layoutParams);
    }

    /**
     * Counts entries whose last character is "0" as unanswered, for example "43_0", and shows that
     * count in the confirm dialog. Only the positive button submits; cancelling leaves the exam
     * running.
     */
    public void submitAnswer() {
        int a = 0;
        for (int i = 0; i < answerList.size(); i++) {
            String s = answerList.get(i).substring(answerList.get(i).length() - 1, answerList.get(i).length());
            if (s.contains("0")) {
                a++;
            }
        }
        String msg = a > 0 ? "您当前有" + a + "道题未答，确定交卷嘛！" : "确定交卷嘛！";
        new MyDialog(this).setTitle("提示").setMessage(msg).setNegativeButton("取消", new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setPositiveButton("确定", new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAnswer(answerList);
            }
        }).setCancelable(false).builder().show();
    }

    /**
     * Shows the marked or unmarked icon for the question at this index, reading signList.
     */
    public void isSign(int position) {
        if (signList.get(position)) {
            Glide.with(this).load(R.drawable.sign_question).into(signImg);
        } else {
            Glide.with(this).load(R.drawable.not_sign_question).into(signImg);
        }
    }
}
