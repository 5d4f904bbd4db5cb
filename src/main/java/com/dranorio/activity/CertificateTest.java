/*
 * Runs a certificate exam one question at a time. initData reads the "Level" extra and requests
 * question 1, and handler case 1 shows the question, a "current/total" counter and the options.
 * Picking an option records optionId and moves the check icon. Next posts the answer, and case 2
 * then advances curNum and either fetches the next question or opens ExamResult. pkId starts at 0,
 * is replaced by the server's pkHistoryId from each question reply, and is sent with every later
 * request.
 */
package com.dranorio.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.adapter.ExamAdapter;
import com.dranorio.bean.PreheatBean;
import com.dranorio.customview.CustomTitleBar;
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

public class CertificateTest extends FinalActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
	@ViewInject(id=R.id.ct)
	CustomTitleBar ct;
	@ViewInject(id=R.id.tvQuestion)
	TextView tvQuestion;
	@ViewInject(id=R.id.tvReadTxt)
	TextView tvReadTxt;
	@ViewInject(id=R.id.tvNext)
	ImageView tvNext;
	@ViewInject(id=R.id.lvOption)
	ListView lvOption;
	/**
	 * One-based index of the current question, used for the counter and sent as curNum.
	 */
	private int curNum = 1;
	/**
	 * Zero means no session yet, so requests leave out pkHistoryId until a question reply supplies
	 * one.
	 */
	private long pkId = 0;
	private int totalNum;
	private int level;
	private String read_txt;
	private long child_classify_id;
	/**
	 * Zero means nothing is chosen, and Next refuses to send until this is set; it is reset to 0
	 * after each answer is accepted.
	 */
	private long optionId = 0;
	/**
	 * true while an answer is being sent, so Next sends it only once.
	 */
	private volatile boolean saving = false;
	private String typeName;
	List<PreheatBean> pbList = new ArrayList<PreheatBean>();
	ExamAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certificate_result);
		initView();
		initData();
	}
	private void initView() {
		tvNext.setOnClickListener(this);
		lvOption.setOnItemClickListener(this);
	}
	private void initData() {
		level = this.getIntent().getExtras().getInt("Level");
		GetQuestion(curNum, pkId);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvNext://下一题
			if (optionId != 0) {
				if (!saving) {
					saving = true;
					// The question id is taken from the first option because every option bean
					// carries the same questionId.
					saveAnswer(pbList.get(0).getQuestionId(), optionId, pkId, curNum);
				}
			}
			else 
				Toast.makeText(CertificateTest.this, "请选择选项", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes pbList directly, which holds one bean per option row.
		optionId = pbList.get(position).getOption_Id();
		// setCompoundDrawables draws using the drawable's own bounds, so each icon is sized to its
		// minimum width and height first.
		Drawable icon_check = getResources().getDrawable(R.drawable.icon_check);
		Drawable icon_nocheck = getResources().getDrawable(R.drawable.icon_nocheck);
		int width = icon_check.getMinimumWidth();
		int height = icon_check.getMinimumHeight();
		icon_check.setBounds(0, 0, width, height);
		icon_nocheck.setBounds(0, 0, icon_nocheck.getMinimumWidth(), icon_nocheck.getMinimumHeight());
		// Walks the rows currently attached to the list, giving the tapped row the checked icon
		// and every other row the unchecked one.
		for (int i = 0; i < parent.getChildCount(); i++) {
			TextView tv = (TextView)parent.getChildAt(i).findViewById(R.id.tvOption);
			if (parent.getChildAt(i) == view) {
				tv.setCompoundDrawables(icon_check, null, null, null);
			}
			else {
				tv.setCompoundDrawables(icon_nocheck, null, null, null);
			}
		}
	}
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String interceptorParams = (String)msg.obj;
			try {
				switch (msg.what) {
				case 1:
					JSONObject jsonObject1 = new JSONObject(interceptorParams);
						JSONObject jsonObject = jsonObject1.getJSONObject("data");
						totalNum = jsonObject.getInt("totalQuestionNum");
						typeName = jsonObject.getString("typeName");
						// Read as an int and widened to long; every later request carries it.
						pkId = jsonObject.getInt("pkHistoryId");
						// For example, on question 3 of 10 the title bar's right button reads
						// "3/10".
						ct.setRight_button_text(curNum + "/" + totalNum);
						ct.setRight_button_textColor(0xffffffff);
						JSONObject object = jsonObject.getJSONObject("question");
						String title = object.getString("title");
						if (object.has("examquestion_readQuestion_title"))
							read_txt = object.getString("examquestion_readQuestion_title");
						else 
							read_txt = "";
						// With no reading passage, the type name is appended in red to the title.
						// With a passage, the title is shown plain and the passage appears in
						// tvReadTxt after a red label.
						if (read_txt.equals("")) {
							tvQuestion.setText(Html.fromHtml(title + "<font color='#ff0000'>【" + typeName + "】</font>"));
							tvReadTxt.setVisibility(View.GONE);
						}
						else {
							tvQuestion.setText(title);
							tvReadTxt.setVisibility(View.VISIBLE);
							tvReadTxt.setText(Html.fromHtml("<font color='#ff0000'>【阅读理解】</font>" + read_txt));
						}
						
						String analysis = object.getString("analysis");
						long questionId = object.getLong("id");
						child_classify_id = object.getLong("child_classify_id");
						String answer = object.getString("answer");
						//问题选项
						JSONArray jsonArray = jsonObject.getJSONArray("options");
						if (jsonArray.length() > 0) {
							pbList.clear();
							// Each option bean also copies the question-level title, analysis, id
							// and answer, so the adapter needs only this list.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object3 = jsonArray.getJSONObject(i);
								PreheatBean pb = new PreheatBean();
								pb.setQuestion(title);
								pb.setAnalysis(analysis);
								pb.setQuestionId(questionId);
								pb.setAnswer(answer);
								pb.setOption_Title(object3.getString("title"));
								pb.setOption_Id(object3.getLong("id"));
								pb.setOption_Value(object3.getString("value"));
								if (answer.equals(object3.getString("value")))
									System.out.println("正确答案：" + object3.getString("title"));
								pbList.add(pb);
							}
							adapter = new ExamAdapter(CertificateTest.this, pbList);
							lvOption.setAdapter(adapter);
							lvOption.setEnabled(true);
						}
					break;
				case 2:
					// Cleared before parsing, so a malformed reply still leaves Next usable.
					saving = false;
					// parsed only to reject a malformed response
					JSONObject jsonObject2 = new JSONObject(interceptorParams);
					optionId = 0;
						curNum += 1;
						// For example, with totalNum 10, answering question 10 makes curNum 11,
						// which is greater than 10, so the result screen opens; the return skips
						// fetching another question.
						if (curNum > totalNum) {
							getResult(pkId);
							return;
						}
						GetQuestion(curNum, pkId);
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
	private void GetQuestion(int curNum, long pkHistoryId) {
		RequestParams params = new RequestParams();
		params.put("curNum", curNum);
		params.put("level", level);
		params.put("difficulty", level);
		// Omitted on the very first request, when pkId is still 0.
		if (pkHistoryId != 0)
			params.put("pkHistoryId", pkHistoryId);
		FinalHttp.post(FinalApi.CertificateTest, params, new OKCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				String params = new String(t);
				if (HttpClientInterceptor.interceptor(params, CertificateTest.this, 1)) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = params;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				// Skips the retry dialog once the activity is finishing, since it could no longer
				// be shown.
				if (isFinishing()) return;
				new AlertDialog.Builder(CertificateTest.this).setTitle("提示").setMessage("加载失败，是否重试？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// The qualified name reads the field, because the curNum parameter
								// shadows it; on retry the two are equal.
								GetQuestion(CertificateTest.this.curNum, pkId);
							}
						}).setNegativeButton("取消", null).show();
			}
		});
	}
	private void saveAnswer(long questionId, long optionId, long pkHistoryId, int curNum) {
		RequestParams params = new RequestParams();
		params.put("questionId", questionId);
		params.put("optionId", optionId);
		params.put("curNum", curNum);
		params.put("difficulty", level);
		params.put("childClassifyId", child_classify_id);
		if (pkHistoryId != 0)
			params.put("pkHistoryId", pkHistoryId);
		// A reply accepted by the interceptor reaches the handler as what 2.
		FinalHttp.post(FinalApi.CertificateAnswer, params, new OKCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				String params = new String(t);
				if (HttpClientInterceptor.interceptor(params, CertificateTest.this, 1)) {
					Message msg = new Message();
					msg.what = 2;
					msg.obj = params;
					handler.sendMessage(msg);
				} else {
					// The interceptor rejected the reply and no message was posted, so the flag is
					// cleared here instead of in the handler.
					saving = false;
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				saving = false;
				e.printStackTrace();
			}
		});
	}
	/**
	 * Passes the session id to ExamResult as "Id" and finishes, so Back does not return to the
	 * test.
	 */
	private void getResult(long pkHistoryId) {
		Intent intent = new Intent(CertificateTest.this, ExamResult.class);
		intent.putExtra("Id", pkHistoryId);
		startActivity(intent);
		finish();
	}
}
