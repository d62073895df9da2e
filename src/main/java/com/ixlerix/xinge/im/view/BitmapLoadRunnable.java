/*
 * When run, fetches the bitmap for imageUrl with GroupAvatarUtils.getBitmap and stores it in the
 * owner NotificationHelper's useBitmapCache field.
 */
package com.ixlerix.xinge.im.view;

import com.ixlerix.xinge.im.utils.avatar.GroupAvatarUtils;

class BitmapLoadRunnable implements Runnable {
	
	final NotificationHelper owner;
	final String imageUrl;

	BitmapLoadRunnable(NotificationHelper owner_, String imageUrl_) {
		owner = owner_;
		imageUrl = imageUrl_;
		
	}

	@Override
	public void run() {
		owner.useBitmapCache = GroupAvatarUtils.getBitmap(imageUrl);
	}

}
