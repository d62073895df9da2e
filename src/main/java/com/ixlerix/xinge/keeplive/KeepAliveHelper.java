package com.ixlerix.xinge.keeplive;

class KeepAliveHelper {
	/**
	 * Shared by both services and StopNotificationTask; startForeground needs a nonzero id.
	 */
	public final static int ONGOING_NOTIFICATION_ID = 0xFA;

}
