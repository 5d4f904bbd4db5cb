/*
 * Runs a timed multiple-choice exam screen that fetches one question at a time from the server,
 * lets the user pick an option, posts the answer, then asks for the next question until the count
 * passes the total and the result screen opens. Network callbacks hand responses to one Handler,
 * which parses them and updates the views on the main thread. A Timer posts a tick message every
 * second that counts down the shared minute and second fields. The history id returned with the
 * first question is sent with later requests, and onDestroy stops the timer and releases the audio
 * players.
 */
package com.dranorio.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.dranorio.R;
import com.dranorio.adapter.ExamAdapter;
import com.dranorio.bean.PreheatBean;
import com.dranorio.customview.CommProgressDialog;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.customview.ListViewForScrollView;
import com.dranorio.okhttp.Catans;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.BitmapCache;
import com.dranorio.util.CommonFunction;
import com.dranorio.util.HttpClientInterceptor;
import com.dranorio.util.ImageUtils;

import java.io.IOException;
import java.text.DecimalFormat;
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
 * Handles taps on Next, the read-aloud icon and the two result-dialog buttons, plus taps on option
 * rows.
 */
public class ExamActivity extends FinalActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	@ViewInject(id = R.id.tvCurNum)
	TextView tvNum;
	@ViewInject(id = R.id.tvQuestion)
	TextView tvQuestion;
	@ViewInject(id = R.id.tvReadContent)
	TextView tvContent;
	@ViewInject(id = R.id.lvOption)
	ListViewForScrollView lvOption;
	@ViewInject(id = R.id.ct)
	CustomTitleBar ct;
	@ViewInject(id = R.id.tvTime)
	TextView tvTime;
	@ViewInject(id = R.id.tvNext)
	ImageView tvNext;
	@ViewInject(id = R.id.imgRead)
	ImageView imgRead;
	/**
	 * Two progress dialogs, one for loading questions and one for saving answers, each created on
	 * its first request and reused after that.
	 */
	private CommProgressDialog dialog;
	private CommProgressDialog answer_dialog;
	private String typeName;
	/**
	 * curNum is the 1-based index of the current question; it is sent to the server and compared
	 * with totalNum to detect the end.
	 */
	private int totalNum = 0;
	private int curNum = 1;
	private double pass_grade = 0;
	private double question_grade = 0;
	/**
	 * A pkId of 0 means no history id yet, so requests leave the pkHistoryId parameter out;
	 * optionId 0 means no option has been chosen.
	 */
	private long pkId = 0;
	private long questionId;
	private long optionId = 0;

	private MediaPlayer mediaPlayer;
	private AnimationDrawable animationDrawable;
	List<PreheatBean> pbList = new ArrayList<PreheatBean>();
	ExamAdapter adapter;
	private SoundPool soundPool;
	int source_rid, source_wid;
	private ImageLoader mImageLoader;//图片缓存加载器
	/**
	 * Read from the "type" intent extra and passed back under the same key when the exam is
	 * retaken.
	 */
	private int level;  // 证书等级
	/**
	 * Type of the current question from the server; it picks the layout and is sent back with the
	 * answer.
	 */
	private int type;
	/**
	 * Exam length in seconds as sent by the server; it seeds the countdown and is used to work out
	 * the elapsed time.
	 */
	private int examTime = 0;
	/**
	 * Static, so the countdown belongs to the class rather than to one screen; -1 until the first
	 * question response sets it.
	 */
	static int minute = -1, second = -1;
	Dialog dialog_result;
	View result_view;
	/**
	 * Set when the result dialog is filled; it decides whether the retry button opens the
	 * certificate list or a new exam.
	 */
	private boolean exam_result;
	TextView tvScore,tvRightNum;
	ImageView imgCertificate;
	ImageView imgTest_Again;
	TextView tvSure,tvMark;
	TimerTask timerTask; //更新计时界面
	Timer timer; //计时器

	/**
	 * Message codes: 1 carries a question response, 2 a saved-answer response, 4 result data and 6
	 * a timer tick; only 6 has no payload.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONObject jsonObj;
			JSONObject res_obj;
			String res = (String) msg.obj;
			JSONArray array;
			switch (msg.what) {
				case 1:
					try {
						jsonObj = new JSONObject(res);
						res_obj = jsonObj.getJSONObject("data");
						typeName = res_obj.getString("typeName");
						// pkHistoryId is read as an int and widened into the long field.
						pkId = res_obj.getInt("pkHistoryId");
						examTime = res_obj.getInt("examTime");

						// 判断是否为初始化
						if (timerTask == null) {
							// With examTime 1800 this gives 30:00; any leftover seconds are
							// dropped, so 90 gives 1:00.
							minute = examTime / 60;
							second = 0;
							StartTimer();
						}

						curNum = res_obj.getInt("curQuestionNum");
						totalNum = res_obj.getInt("totalQuestionNum");
						question_grade = res_obj.getDouble("questionScore");
						pass_grade = res_obj.getDouble("passingGrade");
						tvNum.setText(curNum + "/" + totalNum);

						JSONObject questionObj = res_obj.getJSONObject("question");
						String title = questionObj.getString("title");
						String analysis = questionObj.getString("analysis");
						String translation = questionObj.getString("translation");
						type = questionObj.getInt("type");

						// Type 9 carries a reading passage, shown in tvContent with the type label
						// and score, while the title stays plain; other types put the label on the
						// title. Html.fromHtml makes the font tag render red.
						if (type == 9) {
							String readingContent = res_obj.getString("readingContent");

							tvContent.setVisibility(View.VISIBLE);
							tvContent.setText(Html.fromHtml(readingContent + "<font color='#ff0000'>【" + typeName + "】</font>" + "(" + question_grade + "分)"));

							tvQuestion.setText(title);
						} else {
							tvContent.setVisibility(View.GONE);
							tvQuestion.setText(Html.fromHtml(title + "<font color='#ff0000'>" + "【" + typeName + "】</font>" + "(" + question_grade + "分)"));
						}

						questionId = questionObj.getLong("id");
						String answer = questionObj.getString("answer");

						// Shows the read-aloud icon that initData hid, and turns Next back on
						// after the tap that disabled it.
						imgRead.setVisibility(View.VISIBLE);
						tvNext.setEnabled(true);

						array = res_obj.getJSONArray("options");
						// When the options array is empty, the previous list and adapter stay on
						// screen.
						if (array.length() > 0) {
							pbList.clear();
							for (int i = 0; i < array.length(); i++) {
								JSONObject o = array.getJSONObject(i);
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

							// A fresh adapter per question also clears the highlighted row from
							// the last question.
							adapter = new ExamAdapter(ExamActivity.this, pbList);
							lvOption.setAdapter(adapter);
							lvOption.setEnabled(true);
							for (int i = 0; i < pbList.size(); i++) {
								if (pbList.get(i).getOption_Value().equals(answer)) {
									System.out.println("正确答案："
											+ pbList.get(i).getOption_Title());
								}
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				case 2:
					try {
						jsonObj = new JSONObject(res);
						// Clearing optionId forces a new pick for the next question. If the
						// response is not valid JSON, the exception is caught and the exam does
						// not move on.
						optionId = 0;
						curNum++;
						// With 20 questions, answering the 20th makes curNum 21, so the timer
						// stops and the result screen opens instead of a 21st fetch.
						if (curNum > totalNum) {
							stopTimer();
							GoToResultActivity(pkId);
						} else {
							GetQuestion(curNum, pkId, level);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 4:
					try {
						jsonObj = new JSONObject(res);
						res_obj = jsonObj.getJSONObject("data");
						double cur_score = res_obj.getDouble("cur_score");
						tvScore.setText(""+cur_score);
						// Passing means cur_score is at least passingGrade from the last question
						// response.
						if(cur_score >= pass_grade){
							imgTest_Again.setVisibility(View.GONE);
							imgTest_Again.setImageDrawable(getResources().getDrawable(R.drawable.receive_certificate));

							imgCertificate.setVisibility(View.VISIBLE);
							tvMark.setText("恭喜您，考试通过！");
							exam_result = true;
						}else{
							imgTest_Again.setVisibility(View.VISIBLE);
							imgTest_Again.setImageDrawable(getResources().getDrawable(R.drawable.test_again));

							imgCertificate.setVisibility(View.GONE);
							tvMark.setText("很遗憾，您考试未合格！");
							exam_result = false;
						}
						int right_answer_num = res_obj.getInt("right_answer_num");
						int total_question_num = res_obj.getInt("total_question_num");
						DecimalFormat df  = new DecimalFormat("0.00");
						// Percentage of right answers with two decimals; 17 of 20 gives 85.00%.
						tvSure.setText(df.format(right_answer_num * 100.0f / total_question_num)+"%");
						tvRightNum.setText(""+right_answer_num+"/"+total_question_num);

						String tar_img_path = res_obj.getString("tar_img_path");
						ImageUtils.displayImg(imgCertificate, ExamActivity.this, Catans.HOST
								+ tar_img_path, mImageLoader,R.drawable.default_horizontalimg);
						// The shared result view goes into a non-cancelable dialog, so the user
						// must leave through one of its buttons.
						AlertDialog.Builder builder = new AlertDialog.Builder(ExamActivity.this);
						builder.setView(result_view);
						dialog_result = builder.create();
						dialog_result.setCancelable(false);
						dialog_result.show();

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// One-second countdown step. From 10:00 the seconds wrap, giving 09:59; from 00:05
				// it gives 00:04; at 00:00 it ends the exam.
				case 6:
					if(minute == 0){
						if(second == 0){
							tvTime.setText("Time out !");
							// The confirm button of this non-cancelable prompt opens the result
							// screen.
							new AlertDialog.Builder(ExamActivity.this).setTitle("提示").setCancelable(false).setMessage("考试时间结束，自动提交试卷").setPositiveButton("确定",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface, int i) {
											GoToResultActivity(pkId);
										}
									}).show();
							// The timer is cancelled so no more ticks arrive while the prompt is
							// open.
							if (timer != null){
								timer.cancel();
								timer = null;
							}

							if (timerTask != null){
								timerTask.cancel();
							}
						}else {
							second--;
							if(second>=10){
								tvTime.setText("0"+minute+":"+second);
							}else{
								tvTime.setText("0"+minute+":0"+second);
							}
						}
					}else{
						if(second == 0){
							second = 59;
							minute--;
							if(minute>=10){
								tvTime.setText(""+minute+":"+second);
							}else{
								tvTime.setText("0"+minute+":"+second);
							}
						}else{
							second--;
							if(second>=10){
								if(minute>=10){
									tvTime.setText(""+minute+":"+second);
								}else{
									tvTime.setText("0"+minute+":"+second);
								}
							}else{
								if (minute>=10){
									tvTime.setText(""+minute+":0"+second);
								}else{
									tvTime.setText("0"+minute+":0"+second);
								}
							}
						}
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_activity);
		initView();
		initData();
	}

	/**
	 * Sets up the horn animation, loads the right and wrong sounds, builds the Volley image loader
	 * for the certificate image, wires the listeners and inflates the result view.
	 */
	private void initView() {
		animationDrawable = (AnimationDrawable) getResources().getDrawable(
				R.drawable.horn_animation);
		imgRead.setImageDrawable(animationDrawable);
		// The pool allows at most two sounds at once; the load ids are kept in source_rid and
		// source_wid.
		soundPool = new SoundPool(2, 1, 5);
		source_rid = soundPool.load(this, R.raw.right, 1);
		source_wid = soundPool.load(this, R.raw.wrong, 1);
		RequestQueue mVolleyQueue = Volley.newRequestQueue(this);
		mImageLoader = new ImageLoader(mVolleyQueue, new BitmapCache());

		/**
		 * 响应单选
		 */
		lvOption.setOnItemClickListener(this);
		imgRead.setOnClickListener(this);
		tvNext.setOnClickListener(this);
		// The right title button hands in the exam at once; the left one asks before leaving.
		ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {

			@Override
			public void onRightClick() {
				GoToResultActivity(pkId);
			}

			@Override
			public void onLeftClick() {
				showIsLeave();
			}
		});

		//考试结果
		result_view = View.inflate(ExamActivity.this, R.layout.exam_result,null);
		tvMark = (TextView)result_view.findViewById(R.id.tvTest_Mark);
		tvScore = (TextView)result_view.findViewById(R.id.tvTest_Score);
		tvSure = (TextView)result_view.findViewById(R.id.tvTest_Sure);
		tvRightNum = (TextView)result_view.findViewById(R.id.tvTest_RightNum);
		imgCertificate = (ImageView)result_view.findViewById(R.id.imgCertificate);
		imgTest_Again = (ImageView)result_view.findViewById(R.id.imgTest_Again);
		result_view.findViewById(R.id.imgTest_Again).setOnClickListener(this) ;
		result_view.findViewById(R.id.imgTest_Return).setOnClickListener(this) ;
	}

	/**
	 * The read-aloud icon stays hidden until the first question arrives. The level comes from the
	 * "type" extra, and getExtras() needs the starting intent to carry extras.
	 */
	private void initData() {
		imgRead.setVisibility(View.GONE);
		level = getIntent().getExtras().getInt("type");
		GetQuestion(curNum, pkId, level);
	}

	/**
	 * 获取问题或下一题
	 * @param curNum
	 * @param pkHistoryId
	 * @param level
	 */
	private void GetQuestion(int curNum,long pkHistoryId,int level) {
		// A response that passes the interceptor check becomes message 1; the loading dialog shows
		// in onStart and closes in onFinish.
		RequestParams params = new RequestParams();
		params.put("curNum", curNum);
		params.put("level", level);
		// The first request goes without a history id; the response's pkHistoryId is stored and
		// sent on later calls.
		if(pkHistoryId!=0) {
			params.put("pkHistoryId", pkHistoryId);
		}
		FinalHttp.post(FinalApi.CertificateTest, params, new OKCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				if (dialog == null) {
					dialog = CommProgressDialog.createDialog(ExamActivity.this,
							R.drawable.frame);
				}
				dialog.setMessage("加载中...");
				dialog.show();
			}

			@Override
			public void onSuccess(String response) {
				String res = new String(response);
				if (HttpClientInterceptor.interceptor(res, ExamActivity.this, 1)) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = res;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				// No retry prompt once the activity is finishing.
				if (isFinishing()) return;
				new AlertDialog.Builder(ExamActivity.this).setTitle("提示").setMessage("加载失败，是否重试？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// The retry reads the current fields rather than this call's
								// arguments, so it fetches whichever question is current.
								GetQuestion(ExamActivity.this.curNum, pkId, ExamActivity.this.level);
							}
						}).setNegativeButton("取消", null).show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (dialog != null)
					dialog.dismiss();
			}
		});
	}

	/**
	 * 答题
	 */
	private void saveAnswer(long questionId, long optionId, long pkHistoryId, int curNum) {
		// A response that passes the interceptor check becomes message 2, which moves on to the
		// next question or the result.
		RequestParams params = new RequestParams();
		params.put("questionId", questionId);
		params.put("optionId", optionId);
		params.put("curNum", curNum);
		params.put("type", type);
		if (pkHistoryId != 0)
			params.put("pkHistoryId", pkHistoryId);
		System.out.println("params:" + params.toString());
		FinalHttp.post(FinalApi.CertificateAnswer, params, new OKCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				if (answer_dialog == null) {
					answer_dialog = CommProgressDialog.createDialog(ExamActivity.this,
							R.drawable.frame);
				}
				answer_dialog.show();
			}

			@Override
			public void onSuccess(String response) {
				String res = new String(response);
				if (HttpClientInterceptor.interceptor(res, ExamActivity.this, 1)) {
					Message msg = new Message();
					msg.what = 2;
					msg.obj = res;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				// On failure Next is turned back on so the user can send the same answer again.
				tvNext.setEnabled(true);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (answer_dialog != null)
					answer_dialog.dismiss();
			}
		});
	}

	/**
	 * 跳转到考试结果页
	 *
	 * @param pkId
	 */
	private void GoToResultActivity(long pkId) {
		// Elapsed seconds are examTime minus the time left; with 1800 and 25:30 remaining that is
		// 1800 - 1530 = 270. This screen then finishes.
		Intent intent = new Intent(ExamActivity.this, ExamResult.class);
		intent.putExtra("Id", pkId);
		intent.putExtra("Time", examTime - (minute * 60 + second));
		startActivity(intent);
		finish();
	}

	/**
	 * 重考
	 */
	private void TestAgain(){
		// Posts with no parameters, toasts the server's msg and closes the screen; a body without
		// "msg" is caught and leaves the screen open.
		RequestParams params = new RequestParams();
		FinalHttp.post(FinalApi.TestAgain, params, new OKCallBack<String>() {
			@Override
			public void onSuccess(String response) {
				String res = new String(response);
				try {
					JSONObject obj = new JSONObject(res);
					String msg = obj.getString("msg");
					Toast.makeText(ExamActivity.this,msg,Toast.LENGTH_SHORT).show();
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
	 * 返回
	 */
	private void toFinish() {
		// The result dialog is dismissed before finishing so it does not outlive the activity.
		if (dialog_result != null){
			dialog_result.dismiss();
		}
		finish();
	}


	/**
	 * 开启发音
	 */
	private void startPlayer(String text) {
		// Any previous player is released first. MediaPlayer.create returns null when it cannot
		// prepare the remote audio, so the method returns without starting the animation.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		// The question text is URL-encoded into the query of the remote audio request.
		mediaPlayer = MediaPlayer.create(ExamActivity.this,
				Uri.parse("http://dict.youdao.com/dictvoice?audio=" + Uri.encode(text)));
		if (mediaPlayer == null) {
			return;
		}
		mediaPlayer.start();
		// The horn animation runs for the length of playback and is stopped by the completion and
		// error listeners.
		CommonFunction.startHornAnimation(animationDrawable);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				mediaPlayer.stop();
				CommonFunction.stopHornAnimation(animationDrawable);
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
				// Releases and clears the activity's field, so the next read-aloud tap builds a
				// new player.
				ExamActivity.this.mediaPlayer.release();
				ExamActivity.this.mediaPlayer = null;
				CommonFunction.stopHornAnimation(animationDrawable);
				// Handled here: the released player gets no completion call.
				return true;
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tvNext:
				// Nothing is sent until an option is tapped.
				if (!(optionId == 0)) {
					// Any playing audio is stopped and released before submitting.
					if (mediaPlayer != null) {
						mediaPlayer.stop();
						mediaPlayer.release();
						mediaPlayer = null;
						CommonFunction.stopHornAnimation(animationDrawable);
					}
					// Next stays off until the next question loads or the save fails, so one
					// answer cannot be sent twice.
					tvNext.setEnabled(false);
					// Every bean in pbList carries the same question id, so the first one stands
					// for the question.
					saveAnswer(pbList.get(0).getQuestionId(), optionId, pkId, curNum);

				} else {
					Toast.makeText(ExamActivity.this, "请选择选项", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.imgRead:
				// The icon toggles: a playing player is stopped and released; otherwise the
				// question title is spoken.
				if (!pbList.get(0).getQuestion().trim().equals("")) {
					if (mediaPlayer != null) {
						if (mediaPlayer.isPlaying()) {
							mediaPlayer.stop();
							mediaPlayer.release();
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
			case R.id.imgTest_Return:
				toFinish();
				break;
			case R.id.imgTest_Again:
				// A pass opens the certificate list; a fail starts a new exam at the same level.
				// This screen stays open either way.
				if (exam_result){
					startActivity(new Intent(ExamActivity.this,CertificateList.class));
				}else{
					Intent intent = new Intent(ExamActivity.this, ExamActivity.class);
					intent.putExtra("type",level);
					startActivity(intent);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long l) {
		// The position indexes pbList because the adapter was built from that list.
		optionId = pbList.get(position).getOption_Id();
		adapter.setSelectItem(position);
		// Invalidating the data set redraws the rows so the chosen one is highlighted.
		adapter.notifyDataSetInvalidated();
	}



    /**
     * 启动计时器
     * */
    private void StartTimer() {
		// The first text shows e.g. "30:0", but the task runs at once with no delay, so the first
		// tick turns it into 29:59.
		tvTime.setText(""+minute+":"+second);
		timerTask = new TimerTask(){
			@Override
			public void run() {
				// The task runs on the Timer's thread, so it only posts message 6 and the Handler
				// updates the view on the main thread.
				Message msg = new Message();
				msg.what = 6;
				handler.sendMessage(msg);
			}
		};
		timer = new Timer();
		// 立即开始，每隔1秒执行一次
		timer.schedule(timerTask,0,1000);
	}

	/**
	 * 询问是否离开
	 */
	private void showIsLeave() {
		// Confirming closes the screen through toFinish; cancelling keeps the exam running.
		new AlertDialog.Builder(ExamActivity.this)
				.setTitle("提示")
				.setMessage("确定离开当前考试吗?离开之后再次进入会重考！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						toFinish();
					}
				}).setNegativeButton("取消", null)
				.setCancelable(false)
				.show();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back shows the leave prompt on key release. Because that release is not passed to super,
		// back never closes the screen directly.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			showIsLeave();
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

   @Override
   protected void onDestroy() {
        // Stopping the timer first means no more tick messages reach the Handler once the screen
        // is gone.
        stopTimer();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The sound pool was made in initView and is released only here.
        soundPool.release();
	    super.onDestroy();
    }


    /**
     * 销毁计时器
     */
    private void stopTimer() {
	    // Clearing timerTask matters because the question handler treats a null task as a
	    // countdown that has not started.
	    if (timer != null){
	    	timer.cancel();
	    	timer = null;
	    }

	    if (timerTask != null){
	    	timerTask.cancel();
	    	timerTask = null;
	    }
    }
}
