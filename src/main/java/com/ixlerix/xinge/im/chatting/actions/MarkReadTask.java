package com.ixlerix.xinge.im.chatting.actions;

import com.ixlerix.connect.base.thread.JJRunnable;

/**
 * On leaving a chat: clears the room's @-you flag and marks all its messages read, in the
 * background.
 */
class MarkReadTask extends JJRunnable {
    final ChatDialogHelper owner;

    MarkReadTask(ChatDialogHelper owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.chatRoom != null) {
            owner.chatRoom.setRoomAltYou(owner.chatRoom.getData().getRoomId(), 0);
            owner.chatRoom.markAllMessageAsRead();
        }
    }
}
