/*
 * Callback that receives a push notification and returns a boolean result.
 */
package com.ixlerix.connect.base.notification;

public interface XingePushNotificationListener {
	boolean processSystemNotification(XingePushNotification notification);
}
