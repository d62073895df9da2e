/*
 * Queries the chat rooms through ChatRoomQuery and passes the resulting StringTriple list to the
 * activity's updateRoomList; it does no threading of its own.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.xinge.im.utils.ChatRoomQuery;
import com.ixlerix.xinge.model.StringTriple;

import java.util.List;

class ChatRoomLoader implements Runnable {
    final MyChatRoomActivity activity;

    ChatRoomLoader(MyChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<StringTriple> chatRooms = ChatRoomQuery.queryChatRoom();
        activity.updateRoomList(chatRooms);
    }
}
