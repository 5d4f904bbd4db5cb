/*
 * Lets implementers adjust a platform's share parameters before sharing.
 */
package com.dranorio.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
