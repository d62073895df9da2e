/*
 * Takes a profile query answer for the member card screen. It stores the avatar URL on the
 * activity and posts UpdateCardRunnable to the UI thread with the decoded status text.
 */
package com.ixlerix.xinge.organization.activity;

import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.xinge.common.util.CommonUtils;

class ProfileStatusCallback implements IXingeConnect.ProfileQueryCallback {

	final MemberCardAddFromOrgActivity activity;

	ProfileStatusCallback(MemberCardAddFromOrgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void profileQuery(ProfileBean profile) {
		final String status = XingeStringUtils.unescapeFromXML(CommonUtils.getXMLChar(profile
				.getStatus()));
		// avatarUrl is assigned before the runnable is posted because UpdateCardRunnable reads it
		// from the activity.
		activity.avatarUrl = profile.getAvatar();
		activity.runOnUiThread(new UpdateCardRunnable(this, status));
	}
}
