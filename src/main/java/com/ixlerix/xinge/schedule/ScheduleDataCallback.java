/*
 * Declares four no-argument callbacks that an implementing class must supply; it holds no state.
 */
package com.ixlerix.xinge.schedule;

public interface ScheduleDataCallback {
	
	void clearAllAffairs();
	
	void clearAllTopics();
	
	void IncomingMessageListener();
	
	void getUnreadTopicCount();

}
