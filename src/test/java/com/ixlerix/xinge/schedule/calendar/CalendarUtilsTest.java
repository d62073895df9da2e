package com.ixlerix.xinge.schedule.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The month grid rules that the month calendar (CalendarAdapter) lays its cells out by. */
public class CalendarUtilsTest {

    @Test
    public void februaryFollowsTheLeapYearRuleIncludingCenturies() {
        CalendarUtils utils = new CalendarUtils();
        assertTrue(utils.isLeapYear(2024));
        assertTrue(utils.isLeapYear(2000));
        assertFalse(utils.isLeapYear(1900));
        assertFalse(utils.isLeapYear(2026));
        assertEquals(29, utils.getDaysOfMonth(utils.isLeapYear(2024), 2));
        assertEquals(28, utils.getDaysOfMonth(utils.isLeapYear(1900), 2));
        assertEquals(30, utils.getDaysOfMonth(false, 11));
        assertEquals(31, utils.getDaysOfMonth(false, 12));
    }

    @Test
    public void firstWeekdayCountsFromSundayAsZero() {
        CalendarUtils utils = new CalendarUtils();
        assertEquals(2, utils.getWeekdayOfMonth(2026, 12)); // 1 December 2026 is a Tuesday
        assertEquals(0, utils.getWeekdayOfMonth(2026, 2)); // 1 February 2026 is a Sunday
    }
}
