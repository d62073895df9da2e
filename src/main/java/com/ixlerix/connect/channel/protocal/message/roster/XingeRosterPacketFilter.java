package com.ixlerix.connect.channel.protocal.message.roster;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.h.IXingePacketExtension;
import org.jivesoftware.smack.h.XingeMsgProtocal;
import org.jivesoftware.smack.packet.Packet;

/**
 * Accepts only XingeMsgProtocal packets whose extension is one of the four roster types that handleRosterMessage
 * dispatches on. Keep both lists in step.
 */
public class XingeRosterPacketFilter implements PacketFilter {

	@Override
	public boolean accept(Packet packet) {
		boolean ret = false;
		if (packet instanceof XingeMsgProtocal) {
			IXingePacketExtension extensionEle = ((XingeMsgProtocal) packet)
					.getPacketExtension();
			if (extensionEle != null) {
				if (extensionEle instanceof RosterAddRequest
						|| extensionEle instanceof RosterAddRefuse
						|| extensionEle instanceof RosterRemoveRequest
						|| extensionEle instanceof RosterClearMessage) {
					ret = true;
				}
			}
		}
		return ret;
	}

}
