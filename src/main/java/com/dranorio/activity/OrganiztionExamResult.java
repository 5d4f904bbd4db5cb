/*
 * Sends a finished exam to the server and shows the result. The answers, the result id and the
 * finish time come from the intent extras. The reply is first passed to HttpClientInterceptor, and
 * only when that returns true is it given to handler, which fills in the score, pass mark and
 * accuracy and builds a grid of the questions answered right and wrong. When an activity started
 * with request code 1 returns result 100, the same request is sent again. The continue button
 * opens OrderInformation with the certificate id when the exam was passed, and otherwise just
 * closes.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.adapter.FragmentPracticeAdapter;
import com.dranorio.bean.PracticeBean;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.customview.GridviewForScrollView;
import com.dranorio.okhttp.FinalApi;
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

public class OrganiztionExamResult extends FinalActivity implements View.OnClickListener{
	@ViewInject(id=R.id.ct)
	CustomTitleBar ct;
	@ViewInject(id=R.id.imgTop)
	ImageView imgTop;
	@ViewInject(id=R.id.tvScore)
	TextView tvScore;
	@ViewInject(id=R.id.tvPassGrade)
	TextView tvPassGrade;
	@ViewInject(id=R.id.tvTips)
	TextView tvTips;
	@ViewInject(id=R.id.llScore)
	LinearLayout llScore;
	@ViewInject(id=R.id.tvAccuracy)
	TextView tvAccuracy;
	@ViewInject(id=R.id.tvContinue)
	TextView tvContinue;	
	@ViewInject(id=R.id.gsv)
	GridviewForScrollView gsv;
	/**
	 * Result id, finish time and answer string kept from initData so onActivityResult can send the
	 * same request again.
	 */
	private long id;
	private int time;
	private String answers;
	FragmentPracticeAdapter adapter;
	List<PracticeBean> practiceList = new ArrayList<PracticeBean>();
	/**
	 * Stays false until a reply sets it, so before that the continue button only closes the
	 * screen.
	 */
	private boolean isPass;
	private long certificateId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_result_activity);
		initView();
		initData();
	}

	private void initView() {
		ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
			@Override
			public void onRightClick() {
			}
			@Override
			public void onLeftClick() {
				finish();
			}
		});
		tvContinue.setOnClickListener(this);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs after layout, when the image has a height. Half that height becomes the score
		// block's top margin, so a 400 px image gives 200 px and the block overlaps the lower
		// half. The cast needs llScore's parent to be a FrameLayout.
		int height=imgTop.getHeight()/2;
		FrameLayout.LayoutParams params=(FrameLayout.LayoutParams) llScore.getLayoutParams();
		params.setMargins(0, height, 0, 0);
		llScore.setLayoutParams(params);
	}

	private void initData() {
		// The id is read as an int from the extras and widened to long for the request.
		id = getIntent().getExtras().getInt("id");
		time=getIntent().getExtras().getInt("time");
		answers=getIntent().getExtras().getString("answers");
		getResult(id,time,answers);
	}
	
	private void getResult(long id,int time,String answers) {
		RequestParams params = new RequestParams();
		params.put("answers", answers);
		params.put("examUserResultId",id);
		params.put("finishTime", time);
		FinalHttp.post(FinalApi.OrganiztionResult, params, new OKCallBack<String>() {

			@Override
			public void onSuccess(String body) {
				String json = new String(body);
				// The 1 given here is the request code that onActivityResult checks before sending
				// the request again.
				boolean success=HttpClientInterceptor.interceptor(json,OrganiztionExamResult.this, 1);
				if (success) {
					Message message=new Message();
					message.obj=json;
					message.what=1;
					handler.sendMessage(message);
				} 
			}

			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String json=(String) msg.obj;
			if (msg.what==1) {
				try {
					JSONObject object=new JSONObject(json);
					// Any missing key in "data" throws JSONException, and the fields after it are
					// left unchanged.
					JSONObject data=object.getJSONObject("data");
					certificateId=data.getLong("certificateId");
					Double grade=data.getDouble("score");
					tvScore.setText(grade+"");
					isPass=data.getBoolean("isPass");
					// Shown as pass mark over full marks, for example "60/100".
					tvPassGrade.setText(data.getInt("qualifiedScore")+"/"+data.getInt("totalScore"));
					tvAccuracy.setText(data.getString("accuracy")+"%");
					JSONArray questions=data.getJSONArray("questions");
					// With no questions, no adapter is set and the grid keeps whatever it showed
					// before.
					if (questions.length()>0) {
						for (int i = 0; i < questions.length(); i++) {
							JSONObject question=questions.getJSONObject(i);
							PracticeBean bean=new PracticeBean();
							bean.setQuesitonId(question.getLong("id"));//题目主键
							bean.setRight(question.getBoolean("isTrue"));//是否答对
							// Each question is added in the order of the reply, with its id and
							// whether it was answered correctly.
							practiceList.add(bean);
						}
						adapter=new FragmentPracticeAdapter(OrganiztionExamResult.this, practiceList);
						gsv.setAdapter(adapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one given to the interceptor; result 100 asks for the result to be
		// fetched again.
		if (requestCode==1&&resultCode==100) {
			getResult(id,time,answers);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.tvContinue) {
			if (isPass) {
				Intent intent=new Intent(this,OrderInformation.class);
				intent.putExtra("id", certificateId);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
		}
	}
}
