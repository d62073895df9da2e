/*
 * Worker step queued by RoomListAdapter when no room name could be derived; it passes the room's
 * first string to RoomCreateUtils.
 */
package com.ixlerix.xinge.im.adapter;

import com.ixlerix.connect.channel.protocal.message.room.RoomCreateUtils;
import com.ixlerix.xinge.model.StringTriple;

class RoomCreateTask implements Runnable{

    final RoomListAdapter adapter;
    final StringTriple room;

    RoomCreateTask(RoomListAdapter adapter, StringTriple room) {
        this.adapter = adapter;
        this.room = room;
    }

    @Override
    public void run() {
        RoomCreateUtils.createRoomNotInsertMessageByChatRoom(room.first);
    }
}
