/*
 * Formats and parses date strings and millisecond times for display, including relative labels
 * such as today, tomorrow and yesterday taken from string resources. getShowDate asks
 * getDateFormatType for a category constant in the hundreds plus the request type in the units,
 * then formatDateByType turns that sum into a pattern or label. The getDateOnly, getDateTime,
 * getDateDescription and getAllDateDescription wrappers each pass one fixed type. String input
 * goes through strToDate by numbered style, and millisToStr picks among numbered output patterns.
 */
package com.ixlerix.xinge.affair.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.ixlerix.xinge.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class DateUtils {

    /**
     * Per-thread formatters, because a SimpleDateFormat instance must not be shared between
     * threads. This one gives the day with unpadded month and day; getDate compares its strings to
     * test for the same day.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-M-d");
        }
    };

    /**
     * Unpadded hour and minutes, such as 9:05, shown by getDate when the time is today.
     */
    private static final ThreadLocal<SimpleDateFormat> timeFormater = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("H:mm");
        }
    };

    /**
     * Request types, added as the units digit of a category code. TYPE_ALL_DATE_SCHDULE is private
     * and reachable only through getAllDateDescription.
     */
    public static final int TYPE_DATE_ONLY = 1;
    public static final int TYPE_DATE_AND_TIME = 2;
    public static final int TYPE_DATE_SCHDULE = 3;
    private static final int TYPE_ALL_DATE_SCHDULE = 4;

    /**
     * Categories are multiples of 100 so that category plus type is a unique code; for example
     * DATE_TOMORROW 500 plus TYPE_DATE_SCHDULE 3 gives 503.
     */
    private static final int DATE_SAME_DAY = 100;
    private static final int DATE_SAME_YEAR = 200;
    private static final int DATE_SAME_WEEK = 300;
    private static final int DATE_DEFERENT_YEAR = 400;
    private static final int DATE_TOMORROW = 500;
    private static final int DATE_AFTER_TOMORROW = 600;
    private static final int DATE_YESTERDAY = 700;

    /**
     * Parses sdate with style 1 (yyyy-MM-dd HH:mm). It returns H:mm when the date is today, M-d
     * when it is in the current year, and yyyy-M-d otherwise. Unparseable input yields null.
     */
    public static String getDate(String sdate) {
        if (sdate == null) {
            return null;
        }
        String rtList = null;
        Date time = strToDate(sdate, 1);
        Calendar c1 = Calendar.getInstance();
        Date today = new Date();
        Calendar c2 = Calendar.getInstance();

        if (time != null) {
            c1.setTime(time);
            String nowDate = dateFormater2.get().format(today);
            String timeDate = dateFormater2.get().format(time);
            if (nowDate.equals(timeDate)) {
                rtList = timeFormater.get().format(time);
            } else {
                if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)) {
                    // Drops the first five characters, the four-digit year and its dash, leaving
                    // M-d.
                    rtList = timeDate.substring(5);
                } else {
                    rtList = timeDate;
                }
            }
        }
        return rtList;
    }

    /**
     * True only when aftDate is strictly later than befDate. Both are parsed with style 1, and a
     * null befDate compares against the current time.
     */
    public static boolean compareDate(String befDate, String aftDate) {
        Calendar before = Calendar.getInstance();
        if (befDate != null) {
            before = DateUtils.strToCalender(befDate, 1);
        }
        Calendar after = DateUtils.strToCalender(aftDate, 1);
        return after.after(before);
    }

    /**
     * Each time is shifted by the device time zone offset, then integer division by the
     * milliseconds in a day (86400000) compares local calendar days.
     */
    public static boolean isSameDate(long date1, long date2) {
        long days1 = (date1 + TimeZone.getDefault().getOffset(date1)) / 86400000L;
        long days2 = (date2 + TimeZone.getDefault().getOffset(date2)) / 86400000L;
        return days1 == days2;
    }

    public static String getCurrentDate() {
        Calendar current = Calendar.getInstance();
        // Style 1 is the same pattern strToDate style 1 parses, so the result can be parsed back.
        return DateUtils.dateToStr(current, 1);
    }

    /**
     * Builds a new formatter on each call for the numbered style; styles 1 and 10 share a pattern.
     * Any style outside 1 to 12 leaves format null, so the format call throws
     * NullPointerException.
     */
    public static String millisToStr(long millis, int style) {
        SimpleDateFormat format = null;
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
        return format.format(d1);
    }

    public static String dateToStr(Calendar c, int style) {
        return DateUtils.millisToStr(c.getTimeInMillis(), style);
    }

    /**
     * Parsing with a ParsePosition returns null on failure instead of throwing, and ignores any
     * text after the matched pattern. Only styles 1 and 2 set a pattern.
     */
    public static Date strToDate(String strDate, int style) {
        SimpleDateFormat formatter = null;
        switch (style) {
        case 1:
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            break;
        case 2:
            formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            break;

        }

        ParsePosition pos = new ParsePosition(0);
        Date strtodate = formatter.parse(strDate, pos);
        return strtodate;
    }

    public static Calendar strToCalender(String strDate, int style) {

        // The Calendar uses the default time zone and locale, like the parse.
        Date date = strToDate(strDate, style);
        Calendar sCal = Calendar.getInstance();
        sCal.setTime(date);
        return sCal;
    }

    /**
     * 根据开始时间和结束时间 以及当前时间,格式化日程日期
     */
    public static String formatDate(String starttime, String endtime,
            Calendar now, Context context) {
        // Days are compared by DAY_OF_YEAR alone; the year of now is never checked against the
        // event's years.
        String time;
        Calendar sCal = strToCalender(starttime, 1);
        Calendar eCal = strToCalender(endtime, 1);
        int sYear = sCal.get(Calendar.YEAR);
        int eYear = eCal.get(Calendar.YEAR);
        int sDay = sCal.get(Calendar.DAY_OF_YEAR);
        int eDay = eCal.get(Calendar.DAY_OF_YEAR);
        int nowDay = now.get(Calendar.DAY_OF_YEAR);

        if (sYear == eYear) { // 判断原则按照天数来
            StringBuffer sb = new StringBuffer();
            // An event that starts and ends on the same day shows its range, such as 09:00-10:30.
            if (sDay == eDay) {
                sb.append(DateUtils.dateToStr(sCal, 6));
                sb.append("-");
                sb.append(DateUtils.dateToStr(eCal, 6));
                time = sb.toString();
            } else {
                // On the last day of a multi-day event, show the end label and the end time.
                if (nowDay == eDay && nowDay != sDay) { // 最后一天
                    sb.append(context.getString(R.string.a_weekday_end));
                    sb.append(DateUtils.dateToStr(eCal, 6));
                    time = sb.toString();
                } else if (nowDay == sDay && nowDay != eDay) { // 第一天
                    // On the first day, the start label is followed by eCal's HH:mm.
                    sb.append(context.getString(R.string.a_weekday_start));
                    sb.append(DateUtils.dateToStr(eCal, 6));
                    time = sb.toString();
                } else {
                    // Any day strictly inside the span, or outside it, gets the all-day label.
                    time = context.getString(R.string.a_weekday_allday);
                }
            }
        } else {
            // For an event spanning years, a time range shows only when now's day of year equals
            // the end's day of year; otherwise the all-day label is used.
            if (nowDay == eDay) {
                StringBuffer sb = new StringBuffer();
                sb.append(DateUtils.dateToStr(sCal, 6));
                sb.append("-");
                sb.append(DateUtils.dateToStr(eCal, 6));
                time = sb.toString();
            } else {
                time = context.getString(R.string.a_weekday_allday);
            }
        }
        return time;
    }

    public static String getDateOnly(long milliseconds, Context context) {
        return getShowDate(milliseconds, TYPE_DATE_ONLY, context);
    }

    public static String getAllDateDescription(long milliseconds,
            Context context) {
        return getShowDate(milliseconds, TYPE_ALL_DATE_SCHDULE, context);
    }

    public static String getDateDescription(long milliseconds, Context context) {
        return getShowDate(milliseconds, TYPE_DATE_SCHDULE, context);
    }

    public static String getDateTime(long milliseconds, Context context) {
        return getShowDate(milliseconds, TYPE_DATE_AND_TIME, context);
    }

    /**
     * type should be one of the TYPE constants. Any other value yields a code that
     * formatDateByType has no case for, and the output falls back to yyyy-M-d.
     */
    public static String getShowDate(long milliseconds, int type,
            Context context) {
        int dateFormatType = getDateFormatType(milliseconds, type);
        return formatDateByType(milliseconds, dateFormatType, context);
    }

    /**
     * Returns the category plus type. For example, a schedule time one day ahead in the same year
     * gives 500 + 3 = 503, and a date-only time earlier in the same week gives 300 + 1 = 301.
     */
    private static int getDateFormatType(long milliseconds, int type) {

        Calendar today = Calendar.getInstance();
        long currentTime = today.getTimeInMillis();
        // Clearing and then setting the time again makes the calendar recompute its fields with
        // Monday as the first day of the week. WEEK_OF_YEAR depends on that setting.
        today.clear();
        today.setFirstDayOfWeek(Calendar.MONDAY);
        today.setTimeInMillis(currentTime);

        int currentYear = today.get(Calendar.YEAR);
        int currentMonth = today.get(Calendar.MONTH);
        int currentDay = today.get(Calendar.DAY_OF_YEAR);
        int currentWeek = today.get(Calendar.WEEK_OF_YEAR);

        Calendar time = Calendar.getInstance();

        // Sets the same Monday week start before reading fields, so the two week numbers are
        // comparable.
        time.setFirstDayOfWeek(Calendar.MONDAY);
        time.setTimeInMillis(milliseconds);

        int timeYear = time.get(Calendar.YEAR);
        int timeMonth = time.get(Calendar.MONTH);
        int timeDay = time.get(Calendar.DAY_OF_YEAR);
        int timeWeek = time.get(Calendar.WEEK_OF_YEAR);

        int formatType;

        // Schedule types look forward (today, tomorrow, the day after). The other types look back
        // (this week, yesterday).
        if (type == TYPE_DATE_SCHDULE || type == TYPE_ALL_DATE_SCHDULE) {
            if (currentYear == timeYear) {
                formatType = DATE_SAME_YEAR;

                if (currentYear == timeYear && currentMonth == timeMonth
                        && currentDay == timeDay) {
                    formatType = DATE_SAME_DAY;
                } else if (timeDay - currentDay == 1) {
                    formatType = DATE_TOMORROW;
                } else if ((timeDay - currentDay) == 2) {
                    formatType = DATE_AFTER_TOMORROW;
                }
            } else {
                formatType = DATE_DEFERENT_YEAR;

                // Across a year boundary, day 1 or 2 of the next year seen from the last day of
                // the year counts as tomorrow or the day after.
                int lastDay = today.getActualMaximum(Calendar.DAY_OF_YEAR);
                if (timeYear == currentYear + 1 && timeDay == 1
                        && currentDay == lastDay) {
                    formatType = DATE_TOMORROW;
                } else if (timeYear == currentYear + 1 && (timeDay == 2)
                        && currentDay == lastDay) {
                    formatType = DATE_AFTER_TOMORROW;
                }
            }
            // The request type becomes the units digit; for example, a later-year date with type 4
            // gives 400 + 4 = 404.
            formatType += type;
        } else {
            if (currentYear == timeYear) {
                formatType = DATE_SAME_YEAR;
                // Requires both the same week number and fewer than 7 days apart. Weeks start on
                // Monday, so a Sunday and the following Monday fall in different weeks.
                if (currentWeek == timeWeek && Math.abs(currentDay - timeDay) < 7) {
                    formatType = DATE_SAME_WEEK;
                    if (currentYear == timeYear && currentMonth == timeMonth
                            && currentDay == timeDay) {
                        formatType = DATE_SAME_DAY;
                    } else if ((currentDay - timeDay) == 1) {
                        formatType = DATE_YESTERDAY;
                    }
                } else if ((currentDay - timeDay) == 1) {
                    formatType = DATE_YESTERDAY;
                }
            } else {
                formatType = DATE_DEFERENT_YEAR;
                // The first day of a year treats the last day of the previous year as yesterday.
                if (currentDay == 1 && timeYear == currentYear - 1
                        && timeDay == time.getActualMaximum(Calendar.DAY_OF_YEAR)) {
                    formatType = DATE_YESTERDAY;
                }
            }
            formatType += type;
        }

        return formatType;

    }

    /**
     * Maps a code from getDateFormatType to text. Label cases set schDay from resources, pattern
     * cases replace the formatter, and any unmatched code keeps the yyyy-M-d default.
     */
    public static String formatDateByType(long millis,
            int style,
            Context context) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M-d");
        String schDay = "";
        boolean isShowTime = false;
        switch (style) {
        // Today: the time only, for date-only (101) and date-and-time (102) requests.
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
            isShowTime = false;
            break;
        case 201:
        case 204:
            formatter = new SimpleDateFormat("M-d");
            break;
        case 202:
        case 203:
            formatter = new SimpleDateFormat("M-d HH:mm");
            break;
        // Earlier this week but not today or yesterday: the weekday name, plus the time for 302.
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
            isShowTime = false;
            break;
        case 603:
            schDay = context.getString(R.string.a_afftertomorrow);
            isShowTime = true;
            break;
        case 604:
            schDay = context.getString(R.string.a_afftertomorrow);
            isShowTime = false;
            break;
        case 701:
            schDay = context.getString(R.string.a_yestoday);
            isShowTime = false;
            break;
        case 702:
            schDay = context.getString(R.string.a_yestoday);
            isShowTime = true;
            break;
        case 704:
            schDay = context.getString(R.string.a_yestoday);
            isShowTime = false;
            break;
        }
        // An empty schDay means no label case matched, so the chosen pattern formats the time.
        if (("").equals(schDay)) {
            Date d1 = new Date(millis);
            schDay = formatter.format(d1);
        } else {
            // The label plus a space and HH:mm is kept only when isShowTime is set. Otherwise the
            // bare label is returned; for example, 504 gives just the tomorrow text.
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
