/*
 * Ends dispatch for any message carrying an error and marks the stored message with that id as
 * outgoing delivery failed. It is registered first in the manager's chain, so no later handler
 * ever sees an errored message.
 */
package com.ixlerix.connect.channel.protocal.message.dispatcher;

import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageStatus;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;

public class ErrorMessageHandler implements IDispacher {
	@Override
	public boolean onHandleMessage(XingeMessage message) {
		// 发送失败
		if (message.error != null) {
			ImDbFacade.directUpdateStatus(message.getMessageId(),
					MessageStatus.OUTGOING_DELIVERY_FAILED);
			return true;
		}
		return false;
	}
}
