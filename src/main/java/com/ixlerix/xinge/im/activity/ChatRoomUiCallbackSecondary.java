package com.ixlerix.xinge.im.activity;

import com.ixlerix.xinge.im.chatting.manager.OnChattingCallBackListener;

/**
 * Answers of the chat presenter to the chat screen: the peer's phone number (for call and SMS),
 * the room's notify status once the room is opened (the title is redrawn on the UI thread) and
 * the room's unread count.
 */
class ChatRoomUiCallbackSecondary implements OnChattingCallBackListener {
	final ChatRoomActivityNew activity;

	ChatRoomUiCallbackSecondary(ChatRoomActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void getTelNumCallBack(String telNumber) {
		activity.telNumber = telNumber;
	}

	@Override
	public void UpdateUITask(String notifyStatus) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.updateTitle();
			}
		});
	}

	@Override
	public void getUnreadMsgNumInRoomCallBack(int unreadNum) {
		activity.unreadMsgNum = unreadNum;
	}
}
