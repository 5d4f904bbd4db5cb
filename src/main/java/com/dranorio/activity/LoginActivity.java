/*
 * Lets a user sign in with an account name and password: newLogin posts them to
 * FinalApi.New_Login, and when the JSON reply has success true it saves the returned token as
 * "newToken" in the private "USER" preferences, starts BackstageService and opens MasterActivity
 * in place of this screen. The input fields are prefilled from saved "AccountNumber" and
 * "PassWord" entries, and a result returned with request code 0 can overwrite them. A
 * soft-keyboard observer is registered in initView and removed in onDestroy; it keeps
 * isKeyboardVisible current, and the back-key handling reads that flag. The other buttons open
 * registration, password recovery and the two policy pages.
 */
package com.dranorio.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.service.BackstageService;
import com.dranorio.util.KeyboardUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.io.IOException;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录模块
 */
public class LoginActivity extends FinalActivity implements View.OnClickListener, KeyboardUtil.OnSoftKeyboardChangeListener {
	/**
	 * 返回结果码
	 */
	public static final int LOGIN_SUCCESS = 100;
	/**
	 * Result code set when Back is released while the keyboard is hidden; LOGIN_SUCCESS is set by
	 * toActivity.
	 */
	public static final int LOGIN_CANCEL = 101;
	@ViewInject(id = R.id.etAccount_Number)
	EditText etAccount_Number;
	@ViewInject(id = R.id.etPsd)
	EditText etPassword;
	@ViewInject(id = R.id.ll_user_protocol)
	LinearLayout llUserProtocol;
	@ViewInject(id = R.id.ll_hide_policy)
	LinearLayout llHidePolicy;
	ProgressDialog pdialog;
	/**
	 * Written only by onSoftKeyBoardChange; dispatchKeyEvent finishes on Back only while this is
	 * false.
	 */
	public boolean isKeyboardVisible;
	private CustomTitleBar ct;
	/**
	 * Kept so onDestroy can remove the same global-layout listener that observeSoftKeyboard
	 * registered.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;
	/**
	 * Holds the "USER" preferences, which every login path here uses for the token, the IsLogin
	 * flag and the saved credentials.
	 */
	SharedPreferences sp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImmersionBar.with(this).init();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.login);
		// Must be opened before initView, which reads the saved credentials from it.
		sp = getSharedPreferences("USER", Context.MODE_PRIVATE);
		initView();
	}

	private void initView() {
		//软键盘是否显示的状态监听
		mOnGlobalLayoutListener = KeyboardUtil.observeSoftKeyboard(this, this);
		findViewById(R.id.btnToRegister).setOnClickListener(this);
		findViewById(R.id.btnLogin).setOnClickListener(this);
		findViewById(R.id.tvForget_Psd).setOnClickListener(this);
		findViewById(R.id.ll_user_protocol).setOnClickListener(this);
		findViewById(R.id.ll_hide_policy).setOnClickListener(this);
		ct = (CustomTitleBar) findViewById(R.id.ct);
		// The empty-string defaults leave both fields blank when nothing has been saved under
		// these keys yet.
		etAccount_Number.setText(sp.getString("AccountNumber", ""));
		etPassword.setText(sp.getString("PassWord", ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnLogin:
				newLogin();
				break;
			case R.id.btnToRegister:
				startActivity(new Intent(this, RegisterActivity.class));
				// Registration and password recovery replace this screen, while the two policy
				// pages open on top of it and return here.
				finish();
				// Applies the custom enter and exit animations to this switch, after startActivity
				// and finish.
				overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
				break;
			case R.id.tvForget_Psd:
				startActivity(new Intent(this, RecoveredPsd.class));
				finish();
				break;
			case R.id.ll_user_protocol:    // 用户协议条款
				startActivity(new Intent(this, UserProtocolAcrtivity.class));
				break;
			case R.id.ll_hide_policy:
				startActivity(new Intent(this, HidePolicyActivity.class));
				break;
		}

	}

	/**
	 * The account name is trimmed but the password is sent exactly as typed, including any
	 * surrounding spaces.
	 */
	private void newLogin() {
		RequestParams params = RequestParams.create();
		params.put("userName", etAccount_Number.getText().toString().trim());
		params.put("passWord", etPassword.getText().toString());
		FinalHttp.post(FinalApi.New_Login, params, new OKCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				String res = new String(result);
				try {
					// A non-JSON body or a missing "success", "data" or "message" key throws, and
					// the catch below shows the generic failure toast.
					JSONObject mJsonObject = new JSONObject(res);
					if (mJsonObject.getBoolean("success")) {
						String userTocken = mJsonObject.getString("data");
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("newToken", userTocken);
						// commit writes synchronously, so the token is stored before the service
						// starts and MasterActivity opens.
						editor.commit();
						startService(new Intent(LoginActivity.this, BackstageService.class));
						Intent intent = new Intent(LoginActivity.this, MasterActivity.class);
						startActivity(intent);
						finish();
					} else {
						String message = mJsonObject.getString("message");
						Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				// Called for transport failures; a server reply with success false instead shows
				// the server's own message.
				Toast.makeText(LoginActivity.this, "登录失败,请检查您的网络环境", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 判断所有输入框是否已输入内容
	 *
	 * @return
	 */
	private boolean CheckComplete() {
		// True only when both fields are non-empty; the text is not trimmed here, so spaces alone
		// count as input.
		if (!TextUtils.isEmpty(etAccount_Number.getText().toString()) && !TextUtils.isEmpty(etPassword.getText().toString())) {
			return true;
		}
		return false;
	}

	/**
	 * 用户登录
	 *
	 * @param userName
	 * @param Password
	 */
	private void login(String userName, String Password, String lt, String execution, String _eventId) {
		// lt, execution and _eventId appear only in this log line; the request itself carries just
		// username and password.
		System.out.println("userName:" + userName + " Password:***" + " lt:" + lt + " execution:" + execution + " _eventId:" + _eventId);
		RequestParams params = new RequestParams();
		params.put("username", userName);
		params.put("password", Password);
		FinalHttp.post(FinalApi.New_Login, params, new OKCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String result) {
				String res = new String(result);
				Log.e("LoginActivity", res);
				try {
					// The body is trimmed before parsing, and only the "data" field is read.
					JSONObject mJsonObject = new JSONObject(res.trim());
					String getToken = mJsonObject.getString("data");
					Toast.makeText(LoginActivity.this, "登录成功!", Toast.LENGTH_SHORT).show();
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("newToken", getToken);
					editor.putString("AccountNumber", etAccount_Number.getText().toString());
					editor.putString("PassWord", etPassword.getText().toString());
					// apply writes in the background, so the token and credentials may not be on
					// disk the moment this returns.
					editor.apply();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				Toast.makeText(LoginActivity.this, "登录失败,请检查您的网络环境", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (pdialog.isShowing()) {
					pdialog.dismiss();
				}
			}
		});
	}

	/**
	 * *同步登录
	 */
	private void LoginSuccess() {
		checkLoginSynch();
	}

	/**
	 * 跳转到其他界面
	 */
	private void toActivity() {
		// Hands LOGIN_SUCCESS and an empty Intent back to the activity that started this one for a
		// result.
		setResult(LOGIN_SUCCESS, new Intent());
		finish();
	}

	/**
	 * 检测用户是否登录
	 */
	private void checkLoginSynch() {
		// Sends no parameters; only the "success" flag of the reply is used.
		FinalHttp.post(FinalApi.checkLoginSynch, null, new OKCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				String res = new String(result);
				boolean suc = false;
				System.out.println(res);
				try {
					JSONObject mJsonObject = new JSONObject(res);
					suc = mJsonObject.getBoolean("success");
					if (suc) {
						SharedPreferences.Editor editor = sp.edit();
						// Sets IsLogin in the shared "USER" preferences; LuckDraw reads the same
						// flag.
						editor.putBoolean("IsLogin", true);
						editor.putString("AccountNumber", etAccount_Number.getText().toString());
						editor.putString("PassWord", etPassword.getText().toString());
						editor.apply();
						startService(new Intent(LoginActivity.this, BackstageService.class));
						toActivity();
					} else {
						Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("错误：checkLoginSynch");
				}

			}

			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				System.out.println(R.string.Server_Error);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With null data the launched activity returned nothing, so both fields stay as they are.
		if (data != null) {
			switch (requestCode) {
				// Request code 0 returns "userName" and "userPass" extras, which replace both
				// fields.
				case 0:
					String getToken = data.getExtras().getString("userName");
					String getPassword = data.getExtras().getString("userPass");
					etAccount_Number.setText(getToken);
					etPassword.setText(getPassword);
					break;
			}
		}
	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			switch (event.getAction()) {
				case KeyEvent.ACTION_UP:
					// While the keyboard is showing, Back goes on to the default handling;
					// otherwise its release finishes with LOGIN_CANCEL and the event is consumed.
					if (!isKeyboardVisible) {
						setResult(LOGIN_CANCEL, new Intent());
						finish();
						return true;
					}
					break;
			}
		}
		return super.dispatchKeyEvent(event);
	}


	@Override
	public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
		// Only the visibility is stored; the keyboard height is ignored.
		isKeyboardVisible = visible;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the immersion bar and the keyboard observer that were set up in onCreate and
		// initView.
		ImmersionBar.with(this).destroy();
		KeyboardUtil.removeSoftKeyboardObserver(this, mOnGlobalLayoutListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_UP) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
