/*
 * Computes month lengths, the weekday on which a month starts, and Gregorian leap years, with
 * months numbered 1–12.
 */
package com.ixlerix.xinge.schedule.calendar;

import java.util.Calendar;

public class CalendarUtils {
	private int days = 0;
	private int weekday = 0;

	/**
	 * A month outside 1–12 leaves the days field unchanged, so the call returns the previous
	 * result, or 0 on a new instance.
	 */
	public int getDaysOfMonth(boolean isLeapyear, int monthOfYear) {
		switch (monthOfYear) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			days = 31;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			days = 30;
			break;
		case 2:
			if (isLeapyear)
				days = 29;
			else
				days = 28;
			break;

		}
		return days;
	}

	public int getWeekdayOfMonth(int year, int monthOfYear) {
		Calendar monthCal = Calendar.getInstance();
		monthCal.set(year, (monthOfYear - 1), 1);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this gives 0 for Sunday through
		// 6 for Saturday.
		weekday = monthCal.get(Calendar.DAY_OF_WEEK) - 1;
		return weekday;
	}

	public boolean isLeapYear(int year) {

		// Century years must be divisible by 400: 1900 gives false, 2000 gives true, and 2024
		// gives true.
		return ((year % 100 == 0) && (year % 400 == 0))
				|| ((year % 100 != 0) && (year % 4 == 0));
	}

}
