/*
 * Turns Date objects and millisecond timestamps into display text: relative labels such as
 * "minutes ago" or "yesterday", section headers, fixed-pattern date strings, call durations and a
 * per-minute cost figure. Relative labels come from the gap between the current clock and the
 * given date. Localized templates are read from string resources and filled with String.format.
 * The small calendar helpers isThisYear, getYear and isToday back formatLastReceived3 and
 * getHeaderTextFromDate2. Every method is static and holds no state, and each call builds its own
 * formatter, so no formatter instance is shared between calls or threads.
 */
package com.ixlerix.xinge.utils;

import android.content.Context;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    // 返回两个日期相差的毫秒数
    public static long comparedate(Date date1, Date date2) {
        // A positive result means date1 is later than date2. Both arguments must be non-null.
        return date1.getTime() - date2.getTime();
    }

    /**
     * Only the yyyy-MM-dd form is accepted. Any exception thrown while parsing is swallowed and
     * null is returned, so callers must check the result for null.
     */
    public static Date parseDate(String sDate) {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date retDate = null;
        try {
            retDate = formatter.parse(sDate);
        } catch (Exception e) {

        }
        return retDate;
    }

    /**
     * Chooses a resource template by age: under one day gives the today template with a short
     * time, between one and two days gives the yesterday template with a short time, and anything
     * else gives the generic template with a short date. A null date yields an empty string. A
     * future date gives a negative gap and takes the today branch.
     */
    public static String formatLastSeen(Date date, Context context) {
        String s = "";
        if (date != null) {
            long now = new Date().getTime();
            if (now - date.getTime() < (24 * 3600 * 1000)) {
                String base = context.getApplicationContext().getResources()
                        .getString(R.string.last_seen_today);
                s = String.format(
                        base,
                        DateFormat.getTimeInstance(DateFormat.SHORT,
                                Locale.getDefault()).format(date));

            } else if (now - date.getTime() > (24 * 3600 * 1000)
                    && now - date.getTime() < (2 * 24 * 3600 * 1000)) {
                String base = context.getApplicationContext().getResources()
                        .getString(R.string.last_seen_yesterday);
                s = String.format(
                        base,
                        DateFormat.getTimeInstance(DateFormat.SHORT,
                                Locale.getDefault()).format(date));

            } else {
                String base = context.getApplicationContext().getResources()
                        .getString(R.string.last_seen);
                s = String.format(
                        base,
                        DateFormat.getDateInstance(DateFormat.SHORT,
                                Locale.getDefault()).format(date));
            }
        }

        return s;
    }

    /**
     * Sorts the gap into minute, hour, day or week buckets, or falls back to a plain date. Each
     * count is truncated by integer division and passed to the template as a string. For example,
     * a 150-minute gap (9,000,000 ms) misses the hour test, passes the day test, and gives
     * 9,000,000 / 3,600,000 = 2 hours. The date must be non-null, because there is no null check
     * here.
     */
    public static String formatLastReceived(Date date, Context context) {
        long now = new Date().getTime();
        String l;

        /**
         * 小于 60 分钟返回几分钟前
         */
        if ((now - date.getTime()) < (3600 * 1000)) {
            String base = context.getApplicationContext().getResources()
                    .getString(R.string.chatslist_lastreceived_minutes);
            // Any gap shorter than one minute shows as 0 minutes.
            int diff = (int) ((now - date.getTime()) / (60 * 1000));
            l = String.format(base, String.valueOf(diff));

            /**
             * 小于24小时 返回几小时前
             */
        } else if ((now - date.getTime()) < 24 * (3600 * 1000)) {
            String base = context.getApplicationContext().getResources()
                    .getString(R.string.chatslist_lastreceived_hours);
            int diff = (int) ((now - date.getTime()) / (3600 * 1000));
            l = String.format(base, String.valueOf(diff));

            /**
             * 返回几天前
             */
        } else if ((now - date.getTime()) < 7 * 24 * (3600 * 1000)) {

            String base = context.getApplicationContext().getResources()
                    .getString(R.string.chatslist_lastreceived_days);
            int diff = (int) ((now - date.getTime()) / (24 * 3600 * 1000));
            l = String.format(base, String.valueOf(diff));

            /**
             * 返回几周前
             */
        } else if ((now - date.getTime()) < 964130816L) {
            String base = context.getApplicationContext().getResources()
                    .getString(R.string.chatslist_lastreceived_weeks);
            // Truncated like the other buckets: an 8-day gap (691,200,000 ms) passes this test and
            // gives 1 week.
            int diff = (int) ((now - date.getTime()) / (7 * 24 * 3600 * 1000));
            l = String.format(base, String.valueOf(diff));

            /**
             * 其他
             */
        } else {
            String base = context.getApplicationContext().getResources()
                    .getString(R.string.chatslist_lastreceived_date);
            l = String.format(
                    base,
                    DateFormat.getDateInstance(DateFormat.SHORT,
                            Locale.getDefault()).format(date));
        }
        return l;
    }

    /**
     * Shows the time of day for gaps under 24 hours and the resource "yesterday" word for gaps
     * under 48 hours. Anything older is formatted as a date. The date must be non-null.
     */
    public static String formatLastReceived2(Date date, Context context) {
        String l;
        DateFormat df = android.text.format.DateFormat.getDateFormat(context);
        long now = new Date().getTime();

        /**
         * 小于 24 小时 返回时间
         */
        if ((now - date.getTime()) < (24 * 3600 * 1000)) {
            l = DateFormat.getTimeInstance(DateFormat.SHORT,
                    Locale.getDefault()).format(date);

            /**
             * 1到2天是昨天
             */
        } else if ((now - date.getTime()) < (2 * 24 * 3600 * 1000)) {
            l = context.getApplicationContext().getResources()
                    .getString(R.string.yesterday);
            /**
             * 其他
             */
        } else {
            l = DateFormat.getDateInstance(DateFormat.SHORT,
                    Locale.getDefault()).format(date);
            // The returned text uses df, the user's system date-format setting obtained from the
            // context at the top.
            l = df.format(date);
        }

        return l;

    }

    /**
     * The today check sits inside the this-year branch, so isToday's day-of-year comparison only
     * runs for dates in the current year. Patterns are H:mm for today, M-d for other days this
     * year and yy-M-d otherwise.
     */
    public static String formatLastReceived3(Date curDate, Context context) {
        String headertext = "";
        if (isThisYear(curDate)) {
            if (isToday(curDate)) {
                SimpleDateFormat dateformat = new SimpleDateFormat("H:mm");

                headertext = dateformat.format(curDate);
            } else {
                SimpleDateFormat dateformat = new SimpleDateFormat("M-d");

                headertext = dateformat.format(curDate);
            }
        } else {
            SimpleDateFormat dateformat = new SimpleDateFormat("yy-M-d");
            headertext = dateformat.format(curDate);
        }
        return headertext;
    }

    /**
     * Only the day-of-year fields of now and the date are compared, in the default time zone. The
     * year is not considered, which is why the callers here test isThisYear first.
     */
    public static boolean isToday(Date date) {
        Calendar today = Calendar.getInstance();
        int dayOfToday = today.get(Calendar.DAY_OF_YEAR);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int day = cal.get(Calendar.DAY_OF_YEAR);
        return (dayOfToday - day) == 0;
    }

    /**
     * Compares calendar years in the default time zone via getYear.
     */
    public static boolean isThisYear(Date date) {
        int yearNow = getYear(new Date());
        int yearMessage = getYear(date);
        int result = yearNow - yearMessage;
        return result == 0;
    }

    public static int getYear(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        return year;
    }

    public static int getDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        return day;
    }

    /**
     * Compares now and curdate as yyyy-MM-dd strings in the local zone. On the same day it returns
     * the time of day when isRecentView is true and the "today" word otherwise. If curdate is the
     * calendar day before now, it returns "yesterday". Any other day is formatted with the system
     * date format.
     */
    public static String getHeaderTextFromDate(Context context, long predate,
                                               long curdate, boolean isRecentView) {
        String headertext = null;
        try {

            Date ndate = new Date(System.currentTimeMillis());
            Date cDate = new Date(curdate);

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");// 定义格式，不显示毫秒
            String nStrData = formatter.format(ndate);
            String cStrData = formatter.format(cDate);

            // 同一天
            if (nStrData.equals(cStrData)) {

                if (isRecentView) {
                    headertext = android.text.format.DateFormat.getTimeFormat(
                            context).format(cDate).toString();
                } else {
                    headertext = context.getApplicationContext().getResources()
                            .getString(R.string.today);
                }

            } // end if
            else {
                // Each array holds year, month and day. The format zero-pads month and day, so
                // string equality compares exact values.
                String[] nDataArry = nStrData.split("-");
                String[] cDataArry = cStrData.split("-");

                // 日期在同一年同一月并且相差一天也可以
                if (nDataArry[0].equals(cDataArry[0])
                        && nDataArry[1].equals(cDataArry[1])
                        && (Integer.parseInt(nDataArry[2]) - Integer
                        .parseInt(cDataArry[2])) == 1) {
                    // Reached when year and month match and the day number is exactly one less.
                    headertext = context.getApplicationContext().getResources()
                            .getString(R.string.yesterday);
                } else if (nDataArry[0].equals(cDataArry[0])
                        && (Integer.parseInt(nDataArry[1]) - Integer
                        .parseInt(cDataArry[1])) == 1) {
                    // For a date in the previous month, the previous month's length is added to
                    // today's day number so the two days can be subtracted. For example, if now is
                    // day 1 of month 3 in a leap year and curdate is day 29 of month 2, then
                    // nMonth becomes 2, nDay becomes 1 + 29 = 30, and 30 - 29 = 1 gives
                    // "yesterday".
                    int nMonth = Integer.parseInt(nDataArry[1]);
                    int nDay = Integer.parseInt(nDataArry[2]);
                    int cDay = Integer.parseInt(cDataArry[2]);
                    nMonth--;
                    if (nMonth == 1 || nMonth == 3 || nMonth == 5
                            || nMonth == 7 || nMonth == 8 || nMonth == 10
                            || nMonth == 12) {
                        nDay = nDay + 31;
                    } else if (nMonth == 4 || nMonth == 6 || nMonth == 9
                            || nMonth == 11) {
                        nDay = nDay + 30;
                    } else if (nMonth == 2) {
                        int nYear = Integer.parseInt(nDataArry[0]);
                        // Gregorian leap rule: a year divisible by 4 but not by 100 is a leap
                        // year, and so is one divisible by 400.
                        if ((nYear % 4 == 0 && nYear % 100 != 0)
                                || nYear % 400 == 0) {
                            nDay = nDay + 29;
                        } else {
                            nDay = nDay + 28;
                        }
                    }
                    if ((nDay - cDay) == 1) {
                        headertext = context.getApplicationContext()
                                .getResources().getString(R.string.yesterday);
                    } else {
                        headertext = android.text.format.DateFormat
                                .getDateFormat(context).format(cDate)
                                .toString();
                    }
                } // end else if
                else {
                    // Across a year boundary, only the pair of now on January 1 and curdate on
                    // December 31 of the prior year counts as yesterday. Both are checked by
                    // rebuilding those strings from the parsed years.
                    int nYear = Integer.parseInt(nDataArry[0]);
                    int cYear = Integer.parseInt(cDataArry[0]);
                    if (((nYear - cYear) == 1)
                            && ((new StringBuilder(nYear + "")).append(
                            "-01-01").toString().equals(nStrData))
                            && ((new StringBuilder(cYear + "")).append(
                            "-12-31").toString().equals(cStrData))) {
                        headertext = context.getApplicationContext()
                                .getResources().getString(R.string.yesterday);
                    } else {
                        headertext = android.text.format.DateFormat
                                .getDateFormat(context).format(cDate)
                                .toString();
                    } // end else
                }
            } // end else
        } // end try
        catch (Exception e) {
            // After logging, the method returns null, because headertext was never assigned.
            Logger.e(e.getLocalizedMessage());
        }
        return headertext;

    }

    /**
     * Same branching as formatLastReceived3, but non-today dates get the time appended: M-d H:mm
     * this year and yy-M-d  H:mm (two spaces) otherwise.
     */
    public static String getHeaderTextFromDate2(Context context, long predate,
                                                long curdate, boolean isRecentView) {
        String headertext = "";
        Date curDate = new Date(curdate);

        if (isThisYear(curDate)) {
            if (isToday(curDate)) {
                SimpleDateFormat dateformat = new SimpleDateFormat("H:mm");

                headertext = dateformat.format(curDate);
            } else {
                SimpleDateFormat dateformat = new SimpleDateFormat("M-d H:mm");

                headertext = dateformat.format(curDate);
            }
        } else {
            SimpleDateFormat dateformat = new SimpleDateFormat("yy-M-d  H:mm");
            headertext = dateformat.format(curDate);
        }
        return headertext;
    }

    /**
     * Today's local date as yyyy-MM-dd.
     */
    public static String getNowString() {
        Date now = new Date();// 取时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String retDate = "";
        try {
            retDate = formatter.format(now);
        } catch (Exception e) {

        }
        return retDate;
    }

    public static String getNowStringTwo() {
        Date now = new Date();// 取时间
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd hh:mm:ss:SS");
        String retDate = "";
        try {
            retDate = formatter.format(now);
        } catch (Exception e) {

        }
        return retDate;
    }

    /**
     * T and Z are quoted literal text, not zone fields. The date and time fields come from the
     * formatter's default time zone.
     */
    public static String getDateStringExtime(long time) {
        Date now = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        String retDate = "";
        try {
            retDate = formatter.format(now);
        } catch (Exception e) {

        }
        return retDate;
    }

    /**
     * 根据参数date和context返回按系统日期格式和时间格式拼接的字符串
     *
     * @param context
     * @param date    java.util.Date 实例
     * @return "日期 时间" 格式的字符串
     */
    public static String formatDateString(Context context, Date date) {
        // Joins the user's system date format and time format (which follows the 12- or 24-hour
        // setting) with a single space.
        DateFormat dateFormat = android.text.format.DateFormat
                .getDateFormat(context);
        DateFormat timeFormat = android.text.format.DateFormat
                .getTimeFormat(context);

        String dateTimeString = dateFormat.format(date) + " "
                + timeFormat.format(date);
        return dateTimeString;
    }

    /**
     * 根据参数time和context返回按系统日期格式和时间格式拼接的字符串
     *
     * @param context
     * @param time    单位，毫秒数
     * @return "日期 时间" 格式的字符串
     */
    public static String formatDateString(Context context, long time) {
        // Same output as the Date overload, built from epoch milliseconds.
        DateFormat dateFormat = android.text.format.DateFormat
                .getDateFormat(context);

        DateFormat timeFormat = android.text.format.DateFormat
                .getTimeFormat(context);

        Date date = new Date(time);

        String dateTimeString = dateFormat.format(date) + " "
                + timeFormat.format(date);
        return dateTimeString;
    }

    /**
     * Rounds time up to whole blocks of 60, at 0.4 per block, with at least one block. For
     * example, 61 gives 2 blocks = 0.8 ("0.80"), 120 gives 0.8, and any value up to 60 (zero and
     * negatives included) gives 0.4 ("0.40").
     */
    public static String getSaveMoney(long time) {
        double result;
        if (time > 60) {
            if (time % 60 > 0) {
                result = (time / 60 + 1) * 0.4;
            } else {
                result = (time / 60) * 0.4;
            }
        } else {
            result = 0.4;
        }
        com.ixlerix.connect.base.util.Logger.d("HW_MONEY = " + result);
        DecimalFormat df;
        // "0.00" keeps the leading zero below 1 (0.4 becomes "0.40"). "#.00" is used from 1 upward
        // (1.2 becomes "1.20").
        if (result < 1) {
            df = new DecimalFormat("0.00");
        } else {
            df = new DecimalFormat("#.00");
        }
        return df.format(result);
    }

    /**
     * 格式化 语音聊天时间
     */
    public static String formatVoipDate(long time) {

        // Treats time as seconds and builds mm:ss, with an hh: prefix only when at least one hour
        // is present. Each field is padded to two digits. For example, 3725 becomes hour 1,
        // remainder 125, minute 2, second 5, giving "01:02:05", while 75 gives "01:15".
        StringBuffer sb = new StringBuffer();
        if (time > 0) {
            int hour = 0;
            int minite = 0;
            int second = 0;

            if (time >= 3600) {
                hour = (int) (time / 3600);
                long temp1 = time % 3600;
                if (temp1 >= 60) {
                    minite = (int) (temp1 / 60);
                    second = (int) (temp1 % 60);
                } else if (temp1 > 0) {
                    second = (int) temp1;
                }
            } else if (time >= 60) {
                minite = (int) (time / 60);
                second = (int) (time % 60);
            } else {
                second = (int) time;
            }


            if (hour > 0) {
                if (hour < 10) {
                    sb.append("0").append(hour).append(":");
                } else {
                    sb.append(hour).append(":");
                }
            }

            if (minite > 0) {
                if (minite < 10) {
                    sb.append("0").append(minite).append(":");
                } else {
                    sb.append(minite).append(":");
                }
            } else {
                sb.append("00:");
            }

            if (second > 0) {
                if (second < 10) {
                    sb.append("0").append(second);
                } else {
                    sb.append(second);
                }
            } else {
                sb.append("00");
            }
        } else {
            // Zero or negative durations get a fixed "not connected" label instead of a time.
            sb.append("未接通");
        }
        return sb.toString();
    }
}
