/*
 * Helpers that apply a room name change, either from a received update packet or from a room
 * detail query sent to the server.
 */
package com.ixlerix.connect.channel.protocal.message.room;

import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeMUC;
import com.ixlerix.connect.channel.chat.XingeMUCUtils;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.protocal.iq.room.RoomDetailResultIQ;

import org.jivesoftware.smack.h.XingeMsgProtocal;
import org.jivesoftware.smack.packet.Packet;

public class RoomUpdateUtils {

	
	public static void changeRoomName(Packet packet,String sender,String newRoomName) {
		XingeMessage xingeMessage = XingeMessage.fromPacket((XingeMsgProtocal) packet);

		// The message is credited to the sender carried in the update rather than to the packet's
		// from address.
		xingeMessage.setFrom(sender);

		// The room id is the text before the first "@" of the packet's from address, so "123@host"
		// gives "123"; with no "@" the substring call throws.
		int index = packet.getFrom().indexOf("@");
		String roomId = packet.getFrom().substring(0, index);

		XingeChatRoom group = XingeMUC.getInstance().getChatRoom(roomId);

		if (group == null) { // room not known locally, create it without notifying
			RoomCreateUtils.createRoomNotNotify(roomId);
			group = XingeMUC.getInstance().getChatRoom(roomId);
		}

		XingeMUCUtils.updateRoomName(xingeMessage, sender, group, newRoomName);
	}
	
	/**
	 * Queries the room's details at its conference address and stores the returned name only when
	 * the reply is a RoomDetailResultIQ; errors are ignored.
	 */
	public static void updateChatRoomName(final String groupId){
		String roomJid = groupId + "@conference.im.example";
		XingeMUC.getInstance().queryChatRoomInfoSync(roomJid, new XingeIQCallback() {
			@Override
			public void complete(String from, XingeIQ iq) {
				if (iq instanceof RoomDetailResultIQ) {
					RoomDetailResultIQ roomdetail = (RoomDetailResultIQ) iq;
					XingeMUCUtils.updateChatRoomName(groupId, roomdetail.getName());
				}
			}

			@Override
			public void error(XingeIQ iq) {
			}
		});
	}
}
