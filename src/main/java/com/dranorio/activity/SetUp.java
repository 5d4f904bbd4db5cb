/*
 * Settings screen. It shows login state, nickname, avatar and cache size from "USER" preferences,
 * and routes taps to profile, login, logout, cache clearing, feedback and the about page. A
 * non-empty "newToken" means logged in. That check decides the logout button's visibility, where
 * the profile row leads, and what SwitchUserInfoState displays. SwitchUserInfoState runs from
 * initData, from onResume and after returning from profile or login, so the header follows
 * preference changes made elsewhere.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.dranorio.R;
import com.dranorio.customview.CircleImageView;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.okhttp.Catans;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.service.BackstageService;
import com.dranorio.util.BitmapCache;
import com.dranorio.util.DataCleanManager;
import com.dranorio.util.ImageUtils;

import java.io.IOException;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.OKCallBack;

import okhttp3.Call;

//设置
public class SetUp extends FinalActivity implements View.OnClickListener {

	@ViewInject(id = R.id.tvSetup_Name)
	TextView tvNickName;
	@ViewInject(id = R.id.imgPortrait)
	CircleImageView imgPortrait;
	@ViewInject(id = R.id.tvCache)
	TextView tvCache;
	/**
	 * The click attribute makes the injection framework send taps here to onClick. The version and
	 * cache rows are wired by hand in initView instead.
	 */
	@ViewInject(id = R.id.relative_Personl, click = "onClick")
	RelativeLayout relative_Personl;
	@ViewInject(id = R.id.btnExit_Login, click = "onClick")
	Button btnExit;
	@ViewInject(id = R.id.tvFeedback, click = "onClick")
	TextView tvFeedback;
	private SharedPreferences sp = null;
	private CustomTitleBar ct;

	/**
	 * Shares the application-wide request queue. The ImageLoader built on it with a BitmapCache
	 * loads the avatar in SwitchUserInfoState.
	 */
	RequestQueue queue;
	ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.setup);
		sp = getSharedPreferences("USER", MODE_PRIVATE);
		initView();
		initData();
	}

	private void initView() {
		queue = MyApplication.getMyApplication().getRequestQueue();
		imageLoader = new ImageLoader(queue, new BitmapCache());
		findViewById(R.id.tvVersion_Update).setOnClickListener(this);
		findViewById(R.id.relative_clearcache).setOnClickListener(this);
		ct = (CustomTitleBar)findViewById(R.id.ct);
		ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
			@Override
			public void onLeftClick() {
				SetUp.this.finish();
			}

			@Override
			public void onRightClick() {

			}
		});
		// Logged out keeps the button INVISIBLE rather than GONE, so it still occupies its layout
		// space.
		if (!TextUtils.isEmpty(sp.getString("newToken", ""))) {
			btnExit.setVisibility(View.VISIBLE);
		} else {
			btnExit.setVisibility(View.INVISIBLE);
		}
	}

	private void initData() {
		// 设置用户信息状态
		SwitchUserInfoState();
		try {
			// Returns an already formatted size string. If it throws, the label keeps its layout
			// text.
			String cacheSize = DataCleanManager.getTotalCacheSize(this);
			tvCache.setText(cacheSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.relative_Personl:
				// Logged-in users open the profile with request code 0, others go to login with
				// code 1. onActivityResult refreshes the header for both codes.
				if (!TextUtils.isEmpty(sp.getString("newToken", ""))) {
					startActivityForResult(new Intent(this,PersonalInformation.class),0);
				}else
					startActivityForResult(new Intent(this,LoginActivity.class),1);
				break;
			case R.id.btnExit_Login:
				// All stored user data, including the token, is cleared before the logout request
				// is posted. The screen moves on without waiting for the request; only success
				// shows a toast, and failure is silent.
				sp.edit().clear().apply();
				FinalHttp.post(FinalApi.Log_Out, new OKCallBack<String>() {
					@Override
					public void onFailure(Call call, IOException e) {

					}

					@Override
					public void onSuccess(String response) {
						Toast.makeText(SetUp.this, "退出成功", Toast.LENGTH_SHORT)
								.show();
					}
				});
				// 关闭后台服务
				stopService(new Intent(this, BackstageService.class));
				// NEW_TASK plus CLEAR_TASK empties the back stack, so Back from the login screen
				// cannot return to settings or earlier screens.
				startActivity(new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
				this.finish();
				break;
			case R.id.relative_clearcache:
				DataCleanManager.clearAllCache(this);
				try {
					long cacheSize = 0;
					// Re-measures the internal cache, plus the external cache only when storage is
					// mounted. Success requires a total of exactly 0. Example: 1 leftover byte
					// shows the failure toast, and the label keeps its old value.
					cacheSize = DataCleanManager.getFolderSize(this.getCacheDir());
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						cacheSize += DataCleanManager.getFolderSize(this
								.getExternalCacheDir());
					}
					if (cacheSize == 0) {
						Toast.makeText(this, "清除缓存成功！", Toast.LENGTH_SHORT).show();
						// Shows the formatted zero size only on full success.
						tvCache.setText(DataCleanManager.getFormatSize(0));
					} else {
						Toast.makeText(this, "清除缓存失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.tvFeedback:
				startActivity(new Intent(this,Feedback.class));
				break;
			case R.id.tvVersion_Update:
				Intent intent2 = new Intent(this,AboutUs.class);
				startActivity(intent2);
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked; returning from either screen refreshes the header, even on
		// cancel.
		switch (requestCode) {
			case 0:
				SwitchUserInfoState();
				break;
			case 1:
				SwitchUserInfoState();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SwitchUserInfoState();
	}

	// 判断用户的登录状态
	private void SwitchUserInfoState() {

		// "Logged in" means a non-empty "newToken". An empty "Photo" falls back to default_point2,
		// which is also the loading placeholder. A stored "Photo" is either a full URL or a path
		// relative to Catans.HOST.
		if (!TextUtils.isEmpty(sp.getString("newToken", ""))) {
			// A logged-in user with no stored name shows an empty nickname.
			tvNickName.setText(sp.getString("UserName", ""));
			String photo = sp.getString("Photo", "");
			if (photo.equals("")) {
				imgPortrait.setImageDrawable(getResources().getDrawable(
						R.drawable.default_point2));
			}else
				ImageUtils.displayImg(imgPortrait, this, photo.startsWith("http") ? photo : Catans.HOST + photo,
						imageLoader, R.drawable.default_point2);
		} else {
			// Logged-out users see the "not logged in" text and the default avatar.
			tvNickName.setText("未登录");
			imgPortrait.setImageDrawable(getResources().getDrawable(
					R.drawable.default_point2));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Handles the action bar home/up button by closing the screen.
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

}
