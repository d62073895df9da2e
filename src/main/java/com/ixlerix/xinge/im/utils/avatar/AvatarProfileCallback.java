/*
 * Completes an AvatarFetchTask's remote profile query. It substitutes the default asset URL for an
 * empty avatar, caches the URL under the task's userId if that key is absent, and posts it to the
 * task's handler as a what-1 message.
 */
package com.ixlerix.xinge.im.utils.avatar;

import android.os.Message;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.model.ProfileBean;

class AvatarProfileCallback implements IXingeConnect.ProfileQueryCallback {
	final AvatarFetchTask task;

	AvatarProfileCallback(AvatarFetchTask task) {
		this.task = task;
	}

	public void profileQuery(ProfileBean profile) {
		String imageUrl = profile.getAvatar();
		if (StringUtils.isNullOrEmpty(imageUrl)) {
			imageUrl = "assets://default_avatar.png";
		}
		Logger.iForIm("showAvatar-- getProfileProperty imageUrl = " + imageUrl);
		if (!this.task.owner.avatarUrlCache.containsKey(this.task.userId)) {
			this.task.owner.avatarUrlCache.put(this.task.userId, imageUrl);
		}
		Message msg = this.task.handler.obtainMessage(1, imageUrl);
		this.task.handler.sendMessage(msg);
	}
}
