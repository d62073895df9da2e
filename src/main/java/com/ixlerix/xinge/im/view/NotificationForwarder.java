/*
 * Adapts the offline IShowNotification callback to NotificationHelper by passing each jid and
 * message unchanged to the owner's ShowNotify method.
 */
package com.ixlerix.xinge.im.view;

import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.offline.IShowNotification;

class NotificationForwarder implements IShowNotification {

	final NotificationHelper owner;

	NotificationForwarder(NotificationHelper owner_) {
		owner = owner_;
	}

	@Override
	public void ShowNotificationFuc(final String jid, final XingeMessage message) {
		owner.ShowNotify(jid, message);
	}
}
