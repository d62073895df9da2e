package com.ixlerix.xinge.schedule.calendar;

import android.icu.util.ChineseCalendar;

import java.util.GregorianCalendar;

/**
 * Gives the Chinese lunar date of a Gregorian day, through ICU's ChineseCalendar.
 */
public class LunarHelper {

    private static final String[] MONTH_NAMES = { "正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月" };
    private static final String[] DAY_TENS = { "初", "十", "廿", "三" };
    private static final String[] DAY_UNITS = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

    /**
     * month is 1-based and may run one past either end of the year (0 or 13). The first day of a
     * lunar month is shown as the month's name; with withMonth the month is always put in front.
     */
    public String getLunarDate(int year, int month, int day, boolean withMonth) {
        GregorianCalendar solar = new GregorianCalendar(year, month - 1, day);
        ChineseCalendar lunar = new ChineseCalendar(solar.getTime());
        int lunarMonth = lunar.get(ChineseCalendar.MONTH);
        int lunarDay = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        String monthName = (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "") + MONTH_NAMES[lunarMonth];
        if (withMonth) {
            return monthName + dayName(lunarDay);
        }
        return lunarDay == 1 ? monthName : dayName(lunarDay);
    }

    private static String dayName(int day) {
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        return DAY_TENS[day / 10] + DAY_UNITS[(day - 1) % 10];
    }
}
