/*
 * Shows a radar screen. onCreate inflates the layout, initData gives the centre a round portrait
 * and fills mDatas with one entry per drawable in mImgs, and a Handler passes those entries to the
 * RadarViewGroup 5.5 seconds later. The activity registers itself as the radar's item click
 * listener.
 */
package com.dranorio.customview.radar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.SparseArray;

import com.dranorio.R;
import com.dranorio.util.CommonFunction;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class test extends FinalActivity implements RadarViewGroup.IRadarClickListener {
	@ViewInject(id = R.id.radar)
	private RadarViewGroup radarViewGroup;
	@ViewInject(id = R.id.id_scan_circle)
	private RadarView radarView;
	/**
	 * Keys are the indexes into mImgs, from 0 to mImgs.length - 1.
	 */
	private SparseArray<Info> mDatas = new SparseArray<Info>();

	private int[] mImgs = new int[] { R.drawable.default_point2 };
	 Runnable runnable;
	 Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.radar);
		// initData uses radarView, so it has to run after setContentView has supplied the layout.
		initData();
		runnable = new Runnable() {
			@Override
			public void run() {
				radarViewGroup.setDatas(mDatas);
			}
		};
		// The entries reach the radar only after this delay.
		handler.postDelayed(runnable, 5500);
		radarViewGroup.setiRadarClickListener(this);
	}

	private void initData() {
		// 设置头像
		Bitmap b = BitmapFactory.decodeResource(getResources(),
				R.drawable.default_point);
		radarView.setPortraitIcon(CommonFunction.toRoundBitmap(b));
		for (int i = 0; i < mImgs.length; i++) {
			Info info = new Info();
			info.setPortraitId(mImgs[i]);
			// Math.round gives a long, and the division by 100 truncates it, so the distance is a
			// whole number from 0 to 10; for example, 0.537 becomes 537 and then 5.
			info.setDistance(Math.round(Math.random() * 10 * 100) / 100);
			mDatas.put(i, info);
		}
		new CountDownTimer(3000, 1000){
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
			}
		}.start();

	}

	@Override
	public void onRadarItemClick(int position) {
	}
}
