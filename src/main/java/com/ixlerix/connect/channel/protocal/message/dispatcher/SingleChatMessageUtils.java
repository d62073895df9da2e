/*
 * Turns a group-send sync message into a masschat packet addressed to the mass-send endpoint. It
 * files the message as outgoing under the fixed group-send assistant room, then delivers it.
 */
package com.ixlerix.connect.channel.protocal.message.dispatcher;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.chat.MessageElementFactory;
import com.ixlerix.connect.channel.chat.MessageElementFactory.MessageGroupSend;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageDirection;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageStatus;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageType;
import com.ixlerix.connect.channel.chat.XingeSUC;

public class SingleChatMessageUtils {
	
	public static void handleGroupSendSync(XingeMessage message, boolean echo) {
		message.setTo("mass.messenger.example");
		// 给群发中的消息的groupMessage赋值
		String groupSendMessage = message.groupSendMessage;
		// When the message carries a group-send user structure, that structure is wrapped in a
		// MessageGroupSend element and also stored in the message data. Without it, the message is
		// still retyped and delivered.
		if (groupSendMessage != null) {
			MessageElementFactory.MessageGroupSend mMessageGroupSend = new MessageElementFactory.MessageGroupSend();
			mMessageGroupSend.user_structure = groupSendMessage;
			message.mGroupMessage = mMessageGroupSend;
			Logger.d("GROUP_SEND... 3 userStructure = " + groupSendMessage);
			message.getData().setGroupSendInfo(groupSendMessage);
		}

		message.setPacketType(XingeMessage.MessageType.masschat);
		message.setTo("mass.messenger.example");
		message.getData().setRoomId("assistant.messenger.example(GROUP_SEND)");
		message.getData().setDirection(XingeMessage.MessageDirection.OUTGOING);
		
		// Echoed copies are marked as received by the server, and the rest are marked as
		// delivered.
		XingeSUC.getInstance().DeliverMessageToRoomExtra(message,
				echo?XingeMessage.MessageStatus.OUTGOING_SERVER_RECEIVED:XingeMessage.MessageStatus.OUTGOING_DELIVERED);
	}
}
