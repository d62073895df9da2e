/*
 * Stand-in for ShareSDK's OnekeyShare callback (a sharing service that cannot be had here): lets
 * the app change what is shared for the platform that was picked.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
