/*
 * Callback receiving a room id and its last message to notify.
 */
package com.ixlerix.connect.channel.offline;

import com.ixlerix.connect.channel.chat.XingeMessage;

public  interface IShowNotification {
	void ShowNotificationFuc(String roomId, XingeMessage lastMessage);
}
