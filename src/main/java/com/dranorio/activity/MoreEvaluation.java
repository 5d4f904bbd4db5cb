/*
 * Screen holding a WebView that CommonFunction.setWebviewConfigure sets up once in onCreate; the
 * return button finishes the activity.
 */
package com.dranorio.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.dranorio.R;
import com.dranorio.util.CommonFunction;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MoreEvaluation extends FinalActivity implements View.OnClickListener
{
	@ViewInject(id = R.id.wvMoreEvaluation)
	WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_evaluation);
		// initView runs after setContentView, so wv refers to the inflated WebView.
		initView();

	}

	private void initView()
	{
		findViewById(R.id.imgReturn).setOnClickListener(this);
		CommonFunction.setWebviewConfigure(wv);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.imgReturn:
			finish();
			break;
		}

	}
}
