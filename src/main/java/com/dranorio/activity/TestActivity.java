/*
 * Runs one quiz session one question at a time. The record id from the launching Intent is posted
 * to fetch the current question, and the reply comes back through the handler as message 1. That
 * message fills the question text, the "cur/total" counter in the title bar and the option list.
 * Picking an option locks the list, shows the analysis and translation, and posts the answer as
 * message 2. The next button asks for the following question, or opens the result screen after the
 * last one, and the horn image reads the question text aloud through a single shared MediaPlayer.
 */
package com.dranorio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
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

import com.dranorio.R;
import com.dranorio.adapter.TestAdapter;
import com.dranorio.bean.PreheatBean;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.customview.ListViewForScrollView;
import com.dranorio.customview.ios.MyDialog;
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

public class TestActivity extends FinalActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	@ViewInject(id=R.id.ctTest)
	CustomTitleBar ct;	
	@ViewInject(id=R.id.tvQuestionContent)
	TextView tvContent;
	@ViewInject(id=R.id.tvAnalysis_Title)
	TextView tvAnalysis_Title;
	@ViewInject(id=R.id.tvTranslation_Title)
	TextView tvTranslation_Title;
	@ViewInject(id=R.id.tvAnalysis)
	TextView tvAnalysis;	
	@ViewInject(id=R.id.tvTranslation)
	TextView tvTranslation;
	@ViewInject(id=R.id.tvQuestion)
	TextView tvQuestion;
	@ViewInject(id=R.id.lvOption)
	ListViewForScrollView lvOption;		
	@ViewInject(id=R.id.tvNext)
	ImageView tvNext;	
	@ViewInject(id=R.id.imgRead)
	ImageView imgRead;	
	/**
	 * Taken from each loaded question, but it only becomes visible once an option is picked.
	 */
	private String translation;
	/**
	 * totalNum and curNum start at 0 and 1, so the title reads "1/0" until the first reply
	 * replaces them. The next button and dispatchKeyEvent compare the two to detect the last
	 * question.
	 */
	private int totalNum=0;
	private int curNum=1;
	private int right_Num=0;
	/**
	 * Starts as the Intent's "Id" extra and is overwritten by the record id in each question
	 * reply. It is sent with every fetch and answer and passed to the result screen.
	 */
	private long testUserRecordId=0;
	/**
	 * Id of the chosen option. 0 means nothing has been picked, which makes the next button refuse
	 * to advance, and it is reset to 0 after each advance.
	 */
	private long optionId=0;
	private int state;
	private int type;
	private int step;
	TestAdapter adapter;
	private String typeName;
	/**
	 * Null when no clip is loaded. Stopping by tap, by the next button or by an error releases the
	 * player and clears it. After normal completion it is only stopped, so a non-null player may
	 * be idle.
	 */
	private MediaPlayer mediaPlayer;
	private AnimationDrawable animationDrawable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.test_activity);		
		initView();		
		initData();
	}
	private void initView() {
		// Loaded once and set on imgRead, so the start and stop helpers animate the drawable that
		// is actually shown.
		animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.horn_animation);
		imgRead.setImageDrawable(animationDrawable);
		ct.setRight_button_text(curNum+"/"+totalNum);
		ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
			
			@Override
			public void onLeftClick() {
				finish();
			}
			
			@Override
			public void onRightClick() {
				
			}
		});
		
		
		tvNext.setOnClickListener(this);
		imgRead.setOnClickListener(this);
		lvOption.setOnItemClickListener(this);
	}
	
	private void initData() {
		// A missing "Id" key yields 0.
		testUserRecordId=getIntent().getExtras().getLong("Id");		
		GetQuestion(testUserRecordId);
		
	}	
	
	/**
	 * Sends only the record id, not a question number. A reply that passes HttpClientInterceptor
	 * goes to the handler as message 1; a failure is only printed.
	 */
	private void GetQuestion(long testUserRecordId) {
		RequestParams params=new RequestParams();
		params.put("id", testUserRecordId);
		FinalHttp.post(FinalApi.getTestQuestion, params, new OKCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				String str = new String(t);
				if (HttpClientInterceptor.interceptor(str, TestActivity.this, 1)) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = str;
					handler.sendMessage(msg);
				}	
			}

			@Override
			public void onFailure(Call arg0, IOException arg1) {
				arg1.printStackTrace();
			};
		});
	}
	
	/**
	 * The record id is left out of the request when it is 0. The reply goes to the handler as
	 * message 2.
	 */
	private void saveAnswer(long questionId,long optionId, long testUserRecordId) {
		RequestParams params = new RequestParams();
		params.put("questionId", questionId);
		params.put("optionId", optionId);
		if (testUserRecordId != 0) {
			params.put("testUserRecordId", testUserRecordId);
		}
		FinalHttp.post(FinalApi.answerTestQuestion, params, new OKCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				String str = new String(t);
				if (HttpClientInterceptor.interceptor(str, TestActivity.this, 1)) {
					Message msg = new Message();
					msg.what = 2;
					msg.obj = str;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(Call arg0, IOException arg1) {
				arg1.printStackTrace();
			};
		});
	}
	
	private void startPlayer(String str){
		// Uri.encode percent-encodes the text, so spaces and punctuation in the question survive
		// in the query. MediaPlayer.create returns null if preparing fails, and then neither
		// playback nor the animation starts.
		mediaPlayer = MediaPlayer.create(this, Uri.parse("http://dict.youdao.com/dictvoice?audio="+Uri.encode(str)));
		if (mediaPlayer == null) {
			return;
		}
		mediaPlayer.start();
		CommonFunction.startHornAnimation(animationDrawable);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				// Stops without releasing, so the next tap on imgRead sees an idle player and
				// builds a fresh one.
				arg0.stop();
				CommonFunction.stopHornAnimation(animationDrawable);
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
				mediaPlayer.release();
				mediaPlayer = null;
				CommonFunction.stopHornAnimation(animationDrawable);
				// Handled here: the released player gets no completion call.
				return true;
			}
		});
	}
	
	/**
	 * Message 1 carries a question payload and message 2 an answer reply, both as raw JSON
	 * strings.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			String str = (String) msg.obj;
			switch (msg.what) 
			{
			case 1:
				try {
					JSONObject obj=new JSONObject(str);
					// An unsuccessful reply shows the server's "msg" and closes the screen.
					if (obj.getBoolean("success")) {
						JSONObject dataObj=obj.getJSONObject("data");
						state=dataObj.getInt("state");
						typeName=dataObj.getString("typeName");
						// Read as an int and widened into the long field.
						testUserRecordId=dataObj.getInt("testUserRecordId");
						// For example, curQuestionNum 3 and totalQuestionNum 10 set the title to
						// "3/10".
						curNum=dataObj.getInt("curQuestionNum");
						totalNum=dataObj.getInt("totalQuestionNum");
						ct.setRight_button_text(curNum+"/"+totalNum);
						ct.setRight_button_textColor(Color.WHITE);
						JSONObject questionObj=dataObj.getJSONObject("question");
						String title=questionObj.getString("title");
						String analysis=questionObj.getString("analysis");
						translation=questionObj.getString("translation");
						long questionId=questionObj.getLong("id");
						String answer=questionObj.getString("answer");
						type=questionObj.getInt("type");
						// For type 9, the reading passage is shown separately with the red type
						// tag after it, and the title stays plain. For every other type, the tag
						// is appended to the title itself.
						if (type==9) {
							String readingContent=dataObj.getString("readingContent");
							tvContent.setVisibility(View.VISIBLE);
							tvContent.setText(Html.fromHtml(readingContent+"<font color='#ff0000'>【"+typeName+"】</font>"));
							tvQuestion.setText(title);
						}else {
							tvContent.setVisibility(View.GONE);
							tvQuestion.setText(Html.fromHtml(title+"<font color='#ff0000'>【"+typeName+"】</font>"));
						}
						// Analysis, translation and next are hidden until a choice is made. Their
						// texts are set now, so onItemClick only has to toggle visibility.
						tvAnalysis.setVisibility(View.GONE);
						tvAnalysis.setText(analysis);
						tvAnalysis_Title.setVisibility(View.GONE);
						tvTranslation.setVisibility(View.GONE);
						tvTranslation.setText(translation);
						tvTranslation_Title.setVisibility(View.GONE);
						tvNext.setVisibility(View.GONE);
						imgRead.setVisibility(View.VISIBLE);
						JSONArray optionArray=dataObj.getJSONArray("options");
						// An empty options array leaves the previous list and adapter untouched.
						// Each bean repeats the question's fields, so index 0 supplies the
						// question text and id.
						if (optionArray.length()>0) {
							pbList.clear();
							for (int i = 0; i < optionArray.length(); i++) {
								JSONObject object=optionArray.getJSONObject(i);
								PreheatBean bean=new PreheatBean();
								bean.setQuestion(title);
								bean.setAnalysis(analysis);
								bean.setTranslation(translation);
								bean.setQuestionId(questionId);
								bean.setAnswer(answer);
								bean.setOption_Title(object.getString("title"));
								bean.setOption_Id(object.getLong("id"));
								bean.setOption_Value(object.getString("value"));
								// Logs the title of the option whose value equals the answer.
								if (answer.equals(object.getString("value"))) {
									System.out.println("正确答案："+object.getString("title"));
								}
								pbList.add(bean);
							}
							adapter=new TestAdapter(TestActivity.this, pbList);
							lvOption.setAdapter(adapter);
							// Re-enables the list that onItemClick locked for the previous
							// question.
							lvOption.setEnabled(true);	
						}						
					}else {
						Toast.makeText(TestActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					JSONObject obj = new JSONObject(str);
					if (curNum<totalNum) {
						
					}else {
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Options of the current question, cleared and refilled for each question. The imgRead tap and
	 * onItemClick read index 0, so they need at least one loaded option.
	 */
	List<PreheatBean> pbList=new ArrayList<>();
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgTest_Return://返回
			finish();
			break;
		case R.id.imgRead:
			// A tap while playing stops and releases the player. Otherwise, including after
			// completion, a new player is built from the question text.
			if (mediaPlayer != null){
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
					CommonFunction.stopHornAnimation(animationDrawable);
				}else {
					startPlayer(pbList.get(0).getQuestion());
				}
			}else {
				startPlayer(pbList.get(0).getQuestion());
			}
			break;
		case R.id.tvNext:
			// The fetch is asynchronous, so curNum still holds the number of the question just
			// answered. At 10/10 the result screen opens and this screen finishes; at 4/10 the
			// screen stays and waits for question 5.
			if (optionId!=0) {
				if (mediaPlayer != null){
					mediaPlayer.stop();					
					mediaPlayer.release();
					mediaPlayer = null;
					CommonFunction.stopHornAnimation(animationDrawable);
				}				
				GetQuestion(testUserRecordId);	
				optionId=0;
				if (curNum<totalNum) {					
				}else {
					Intent intent = new Intent(this, TestResultActivity.class);
					intent.putExtra("Step", step);
					intent.putExtra("testId", testUserRecordId);
					startActivity(intent);
					finish();
				}
			}else {
				Toast.makeText(this, "请选择选项", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Records and highlights the choice, reveals the explanation and disables the list so only
		// one answer is sent per question. The question id comes from bean 0, which every bean
		// shares.
		optionId=pbList.get(position).getOption_Id();
		adapter.setSelectItem(position);
		adapter.notifyDataSetChanged();
		tvAnalysis.setVisibility(View.VISIBLE);
		tvAnalysis_Title.setVisibility(View.VISIBLE);
		tvTranslation.setVisibility(View.VISIBLE);
		tvTranslation_Title.setVisibility(View.VISIBLE);
		tvNext.setVisibility(View.VISIBLE);
		lvOption.setEnabled(false);
		saveAnswer(pbList.get(0).getQuestionId(), optionId, testUserRecordId);
	}	
	
	/**
	 * Handles the Back release; other keys go to super. On the last question (curNum equal to
	 * totalNum), a non-cancelable dialog sends the user to the result page; otherwise the screen
	 * just closes. Before data loads the counts are 1 and 0, so it closes.
	 */
	@SuppressLint("ShowToast")
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
			return super.dispatchKeyEvent(event);
		}
		if (curNum==totalNum) {
			MyDialog myDialog=new MyDialog(TestActivity.this);
			myDialog.setCancelable(false);
			myDialog.setMessage("退出前请先交卷").setPositiveButton("确 定", new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(TestActivity.this, TestResultActivity.class);
					intent.putExtra("Step", step);
					intent.putExtra("testId", testUserRecordId);					
					startActivity(intent);
					finish();
				}
			}).builder().show();
		}else {
			finish();	
		}		
		// The handled Back release is not passed to super.
		return false;
		}
	
}
