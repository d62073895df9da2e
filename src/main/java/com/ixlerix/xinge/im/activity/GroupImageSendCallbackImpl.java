package com.ixlerix.xinge.im.activity;

import com.ixlerix.xinge.im.chatting.actions.GroupSendCallback;

/**
 * Group-send hooks of the image sender. Both act only in the group-send chat (type 10): the
 * recipients are set before each image, and the screen returns to the group-send chat list once
 * an image is on its way.
 */
class GroupImageSendCallbackImpl implements GroupSendCallback {
	final ChatRoomActivityNew activity;

	GroupImageSendCallbackImpl(ChatRoomActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void setGrpSendImageStruct() {
		if (activity.chatType == 10)
			activity.groupSendPresenter.setGrpSendUserStruct();
	}

	@Override
	public void showGrpSendImageView() {
		if (activity.chatType == 10)
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.showChatList();
				}
			});
	}
}
