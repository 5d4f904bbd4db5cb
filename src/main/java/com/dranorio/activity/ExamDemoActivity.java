/*
 * Runs a timed multiple-choice exam screen: it fetches the question set for the level passed in
 * the intent, shows one question at a time with its options, and submits the collected answers
 * before opening the result screen. Three parallel lists indexed by question position hold the
 * state that every handler shares: answerList with "questionId_value" strings, positionList with
 * the chosen option row (-1 for none) and signList with the mark flags. A Timer posts a tick each
 * second to a main-thread Handler, which counts down the static minute and second fields and
 * forces submission at zero. Navigation goes through the next and previous buttons, the grid popup
 * or the image next button, and each re-renders the question through questionType and re-binds the
 * option adapter. Every submission path reaches saveResult through submitAnswer(List), and
 * saveResult's success response supplies the id used to open the result screen.
 */
package com.dranorio.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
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
import com.dranorio.adapter.ExamDemoAdapter;
import com.dranorio.adapter.QuestionDialogAdapter;
import com.dranorio.bean.ExamActivityBean;
import com.dranorio.bean.PreheatBean;
import com.dranorio.customview.CommProgressDialog;
import com.dranorio.customview.GridviewForScrollView;
import com.dranorio.customview.ListViewForScrollView;
import com.dranorio.customview.ios.MyDialog;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.okhttp.HttpUtils;
import com.dranorio.util.BitmapCache;
import com.dranorio.util.CommonFunction;
import com.rey.material.app.BottomSheetDialog;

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

public class ExamDemoActivity extends FinalActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Player for the spoken question title. It is null when nothing has been started or after a
     * release, and the read and next handlers test this before stopping it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Holds the right and wrong sound clips loaded in initView; onDestroy releases it.
     */
    private SoundPool soundPool;
    private RelativeLayout relative;
    /**
     * Option list for the current question; its row clicks go to onItemClick on this activity.
     */
    @ViewInject(id = R.id.lvOption)
    ListViewForScrollView lvOption;
    @ViewInject(id = R.id.tvCurNum)
    TextView tvNum;
    @ViewInject(id = R.id.tvNext)
    ImageView tvNext;
    @ViewInject(id = R.id.imgRead)
    ImageView imgRead;
    @ViewInject(id = R.id.tvTime)
    TextView tvTime;
    /**
     * Sound ids returned by soundPool.load for the right and wrong clips.
     */
    int source_rid;
    int source_wid;
    ExamDemoAdapter adapter;
    Dialog dialog_result;
    /**
     * Question count from the server response. It stays 0 until a load succeeds, and the image
     * next button checks that before doing anything.
     */
    private int totalNum = 0;
    /**
     * One-based number shown in the counter; every navigation path keeps it equal to
     * currentQuestion + 1.
     */
    private int curNum = 1;
    private String answer;
    /**
     * Chooses where the retry button on the result view leads: the certificate list when true, a
     * fresh exam at the same level otherwise.
     */
    private boolean exam_result;
    TextView tvScore;
    ImageView imgCertificate;
    TextView tvSure;
    TextView tvRightNum;
    TextView tvMark;
    ImageView imgTest_Again;
    /**
     * Exam level read from the intent extra "type"; it is sent with the question request and
     * reused when the exam is restarted.
     */
    private int level;
    Timer timer;
    TimerTask timerTask;
    /**
     * Countdown state. Being static, the values are shared by all instances of this activity; the
     * first load in an instance resets them from the exam time before starting its timer.
     */
    static int second = -1, minute = -1;
    @ViewInject(id = R.id.tvReadContent)
    TextView tvContent;
    @ViewInject(id = R.id.tvQuestion)
    TextView tvQuestion;

    /**
     * Ids from the loaded exam, sent back in saveResult with the answers.
     */
    private int examUserResultId;
    private long examInfoId;
    private GridviewForScrollView gsv;
    private PopupWindow mPopWindow;
    private LinearLayout seeListLinear, signLinear;
    private TextView tvLastQuestion, tvNextQuestion;
    TextView tvcount;

    private String typeName;
    private ImageView imgCurrent, imgSubmit;
    ImageView goBackImg, signImg;
    private int type;
    private CommProgressDialog answer_dialog;
    private CommProgressDialog dialog;
    private List<ExamActivityBean.DataBean.QuestionsBean> questions;
    /**
     * Entry i is "questionId_value" for question i. onNext fills it with "_0" placeholders, which
     * submitAnswer() counts as unanswered.
     */
    private List<String> answerList;
    /**
     * Per-question mark flags, toggled by the sign button and shown by isSign and the grid popup.
     */
    private List<Boolean> signList;
    private ExamActivityBean.DataBean questionsBean;
    /**
     * Row index of the chosen option for each question, or -1; it restores the highlighted row
     * when a question is shown again.
     */
    private List<Integer> positionList;
    private long questionId, optionId;
    private BottomSheetDialog bottomSheetDialog;
    private List<ExamActivityBean.DataBean.QuestionsBean.OptionsBean> options;
    private CommProgressDialog load_dialog;
    private double pass_grade = 0, question_grade = 0;
    private long pkId = 0;
    /**
     * Zero-based index of the displayed question into questions, answerList, positionList and
     * signList.
     */
    private int currentQuestion = 0;
    List<PreheatBean> pbList = new ArrayList<>();
    private int examTime = 0;
    private ImageLoader mImageLoader;
    private AnimationDrawable animationDrawable;
    /**
     * Handles the once-per-second tick (what == 6) from the timer thread on the main thread, so
     * the countdown can update views. Each tick subtracts one second and rolls the minutes down,
     * e.g. 10:00 becomes 09:59. When both fields are already 0 it shows the time-out text, cancels
     * the timer and opens a dialog that cannot be cancelled; its button submits without the
     * unanswered-count confirmation.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String strTime = (String) msg.obj;
            if (msg.what == 6) {
                // Under a minute left, the minute part is the single digit 0, so a leading zero is
                // always prepended.
                if (minute == 0) {
                    if (second == 0) {
                        tvTime.setText("Time out !");
                        new AlertDialog.Builder(ExamDemoActivity.this).setTitle("提示").setCancelable(false).setMessage("考试时间结束，自动提交试卷").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                submitAnswer(answerList);
                            }
                        }).show();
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
                    // Minute boundary: 0 seconds wraps to 59 and one minute is taken, so this
                    // branch never needs a padded seconds field.
                    if (second == 0) {
                        second = 59;
                        minute--;
                        if (minute >= 10) {
                            tvTime.setText(minute + ":" + second);
                        } else {
                            tvTime.setText("0" + minute + ":" + second);
                        }
                    } else {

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
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because initView looks its views up and binds listeners to
        // them.
        setContentView(R.layout.exam_activity);
        initView();
        initData();
    }

    private void initView() {
        // The horn animation is shared with startPlayer and the navigation handlers, which start
        // and stop it together with the audio.
        animationDrawable = (AnimationDrawable) this.getResources().getDrawable(R.drawable.horn_animation);
        imgRead.setImageDrawable(animationDrawable);
        // At most two simultaneous streams, played on the system audio stream.
        soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        source_rid = soundPool.load(this, R.raw.right, 1);
        source_wid = soundPool.load(this, R.raw.wrong, 1);
        // Volley queue and bitmap cache backing mImageLoader.
        RequestQueue queue = Volley.newRequestQueue(this);
        mImageLoader = new ImageLoader(queue, new BitmapCache());
        lvOption.setOnItemClickListener(this);
        imgRead.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        // The result layout is inflated ahead of time; its retry and return buttons are routed to
        // onClick below.
        result_view = View.inflate(this, R.layout.exam_result, null);
        tvMark = (TextView) result_view.findViewById(R.id.tvTest_Mark);
        tvScore = (TextView) result_view.findViewById(R.id.tvTest_Score);
        tvSure = (TextView) result_view.findViewById(R.id.tvTest_Sure);
        tvRightNum = (TextView) result_view.findViewById(R.id.tvTest_RightNum);
        imgCertificate = (ImageView) result_view.findViewById(R.id.imgCertificate);
        imgTest_Again = (ImageView) result_view.findViewById(R.id.imgTest_Again);
        result_view.findViewById(R.id.imgTest_Again).setOnClickListener(this);
        result_view.findViewById(R.id.imgTest_Return).setOnClickListener(this);

        imgCurrent = (ImageView) findViewById(R.id.img_current);
        imgSubmit = (ImageView) findViewById(R.id.img_submit);

        tvLastQuestion = (TextView) findViewById(R.id.tv_last_question);
        tvNextQuestion = (TextView) findViewById(R.id.tv_next_question);

        relative = (RelativeLayout) findViewById(R.id.relative);

        goBackImg = (ImageView) findViewById(R.id.goback);

        seeListLinear = (LinearLayout) findViewById(R.id.see_list_linear);
        signLinear = (LinearLayout) findViewById(R.id.signlinear);
        signImg = (ImageView) findViewById(R.id.sign_img);

        // The submit image and the back arrow both open the confirmation dialog rather than
        // submitting directly.
        imgSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAnswer();
            }
        });
        goBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitAnswer();
            }
        });

        // Builds a fresh answer-sheet popup on each tap and feeds it the current answers, marks
        // and position, so the grid shows the state at that moment.
        seeListLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = LayoutInflater.from(ExamDemoActivity.this).inflate(R.layout.question_list_dialog_layout, null);
                gsv = (GridviewForScrollView) view.findViewById(R.id.gsv);
                tvcount = (TextView) view.findViewById(R.id.tv_count);
                tvcount.setText(curNum + "/" + totalNum);
                QuestionDialogAdapter adapter = new QuestionDialogAdapter(ExamDemoActivity.this);
                adapter.setList(answerList);
                adapter.setSignList(signList);
                adapter.setCurrentQuestion(currentQuestion);
                gsv.setAdapter(adapter);
                // Focusable popup. With outside touch enabled and a background drawable set, a tap
                // outside dismisses it, and the dismiss listener then restores the window alpha.
                mPopWindow = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, true);
                mPopWindow.setContentView(view);
                // Slides the content up from one parent height below to its resting place over 200
                // ms.
                TranslateAnimation ta = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                        TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                        TranslateAnimation.RELATIVE_TO_PARENT, 1f,
                        TranslateAnimation.RELATIVE_TO_PARENT, 0f);
                ta.setInterpolator(new AccelerateInterpolator());
                ta.setDuration(200);
                mPopWindow.setOutsideTouchable(true);
                mPopWindow.setBackgroundDrawable(new BitmapDrawable());
                view.startAnimation(ta);
                mPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                setWindows(true);

                mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setWindows(false);
                    }
                });
                gsv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The grid position is used directly as the question index, so the grid
                        // must list the questions in the same order as questionsBean.
                        questionType(questionsBean.getQuestions().get(position));
                        isSign(position);
                        // The previous button turns grey on the first question and blue elsewhere.
                        if (position <= 0) {
                            tvLastQuestion.setBackground(getResources().getDrawable(R.drawable.ash_fillet_shape));
                        } else {
                            tvLastQuestion.setBackground(getResources().getDrawable(R.drawable.blue_fillet_shape));
                        }
                        curNum = position + 1;
                        currentQuestion = position;
                        // On the last question the next button takes the submit label.
                        if (currentQuestion == totalNum-1){
                           tvNextQuestion.setText("交  卷");
                        }else {
                            tvNextQuestion.setText("下一题");
                        }
                        ExamDemoActivity.this.adapter.setPbList(questionsBean.getQuestions().get(position).getOptions());
                        lvOption.setAdapter(ExamDemoActivity.this.adapter);
                        // Re-highlights the option chosen earlier, or none for -1.
                        ExamDemoActivity.this.adapter.setSelectItem(positionList.get(currentQuestion));
                        ExamDemoActivity.this.adapter.notifyDataSetChanged();
                        tvNum.setText(curNum + "/" + totalNum);
                        mPopWindow.dismiss();
                    }
                });
            }
        });

        tvLastQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing on the first question. Both branches re-bind the same question and
                // differ only in the previous-button style, which turns grey once index 0 is
                // reached.
                if (currentQuestion > 0) {
                    tvNextQuestion.setText("下一题");
                    isSign(currentQuestion - 1);
                    currentQuestion = currentQuestion - 1;
                    curNum = curNum - 1;
                    tvNum.setText(curNum + "/" + totalNum);

                    if (currentQuestion == 0) {
                        questionType(questionsBean.getQuestions().get(currentQuestion));
                        adapter.setPbList(questionsBean.getQuestions().get(currentQuestion).getOptions());
                        adapter.setSelectItem(positionList.get(currentQuestion));
                        lvOption.setAdapter(adapter);
                        tvLastQuestion.setBackground(getResources().getDrawable(R.drawable.ash_fillet_shape));
                    } else {
                        questionType(questionsBean.getQuestions().get(currentQuestion));
                        adapter.setPbList(questionsBean.getQuestions().get(currentQuestion).getOptions());
                        adapter.setSelectItem(positionList.get(currentQuestion));
                        lvOption.setAdapter(adapter);
                        tvLastQuestion.setBackground(getResources().getDrawable(R.drawable.blue_fillet_shape));
                    }
                }
            }
        });

        tvNextQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label is set for the index the tap moves to. With 5 questions, a tap on
                // index 3 moves to 4, and since 3 + 1 >= 4 the button shows the submit label.
                if (currentQuestion + 1 >= totalNum-1){
                    tvNextQuestion.setText("交  卷");
                }else {
                    tvNextQuestion.setText("下一题");
                }
                // Playing audio is stopped and released before moving on, so the previous title
                // does not keep playing.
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
                    tvNum.setText(curNum + "/" + totalNum);
                    questionType(questionsBean.getQuestions().get(currentQuestion));
                    adapter.setPbList(questionsBean.getQuestions().get(currentQuestion).getOptions());
                    adapter.setSelectItem(positionList.get(currentQuestion));
                    lvOption.setAdapter(adapter);
                    tvLastQuestion.setBackground(getResources().getDrawable(R.drawable.blue_fillet_shape));
                    adapter.setSelectItem(positionList.get(currentQuestion));
                    adapter.notifyDataSetChanged();
                }
                // Refreshes the mark icon for whichever question is now shown.
                isSign(currentQuestion);
            }
        });

        signLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the mark for the current question and swaps the icon to match.
                if (signList.get(currentQuestion)) {
                    Glide.with(ExamDemoActivity.this).load(R.drawable.not_sign_question).into(signImg);
                    signList.set(currentQuestion, false);
                } else {
                    Glide.with(ExamDemoActivity.this).load(R.drawable.sign_question).into(signImg);
                    signList.set(currentQuestion, true);
                }
            }
        });
    }

    private void initData() {
        // Extras are read without a null check, so the activity must be started with an intent
        // carrying the int "type".
        Bundle extras = getIntent().getExtras();
        level = extras.getInt("type");
        // The request is sent before the lists below are created. Its onNext is delivered through
        // the main-thread looper after onCreate returns, so the lists exist by then.
        GetQuestion(level);
        answerList = new ArrayList<>();
        positionList = new ArrayList<>();
        signList = new ArrayList<>();
    }

    /**
     * Fetches the questions for the level on an io thread and handles the result on the main
     * thread, where views can be updated.
     */
    private void GetQuestion(int level) {
        HttpUtils.getInstance().api.getAllQuestions(level)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ExamActivityBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The progress dialog is created once and reused. It cannot be cancelled
                        // and is closed in onComplete or onError.
                        if (load_dialog == null) {
                            load_dialog = CommProgressDialog.createDialog(ExamDemoActivity.this, R.drawable.frame);
                        }
                        load_dialog.setMessage("加载中...");
                        load_dialog.setCancelable(false);
                        load_dialog.show();
                    }

                    @Override
                    public void onNext(ExamActivityBean value) {
                        examTime = value.getData().getExamTime();
                        // Starts the countdown only once per activity. examTime is in seconds, so
                        // 1800 gives 30:00; integer division drops a partial minute, e.g. 90 gives
                        // 1:00.
                        if (timerTask == null) {
                            minute = examTime / 60;
                            second = 0;
                            StartTimer();
                        }
                        totalNum = value.getData().getTotalQuestionNum();
                        examUserResultId = value.getData().getExamUserResultId();
                        examInfoId = value.getData().getExamInfoId();
                        tvNum.setText(curNum + "/" + totalNum);
                        questionsBean = value.getData();
                        questions = questionsBean.getQuestions();
                        // Assumes the questions list holds at least totalNum entries. Each
                        // question starts with a "_0" placeholder answer, no chosen row and no
                        // mark.
                        for (int i = 0; i < totalNum; i++) {
                            answerList.add(questions.get(i).getId()+"_0");
                            positionList.add(-1);
                            signList.add(false);
                        }
                        // currentQuestion is still 0 here, so the first question is shown.
                        ExamActivityBean.DataBean.QuestionsBean bean = questionsBean.getQuestions().get(currentQuestion);
                        questionType(bean);
                        tvNext.setEnabled(true);
                        options = bean.getOptions();
                        // The adapter is created only here; the navigation handlers rely on it
                        // being set.
                        adapter = new ExamDemoAdapter(ExamDemoActivity.this);
                        adapter.setPbList(options);
                        lvOption.setAdapter(adapter);
                        lvOption.setEnabled(true);
                        relative.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (load_dialog != null) load_dialog.dismiss();
                        Toast.makeText(ExamDemoActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        if (load_dialog != null) {
                            load_dialog.dismiss();
                        }
                    }
                });
    }

    View result_view;

    /**
     * Opens the result screen with the id returned by the server and closes this exam, so back
     * does not return to it.
     */
    private void GoToResultActivity(long Id) {
        Intent intent = new Intent(ExamDemoActivity.this, ExamResult.class);
        intent.putExtra("Id", Id);
        startActivity(intent);
        finish();
    }

    private void toFinish() {
        if (dialog_result != null) {
            dialog_result.dismiss();
        }
        finish();
    }

    /**
     * Starts a new player for the given text and runs the horn animation while the audio plays.
     */
    private void startPlayer(String audio) {
        // The question title is encoded into the query string and played from the network.
        mediaPlayer = MediaPlayer.create(ExamDemoActivity.this, Uri.parse("http://dict.youdao.com/dictvoice?audio=" + Uri.encode(audio)));
        // create returns null when the source cannot be prepared; then nothing plays and the
        // animation is not started.
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.start();
        CommonFunction.startHornAnimation(animationDrawable);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The stopped player is kept, so the read button finds it not playing and starts a
                // new one.
                mp.stop();
                CommonFunction.stopHornAnimation(animationDrawable);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Handled here: the released player gets no completion call, and the next tap
                // starts a new one.
                mediaPlayer.release();
                mediaPlayer = null;
                CommonFunction.stopHornAnimation(animationDrawable);
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgRead:
                // The read button speaks the current title unless it is blank; a second tap while
                // it plays stops it.
                if (!questionsBean.getQuestions().get(currentQuestion).getTitle().trim().equals("")) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                            mediaPlayer = null;
                            CommonFunction.stopHornAnimation(animationDrawable);
                        } else {
                            startPlayer(questionsBean.getQuestions().get(currentQuestion).getTitle());
                        }
                    } else {
                        startPlayer(questionsBean.getQuestions().get(currentQuestion).getTitle());
                    }

                } else {
                    Toast.makeText(this, "题目为空", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tvNext:
                // The image next button only advances once questions are loaded and an option has
                // been chosen for the current one.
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
                currentQuestion = currentQuestion + 1;
                questionType(questionsBean.getQuestions().get(currentQuestion));
                adapter.setPbList(questionsBean.getQuestions().get(currentQuestion).getOptions());
                adapter.setSelectItem(positionList.get(currentQuestion));
                lvOption.setAdapter(adapter);
                questionsBean.getQuestions().get(currentQuestion).getId();

                // Any audio for the previous title is stopped and released.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    CommonFunction.stopHornAnimation(animationDrawable);
                }
                curNum = curNum + 1;
                tvNum.setText(curNum + "/" + totalNum);
                adapter.setSelectItem(positionList.get(currentQuestion));
                adapter.notifyDataSetChanged();
                break;

            case R.id.imgTest_Again:
                // Retry leads to the certificate list when exam_result is set, otherwise it
                // restarts this exam at the same level.
                if (exam_result) {
                    startActivity(new Intent(ExamDemoActivity.this, CertificateList.class));
                } else {
                    Intent intent = new Intent(ExamDemoActivity.this, ExamDemoActivity.class);
                    intent.putExtra("type", level);
                    startActivity(intent);
                }
                break;
            case R.id.imgTest_Return:
                // Closes the result dialog, if one exists, and leaves the exam.
                toFinish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Records the tapped option: answerList gets "questionId_value", e.g. question 12 with
        // value A gives "12_A", and positionList keeps the row so it is highlighted again on
        // return.
        optionId = questions.get(currentQuestion).getOptions().get(position).getId();
        answer = questions.get(currentQuestion).getOptions().get(position).getValue();
        answerList.set(currentQuestion, questions.get(currentQuestion).getId() + "_" + answer);
        positionList.set(currentQuestion, position);
        adapter.setSelectItem(position);
        // Invalidating forces the list to redraw every row with the new selection.
        adapter.notifyDataSetInvalidated();
    }

    //定时器
    private void StartTimer() {
        // Shows the starting value unpadded, e.g. "30:0"; the first tick has no delay and replaces
        // it with 29:59 straight away.
        tvTime.setText(minute + ":" + second);
        // The task runs on the Timer's own thread and only posts a message, leaving view changes
        // to the handler.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 6;
                handler.sendMessage(msg);
            }
        };
        timer = new Timer();
        // First run at once, then every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Confirms leaving; confirming submits the answers as they stand and skips the unanswered
     * count.
     */
    private void showIsLeave() {
        new AlertDialog.Builder(ExamDemoActivity.this).setTitle("提示").setMessage("确定离开当前考试吗?离开之后再次进入会重考！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                submitAnswer(answerList);
            }
        }).setNegativeButton("取消", null).setCancelable(false).show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handled on key release: the leave dialog opens and the event is not passed on,
        // so the default back handling, which acts on release, does not close the activity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            showIsLeave();
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops further ticks from reaching the handler once the activity is
        // gone.
        stopTimer();
        soundPool.release();
        super.onDestroy();
    }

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

    /**
     * Renders a question. Type 9 shows its reading passage with the type name appended in red
     * brackets and the title plainly below; other types hide the passage and append the type name
     * to the title. Both texts are parsed as HTML.
     */
    public void questionType(ExamActivityBean.DataBean.QuestionsBean bean) {
        String title = bean.getTitle();
        if (bean.getType() == 9) {
            String readingContent = bean.getReadingContent();
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(Html.fromHtml(readingContent + "<font color='#ff0000'>【" + bean.getQuestionTypeName() + "】</font>"));
            tvQuestion.setText(title);
        } else {
            tvContent.setVisibility(View.GONE);
            tvQuestion.setText(Html.fromHtml(title + "<font color='#ff0000'>【" + bean.getQuestionTypeName() + "】</font>"));
        }
    }

    /**
     * Hands saveResult the time used in seconds, which is examTime minus what is left: 1800 with
     * 25:10 remaining gives 1800 - 1510 = 290.
     */
    public void submitAnswer(List list) {
        StringBuffer buffer = new StringBuffer();
        // Joins the entries with commas and cuts off the trailing one, e.g. ["5_A","6_0"] becomes
        // "5_A,6_0". An empty list (no questions loaded) sends "".
        for (int i = 0; i < list.size(); i++) {
            buffer.append(list.get(i) + ",");
        }
        saveResult(buffer.length() > 0 ? buffer.substring(0, buffer.length() - 1) : "", examTime - (minute * 60 + second), examUserResultId, examInfoId);
    }

    //弹窗显示时让背景变暗，关闭时恢复
    private void setWindows(boolean close) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (close) {
            lp.alpha = 0.6f;
        } else {
            lp.alpha = 1f;
        }
        window.setAttributes(lp);
    }

    /**
     * Counts the answers whose last character is '0', as the "_0" placeholder is, then asks for
     * confirmation and names that count when it is above zero. Only the confirm button submits.
     */
    public void submitAnswer() {
        int n = 0;
        for (int i = 0; i < answerList.size(); i++) {
            if (answerList.get(i).substring(answerList.get(i).length() - 1, answerList.get(i).length()).contains("0")) {
                n++;
            }
        }
        String msg = "";
        if (n > 0) {
            msg = "您当前有" + n + "道题未答，确定交卷嘛！";
        } else {
            msg = "确定交卷嘛！";
        }
        MyDialog myDialog = new MyDialog(this);
        myDialog.setTitle("提示").setMessage(msg).setNegativeButton("取消", new View.OnClickListener() {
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

    /**
     * Shows the marked or unmarked icon for question temp; the index must lie within signList.
     */
    public void isSign(int temp) {
        if (signList.get(temp)) {
            Glide.with(this).load(R.drawable.sign_question).into(signImg);
        } else {
            Glide.with(this).load(R.drawable.not_sign_question).into(signImg);
        }
    }

    /**
     * Posts the answers, time used and exam ids as form parameters.
     */
    public void saveResult(String answers, int finishTime, int examUserResultId, long id) {
        RequestParams params = new RequestParams();
        params.put("answers", answers);
        params.put("finishTime", finishTime);
        params.put("examUserResultId", examUserResultId);
        params.put("examInfoId", id);
        FinalHttp.post(FinalApi.saveResult, params, new OKCallBack<String>() {

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Toast.makeText(ExamDemoActivity.this, "提交失败，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String t) {
                // The response's data field is read as a long result id and passed to the result
                // screen; a body without it is only logged, and the user stays on this screen.
                try {
                    JSONObject jb = new JSONObject(t);
                    long id = jb.getLong("data");
                    GoToResultActivity(id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
