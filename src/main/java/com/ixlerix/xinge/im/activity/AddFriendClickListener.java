package com.ixlerix.xinge.im.activity;

import android.view.View;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.account.RosterRequest;
import com.ixlerix.xinge.im.utils.ImUtils;

/**
 * Invite dialog's confirm button: sends a friend request with the invite text to the chat's peer
 * unless the peer is a friend already, then confirms and closes the dialog.
 */
class AddFriendClickListener implements View.OnClickListener {
	final ChatRoomActivityNew activity;
	final String message;
	final String nickname;

	AddFriendClickListener(ChatRoomActivityNew activity, String message, String nickname) {
		this.activity = activity;
		this.message = message;
		this.nickname = nickname;
	}

	@Override
	public void onClick(View v) {
		String inviteMsg = ImUtils.checkInviteMsgLen(activity.context, message);
		if (!StringUtils.isNullOrEmpty(inviteMsg)) {
			if (!ImDbFacade.isMyFriendByUid(ImUtils.jid2uidString(activity.jid))) {
				RosterRequest.addRosterByUid(ImUtils.jid2uidInt(activity.jid), nickname, inviteMsg);
			}
			ToastHelper.showToast(activity.getApplicationContext(), activity.getString(R.string.toast_friend_request_sent));
			activity.dialog.dismiss();
		}
	}
}
