/*
 * Refreshes the room list by restarting the activity's loader whenever a chat room reports a
 * member change or a name change. The jid and the operation code are not inspected.
 */
package com.ixlerix.xinge.test;

import com.ixlerix.connect.channel.base.MultipleUserChat.ChatRoomListener;

/**
 * sync the chatroom member info
 */
class ChatRoomMemberListener implements ChatRoomListener {
	private final TestImSelectRoomActivity activity;

	ChatRoomMemberListener(TestImSelectRoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void memberChanged(String jid, int opt) {
		activity.restartLoader();
	}

	@Override
	public void nameChanged(String jid) {
		activity.restartLoader();
	}
}
