/*
 * Refreshes the chat room activity for message events whose roomId equals the activity's roomId. A
 * live incoming message sets retryFlag and refreshes the list when it has a body, or only message
 * statuses when it has none; delayed messages are only logged. An incoming RemovalMessage
 * extension also stops playback of that message's audio and closes its popup menu. Outgoing
 * messages follow the same body split and then clear the input view's pending uid list.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.base.IMessageListener;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.protocal.message.dispatcher.RemovalMessage;

class ChatRoomMessageListener implements IMessageListener {


    final ChatRoomActivityNew chatRoomActivity;

    ChatRoomMessageListener(ChatRoomActivityNew chatRoomActivity) {
        this.chatRoomActivity = chatRoomActivity;
    }

    /**
     * Closes the popup only when it is showing and its msgId matches the removal's msgId, ignoring
     * case. The id is reset and the reference dropped, so later removals find no popup.
     */
    private void dismissPopupOnRemoval(XingeMessage message) {

        Object extensionElement = message.getPacketExtension();
        if (extensionElement != null && extensionElement instanceof RemovalMessage) {
            RemovalMessage removalMessage = (RemovalMessage) extensionElement;
            // remove popup menu
            if (null != chatRoomActivity.popupMenu && null != chatRoomActivity.popupMenu.getMsgId()
                    && chatRoomActivity.popupMenu.isShowing() && removalMessage.msgId.equalsIgnoreCase(chatRoomActivity.popupMenu.getMsgId())) {
                chatRoomActivity.popupMenu.dismissPopup();
                chatRoomActivity.popupMenu.setMsgId(null);
                chatRoomActivity.popupMenu = null;
            }

        }

    }

    /**
     * Playback stops only if audio is playing and the playing message id equals the removed id,
     * ignoring case; playback of any other message continues.
     */
    private void stopAudioOnRemoval(XingeMessage message) {

        Object extensionElement = message.getPacketExtension();
        if (extensionElement != null && extensionElement instanceof RemovalMessage) {
            RemovalMessage removalMessage = (RemovalMessage) extensionElement;
            if (chatRoomActivity.voicePresenter != null && chatRoomActivity.voicePresenter.isPlayingAudio()) {
                if (removalMessage != null && chatRoomActivity.voicePresenter.getPlayingMsgId() != null
                        && chatRoomActivity.voicePresenter.getPlayingMsgId().equalsIgnoreCase(removalMessage.msgId)) {

                    chatRoomActivity.stopPlaying();

                }
            }
        }


    }
    @Override
    public void incomingMessage(String roomId, XingeMessage message) {
        Logger.iForIm("GetChatHistoryAsyncTask, ChangeListener alerted on " + "incomingMessage:" +
                (message.isDelayMsg() ? "isDelay yes" : "isDelay no"));
        // equals is called on the activity's roomId, so that field must be non-null when messages
        // arrive.
        if (chatRoomActivity.roomId.equals(roomId)) {
            if (message.isDelayMsg()) {
                Logger.iForIm("HW_LOADMORE incomingMessage mDelayMsgRev");
            } else {
                chatRoomActivity.retryFlag = true;
                if (message.getBody() != null) {
                    Logger.iForIm("GetChatHistoryAsyncTask, INCOMING BODY != null, body:" + message.getBody());
                    chatRoomActivity.onIncomingMsg();
                } else {
                    Logger.iForIm("GetChatHistoryAsyncTask, INCOMING BODY == null");
                    chatRoomActivity.onIncomingMsgStatus();
                }
                // stop playing audio of a removed message
                stopAudioOnRemoval(message);
                // dismiss if it is a remove message, remove popup menu
                dismissPopupOnRemoval(message);
            }
        }
    }

    @Override
    public void outcomingMessage(String roomId, XingeMessage message) {
        if (chatRoomActivity.roomId.equals(roomId)) {
            Logger.iForIm("GetChatHistoryAsyncTask, ChangeListener alerted on outgoing " +
                    "Message");
            chatRoomActivity.retryFlag = true;
            Logger.d("HHHHHHHmessage = " + message.toString());
            // message.getData() must be non-null here, since getStatus is called on it for
            // logging.
            Logger.d("HHHHHHHmessage = " + message.getData().getStatus());
            if (message.getBody() != null) {
                Logger.iForIm("GetChatHistoryAsyncTask, " +
                        "OUTGOING BODY != null, body:" + message.getBody());
                chatRoomActivity.onOutGoing();
            } else {
                Logger.iForIm("GetChatHistoryAsyncTask, " +
                        "OUTGOING BODY == null");
                chatRoomActivity.onOutGingStatus();
            }
            // The pending uid list is cleared for every outgoing event in this room, including
            // status-only ones without a body.
            chatRoomActivity.inputView.clearUidListAfterSend();

        }
    }
}
