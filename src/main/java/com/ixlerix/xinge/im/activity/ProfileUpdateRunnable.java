/*
 * Applies a fetched profile to the single-chat info screen. It stores the avatar URL in the
 * activity and shows that image. It then shows the real name, or the profile name when the real
 * name is null or empty.
 */
package com.ixlerix.xinge.im.activity;

import android.net.Uri;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.channel.model.ProfileBean;

class ProfileUpdateRunnable implements Runnable {
	final SingleChatRoomInfoActivity activity;
	final ProfileBean profile;
	ProfileUpdateRunnable(SingleChatRoomInfoActivity activity, ProfileBean profile) {
		this.activity = activity;
		this.profile = profile;
	}
	
		@Override
		public void run() {

			activity.avatarUrl = profile.getAvatar();
			Uri uriAvatar = Uri.parse(activity.avatarUrl);
			activity.avatarView.setImageURI(uriAvatar);

			String realname = profile.getRealname();
			String nameDs = realname;
			if (StringUtils.isNullOrEmpty(realname)) {
				nameDs = profile.getName();
			}
			activity.nameText.setText(nameDs);
		}

}
