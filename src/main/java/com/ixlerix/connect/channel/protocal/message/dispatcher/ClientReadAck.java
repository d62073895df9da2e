/*
 * Handles read receipts: a message flagged as read that names a packet id goes to
 * DispatcherUtils.processMessageRead with the outgoing-read status.
 */
package com.ixlerix.connect.channel.protocal.message.dispatcher;

import com.ixlerix.connect.channel.chat.XingeMessage;

/**
 * Purpose: 解析正向客户端已读回执
 */
public class ClientReadAck implements IDispacher {
    @Override
    public boolean onHandleMessage(XingeMessage message) {
        if (message.isRead && message.messagePacketId != null) {
            //接收方已读，设置消息状态
            DispatcherUtils.processMessageRead(message, message.messagePacketId,
                    XingeMessage.MessageStatus.OUTGOING_READ);
            // Returning true ends the chain, so no later handler sees a read receipt.
            return true;
        }
        return false;
    }
}
