/*
 * Selects the room packets that RoomManager should see. It accepts only XingeMsgProtocal packets
 * whose extension is a member add, member exit, room remove or room update message.
 */
package com.ixlerix.connect.channel.protocal.message.room;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.h.IXingePacketExtension;
import org.jivesoftware.smack.h.XingeMsgProtocal;
import org.jivesoftware.smack.packet.Packet;

/**
 * 房间信息过滤
 */

public class RoomPacketFilter implements PacketFilter {

    @Override
    public boolean accept(Packet packet) {
                if (packet instanceof XingeMsgProtocal) {
                    IXingePacketExtension packetExtension = ((XingeMsgProtocal) packet).getPacketExtension();
                    // A null extension is rejected before the type checks, so processors that cast
                    // the extension receive one of these four types.
                    return packetExtension != null
                            && (packetExtension instanceof MemberAdd
                            || packetExtension instanceof MemberExitMsg
                            || packetExtension instanceof RoomRemoveMsg
                            || packetExtension instanceof RoomUpdateMsg);
                } else {
                    return false;
                }
    }

}
