/*
 * Broadcast receiver that maps an intent's action to one of three friend-roster callbacks on the
 * listener given to setReceivedListener. The action is compared with the aliases of the NOTIFYADD,
 * FRIENDADD and FRIENDDELETE push types in turn, and a null or unmatched action is ignored.
 */
package com.ixlerix.xinge.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlerix.connect.base.notification.XingePushNotificationType;
import com.ixlerix.connect.channel.protocal.message.roster.IReceivedNewFriendNotify;

public class XingeNotifyNewFriendReceiver extends BroadcastReceiver {

	/**
	 * Must be set before a matching broadcast arrives, because onReceive calls it without a null
	 * check.
	 */
	private IReceivedNewFriendNotify listener;

	@Override
	public void onReceive(Context context, Intent intent) {
		String content = intent.getAction();

		if (content != null
				&& content.equals(XingePushNotificationType.NOTIFYADD
						.getAlias())) {
			listener.onNewFriendReceived();
		} else if (content != null
				&& content.equals(XingePushNotificationType.FRIENDADD
						.getAlias())) {
			listener.onFriendAddOK();
		} else if (content != null
				&& content.equals(XingePushNotificationType.FRIENDDELETE
						.getAlias())) {
			listener.onFriendDeleteOK();
		}
	}

	public void setReceivedListener(IReceivedNewFriendNotify listener) {
		this.listener = listener;
	}

}
