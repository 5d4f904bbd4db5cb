/*
 * Lists exam levels fetched on every resume and routes a tapped level by its certificate state: to
 * the certificate list, a certificate, the order list, or the exam rule dialog. Opening the rule
 * dialog also requests the rule, which stores the points and coin prices and broadcasts the rule
 * bean on EventBus. The dialog's pay-type callback passes the matching price into canSignUp.
 * canSignUp confirms the charge and posts it; on success it starts the exam screen with the chosen
 * level id, otherwise it offers recharging. Rx subscriptions from both requests collect in one
 * CompositeDisposable that onDestroy disposes.
 */
package com.dranorio.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.adapter.CheckExamAdapter;
import com.dranorio.bean.EventBusExamDialogBean;
import com.dranorio.bean.ExamInfoBean;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.customview.ExamRuleDialog;
import com.dranorio.customview.ios.MyDialog;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.okhttp.HttpUtils;
import com.dranorio.util.CommonFunction;
import com.dranorio.util.HttpClientInterceptor;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckExamDifficult extends FinalActivity{
	/**
	 * Loading dialog created in the sign-up request's onStart and dismissed in its onFinish; a
	 * second sign-up request replaces this reference.
	 */
	private ProgressDialog dialog;
	private RecyclerView recyclerView;
	private CheckExamAdapter adapter;
	private LinearLayout llCertificate;
	private ExamRuleDialog examRuleDialog;
	@ViewInject(id=R.id.ct)
	CustomTitleBar ct;
	/**
	 * Id of the item whose rule dialog was opened last; canSignUp sends it as the "type" extra to
	 * ExamDemoActivity once sign-up succeeds.
	 */
	private int level;
	/**
	 * Holds every Rx subscription made here so onDestroy can cancel responses still in flight
	 * before they reach views of a destroyed activity.
	 */
	private final CompositeDisposable disposables = new CompositeDisposable();

	List<Map<String,Object>> mapList=new ArrayList<Map<String,Object>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_exam_difficult);
		initView();
		initClick();
	}
	private void initView() {
		llCertificate = (LinearLayout) findViewById(R.id.ll_certificate);
		recyclerView=findViewById(R.id.recyclerview);
		// Created here so initClick can attach its dismiss listener; examRuleAlert re-creates it
		// only if it is null.
		examRuleDialog = new ExamRuleDialog(CheckExamDifficult.this);
	}

	public void initClick(){
		examRuleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});
		llCertificate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(CheckExamDifficult.this,CertificateDetailsActivity.class);
				startActivity(intent);
			}
		});
		ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
			@Override
			public void onLeftClick() {
				finish();
			}

			@Override
			public void onRightClick() {

			}
		});
		// Registered through a static method on the dialog class, not on this instance. Type 1
		// charges the integral price and type 2 the coin price, and any other value does nothing.
		// Both prices stay 0 until the first examRule response arrives.
		ExamRuleDialog.setOnPayTypeLisenter(new ExamRuleDialog.OnPayTypeLisenter() {
			@Override
			public void getPayTtpe(int type) {
				// 积分1  云币2
				if (type == 1) {
					canSignUp(type,"积分", integral);
				} else if (type == 2) {
					canSignUp(type,"云币", coin);
				}
			}
		});
	}
	private void getExamInfo(){
		// Called from onResume, so every return to this screen refetches the list and rebuilds the
		// layout manager and adapter.
		HttpUtils.getInstance().api.getExamInfo()
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<ExamInfoBean>() {
					@Override
					public void onSubscribe(Disposable d) {
						disposables.add(d);
					}

					@Override
					public void onNext(final ExamInfoBean examInfoBean) {
						// Vertical scrolling is turned off for this list's layout manager.
						LinearLayoutManager layoutManager = new LinearLayoutManager(CheckExamDifficult.this){
							@Override
							public boolean canScrollVertically() {
								return false;
							}
						};
						recyclerView.setLayoutManager(layoutManager);
						adapter=new CheckExamAdapter(CheckExamDifficult.this);
						adapter.setList(examInfoBean.getData());
						recyclerView.setAdapter(adapter);
						adapter.setItemClickListener(new CheckExamAdapter.ItemClickListener() {
							@Override
							public void onItemClick(int position) {

								// haveCertificate is parsed as an integer. A value of 0 opens the
								// certificate list and 1 opens the certificate with its id; both
								// close this screen. A value of 2 opens the orders and keeps this
								// screen. Any other value, for example 3, opens the rule dialog.
								int haveCertificate=Integer.valueOf(examInfoBean.getData().get(position).getHaveCertificate());
								if (haveCertificate==0){
									//跳转证书列表
									Intent intent=new Intent(CheckExamDifficult.this,CertificateList.class);
									startActivity(intent);
									finish();
								}else if (haveCertificate==1){
									//跳转证书
									Intent intent=new Intent(CheckExamDifficult.this,Certificate.class);
									intent.putExtra("CertificateId",examInfoBean.getData().get(position).getCertificateId());
									startActivity(intent);
									finish();
								}else if (haveCertificate==2){
									//跳转订单
									Intent intent=new Intent(CheckExamDifficult.this,OrderListActivity.class);
									startActivity(intent);
								}else {
									//弹出对话框
									examRuleAlert(examInfoBean.getData().get(position).getId());
									// canSignUp later reads this field rather than the argument
									// passed to examRuleAlert, so it holds the last tapped item's
									// id.
									level = examInfoBean.getData().get(position).getId();
								}
							}
						});
					}

					@Override
					public void onError(Throwable e) {
						// On failure the list keeps whatever adapter it had from the last
						// successful load.
						Toast.makeText(CheckExamDifficult.this, R.string.InterNet_Error, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete() {

					}
				});

	}

	/**
	 * 查看用户积分是否足够支付
	 * @param amount 实际积分 或云币
	 */
	private void canSignUp(int type, final String typeName, final int amount){
		// Cancel only closes the prompt, and setCancelable(false) stops back or outside taps from
		// closing it. Confirm posts the type, the amount and the purpose "exam".
		new MyDialog(this).setTitle("提示")
				.setMessage("考试需缴纳" + amount + typeName + ", 是否继续考试")
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RequestParams params = new RequestParams();
				params.put("type", type);
				params.put("amount", amount);
				params.put("purpose", "exam");
				// The loading dialog is shown in onStart and dismissed in onFinish, so it closes
				// after success and after failure alike.
				FinalHttp.post(FinalApi.canSignUp, params, new OKCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						dialog = CommonFunction.createLoadingProgressDialog(CheckExamDifficult.this, "加载中...");
						dialog.show();
					}

					@Override
					public void onSuccess(String response) {
						String result = new String(response);
						// The body is parsed only when the interceptor check returns true;
						// otherwise nothing further happens here.
						if (HttpClientInterceptor.interceptor(result, CheckExamDifficult.this, 1)) {
							try {
								JSONObject json = new JSONObject(result);
								// A false success is treated as too low a balance and offers the
								// recharge screen. A missing "success" key throws JSONException,
								// which is only printed.
								if (json.getBoolean("success")) {
									Intent intent = new Intent(CheckExamDifficult.this,ExamDemoActivity.class);
									intent.putExtra("type",level);
									startActivity(intent);
								}else {
									new AlertDialog.Builder(CheckExamDifficult.this)
											.setTitle("提示")
											.setMessage(
													"当前"+typeName+"不足抵扣考试费用，是否前去充值？")
											.setPositiveButton(
													"去充值",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															startActivity(new Intent(
																	CheckExamDifficult.this,
																	AddCoin.class));
														}
													}).setNegativeButton("算了吧", null)
											.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(Call call, IOException e) {
						e.printStackTrace();
						Toast.makeText(CheckExamDifficult.this, R.string.InterNet_Error, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
			}
		}).setCancelable(false).builder().show();
	}
	//考试规则对话框
	public void examRuleAlert(int level){
		// examRule runs asynchronously, so the dialog is shown before the prices arrive; the rule
		// data is delivered through examRule's EventBus post.
		examRule(level);
		if (examRuleDialog == null)
			examRuleDialog = new ExamRuleDialog(CheckExamDifficult.this);
		examRuleDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));	//透明
		examRuleDialog.show();
		// Set after show, so only back presses and outside taps made after this call are ignored.
		examRuleDialog.setCancelable(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getExamInfo();
	}
	private int integral; // 积分付款所需积分
	private int coin; // 云币付款所需云币

	//考试规则
	public void examRule(int level){
		HttpUtils.getInstance().api.examRule(level)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<EventBusExamDialogBean>() {
					@Override
					public void onSubscribe(Disposable d) {
						disposables.add(d);
					}

					@Override
					public void onNext(EventBusExamDialogBean eventBusExamDialogBean) {
						// The whole bean is posted to EventBus subscribers before the two prices
						// are copied out of it.
						EventBus.getDefault().post(eventBusExamDialogBean);
						integral = eventBusExamDialogBean.getData().getIntegral(); // 积分付款所需积分
						coin = eventBusExamDialogBean.getData().getCoin(); // 云币付款所需云币
					}

					@Override
					public void onError(Throwable e) {
						// A failed rule request closes the open rule dialog, leaving integral and
						// coin at their previous values.
						if (examRuleDialog != null) {
							examRuleDialog.dismiss();
						}
						Toast.makeText(CheckExamDifficult.this, R.string.InterNet_Error, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete() {

					}
				});
	}

	// 选择支付方式
	public void selectPayMode() {
		ArrayList<String> list = new ArrayList<String>();
		list.add("积分");
		list.add("云币");
		final ArrayList<Integer> listInt = new ArrayList<>();
		listInt.add(1);
		listInt.add(2);
		// Points and coin are offered as a bottom list; the index tapped maps to pay type 1 or 2
		// through listInt.
		MyDialog dialog = new MyDialog(CheckExamDifficult.this, "BOTTOM");
		dialog.setBottomTitle("选择支付方式")
				.setCancelable(false)
				.setListView(list, listInt, (parent, view, position, id) -> {
					String content = list.get(position);
					Integer type = listInt.get(position);
				})
				.setBottomNegativeButton("取 消", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
					}
				})
				.builder().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels both the exam list and the rule subscriptions that are still pending.
		disposables.dispose();
	}

}
