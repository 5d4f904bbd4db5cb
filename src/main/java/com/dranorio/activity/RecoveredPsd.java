/*
 * Runs the first step of password recovery. The user enters a phone number, requests an SMS code,
 * then sends the phone and code for server verification before moving to NextRecoveredPsd. A
 * 60-second resend lockout is kept in countdown timers and also in the "USER" preferences under
 * IsCountDownTime and GetCodeTime. Because of this, reopening the screen inside the window resumes
 * the remaining wait. The request callbacks, both timers and onDestroy all read and write those
 * two keys. The title bar and the hardware back key both return to LoginActivity.
 */
package com.dranorio.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.CommonFunction;
import com.dranorio.util.T;

import java.io.IOException;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RecoveredPsd extends FinalActivity implements View.OnClickListener {

	@ViewInject(id = R.id.etRecovered_Phone)
	EditText etPhone;

	@ViewInject(id = R.id.etRecovered_CheckCode)
	EditText etCode;

	@ViewInject(click = "onClick", id = R.id.tvRecovered_GetCode)
	TextView tvGetCode;

	@ViewInject(click = "onClick", id = R.id.next_step_textView)
	TextView nextStepText;

	@ViewInject(click = "onClick", id = R.id.imgReturn)
	ImageView imgReturn;

	/**
	 * Wall-clock millis of the last successful code request, also written to GetCodeTime.
	 */
	long getCodeTime;
	/**
	 * Set in onCreate before initView, and every timer and callback uses it, so it must exist
	 * before any of them run.
	 */
	SharedPreferences sp = null;
	private CustomTitleBar ct;
	private Dialog dialog;
	/**
	 * Created only when the screen opens inside an unfinished lockout, so it stays null otherwise
	 * and onDestroy checks for that.
	 */
	private CountDownTimer resumeTimer;
	/**
	 * Full 60-second lockout ticking once per second, started only after a successful code
	 * request.
	 */
	private CountDownTimer timer = new CountDownTimer(1000 * 60, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division shows whole seconds, e.g. 59,400 ms left shows 59.
			tvGetCode.setText(millisUntilFinished / 1000 + "秒后可重发");
		}

		@SuppressLint("NewApi")
		@Override
		public void onFinish() {

			tvGetCode.setEnabled(true);
			tvGetCode.setBackground(getResources().getDrawable(R.drawable.btn_blue_style));
			tvGetCode.setText("获取验证码");

			// Clearing both keys means the next opening of the screen does not resume a lockout.
			sp.edit().putLong("GetCodeTime", 0).apply();
			sp.edit().putBoolean("IsCountDownTime", false).apply();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.recovered_psd);
		sp = getSharedPreferences("USER", Context.MODE_PRIVATE);
		initView();
	}

	private void initView() {

		// Prefills the stored account number, or an empty field when none is saved.
		etPhone.setText(sp.getString("AccountNumber", ""));
		// 获取获取验证码时间是否在60以内
		boolean Time = sp.getBoolean("IsCountDownTime", false);

		if (Time) {
			long wantStartTime = sp.getLong("GetCodeTime", 0);
			// Elapsed milliseconds since the stored request time.
			long nowTime = System.currentTimeMillis() - wantStartTime;
			if (nowTime > 60 * 1000) { // 获取验证码时间超过60秒按钮可再次使用
				tvGetCode.setEnabled(true);
				tvGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_style));
				tvGetCode.setText("获取验证码");
			} else {
				tvGetCode.setEnabled(false);
				tvGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_style));

				// Stores the original start time again, so the lockout keeps counting from the
				// first request rather than from now.
				sp.edit().putLong("GetCodeTime", wantStartTime).apply();
				sp.edit().putBoolean("IsCountDownTime", true).apply();
				// 在60秒内，倒计时剩余时间
				resumeTimer = new CountDownTimer(60 * 1000 - nowTime, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						tvGetCode.setText(millisUntilFinished / 1000 + "秒后可重发");
					}

					@Override
					public void onFinish() {
						tvGetCode.setEnabled(true);
						tvGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_style));
						tvGetCode.setText("获取验证码");

						sp.edit().putLong("GetCodeTime", 0).apply();
						sp.edit().putBoolean("IsCountDownTime", false).apply();
					}
				};
				resumeTimer.start();
			}
		}

		// A left click on the title bar opens login and closes this screen.
		ct = (CustomTitleBar) findViewById(R.id.ct);
		ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {

			@Override
			public void onRightClick() {
			}

			@Override
			public void onLeftClick() {
				Intent intent = new Intent(RecoveredPsd.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_step_textView:
			// Only emptiness is checked here; the server judges whether the phone and code are
			// valid.
			if (TextUtils.isEmpty(etPhone.getText().toString())) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(etCode.getText().toString())) {
				Toast.makeText(this, "请输入手机验证码", Toast.LENGTH_SHORT).show();
			} else {
				nextStep(etPhone.getText().toString(), etCode.getText().toString());
			}
			break;
		case R.id.tvRecovered_GetCode:
			if (!TextUtils.isEmpty(etPhone.getText().toString())) {
				GetCode(etPhone.getText().toString());
			} else {
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Posts the phone with the "forget" send type; a success response starts the lockout.
	 */
	private void GetCode(String phoneNum) {
		RequestParams params = new RequestParams();
		params.put("phoneNo", phoneNum);
		params.put("sendType", "forget");
		params.put("source", "SWYY-APP");
		FinalHttp.post(FinalApi.GET_Auth_CODE, params, new OKCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				// A dialog is created only when none is showing, and onFinish dismisses it and
				// resets it to null.
				if (dialog == null) {
					dialog = CommonFunction.createLoadingDialog(RecoveredPsd.this, "加载中...", false);
					dialog.show();
				}
			}

			@SuppressLint("NewApi")
			@Override
			public void onSuccess(String r) {
				String resul = new String(r);
				try {
					JSONObject jsonObj = new JSONObject(resul);
					// getBoolean throws JSONException when the key is missing, which skips the
					// rest of the handler.
					boolean success = jsonObj.getBoolean("success");
					String var = jsonObj.getString("message");
					if (success) {
						// The time is recorded only on success, so a rejected send leaves the
						// button usable.
						getCodeTime = System.currentTimeMillis();

						sp.edit().putBoolean("IsCountDownTime", true).apply();
						sp.edit().putLong("GetCodeTime", getCodeTime).apply();

						tvGetCode.setEnabled(false);
						tvGetCode.setBackground(getResources().getDrawable(R.drawable.btn_gray_style));
						// timer is null once onDestroy has run, so a response arriving after the
						// screen closed does not start it.
						if (timer != null) {
							timer.start();
						}

					} else {
						T.s(RecoveredPsd.this, var);
					}

					// Read after the branch, so the toast appears on both success and failure; a
					// missing "msg" throws and skips it.
					String msg = jsonObj.getString("msg");
					Toast.makeText(RecoveredPsd.this, msg, Toast.LENGTH_SHORT).show(); // toast信息

				} catch (JSONException e) {
					e.getStackTrace();
				}
				System.out.println(resul);
			}

			@Override
			public void onFailure(Call call, IOException e) {
				e.getStackTrace();
				Toast.makeText(RecoveredPsd.this, R.string.Request_Defeat, Toast.LENGTH_SHORT).show(); // toast信息

			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (null != dialog) {
					dialog.dismiss();
					dialog = null;
				}
			};

		});
	}

	/**
	 * 手机验证码验证
	 */
	public void nextStep(String phoneNum, String checkCode) {
		RequestParams params = new RequestParams();
		params.put("phoneNo", phoneNum);
		params.put("checkCode", checkCode);
		// The phone and code are saved under phoneNo and checkCode before sending, and commit
		// writes them synchronously.
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("checkCode", checkCode);
		editor.putString("phoneNo", phoneNum);
		editor.commit();

		// No onStart or onFinish override here, so verification shows no loading dialog.
		FinalHttp.post(FinalApi.Verify_Auth_PhoneNum, params, new OKCallBack<String>() {

			@Override
			public void onSuccess(String r) {
				String resul = new String(r);

				try {
					JSONObject jsonObj = new JSONObject(resul);
					boolean success = jsonObj.getBoolean("success");
					// Only a true "success" moves on, and finish removes this screen from the back
					// stack.
					if (success) {
						Intent intent = new Intent(RecoveredPsd.this, NextRecoveredPsd.class);
						startActivity(intent);
						finish();
					} else {
						// 验证失败
						Toast.makeText(RecoveredPsd.this, jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				Toast.makeText(RecoveredPsd.this, R.string.Request_Defeat, Toast.LENGTH_SHORT).show();
			}

		});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// CLEAR_TOP brings an existing LoginActivity forward and drops the screens above it.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();

		}
		// Returning false leaves the key event marked as unconsumed.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling does not reset IsCountDownTime, so a lockout stopped midway can be resumed by
		// initView on the next opening.
		timer.cancel();
		if (resumeTimer != null) {
			resumeTimer.cancel();
		}
		// The start time is removed only when no countdown is in progress, so a screen reopened
		// within 60 s resumes the remaining wait.
		if (!sp.getBoolean("IsCountDownTime", false)) {
			// commit removes the key synchronously before the activity goes away.
			sp.edit().remove("GetCodeTime").commit();
		}
		tvGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_style));
		// Nulling the timer lets a late GetCode success skip starting it.
		timer = null;
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}
}
