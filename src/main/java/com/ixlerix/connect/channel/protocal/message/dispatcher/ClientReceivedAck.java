/*
 * Sends the server a delivery acknowledgement for each incoming message that is not itself an ack,
 * not marked ask "false" and not delayed, as offline messages are. It never consumes the message:
 * it returns false so dispatch goes on to the read-receipt and chat handlers.
 */
package com.ixlerix.connect.channel.protocal.message.dispatcher;

import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.reconnect.XingeConnectImpl;

import org.jivesoftware.smack.h.XingeMsgProtocal;

/**
 * Purpose: 向服务器发送客户端已收到消息的回执
 */
public class ClientReceivedAck implements IDispacher {
    @Override
    public boolean onHandleMessage(XingeMessage msg) {
        // 向服务器发送已收到回执
        String ask = msg.getAsk();
        // 发给客户端的ack包统一不发回执，否则会陷入死循环
        // 离线消息不发回执
        if (!"ack".equalsIgnoreCase(msg.getType().name())
                && !"false".equalsIgnoreCase(ask)
                && msg.getDelayTime() == null) {

            XingeMsgProtocal ackPacket = new XingeMsgProtocal();
            // The ack keeps the original packet id so the server can match it to the message being
            // acknowledged.
            ackPacket.setPacketID(msg.getPacketID());
            // 这里的返回from和to一定要颠倒，否则不会正确发给服务器
            ackPacket.setFrom(msg.getTo());
            ackPacket.setTo("store.im.example");
            // With ask "false" and type ack, this packet is one the filter above would never
            // answer, so two clients cannot ack each other's acks.
            ackPacket.setAsk("false");
            ackPacket.setType(XingeMsgProtocal.Type.ack);

            XingeConnectImpl.getInstance().getChannel().sendAckMessage(ackPacket);

        }
        return false;
    }
}
