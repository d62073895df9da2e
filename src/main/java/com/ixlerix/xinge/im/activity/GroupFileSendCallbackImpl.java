package com.ixlerix.xinge.im.activity;

import com.ixlerix.xinge.im.chatting.actions.GroupSendFileView;

/**
 * Group-send hooks of the file sender. Both act only in the group-send chat (type 10): the
 * recipients are set before each file, and the screen returns to the group-send chat list once a
 * file upload starts.
 */
class GroupFileSendCallbackImpl implements GroupSendFileView {
	final ChatRoomActivityNew activity;

	GroupFileSendCallbackImpl(ChatRoomActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void setGrpSendFileStruct() {
		if (activity.chatType == 10)
			activity.groupSendPresenter.setGrpSendUserStruct();
	}

	@Override
	public void showGrpSendFileView() {
		if (activity.chatType == 10)
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.showChatList();
				}
			});
	}
}
