/*
 * Finishes room creation once the server answers the RoomCreateSetIQ sent by XingeMUC.createRoom.
 * A RoomCreateResultIQ carries the new room id. From it the local group room is created with the
 * requested subject, the current user is set as owner, the member list is requested from the
 * server, a creation message is inserted, and the id is passed to the caller.
 */
package com.ixlerix.connect.channel.chat;

import com.ixlerix.connect.base.util.XingeDateUtil;
import com.ixlerix.connect.channel.base.MultipleUserChat.Callback;
import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.connect.channel.oldProtocal.XingePacketError;
import com.ixlerix.connect.channel.protocal.iq.room.RoomCreateResultIQ;
import com.ixlerix.connect.channel.protocal.message.room.RoomCreateUtils;

class CreateRoomCallback implements XingeIQCallback{

	final XingeMUC outer;
	final Callback callback;
	final String subject;

	CreateRoomCallback(XingeMUC outer, Callback callback, String subject) {
		this.outer = outer;
		this.callback = callback;
		this.subject = subject;
	}

	@Override
	public void complete(String requestId, XingeIQ iq) {
		// When no callback was given or the reply is of another type, nothing is done, not even
		// creating the local room.
		if (callback == null || !(iq instanceof RoomCreateResultIQ)) {
			return;
		}
		RoomCreateResultIQ result = (RoomCreateResultIQ) iq;
		//创建本地room
		XingeChatRoom chatRoom = outer.createChatRoomNow(result.getId(),subject);
		XingeChatMember owner = XingeChatMember.getCurrentUserAsMember();
		chatRoom.setOwner(owner);
		//更新本地成员
		XingeMUC.getInstance().updateChatRoomMember(result.getId()+"@conference.im.example");
		String currentJid = XingeChatMember.getCurrentUserAsMember().getJid();
		RoomCreateUtils.insertCreateRoomMessage(result.getId(),currentJid, XingeDateUtil.getCurrentTime());
		callback.complete(result.getId());
	}

	@Override
	public void error(XingeIQ iq) {
		XingePacketError error = iq.getPacketError();
		if(this.callback !=null){
			callback.error(error.getXingeError(),error.getMessage());
		}
	}

}
