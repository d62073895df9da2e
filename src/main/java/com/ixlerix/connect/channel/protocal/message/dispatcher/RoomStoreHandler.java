/*
 * Keeps the local chat-room table in step with collection notices. An add notice inserts or
 * updates one room with its ctime, and a remove notice deletes every listed room. Messages without
 * either extension return false so other dispatchers can take them.
 */
package com.ixlerix.connect.channel.protocal.message.dispatcher;

import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;

import org.jivesoftware.smack.h.IXingePacketExtension;

public class RoomStoreHandler implements IDispacher{

	@Override
	public boolean onHandleMessage(XingeMessage message) {
		boolean isHandled = false;
		
		IXingePacketExtension packetEx = message.getPacketExtension();
		
		if(packetEx != null && (packetEx instanceof RoomStoreAddMessage || packetEx instanceof RoomStoreRemoveMessage)){

			isHandled = true;
		}else{
			return isHandled;
		}
		if(packetEx instanceof RoomStoreAddMessage){
			RoomStoreAddMessage roomStoreMessage = (RoomStoreAddMessage)packetEx;
			// The room id is the item before '@', e.g. "42@host" gives "42". The item must contain
			// '@', because indexOf returns -1 otherwise and substring throws.
			int end = roomStoreMessage.item.indexOf("@");
			String roomId = roomStoreMessage.item.substring(0, end);
			ImDbFacade.insertOrupdateChatroom(roomId, roomStoreMessage.ctime);
		}else{
			RoomStoreRemoveMessage roomStoreMessage = (RoomStoreRemoveMessage)packetEx;
			// An empty items list deletes nothing but still counts as handled.
			for (String item : roomStoreMessage.items) {
				int end = item.indexOf("@");
				String roomId = item.substring(0, end);
				ImDbFacade.deleteChatRoom(roomId);
			}
		}

		return isHandled;
	}


}
