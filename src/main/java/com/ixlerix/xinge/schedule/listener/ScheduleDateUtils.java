/*
 * Turns date strings written as year年month月day日, optionally followed by a space and hour:minute,
 * into a Calendar and formats it with DateUtils.dateToStr style 1. A null or empty input returns
 * null.
 */
package com.ixlerix.xinge.schedule.listener;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.schedule.ScheduleState;

import java.util.Calendar;

public class ScheduleDateUtils {
	/**
	 * 传入一个日期，将其时间设为结束时刻或提醒时刻的小时，返回格式化后的日期。
	 * @param dates 日期String
	 * @param isEnd boolean
	 * 传true使用结束时刻的小时，传false使用提醒时刻的小时
	 * @return 格式化后的日期String，传入为空时返回null
	 */
	public static String getAllDate(String dates, boolean isEnd) {
		String date = null;
		if (com.cynovel.common.util.StringUtils.isNullOrEmpty(dates)) {
			return date;
		}
		Calendar cl = Calendar.getInstance();
		Logger.iForSchedule("时间是"+dates);
		// Numbers are read between the markers 年, 月 and 日; a string lacking one makes indexOf
		// return -1, so substring or parseInt throws. The month is lowered by one because Calendar
		// counts months from 0.
		int year = Integer.parseInt(dates.substring(0,dates.indexOf("年")));
		int month = Integer.parseInt(dates.substring(dates.indexOf("年")+1,dates.indexOf("月")));
		int day = Integer.parseInt(dates.substring(dates.indexOf("月")+1,dates.indexOf("日")));
		// The hour comes from ScheduleState.endTime or remindTime, and the minute is 0. Seconds
		// keep the current time's value because this set call leaves them alone.
		if (isEnd) {
			cl.set(year, month - 1, day, ScheduleState.endTime.get(Calendar.HOUR_OF_DAY), 0);
		}else{
			cl.set(year, month - 1, day, ScheduleState.remindTime.get(Calendar.HOUR_OF_DAY), 0);
		}
		Logger.iForSchedule("时间是"+cl.get(Calendar.HOUR_OF_DAY));
		date = com.ixlerix.xinge.common.util.DateUtils.dateToStr(cl, 1);
		return date;
	}

	public static String getDate(String dates) {
		String date = null;
		if (com.cynovel.common.util.StringUtils.isNullOrEmpty(dates)) {
			return date;
		}
		Calendar cl = Calendar.getInstance();
		int year = Integer.parseInt(dates.substring(0,dates.indexOf("年")));
		int month = Integer.parseInt(dates.substring(dates.indexOf("年")+1,dates.indexOf("月")));
		int day = Integer.parseInt(dates.substring(dates.indexOf("月")+1,dates.indexOf("日")));
		// The hour runs from after the first space to the first colon, and the minute from after
		// that colon to the end, e.g. " 9:30" gives 9 and 30.
		int hour = Integer.parseInt(dates.substring(dates.indexOf(" ")+1,dates.indexOf(":")));
		int min = Integer.parseInt(dates.substring(dates.indexOf(":")+1));
		cl.set(year, month - 1, day, hour, min);
		date = com.ixlerix.xinge.common.util.DateUtils.dateToStr(cl, 1);
		return date;
	}
}
