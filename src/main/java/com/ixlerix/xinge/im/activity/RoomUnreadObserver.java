package com.ixlerix.xinge.im.activity;

import android.database.ContentObserver;

/**
 * Watches the chat rooms table; on every change the room's unread count is queried again.
 */
class RoomUnreadObserver extends ContentObserver {
	final ChatRoomActivity activity;

	RoomUnreadObserver(ChatRoomActivity activity) {
		super(null);
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		activity.chattingManager.GetUnreadMsgNumInRoom(activity.roomId);
	}
}
