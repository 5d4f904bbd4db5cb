/*
 * Launch screen that picks the next screen from the newToken value stored in the USER preferences.
 * With no token it shows a UserProtocolDialog that cannot be cancelled. With a token it waits
 * three seconds, reads the token again, and opens LoginActivity or MasterActivity. It also closes
 * on a sticky EventBusBean and on request-code-1 results.
 */
package com.dranorio.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.dranorio.R;
import com.dranorio.bean.EventBusBean;
import com.dranorio.customview.UserProtocolDialog;
import com.gyf.barlibrary.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 欢迎界面,用于检测是否登陆
 */

public class Welcome extends Activity {
	SharedPreferences sp = null;
	private final int NOLOGIN = 1;
	private UserProtocolDialog userProtocolDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		EventBus.getDefault().register(this);

		ImmersionBar.with(this).init();
		sp = getSharedPreferences("USER", MODE_PRIVATE);
		String newToken = sp.getString("newToken", "");
		if (newToken.isEmpty()) {
			if (userProtocolDialog == null) {
				userProtocolDialog = new UserProtocolDialog(this);
			}
			userProtocolDialog.getWindow()
					.setBackgroundDrawable(new ColorDrawable(0));
			userProtocolDialog.show();
			userProtocolDialog.setCancelable(false);	//弹窗外部不能点击
		} else {
			CountDownTimer timer = new CountDownTimer(3000,3000) {
				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					// The token is read again when the timer ends, so a value written during the
					// three seconds decides the target.
					if(TextUtils.isEmpty(sp.getString("newToken", ""))){
						Intent intent=new Intent(Welcome.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}else{
						Intent intent=new Intent(Welcome.this, MasterActivity.class);
						startActivity(intent);
						finish();
					}

				}
			};
			timer.start();
		}
	}

	//获取系统传过来的结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 100 leads to MasterActivity and 101 just closes; any other code leaves this
		// screen open.
		if (requestCode == NOLOGIN) {
			if (resultCode == 100) {
				Intent intent=new Intent(Welcome.this,MasterActivity.class);
				startActivity(intent);
				finish();
			} else if (resultCode == 101) {
				Welcome.this.finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImmersionBar.with(this).destroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Being sticky, an EventBusBean posted before registration is delivered as soon as onCreate
	 * registers, and any later one posted while registered also closes this screen.
	 */
	@Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
	public void receiveStudentEventBus(EventBusBean event) {
		finish();
	}

}
