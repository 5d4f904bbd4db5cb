/*
 * Shows a lucky-draw wheel and the user's point balance, and runs a two-step server exchange when
 * the start button is pressed. CheckDraw asks FinalApi.Check_Draw whether the next draw is free
 * and forwards the reply to the handler as message 1; the handler then either draws at once or
 * asks the user to confirm a paid draw. StartLuckDraw posts to FinalApi.Start_Draw and forwards
 * the reply as message 2, which carries the prize slot index and the new balance. The wheel spins
 * to that slot, and three seconds later the balance and a prize toast appear. A reply reaches the
 * handler only when HttpClientInterceptor.interceptor returns true.
 */
package com.dranorio.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.customview.LuckyPanView;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.CommonFunction;
import com.dranorio.util.HttpClientInterceptor;
import com.dranorio.util.Utils;

import java.io.IOException;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.OKCallBack;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 幸运抽奖
 */
public class LuckDraw extends FinalActivity implements View.OnClickListener {
	@ViewInject(id = R.id.id_luckypan)
	private LuckyPanView mLuckyPanView;
	@ViewInject(id = R.id.ct)
	CustomTitleBar ct;
	@ViewInject(id = R.id.id_start_btn, click = "onClick")
	private ImageView mStartBtn;
	@ViewInject(id = R.id.tvLuckDraw_MyYcoin)
	TextView tvMyYcoin;
	/**
	 * Prize slot from the latest successful draw, used to look up LuckyPanView.mStrs; it stays -1
	 * until the first draw.
	 */
	int index = -1;
	SharedPreferences sp;
	private RelativeLayout btnRule;// 规则提示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opened before initView, which reads the "Integral" balance from it.
		sp = getSharedPreferences("USER", Context.MODE_PRIVATE);
		setContentView(R.layout.luck_draw);
		initView();
	}


	private void initView() {

		btnRule = (RelativeLayout) findViewById(R.id.btn_rule);

		btnRule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showRule();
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
		// Shows the stored "Integral" value, or 0 if none is stored; after each draw the server's
		// total replaces it.
		tvMyYcoin.setText(sp.getInt("Integral", 0) + "");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Makes the wheel a square as wide as the screen, so a 1080-pixel-wide screen gives a 1080
		// by 1080 wheel; every focus change sets the same size again.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLuckyPanView
				.getLayoutParams();
		int width = CommonFunction.GetScreenWidth(this);
		params.height = params.width = width;
		mLuckyPanView.setLayoutParams(params);
	}


	/**
	 * 提示规则
	 */
	private void showRule() {
		new AlertDialog.Builder(this).setTitle("规则提示：")
				.setMessage(getResources().getString(R.string.luckdraw_rule))
				.setCancelable(false)
				.setPositiveButton("我知道了",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								// Closing the rule dialog stores FirstLuckDraw as false.
								sp.edit().putBoolean("FirstLuckDraw", false)
										.apply();
							}
						}).show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.id_start_btn:
				// Nothing happens while the wheel is still turning, and a request is sent only
				// when Utils.isFastClick returns true.
				if (!mLuckyPanView.isStart()) {
					if (Utils.isFastClick()) {
						CheckDraw();
					}
				}
				break;
		}
	}

	/**
	 * The network callbacks post raw response strings here, tagged 1 for the free-draw check, 2
	 * for the draw result and 3 for a reply with "success" and "msg". All view updates therefore
	 * run on the thread where the activity built this handler.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String data = (String) msg.obj;
			switch (msg.what) {
				case 1:
					try {
						JSONObject mJO = new JSONObject(data);
						JSONObject mData = mJO.getJSONObject("data");
						// When isFree is true the confirmation dialog is skipped and the draw
						// starts at once.
						boolean isFree = mData.getBoolean("isFree");
						if (isFree) {
							StartLuckDraw();
						} else {
							new AlertDialog.Builder(LuckDraw.this)
									.setTitle("提示")
									.setMessage("支付20积分再抽一次")
									.setCancelable(false)
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													StartLuckDraw();
												}
											})
									.setNegativeButton(
											"取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Cancelling only resets the start button image; no
													// request is sent.
													mStartBtn
															.setImageResource(R.drawable.start);
												}
											}).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				case 2:
					try {
						JSONObject mJO = new JSONObject(data);
						boolean success = mJO.getBoolean("success");
						if (success) {
							// The prize index arrives as a string in "message" and the new balance
							// as an int in "data"; for example, message "3" with data 120 spins to
							// slot 3 and later shows 120.
							index = Integer.parseInt(mJO.getString("message"));
							int total = mJO.getInt("data");
							// Both wheel calls receive the index back to back; the result is
							// revealed only by the timer below.
							mLuckyPanView.luckyStart(index);
							mLuckyPanView.luckyEnd();
							// Three seconds with the ticks ignored; onFinish updates the balance
							// and shows the prize, so the toast follows the spin.
							new CountDownTimer(3000, 1000) {

								@Override
								public void onTick(long millisUntilFinished) {

								}

								@Override
								public void onFinish() {
									tvMyYcoin.setText(total + "");
									// A slot labelled "谢谢参与" means no prize and gets a plain
									// message instead of a congratulation.
									if ((LuckyPanView.mStrs[index]).equals("谢谢参与")) {
										Toast.makeText(LuckDraw.this, "谢谢参与", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(
												LuckDraw.this,
												"恭喜您获得：" + LuckyPanView.mStrs[index],
												Toast.LENGTH_SHORT).show();
									}
								}
							}.start();
						} else {
							// With success false, the server's message is shown as it is.
							String message = mJO.getString("message");
							Toast.makeText(LuckDraw.this, message, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				case 3:
					try {
						JSONObject mJO = new JSONObject(data);
						boolean suc = mJO.getBoolean("success");
						String message = mJO.getString("msg");
						if (suc) {
							StartLuckDraw();
						} else {
							Toast.makeText(LuckDraw.this, message, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(LuckDraw.this, R.string.Server_Error, Toast.LENGTH_SHORT).show();
					}
					break;
			}
		}
	};

	/**
	 * 判断积分够不够用
	 */
	private void CheckDraw() {
		// Only a reply that passes the interceptor (tag 1) reaches the handler; a network failure
		// shows Request_Defeat.
		FinalHttp.post(FinalApi.Check_Draw, new OKCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				String response = new String(result);
				if (HttpClientInterceptor.interceptor(response, LuckDraw.this, 1)) {
					Message msg = new Message();
					msg.obj = response;
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				Toast.makeText(LuckDraw.this, R.string.Request_Defeat, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 开始抽奖
	 */
	private void StartLuckDraw() {
		FinalHttp.post(FinalApi.Start_Draw, new OKCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				String response = new String(result);
				// Same flow as CheckDraw, with tag 2 for the interceptor and the handler.
				if (HttpClientInterceptor.interceptor(response, LuckDraw.this, 2)) {
					Message msg = new Message();
					msg.obj = response;
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				Toast.makeText(LuckDraw.this, R.string.Request_Defeat, Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
				sp.getBoolean("IsLogin", false);
				break;
			case 2:
				// When request code 2 returns, a draw starts only if the shared IsLogin flag is
				// now true.
				if (sp.getBoolean("IsLogin", false)) {
					StartLuckDraw();
				}
				break;
		}
	}


}
