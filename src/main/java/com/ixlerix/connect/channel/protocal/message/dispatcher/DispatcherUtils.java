/*
 * Shared status updates for the receipt handlers. processMessageRead looks up the stored message
 * the receipt points at. If it finds it, it sets its status, marks earlier outgoing messages in
 * that room as read and notifies single-chat listeners. If not, and the sender is not the server
 * domain, it resolves the sender's room and syncs its hidden unread count. processMessageReceived
 * updates a message found by its own id and notifies group-chat listeners. Both do nothing and
 * return false when the message carries an error.
 */
package com.ixlerix.connect.channel.protocal.message.dispatcher;

import com.ixlerix.connect.base.util.XingeDateUtil;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeMUC;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.chat.XingeSUC;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBChatMessage;

public class DispatcherUtils {
    /**
     * 处理收到的抄送
     */
    public static boolean processMessageRead(XingeMessage message,
                                             String shadowedFormMessageId,
                                             XingeMessage.MessageStatus status) {
        // processed becomes true only on the stored-message branch; the fallback unread-count sync
        // still returns false.
        boolean processed = false;
        if (message.error == null) {
            DBChatMessage originalMessage = ImDbFacade
                    .queryChatMessageByMessageId(shadowedFormMessageId);
            // A null lookup means the receipt refers to no message stored here, so it is treated
            // as a peer-to-peer receipt and resolved through the sender's room.
            if (originalMessage == null) {
                /**
                 * 单聊点对点回执，获取房间
                 */
                if(!"im.example".equalsIgnoreCase(message.getFrom())){
                    XingeChatMember tempM = new XingeChatMember(message.getFrom());
                    XingeChatRoom room = XingeMUC.getInstance().getChatRoom(tempM);
                    if (room != null) {
                        String roomId = room.getData().getRoomId();
                        if (roomId != null) {
                            // Strips the suffix, e.g. "abc(NATIVE)" becomes "abc", the bare form
                            // the unread sync is given.
                            roomId = roomId.replace("(NATIVE)", "");

                            String packetId = message.messagePacketId;
                            // 已读（达到对方）时间不准确.(有更新会话时间)
                            ImDbFacade.sycHiddenUnreadNum(
                                    packetId,
                                    "chat", roomId,
                                    String.valueOf(XingeDateUtil
                                            .getIncommingMessageTime(message)));
                        }
                    }
                }
            } else {
                // 达到对方。修改为传入的状态
                ImDbFacade.directUpdateStatus(shadowedFormMessageId, status);

                // The original message's creation date is the cutoff for marking this room's
                // earlier outgoing messages as read.
                long originrequesttime = originalMessage.getCreationDate();
                // 将该房间中此前发出的消息标记为已读
                ImDbFacade.updateOutgoingMsgAsRead(originalMessage.getRoomId(),
                        originrequesttime);

                // 通知该房间有消息状态变化
                XingeSUC.getInstance().fireMessageComing(
                        originalMessage.getRoomId(), message);

                processed = true;
            }
        }
        return processed;
    }
    public static boolean processMessageReceived(XingeMessage message,
                                                 XingeMessage.MessageStatus status) {
        boolean processed = false;
        if (message.error == null) {
            // Looks up by the message's own id, unlike processMessageRead, which uses the id the
            // receipt refers to.
            String messageId = message.getMessageId();
            DBChatMessage chatMessage = ImDbFacade
                    .queryChatMessageByMessageId(messageId);
            if (chatMessage != null) {
                // 接收方收到消息，修改为传入的状态
                ImDbFacade.directUpdateStatus(messageId, status);
                XingeMUC.getInstance().fireMessageComing(
                        chatMessage.getRoomId(), message);

                processed = true;
            }
        }
        return processed;
    }
}
