/*
 * Converts between epoch milliseconds, Calendar and the string layouts used by the schedule
 * screens, and builds relative labels such as today, tomorrow or a weekday name. Parsing goes
 * through strToDate and strToCalender; formatting goes through millisToStr, whose numbered styles
 * each select a SimpleDateFormat pattern. Relative labels run getShowDate, then getDateFormatType,
 * which adds a caller type (1–4) to a distance class (100–700), then formatDateByType, which
 * switches on that sum. Every call uses the default time zone and locale and creates its own
 * formatters.
 */
package com.ixlerix.xinge.schedule.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.ixlerix.xinge.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期时间工具类
 * 
 * 
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {

	/**
	 * Distance classes are multiples of 100. Adding a TYPE_ value gives a three-digit code whose
	 * last digit is the caller type, e.g. DATE_TOMORROW + TYPE_DATE_SCHDULE = 503.
	 */
	private static final int DATE_SAME_DAY = 100;
	private static final int DATE_SAME_YEAR = 200;
	private static final int DATE_SAME_WEEK = 300;
	private static final int DATE_DEFERENT_YEAR = 400;
	private static final int DATE_TOMORROW = 500;
	private static final int DATE_AFTER_TOMORROW = 600;
	private static final int DATE_YESTERDAY = 700;

	/**
	 * TYPE_DATE_ONLY also equals style 1 of strToDate and millisToStr. Passed there, it selects
	 * yyyy-MM-dd HH:mm, not a date-only pattern.
	 */
	public static final int TYPE_DATE_ONLY = 1;
	public static final int TYPE_DATE_AND_TIME = 2;
	public static final int TYPE_DATE_SCHDULE = 3;
	private static final int TYPE_ALL_DATE_SCHDULE = 4;

	/**
	 * Both strings are parsed as yyyy-MM-dd HH:mm, and a null befDate stands for now. The result
	 * is true only when aftDate is strictly later, so the same minute gives false.
	 */
	public static boolean compareDate(String befDate, String aftDate) {
		Calendar before = Calendar.getInstance();
		if (befDate != null) {
			before = strToCalender(befDate, TYPE_DATE_ONLY);
		}
		Calendar after = strToCalender(aftDate, TYPE_DATE_ONLY);
		return after.after(before);
	}

	/**
	 * 判断两个日期是否同一天
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static boolean isSameDate(long date1, long date2) {
		// Whole days since the epoch in the default local time zone.
		long r1 = (date1 + TimeZone.getDefault().getOffset(date1)) / (24 * 60 * 60 * 1000);
		// Example: in a +8 h zone, 57,600,000 ms (16:00 UTC on day 0) shifts to 86,400,000 and so
		// falls on local day 1.
		long r2 = (date2 + TimeZone.getDefault().getOffset(date2)) / (24 * 60 * 60 * 1000);

		// Comparing day indexes rather than raw millis ignores the time of day within one local
		// day.
		return r1 == r2 ? true : false;
	}

	/**
	 * 获取今天的日期 默认yyyy-MM-dd HH:mm
	 * 
	 * @return
	 */
	public static String getCurrentDate() {
		Calendar c = Calendar.getInstance();

		// Style 1 yields date and time (yyyy-MM-dd HH:mm), not the date alone.
		return dateToStr(c, TYPE_DATE_ONLY);
	}

	/**
	 * 毫秒数转换成字符串
	 * 
	 * @param millis
	 * @param style
	 * @return
	 */
	public static String millisToStr(long millis, int style) {
		SimpleDateFormat format = null;
		// Styles 1 and 10 share one pattern; 2, 5 and 7 use Chinese year, month and day markers.
		switch (style) {
		case 1:
			format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			break;
		case 2:
			format = new SimpleDateFormat("yyyy年MM月dd日");
			break;
		case 3:
			format = new SimpleDateFormat("yyyy-MM-dd");
			break;
		case 4:
			format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			break;
		case 5:
			format = new SimpleDateFormat("MM月dd日 HH:mm");
			break;
		case 6:
			format = new SimpleDateFormat("HH:mm");
			break;
		case 7:
			format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			break;
		case 8:
			format = new SimpleDateFormat("yyyy-MM");
			break;
		case 9:
			format = new SimpleDateFormat("MM-dd HH:mm");
			break;
		case 10:
			format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			break;
		case 11:
			format = new SimpleDateFormat("yyyy-M-d HH:mm");
			break;
		case 12:
			format = new SimpleDateFormat("M-d HH:mm");
			break;

		}

		Date d1 = new Date(millis);
		String transferDate = format.format(d1); // 格式化
		return transferDate;
	}

	/**
	 * 将日期转换为字符串
	 * 
	 * @param c
	 * @param style
	 * @return
	 */
	public static String dateToStr(Calendar c, int style) {
		return millisToStr(c.getTimeInMillis(), style);
	}

	public static Date strToDate(String strDate, int style) {
		SimpleDateFormat formatter = null;
		// Only styles 1 and 2 have patterns here.
		switch (style) {
		case 1:
			formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			break;
		case 2:
			formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			break;
		}

		// Parsing with a ParsePosition makes SimpleDateFormat return null on a mismatch instead of
		// throwing ParseException. Any text after the matched part is ignored.
		ParsePosition pos = new ParsePosition(0);

		Date strtodate = formatter.parse(strDate, pos);

		return strtodate;
	}

	public static Calendar strToCalender(String strDate, int style) {

		Date date = strToDate(strDate, style);
		// The result is a Calendar in the default zone and locale, set to the parsed instant.
		Calendar sCal = Calendar.getInstance();
		sCal.setTime(date);
		return sCal;
	}

	/**
	 * 页面上显示的日期格式的内容
	 * 
	 * @param starttime
	 * @param endtime
	 * @param now
	 * @return
	 */
	public static String formatDate(String starttime, String endtime,
			Calendar now, Context c) {

		// Days are compared by DAY_OF_YEAR only; now's year is never checked.
		Calendar sCal = strToCalender(starttime, TYPE_DATE_ONLY);
		Calendar eCal = strToCalender(endtime, TYPE_DATE_ONLY);

		int sYear = sCal.get(Calendar.YEAR);
		int eYear = eCal.get(Calendar.YEAR);

		int sDay = sCal.get(Calendar.DAY_OF_YEAR);
		int eDay = eCal.get(Calendar.DAY_OF_YEAR);
		int nowDay = now.get(Calendar.DAY_OF_YEAR);

		String time;

		if (sYear == eYear) {

			StringBuffer sb = new StringBuffer();
			// Start and end on the same day give a time range such as 09:00-10:30.
			if (sDay == eDay) {
				sb.append(dateToStr(sCal, 6));
				sb.append("-");
				sb.append(dateToStr(eCal, 6));
				time = sb.toString();
			} else if (nowDay == eDay && nowDay != sDay) {
				sb.append(c.getString(R.string.a_weekday_end));
				sb.append(dateToStr(eCal, 6));
				time = sb.toString();
			} else if (nowDay == sDay && nowDay != eDay) {
				sb.append(c.getString(R.string.a_weekday_start));
				sb.append(dateToStr(eCal, 6));
				time = sb.toString();
			} else {
				// An event that covers today fully, or lies on other days, gets the all-day text.
				time = c.getString(R.string.a_weekday_allday);
			}
		} else {
			// Across a year boundary, a range is shown only when today's day-of-year equals the
			// end's; otherwise the all-day text.
			if (nowDay == eDay) {
				StringBuffer sb = new StringBuffer();
				sb.append(dateToStr(sCal, 6));
				sb.append("-");
				sb.append(dateToStr(eCal, 6));
				time = sb.toString();
			} else {
				time = c.getString(R.string.a_weekday_allday);
			}

		}
		return time;

	}

	public static String getDateOnly(long milliseconds, Context context) {

		return getShowDate(milliseconds, TYPE_DATE_ONLY, context);
	}

	public static String getAllDateDescription(long milliseconds, Context context) {

		return getShowDate(milliseconds, TYPE_ALL_DATE_SCHDULE, context);
	}

	public static String getDateDescription(long milliseconds, Context context) {

		return getShowDate(milliseconds, TYPE_DATE_SCHDULE, context);
	}

	public static String getDateTime(long milliseconds, Context context) {

		return getShowDate(milliseconds, TYPE_DATE_AND_TIME, context);
	}
	
	
	public static String getShowDate(long milliseconds, int type,
			Context context) {

		int dateFormatType = getDateFormatType(milliseconds, type);
		return formatDateByType(milliseconds, dateFormatType, context);

	}

	private static int getDateFormatType(long milliseconds, int type) {

		Calendar today = Calendar.getInstance();
		long currentTime = today.getTimeInMillis();
		// The calendar is cleared and set to start weeks on Monday before the time is applied
		// again, so WEEK_OF_YEAR counts Monday-based weeks. The target calendar gets the same
		// setting so the two week numbers match.
		today.clear();
		today.setFirstDayOfWeek(Calendar.MONDAY);
		today.setTimeInMillis(currentTime);
		int currentYear = today.get(Calendar.YEAR);
		int currentMonth = today.get(Calendar.MONTH);
		int currentDay = today.get(Calendar.DAY_OF_YEAR);
		int currentWeek = today.get(Calendar.WEEK_OF_YEAR);

		Calendar time = Calendar.getInstance();
		time.setFirstDayOfWeek(Calendar.MONDAY);
		time.setTimeInMillis(milliseconds);
		int timeYear = time.get(Calendar.YEAR);
		int timeMonth = time.get(Calendar.MONTH);
		int timeDay = time.get(Calendar.DAY_OF_YEAR);
		int timeWeek = time.get(Calendar.WEEK_OF_YEAR);

		int timeType, formatType;

		// 日程类型：今天、明天、后天
		if ((type == TYPE_DATE_SCHDULE) || (type == TYPE_ALL_DATE_SCHDULE)) {
			// Schedule types look forward. In the same year, a target 1 or 2 days ahead becomes
			// tomorrow or the day after. Other same-year days, past ones included, stay
			// DATE_SAME_YEAR.
			if (currentYear == timeYear) {
				timeType = DATE_SAME_YEAR;

				if (currentYear == timeYear && currentMonth == timeMonth
						&& currentDay == timeDay) {
					timeType = DATE_SAME_DAY;
				} else if (timeDay - currentDay == 1){
					timeType = DATE_TOMORROW;
				}else if(timeDay - currentDay == 2){
					timeType=DATE_AFTER_TOMORROW;
				}
			} else {// 不同年
				timeType = DATE_DEFERENT_YEAR;
				// Across a year end, day 1 or 2 of the next year counts as tomorrow or the day after
				// only when today is the last day of the year.
				int lastDay = today.getActualMaximum(Calendar.DAY_OF_YEAR);
				// Example: today is day 365 of a 365-day year and the target is day 1 of the next
				// year, giving 3 + 500 = 503.
				if (timeYear == currentYear + 1 && timeDay == 1 && currentDay == lastDay) {
					timeType = DATE_TOMORROW;
				}else if(timeYear == currentYear + 1 && timeDay == 2 && currentDay == lastDay){
					timeType=DATE_AFTER_TOMORROW;
				}
			}

			//判断标识  初始值概率最大的标识  以后按顺序判断
			formatType = type + timeType;

		} else {
			// The other types look backward: same week (Monday start, under 7 days apart),
			// narrowed to the same day or yesterday. A yesterday that falls in the previous week
			// is caught by the outer else-if.
			if (currentYear == timeYear) {
				timeType = DATE_SAME_YEAR;
				if (currentWeek == timeWeek && Math.abs(currentDay - timeDay) < 7) {
					timeType = DATE_SAME_WEEK;
					if (currentYear == timeYear && currentMonth == timeMonth
							&& currentDay == timeDay) {
						timeType = DATE_SAME_DAY;
					} else if (currentDay - timeDay == 1) {
						timeType = DATE_YESTERDAY;
					}
				} else if (currentDay - timeDay == 1) {
					timeType = DATE_YESTERDAY;
				}

			} else {// 不同年
				timeType = DATE_DEFERENT_YEAR;
				// Today is day 1 and the target is the last day of the previous year.
				// getActualMaximum on the target's calendar gives 365 or 366 as needed.
				if (currentDay == 1 && timeYear == currentYear - 1
						&& timeDay == time.getActualMaximum(Calendar.DAY_OF_YEAR)) {
					timeType = DATE_YESTERDAY;
				}

			}
			// Example: TYPE_DATE_AND_TIME (2) on a day in the same week gives 302, which formats
			// as the weekday name plus HH:mm.
			formatType = type + timeType;
		}
		return formatType;
	}

	/**
	 * 根据类型组装时间字符串
	 * 
	 * @param type
	 * @return
	 */
	public static String formatDateByType(long millis, int type,
			Context context) {
		// This is the fallback pattern for any code not listed, such as 501.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M-d");
		String schDay = "";
		boolean isShowTime = false;

		switch (type) {
		// Caller types 2 and 3 add HH:mm, type 4 never does, and type 1 adds it only on the same
		// day (101).
		case 101:
		case 102:
			formatter = new SimpleDateFormat("HH:mm");
			break;
		case 103:
			schDay = context.getString(R.string.a_today);
			isShowTime = true;
			break;
		case 104:
			schDay = context.getString(R.string.a_today);

			break;
		case 201:
		case 204:
			formatter = new SimpleDateFormat("M-d");

			break;
		case 202:
		case 203:
			formatter = new SimpleDateFormat("M-d HH:mm");
			break;
		case 301:
			formatter = new SimpleDateFormat("EEEE");

			break;
		case 302:
			formatter = new SimpleDateFormat("EEEE HH:mm");
			break;
		case 401:
		case 404:
			formatter = new SimpleDateFormat("yyyy-M-d");
			break;
		case 402:
		case 403:
			formatter = new SimpleDateFormat("yyyy-M-d HH:mm");
			break;
		case 503:
			schDay = context.getString(R.string.a_tomorrow);
			isShowTime = true;
			break;
		case 504:
			schDay = context.getString(R.string.a_tomorrow);
			break;
		case 603:
			schDay = context.getString(R.string.a_afftertomorrow);
			isShowTime = true;
			break;
		case 604:
			schDay = context.getString(R.string.a_afftertomorrow);
			break;
		case 701:
			schDay = context.getString(R.string.a_yestoday);
			break;
		case 702:
			schDay = context.getString(R.string.a_yestoday);
			isShowTime = true;
			break;
		case 704:
			schDay = context.getString(R.string.a_yestoday);
			break;

		}

		// A label replaces the pattern, and isShowTime decides whether a space and HH:mm are
		// appended. So 503 gives the tomorrow text, a space and the time, while 504 gives the text
		// alone.
		if ("".equals(schDay)) {
			Date d1 = new Date(millis);
			schDay = formatter.format(d1); // 格式化
		} else {
			StringBuilder builder = new StringBuilder();
			Date d1 = new Date(millis);
			SimpleDateFormat formatter1 = new SimpleDateFormat("HH:mm");
			formatter1.format(d1);
			builder.append(schDay).append(" ").append(formatter1.format(d1));
			if (isShowTime) {
				schDay = builder.toString();
			}

		}

		return schDay;
	}
}
