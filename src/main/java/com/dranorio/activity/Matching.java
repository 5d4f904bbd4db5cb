/*
 * Runs a two-player quiz match over a WebSocket. It connects with the stored user id and shows a
 * radar search screen with a 60-second countdown. When the server sends a "start" message, it
 * shows the opponent, a VS slide animation and the first question. Incoming messages are
 * dispatched on their "code" field: "score" and "oppscore" animate each side's points, "questions"
 * loads the next question after a one-second delay, "end" opens the result screen, and "error"
 * closes this screen. Each answer goes back as a JSON text naming the room, question, option and
 * user, sent when an option is tapped or, with option 0, when the 10-second answer timer runs out.
 * question_index, right_Num, checkResultList and the two score totals carry over from question to
 * question, while background threads download avatars and hand them to the main thread through
 * mHandler messages 1 and 2.
 */
package com.dranorio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.dranorio.R;
import com.dranorio.adapter.OptionResultListAdapter;
import com.dranorio.adapter.PracticeOptionAdapter;
import com.dranorio.bean.Option;
import com.dranorio.bean.Question;
import com.dranorio.bean.User;
import com.dranorio.customview.CircleImageView;
import com.dranorio.customview.HorizontalListView;
import com.dranorio.customview.ListViewForScrollView;
import com.dranorio.customview.radar.Info;
import com.dranorio.customview.radar.RadarView;
import com.dranorio.customview.radar.RadarViewGroup;
import com.dranorio.okhttp.Catans;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.BitmapCache;
import com.dranorio.util.CommonFunction;
import com.dranorio.util.ImageUtils;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives option taps through onItemClick; the OnClickListener switch below has only a default
 * branch.
 */
public class Matching extends FinalActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "Matching";
    /**
     * Replaced by a new adapter for every question, built from optionList and the question's
     * answer; the tap and timeout handlers mark the chosen row on it.
     */
    PracticeOptionAdapter adapter;
    private String audi_path;
    /**
     * cur_exp, nowLv and total_exp are filled from the player's own entry in the start message and
     * forwarded to MatchResult when the end message arrives.
     */
    int cur_exp;
    SharedPreferences sp;
    String nowLv;
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Read from preferences with default 0. It is appended to the WebSocket URL, written into
     * every answer message, and compared with each user id in the start message to pick out the
     * opponent.
     */
    private Long userId;
    private WebSocketConnection mConnect = new WebSocketConnection();
    /**
     * Holds the base address until initView appends userId; onOpen compares the connected URL with
     * this field to decide whether to start the matching countdown.
     */
    private String test_url = FinalApi.WebSocket;
    private List<User> userList = new ArrayList<>();
    private Question question;
    private List<Option> optionList = new ArrayList<>();
    /**
     * 匹配等待时长，60秒无匹配结果结束对战
     */
    private final int matching_time = 60000;
    /**
     * 答题剩余时长，10秒无输入计为做错
     */
    private final int answer_time = 10000;
    /**
     * One-based number of the current question, printed before each title. Minus one, it indexes
     * checkResultList, so it must stay between 1 and 5 to match the five entries created in
     * initView.
     */
    int question_index = 1;
    /**
     * 记录已连续答对次数
     */
    int right_Num = 0;
    /**
     * Sound ids returned by SoundPool.load in initView and passed to play for right and wrong
     * answers.
     */
    int source_rid, source_wid;
    private SoundPool soundPool;
    @ViewInject(id = R.id.Cimg_Yourself_Photo)
    CircleImageView imgYourAnswerPhoto;
    @ViewInject(id = R.id.tvOffLine)
    TextView tvOffLine;
    @ViewInject(id = R.id.Cimg_Opponent_Photo)
    CircleImageView imgOpponentAnswerPhoto;
    @ViewInject(id = R.id.tvAnswer_OpponentScore)
    TextView tvOpponentAnswerScore;
    @ViewInject(id = R.id.tvAnswer_YourScore)
    TextView tvYourAnswerScore;
    @ViewInject(id = R.id.tvAnswer_OpponentName)
    TextView tvOpponentAnswerName;
    @ViewInject(id = R.id.tvAnswer_YourName)
    TextView tvYourAnswerName;
    @ViewInject(id = R.id.tvAnswer_OpponentLevel)
    TextView tvOpponentAnswerLevel;
    @ViewInject(id = R.id.tvAnswer_YourLevel)
    TextView tvYourAnswerLevel;
    @ViewInject(id = R.id.tvAnswer_CountDown)
    TextView tvAnswerCountDown;
    @ViewInject(id = R.id.tvMatching_Time)
    TextView tvTime;
    @ViewInject(id = R.id.rlTop)
    RelativeLayout rlTop;
    @ViewInject(id = R.id.rlRadar)
    RelativeLayout rlRadar;
    @ViewInject(id = R.id.tvYourself_AddScore)
    TextView tvYourself_AddScore;
    @ViewInject(id = R.id.tvOpponent_AddScore)
    TextView tvOpponent_AddScore;
    @ViewInject(id = R.id.id_scan_circle)
    private RadarView radarView;
    @ViewInject(id = R.id.imgAnswer_Animation)
    ImageView imgAnswer;
    @ViewInject(id = R.id.radar)
    private RadarViewGroup radarViewGroup;
    /**
     * Radar items keyed by slot; only key 0 is written, holding the opponent, so a repeated
     * message 2 replaces the entry instead of adding one.
     */
    private SparseArray<Info> mDatas = new SparseArray<>();
    /*
    VS动画效果
     */
    @ViewInject(id = R.id.imgVS_Left)
    ImageView imgVS_Left;
    @ViewInject(id = R.id.imgVS_Right)
    ImageView imgVS_Right;
    @ViewInject(id = R.id.llVS)
    LinearLayout llVS;
    @ViewInject(id = R.id.imgPk)
    ImageView imgPK;
    /*
    题干及答案控件
     */
    @ViewInject(id = R.id.tvQuestion)
    TextView tvQuestion;
    @ViewInject(id = R.id.tvQuestionContent)
    TextView tvContent;
    @ViewInject(id = R.id.lvOption)
    ListViewForScrollView lvOption;
    @ViewInject(id = R.id.llQuestionOption)
    LinearLayout llQuestionOption;
    /**
     * 答对题目的圆圈
     */
    @ViewInject(id = R.id.hlv)
    HorizontalListView hlv;
    private ImageLoader mImageLoader;
    private String roomID;
    /**
     * Running totals shown next to each avatar; each grows only when its score fade animation
     * ends, not when the score message arrives.
     */
    private int yourScore, opponentScore;
    /**
     * bmp and bpOther are written by background download threads and read in mHandler; each thread
     * sends its message only after assigning the bitmap, so the handler sees the downloaded or
     * fallback image.
     */
    Bitmap bmp = null;
    Bitmap bpOther = null;
    private int curNum = 1;
    /**
     * 答题结果记录，1正确，2错误，0未答
     */
    List<Integer> checkResultList = new ArrayList<>();
    OptionResultListAdapter resultAdapter;

    /*
    更新匹配当前状态
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    radarView.setPortraitIcon(CommonFunction.toRoundBitmap(bmp));
                    break;
                case 2:
                    Info info = new Info();
                    if (bpOther != null)
                        info.setBitmap(CommonFunction.toRoundBitmap(bpOther));
                    else
                        info.setBitmap(CommonFunction.toRoundBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_point)));
                    // Math.round returns a long and the division by 100 is integer division, so
                    // the distance is a whole number from 0 to 10; for example, a random value of
                    // 0.4567 gives 456.7, which rounds to 457, and 457 / 100 gives 4.
                    info.setDistance(Math.round(Math.random() * 10 * 100) / 100);
                    mDatas.put(0, info);
                    radarViewGroup.setDatas(mDatas);
                    break;
                case 3:
                    mConnect.disconnect();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Matching等待时长
     */
    CountDownTimer timer = new CountDownTimer(matching_time, 1000) {
        Random random = new Random();
        // 30-60秒匹配机器人
        int rebort_match_tiem = random.nextInt(60000 - 30001) + 30000;

        @Override
        public void onTick(long millisUntilFinished) {
            System.out.println("匹配机器人倒计时:" + rebort_match_tiem);
            // Shows whole seconds left through integer division, so 59999 ms displays as 59.
            tvTime.setText(millisUntilFinished / 1000 + "");
        }

        @Override
        public void onFinish() {
            Toast.makeText(Matching.this, "暂未找到合适的对手！", Toast.LENGTH_SHORT).show();
            timer.cancel();
            finish();
        }
    };
    /**
     * Started when a question is shown and cancelled by a tap; if no tap comes within 10 seconds,
     * onFinish submits option 0 for the current question.
     */
    CountDownTimer answer_timer = new CountDownTimer(answer_time, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tvAnswerCountDown.setText(millisUntilFinished / 1000 + "");
        }

        @Override
        public void onFinish() {

            Toast.makeText(Matching.this, "时间到！", Toast.LENGTH_SHORT).show();
            // Takes the question id from the first option, so the current option list must hold at
            // least one entry when time runs out.
            long questionId = optionList.get(0).getQuestionId();
            // Same message shape as onItemClick, with every value written as a quoted string and
            // optionId set to "0"; roomID is null until a start message has been handled.
            sendMessage("{\"roomId\":\"" + roomID + "\",\"questionId\":\"" + questionId + "\",\"optionId\":\"0\",\"userId\":\"" + String.valueOf(userId) + "\"}");
            // Where a tap passes the tapped row position, the timeout passes the fixed value 999
            // to the adapter.
            adapter.setSelectItem(999);
            adapter.notifyDataSetInvalidated();
            // Disabling the list stops a late tap from sending a second answer; questions()
            // enables it again for the next question.
            lvOption.setEnabled(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matching);
        // Preferences file "USER" supplies Photo, User_Id and Name for the player's own side.
        sp = getSharedPreferences("USER", MODE_PRIVATE);
        MyApplication.context = this;
        // initView must run before connect, because it appends userId to test_url and connect is
        // given that completed address.
        initView();
        connect(test_url);
    }

    private void initView() {
        // Allows two sounds to play at once on the system stream.
        soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);

        // 设置当前加载音效
        source_rid = soundPool.load(this, R.raw.right, 1);
        source_wid = soundPool.load(this, R.raw.wrong, 1);
        // The placeholder avatar stays in the radar centre until the download thread below sends
        // message 1.
        radarView.setPortraitIcon(CommonFunction.toRoundBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_point)));

        // The network download must stay off the main thread. When it fails, the default picture
        // is used, and message 1 is sent either way.
        // The stored "Photo" is either a full URL or a path relative to Catans.HOST.
        final String photo = sp.getString("Photo", "");
        final String photoUrl = photo.startsWith("http") ? photo : Catans.HOST + photo;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    bmp = getImage(photoUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    bmp = BitmapFactory.decodeResource(getResources(), R.drawable.default_point);
                }
                mHandler.sendEmptyMessage(1);
            }
        };
        new Thread(runnable).start();

        // The Volley image loader, backed by BitmapCache, fills the small avatar views, while
        // getImage fetches the radar bitmaps separately.
        RequestQueue mQueue = Volley.newRequestQueue(this);
        mImageLoader = new ImageLoader(mQueue, new BitmapCache());
        userId = sp.getLong("User_Id", 0);
        lvOption.setOnItemClickListener(this);
        tvYourAnswerName.setText(sp.getString("Name", ""));
        ImageUtils.displayImg(imgYourAnswerPhoto, this, photoUrl, mImageLoader, R.drawable.default_point);
        // With userId 42, for example, the connection address becomes FinalApi.WebSocket followed
        // by "42".
        test_url = test_url + userId;
        // Measuring with UNSPECIFIED gives each view its natural size before layout, so the
        // heights can be read here in onCreate.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        rlTop.measure(w, h);
        tvAnswerCountDown.measure(w, h);
        // Centres the countdown on the bottom edge of rlTop; for example, with rlTop 200 px tall
        // and the countdown 60 px tall, the top margin is 200 - 30 = 170.
        int margin = rlTop.getMeasuredHeight() - tvAnswerCountDown.getMeasuredHeight() / 2;
        // The cast requires the countdown's parent to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tvAnswerCountDown.getLayoutParams();
        params.setMargins(0, margin, 0, 0);//通过设置边距定位倒计时
        tvAnswerCountDown.setLayoutParams(params);

        // Five entries, one circle per question, all starting as 0 (unanswered);
        // AddYourScoreAnimation overwrites them by index.
        for (int i = 0; i < 5; i++) {
            checkResultList.add(0);
        }
        resultAdapter = new OptionResultListAdapter(this, checkResultList);
        hlv.setAdapter(resultAdapter);
    }

    /**
     * Closes and drops any earlier connection, including the unconnected one created with the
     * field, then opens a new one whose handler drives the whole match.
     */
    private void connect(String url) {

        Log.i(TAG, "ws connect....");

        if (mConnect != null) {

            mConnect.disconnect();

            mConnect = null;

        }

        mConnect = new WebSocketConnection();

        try {

            mConnect.connect(url, new WebSocketHandler() {

                @Override

                public void onOpen() {

                    Log.i(TAG, "Status:Connect to " + url);

                    // Only a connection to the current test_url starts the matching countdown.
                    if (url.equals(test_url)) {
                        timer.start();
                    }

                }

                @Override

                public void onTextMessage(String payload) {

                    Log.i(TAG, payload);

                    try {
                        // Every message must carry a "code" field; a missing field or malformed
                        // text throws JSONException, which is only printed, and codes not listed
                        // here are ignored.
                        JSONObject jsonObject = new JSONObject(payload);
                                /* 匹配成功   */
                        if (jsonObject.getString("code").equals("start")) {
                            // The matching countdown is cancelled before the match screen is built
                            // so that it cannot close the activity mid-game.
                            timer.cancel();
                            start(payload);
                        }
                                /* 答题自己分数变化   */
                        else if (jsonObject.getString("code").equals("score")) {
                            score(payload);
                        }
                                /*答题对家分数变化   */
                        else if (jsonObject.getString("code").equals("oppscore")) {
                            oppscore(payload);
                        }
                                /*题目详情   */
                        else if (jsonObject.getString("code").equals("questions")) {
                            questions(payload);
                        } else if (jsonObject.getString("code").equals("end")) {
                            Toast.makeText(Matching.this, "答题结束", Toast.LENGTH_SHORT).show();
                            // Hands the room id and the player's level and experience, taken from
                            // the start message, to the result screen.
                            Intent intent = new Intent(Matching.this, MatchResult.class);
                            intent.putExtra("roomId", roomID);
                            intent.putExtra("nowLv", nowLv);
                            intent.putExtra("cur_exp", cur_exp);
                            intent.putExtra("total_exp", total_exp);
                            startActivity(intent);
                            mConnect.disconnect();
                            finish();
                        } else if (jsonObject.getString("code").equals("error")) {
                            Toast.makeText(Matching.this, "匹配失败", Toast.LENGTH_SHORT).show();
                            mConnect.disconnect();
                            finish();
                        } else if (jsonObject.getString("code").equals("offline")) {
                            // Only shows the offline notice; the match state and timers are left
                            // as they are.
                            tvOffLine.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override

                public void onClose(int code, String reason) {

                    Log.i(TAG, "Connection lost.." + url);

                }

            });

        } catch (WebSocketException e) {

            e.printStackTrace();

        }
    }

    /*
    ws接收匹配信息
     */
    private void start(String payload) {
        ShowOpponentInfo(payload);
    }

    /*
    接收自己答题情况
     */
    private void score(String payload) throws JSONException {
        JSONObject jsonObject = new JSONObject(payload);
        AddYourScoreAnimation(jsonObject.getInt("score"));
    }

    /*
   接收对家答题情况
    */
    /**
     * 更改对家分数
     *
     * @param payload
     * @throws JSONException
     */
    private void oppscore(String payload) throws JSONException {
        // Updates only the opponent's displayed total; no sound, streak or result circle is
        // touched.
        JSONObject jsonObject = new JSONObject(payload);
        AddOpponentScoreAnimation(jsonObject.getInt("score"));
    }

    /*
    接受下一题信息
     */
    private void questions(final String payload) {
        // Waits one second before showing the next question; all parsing and view updates happen
        // in onFinish.
        new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                // Incremented before the new question is rendered, so the second question is shown
                // with the number 2.
                question_index++;
                try {
                    JSONObject jsonObject0 = new JSONObject(payload);
                    JSONObject jsonObject1 = jsonObject0.getJSONObject("question");
                    question = new Question();
                    question.setId(jsonObject1.getLong("id"));
                    question.setClassifyId(jsonObject1.getLong("classify_id"));
                    question.setChildClassifyId(jsonObject1.getLong("child_classify_id"));
                    question.setContributor(jsonObject1.getString("contributor"));
                    question.setInsertTime(jsonObject1.getString("insert_time"));
                    question.setTitle(jsonObject1.getString("title"));
                    question.setType(jsonObject1.getInt("type"));
                    question.setTypeName(jsonObject0.getString("questionTypeName"));
                    question.setUserId(jsonObject1.getLong("user_id"));
                    question.setAnswer(jsonObject1.getString("answer"));
                    // Type 9 shows the reading passage in tvContent, with the number and red type
                    // label, and leaves the plain title in tvQuestion; other types put the number
                    // and label on the title itself.
                    if (question.getType() == 9) {
                        String content = jsonObject0.getString("readingContent");
                        tvContent.setVisibility(View.VISIBLE);
                        // For example, with question_index 2, content "Text" and type name "T",
                        // the passage reads "2.Text" followed by "【T】" in red.
                        tvContent.setText(Html.fromHtml(question_index + "." + content + "<font color='#ff0000'>【" + question.getTypeName() + "】</font>"));
                        tvQuestion.setText(question.getTitle());
                    } else {
                        tvContent.setVisibility(View.GONE);
                        tvQuestion.setText(Html.fromHtml(question_index + "." + question.getTitle() + "<font color='#ff0000'>【" + question.getTypeName() + "】</font>"));
                    }

                    // Cleared first because the list is reused from the previous question and also
                    // read by onItemClick and answer_timer.
                    optionList.clear();
                    JSONArray jsonArray0 = jsonObject0.getJSONArray("options");
                    for (int j = 0; j < jsonArray0.length(); j++) {
                        jsonObject1 = jsonArray0.getJSONObject(j);
                        Option option = new Option();
                        option.setId(jsonObject1.getLong("id"));
                        option.setOption(jsonObject1.getString("title"));
                        option.setQuestionId(jsonObject1.getLong("question_id"));
                        option.setValue(jsonObject1.getString("value"));
                        optionList.add(option);
                    }
                    adapter = new PracticeOptionAdapter(optionList, Matching.this, question.getAnswer());
                    lvOption.setAdapter(adapter);
                    // A fresh adapter and re-enabled list undo the selection and lock left by the
                    // previous answer.
                    lvOption.setEnabled(true);
                    // Cancelling before start restarts the 10-second countdown from full, even if
                    // the previous one is still running.
                    if (answer_timer != null) {
                        answer_timer.cancel();
                    }
                    answer_timer.start();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 获得匹配信息
     *
     * @param payload
     */
    private void ShowOpponentInfo(String payload) {
        // Handles the start message: stores the room id, builds the user list, the first question
        // and its options, fills the question views, then sets up the opponent's side and the
        // player's own level.
        try {
            JSONObject jsonObject0 = new JSONObject(payload);
            roomID = jsonObject0.getString("roomId");
            JSONArray jsonArray = jsonObject0.getJSONArray("user");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject userObject = jsonArray.getJSONObject(i);
                User user = new User();
                user.setId(userObject.getLong("id"));
                user.setName(userObject.getString("Name"));
                user.setPhoto(userObject.getString("Photo"));
                user.setSex(userObject.getString("Sex"));
                user.setNowLv(userObject.getString("level_name"));
                user.setNowStage(userObject.getString("stage_name"));
                userList.add(user);
            }
            JSONObject jsonObject1 = jsonObject0.getJSONObject("question");
            String questionTypeName = jsonObject0.getString("questionTypeName");
            question = new Question();
            question.setId(jsonObject1.getLong("id"));
            question.setClassifyId(jsonObject1.getLong("classify_id"));
            question.setChildClassifyId(jsonObject1.getLong("child_classify_id"));
            question.setContributor(jsonObject1.getString("contributor"));
            question.setInsertTime(jsonObject1.getString("insert_time"));
            question.setTitle(jsonObject1.getString("title"));
            question.setType(jsonObject1.getInt("type"));
            question.setTypeName(questionTypeName);
            question.setUserId(jsonObject1.getLong("user_id"));
            // "img" is optional in the question object; an empty string is stored when it is
            // absent.
            if (jsonObject1.has("img")) {
                question.setImgUrl(jsonObject1.getString("img"));
            } else {
                question.setImgUrl("");
            }
            question.setAnswer(jsonObject1.getString("answer"));

            JSONArray jsonArray0 = jsonObject0.getJSONArray("options");
            for (int j = 0; j < jsonArray0.length(); j++) {
                jsonObject1 = jsonArray0.getJSONObject(j);
                Option option = new Option();
                option.setId(jsonObject1.getLong("id"));
                option.setOption(jsonObject1.getString("title"));
                option.setQuestionId(jsonObject1.getLong("question_id"));
                option.setValue(jsonObject1.getString("value"));
                optionList.add(option);
            }
            if (question.getType() == 9) {
                String content = jsonObject0.getString("readingContent");
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(Html.fromHtml(question_index + "." + content + "<font color='#ff0000'>【" + question.getTypeName() + "】</font>"));
                tvQuestion.setText(question.getTitle());
            } else {
                tvContent.setVisibility(View.GONE);
                tvQuestion.setText(Html.fromHtml(question_index + "." + question.getTitle() + "<font color='#ff0000'>【" + question.getTypeName() + "】</font>"));
            }
            // The list is not enabled explicitly here; the first question relies on the list's
            // initial state.
            adapter = new PracticeOptionAdapter(optionList, this, question.getAnswer());
            lvOption.setAdapter(adapter);
            for (final User u : userList) {
                // Any user whose id differs from the player's is treated as the opponent.
                if (!userId.equals(u.getId())) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The opponent's photo is always joined to Catans.HOST, unlike the
                                // player's own photo, which may already be a full URL.
                                bpOther = getImage(Catans.HOST + u.getPhoto());
                            } catch (Exception e) {
                                e.printStackTrace();
                                bpOther = BitmapFactory.decodeResource(getResources(), R.drawable.default_point);
                            }
                            mHandler.sendEmptyMessage(2);
                        }
                    };
                    new Thread(runnable).start();
                    // The level label is the stage name, a space and the level name.
                    tvOpponentAnswerLevel.setText(u.getNowStage() + " " + u.getNowLv());
                    tvOpponentAnswerName.setText(u.getName());
                    ImageUtils.displayImg(imgOpponentAnswerPhoto, this, Catans.HOST + u.getPhoto(), mImageLoader, R.drawable.default_point);
                    // The VS animation ends by hiding the radar and showing the question panel.
                    BindTransAnimation();
                } else {
                    // The player's own entry supplies the values forwarded to MatchResult at the
                    // end of the match.
                    nowLv = u.getNowLv();
                    cur_exp = u.getCur_exp();
                    total_exp = u.getTotal_exp();
                    tvYourAnswerLevel.setText(u.getNowStage() + " " + u.getNowLv());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Messages sent while the socket is down are dropped with only a log line; nothing is queued
     * or resent.
     */
    private void sendMessage(String msg) {
        if (mConnect.isConnected()) {
            mConnect.sendTextMessage(msg);
        } else {
            Log.i(TAG, "no connection!!");
        }
    }

    /**
     * The player's total experience, filled together with cur_exp and forwarded to MatchResult.
     */
    int total_exp;

    /**
     * 添加用户得分动画效果
     *
     * @param score
     */
    private void AddYourScoreAnimation(final int score) {
        // The score belongs to the question now on screen, so question_index - 1 picks its circle;
        // for question 1 that is entry 0.
        int index = question_index - 1;
        // Any positive score marks the circle right; any other value marks it wrong.
        if (score > 0) {
            checkResultList.set(index, 1);
            resultAdapter.notifyDataSetChanged();
        } else {
            checkResultList.set(index, 2);
            resultAdapter.notifyDataSetChanged();
        }
        tvYourself_AddScore.setVisibility(View.VISIBLE);
        tvYourself_AddScore.setText("+" + score);
        // A score of 0 plays the wrong sound, shows "+0" in red and breaks the streak.
        if (score == 0) {
            soundPool.play(source_wid, 1, 1, 0, 0, 1);
            right_Num = 0;
            AnswerRightAnimation(3);
            tvYourself_AddScore.setTextColor(0xffff0000);
        } else {
            // 播放音效：音效id，左右声道音量，优先级，循环次数，播放速率
            soundPool.play(source_rid, 1, 1, 0, 0, 1);
            right_Num++;
            // Three correct answers in a row show the "good" image instead of the plain "right"
            // one; for example, right, right, right gives right_Num 1, 2, 3 and images right,
            // right, good, and a following zero score resets right_Num to 0.
            if (right_Num >= 3) {
                AnswerRightAnimation(2);
            } else {
                AnswerRightAnimation(1);
            }
            tvYourself_AddScore.setTextColor(0xff00ff00);
        }
        // Fades the "+score" label in from 10% to full opacity over 1.5 s; the total changes only
        // when the fade ends.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1);
        alphaAnimation.setDuration(1500);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                yourScore += score;
                tvYourAnswerScore.setText(yourScore + "");
                tvYourself_AddScore.setVisibility(View.GONE);
            }
        });
        tvYourself_AddScore.startAnimation(alphaAnimation);

    }

    /**
     * 添加对家得分动画效果
     *
     * @param score
     */
    private void AddOpponentScoreAnimation(final int score) {
        // Mirrors the player's score animation for the opponent: green for a positive score, red
        // for zero.
        tvOpponent_AddScore.setVisibility(View.VISIBLE);
        tvOpponent_AddScore.setText("+" + score);

        if (score == 0) {
            tvOpponent_AddScore.setTextColor(0xffff0000);
        } else {
            tvOpponent_AddScore.setTextColor(0xff00ff00);
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1);
        alphaAnimation.setDuration(1500);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                opponentScore += score;
                tvOpponentAnswerScore.setText(opponentScore + "");
                tvOpponent_AddScore.setVisibility(View.GONE);
            }
        });
        tvOpponent_AddScore.startAnimation(alphaAnimation);

    }

    /**
     * Type 1 shows the right image, 2 the good image, and any other value the wrong image; the
     * image appears when the one-second fade starts and is hidden when it ends.
     */
    private void AnswerRightAnimation(final int type) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (type == 1) {
                    imgAnswer.setImageDrawable(getResources().getDrawable(R.drawable.answer_right));
                } else if (type == 2) {
                    imgAnswer.setImageDrawable(getResources().getDrawable(R.drawable.answer_good));
                } else {
                    imgAnswer.setImageDrawable(getResources().getDrawable(R.drawable.answer_wrong));
                }
                imgAnswer.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imgAnswer.setVisibility(View.GONE);
            }
        });
        imgAnswer.startAnimation(alphaAnimation);
    }


    /**
     * Slides the two VS images in from the screen edges, then swaps the radar and VS overlay for
     * the question panel and starts the answer countdown.
     */
    private void BindTransAnimation() {
        llVS.setVisibility(View.VISIBLE);
        imgPK.setVisibility(View.VISIBLE);
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        imgVS_Left.measure(w, h);
        int width = CommonFunction.GetScreenWidth(this);
        // Start offsets are in pixels; with a 1080 px wide screen, the left image starts at -540 -
        // 12 = -552 and the right image at 1068, and both end at their laid-out positions.
        TranslateAnimation left = new TranslateAnimation(-width / 2 - 12, 0, 0, 0);
        TranslateAnimation right = new TranslateAnimation(width - 12, 0, 0, 0);
        left.setDuration(1000);
        right.setDuration(1000);
        imgVS_Right.startAnimation(right);
        imgVS_Left.startAnimation(left);
        // The listener is attached after startAnimation, which still works because the animation
        // only ends on a later frame.
        left.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The first tick arrives as soon as the timer starts, so the question appears
                // right after the slide ends.
                new CountDownTimer(2000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        llVS.setVisibility(View.GONE);
                        imgPK.setVisibility(View.GONE);
                        rlRadar.setVisibility(View.GONE);
                        answer_timer.start();
                        llQuestionOption.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFinish() {
                    }
                }.start();
            }
        });
    }

    /**
     * 获取网络图片
     *
     * @return
     */
    private Bitmap getImage(String path) throws Exception {
        System.out.println(path);
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        InputStream inStream = null;
        try {
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5 * 1000);
            inStream = conn.getInputStream();// 通过输入流获取图片数据
            byte[] data = getBytes(inStream);
            // BitmapFactory.decodeByteArray returns null when the bytes are not a decodable image,
            // and that null is passed on to the caller.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            return bitmap;// 把数据转换为Bitmap
        } finally {
            if (inStream != null) {
                inStream.close();
            }
            conn.disconnect();
        }
    }


    /**
     * Copies the stream into memory in 1024-byte chunks until read returns -1, then closes the
     * stream itself.
     */
    private byte[] getBytes(InputStream is) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = is.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        is.close();
        baos.flush();
        byte[] data = baos.toByteArray();
        return data;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Formats a millisecond span as minutes and seconds; for example, 65000 gives "01:05" when the
     * default time zone's offset is a whole number of hours.
     */
    private String formatTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        return sdf.format(new Date(time));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int option, long id) {
        // The tapped position indexes optionList directly, which holds because the adapter is
        // built from that same list.
        long questionId = optionList.get(option).getQuestionId();
        long optionId = optionList.get(option).getId();
        sendMessage("{\"roomId\":\"" + roomID + "\",\"questionId\":\"" + questionId + "\",\"optionId\":\"" + optionId + "\",\"userId\":\"" + userId + "\"}");
        answer_timer.cancel();
        adapter.setSelectItem(option);
        adapter.notifyDataSetInvalidated();
        lvOption.setEnabled(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops both timers and the socket and releases the sound pool, so no timer or socket
        // callback touches the views after the activity is gone.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        if (answer_timer != null) {
            answer_timer.cancel();
        }
        mConnect.disconnect();
        soundPool.release();
        // Message 3 closes the socket once more from the handler after the direct disconnect
        // above.
        mHandler.sendEmptyMessage(3);
    }


    /**
     * 点击返回键取消匹配
     *
     * @param event
     * @return
     */
    @SuppressLint("ShowToast")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key release cancels the match; the key press still goes to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            Toast.makeText(this, "已取消匹配", Toast.LENGTH_SHORT).show();
            mConnect.disconnect();
            timer.cancel();
            answer_timer.cancel();
            finish();
            // The release event never reaches super, so the default back handling does not run as
            // well.
            return false;
        }
        return super.dispatchKeyEvent(event);
    }
}
