/*
 * Handles the confirm button of the add-friend dialog opened from a member card. The prompt text
 * is passed through ImUtils.checkInviteMsgLen, and only a non-empty result is sent as a roster
 * request for the card's member.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.account.RosterRequest;
import com.ixlerix.xinge.im.utils.ImUtils;

class AddFriendConfirmListener implements android.view.View.OnClickListener {
	final CardButtonClickListener host;
	final String name;

	AddFriendConfirmListener(final CardButtonClickListener host, final String name) {
		this.host = host;
		this.name = name;
	}

	@Override
	public void onClick(View v) {
		// A null or empty check result sends nothing, shows no toast and leaves the dialog open.
		String checkName = ImUtils.checkInviteMsgLen(host.activity.context, name);
		if (!StringUtils.isNullOrEmpty(checkName)) {
			RosterRequest.addRosterByUid(host.activity.member.getUid(), host.activity.member.getRealName(), checkName);
			ToastHelper.showToast(host.activity.getApplicationContext(), host.activity.getString(R.string.send_success));
			host.activity.dialog.dismiss();
		}
	}
}
