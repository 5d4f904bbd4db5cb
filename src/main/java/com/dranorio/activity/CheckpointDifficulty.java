/*
 * Shows five practice levels and unlocks those up to the level the server reports. Each resume
 * posts for the user's practice level and tip and rebuilds the level list with initData. Its
 * onFinish then sets a fresh adapter whether or not the request succeeded. The title bar's right
 * button fetches the learning record, only printing it, and then re-sets the adapter from the
 * current list.
 */
package com.dranorio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.adapter.PracticeLevelAdapter;
import com.dranorio.bean.PracticeLevelBean;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.okhttp.FinalApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.OKCallBack;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 训练选择级别页面
 */
public class CheckpointDifficulty extends FinalActivity implements View.OnClickListener{
	
	PracticeLevelAdapter adapter;
	@ViewInject(id=R.id.lvPractice_Level)
	ListView lv;
	@ViewInject(id=R.id.tvTip)
	TextView tvTip;
	@ViewInject(id=R.id.ct)
	CustomTitleBar ct;
	//等级
	List<PracticeLevelBean> pbList = new ArrayList<PracticeLevelBean>();
	/**
	 * Five level names indexed by level number 0 to 4; initData's loop bound of 5 must match this
	 * length.
	 */
	String[] lvs = {"等级：钢铁","等级：青铜","等级：白银","等级：黄金","等级：铂金"};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkpoint_difficulty);
		initView();
	}

	private void initView() {
		ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
			@Override
			public void onLeftClick() {
				CheckpointDifficulty.this.finish();
			}

			@Override
			public void onRightClick() {
				getRecord();
			}
		});
	}

	/**
	 * For level 2, levels 0, 1 and 2 are open and 3 and 4 stay locked. A negative level locks all
	 * five, and 4 or more opens all of them. pbList is cleared first so repeated resumes do not
	 * append duplicates.
	 */
	private void initData(int level) {
		pbList.clear();
		for (int i = 0; i < 5; i++) {
			PracticeLevelBean pl = new PracticeLevelBean();
			if (i <= level){
				pl.setOpen(true);
			}
			else {
				pl.setOpen(false);
			}
			pl.setLevel(i);
			pl.setName(this.lvs[i]);
			pbList.add(pl);
		}
	}

	private void WhetherSign() {
		FinalHttp.post(FinalApi.getPracticeLevel, new OKCallBack<String>() {
			@Override
			public void onSuccess(String response) {
				String result = new String(response);
				System.out.println(result);
				try {
					JSONObject json = new JSONObject(result);
					json = json.getJSONObject("data");
					// A missing "data", "practiceLevel" or "tips" key throws JSONException,
					// leaving the tip and pbList unchanged.
					int level = json.getInt("practiceLevel");
					String tip = json.getString("tips");
					tvTip.setText(tip);
					initData(level);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
			}

			@Override
			public void onFinish() {
				// Runs after success or failure; after a failure the adapter shows pbList from the
				// previous load, or an empty list on the first.
				adapter = new PracticeLevelAdapter(CheckpointDifficulty.this, pbList);
				lv.setAdapter(adapter);
			}
		});
	}

	//获取用户的学习记录
	private void getRecord(){
		FinalHttp.post(FinalApi.HistoryById, new OKCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				String result = new String(t);
				System.out.println(result);
			}

			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();

			}

			@Override
			public void onFinish() {
				super.onFinish();
				// getRecord does not change pbList, so this only rebinds the same rows.
				adapter = new PracticeLevelAdapter(CheckpointDifficulty.this, pbList);
				lv.setAdapter(adapter);
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so each return to this screen reloads the level and tip.
		WhetherSign();
	}
	@Override
	public void onClick(View v) {
	}
}
