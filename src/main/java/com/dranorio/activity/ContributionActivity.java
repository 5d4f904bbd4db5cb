/*
 * Shows the user's contributions as a list loaded by a paged POST request and lets them
 * multi-select and delete entries. Each network callback checks the reply with
 * HttpClientInterceptor and, if it passes, posts the JSON to the handler: what=1 carries a list
 * page and what=2 carries a delete result. Edit mode is held in four places: isShow, each bean's
 * show and checked flags, and selectList. Long press, the back button and the bottom operate bar
 * change all four together. When the screen opened with request code 1 returns, page 1 is loaded
 * again.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.adapter.ContributionAdapter;
import com.dranorio.bean.ContributionBean;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.HttpClientInterceptor;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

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
 * 我的投稿
 * 
 */
public class ContributionActivity extends FinalActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener, ContributionAdapter.OnShowItemClickListener {
	@ViewInject(id = R.id.tvTitle)
	TextView tvTitle;
	@ViewInject(id = R.id.plvContribution)
	PullToRefreshListView plvContribution;
	ContributionAdapter adapter;
	List<ContributionBean> cbList = new ArrayList<ContributionBean>();
	
	/**
	 * True while edit mode is active. The field is static and so shared by every instance, which
	 * is why onCreate resets it to false.
	 */
	private static boolean isShow;
	/**
	 * Holds the beans that are checked right now; these are what delete sends, and they are
	 * removed from cbList once the server confirms.
	 */
	private List<ContributionBean> selectList=new ArrayList<ContributionBean>();
	private LinearLayout lay;
	/**
	 * REFRESH and LOADMOEE travel to the handler in msg.arg1 and decide whether it builds a new
	 * adapter or only notifies the existing one.
	 */
	private int REFRESH=1;
	private int LOADMOEE=2;
	private int pageNum=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isShow=false;
		setContentView(R.layout.contribution_activity);
		initView();
		initData();
	}

	private void initView() {
		
		/*设置字体*/
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/fzcyjt.ttf");
		tvTitle.setTypeface(typeFace);
		
		findViewById(R.id.tvUpload_Contribution).setOnClickListener(this);
		findViewById(R.id.imgCA_Return).setOnClickListener(this);
		// The long-click listener goes on the inner ListView, so the positions it reports are that
		// list's own positions.
		plvContribution.getRefreshableView().setOnItemLongClickListener(this);
		lay = (LinearLayout)findViewById(R.id.lay);
		
	}

	private void initData() {
		// Loads as REFRESH because the adapter is only created on the REFRESH path and does not
		// exist yet.
		getContribution(REFRESH,pageNum);
	}
	
	private void deleContribution(){
		// Joins the selected ids with "-" and then trims the trailing dash, so ids 3 and 7 become
		// "3-7-" and then "3-7". The result is appended to the delete URL.
		StringBuilder ids=new StringBuilder();
		for (ContributionBean cb : selectList) {
			ids.append(cb.getId()+"-");
		}
		String deleIds="";
		if(ids.toString().length()>0){
			deleIds=ids.toString().substring(0, ids.toString().length()-1);
		}
		
		System.out.println("选中的选项:"+deleIds);
		
		FinalHttp.post(FinalApi.DeleteMyContribution+deleIds, new OKCallBack<String>() {
			
			@Override
			public void onSuccess(String json) {
				String jsonstr = new String(json);
				// A message is posted only when the interceptor returns true; otherwise nothing
				// reaches the handler.
				boolean b = HttpClientInterceptor.interceptor(jsonstr, ContributionActivity.this, 1);
				if (b) {
					Message msg=new Message();
					msg.what=2;
					msg.obj=jsonstr;
					handler.sendMessage(msg);
				}
			}
			
			@Override
			public void onFailure(Call arg0, IOException arg1) {
				arg1.printStackTrace();
			}
		});
	}
	
	/**
	 * type is not sent to the server; it only returns in msg.arg1 to steer how the handler updates
	 * the list.
	 */
	private void getContribution(final int type,int pageNo){
		RequestParams paras = new RequestParams();
		paras.put("page.pageNo", pageNo);
		
		FinalHttp.post(FinalApi.GetMyContributionList, paras, new OKCallBack<String>() {
			
			@Override
			public void onSuccess(String json) {
				String jsonstr = new String(json);
				boolean b = HttpClientInterceptor.interceptor(jsonstr, ContributionActivity.this, 1);
				if (b) {
					Message msg=new Message();
					msg.what=1;
					msg.arg1=type;
					msg.obj=jsonstr;
					handler.sendMessage(msg);
				}
			}
			
			@Override
			public void onFailure(Call arg0, IOException arg1) {
				arg1.printStackTrace();
			}
		});
		
	}

	/**
	 * Created on the main thread with no Looper given, so handleMessage runs there and can touch
	 * the views and lists directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String jsonstr = (String) msg.obj;
			switch (msg.what) {
			case 1:
				try {
					JSONObject root=new JSONObject(jsonstr);
					JSONArray array = root.getJSONArray("data");
					if(array.length()>0){
						// cbList is cleared before it is filled, so after this it holds only the
						// items of the latest page.
						cbList.clear();
						for (int i = 0; i < array.length(); i++) {
							JSONObject jObject = array.getJSONObject(i);
							ContributionBean cb=new ContributionBean();
							// A missing key makes getLong, getString or getInt throw, which jumps
							// to the catch and skips the adapter update for this message.
							cb.setId(jObject.getLong("id"));
							cb.setClassifyId(jObject.getLong("classify_id"));
							cb.setChildClassifyId(jObject.getLong("child_classify_id"));
							cb.setContributor(jObject.getString("contributor"));
							cb.setInsertTime(jObject.getString("insert_time"));
							cb.setTitle(jObject.getString("title"));
							cb.setType(jObject.getInt("type"));
							// img is optional; when absent it is stored as an empty string.
							if (jObject.has("img")) {
								cb.setImg(jObject.getString("img"));
							}else{
								cb.setImg("");
							}
							
							cbList.add(cb);
						}
						
						if(msg.arg1==REFRESH){
							adapter=new ContributionAdapter(ContributionActivity.this, cbList);
							adapter.setOnShowItemClickListener(ContributionActivity.this);
							plvContribution.setAdapter(adapter);
						}else {
							// The non-REFRESH branch needs an adapter already built by an earlier
							// REFRESH message.
							adapter.notifyDataSetChanged();
						}
						
					}else {
						// An empty data array leaves cbList and the adapter untouched; only the
						// toast differs by load type.
						if(msg.arg1==REFRESH){
							Toast.makeText(ContributionActivity.this, R.string.NoData, Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(ContributionActivity.this, R.string.NoMoreData, Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					JSONObject jObject = new JSONObject(jsonstr);
					if (jObject.getBoolean("success")) {
						Toast.makeText(ContributionActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
						// removeAll compares elements with equals, so the entries removed are the
						// same bean objects held in selectList.
						cbList.removeAll(selectList);
						adapter.notifyDataSetChanged();
						selectList.clear();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgCA_Return:
			finish();
			break;
		case R.id.tvUpload_Contribution:
			startActivityForResult(new Intent(this, ContributionSubject.class), 1);
			break;
		}
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Edit mode starts only when it is not already on; returning true consumes the long press.
		if (!isShow) {
			isShow=true;
			for (ContributionBean cb : cbList) {
				cb.setShow(true);
			}
			adapter.notifyDataSetChanged();
			showOpervate();
			((CheckBox)view.findViewById(R.id.simple_item_cb)).setChecked(true);
			// The code subtracts one, treating position as one ahead of the index in cbList.
			// onShowItemClick adds the bean only if the bean itself reports checked.
			onShowItemClick(cbList.get(position-1));
			//禁止长按其他的Item
			plvContribution.setLongClickable(false);
			return true;
		}
		
		return false;
	}
	
	/**
	 * 显示长按显示的底部布局
	 */
	private void showOpervate(){
		// Every time the bar is shown, its four click listeners are attached again, replacing the
		// earlier ones.
		lay.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.operate_out);
		lay.setAnimation(animation);

		TextView tvbBack=(TextView)findViewById(R.id.operate_back);
		TextView tvDelete=(TextView)findViewById(R.id.operate_delete);
		TextView tvOperate=(TextView)findViewById(R.id.operate_select);
		TextView tvinvertSelect=(TextView)findViewById(R.id.invert_select);
		
		tvbBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShow) {
					selectList.clear();
					for (ContributionBean cb : cbList) {
						cb.setChecked(false);
						cb.setShow(false);
					}
					adapter.notifyDataSetChanged();
					isShow=false;
					//已经不是编辑状态时允许长按其他的Item
					plvContribution.setLongClickable(true);
					dismissOperate();
				}
				
			}
		});
		
		//全选
		tvOperate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only unchecked beans are changed, and the contains check keeps selectList free
				// of duplicates.
				for (ContributionBean cb : cbList) {
					if(!cb.isChecked()){
						cb.setChecked(true);
						if (!selectList.contains(cb)) {
							selectList.add(cb);
						}
					}
				}
				adapter.notifyDataSetChanged();
				
			}
		});
		
		//反选
		tvinvertSelect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips each bean and keeps selectList in step. For example, with three beans and
				// only the first checked, afterwards the second and third are selected.
				for (ContributionBean cb : cbList) {
					if(!cb.isChecked()){
						cb.setChecked(true);
						if (!selectList.contains(cb)) {
							selectList.add(cb);
						}
					}else {
						cb.setChecked(false);
						if (selectList.contains(cb)) {
							selectList.remove(cb);
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		
		//删除
		tvDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Delete sends a request only when something is selected; an empty selection shows
				// a toast instead.
				if (selectList!=null&&selectList.size()>0) {
					deleContribution();
				}else {
					Toast.makeText(ContributionActivity.this, "请选择条目", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * 隐藏底部操作布局
	 */
	private void dismissOperate(){
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.operate_in);
		lay.setVisibility(View.GONE);
		lay.setAnimation(animation);
	}
	
	@Override
	public void onBackPressed() {
		// While in edit mode, back leaves edit mode and clears every flag and the selection,
		// rather than closing the screen.
		if (isShow) {
			selectList.clear();
			for (ContributionBean cb : cbList) {
				cb.setChecked(false);
				cb.setShow(false);
			}
			adapter.notifyDataSetChanged();
			isShow=false;
			//已经不是编辑状态时允许长按其他的Item
			plvContribution.setLongClickable(true);
			dismissOperate();
		}else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onShowItemClick(ContributionBean cb) {
		// Copies one bean's checked state into selectList, adding or removing it only when the
		// list disagrees, so no duplicates appear.
		if(cb.isChecked()&&!selectList.contains(cb)){
			selectList.add(cb);
		}else if(!cb.isChecked()&&selectList.contains(cb)){
			selectList.remove(cb);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			/*重新加载数据*/
			pageNum=1;
			getContribution(REFRESH, pageNum);
			break;
		}
	}

}
