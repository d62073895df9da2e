/*
 * Intercepts messages from the fixed own-devices address. It sets the message's room id to the
 * room found for that address and delivers the message as incoming unread through XingeSUC, ending
 * dispatch. It is registered before the chat handlers, so such messages never reach them.
 */
package com.ixlerix.connect.channel.protocal.message.dispatcher;

import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeMUC;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageStatus;
import com.ixlerix.connect.channel.chat.XingeSUC;

public class MyComputerMessageHandler implements IDispacher {
	public MyComputerMessageHandler() {
		super();
	}
	private static void initMyComputerRoom(XingeMessage message) {
		XingeChatMember tempM = new XingeChatMember(
				"mine.im.example");
		if (tempM != null) {
			XingeChatRoom room = XingeMUC.getInstance().getChatRoom(tempM);
			message.getData().setRoomId(
					room.getData().getRoomId());
		}
	}
	@Override
	public boolean onHandleMessage(XingeMessage message) {
		// The comparison ignores case; messages from other senders pass through untouched.
		if ("mine.im.example".equalsIgnoreCase(message.getFrom())) {
			initMyComputerRoom(message);
			XingeSUC.getInstance().DeliverMessageToRoomExtra(message,
					MessageStatus.INCOMING_UNREAD);
			return true;
		}
		return false;
	}
}
