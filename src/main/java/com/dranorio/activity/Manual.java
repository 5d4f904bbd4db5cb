/*
 * Lists manual entries page by page in a pull-to-refresh list and opens ManualDetail for a tapped
 * entry. getManualList appends the page number to FinalApi.CY_Manual and passes the reply to the
 * handler, with arg1 set to 1 for a refresh or 2 for load-more. The handler parses "data.list"
 * into ManualBean objects and clears mbList first on a refresh. pageNo holds the last page loaded
 * and advances only after a load-more returns entries, so an empty or failed page does not skip
 * ahead. Each request stops the refresh indicator in its onFinish.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.adapter.ManualAdapter;
import com.dranorio.bean.ManualBean;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.HttpClientInterceptor;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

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

/**
 * 操作手册
 */

public class Manual extends FinalActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
	@ViewInject(id = R.id.plvManual)
	PullToRefreshListView plvManual;
	/**
	 * Backing list given to ManualAdapter and indexed by onItemClick.
	 */
	List<ManualBean> mbList = new ArrayList<ManualBean>();
	ManualAdapter adapter;

	@ViewInject(id = R.id.tvTitle)
	TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manual);
		initView();
		initData();
	}

	/**
	 * Last page successfully loaded; pull-down resets it to 1 and pull-up requests pageNo + 1.
	 */
	int pageNo = 1;

	private void initView() {
		Typeface ddfTypeface = Typeface.createFromAsset(getAssets(), "fonts/fzcyjt.ttf");
		tvTitle.setTypeface(ddfTypeface);
		findViewById(R.id.imgBack).setOnClickListener(this);
		// BOTH turns on pull-down and pull-up, which reach onPullDownToRefresh and
		// onPullUpToRefresh through OnRefreshListener2.
		plvManual.setMode(PullToRefreshBase.Mode.BOTH);
		plvManual.setOnRefreshListener(this);
		plvManual.setOnItemClickListener(this);
		plvManual.getRefreshableView().setVerticalScrollBarEnabled(true);
	}

	private void initData() {
		getManualList(pageNo, 1);
	}

	/**
	 * 获取操作手册列表，flag 为 1 表示刷新，2 表示加载更多
	 */
	private void getManualList(int pager, final int flag) {
		// The page number is appended to the URL, so page 3 is requested as CY_Manual followed by
		// "3".
		FinalHttp.post(FinalApi.CY_Manual + pager, new OKCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				String response = new String(result);
				if (HttpClientInterceptor.interceptor(response, Manual.this, 1)) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = response;
					// arg1 carries the flag so the handler knows whether to clear the list or
					// append to it.
					msg.arg1 = flag;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Ends the pull animation even when the reply is rejected by the interceptor.
				plvManual.onRefreshComplete();
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String data = (String) msg.obj;
			switch (msg.what) {
				case REFRESH:
					try {
						JSONObject mJO = new JSONObject(data);
						JSONObject mDataJSO = mJO.getJSONObject("data");
						JSONArray mListJA = mDataJSO.getJSONArray("list");
						// An empty page leaves mbList untouched and only shows NoData on a refresh
						// or NoMoreData on a load-more.
						if (mListJA.length() > 0) {
							if (msg.arg1 == 1) {
								mbList.clear();
							}
							for (int i = 0; i < mListJA.length(); i++) {
								JSONObject mJSO = mListJA.getJSONObject(i);
								ManualBean mb = new ManualBean();
								mb.setId(mJSO.getLong("id"));
								mb.setSort(mJSO.getInt("sort"));
								mb.setTime(mJSO.getString("insert_time"));
								mb.setTitle(mJSO.getString("title"));
								mbList.add(mb);
							}
							if (msg.arg1 == 1) {
								// A refresh always builds a new adapter over the cleared and
								// refilled list.
								adapter = new ManualAdapter(Manual.this, mbList);
								plvManual.setAdapter(adapter);
							} else {
								// Advances only once the requested page is known to have entries;
								// for example, after page 1 a pull-up asks for 2 and sets pageNo
								// to 2 here.
								pageNo++;
								if (adapter == null) {
									adapter = new ManualAdapter(Manual.this, mbList);
									plvManual.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
							}
						} else {
							if (msg.arg1 == 1) {
								Toast.makeText(Manual.this, R.string.NoData, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(Manual.this, R.string.NoMoreData, Toast.LENGTH_SHORT).show();
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}

		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position - 1 offsets the header row that the pull-to-refresh list places before the
		// entries.
		ManualBean mb = mbList.get(position - 1);
		Intent intent = new Intent(this, ManualDetail.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("MB", mb);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting the page first means the next pull-up asks for page 2.
		pageNo = 1;
		getManualList(pageNo, 1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getManualList(pageNo + 1, 2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgBack:
				finish();
				break;
		}
	}

	/**
	 * REFRESH is the what value 1 that getManualList sends and the handler switches on.
	 */
	final int REFRESH = 1;
	final int LOADMORE = 2;
}
