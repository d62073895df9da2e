/*
 * Routes chat and bulletin packets into their rooms. A packet from the current user is handled
 * only when its echo field is the string "true". Echoed packets are stored as received by the
 * server, and all other packets are stored as incoming unread.
 */
package com.ixlerix.connect.channel.protocal.message.dispatcher;

import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeMUC;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageStatus;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageType;
import com.ixlerix.connect.channel.chat.XingeSUC;

/**
 * IM消息的处理类
 */
public class SingeChatMessageHandler implements IDispacher {
	
	/**
	 * For chat packets that have a sender, copies the id of the sender's chat room into the
	 * message data, so one-to-one messages are filed by peer.
	 */
	private static void initSingeChatRoom(XingeMessage message) {
		if (message.getPacketType().equals(XingeMessage.MessageType.chat)) {
			// 单聊chatroombean中的id为from
			XingeChatMember chatMember = message.getSender();
			if (chatMember != null) {
				XingeChatRoom chatroom = XingeMUC.getInstance().getChatRoom(chatMember);
				message.getData().setRoomId(chatroom.getData().getRoomId());
			}
		}
	}

	@Override
	public boolean onHandleMessage(XingeMessage message) {
		boolean echo = false;
		if (message.echo != null && message.echo.equals("true")) {
			echo = true;
		}
		// 处理IM消息
		if ((message.getPacketType().equals(XingeMessage.MessageType.chat) || message
				.getPacketType().equals(XingeMessage.MessageType.bulletin))
				&& !(message.getSender().isCurrentXingeUser() && !echo)) {
			
			if (message.getPacketType().equals(XingeMessage.MessageType.chat)) {
				// 单聊chatroombean中的id为from
				initSingeChatRoom(message);
			}
			// For example, echo "true" gives OUTGOING_SERVER_RECEIVED, while a null or any other
			// echo value gives INCOMING_UNREAD.
			XingeMessage.MessageStatus status = echo?XingeMessage.MessageStatus.OUTGOING_SERVER_RECEIVED:XingeMessage.MessageStatus.INCOMING_UNREAD;
			XingeSUC.getInstance().DeliverMessageToRoomExtra(message,
					status);
			return true;
		}
		return false;
	}

}
