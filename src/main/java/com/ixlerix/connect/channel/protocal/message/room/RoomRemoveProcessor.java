/*
 * Room processor for remove packets that reports every packet as unhandled by returning false.
 */
package com.ixlerix.connect.channel.protocal.message.room;

import org.jivesoftware.smack.packet.Packet;

public class RoomRemoveProcessor implements IRoomProcessable {

	@Override
	public boolean onRoomProcess(Packet packet) {
		return false;
	}
}
