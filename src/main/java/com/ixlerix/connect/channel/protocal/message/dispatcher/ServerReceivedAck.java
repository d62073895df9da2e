/*
 * Handles server acknowledgements. A message whose type name is "ack" (in any case) is removed
 * from the delayed-send queue, the queued messages are flushed, and the message is marked as
 * received by the server.
 */
package com.ixlerix.connect.channel.protocal.message.dispatcher;

import com.ixlerix.connect.channel.chat.XingeDelaySendProxy;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageStatus;

public class ServerReceivedAck implements IDispacher {

	@Override
	public boolean onHandleMessage(XingeMessage message) {
		if (!message.getType().name().equalsIgnoreCase("ack")) {
			return false;
		}
		
		XingeDelaySendProxy.removeMessage(message);
		XingeDelaySendProxy.sendCacheMessage();
		
		DispatcherUtils.processMessageReceived(message, XingeMessage.MessageStatus.OUTGOING_SERVER_RECEIVED);
		return true;
	}

}
