/*
 * Filter that accepts a packet only when its packet ID equals the stored one.
 */
package com.ixlerix.connect.channel.packet.filter;

import org.jivesoftware.smack.packet.Packet;

public final class XingePacketIdFilter extends XingePacketFilter {

	    private String packetId;

	    public XingePacketIdFilter(String packetId) {
	        this.packetId = packetId;
	    }
	    
	    public XingePacketIdFilter() {
	    }

	    @Override
	    public boolean accept(Packet packet) {
	        // The no-arg constructor leaves packetId null, and calling accept then throws
	        // NullPointerException; a packet with a null ID simply fails.
	        return packetId.equals(packet.getPacketID());
	    }
}
