/*
 * Shows a result screen whose completion panel overlaps a top image, and leads the user on to the
 * difficulty selection screen. Views are bound through the ViewInject annotations and can be used
 * once setContentView has run in onCreate. The title bar's left button closes the screen; its
 * right button does nothing.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.customview.CustomTitleBar;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PreheatResult extends FinalActivity implements View.OnClickListener {
	@ViewInject(id = R.id.imgTop)
	ImageView imgTop;
	@ViewInject(id = R.id.imgComplete)
	ImageView imgComplete;
	@ViewInject(id = R.id.llComplete)
	LinearLayout llComplete;
	@ViewInject(id=R.id.tvCom)
	TextView tvCom;
	@ViewInject(id = R.id.ct)
	CustomTitleBar ct;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preheat_result);
		initView();
		initData();
	}

	private void initView() {
		findViewById(R.id.tvGo).setOnClickListener(this);
		ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
			
			@Override
			public void onRightClick() {
				
			}
			
			@Override
			public void onLeftClick() {
				PreheatResult.this.finish();
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// 让完成区域压在顶部图片下边缘的一半处
		int height = imgTop.getHeight() - imgComplete.getHeight() / 2;
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) llComplete.getLayoutParams();
		params.setMargins(0, height, 0, 0);
		llComplete.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvGo://前往匹配挑战
			Intent intent=new Intent(this,CheckpointDifficulty.class);
			startActivity(intent);
			// Finishing removes this screen from the back stack, so pressing Back on the
			// difficulty screen does not return here.
			this.finish();
			break;
		default:
			break;
		}
	}

	private void initData() {
	}
}
