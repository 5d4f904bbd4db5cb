/*
 * Lets the user search schools by keyword and returns the chosen one to the caller. The list loads
 * with an empty keyword on create and reloads on every text change. A response whose keyword no
 * longer matches the box is discarded. Picking a row returns its name and id under result code 0
 * and closes the screen. setSchool instead saves the school on the server, stores the name in the
 * USER preferences and returns it the same way.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.adapter.SchoolAdapter;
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

public class CheckSchool extends FinalActivity implements AdapterView.OnItemClickListener,TextWatcher,View.OnClickListener{

	@ViewInject(id=R.id.etKeyword)
	EditText etKeyword;
	@ViewInject(id=R.id.lvSchool)
	ListView lvSchool;
	
	SchoolAdapter adapter;
	/**
	 * Current results, each a map with a Long "id" and a String "name"; positions match the
	 * adapter rows, so onItemClick indexes it directly.
	 */
	List<Map<String,Object>> mapList=new ArrayList<Map<String,Object>>();
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	/**
	 * Holds the "name" extra from the launching intent; here it only selects the search box hint.
	 */
	private String school_name = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_school);
		sp=getSharedPreferences("USER", MODE_PRIVATE);
		edit=sp.edit();
		initView();
		getSchoolList("");
	}
	private void initView() {
		lvSchool.setOnItemClickListener(this);
		etKeyword.addTextChangedListener(this);
		findViewById(R.id.imgReturn).setOnClickListener(this);

		// The caller must supply a "name" string extra; with no extras, or no such key, this line
		// or the equals check below throws NullPointerException.
		school_name = getIntent().getExtras().getString("name");
		// "" and "register" show the generic prompt, and "updateSchool" becomes the hint itself;
		// any other value keeps the hint from the layout.
		if (school_name.equals("")) {
			etKeyword.setHint("请输入学校名称");
		}else if (school_name.equals("register")) {
			etKeyword.setHint("请输入学校名称");
		}else if (school_name.equals("updateSchool")){
			etKeyword.setHint(school_name);
		}
	}
	private void getSchoolList(final String keyword){
		RequestParams params = new RequestParams();
		params.put("keyword", keyword);
		FinalHttp.post(FinalApi.School_List,params, new OKCallBack<String>() {

			@Override
			public void onSuccess(String response) {
				// If "a" and then "ab" are typed, two requests go out. If the "a" response arrives
				// while the box shows "ab", it is dropped, so only results for the current text
				// fill the list.
				if (!keyword.equals(etKeyword.getText().toString())) {
					return;
				}
				String result = new String(response);
				if (HttpClientInterceptor.interceptor(result, CheckSchool.this, 1)) {
					try {
						JSONObject json = new JSONObject(result);
						JSONArray jArray = json.getJSONArray("rows");
						// An empty result only shows a toast and keeps the previous list on
						// screen, because mapList is cleared only when new rows arrive.
						if (jArray.length() > 0) {
							mapList.clear();
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject j = jArray.getJSONObject(i);
								Map<String,Object> map=new HashMap<String, Object>();
								map.put("id", j.getLong("id"));
								map.put("name", j.getString("name"));
								mapList.add(map);
							}
							// A new adapter is built over the refilled mapList on each successful
							// search.
							adapter=new SchoolAdapter(CheckSchool.this, mapList);
							lvSchool.setAdapter(adapter);
						}else {
							Toast.makeText(CheckSchool.this, "查找不到学校", Toast.LENGTH_SHORT).show();
						}					
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();

			}
		});
	}
	private void setSchool(long schoolId, final String name){
		RequestParams params = new RequestParams();
		params.put("schoolId", schoolId);
		FinalHttp.post(FinalApi.School_Setup, params, new OKCallBack<String>() {

			@Override
			public void onSuccess(String response) {
				String result = new String(response);
				if (HttpClientInterceptor.interceptor(result, CheckSchool.this, 1)) {
					try {
						JSONObject json = new JSONObject(result);
						// commit writes the name synchronously before the result is set. The
						// "Content" extra carries the name back with code 0.
						if (json.getBoolean("success")) {
								edit.putString("School", name);
								edit.commit();
								Toast.makeText(CheckSchool.this, "设置学校成功", Toast.LENGTH_SHORT).show();
								Intent intent=new Intent();
								intent.putExtra("Content", name);
								setResult(0, intent);
								finish();
						}else {
							Toast.makeText(CheckSchool.this, "设置学校失败", Toast.LENGTH_SHORT).show();
						}					
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();

			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent=new Intent();
		// Both values go back as strings, so an id of 15 arrives as "15"; no server call is made
		// on this path.
		intent.putExtra("Content", mapList.get(position).get("name").toString());
		intent.putExtra("SchoolId", mapList.get(position).get("id").toString());
		setResult(0, intent);
		finish();
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {	
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String str=etKeyword.getText().toString();
		// Every text change sends a request; only a response for the current text fills the list.
		getSchoolList(etKeyword.getText().toString());
	}
	@Override
	public void afterTextChanged(Editable s) {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgReturn:
			// Leaving through the back image sets no result data. The pick paths also use code 0,
			// so callers can tell them apart only by whether data is present.
			finish();
			break;

		default:
			break;
		}
	}
}
