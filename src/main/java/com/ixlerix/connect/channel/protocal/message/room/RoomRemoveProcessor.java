package com.ixlerix.connect.channel.protocal.message.room;

import org.jivesoftware.smack.packet.l;

public class RoomRemoveProcessor implements IRoomProcessable {

	@Override
	public boolean onRoomProcess(l packet) {
		return false;
	}
}
