/*
 * Handles a room update packet in two steps. It first renames the room locally using the update's
 * sender and name. It then notifies chat-room listeners of the new name, keyed by the packet's
 * from address.
 */
package com.ixlerix.connect.channel.protocal.message.room;

import com.ixlerix.connect.channel.chat.XingeMUC;

import org.jivesoftware.smack.h.IXingePacketExtension;
import org.jivesoftware.smack.h.XingeMsgProtocal;
import org.jivesoftware.smack.packet.Packet;

public class RoomUpdateProcessor implements IRoomProcessable {

	@Override
	public boolean onRoomProcess(Packet packet) {
		RoomUpdateMsg roomUpdateMsg = null;
		// The packet must be a XingeMsgProtocal, or this cast throws ClassCastException.
		IXingePacketExtension extension = ((XingeMsgProtocal) packet).getPacketExtension();
		
		boolean result = false;
		if (extension != null && extension instanceof RoomUpdateMsg) {
			
			roomUpdateMsg = (RoomUpdateMsg) extension;
			
			RoomUpdateUtils.changeRoomName(packet, roomUpdateMsg.getSender(), roomUpdateMsg.getName());
			XingeMUC.getInstance().fireChatRoomNameChanged(packet.getFrom(), roomUpdateMsg.getName());
			result = true;
		}

		return result;
	}

}
