package com.ixlerix.connect.channel.protocal.message.room;

import com.ixlerix.connect.channel.chat.XingeMUC;

import org.jivesoftware.smack.extension.a_2;
import org.jivesoftware.smack.extension.i;
import org.jivesoftware.smack.packet.l;

public class RoomUpdateProcessor implements IRoomProcessable {

	@Override
	public boolean onRoomProcess(l packet) {
		RoomUpdateMsg roomUpdateMsg = null;
		a_2 extension = ((i) packet).getPacketExtension();
		
		boolean result = false;
		if (extension != null && extension instanceof RoomUpdateMsg) {
			
			roomUpdateMsg = (RoomUpdateMsg) extension;
			
			// The stored room name is changed before listeners are told about the new name.
			RoomUpdateUtils.changeRoomName(packet, roomUpdateMsg.getSender(), roomUpdateMsg.getName());
			XingeMUC.getInstance().fireChatRoomNameChanged(packet.getFrom(), roomUpdateMsg.getName());
			result = true;
		}

		return result;
	}

}
