/*
 * When run, loads the bitmap for imageUrl through GroupAvatarUtils.getBitmap and writes it into
 * the owner NotificationHelper's useBitmapCache field.
 */
package com.ixlerix.xinge.im.view;

import com.ixlerix.xinge.im.utils.avatar.GroupAvatarUtils;

class BitmapReloadRunnable implements Runnable {

	final NotificationHelper owner;
	final String imageUrl;
	 BitmapReloadRunnable(NotificationHelper owner_, String imageUrl_){
		 owner =owner_;
		 imageUrl= imageUrl_;
	}
	@Override
	public void run() {
		owner.useBitmapCache = GroupAvatarUtils.getBitmap(imageUrl);
	}
}
