/*
 * Runs a stepwise questionnaire that fetches one step's questions at a time, records one answer
 * per question and submits each step. GetExamSubject requests a step, and mHandler message 1 turns
 * the reply into mapTwoList. Each inner list holds a header map (id, type, context) at index 0 and
 * one map per option after it. onItemClick records the chosen option. The Next click calls
 * getNextOption, which stores the answer and either shows the next question or submits. A submit
 * reply arrives as message 2, which resets state and loads the next step, or as message 3 after
 * step 5, which opens the result screen.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.adapter.CaseExamAdapter;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.HttpClientInterceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pioneer_Character_Exam extends FinalActivity  implements AdapterView.OnItemClickListener, View.OnClickListener {

	@ViewInject(id=R.id.lvCharacter_Exam) ListView lvExam;
	@ViewInject(id=R.id.tvCharacterQuestion) TextView tvQuestion;
	@ViewInject(id=R.id.tvStep) TextView tvStep;
	@ViewInject(id=R.id.tvNextStep,click= "onClick") TextView tvNext;
	List<Map<String, Object>> mapList;
	/**
	 * step mirrors the server's step number. option_Value holds the value of the option most
	 * recently clicked.
	 */
	int step,question_Id,option_Id,option_Value;
	String stepName;
	SharedPreferences sp;
	List<List<Map<String, Object>>> mapTwoList;
	List<String> paramlist;
	/**
	 * checkedIndex is the adapter row last checked. options_Index is the position of the current
	 * question in mapTwoList.
	 */
	int checkedIndex,options_Index;
	/**
	 * lastQuestion turns on once an option on the final question is clicked. optionsChecked gates
	 * the Next button.
	 */
	boolean lastQuestion,optionsChecked;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pioneer_character_exam);
		step = 1;
		mapTwoList = new ArrayList<>();
		paramlist = new ArrayList<>();
		checkedIndex = 0;
		options_Index = 0;
		lastQuestion = false;
		optionsChecked = false;
		initView();
		GetExamSubject(step);
	}
	
	private void initView(){
		findViewById(R.id.imgReturn).setOnClickListener(this);
		lvExam.setOnItemClickListener(this);
	}
	
	private void GetExamSubject(int step){
		RequestParams params = new RequestParams();
		// Only a positive step is sent; otherwise the request carries no step parameter.
		if ( step >0 ) {
			params.put("step", step);
		}
		FinalHttp.post(FinalApi.Character_Exam,params,new OKCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				String content = new String(t);
				System.out.println(content);
				boolean isUsable = HttpClientInterceptor.interceptor(content,Pioneer_Character_Exam.this,1);
				if (isUsable) {
					Message msg = new Message();
					msg.obj = content;
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
			}
			@Override
			public void onFailure(Call call, IOException error) {
				error.printStackTrace();
				Toast.makeText(Pioneer_Character_Exam.this, "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String content = (String) msg.obj;
			//  业务处理
			try {
				JSONObject Json;
				boolean isSuccess;
				switch (msg.what) {
					case 1:
						Json = new JSONObject(content);
						isSuccess = Json.getBoolean("success");
						String ExamMsg = Json.getString("msg");
						JSONObject JsonResult = null;
						if (isSuccess) {
							JsonResult = Json.getJSONObject("result");
							// The server's step replaces the local counter, which getNextOption
							// later uses to choose the submit path.
							step = JsonResult.getInt("step");
							stepName = JsonResult.getString("stepName");
							JSONArray jsonQuestion = JsonResult.getJSONArray("questionList");
							if (jsonQuestion.length() > 0) {
								// mapTwoList is cleared only when questions arrive, so an empty
								// questionList leaves the previous step's questions in place.
								mapTwoList.clear();
								for (int i = 0; i < jsonQuestion.length(); i++) {
									mapList = new ArrayList<>();
									JsonResult = jsonQuestion.getJSONObject(i);
									int q_id = JsonResult.getInt("id");
									String context = JsonResult.getString("context");
									int type = JsonResult.getInt("type");

									Map<String, Object> map = new HashMap<>();
									map.put("id", q_id);
									map.put("type", type);
									map.put("context", context);
									mapList.add(map);

									JSONArray jsonOption = JsonResult.getJSONArray("cpExamOptions");
									for (int j = 0; j < jsonOption.length(); j++) {
										JsonResult = jsonOption.getJSONObject(j);
										int option_id = JsonResult.getInt("id");
										String answer = JsonResult.getString("text");
										int option_value = JsonResult.getInt("value");
										Map<String, Object> map1 = new HashMap<>();
										map1.put("option_id", option_id);
										map1.put("type", type);
										map1.put("answer", answer);
										map1.put("value", option_value);
										mapList.add(map1);
									}
									mapTwoList.add(mapList);
								}
								// Shows the question at options_Index, numbered from one. For
								// example, index 0 is displayed as "1  " followed by its text.
								List<Map<String, Object>> mapList = mapTwoList.get(options_Index);
								question_Id = (int) mapList.get(0).get("id");
								tvQuestion.setText((options_Index + 1) + "  " + mapList.get(0).get("context").toString());
								List<String> strList = new ArrayList<>();
								// Starting at 1 skips the header map, so adapter row p matches map
								// index p+1. onItemClick relies on this offset.
								for (int j = 1; j < mapList.size(); j++) {
									strList.add(mapList.get(j).get("answer").toString());
								}
								CaseExamAdapter adapter = new CaseExamAdapter(Pioneer_Character_Exam.this, strList);
								lvExam.setAdapter(adapter);
								tvStep.setText(stepName);
							} else {
								Toast.makeText(Pioneer_Character_Exam.this, "暂无试题", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(Pioneer_Character_Exam.this, ExamMsg, Toast.LENGTH_SHORT).show();
						}
						break;
					case 2:
						Json = new JSONObject(content);
						isSuccess = Json.getBoolean("success");
						String msgInfo = Json.getString("msg");
						if (isSuccess) {
							// Clears the per-step answer state before loading the next step, so
							// answers from one step cannot leak into the next.
							optionsChecked = false;
							checkedIndex=0;
							options_Index = 0;
							lastQuestion = false;
							paramlist.clear();
							// Incremented locally to request the next step; case 1 then overwrites
							// it with the step the server reports.
							step+=1;
							tvNext.setText("下一题");
							GetExamSubject(step);
						}else {
							Toast.makeText(Pioneer_Character_Exam.this, msgInfo, Toast.LENGTH_SHORT).show();
						}
						break;
					case 3:
						Json = new JSONObject(content);
						isSuccess = Json.getBoolean("success");
						msgInfo = Json.getString("msg");
						if (isSuccess) {
							// Message 3 is only sent after step 5 is submitted, so this is the end
							// of the exam.
							startActivity(new Intent(Pioneer_Character_Exam.this,Pioneer_Character_Result.class));
							finish();
						}else {
							Toast.makeText(Pioneer_Character_Exam.this, msgInfo, Toast.LENGTH_SHORT).show();
						}
						break;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(Pioneer_Character_Exam.this, R.string.Server_Error, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgReturn:
			finish();
			break;
		case R.id.tvReturn_CharacterList:
			finish();
			break;
		case R.id.tvNextStep:
			// Next does nothing until an option is picked for the current question. The flag is
			// cleared each time a new question is shown.
			if (optionsChecked){
                getNextOption();
            }else{
                Toast.makeText(this, "请选择选项", Toast.LENGTH_SHORT).show();
            }
			break;
		default:
			break;
		}
	}

	private void getNextOption(){
		// The answer is the question type followed by the option value; for example, type 2 and
		// value 3 give "23". Every map in a question's list carries the same type, so any in-range
		// index gives the question's type. Inserting at options_Index relies on questions being
		// answered in order.
		paramlist.add(options_Index,mapTwoList.get(options_Index).get(checkedIndex).get("type").toString() + option_Value);

		// A repeated Next on the last question inserts again and grows the list. With 3 questions,
		// a second insert at index 2 makes 4 entries, and trimming to 3 keeps the newest answer at
		// index 2.
		if (paramlist.size() > mapTwoList.size()) {
			paramlist = paramlist.subList(0, mapTwoList.size());
		}

		if (lastQuestion) {
			RequestParams params = new RequestParams();
			// Step 5 is the last one, so the server is told to finish.
			if (step==5){
				params.put("finish",true);
			}
			params.put("step",step+1);
			for(int i=0;i < paramlist.size(); i++) {
				// Answers are numbered from one. For example, ["11","23"] is sent as q_1=11 and
				// q_2=23.
				params.put("q_" + (i + 1), paramlist.get(i));
			}
			FinalHttp.post(FinalApi.Character_Submit,params,new OKCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					String content = new String(t);
					boolean isUsable = HttpClientInterceptor.interceptor(content, Pioneer_Character_Exam.this, 0);
					if (isUsable) {
						Message msg = new Message();
						msg.obj = content;
						// step is read when the reply arrives and picks the handler path: message
						// 3 for the final step, message 2 otherwise.
						if (step ==5){
							msg.what = 3;
						}else{
							msg.what = 2;
						}
						mHandler.sendMessage(msg);
					}
				}
				@Override
				public void onFailure(Call call, IOException error) {
					Toast.makeText(Pioneer_Character_Exam.this, "请求失败", Toast.LENGTH_SHORT).show();
				}
			});

		} else {
			// Keeps options_Index inside mapTwoList even if it is already at the last question.
			if (options_Index < mapTwoList.size()-1) {
				options_Index +=1;
			}

			// The user must choose again for the newly shown question.
			optionsChecked = false;
			List<Map<String, Object>> mapList = mapTwoList.get(options_Index);
			question_Id = (int) mapList.get(0).get("id");
			tvQuestion.setText((options_Index + 1) + "  " + mapList.get(0).get("context").toString());
			List<String> strList = new ArrayList<>();
			for (int j = 1; j < mapList.size(); j++) {
				strList.add(mapList.get(j).get("answer").toString());
			}
			CaseExamAdapter adapter = new CaseExamAdapter(Pioneer_Character_Exam.this, strList);
			lvExam.setAdapter(adapter);
		}
	}

	
	/* 点击idea可以选择答案 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// position+1 skips the header map at index 0 of the question's list.
		option_Id = (int) mapTwoList.get(options_Index).get(position+1).get("option_id");
		option_Value = (int) mapTwoList.get(options_Index).get(position+1).get("value");

		// Clicking any option of the final question switches Next to a submit action, labelled for
		// the result page on step 5 and for the next step otherwise.
		if (options_Index == mapTwoList.size()-1) {
			lastQuestion = true;
			if (step==5){
				tvNext.setText("提交并查看结果");
			}else{
				tvNext.setText("提交并进入下一步骤");
			}
			
		}

		ListView listView = (ListView) parent;

		// getChildAt only covers rows currently laid out, so null children are skipped. Each radio
		// button is looked up by an id equal to its row index, offset by the first visible row.
		for (int i=0; i<lvExam.getCount(); i++) {
		    // 得到第i 行的子对象
		    View mchild = listView.getChildAt(i);
		    if(mchild != null){
		    	RadioButton radio = (RadioButton) mchild.findViewById(listView.getFirstVisiblePosition() + i);
				if(radio != null ){
					radio.setChecked(false);
				}
		    }
		}
		
		// The clicked row's radio button uses its adapter position as id. checkedIndex changes
		// only if that button is found.
		RadioButton radioBtn = (RadioButton) view.findViewById(position);
		if(radioBtn != null){
			radioBtn.setChecked(true);
			checkedIndex = position;
		}
		
		// Set even when no radio button was found, so Next is enabled after any click.
		optionsChecked = true;
	}
}
