/*
 * Turns Chinese-formatted date text into the string that DateUtils.dateToStr gives for style 1.
 * One form reads the full date and time; the other reads only the date and takes the hour from the
 * start or end calendar in GlobalParamers, with the minute set to 0.
 */
package com.ixlerix.xinge.schedule.engine;

import com.cynovel.java.string.Common;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.common.utils.DateUtils;
import com.ixlerix.xinge.schedule.GlobalParamers;

import java.util.Calendar;

public class DateStyleEngine {


    /**
     * Expects "<year>年<month>月<day>日 <hour>:<minute>": the hour is the text between the first
     * space and the colon, and the minute is all text after the colon. Null or empty input returns
     * null; any other shape throws from substring or parseInt.
     */
    public static String getDate(String date) {
        if (Common.isNullOrEmpty(date)) {
            return null;
        } else {
            Calendar calendar = Calendar.getInstance();
            int year = Integer.parseInt(date.substring(0, date.indexOf("年")));
            int month = Integer.parseInt(date.substring(date.indexOf("年") + 1, date.indexOf("月")));
            int day = Integer.parseInt(date.substring(date.indexOf("月") + 1, date.indexOf("日")));
            int hour = Integer.parseInt(date.substring(date.indexOf(" ") + 1, date.indexOf(":")));
            int min = Integer.parseInt(date.substring(date.indexOf(":") + 1));
            // Calendar months start at 0, so month 3 becomes index 2. Seconds and milliseconds are
            // not set and keep the current time's values.
            calendar.set(year,month - 1 , day , hour , min);
            String time = DateUtils.dateToStr(calendar, 1);
            return time;
        }
    }

    /**
     * 为只有日期的值加上 时间
     */
    public static String getAllDate(String date, boolean isStart) {
        if (Common.isNullOrEmpty(date)) {
            return null;
        } else {
            Calendar calendar = Calendar.getInstance();
            Logger.iForSchedule("时间是" + date);
            int year = Integer.parseInt(date.substring(0, date.indexOf("年")));
            int month = Integer.parseInt(date.substring(date.indexOf("年") + 1, date.indexOf("月")));
            int day = Integer.parseInt(date.substring(date.indexOf("月") + 1, date.indexOf("日")));
            if (isStart) {
                calendar.set(year, month - 1, day, GlobalParamers.startCal.get(Calendar.HOUR_OF_DAY), 0);
            } else {
                calendar.set(year, month - 1, day, GlobalParamers.endCal.get(Calendar.HOUR_OF_DAY), 0);
            }
            Logger.iForSchedule("时间是" + calendar.get(Calendar.HOUR_OF_DAY));
            String time = DateUtils.dateToStr(calendar, 1);
            return time;
        }
    }
}
