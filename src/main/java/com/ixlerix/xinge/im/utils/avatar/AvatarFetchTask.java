/*
 * Resolves one user's avatar URL on a background thread and posts it to a Handler as a what-1
 * message whose obj is the URL string. It tries the member's profile first, then the local
 * database, then, when online, a remote profile query that AvatarProfileCallback finishes. A URL
 * is stored in the owner's avatarUrlCache under userId only when that key is absent, so the first
 * lookup to finish keeps its entry.
 */
package com.ixlerix.xinge.im.utils.avatar;

import android.os.Handler;
import android.os.Message;

import com.cynovel.android.util.NetworkUtils;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.XingeApplication;

class AvatarFetchTask implements Runnable {
	final ImageLoader owner;
	final XingeChatMember member;
	/**
	 * Key for avatarUrlCache and for the database lookup; ImageLoader.GetAvatarPath passes its
	 * type argument here.
	 */
	final String userId;
	final String role;
	final Handler handler;

	AvatarFetchTask(ImageLoader owner, XingeChatMember member, String userId, String role, Handler handler) {
		this.owner = owner;
		this.member = member;
		this.userId = userId;
		this.role = role;
		this.handler = handler;
	}

	public void run() {
		String imageUrl = "";
		if (member != null) {
			ProfileBean profile = member.getUserProfile();
			if (profile != null) {
				imageUrl = profile.getAvatar();
			}
			Logger.iForIm("showAvatar-- getUserProfile avatarUrl = " + imageUrl);

			if (StringUtils.isNullOrEmpty(imageUrl)) {
				imageUrl = ImDbFacade.getAvatarFromDBXingeUserAndUserProfile(this.userId);
				Logger.iForIm("showAvatar-- getAvatarFromDBXingeUserAndUserProfile avatarUrl = " + imageUrl);
				// For "self" no network query is made; an empty database result falls back to the
				// default asset URL.
				if (this.role.equals("self")) {
					if (StringUtils.isNullOrEmpty(imageUrl)) {
						imageUrl = "assets://default_avatar.png";
					}
					if (!this.owner.avatarUrlCache.containsKey(this.userId)) {
						this.owner.avatarUrlCache.put(this.userId, imageUrl);
					}
					Message msg = handler.obtainMessage(1, imageUrl);
					handler.sendMessage(msg);
				} else if (StringUtils.isNullOrEmpty(imageUrl) && !StringUtils.isNullOrEmpty(this.userId)) {
					// Offline, the default asset URL is posted without being cached, so a later
					// GetAvatarPath for this key starts a new lookup.
					if (!NetworkUtils.isConnected(this.owner.context)) {
						if (StringUtils.isNullOrEmpty(imageUrl)) {
							imageUrl = "assets://default_avatar.png";
						}
						Message msg = handler.obtainMessage(1, imageUrl);
						handler.sendMessage(msg);
					} else {
						IXingeConnect xingeconect = XingeApplication.getInstance().getXingeConnect();

						if (xingeconect != null) {
							xingeconect.getProfileProperty(this.userId, new AvatarProfileCallback(this));
						}
					}
				} else {
					// Reached when the database gave a URL, or when userId is null or empty; in
					// the second case the cached and posted URL may itself be empty.
					if (!this.owner.avatarUrlCache.containsKey(this.userId)) {
						this.owner.avatarUrlCache.put(this.userId, imageUrl);
					}
					Message msg = handler.obtainMessage(1, imageUrl);
					handler.sendMessage(msg);
				}
			} else {
				if (!this.owner.avatarUrlCache.containsKey(this.userId)) {
					this.owner.avatarUrlCache.put(this.userId, imageUrl);
				}
				Message msg = handler.obtainMessage(1, imageUrl);
				handler.sendMessage(msg);
			}
		} else {
			imageUrl = ImDbFacade.getAvatarFromDBXingeUserAndUserProfile(this.userId);
			if (StringUtils.isNullOrEmpty(imageUrl)) {
				imageUrl = "assets://default_avatar.png";
			}
			if (!this.owner.avatarUrlCache.containsKey(this.userId)) {
				this.owner.avatarUrlCache.put(this.userId, imageUrl);
			}
			Message msg = handler.obtainMessage(1, imageUrl);
			handler.sendMessage(msg);
		}
	}
}
