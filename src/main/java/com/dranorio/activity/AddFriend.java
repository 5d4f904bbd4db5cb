/*
 * Searches users by keyword and lists the matches so one can be added as a friend. The search
 * button posts the trimmed keyword, and an accepted response goes to a handler. The handler builds
 * a Friend for each element of the data array and sets a new adapter, or toasts that nobody was
 * found. Returning from any started activity repeats the search with the field's current text.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.adapter.AddFriendAdapter;
import com.dranorio.bean.Friend;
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

/** 
 * 添加好友模块
 */
public class AddFriend extends FinalActivity implements View.OnClickListener{
	
	@ViewInject(id=R.id.etAdd_Name)EditText etName;
	@ViewInject(id=R.id.lvSearch_Person)ListView lvSearch_Friend;
	
	/**
	 * Shared with the adapter; it is cleared only when a search returns at least one user.
	 */
	List<Friend> friendList = new ArrayList<Friend>();
	AddFriendAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_friend);
		initView();
	}
	
	private void initView()
	{
		findViewById(R.id.tvSearch_Friend).setOnClickListener(this);
		findViewById(R.id.imgReturn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvSearch_Friend:
			//查询好友
			if(!etName.getText().toString().trim().equals(""))
			{
				FindFriend(etName.getText().toString().trim());
			}else{
				Toast.makeText(this, "添加用户不为空", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.imgReturn:
			finish();
			break;
		default:
			break;
		}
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
					JSONArray ja = jo.getJSONArray("data");
					if(ja.length() > 0)
					{
						friendList.clear();
						for(int i = 0;i < ja.length();++i)
						{
							JSONObject joa = ja.getJSONObject(i);
							Friend fr = new Friend();
							// Server keys differ in case (Name, Photo and Sex against gold and
							// totalLevel), and the label field becomes the achievement text.
							fr.setUser_Id(joa.getLong("id"));
							fr.setUserName(joa.getString("Name"));
							fr.setPhoto(joa.getString("Photo"));
							fr.setSex(joa.getString("Sex"));
							fr.setGold(joa.getInt("gold"));
							fr.setLv(joa.getInt("totalLevel"));
							fr.setAchievement(joa.getString("label"));
							friendList.add(fr);
						}
						adapter = new AddFriendAdapter(AddFriend.this,friendList);
						lvSearch_Friend.setAdapter(adapter);
					}else{
						Toast.makeText(AddFriend.this, "搜索不到相关用户", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A missing or mistyped field stops the parse before the adapter is replaced.
					e.printStackTrace();
				}
			}
		}
	};
	
	/***
	 * 查询好友信息
	 * **/
	private void FindFriend(String fName)
	{
		RequestParams rp = new RequestParams();
		rp.put("keyWord", fName);
		FinalHttp.post(FinalApi.Find_Friend, rp, new OKCallBack<String>(){
			@SuppressWarnings("deprecation")
			@Override
			public void onSuccess(String t) {
				String responseData = new String(t);
				
				// Only an accepted body reaches the handler; otherwise the list stays unchanged.
				if (HttpClientInterceptor.interceptor(responseData, AddFriend.this, 1)) 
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
	
	/***
	 * 添加好友完成后关闭当前页面
	 * **/
	public void AddComplete()
	{
		// Public, so callers outside this class can end the page once a friend is added.
		finish();
	}

	/**
	 * 返回时按输入框内容重新搜索
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores the request and result codes and searches with the raw, untrimmed text, so an
		// empty field still sends a request, unlike the search button.
		FindFriend(etName.getText().toString());
	}
}
