/*
 * Keeps the open room's message list in step with message traffic. Both callbacks ignore any chat
 * id other than the activity's roomId, set needSyncOnStop and call loadChatHistory with an action
 * chosen from the message. An incoming message with a body gives INCOMINGMSG and one without a
 * body gives INCOMINGMSG_STATUS. Outgoing messages map the same way to OUTGOING or
 * OUTGOING_STATUS. Delayed incoming messages are dropped before any of this.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.base.IMessageListener;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.xinge.im.utils.ChatMessageAction;

class ChatMessageListener implements IMessageListener {
    final ChatRoomActivity activity;

    ChatMessageListener(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void incomingMessage(String chatId, XingeMessage message) {
        Logger.iForIm("GetChatHistoryAsyncTask, ChangeListener alerted on incomingMessage:" + (message.isDelayMsg() ? "isDelay yes" : "isDelay no"));
        if(activity.roomId.equals(chatId)) {
            // A delayed message returns before needSyncOnStop is set, so it neither reloads the
            // list nor marks the room for sync.
            if(message.isDelayMsg()) {
                Logger.iForIm("HW_LOADMORE incomingMessage mDelayMsgRev");
                return;
            }

            activity.needSyncOnStop = true;
            // A group message reloads only when it has a body and its type is not activity. A
            // group message failing that check triggers no reload at all, whereas the one-to-one
            // path falls back to a status reload.
            if(message.getChatType().equals(XingeChatType.GROUP)) {
                if(message.getBody() != null && !message.getType().equals(org.jivesoftware.smack.h.XingeMsgProtocal.Type.activity)) {
                    Logger.iForIm("GetChatHistoryAsyncTask, INCOMING BODY != null, body:" + message.getBody());
                    activity.loadChatHistory(ChatMessageAction.INCOMINGMSG);
                }
            } else if(message.getBody() != null) {
                Logger.iForIm("GetChatHistoryAsyncTask, INCOMING BODY != null, body:" + message.getBody());
                activity.loadChatHistory(ChatMessageAction.INCOMINGMSG);
            } else {
                Logger.iForIm("GetChatHistoryAsyncTask, INCOMING BODY == null");
                activity.loadChatHistory(ChatMessageAction.INCOMINGMSG_STATUS);
            }

            // (The peer's presence/last-seen check that followed here has no counterpart in this
            // screen, which shows no presence; nothing else runs.)
        }
    }

    @Override
    public void outcomingMessage(String chatId, XingeMessage message)
    {
        if(activity.roomId.equals(chatId)) {
            Logger.iForIm("GetChatHistoryAsyncTask, ChangeListener alerted on outgoing Message");
            activity.needSyncOnStop = true;
            Logger.d("HHHHHHHmessage = "+message.toString());
            Logger.d("HHHHHHHmessage = "+message.getData().getStatus());
            // The body decides between a full outgoing reload and a status-only reload.
            if(message.getBody() != null) {
                Logger.iForIm("GetChatHistoryAsyncTask, OUTGOING BODY != null, body:" + message.getBody());
                activity.loadChatHistory(ChatMessageAction.OUTGOING);
            } else {
                Logger.iForIm("GetChatHistoryAsyncTask, OUTGOING BODY == null");
                activity.loadChatHistory(ChatMessageAction.OUTGOING_STATUS);
            }

            // The input view's uid list is cleared after every outgoing event for this room, with
            // or without a body.
            activity.inputView.clearUidListAfterSend();
        }
    }
}
