/*
 * Runs a practice session over the user's wrongly answered questions, fetched one at a time from
 * the server. getWrong posts the current position, and the handler (what 1) uses the reply to fill
 * in the question text, the hidden analysis and translation, and one PreheatBean per option.
 * Picking an option stores its id and reveals the answer details. Tapping next posts the answer
 * through AnswerWrong, and its reply (what 2) updates the counters and then either loads the next
 * question or shows the final score. A speaker button plays the question title as audio with a
 * horn animation.
 */
package com.dranorio.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.adapter.ProveAdapter;
import com.dranorio.bean.PreheatBean;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.customview.ListViewForScrollView;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.CommonFunction;
import com.dranorio.util.HttpClientInterceptor;

import java.io.IOException;
import java.text.DecimalFormat;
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

/**
 * 错题练习
 */

public class WrongQuestionPractice extends FinalActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Question count taken from the first loaded reply; it is read from the server only while
	 * still 0, so later replies cannot change it.
	 */
	private int totalNum = 0;
	/**
	 * One-based position shown in the title bar as curNum/totalNum; it grows by one after every
	 * answer, right or wrong.
	 */
	private int curNum = 1;
	private int rightNum = 0;
	/**
	 * Position sent to the server as the curNum parameter; it advances only after a wrong answer,
	 * so after a correct one the same position is requested again.
	 */
	private int index = 1;
	/**
	 * Id of the chosen option, where 0 means nothing has been chosen for the current question.
	 */
	private long optionId = 0;
	@ViewInject(id = R.id.lvOption)
	ListViewForScrollView lvOption;
	@ViewInject(id = R.id.tvQuestion)
	TextView tvQuestion;
	@ViewInject(id = R.id.tvNext)
	ImageView tvNext;
	@ViewInject(id = R.id.imgRead)
	ImageView imgRead;
	@ViewInject(id = R.id.tvAnalysis)
	TextView tvAnalysis;
	@ViewInject(id = R.id.tvAnalysis_Title)
	TextView tvAnalysis_Title;
	@ViewInject(id = R.id.tvTranslation)
	TextView tvTranslation;
	@ViewInject(id = R.id.tvTranslation_Title)
	TextView tvTranslation_Title;
	@ViewInject(id = R.id.ct)
	CustomTitleBar ct;	
	ProveAdapter adapter;
	/**
	 * Holds the options of the current question only; every bean repeats the same question data,
	 * which is why other code reads the question id and title from element 0.
	 */
	List<PreheatBean> pbList = new ArrayList<PreheatBean>();
	private AnimationDrawable animationDrawable;
	private MediaPlayer mediaPlayer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wrong_question_practice);
		initView();
		initData();
	}
	private void initView() {
		// 初始化动画
		animationDrawable = (AnimationDrawable) getResources().getDrawable(
				R.drawable.horn_animation);
		imgRead.setImageDrawable(animationDrawable);
		lvOption.setOnItemClickListener(this);
		imgRead.setOnClickListener(this);
		tvNext.setOnClickListener(this);
		ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
			@Override
			public void onRightClick() {
				

			}
			@Override
			public void onLeftClick() {
				finish();
			}
		});
	}
	/**
	 * The adapter must exist before the first reply arrives, because the handler attaches it to
	 * the list.
	 */
	private void initData() {		
		adapter = new ProveAdapter(WrongQuestionPractice.this);
		getWrong();		
	}
	private void getWrong() {
		final RequestParams params = new RequestParams();
		params.put("curNum",index);		
		FinalHttp.post(FinalApi.GerErrorQuestion, params,
				new OKCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						String result = new String(t);
						// A reply is used only when the interceptor accepts it; the old options
						// are cleared here so the handler appends to an empty list.
						if (HttpClientInterceptor.interceptor(result,
								WrongQuestionPractice.this, 1)) {
							pbList.clear();
							Message msg = new Message();
							msg.what = 1;
							msg.obj = result;
							// Parsing and view updates happen in the handler, which was created
							// with the activity and so runs on the main thread.
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(Call arg0, IOException e) {				
						e.printStackTrace();	
						Toast.makeText(WrongQuestionPractice.this, R.string.InterNet_Error, 0)
						.show();
						tvNext.setEnabled(true);
					}
				});
		
	}
	/**
	 * Posts the chosen option for a question; the curNum parameter here receives index, not the
	 * field of the same name.
	 */
	private void AnswerWrong(long questionId,long optionId,int curNum) {
		final RequestParams params = new RequestParams();
		params.put("questionId",questionId);
		params.put("optionId",optionId);
		params.put("curNum",curNum);
		FinalHttp.post(FinalApi.AnswerErrorQuestion, params,
				new OKCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						String result = new String(t);
						if (HttpClientInterceptor.interceptor(result,
								WrongQuestionPractice.this, 1)) {							
							Message msg = new Message();
							msg.what = 2;
							msg.obj = result;
							handler.sendMessage(msg);
						}else{
							tvNext.setEnabled(true);
						}
					}

					@Override
					public void onFailure(Call arg0, IOException e) {				
						e.printStackTrace();				
						Toast.makeText(WrongQuestionPractice.this, R.string.InterNet_Error, 0)
						.show();
						tvNext.setEnabled(true);
					}
				});
		
	}
	// 加载音频
	private void startPlayer(String title) {
		// The title is URL-encoded into the query of a remote speech address, so spaces and
		// symbols do not break the address.
		Uri uri = Uri
				.parse("http://dict.youdao.com/dictvoice?audio=" + Uri.encode(title));
		if (uri != null) {			
			// Any earlier player is released before a new one replaces it.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = MediaPlayer.create(WrongQuestionPractice.this, uri);
		}
		// MediaPlayer.create returns null when the audio cannot be prepared; in that case the
		// toast shows and the animation never starts.
		if (mediaPlayer != null) {
			mediaPlayer.start();
		} else {
			Toast.makeText(WrongQuestionPractice.this, "无法读取，可能含有特殊字符",
					Toast.LENGTH_SHORT).show();
			return;
		}
		CommonFunction.startHornAnimation(animationDrawable);
		// On completion the player is stopped but not released; the next tap on the speaker finds
		// a non-null idle player and calls startPlayer, which releases it.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// 在播放完毕被回调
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
		switch (v.getId()) {
		case R.id.tvNext:
			// Clears the highlighted option before the next question is shown.
			adapter.setSelectItem(-1);
			if (optionId != 0) {
				//正在播放时，先让音频停止
				if (mediaPlayer != null) {
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}
				tvNext.setEnabled(false);
				// Sends the answer with index; optionId is reset to 0 only once the server reply
				// is handled.
				AnswerWrong(pbList.get(0).getQuestionId(),optionId,index);
				// 停止动画
				CommonFunction.stopHornAnimation(animationDrawable);
			} else if (curNum > 1) {
				// The next question did not load after an answer; tapping again requests it.
				tvNext.setEnabled(false);
				getWrong();
			} else {
				// Reached when no option has been chosen on the first question (toast duration 0
				// is the short length).
				Toast.makeText(WrongQuestionPractice.this, "请选择选项", 0).show();
			}
			break;
		case R.id.imgRead:
			// 正在播放时，先让音频停止
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
					// 停止动画
					CommonFunction.stopHornAnimation(animationDrawable);
				} else {
					// 已经停止
					startPlayer(pbList.get(0).getQuestion());
				}
			} else {
				startPlayer(pbList.get(0).getQuestion());
			}
			break;
		default:
			break;
		}			
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list position maps directly into pbList because the adapter was given that list.
		optionId = pbList.get(position).getOption_Id();
		adapter.setSelectItem(position);
		adapter.notifyDataSetInvalidated();
		// Locks the list so the answer cannot be changed once the details are shown.
		lvOption.setEnabled(false);
		// 显示下一题按钮
		tvNext.setVisibility(View.VISIBLE);
		// 显示解析Title
		tvAnalysis_Title.setVisibility(View.VISIBLE);
		// 显示解析
		tvAnalysis.setVisibility(View.VISIBLE);
		// 显示译文
		tvTranslation.setVisibility(View.VISIBLE);
		tvTranslation_Title.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 页面关闭前，先让音频停止
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads the current question when a screen launched with request code 1 returns result
		// code 100.
		if (requestCode == 1 && resultCode == 100) {
			getWrong();
		}
	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String val = (String) msg.obj;
			switch (msg.what) {
			// 错题展示
			case 1:
				try {
					JSONObject jobj = new JSONObject(val);
					if (jobj.getBoolean("success")) {
						JSONObject data = jobj.getJSONObject("data");
						if (totalNum == 0)
							totalNum = data.getInt("totalQuestionNum");
						// With curNum 2 and totalNum 5, the title shows 2/5.
						ct.setRight_button_text(curNum + "/" + totalNum);
						ct.setRight_button_textColor(Color.WHITE);
						JSONObject question = data.getJSONObject("question");
						String title = question.getString("title");
						String typeName = data.getString("typeName");
						String analysis = question.getString("analysis");
						String translation = question.getString("translation");
						long questionId = question.getLong("id");
						String answer = question.getString("answer");
						// Resets the screen for the new question: the list is enabled again, and
						// Next and the answer details stay hidden until an option is picked.
						lvOption.setEnabled(true);
						tvQuestion
								.setText(Html
										.fromHtml(title
												+ "<font color='#ff0000'>【"
												+ typeName + "】</font>"));
						tvNext.setVisibility(View.GONE);
						tvNext.setEnabled(true);
						tvAnalysis.setVisibility(View.GONE);
						tvAnalysis.setText(analysis);
						tvAnalysis_Title.setVisibility(View.GONE);
						tvTranslation.setVisibility(View.GONE);
						tvTranslation.setText(translation);
						tvTranslation_Title.setVisibility(View.GONE);
						// 显示音频
						imgRead.setVisibility(View.VISIBLE);
						JSONArray options = data.getJSONArray("options");
						// With no options the adapter is not set again.
						if (options.length() > 0) {
							for (int i = 0; i < options.length(); i++) {
								JSONObject o = options.getJSONObject(i);
								PreheatBean pb = new PreheatBean();
								pb.setQuestion(title);
								pb.setAnalysis(analysis);
								pb.setTranslation(translation);
								pb.setQuestionId(questionId);
								pb.setAnswer(answer);
								pb.setOption_Title(o.getString("title"));
								pb.setOption_Id(o.getLong("id"));
								pb.setOption_Value(o.getString("value"));
								pbList.add(pb);
							}
							adapter.setPbList(pbList);
							lvOption.setAdapter(adapter);
						}
					} else {
						// A reply with success false shows its message as a long toast and closes
						// the page.
						Toast.makeText(WrongQuestionPractice.this,
								jobj.getString("message"), 1).show();
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				//回答错题
			case 2:
				try {
					JSONObject jobj = new JSONObject(val);
					String message = jobj.getString("message");
					// Only this exact message text counts as a wrong answer; any other text counts
					// as correct.
					if (message.equals("回答错误")) {
						index++;
					}else{
						rightNum++;
					}
					// Counted after every answer; once it passes totalNum the session ends.
					curNum++;
					optionId = 0;
					if (curNum <= totalNum) {
						getWrong();	
					}else{
						DecimalFormat df = new DecimalFormat("0.0");
						 // The float cast keeps the fraction: 3 right out of 4 gives 300/4 = 75.0,
						 // shown as "75.0%", and the one-decimal pattern shows 2 out of 3 as
						 // "66.7".
						 String result = df.format((float)rightNum*100 / totalNum);
						String rate = result + "%";
						// The dialog cannot be dismissed except by its button, which closes the
						// page.
						new AlertDialog.Builder(WrongQuestionPractice.this).setTitle("提示")
						.setMessage(String.format("错题已全部答完,正确题数%1$d,全部题数%2$d,正确率为%3$s", rightNum,totalNum,rate))
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).setCancelable(false).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
}
