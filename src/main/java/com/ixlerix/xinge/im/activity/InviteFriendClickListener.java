/*
 * Sends a friend request from the invite dialog to the other party of the chat room. The message
 * first passes ImUtils.checkInviteMsgLen, and a null or empty result stops the whole action,
 * leaving the dialog open.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.account.RosterRequest;
import com.ixlerix.xinge.im.utils.ImUtils;

class InviteFriendClickListener implements View.OnClickListener {
	final String message;
	final String nickname;
	final ChatRoomActivity activity;
	InviteFriendClickListener(ChatRoomActivity activity, String message, String nickname) {
		this.activity = activity;
		this.message = message;
		this.nickname = nickname;
	}
	
		@Override
		public void onClick(View v) {
			String inviteMsg = ImUtils.checkInviteMsgLen(activity.context6, message);
			if(!StringUtils.isNullOrEmpty(inviteMsg)){
				int fromUserId = 0;
				// The request goes out only when the room's user is not yet a friend, but the
				// "sent" toast and the dismissal happen in both cases.
				if(!ImDbFacade.isMyFriendByUid(ImUtils.jid2uidString(activity.roomJid))){
					fromUserId = ImUtils.jid2uidInt(activity.roomJid);
					RosterRequest.addRosterByUid(fromUserId, nickname, inviteMsg);
				}
				ToastHelper.showToast(activity.getApplicationContext(), activity.getString(R.string.toast_friend_request_sent));
				activity.dialog.dismiss();
			}
		}

}
