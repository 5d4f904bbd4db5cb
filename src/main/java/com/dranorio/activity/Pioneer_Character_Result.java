/*
 * Loads the character test result and fills the screen with good and bad points, an animal label,
 * an HTML description and a score list. onCreate prepares the loading dialog and calls getResult.
 * The request shows the dialog on start and dismisses it on finish, and usable replies reach
 * mHandler as message 1. A failure reply shows its message and closes the screen. A result
 * callback with request code 1 reloads only when the stored login flag is true.
 */
package com.dranorio.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.customview.ListViewForScrollView;
import com.dranorio.okhttp.Catans;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.CommonFunction;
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

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pioneer_Character_Result extends FinalActivity implements View.OnClickListener {

	@ViewInject(id=R.id.tvCharacter_GoodIdea) TextView tvGood;
	@ViewInject(id=R.id.tvCharacter_BadIdea) TextView tvBad;
	@ViewInject(id=R.id.tvCharacter_Animals) TextView tvAnimal;
	@ViewInject(id=R.id.lvCharacter_Score) ListViewForScrollView lvScore;
	@ViewInject(id=R.id.wvCharacter_Content) WebView wvContent;
	CharacterResultAdapter adapter;
	List<Map<String, Object>> mapList;
	SharedPreferences sp;
	Dialog pd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pioneer_character_result);
		mapList = new ArrayList<>();
		// Holds the "USER" preferences, whose IsLogin flag onActivityResult checks.
		sp = getSharedPreferences("USER", Context.MODE_PRIVATE);
		initView();
		getResult();
	}

	private void initView(){
		// The dialog must exist before getResult runs, because the request's onStart shows it.
		pd = CommonFunction.createLoadingDialog(this,"加载中...");
		findViewById(R.id.imgReturn).setOnClickListener(this);
	}
	
	private void getResult(){
		FinalHttp.post(FinalApi.Character_Result,new OKCallBack<String>() {

			@Override
			public void onStart() {
				pd.show();
			}

			@Override
			public void onSuccess(String t) {
				String content = new String(t);
				boolean isUsable = HttpClientInterceptor.interceptor(content,Pioneer_Character_Result.this,1);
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
				Toast.makeText(Pioneer_Character_Result.this, "请求失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				// The request's onFinish closes the dialog that onStart opened.
				if(pd !=null){
					pd.dismiss();
				}
			}
		});
	}

	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String content = (String) msg.obj;
			//  业务处理
			if (msg.what == 1) {
				try {
					JSONObject Json = new JSONObject(content);
					boolean isSuccess = Json.getBoolean("success");
					String msgInfo = Json.getString("msg");
					if (isSuccess) {
						JSONObject Result = Json.getJSONObject("result");
						// Html.fromHtml turns the returned markup into styled text for the
						// TextViews.
						tvGood.setText(Html.fromHtml(Result.getString("goodIdea")));
						tvBad.setText(Html.fromHtml(Result.getString("badIdea")));

						JSONArray jsonAps = Result.getJSONArray("aps");
						// aps is read by position: index 0 is the animal label and index 1 is HTML
						// for the WebView. An array shorter than two throws JSONException and
						// shows the failure toast.
						tvAnimal.setText(jsonAps.getString(0));
						wvContent.loadDataWithBaseURL(Catans.HOST,jsonAps.getString(1),"text/html","utf-8",null);

						JSONArray jsonArray = Result.getJSONArray("scorevoList");
						// Rows are appended without clearing mapList, so each successful load adds
						// its entries after any kept from an earlier load.
						for (int i = 0; i < jsonArray.length(); i++) {
							Map<String, Object> map = new HashMap<>();
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							map.put("imgUrl", jsonObject.getString("imgUrl"));
							map.put("desc", jsonObject.getString("desc"));
							map.put("title", jsonObject.getString("title"));
							mapList.add(map);
						}
						adapter = new CharacterResultAdapter(Pioneer_Character_Result.this, mapList);
						lvScore.setAdapter(adapter);
					}else{
						Toast.makeText(Pioneer_Character_Result.this, msgInfo, Toast.LENGTH_SHORT).show();
						// A 1500 ms timer with an empty tick lets the toast be seen for about 1.5
						// seconds before the activity closes.
						new CountDownTimer(1500, 1000) {
							public void onTick(long millisUntilFinished) {	}
							public void onFinish() {
								finish();
							}
						}.start();
					}
				} catch (JSONException e) {
					e.getStackTrace();
					Toast.makeText(Pioneer_Character_Result.this, "请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both conditions are needed: request code 1, and IsLogin true, which defaults to false
		// when it is missing.
		if(requestCode==1 && sp.getBoolean("IsLogin",false)) {
			getResult();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgReturn:
			finish();
			break;
		default:
			break;
		}
	}
	
	
}
