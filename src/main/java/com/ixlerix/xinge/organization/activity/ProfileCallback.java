/*
 * Receives a profile query result for the invited member card. It stores the avatar address on the
 * activity at once and defers the view updates to the UI thread.
 */
package com.ixlerix.xinge.organization.activity;

import com.ixlerix.connect.channel.base.IXingeConnect.ProfileQueryCallback;
import com.ixlerix.connect.channel.model.ProfileBean;

class ProfileCallback implements ProfileQueryCallback {
	final InvitedOrgMemberCardActivity activity;

	ProfileCallback(final InvitedOrgMemberCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void profileQuery(final ProfileBean profileBean) {
		final String status = profileBean.getStatus();
		// This is written before the runnable is queued, so ProfileUpdateRunnable can read it from
		// the activity.
		activity.avatarUrl = profileBean.getAvatar();
		activity.runOnUiThread(new ProfileUpdateRunnable(this, status));
	}
}
