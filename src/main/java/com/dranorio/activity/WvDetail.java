/*
 * Shows a web page in a WebView under a title bar whose left button closes the screen; the address
 * comes from the launching intent.
 */
package com.dranorio.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.dranorio.R;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.util.CommonFunction;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class WvDetail extends FinalActivity {
	@ViewInject(id = R.id.wv)
	WebView wv;
	@ViewInject(id = R.id.ct)
	CustomTitleBar ct;
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wv_detail);
		initView();
		initData();
	}
	private void initView() {
		ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
			@Override
			public void onRightClick() {
				

			}
			
			@Override
			public void onLeftClick() {
				finish();
			}
		});
		CommonFunction.setWebviewConfigure(wv);		
	}
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		// The intent must carry a "url" string extra; the page starts loading during onCreate,
		// after the WebView has been configured.
		url = bundle.getString("url");
		wv.loadUrl(url);
		
	}
}
