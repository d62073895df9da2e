package com.ixlerix.xinge.im.chatting.actions;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.connect.database.dbTable.DBChatMessage;

/**
 * Sends the read-sync (RSSYN) query for the room of the given message, with that message as the
 * point read up to.
 */
class MessageSyncTask extends JJRunnable {
    final ChatDialogHelper owner;
    final DBChatMessage message;

    MessageSyncTask(ChatDialogHelper owner, DBChatMessage message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            if (message != null && !StringUtils.isNullOrEmpty(message.getRoomId())) {
                owner.setRssynParams(message.getMessageId(), message.getRoomId(),
                        String.valueOf(message.getCreationDate()));
                owner.sendRssynQuery();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
