/*
 * Contract for room packet handlers, which return whether they handled the packet.
 */
package com.ixlerix.connect.channel.protocal.message.room;

import org.jivesoftware.smack.packet.Packet;

public interface IRoomProcessable {
	boolean onRoomProcess(Packet packet);
}
