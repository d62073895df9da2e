/*
 * Restarts the room activity's loader for every incoming or outgoing message except three content
 * types: group chat theme, group chat property and error. Ordinary chat traffic refreshes the room
 * list; those three types do not. The sender or recipient string is not inspected.
 */
package com.ixlerix.xinge.test;

import com.ixlerix.connect.channel.base.IMessageListener;
import com.ixlerix.connect.channel.chat.XingeMessage;

class RoomMessageListener implements IMessageListener {
	private final TestImSelectRoomActivity activity;

	RoomMessageListener(TestImSelectRoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void incomingMessage(String from, XingeMessage xingeMessage) {
		// The same three-type exclusion appears in both callbacks, so a type added to one check
		// must be added to the other to keep incoming and outgoing messages consistent.
		if (xingeMessage.getContentType() != XingeMessage.MessageContentType.groupchat_theme
				&& xingeMessage.getContentType() != XingeMessage.MessageContentType.groupchat_property
				&& xingeMessage.getContentType() != XingeMessage.MessageContentType.error) {
			activity.restartLoader();
		}
	}

	@Override
	public void outcomingMessage(String to, XingeMessage xingeMessage) {
		if (xingeMessage.getContentType() != XingeMessage.MessageContentType.groupchat_theme
				&& xingeMessage.getContentType() != XingeMessage.MessageContentType.groupchat_property
				&& xingeMessage.getContentType() != XingeMessage.MessageContentType.error) {
			activity.restartLoader();
		}
	}
}
