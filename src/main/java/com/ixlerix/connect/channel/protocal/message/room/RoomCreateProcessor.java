/*
 * Processes member-add packets for group rooms. With no added members, it creates the room. With
 * members, it creates a local room from the invitation if the room is unknown. For a known room,
 * it stores the inviters and the invite message, syncs the member count, refreshes the name,
 * broadcasts completion and notifies listeners.
 */
package com.ixlerix.connect.channel.protocal.message.room;

import android.content.Intent;

import com.ixlerix.connect.base.notification.XingePushNotificationType;
import com.ixlerix.connect.base.util.XingeDateUtil;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeMUC;

import org.jivesoftware.smack.h.IXingePacketExtension;
import org.jivesoftware.smack.h.XingeMsgProtocal;
import org.jivesoftware.smack.packet.Packet;

public class RoomCreateProcessor implements IRoomProcessable {
	
	@Override
	public boolean onRoomProcess(Packet packet) {
		boolean IsProcess = false;
		// Callers must pass XingeMsgProtocal packets, because the cast throws ClassCastException
		// otherwise.
		XingeMsgProtocal extensionPacket = (XingeMsgProtocal) packet;
		IXingePacketExtension element = extensionPacket.getPacketExtension();
		
		if (element!=null && element instanceof MemberAdd) {
			MemberAdd memberAdd = (MemberAdd) element;
			
			int count = 0;
			String membercount = memberAdd.getCount();
			// A missing or non-numeric count is ignored and leaves count at 0.
			try {
				count = Integer.parseInt(membercount);
			} catch (Exception e) {
				;
			}
			
			String roomid = packet.getFrom();
			// 群聊name@conferenece
			int index = roomid.indexOf("@");
			roomid = roomid.substring(0, index);
			// 消息的时间
			long incommingTime = XingeDateUtil.getIncommingMessageTime(extensionPacket.stampTime);
			
			if (!memberAdd.isCreateRoom()) {
				XingeChatRoom room = XingeMUC.getInstance().getChatRoom(roomid);
				if (room != null) {
					RoomCreateUtils.insertInviterToDatabase(room,memberAdd.getItems());
					
					// The member count is resynced only when the local room's member list size
					// differs from the count in the packet.
					if(XingeMUC.getInstance().getChatRoom(roomid).getMembers().size() != count){
						RoomUtils.updateChatRoomMembers(roomid, count);
					}
					RoomCreateUtils.insertInviteMessage(roomid, memberAdd.getItems(), memberAdd.getSender(), incommingTime);
					RoomUpdateUtils.updateChatRoomName(roomid);
					Intent createRoomCompleteIntent =new Intent(XingePushNotificationType.CreateRoomComplete.getAlias());
	        		createRoomCompleteIntent.putExtra("roomid", roomid);

	        		XingeConnectContext.getAppContext().sendBroadcast(createRoomCompleteIntent);
	        		RoomUtils.addOrDelMemberChangeAvatarPic(roomid, count);
	        		XingeMUC.getInstance().fireChatRoomMemberChanged(roomid, count);
				}else{
					// An unknown room is created from the full from address, not the trimmed id.
					RoomCreateUtils.createRoomByInvite(packet.getFrom(),memberAdd.getSender(),memberAdd.getItems(),incommingTime);
				}
			} else {
				// 创建群聊过程中发送滴消息
				RoomCreateUtils.createRoom(packet.getFrom(),memberAdd.getSender(), incommingTime);
			}
			
			IsProcess = true;
		}

		return IsProcess;
	}
}
