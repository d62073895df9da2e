/*
 * A content observer that, on any change notification, asks the presenter to recount unread
 * messages in the activity's room.
 */
package com.ixlerix.xinge.im.activity;

import android.database.ContentObserver;

class ChatRoomUnreadObserver extends ContentObserver {

    final ChatRoomActivityNew chatRoomActivity;

    public ChatRoomUnreadObserver(ChatRoomActivityNew chatRoomActivity) {
        // With no Handler, ContentObserver delivers onChange on a binder thread, not the main
        // thread.
        super(null);
        this.chatRoomActivity = chatRoomActivity;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        chatRoomActivity.chatPresenter.GetUnreadMsgNumInRoom(chatRoomActivity.roomId);
    }
}
