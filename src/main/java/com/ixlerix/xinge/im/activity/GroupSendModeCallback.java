package com.ixlerix.xinge.im.activity;

import android.view.View;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.chatting.actions.GroupSendInputView;

/**
 * Group-send mode of the chat screen, driven by the group-send helper.
 */
class GroupSendModeCallback implements GroupSendInputView {
	final ChatRoomActivityNew activity;

	GroupSendModeCallback(ChatRoomActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void setGrpSendmType(int type) {
		activity.chatType = type;
	}

	/**
	 * Switches to the group-send member view (type 10): the message list is hidden and the
	 * recipients' names and count are shown.
	 */
	@Override
	public void showGrpSendInputView(String grpSendNameList, int memberCount) {
		activity.chatType = 10;
		activity.listView.setVisibility(View.GONE);
		activity.grpSendContainer.setVisibility(View.VISIBLE);
		activity.inputView.isGrpSendInputView(true);
		activity.grpSendCountView.setText(String.format(activity.getString(R.string.group_send_left), memberCount));
		activity.grpSendNameView.setText(grpSendNameList);
	}
}
