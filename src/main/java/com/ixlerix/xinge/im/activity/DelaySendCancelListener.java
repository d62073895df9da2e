package com.ixlerix.xinge.im.activity;

import com.ixlerix.connect.channel.base.ICancelListener;
import com.ixlerix.connect.channel.chat.XingeDelaySendProxy;
import com.ixlerix.connect.channel.chat.XingeMessage;

/**
 * Cancelling the revoke progress dialog drops the message from the delayed-send queue.
 */
class DelaySendCancelListener implements ICancelListener {
	final ChatRoomActivityNew activity;
	final XingeMessage message;

	DelaySendCancelListener(ChatRoomActivityNew activity, XingeMessage message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void onCancel() {
		XingeDelaySendProxy.removeMessage(message);
	}
}
