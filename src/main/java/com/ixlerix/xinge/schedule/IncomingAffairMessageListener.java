/*
 * Callback for incoming affair messages, clearing affairs and topics, and unread topic counts.
 */
package com.ixlerix.xinge.schedule;

public interface IncomingAffairMessageListener extends ScheduleDataCallback {
	public void IncomingMessageListener();
	public void clearAllAffairs();
	public void getUnreadTopicCount();
	public void clearAllTopics();
	
}
