/*
 * Shows a practice set of questions for the level passed in the intent. The user can move between
 * questions, pick one option per question, flag questions and submit all answers at once.
 * GetQuestion loads the set through an Rx call, and its onNext sizes three parallel lists
 * (answerList, positionList and signList) with one slot per question. Every navigation and option
 * handler then reads and writes those lists by the index currentQuestion, and re-renders the
 * screen through questionType and the option adapter. Submitting goes through submitAnswer(), a
 * confirm dialog, submitAnswer(List) and saveResult, which opens PracticeResult with the id the
 * server returns and finishes this screen.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.graphics.Color;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dranorio.R;
import com.dranorio.adapter.PreheatAdapter;
import com.dranorio.adapter.QuestionDialogAdapter;
import com.dranorio.bean.PracticeQuestionBean;
import com.dranorio.bean.PreheatBean;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.customview.GridviewForScrollView;
import com.dranorio.customview.ListViewForScrollView;
import com.dranorio.customview.ios.MyDialog;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.okhttp.HttpUtils;
import com.dranorio.util.CommonFunction;
import com.dranorio.util.HttpClientInterceptor;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Practice  extends FinalActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Placeholder count until onNext replaces it with the server's total; the next-button and grid
     * logic treat totalNum - 1 as the index of the last question.
     */
    private int totalNum = 20;
    /**
     * One-based number shown in the title bar as "curNum/totalNum"; the navigation handlers keep
     * it equal to currentQuestion + 1.
     */
    private int curNum = 1;
    private int right_Num = 0;
    @ViewInject(id = R.id.ct)
    CustomTitleBar ct;
    @ViewInject(id = R.id.tvQuestion)
    TextView tvQuestion;
    @ViewInject(id = R.id.tvQuestionContent)
    TextView tvContent;
    @ViewInject(id = R.id.lvOption)
    ListViewForScrollView lvOption;
    @ViewInject(id = R.id.tvNext)
    ImageView tvNext;
    @ViewInject(id = R.id.tvAnalysis_Title)
    TextView tvAnalysis_Title;
    @ViewInject(id = R.id.tvAnalysis)
    TextView tvAnalysis;
    @ViewInject(id = R.id.tvTranslation_Title)
    TextView tvTranslation_Title;
    @ViewInject(id = R.id.tvTranslation)
    TextView tvTranslation;
    int source_wid, source_rid;
    /**
     * Zero stands for no history id: saveAnswer then leaves pkHistoryId out of the request, while
     * Level sends it as it is.
     */
    private long pkId = 0;
    /**
     * Option picked through the activity-level onItemClick; zero means none, and the tvNext branch
     * refuses to save until it changes.
     */
    private long optionId = 0;
    private String answer;
    List<PreheatBean> pbList = new ArrayList<>();
    @ViewInject(id = R.id.imgRead)
    ImageView imgRead;
    private AnimationDrawable animationDrawable;
    private MediaPlayer mediaPlayer;
    PreheatAdapter adapter;
    private String typeName;
    private ZLoadingDialog dialog;
    private SoundPool soundPool;
    private String translation;
    private Disposable disposable;

    /**
     * One entry per question in the form "questionId_optionValue"; untouched questions hold
     * "questionId_0", which submitAnswer() counts and which is sent unchanged on submission.
     */
    private ArrayList<String> answerList;
    private List<PracticeQuestionBean.DataBean.QuestionsBean> questions;
    /**
     * Zero-based index into questions and the three per-question lists; the handlers keep it
     * within 0..totalNum-1.
     */
    private int currentQuestion = 0;
    private RelativeLayout relative;
    private LinearLayout signLinear;
    private ImageView signImg;
    //查看列表
    private LinearLayout seeListLinear;
    private TextView tvLastQuestion;
    private TextView tvNextQuestion;
    private TextView tvcount;
    private int type;
    private int level;
    /**
     * Index of the chosen option row per question, -1 when none; it is passed to the adapter's
     * setSelectItem so the highlight comes back when the user returns to a question.
     */
    private List<Integer> positionList;
    /**
     * Flag state per question, toggled by signLinear and drawn by isSign.
     */
    private List<Boolean> signList;
    private PopupWindow mPopWindow;
    private GridviewForScrollView gsv;
    /**
     * Server-issued id for this attempt, received with the questions and sent back by saveResult.
     */
    private int examUserResultId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.practice);
        // initView must run first: it creates the three lists and finds the views that
        // GetQuestion's callback and the handlers in initClick rely on.
        initView();
        initData();
        initClick();

    }

    /*
        初始化组件
     */
    private void initView() {
        answerList = new ArrayList<>();
        signList = new ArrayList<>();
        positionList = new ArrayList<>();
        //底部组件
        tvLastQuestion = (TextView) findViewById(R.id.tv_last_question);
        tvNextQuestion = (TextView) findViewById(R.id.tv_next_question);
        seeListLinear = (LinearLayout) findViewById(R.id.see_list_linear);
        signLinear = (LinearLayout) findViewById(R.id.signlinear);
        relative = (RelativeLayout) findViewById(R.id.relative);
        signImg = (ImageView) findViewById(R.id.sign_img);
        // CommonFunction starts these horn frames around playback in startPlayer and stops them on
        // every stop path.
        animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.horn_animation);
        imgRead.setImageDrawable(animationDrawable);
        // Pool of at most two simultaneous streams on the system stream; the ids returned by load
        // are handles for later play calls, and the pool is released in onDestroy.
        soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        source_rid = soundPool.load(this, R.raw.right, 1);//获得音频id
        source_wid = soundPool.load(this, R.raw.wrong, 1);
        lvOption.setOnItemClickListener(this);
        imgRead.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        // The left title button goes through the same submit confirmation as the back key rather
        // than leaving directly.
        ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                submitAnswer();
            }

            @Override
            public void onRightClick() {

            }
        });
    }

    private void initData() {
        adapter = new PreheatAdapter(this);
        // getExtras returns null when the starting intent carries no extras, so this line requires
        // the caller to pass a "Level" int.
        level = getIntent().getExtras().getInt("Level");
        GetQuestion(level);

    }

    private void initClick() {

        //查看列表的监听事件
        seeListLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh grid and popup from the current lists, so the grid shows
                // the latest answers, flags and position.
                final View inflate = LayoutInflater.from(Practice.this).inflate(R.layout.question_list_dialog_layout, null);
                gsv = (GridviewForScrollView) inflate.findViewById(R.id.gsv);
                tvcount = (TextView) inflate.findViewById(R.id.tv_count);
                tvcount.setText(curNum + "/" + totalNum);//设置状态
                QuestionDialogAdapter adapter = new QuestionDialogAdapter(Practice.this);// 设置adapter
                adapter.setList(answerList);
                adapter.setSignList(signList);
                adapter.setCurrentQuestion(currentQuestion);
                gsv.setAdapter(adapter);
                /*********************创建PopupWindow对象***************************/
                mPopWindow = new PopupWindow(inflate, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
                mPopWindow.setContentView(inflate);
                // Slides from one parent height below to its resting place, so the popup rises
                // from the bottom over 200 ms.
                TranslateAnimation mHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 1.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
                mHiddenAction.setInterpolator(new AccelerateInterpolator());
                mHiddenAction.setDuration(200);
                mPopWindow.setOutsideTouchable(true); // 点击外部以及返回键隐藏dialog
                // A non-null background is what lets the outside-touch dismissal set just above
                // take effect on older Android releases.
                mPopWindow.setBackgroundDrawable(new BitmapDrawable());
                inflate.startAnimation(mHiddenAction); // 执行动画
                mPopWindow.showAtLocation(inflate, Gravity.BOTTOM, 0, 0);
                // The dismiss listener below restores full opacity however the popup closes,
                // whether by outside touch, back key or a grid tap.
                setWindows(true); // 设置背景半透明
                mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setWindows(false); // 设置背景正常
                    }
                });
                gsv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Jumping repeats the steps the previous and next buttons perform: render
                        // the question, its flag, the previous-button shade, the next-button label
                        // and the counter. Example: tapping the last of 20 cells gives position
                        // 19, which equals totalNum - 1, so the next button shows the submit
                        // label.
                        questionType(questions.get(position));
                        isSign(position);
                        if (position <= 0) {
                            tvLastQuestion.setBackground(getResources().getDrawable(R.drawable.ash_fillet_shape));
                        } else {
                            tvLastQuestion.setBackground(getResources().getDrawable(R.drawable.blue_fillet_shape));
                        }
                        curNum = position + 1;
                        currentQuestion = position;
                        if (currentQuestion == totalNum-1) {
                            tvNextQuestion.setText("交  卷");
                        } else {
                            tvNextQuestion.setText("下一题");
                        }
                        // Practice.this.adapter is needed because the grid's local variable named
                        // adapter, declared above, shadows the field here.
                        Practice.this.adapter.setPbList(questions.get(position).getOptions());
                        lvOption.setAdapter(Practice.this.adapter);
                        // Restores the saved row for this question, or -1 so nothing is
                        // highlighted.
                        Practice.this.adapter.setSelectItem(positionList.get(currentQuestion));
                        Practice.this.adapter.notifyDataSetChanged();

                        ct.setRight_button_text(curNum + "/" + totalNum);
                        mPopWindow.dismiss();

                    }
                });

            }
        });
//        上一题
        tvLastQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first question the tap does nothing; that button is greyed there.
                if (currentQuestion > 0) {
                    tvNextQuestion.setText("下一题");
                    // The flag icon is drawn for the target index before currentQuestion moves to
                    // it.
                    isSign(currentQuestion - 1);
                    currentQuestion = currentQuestion - 1;
                    curNum = curNum - 1;
                    ct.setRight_button_text(curNum + "/" + totalNum);

                    // The two branches differ only in the button shade: grey once the first
                    // question is reached, blue otherwise.
                    if (currentQuestion == 0) {

                        questionType(questions.get(currentQuestion));
                        adapter.setPbList(questions.get(currentQuestion).getOptions());
                        adapter.setSelectItem(positionList.get(currentQuestion));
                        lvOption.setAdapter(adapter);
                        tvLastQuestion.setBackground(getResources().getDrawable(R.drawable.ash_fillet_shape));
                    } else {

                        questionType(questions.get(currentQuestion));
                        adapter.setPbList(questions.get(currentQuestion).getOptions());
                        adapter.setSelectItem(positionList.get(currentQuestion));
                        lvOption.setAdapter(adapter);
                        tvLastQuestion.setBackground(getResources().getDrawable(R.drawable.blue_fillet_shape));
                    }
                }
            }


        });
//        点击下一题：先判断是不是交卷，是就进入交卷环节。
        tvNextQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is decided from the index before it moves. With 20 questions, a tap on
                // index 18 moves to 19 and already shows the submit text, and a later tap on index
                // 19 submits.
                if (currentQuestion + 1 >= totalNum-1) {
                    tvNextQuestion.setText("交  卷");

                } else {
                    tvNextQuestion.setText("下一题");
                }
                // Any audio is stopped and released before the question changes, and the horn
                // animation is reset.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    CommonFunction.stopHornAnimation(animationDrawable);
                }
                // On the last index the tap opens the submit confirmation instead of advancing.
                if (currentQuestion >= totalNum-1) {
                    submitAnswer();

                } else {
                    currentQuestion = currentQuestion + 1;
                    curNum = curNum + 1;
                    ct.setRight_button_text(curNum + "/" + totalNum);

                    questionType(questions.get(currentQuestion));
                    adapter.setPbList(questions.get(currentQuestion).getOptions());
                    adapter.setSelectItem(positionList.get(currentQuestion));
                    lvOption.setAdapter(adapter);
                    tvLastQuestion.setBackground(getResources().getDrawable(R.drawable.blue_fillet_shape));
                    adapter.setSelectItem(positionList.get(currentQuestion));
                    adapter.notifyDataSetChanged();
                }
                // Runs on both branches, refreshing the flag icon for whichever index is now
                // shown.
                isSign(currentQuestion);
            }
        });
//        标签
        signLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the current question's slot is toggled, and Glide swaps the icon at once.
                if (signList.get(currentQuestion)) {
                    Glide.with(Practice.this).load(R.drawable.not_sign_question).into(signImg);
                    signList.set(currentQuestion, false);
                } else {
                    Glide.with(Practice.this).load(R.drawable.sign_question).into(signImg);
                    signList.set(currentQuestion, true);
                }
            }
        });

        //添加答案框内容
        lvOption.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an option records it in three places: answerList for submission,
                // positionList for the highlight, and the adapter for the redraw. Example: option
                // value "B" on question id 12 stores "12_B", replacing the placeholder "12_0".
                answer = questions.get(currentQuestion).getOptions().get(position).getValue();
                answerList.set(currentQuestion, questions.get(currentQuestion).getId() + "_" + answer);
                //当前的position值
                positionList.set(currentQuestion, position);
                adapter.setSelectItem(position);
                adapter.notifyDataSetInvalidated();
            }
        });


    }


    /**
     * 获取问题
     *
     * @param level
     */
    private void GetQuestion(int level) {

        // The request runs on the io scheduler and delivers on the main thread, so onNext may
        // touch views; the subscription is kept so onDestroy can cancel it.
        HttpUtils.getInstance().api.getPracticeQuestions(level).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PracticeQuestionBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(PracticeQuestionBean practiceQuestionBean) {

                        relative.setVisibility(View.VISIBLE);
                        examUserResultId = practiceQuestionBean.getData().getExamUserResultId();

                        // The counter uses the server total directly; totalNum is updated from the
                        // same value three lines later.
                        ct.setRight_button_text(curNum + "/" + practiceQuestionBean.getData().getTotalQuestionNum());
                        ct.setRight_button_textColor(0xFFFFFFFF);
                        questions = practiceQuestionBean.getData().getQuestions();
                        totalNum = practiceQuestionBean.getData().getTotalQuestionNum();

                        // Every index up to totalNum is read from questions, so the server must
                        // return at least getTotalQuestionNum questions or questions.get throws.
                        // Each question starts with a placeholder answer, position -1 and no flag.
                        for (int i = 0; i < totalNum; i++) {

                            answerList.add(questions.get(i).getId() + "_0");
                            //当前的position值
                            positionList.add(-1);
                            signList.add(false);
                        }
                        // Shows the play button and hides the analysis, translation and tvNext
                        // views, so only the paged flow is visible.
                        imgRead.setVisibility(View.VISIBLE);
                        tvAnalysis_Title.setVisibility(View.GONE);
                        tvAnalysis.setVisibility(View.GONE);
                        tvTranslation.setVisibility(View.GONE);
                        tvTranslation_Title.setVisibility(View.GONE);
                        tvNext.setVisibility(View.GONE);
                        // currentQuestion is 0 on the first load, so the first question is shown.
                        final PracticeQuestionBean.DataBean.QuestionsBean bean = questions.get(currentQuestion);
                        questionType(bean);
                        final List<PracticeQuestionBean.DataBean.QuestionsBean.OptionsBean> options = bean.getOptions();
                        //题目选项
                        adapter.setPbList(options);
                        lvOption.setAdapter(adapter);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 保持每一题的答案
     */
    private void saveAnswer(long questionId, long optionId, long pkHistoryId, int curNum) {
        // On a success that HttpClientInterceptor accepts, the raw body goes to handler as message
        // 2, which processes it on the main thread where the handler was created.
        RequestParams params = new RequestParams();
        params.put("questionId", questionId);
        params.put("optionId", optionId);
        params.put("curNum", curNum);
        // A pkHistoryId of zero means none, so the parameter is left out.
        if (pkHistoryId != 0) {
            params.put("pkHistoryId", pkHistoryId);
        }
        FinalHttp.post(FinalApi.PracticeAnswer, params, new OKCallBack<String>() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onSuccess(String response) {
                final String res = new String(response);
                if (HttpClientInterceptor.interceptor(res, Practice.this, 1)) {
                    Message message = new Message();
                    message.what = 2;
                    message.obj = res;
                    handler.sendMessage(message);
                }
            }
        });
    }


    //    记录级别
    private void Level() {
        // Posts the level and pkId; an accepted reply goes to handler as message 3, which shows
        // the server's msg text as a toast.
        RequestParams params = new RequestParams();
        params.put("level", level);
        params.put("pkHistoryId", pkId);
        FinalHttp.post(FinalApi.PracticeLevel, params, new OKCallBack<String>() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onSuccess(String response) {
                final String res = new String(response);
                if (HttpClientInterceptor.interceptor(res, Practice.this, 1)) {
                    Message message = new Message();
                    message.what = 3;
                    message.obj = res;
                    handler.sendMessage(message);
                }
            }
        });
    }


    /**
     * 播放指定路径的音乐
     *
     * @param urlPath
     */
    private void startPlayer(String urlPath) {

        // The question title is URL-encoded and appended as the audio query of a remote voice URL,
        // so the spoken audio follows the title text. MediaPlayer.create prepares synchronously
        // and returns null on failure, hence the check below.
        this.mediaPlayer = MediaPlayer.create(Practice.this, Uri.parse("http://dict.youdao.com/dictvoice?audio=" + Uri.encode(urlPath)));    //重新设置要播放的音频
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.start();
        CommonFunction.startHornAnimation(animationDrawable);
        // On completion the player is stopped but kept. The next imgRead tap finds it not playing
        // and calls startPlayer, which creates a new player.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.stop();
                CommonFunction.stopHornAnimation(animationDrawable);
            }
        });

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
    public void onClick(View v) {
        switch (v.getId()
                ) {
            case R.id.imgRead://点击播放音乐
                // A tap while audio is playing stops it; a tap with a stopped or absent player
                // starts the current title's audio afresh.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer = null;
                        CommonFunction.stopHornAnimation(animationDrawable);
                    } else {
                        startPlayer(questions.get(currentQuestion).getTitle());
                    }
                } else {
                    startPlayer(questions.get(currentQuestion).getTitle());
                }
                break;

            case R.id.tvNext://点击下一题

                // Saving on this path needs an option chosen through onItemClick below; otherwise
                // a toast asks the user to pick one.
                if (optionId != 0) {

                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        CommonFunction.stopHornAnimation(animationDrawable);
                    }
                    saveAnswer(pbList.get(0).getQuestionId(), optionId, pkId, curNum);
                } else {
                    Toast.makeText(this, "请选择选项", Toast.LENGTH_SHORT).show();
                }


                break;

            default:
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Takes the option id from pbList by row, then disables the list, so only one choice is
        // possible here; handler message 2 resets optionId to 0 afterwards.
        optionId = pbList.get(position).getOption_Id();
        adapter.setSelectItem(position);
        adapter.notifyDataSetInvalidated();
        lvOption.setEnabled(false);
    }

    /**
     * 问题处理
     *
     * @param bean
     */
    public void questionType(PracticeQuestionBean.DataBean.QuestionsBean bean) {
//        不同的问题，出现的效果不一致
        tvQuestion.setText(bean.getTitle());
        // Type 9 shows the reading passage in tvContent with the red type tag after it and a plain
        // title. Other types hide the passage and append the tag to the title; Html.fromHtml
        // renders the font tag as red text.
        if (bean.getType() == 9) {
            String question = bean.getReadingContent();
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(Html.fromHtml(question + "<font color='#ff0000'>【" + bean.getQuestionTypeName() + "】</font>"));
            tvQuestion.setText(bean.getTitle());
        } else {
            tvContent.setVisibility(View.GONE);
            tvQuestion.setText(Html.fromHtml(bean.getTitle() + "<font color='#ff0000'>【" + bean.getQuestionTypeName() + "】</font>"));
        }

    }

    /**
     * Joins the answers with commas and drops the last comma. For example, ["12_B","13_0"] gives
     * "12_B,13_0", and an empty list (no questions loaded) sends "".
     */
    public void submitAnswer(List answerList) {
        StringBuffer answers = new StringBuffer();
        for (int i = 0; i < answerList.size(); i++) {
            answers.append(answerList.get(i) + ",");
        }
        saveResult(answers.length() > 0 ? answers.substring(0, answers.length() - 1) : "", examUserResultId);
    }

    /**
     * 保存练习最后的结果
     *
     * @param answerAndId
     * @param examUserResultId
     */
    public void saveResult(String answerAndId, int examUserResultId) {
        // On success the body must be JSON with a long "data", which is the result id passed to
        // GoToResultActivity. A parse error is only logged, leaving the user on this screen with
        // no message.
        RequestParams params = new RequestParams();
        params.put("answers", answerAndId);
        params.put("examUserResultId", examUserResultId);
        FinalHttp.post(FinalApi.savePracticeResult, params, new OKCallBack<String>() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // The user stays on the question screen and can submit again through the same
                // dialog.
                Toast.makeText(Practice.this, "提交失败，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) {
                JSONObject object = null;
                try {
                    object = new JSONObject(response);
                    long resultId = object.getLong("data");
                    GoToResultActivity(resultId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    private void GoToResultActivity(long resultId) {

        // The loading dialog is shown while the result screen opens, and onDestroy dismisses it
        // because finish below destroys this activity.
        dialog = new ZLoadingDialog(Practice.this);
        dialog.setLoadingBuilder(Z_TYPE.SINGLE_CIRCLE)//设置类型
                .setLoadingColor(Color.BLACK)//颜色
                .setHintText("Loading...")
                .show();

        Intent intent = new Intent(Practice.this, PracticeResult.class);
        intent.putExtra("Id", resultId);
        startActivity(intent);
        // Finishing removes the practice screen from the back stack, so back from the result
        // screen does not return here.
        finish();
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bool
     */
    private void setWindows(boolean bool) {
        // Changing alpha on the window attributes dims the whole activity window; 1f restores it.
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (bool) {
            params.alpha = 0.6f; // 设置成0.6
        } else {
            params.alpha = 1f;
        }
        window.setAttributes(params);
    }

    /**
     * 判断是否标记
     */
    public void isSign(int id) {
        // id is a question index and must be within signList, which onNext sizes to totalNum.
        if (signList.get(id)) {
            Glide.with(this).load(R.drawable.sign_question).into(signImg);
        } else {
            Glide.with(this).load(R.drawable.not_sign_question).into(signImg);
        }
    }

    public void submitAnswer() {

        // Counts placeholders by the last character of each entry: "12_0" counts, "12_B" does not.
        // Example: 3 untouched questions out of 20 give noChoose 3 and a message naming 3.
        int noChoose = 0;
        for (int i = 0; i < answerList.size(); i++) {
            String indexAnswer = answerList.get(i).substring(answerList.get(i).length() - 1, answerList.get(i).length());
            if (indexAnswer.contains("0")) {
                noChoose++;
                continue;
            }
        }
        String text;
        if (noChoose > 0) {
            text = "您当前有" + noChoose + "道题未答，确定交卷嘛！";
        } else {
            text = "确定交卷嘛！";
        }
        // The dialog decides: cancel leaves everything as it is, and confirm submits.
        submitDialog(text);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key release is intercepted and kept from super, so the usual back handling,
        // which acts on release, does not close the screen; the key press still goes through
        // super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            submitAnswer();
            return false;
        }

        return super.dispatchKeyEvent(event);
    }

    public void submitDialog(String message) {
        // setCancelable(false) lets only the buttons close the dialog; confirm sends every answer
        // entry, placeholders included.
        new MyDialog(this).setTitle("交卷")
                .setMessage(message)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAnswer(answerList);
            }
        }).setCancelable(false).builder().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dialog exists only after GoToResultActivity has run.
        if (dialog != null) {
            dialog.dismiss();
        }
        // Disposing cancels a pending question load, so onNext cannot touch views after the
        // activity is gone.
        if (disposable != null) {
            disposable.dispose();
        }
        soundPool.release();
    }

    /**
     * Created during field initialisation on the main thread, so it is bound to the main looper.
     * It receives replies from saveAnswer as message 2 and from Level as message 3.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String res = (String) msg.obj;
            switch (msg.what) {
                case 2:
                    try {
                        // The parse only checks that the body is valid JSON; a parse error skips
                        // the reset and the step forward.
                        JSONObject object = new JSONObject(res);
                        // Clears the chosen option and advances curNum. Past totalNum it opens the
                        // result screen with pkId and level; otherwise it requests questions again
                        // for the same level.
                        optionId = 0;
                        curNum = curNum + 1;
                        if (curNum > totalNum) {
                            Intent intent = new Intent(Practice.this, PracticeResult.class);
                            intent.putExtra("Id", pkId);
                            intent.putExtra("Level", level);
                            startActivity(intent);

                        } else {
                            GetQuestion(level);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        JSONObject object = new JSONObject(res);
                        // The toast shows the server's msg text.
                        boolean success = object.getBoolean("success");
                        String msg1 = object.getString("msg");
                        Toast.makeText(Practice.this, msg1, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
