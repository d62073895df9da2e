package com.ixlerix.connect.listener;

import com.ixlerix.connect.chat.XingeMessage;

/**
 * The older chat layer's message listener (XingeChat, XingeMUC): hears each message of a room
 * that comes in or goes out, with the room's id.
 */
public interface IMessageListener {
    void incomingMessage(String roomId, XingeMessage message);

    void outcomingMessage(String roomId, XingeMessage message);
}
