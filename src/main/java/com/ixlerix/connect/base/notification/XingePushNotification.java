/*
 * Wraps a push notification in a Bundle under string keys: type, message and an optional delay
 * timestamp. getType turns the stored type into an enum value through
 * XingePushNotificationType.fromString, which gives UNKNOWN for an absent or unknown value.
 * getBundle hands out the Bundle this object holds.
 */
package com.ixlerix.connect.base.notification;

import android.os.Bundle;

public class XingePushNotification {
	public static final String TYPE = "type";
	public static final String MESSAGE = "message";
	public static final String KEY_TIMESTAMP = "com.ixlerix.notification.delay";
	protected Bundle bundle = new Bundle();

	public XingePushNotification() {
	}

	public Bundle getBundle() {
		return bundle;
	}

	public String getMessage() {
		return bundle.getString(MESSAGE);
	}

	public XingePushNotificationType getType() {
		return XingePushNotificationType.fromString(bundle.getString(TYPE));
	}

	public void setDelayTimeStamp(String timestamp) {
		bundle.putString(KEY_TIMESTAMP, timestamp);
	}

	public void setMessage(String message) {
		bundle.putString(MESSAGE, message);
	}

	public void setType(String type) {
		bundle.putString(TYPE, type);
	}
}
