/*
 * Single callback that hands a listener an action string together with a packet.
 */
package com.ixlerix.connect.connect.object;

public interface IXingePacketListener {
    void process(String action, IXingePacket iq);

}
