package com.ixlerix.connect.channel.packet.filter;

import org.jivesoftware.smack.packet.Packet;

/**
 * Base for packet predicates; subclasses decide acceptance from the packet alone.
 */
public abstract class XingePacketFilter {
	
	/**
	 * Tests whether or not the specified packet should pass the filter.
	 *
	 * @param packet The packet to test
	 * @return true if and only if packet passes the filter.
	 */
	public abstract boolean accept(Packet packet);
	

}
