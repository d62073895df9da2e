/*
 * Refreshes ForwardActivity's room list with an empty search whenever a chat room's member count
 * or name changes; both events ignore the room id they are given.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.connect.channel.base.MultipleUserChat;

class ChatRoomChangeListener implements MultipleUserChat.ChatRoomListener {
    final ForwardActivity activity;

    ChatRoomChangeListener(ForwardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void memberChanged(String roomId, int memberSize) {
        activity.searchRooms("");
    }

    @Override
    public void nameChanged(String roomId) {
        activity.searchRooms("");
    }
}
