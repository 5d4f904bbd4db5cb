/*
 * Overwrites the share text with the constructor's message on every platform and sets no other
 * share parameters.
 */
package com.dranorio.onekeyshare;

import cn.sharesdk.framework.Platform;

public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {
	private String msg;

	public ShareContentCustomizeDemo(String msg) {
		this.msg = msg;
	}
	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		paramsToShare.setText(msg);
	}
}
