package com.ixlerix.xinge.im.chatting.actions;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.common.systemfuntion.AppSharedPreferencesHelper;

/**
 * Work done in the background when a chat comes to the front: its messages are marked read
 * (unless an image is being handed back from the camera or album), its @-you flag is cleared and
 * the room is recorded as the one in front; the room's notify status then goes to the screen.
 */
class RoomOpenTask extends JJRunnable {
    final ChatDialogHelper owner;
    final String cachedImageKey;
    final String roomId;

    RoomOpenTask(ChatDialogHelper owner, String cachedImageKey, String roomId) {
        this.owner = owner;
        this.cachedImageKey = cachedImageKey;
        this.roomId = roomId;
    }

    @Override
    public void run() {
        Logger.iForIm("HW_READ chatroom = " + owner.chatRoom + " cacheImageFileName = " + cachedImageKey);
        if (owner.chatRoom != null && StringUtils.isNullOrEmpty(cachedImageKey)) {
            owner.chatRoom.markAllMessageAsRead();
        }
        if (owner.chatRoom != null) {
            owner.chatRoom.setRoomAltYou(owner.chatRoom.getData().getRoomId(), 0);
        }
        String notifyStatus = "";
        if (roomId != null) {
            notifyStatus = ImDbFacade.queryNotifyStatus(roomId);
            AppSharedPreferencesHelper.getEditor().putString("current_top_room_id", roomId).commit();
            AppSharedPreferencesHelper.getEditor().putString("current_background_room_id", roomId).commit();
        }
        if (owner.listener != null) {
            owner.listener.UpdateUITask(notifyStatus);
        }
    }
}
