/*
 * Read-only view of a packet's addressing, identifier and error, shared by packet handlers.
 */
package com.ixlerix.connect.connect.object;

import com.ixlerix.connect.channel.packet.XingePacketError;

/**
 * packet接口
 *
 */
public interface IXingePacket {
    String getTo();

    String getFrom();

    String getPacketID();

    XingePacketError getPacketError();

}
