package com.ixlerix.connect.channel.oldProtocal;

import com.ixlerix.connect.channel.base.XingePacketFilter;

import org.jivesoftware.smack.packet.Packet;

public final class XingePacketIdFilter extends XingePacketFilter {

	private String packetId;

	/**
	 * Creates a new packet ID filter using the specified packet ID.
	 * 
	 * @param packetId
	 *            the packet ID to filter for.
	 */
	public XingePacketIdFilter(String packetId) {
		this.packetId = packetId;
	}

	@Override
	public boolean accept(Packet packet) {
		// This is an exact, case-sensitive match. A packet whose ID is null is rejected, while a
		// null packetId given to the constructor throws here.
		return packetId.equals(packet.getPacketID());
	}
}
