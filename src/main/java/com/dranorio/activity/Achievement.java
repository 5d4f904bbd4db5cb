/*
 * Loads the user's achievement records from the server and shows them in a list. The post callback
 * passes the body to a handler only when the interceptor accepts it. The handler turns each
 * element of the data array into a bean, refills the shared list and sets a fresh adapter, then
 * toasts the server's message. Returning from an activity started with request code 1 repeats the
 * request, and the back image closes the page.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.adapter.AchievementAdapter;
import com.dranorio.bean.AchievementBean;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.HttpClientInterceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.OKCallBack;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Achievement extends FinalActivity implements View.OnClickListener{
	
	@ViewInject(id=R.id.tvTitle)TextView tvTitle;
	@ViewInject(id=R.id.plvAchievement)ListView lv;
	
	/**
	 * Shared list refilled by the handler; it is cleared only when the new data array is
	 * non-empty.
	 */
	List<AchievementBean> abList = new ArrayList<AchievementBean>();
	AchievementAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.achievement);
		initView();
		initData();
	}

	private void initView() {
		// Title font loaded from the app's assets; createFromAsset throws if the file isn't there.
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/fzcyjt.ttf");
		tvTitle.setTypeface(font);
		findViewById(R.id.imgBack).setOnClickListener(this);
	}
	
	private void initData()
	{
		getAchievementList();
	}
	
	/** 获取成就记录 */
	private void getAchievementList()
	{
		FinalHttp.post(FinalApi.GetAchievement_List, new OKCallBack<String>(){

			@SuppressWarnings("deprecation")
			@Override
			public void onSuccess(String t) {
				String responseData = new String(t);
				
				// Only an accepted body is posted to the handler; otherwise nothing changes on
				// screen.
				if (HttpClientInterceptor.interceptor(responseData, Achievement.this, 1)) 
				{
					Message msg = new Message();
					msg.what = 1;
					msg.obj = responseData;
					handler.sendMessage(msg);
				}
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
			}
			
		});
	}
	
	/**
	 * Built as a field during construction, so parsing and the adapter swap run on the main
	 * thread.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			String Data = (String)msg.obj;
			if(msg.what == 1)
			{
				try {
					JSONObject jo =new JSONObject(Data);
					String msgg = jo.getString("msg");
					JSONArray ja = jo.getJSONArray("data");
					// An empty array keeps the previous list and adapter, but the message toast
					// below still shows.
					if(ja.length() > 0)
					{
						abList.clear();
						for(int i = 0; i < ja.length(); ++i)
						{
							JSONObject joa = ja.getJSONObject(i);
							AchievementBean ab = new AchievementBean();
							ab.setId(joa.getLong("id"));
							ab.setUse(joa.getBoolean("use"));
							ab.setGold(joa.getInt("gold"));
							ab.setComplateRate(joa.getInt("complateRate"));
							// The server's total field is stored as the bean's total rate.
							ab.setTotalRate(joa.getInt("total"));
							ab.setName(joa.getString("name"));
							ab.setDescription(joa.getString("description"));
							ab.setIsfinish(joa.getBoolean("isfinish"));
							abList.add(ab);
						}
						adapter = new AchievementAdapter(Achievement.this,abList);
						lv.setAdapter(adapter);
					}
					Toast.makeText(Achievement.this, msgg, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBack:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 reloads the list; other codes are ignored.
		switch (requestCode) {
		case 1:
			getAchievementList();
			break;

		default:
			break;
		}
	}

}
