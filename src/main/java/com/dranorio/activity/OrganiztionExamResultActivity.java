/*
 * Fetches a stored exam result by its id and shows it. Only examUserResultId is sent, and a
 * progress dialog stays up from the start of the request to its end. A reply whose "success" is
 * true goes to handler, which fills in the score, a pass or fail message, the pass mark and the
 * accuracy, and builds a grid from each question's id and int isTrue flag. When an activity
 * started with request code 1 returns result 100, the request is sent again. The continue button
 * opens OrderInformation with the certificate id after a pass, and otherwise closes the screen.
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
import com.dranorio.customview.CommProgressDialog;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.customview.GridviewForScrollView;
import com.dranorio.okhttp.FinalApi;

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

public class OrganiztionExamResultActivity extends FinalActivity implements View.OnClickListener{
	@ViewInject(id=R.id.ct)
	CustomTitleBar ct;
	@ViewInject(id=R.id.imgTop)
	ImageView imgTop;
	@ViewInject(id=R.id.tvTips)
	TextView tvTips;
	@ViewInject(id=R.id.tvScore)
	TextView tvScore;
	@ViewInject(id=R.id.tvPassGrade)
	TextView tvPassGrade;
	
	@ViewInject(id=R.id.llScore)
	LinearLayout llScore;
	@ViewInject(id=R.id.tvAccuracy)
	TextView tvAccuracy;
	@ViewInject(id=R.id.tvContinue)
	TextView tvContinue;	
	@ViewInject(id=R.id.gsv)
	GridviewForScrollView gsv;
	/**
	 * Kept so onActivityResult can send the same request again.
	 */
	private int id;
	FragmentPracticeAdapter adapter;
	List<PracticeBean> practiceList = new ArrayList<PracticeBean>();
	private boolean isPass;
	private long certificateId;
	private CommProgressDialog load_dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.organiztion_exam_result_activity);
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
		// Half the image height becomes the score block's top margin, for example 400 px gives
		// 200. It runs after layout, when the height is known, and the cast needs a FrameLayout
		// parent.
		int height=imgTop.getHeight()/2;
		FrameLayout.LayoutParams params=(FrameLayout.LayoutParams) llScore.getLayoutParams();
		params.setMargins(0, height, 0, 0);
		llScore.setLayoutParams(params);
	}

	private void initData() {
		id = getIntent().getExtras().getInt("id");
		getResult(id);
	}
	
	private void getResult(int id) {
		RequestParams params = new RequestParams();
		params.put("examUserResultId",id);
		FinalHttp.post(FinalApi.OrganiztionResult, params, new OKCallBack<String>() {

			@Override
			public void onSuccess(String body) {
				String json = new String(body);
				try {
					JSONObject object=new JSONObject(json);
					// A reply that is JSON but has "success" false is dropped with no message, and
					// one that is not JSON is only logged.
					if (object.getBoolean("success")) {
						Message message=new Message();
						message.obj=json;
						message.what=1;
						handler.sendMessage(message);
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
			}
			
			@Override
			public void onStart() {
				// The dialog is built once and reused, so a repeat request shows the same one
				// again.
				if(load_dialog==null){
					load_dialog = CommProgressDialog.createDialog(OrganiztionExamResultActivity.this,R.drawable.frame);					
				}
				load_dialog.setMessage("加载中...");
				load_dialog.setCancelable(false);
				load_dialog.show();
				super.onStart();
			}

			// Dismisses the dialog whether the request succeeded or failed.
			public void onFinish() {
				if(load_dialog!=null){
					load_dialog.dismiss();
				}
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
					JSONObject data=object.getJSONObject("data");
					certificateId=data.getLong("certificateId");
					Double grade=data.getDouble("score");
					tvScore.setText(grade+"");
					isPass=data.getBoolean("isPass");
					// The tip text is set from the reply here, so it always matches isPass.
					if (isPass) {
						tvTips.setText("恭喜您，考试通过！");
					} else {
						tvTips.setText("很遗憾，考试未合格！");
					}
					// Shown as pass mark over full marks, for example "60/100".
					tvPassGrade.setText(data.getInt("qualifiedScore")+"/"+data.getInt("totalScore"));
					tvAccuracy.setText(data.getString("accuracy")+"%");
					JSONArray questions=data.getJSONArray("questions");
					// With no questions, no adapter is set and the grid stays as it was.
					if (questions.length()>0) {
						for (int i = 0; i < questions.length(); i++) {
							JSONObject question=questions.getJSONObject(i);
							PracticeBean bean=new PracticeBean();
							bean.setQuesitonId(question.getLong("id"));//题目主键
							// Here isTrue is read as an int and stored with setIsTrue.
							bean.setIsTrue(question.getInt("isTrue"));//是否答对
							practiceList.add(bean);
						}
						adapter=new FragmentPracticeAdapter(OrganiztionExamResultActivity.this, practiceList);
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
		// Result 100 from an activity started with request code 1 sends the request for this
		// result again.
		if (requestCode==1&&resultCode==100) {
			getResult(id);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.tvContinue) {
			// isPass is false until a reply sets it, so an early tap only closes the screen.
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
