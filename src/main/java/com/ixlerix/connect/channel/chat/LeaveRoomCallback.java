/*
 * Handles the server reply to a RoomExitSetIQ sent by XingeMUC.leaveRoom. If the removed JID is
 * the current user, the room is dropped locally and its stored data deleted. Otherwise another
 * member was removed: this is recorded through a built incoming message passed to kickUser, the
 * member is taken out of the local room, and member listeners are notified. Either way the
 * callback, if present, gets the room id.
 */
package com.ixlerix.connect.channel.chat;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.base.MultipleUserChat.Callback;
import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageDirection;
import com.ixlerix.connect.channel.protocal.message.room.RoomUtils;

import java.util.ArrayList;

import org.jivesoftware.smack.h.XingeMsgProtocal;

class LeaveRoomCallback implements XingeIQCallback{
	final XingeMUC outer;
	final Callback callback;
	final String currentJid;
	final String jid;
	final String groupId;
	LeaveRoomCallback(XingeMUC outer, Callback callback, String currentJid, String jid, String groupId){
		this.outer = outer;
		this.callback = callback;
		this.currentJid = currentJid;
		this.jid = jid;
		this.groupId = groupId;
	}
	
	@Override
	public void complete(String requestId, XingeIQ iq) {
		// The comparison ignores case, and a null jid goes to the other-member branch.
		if(currentJid.equalsIgnoreCase(jid)){
			XingeMUC.getInstance().leaveRoom(groupId);
			RoomUtils.deleteRoomStore(groupId);
		}else{
			//被踢
			XingeMessage message = XingeMessage.fromPacket(new XingeMsgProtocal());
			message.setFrom(currentJid);
			message.getData().setRoomId(groupId);
			message.getData().setDirection(MessageDirection.INCOMING);
			
			if(jid != null){
				ArrayList<XingeChatMember> members = new ArrayList<XingeChatMember>();
				XingeChatMember member = new XingeChatMember(jid);
				members.add(member);
				message.setMembers(members);
			}
			XingeMUCUtils.kickUser(message,currentJid);
			
			XingeChatRoom chatRoom = XingeMUC.getInstance().getChatRoom(groupId);
			if(chatRoom != null){
				XingeChatMember chatMember = chatRoom.getMemberByJid(jid);
				if(chatMember != null){
					chatRoom.removeMember(chatMember);
				}
			}
			
			XingeMUC.getInstance().fireChatRoomMemberChanged(groupId,0);
		}
		
		if(callback !=null ){
			callback.complete(groupId);
		}
	}

	@Override
	public void error(XingeIQ iq) {
		Logger.iForImModule("get room info error..."+iq.getPacketError().getMessage());
		if(callback !=null ){
			callback.error(null, "");
		}
	}
}
