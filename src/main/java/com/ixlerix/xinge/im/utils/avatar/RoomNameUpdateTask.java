/*
 * Background task that writes a room's name through ImDbFacade.updateRoomName.
 * AvatarLoader.saveRoomNameWhenSingleChat queues it so the database write stays off the caller's
 * thread.
 */
package com.ixlerix.xinge.im.utils.avatar;

import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;

class RoomNameUpdateTask extends JJRunnable {
    final AvatarLoader loader;
    final String roomId;
    final String roomName;

    RoomNameUpdateTask(AvatarLoader loader, String roomId, String roomName) {
        this.loader = loader;
        this.roomId = roomId;
        this.roomName = roomName;
    }

    @Override
    public void run() {
        ImDbFacade.updateRoomName(roomId, roomName);
    }
}
