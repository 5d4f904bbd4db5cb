/*
 * Lists the available tests and routes the user into one. Each time the screen resumes it
 * refetches the list, and the handler rebuilds testList, the adapter and the tip text from the
 * reply. Tapping a free test opens TestActivity with its record id. Tapping a paid test opens the
 * rule dialog, whose chosen payment type comes back through a static listener to canSignUp.
 * canSignUp confirms the charge, posts it, then opens TestActivity or offers a recharge; test_id
 * carries the tapped record between the tap and that later callback.
 */
package com.dranorio.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.adapter.TestListAdapter;
import com.dranorio.bean.TestBean;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.customview.TestRuleDialog;
import com.dranorio.customview.ios.MyDialog;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.CommonFunction;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestListActivity extends FinalActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	@ViewInject(id=R.id.lv)
	ListView lv;
	@ViewInject(id=R.id.ct)
	CustomTitleBar ct;
	/**
	 * Loading dialog for the canSignUp request, shown in onStart and dismissed in onFinish.
	 */
	private ProgressDialog dialog;
	@ViewInject(id=R.id.tvTip)
	TextView tvTip;
	TestListAdapter adapter;
	/**
	 * Created on first use and reused for later paid taps.
	 */
	private TestRuleDialog testRuleDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_list_activity);
		initView();
	}
	private void initView() {
		lv.setOnItemClickListener(this);
		ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
			
			@Override
			public void onLeftClick() {
				finish();
			}
			
			@Override
			public void onRightClick() {
				
			}
		});
		// Registered through a static setter, so it is not tied to one dialog instance. Type 1
		// charges num1 and type 2 charges num2; any other type does nothing.
		TestRuleDialog.setOnPayTypeLisenter(new TestRuleDialog.OnPayTypeLisenter() {
			
			@Override
			public void getPayTtpe(int type, int num1,int num2) {
				if (type==1) {//积分
					canSignUp(type, "积分", num1);
				}else if (type==2) {//云币
					canSignUp(type, "云币", num2);
				}
			}
		});
		
	}
	
	/**
	 * Posts with no parameters. A reply that passes the interceptor goes to the handler as message
	 * 1; a failure prints the error and shows a network-error toast.
	 */
	public void getDifficulty(){
		FinalHttp.post(FinalApi.getTestDifficulty, new OKCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				String str = new String(t);
				if (HttpClientInterceptor.interceptor(str, TestListActivity.this, 1)) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = str;
					handler.sendMessage(msg);
				}	
			}
			@Override
			public void onFailure(Call arg0, IOException arg1) {
				arg1.printStackTrace();
				Toast.makeText(TestListActivity.this, R.string.InterNet_Error, Toast.LENGTH_SHORT).show();
			};
		});
	}
	
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			String str = (String) msg.obj;
			switch (msg.what) 
			{
			case 1:
				try {
					JSONObject obj=new JSONObject(str);
					JSONObject objData=obj.getJSONObject("data");
					String tips=objData.getString("tips");
					JSONArray objArray=objData.getJSONArray("list");
					// Cleared before refilling, so repeated resumes do not duplicate entries.
					testList.clear();
					for (int i = 0; i < objArray.length(); i++) {
						JSONObject object=objArray.getJSONObject(i);
						TestBean bean=new TestBean();
						bean.setId(object.getLong("id"));
						bean.setTotalNum(object.getInt("total_num"));
						bean.setCurNum(object.getInt("curr_num"));
						bean.setName(object.getString("name"));	
						bean.setNeedPay(object.getBoolean("needPay"));
						bean.setCoin(object.getInt("coin"));
						bean.setIntegral(object.getInt("integral"));
						bean.setPassNum(object.getInt("qualified_num"));
						// This record id, not the test "id", is what TestActivity later receives
						// as "Id".
						bean.setTestUserRecordId(object.getInt("testUserRecordId"));
						testList.add(bean);
					}
					adapter=new TestListAdapter(TestListActivity.this, testList);
					lv.setAdapter(adapter);
					tvTip.setText(tips);
					tvTip.setVisibility(View.VISIBLE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};
	
	List<TestBean> testList=new ArrayList<>();
	@Override
	public void onClick(View v) {
	}
	/**
	 * Set on every tap and read later by canSignUp's success callback, so it always refers to the
	 * most recently tapped test.
	 */
	private long test_id;
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
		test_id=testList.get(position).getTestUserRecordId();
		// Paid tests show the rule dialog and post the tapped bean on the default EventBus.
		if (testList.get(position).isNeedPay()) {
			payIntegral(position);
			EventBus.getDefault().post(testList.get(position));
		}else {
			Intent intent = new Intent(TestListActivity.this, TestActivity.class);
			intent.putExtra("Id", test_id);
			startActivity(intent);
		}		
	}
	/**
	 * The positive button opens AddCoin; the negative button only closes the dialog.
	 */
	private void TipsNoCoinPay() {
		new MyDialog(this).setTitle("提示").setMessage("积分不足，是否前去充值?").setNegativeButton("取消", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		}).setPositiveButton("确定", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TestListActivity.this,AddCoin.class));
			}
		}).setCancelable(false).builder().show();
	}
	/**
	 * On confirm, opens TestActivity with id, state and position as the "Id", "State" and "Step"
	 * extras.
	 */
	private void TipsPayCoin(final long id, final int state, final int position) {
		new MyDialog(this).setTitle("提示").setMessage("进入该测试，需要缴纳100积分").setNegativeButton("取消", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		}).setPositiveButton("进入", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TestListActivity.this, TestActivity.class);
				intent.putExtra("Id", id);
				intent.putExtra("State", state);
				intent.putExtra("Step", position);
				startActivity(intent);
			}
		}).setCancelable(false).builder().show();
	}
	@Override
	protected void onResume() {
		super.onResume();
		getDifficulty();
	}
	/**
	 * ColorDrawable(0) makes the window background transparent, so only the dialog's own layout
	 * shows.
	 */
	public void payIntegral(int position){
		if (testRuleDialog==null) {
			testRuleDialog=new TestRuleDialog(TestListActivity.this);
		}
		testRuleDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		testRuleDialog.show();
		testRuleDialog.setCancelable(false);
	}
	/**
	 * For example, type 2 with num2 = 50 posts type=2, amount=50 and purpose=test once the user
	 * confirms.
	 */
	private void canSignUp(final int type, final String unit, final int amount){
		new MyDialog(this).setTitle("提示").setMessage("考试需缴纳"+amount+unit + ", 是否继续测试").setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
			}
		}).setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
	            RequestParams params=new RequestParams();
	            params.put("type", type);
	            params.put("amount", amount);
	            params.put("purpose", "test");
	            FinalHttp.post(FinalApi.canSignUp, params, new OKCallBack<String>() {
	                @Override
	                public void onStart()
	                {
	                    super.onStart();
	                    // Stored in the field so onFinish can dismiss the same dialog.
	                    TestListActivity.this.dialog=CommonFunction.createLoadingProgressDialog(TestListActivity.this, "加载中...");
				    	TestListActivity.this.dialog.show();
	                }

	                @Override
	                public void onSuccess(String t)
	                {
	                        String str=new String(t);
	                        if(HttpClientInterceptor.interceptor(str,TestListActivity.this,1))
	                        {
	                        	try {
									JSONObject obj=new JSONObject(str);
									// On success, opens TestActivity for test_id. Otherwise an
									// AlertDialog names the unit and offers to open AddCoin.
									if (obj.getBoolean("success")) {
										Intent intent = new Intent(TestListActivity.this, TestActivity.class);
										intent.putExtra("Id", test_id);
										startActivity(intent);
									}
									else {
										AlertDialog.Builder builder=new AlertDialog.Builder(TestListActivity.this);
										builder.setTitle("提示").setMessage("当前"+unit+"不足抵扣测试费用，是否前去充值？").setPositiveButton("去充值", new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface arg0, int arg1) {
												startActivity(new Intent(TestListActivity.this,AddCoin.class));
											}
										}).setNegativeButton("算了吧", null).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
	                        }	                    
	                }

	                @Override
	                public void onFailure(Call arg0, IOException arg1)
	                {
	    				arg1.printStackTrace();
	    				Toast.makeText(TestListActivity.this, R.string.InterNet_Error, Toast.LENGTH_SHORT).show();
	                }
	                @Override
	    			public void onFinish() {
	    				super.onFinish();
	    				// Guards against onFinish running when no loading dialog was created.
	    				if (TestListActivity.this.dialog!=null) {
	    					TestListActivity.this.dialog.dismiss();
						}
	    			}
	            });
			}
		}).setCancelable(false).builder().show();
	}
}
