/*
 * Runs a timed-free quiz one question at a time. The question numbered curNum is fetched and its
 * options are shown. Picking an option reveals the analysis, the translation and the Next button.
 * Next posts the chosen option, and a successful answer advances curNum, either fetching the next
 * question or opening PreheatResult once curNum passes totalNum. Both network callbacks hand the
 * raw JSON to a Handler: code 1 means a question arrived and code 2 means an answer was accepted.
 * The horn button toggles spoken playback of the question text through a MediaPlayer.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.adapter.ProveAdapter;
import com.dranorio.bean.PreheatBean;
import com.dranorio.customview.CustomTitleBar;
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

public class Preheat extends FinalActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * No field below carrying ViewInject is assigned in this class. initView uses them right after
     * setContentView, so they depend on binding from the annotated layout ids.
     */
    @ViewInject(id = R.id.ct)
    CustomTitleBar ct;
    @ViewInject(id = R.id.tvQuestion)
    TextView tvQuestion;
    @ViewInject(id = R.id.tvNext)
    ImageView tvNext;
    @ViewInject(id = R.id.tvAnalysis)
    TextView tvAnalysis;
    @ViewInject(id = R.id.tvAnalysis_Title)
    TextView tvAnalysis_Title;
    @ViewInject(id = R.id.tvTranslation)
    TextView tvTranslation;
    @ViewInject(id = R.id.tvTranslation_Title)
    TextView tvTranslation_Title;
    @ViewInject(id = R.id.imgRead)
    ImageView imgRead;
    @ViewInject(id = R.id.lvOption)
    ListView lvOption;
    private AnimationDrawable animationDrawable;
    private MediaPlayer mediaPlayer;
    /**
     * Overwritten from each question response and compared with curNum after every answer.
     */
    private int totalNum = 0;//总题数
    /**
     * A 1-based question number, sent with both the question request and the answer request.
     */
    private int curNum = 1;//当前题数
    /**
     * When this is 0, both requests omit pkHistoryId. Nothing in this class assigns it.
     */
    private long pkId = 0;
    /**
     * A value of 0 means no option has been picked for the current question, and Next refuses to
     * submit in that case.
     */
    private long optionId = 0;//选择选项id
    ProveAdapter adapter;
    /**
     * Holds one entry per option of the current question. Each entry carries copies of the
     * question-level values, so get(0) serves as the source for the question id and the text.
     */
    List<PreheatBean> pbList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.preheat);
        initView();
        initData();
    }


    private void initView() {
        // The horn animation drawable is set as the button image so CommonFunction can start and
        // stop it around playback.
        animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.horn_animation);
        imgRead.setImageDrawable(animationDrawable);
        lvOption.setOnItemClickListener(this);
        imgRead.setOnClickListener(this);
        tvNext.setOnClickListener(this);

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
        adapter = new ProveAdapter(this);
        getPreheat(curNum, pkId);
    }

    private void getPreheat(int curNum, long id) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("curNum", curNum);
        // The history id is sent only when it is non-zero.
        if (id != 0) {
            requestParams.put("pkHistoryId", id);
        }
        FinalHttp.post(FinalApi.Preheat, requestParams, new OKCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                String json = new String(result);
                // The response is processed only when the interceptor check returns true.
                if (HttpClientInterceptor.interceptor(json, Preheat.this, 1)) {
                    // The options list is emptied here, before the message is posted, so handler
                    // case 1 appends the new question's options to an empty list.
                    pbList.clear();
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = json;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }
        });
    }

    private void AnswerPreheat(long questionId, long optionId, long pkHistoryId, int curNum) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("questionId", questionId);//题id
        requestParams.put("optionId", optionId);//选项id
        requestParams.put("curNum", curNum);//当前题数
        if (pkHistoryId != 0) {
            requestParams.put("pkHistoryId", pkHistoryId);//pk历史会话标识id
        }
        FinalHttp.post(FinalApi.PreheatAnswer, requestParams, new OKCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                String json = new String(result);
                if (HttpClientInterceptor.interceptor(json, Preheat.this, 1)) {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = json;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // Re-enabling Next on failure lets the user resend the same answer. On success
                // Next is re-enabled when the next question is shown.
                tvNext.setEnabled(true);
            }
        });
    }

    /**
     * Runs on the thread whose looper it was created with. Case 1 rebuilds the screen for a new
     * question, and case 2 advances after an accepted answer.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json = (String) msg.obj;
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        JSONObject data = jsonObject.getJSONObject("data");
                        totalNum = data.getInt("totalQuestionNum");
                        // The title bar's right text shows progress, for example "3/10" on the
                        // third of ten questions.
                        ct.setRight_button_text(curNum + "/" + totalNum);
                        ct.setRight_button_textColor(Color.WHITE);
                        JSONObject question = data.getJSONObject("question");
                        String questions = question.getString("title");
                        String analysis = question.getString("analysis");
                        String translation = question.getString("translation");
                        long questionId = question.getLong("id");
                        String answer = question.getString("answer");
                        // These steps put the screen back to its unanswered state. The option list
                        // accepts taps again, while Next, the analysis and the translation stay
                        // hidden until an option is picked. The texts are filled now and revealed
                        // later.
                        lvOption.setEnabled(true);

                        tvQuestion.setText(questions);
                        tvNext.setVisibility(View.GONE);
                        tvNext.setEnabled(true);

                        tvAnalysis.setVisibility(View.GONE);
                        tvAnalysis.setText(analysis);
                        tvAnalysis_Title.setVisibility(View.GONE);

                        tvTranslation.setVisibility(View.GONE);
                        tvTranslation.setText(translation);
                        tvTranslation_Title.setVisibility(View.GONE);

                        imgRead.setVisibility(View.VISIBLE);

                        // When the options array is empty, the adapter is not reset, and pbList
                        // stays empty for this question.
                        JSONArray option = data.getJSONArray("options");
                        if (option.length() > 0) {
                            for (int i = 0; i < option.length(); i++) {
                                JSONObject options = option.getJSONObject(i);
                                PreheatBean pb = new PreheatBean();
                                pb.setQuestion(questions);
                                pb.setAnalysis(analysis);
                                pb.setTranslation(translation);
                                pb.setQuestionId(questionId);
                                pb.setAnswer(answer);
                                pb.setOption_Title(options.getString("title"));
                                pb.setOption_Id(options.getLong("id"));
                                pb.setOption_Value(options.getString("value"));
                                pbList.add(pb);
                            }

                            adapter.setPbList(pbList);
                            lvOption.setAdapter(adapter);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 2:
                    try {
                        // 仅校验返回内容是否为合法JSON
                        new JSONObject(json);
                        // Resetting the choice forces a new pick on the next question. With
                        // totalNum 5, answering question 5 makes curNum 6, and 6 > 5 opens the
                        // result screen and closes this one.
                        optionId = 0;
                        curNum = curNum + 1;
                        if (curNum > totalNum) {
                            startActivity(new Intent(Preheat.this, PreheatResult.class));
                            finish();
                        } else {
                            getPreheat(curNum, pkId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };


    private void startPlayer(String url) {

        // The question text is URL-encoded into the query of a remote speech address.
        // MediaPlayer.create prepares the source and returns null when that fails, in which case
        // neither playback nor the animation starts.
        mediaPlayer = MediaPlayer.create(this, Uri.parse("http://dict.youdao.com/dictvoice?audio=" + Uri.encode(url)));
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.start();
        CommonFunction.startHornAnimation(animationDrawable);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Completion only stops the player and keeps the object. The next horn tap finds
                // it non-null but not playing, so it goes through startPlayer again.
                mediaPlayer.stop();
                CommonFunction.stopHornAnimation(animationDrawable);
            }
        });

        //设置异常监听
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                Preheat.this.mediaPlayer.release();//释放资源
                Preheat.this.mediaPlayer = null;
                CommonFunction.stopHornAnimation(animationDrawable);
                // Handled here: the released player gets no completion call, and the next tap
                // starts a new one.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.imgRead:
                // The horn acts as a toggle. A playing sound is stopped and released, and any
                // other state starts fresh playback of the current question.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();//停止播放
                        mediaPlayer.release();//释放资源
                        mediaPlayer = null;
                        CommonFunction.stopHornAnimation(animationDrawable);
                    } else {
                        startPlayer(pbList.get(0).getQuestion());
                    }
                } else {
                    startPlayer(pbList.get(0).getQuestion());
                }
                break;
            case R.id.tvNext:

                // The highlight is cleared on every Next tap so the following question's options
                // start unselected.
                adapter.setSelectItem(-1);

                if (optionId != 0) {
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();//停止播放
                        mediaPlayer.release();//释放资源
                        mediaPlayer = null;
                        CommonFunction.stopHornAnimation(animationDrawable);
                    }
                    // Next stays disabled until the answer response or failure arrives, which
                    // prevents duplicate answer posts.
                    tvNext.setEnabled(false);
                    // Every entry in pbList shares the same question id, so the first entry
                    // supplies it.
                    AnswerPreheat(pbList.get(0).getQuestionId(), optionId, pkId, curNum);
                } else {
                    Toast.makeText(this, "请选择选项", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes pbList directly because the adapter was filled from that same
        // list.
        optionId = pbList.get(position).getOption_Id();

        adapter.setSelectItem(position);

        adapter.notifyDataSetInvalidated();
        // Disabling the list locks in the first choice for this question until case 1 re-enables
        // it.
        lvOption.setEnabled(false);
        tvNext.setVisibility(View.VISIBLE);

        tvAnalysis.setVisibility(View.VISIBLE);
        tvAnalysis_Title.setVisibility(View.VISIBLE);

        tvTranslation.setVisibility(View.VISIBLE);
        tvTranslation_Title.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any live player is stopped and its animation halted when the screen is destroyed.
        if (mediaPlayer != null) {
            mediaPlayer.stop();//停止播放
            mediaPlayer = null;
            CommonFunction.stopHornAnimation(animationDrawable);
        }
    }
}
