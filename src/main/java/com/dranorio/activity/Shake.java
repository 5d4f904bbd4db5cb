/*
 * Shake-to-match screen. The accelerometer listener is registered in onResume and removed in
 * onPause, so shakes are detected only while the screen is in front. A reading above 17 on any
 * axis starts one timed sequence on a worker thread. The thread posts three UI steps about 500 ms
 * apart: vibrate and slide the two halves apart, vibrate and play the sound, then close the
 * halves. When the closing animation ends, Matching opens with typeId 5 and this screen finishes.
 * The SoundPool is built in onCreate and released in onDestroy.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dranorio.R;
import com.dranorio.util.CommonFunction;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 
 * 摇一摇实现
 */
public class Shake extends FinalActivity implements SensorEventListener {
	// 摇一摇动画
	@ViewInject(id = R.id.imgShake_Loading)
	private ImageView imgShake;
	@ViewInject(id = R.id.llShake_Prompt)
	private LinearLayout llShake;

	private SensorManager sensorManager = null;
	private Vibrator vibrator = null;
	/**
	 * Guards against overlapping sequences. It is set on the sensor thread when a shake is
	 * accepted and cleared on the UI thread in the final step.
	 */
	private boolean isShake = false;

	// 上下两条线
	@ViewInject(id = R.id.shake_top_line)
	private ImageView topLineIv;
	@ViewInject(id = R.id.shake_bottom_line)
	private ImageView bottomLineIv;

	// 上下两部分布局
	@ViewInject(id = R.id.shake_top_layout)
	private LinearLayout topLayout;
	@ViewInject(id = R.id.shake_bottom_layout)
	private LinearLayout bottomLayout;
	private SoundPool soundPool;
	/**
	 * Sound id returned by SoundPool.load; the second sequence step plays it.
	 */
	int sourceid;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake);

		CommonFunction.setActionBar(getActionBar());
		getActionBar().setTitle("摇一摇");

		// The divider lines stay hidden until a shake opens the halves, and are hidden again when
		// the closing animation ends.
		topLineIv.setVisibility(View.GONE);
		bottomLineIv.setVisibility(View.GONE);

		// 初始化传感器管理器
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// 初始化震动管理器
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);		//初始化SoundPool

		//第一个参数:最多允许多少个音频同时播放
		//第二个参数:流媒体类型
		//第三个参数:音频文件的质量
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		//第一个参数:音频所在应用程序的上下文
		//第二个参数:要加载的音频文件的id
		//第三个参数:指定音频文件的优先级
		sourceid = soundPool.load(this, R.raw.shake, 1);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundPool.release();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		int sensorType = event.sensor.getType();
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// Accelerometer values are in m/s², and a device at rest reads about 9.8 on one axis.
			// Only a jolt pushing any single axis past 17 counts. Example: (3, 18.2, 9) triggers;
			// (12, 12, 9) does not.
			if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math
					.abs(values[2]) > 17) && !isShake) {
				// Set before the thread starts, so further readings during the roughly one-second
				// sequence are ignored.
				isShake = true;
				new Thread() {
					public void run() {
						try {
							runOnUiThread(new Runnable() {
								public void run() {
									// 开始动画
									vibrator.vibrate(300);
									topLineIv.setVisibility(View.VISIBLE);
									bottomLineIv.setVisibility(View.VISIBLE);
									startAnimation(false);
								};
							});
							// The sleeps run on the worker thread, so the UI keeps drawing between
							// steps.
							Thread.sleep(500);
							runOnUiThread(new Runnable() {
								public void run() {
									// 添加音效
									vibrator.vibrate(300);
									// Plays the loaded sound once at full left and right volume
									// and normal rate, with no loop.
									soundPool.play(sourceid, 1, 1, 0, 0, 1);
								};
							});
							Thread.sleep(500);
							runOnUiThread(new Runnable() {
								public void run() {
									// 摇一摇结束
									isShake = false;
									startAnimation(true);
								};
							});
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		}
	}

	/**
	 * With isAppear false, the top layout slides up and the bottom layout slides down by half
	 * their own heights, from 0 to -0.5 and 0 to 0.5. With isAppear true, both slide back to 0.
	 * Both animations last 200 ms, and fillAfter keeps each half where its animation ends.
	 */
	private void startAnimation(boolean isAppear) {
		// 定义动画
		float from = 0;
		float to = 0;
		float from2 = 0;
		float to2 = 0;
		if (!isAppear) {
			// 两个动画
			from = 0;
			to = -0.5f;

			from2 = 0;
			to2 = 0.5f;
		} else {
			// 两个动画
			from = -0.5f;
			to = 0;

			from2 = 0.5f;
			to2 = 0;
		}
		TranslateAnimation aa = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, from,
				TranslateAnimation.RELATIVE_TO_SELF, to);
		// 保持动画
		aa.setDuration(200);
		aa.setFillAfter(true);

		TranslateAnimation ba = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, from2,
				TranslateAnimation.RELATIVE_TO_SELF, to2);
		ba.setDuration(200);
		ba.setFillAfter(true);

		// 合拢动画结束后进入匹配页面
		if (isAppear) {
			ba.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {

				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					topLineIv.setVisibility(View.GONE);
					bottomLineIv.setVisibility(View.GONE);
					Intent intent = new Intent(Shake.this,Matching.class);
					// The type id is stored as a long extra.
					intent.putExtra("typeId",5L);
					startActivity(intent);
					// Finishing removes this screen from the back stack, so Back from Matching
					// does not return to it.
					finish();
				}
			});
		}
		bottomLayout.startAnimation(ba);
		topLayout.startAnimation(aa);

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


	private void startRotateAnimation() {

		// Shows the prompt and attaches the rotate animation. The linear interpolator keeps the
		// rotation at a constant speed.
		llShake.setVisibility(View.VISIBLE);

		// 创建动画
		Animation rAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
		LinearInterpolator lin = new LinearInterpolator();
		rAnimation.setInterpolator(lin);

		imgShake.setAnimation(rAnimation);
	}
}
