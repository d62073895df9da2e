/*
 * Turns epoch-millisecond times and fixed-pattern strings into display text, and back. The main
 * path is getShowDate: getDateType buckets a time against the current clock and adds the caller's
 * style code (1 to 4); formatDateByType then maps the combined code to a label such as today or
 * yesterday, or to a SimpleDateFormat pattern. getDateOnly, getDateTime, getDateDescription and
 * getAllDateDescription each fix the style code. strToDate, strToCalender and millisToStr use
 * numbered fixed patterns, and formatDate and compareDate build start/end range text on them.
 * Except getLongFormatDate, which reads UTC, fields come from the device default time zone.
 */
package com.ixlerix.xinge.common.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class DateUtils {
	// Returns a category (100 today, 200 same year, 300 same week, 400 other year,
	// 500 tomorrow, 600 the day after tomorrow, 700 yesterday) plus fromType.
	private static int getDateType(long showTime, int fromType) {
		// Reads the current time, clears the calendar, sets Monday as first day of week, then
		// reloads the time, so WEEK_OF_YEAR below counts weeks from Monday.
		Calendar nowCalender = Calendar.getInstance();
		long now = nowCalender.getTimeInMillis();
		nowCalender.clear();
		nowCalender.setFirstDayOfWeek(Calendar.MONDAY);
		nowCalender.setTimeInMillis(now);
		int yearInt = nowCalender.get(Calendar.YEAR);
		int monthInt = nowCalender.get(Calendar.MONTH);
		int dayOfYearInt = nowCalender.get(Calendar.DAY_OF_YEAR);
		int weekOfYearInt = nowCalender.get(Calendar.WEEK_OF_YEAR);
		Calendar targetCalender = Calendar.getInstance();
		// The target uses the same Monday week start, so the two week numbers are comparable.
		targetCalender.setFirstDayOfWeek(Calendar.MONDAY);
		targetCalender.setTimeInMillis(showTime);
		int targetYear = targetCalender.get(Calendar.YEAR);
		int targetMonth = targetCalender.get(Calendar.MONTH);
		int targetDayOfYear = targetCalender.get(Calendar.DAY_OF_YEAR);
		int targetWeekInt = targetCalender.get(Calendar.WEEK_OF_YEAR);
		int type = 400;
		// Styles 3 and 4 look only forward (tomorrow, the day after); styles 1 and 2 look only
		// back (this week, yesterday). So with style 3, a time from yesterday comes out as 200,
		// not 700.
		if (fromType == 3 || fromType == 4) {
			if (yearInt == targetYear) {
				type = 200;
				if (yearInt == targetYear && monthInt == targetMonth
						&& dayOfYearInt == targetDayOfYear) {
					type = 100;
				} else if ((targetDayOfYear - dayOfYearInt) == 1) {
					type = 500;
				} else if ((targetDayOfYear - dayOfYearInt) == 2) {
					type = 600;
				}
			} else {
				type = 400;
				// Across a year end, day 1 or 2 of the next year against the last day of this
				// year still counts as tomorrow or the day after.
				int lastDayOfYearInt = nowCalender.getActualMaximum(Calendar.DAY_OF_YEAR);
				if (targetYear == yearInt + 1 && targetDayOfYear == 1
						&& dayOfYearInt == lastDayOfYearInt) {
					type = 500;
				} else if (targetYear == yearInt + 1 && targetDayOfYear == 2
						&& dayOfYearInt == lastDayOfYearInt) {
					type = 600;
				}
			}
			// The style lands in the last digit; e.g. a time later today with style 3 gives 100 +
			// 3 = 103.
			type += fromType;
		} else {
			if (yearInt == targetYear) {
				type = 200;
				// An equal week number alone is not enough: late-December days can report week 1,
				// the same as early January of that year, and the under-7-days check keeps them
				// apart. Later days of this week also land here.
				if (weekOfYearInt == targetWeekInt
						&& Math.abs(dayOfYearInt - targetDayOfYear) < 7) {
					type = 300;
					if (yearInt == targetYear && monthInt == targetMonth
							&& dayOfYearInt == targetDayOfYear) {
						type = 100;
					} else if ((dayOfYearInt - targetDayOfYear) == 1) {
						type = 700;
					}
				} else if ((dayOfYearInt - targetDayOfYear) == 1) {
					type = 700;
				}
			} else {
				type = 400;
				// Mirror of the year-end case: on day 1, the last day of the previous year counts
				// as yesterday, using that year's own length, so leap years fit.
				if (targetYear == yearInt - 1 && dayOfYearInt == 1
						&& targetDayOfYear == targetCalender.getActualMaximum(Calendar.DAY_OF_YEAR)) {
					type = 700;
				}
			}
			type += fromType;
		}
		return type;
	}

	/**
	 * Both strings use pattern 1 (yyyy-MM-dd HH:mm), and a null start means now. The result is
	 * true only when the end is strictly later, so equal minutes give false.
	 */
	public static boolean compareDate(String startTime, String endTime) {
		Calendar startCal = Calendar.getInstance();
		if (null != startTime) {
			startCal = strToCalender(startTime, 1);
		}
		Calendar endCal = strToCalender(endTime, 1);

		if (endCal.after(startCal))
			return true;
		return false;

	}

	

	public static String dateToStr(Calendar calendar, int format) {
		long displayDate = calendar.getTimeInMillis();
		return millisToStr(displayDate, format);
	}

	/**
	 * Builds range text from the day of year of start, end and curDate, both strings in pattern 1.
	 * Years are compared only between start and end, never with curDate.
	 */
	public static String formatDate(String startDate, String endDate, Calendar curDate,
			Context mContext) {
		String strReturn = "";
		Calendar startDateTemp = strToCalender(startDate, 1);
		Calendar endDateTemp = strToCalender(endDate, 1);

		int startYearTemp = startDateTemp.get(Calendar.YEAR);
		int endYearTemp = endDateTemp.get(Calendar.YEAR);
        int mStartDateTemp = startDateTemp.get(Calendar.DAY_OF_YEAR);
        int mEndDateTemp = endDateTemp.get(Calendar.DAY_OF_YEAR);
        int mCurDateTemp = curDate.get(Calendar.DAY_OF_YEAR);

		if (startYearTemp == endYearTemp) {
			StringBuffer sb = new StringBuffer();
			// A one-day range, e.g. 09:00 to 17:30, gives "09:00-17:30" via pattern 6 (HH:mm).
			if (mStartDateTemp == mEndDateTemp) {
				strReturn = sb.append(dateToStr(startDateTemp, 6)).append("-").append(dateToStr(endDateTemp, 6))
						.toString();
			} else if (mCurDateTemp == mEndDateTemp && mCurDateTemp != mStartDateTemp) {
				strReturn = sb.append(mContext.getString(R.string.ends)).append(dateToStr(endDateTemp, 6)).toString();
			} else {
				if (mCurDateTemp == mStartDateTemp && mCurDateTemp != mEndDateTemp)
					strReturn = sb.append(mContext.getString(R.string.starts)).append(dateToStr(endDateTemp, 6)).toString();
				else
					strReturn = mContext.getString(R.string.upcoming);
			}
		} else {
			// A range across a year end shows times only on the end day; every other day shows the
			// upcoming label.
			if (mCurDateTemp == mEndDateTemp) {
				strReturn = new StringBuffer().append(dateToStr(startDateTemp, 6)).append("-")
						.append(dateToStr(endDateTemp, 6)).toString();
			} else{
				strReturn = mContext.getString(R.string.upcoming);
			}
		}
		return strReturn;
	}

	/**
	 * displayType is a getDateType result; a code with no case keeps the default yyyy-M-d pattern.
	 */
	public static String formatDateByType(long showDate, int displayType,
			Context mContext) {
		String result = "";
		boolean showTime = false;
		// Each call makes its own SimpleDateFormat, so no formatter instance, which is not
		// thread-safe, is shared between threads.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M-d");
		switch (displayType) {
		// Code = category + style: 101 and 102 are today in styles 1 and 2, shown as the bare
		// time.
		case 101:
		case 102:
			formatter = new SimpleDateFormat("HH:mm");
			break;
		case 103:
			result = mContext.getString(R.string.today);
			showTime = true;
			break;
		case 104:
			result = mContext.getString(R.string.today);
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
		// Example: getDateDescription for tomorrow at 09:30 gives 503, so the tomorrow label plus
		// " 09:30".
		case 503:
			result = mContext.getString(R.string.tomorrow);
			showTime = true;
			break;
		case 504:
			result = mContext.getString(R.string.tomorrow);
			break;
		case 603:
			result = mContext.getString(R.string.third_day);
			showTime = true;
			break;
		case 604:
			result = mContext.getString(R.string.third_day);
			break;
		case 701:
			result = mContext.getString(R.string.yesterday);
			break;
		case 702:
			result = mContext.getString(R.string.yesterday);
			showTime = true;
			break;
		case 704:
			result = mContext.getString(R.string.yesterday);
			break;
		}

		// An empty result means no label case matched, so the chosen pattern formats the time.
		if ("".equals(result)) {
			result = formatter.format(new Date(showDate));
		} else {
			StringBuilder resultSb = new StringBuilder();
			Date showDateTemp = new Date(showDate);
			SimpleDateFormat formatterTemp = new SimpleDateFormat("HH:mm");
			formatterTemp.format(showDateTemp);
			resultSb.append(result).append(" ").append(formatterTemp.format(showDateTemp));
			// Label plus time is built for every label case but kept only when showTime is set;
			// e.g. 504 returns the bare tomorrow label.
			if (showTime) {
				result = resultSb.toString();
			}
		}
		return result;
	}

	public static String getAllDateDescription(long showDate, Context mContext) {
		return getShowDate(showDate, 4, mContext);
	}

	public static String getCurrentDate() {
		return dateToStr(Calendar.getInstance(), 1);
	}

	public static String getDateDescription(long showDate, Context mContext) {
		return getShowDate(showDate, 3, mContext);
	}

	/**
	 * Style 1 gives date forms without the time, except today, which shows HH:mm.
	 */
	public static String getDateOnly(long mDate, Context mContext) {
		return getShowDate(mDate, 1, mContext);
	}

	public static String getDateTime(long mDate, Context mContext) {
		return getShowDate(mDate, 2, mContext);
	}

	/**
	 * The trailing Z is matched as a literal, and the text is read in UTC, which the Z names.
	 * Returns 0 when parsing fails.
	 */
	public static long getLongFormatDate(String mExpiration) {
        long longDate = 0l;

        DateFormat utcDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        utcDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date();
        Logger.iForCommon("HW_FILE2 mExpiration = " + mExpiration);
        try {
            date = utcDateFormat.parse(mExpiration);
            longDate = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return longDate;
    }

	public static String getShowDate(long showDate, int fromType,
			Context mContext) {
		// The clock is read inside getDateType, so the same input gives different text as time
		// passes.
		int showType = getDateType(showDate, fromType);
		return formatDateByType(showDate, showType, mContext);
	}

	/**
	 * Compares whole 86,400,000 ms blocks since the epoch, each time shifted by the device time
	 * zone offset, that is local days. In UTC, 0 and 86,399,999 match, but 86,400,000 does not.
	 */
	public static boolean isSameDate(long firstValue, long secondValue) {
		if ((firstValue + TimeZone.getDefault().getOffset(firstValue)) / 86400000
				== (secondValue + TimeZone.getDefault().getOffset(secondValue)) / 86400000) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Codes 1 to 12 each pick a pattern; 1 and 10 are identical, and 2, 5 and 7 put year, month
	 * and day characters between the fields.
	 */
	public static String millisToStr(long displayDate, int formatType) {
		SimpleDateFormat formatter = null;
		switch (formatType) {
		case 1:
			formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			break;
		case 2:
			formatter = new SimpleDateFormat("yyyy年MM月dd日");
			break;
		case 3:
			formatter = new SimpleDateFormat("yyyy-MM-dd");
			break;
		case 4:
			formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			break;
		case 5:
			formatter = new SimpleDateFormat("MM月dd日 HH:mm");
			break;
		case 6:
			formatter = new SimpleDateFormat("HH:mm");
			break;
		case 7:
			formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			break;
		case 8:
			formatter = new SimpleDateFormat("yyyy-MM");
			break;
		case 9:
			formatter = new SimpleDateFormat("MM-dd HH:mm");
			break;
		case 10:
			formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			break;
		case 11:
			formatter = new SimpleDateFormat("yyyy-M-d HH:mm");
			break;
		case 12:
			formatter = new SimpleDateFormat("M-d HH:mm");
			break;
		}
		return formatter.format(new Date(displayDate));
	}

	public static Calendar strToCalender(String strDate, int formatType) {
		Date date = strToDate(strDate, formatType);
		Calendar calTemp = Calendar.getInstance();
		calTemp.setTime(date);
		return calTemp;
	}

	public static Date strToDate(String strDate, int formatType) {
		SimpleDateFormat formatter = null;

		// Only codes 1 and 2 exist here; they match millisToStr codes 1 and 7, so those strings
		// round-trip.
		switch (formatType) {
		case 1:
			formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			break;
		case 2:
			formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			break;

		}
		// The ParsePosition overload returns null instead of throwing ParseException on text that
		// does not match, and ignores any text after the pattern.
		ParsePosition pos = new ParsePosition(0);
		Date strtodate = formatter.parse(strDate, pos);
		return strtodate;
	}

}
