/*
 * ImUtils.UpdateScheduleRoom calls this after it inserts or updates the schedule room row.
 */
package com.ixlerix.xinge.im.utils;

public interface ScheduleListener {
	public void refreshScheduleFun();
}
