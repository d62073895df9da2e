package com.ixlerix.xinge.im.chatting.actions;

import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;

/**
 * Counts the room's unread messages in the background and reports the number to the screen's
 * listener on that thread.
 */
class UnreadCountTask extends JJRunnable {
    final ChatDialogHelper owner;
    final String roomId;

    UnreadCountTask(ChatDialogHelper owner, String roomId) {
        this.owner = owner;
        this.roomId = roomId;
    }

    @Override
    public void run() {
        int unread = ImDbFacade.queryChatRoomUnreadMessageCount(roomId);
        if (owner.listener != null) {
            owner.listener.getUnreadMsgNumInRoomCallBack(unread);
        }
    }
}
