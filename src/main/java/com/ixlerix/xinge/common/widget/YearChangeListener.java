/*
 * Rebuilds the day wheel's range when the month wheel changes, since DateTimePicker attaches this
 * listener there; the year comes from the year wheel's current item.
 */
package com.ixlerix.xinge.common.widget;

import com.ixlerix.xinge.schedule.wheelview.NumericWheelAdapter;
import com.ixlerix.xinge.schedule.wheelview.OnWheelChangedListener;
import com.ixlerix.xinge.schedule.wheelview.WheelView;

import java.util.List;

final class YearChangeListener implements OnWheelChangedListener {
    final List longMonthDays;
    final WheelView dayWv;
    final List shortMonthDays;
    final WheelView yearWv;

    YearChangeListener(List longMonthDays, WheelView dayWv, List shortMonthDays, WheelView yearWv) {
        this.longMonthDays = longMonthDays;
        this.dayWv = dayWv;
        this.shortMonthDays = shortMonthDays;
        this.yearWv = yearWv;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

        // 判断大小月及是否闰年,用来确定"日"的数据

        if (longMonthDays.contains(String.valueOf(newValue + 1))) {
            // newValue is the 0-based month index, so +1 matches the list strings, e.g. 0 gives
            // "1", a 31-day month.
            dayWv.setAdapter(new NumericWheelAdapter(1, 31));
        } else if (shortMonthDays.contains(String.valueOf(newValue + 1))) {
            dayWv.setAdapter(new NumericWheelAdapter(1, 30));
        } else {
            // && binds tighter than ||, which gives the Gregorian rule; e.g. index 110 is 2100,
            // divisible by 100 but not by 400, so it gets 28 days.
            if ((yearWv.getCurrentItem() + DateTimePicker.startYear) % 4 == 0
                    && (yearWv.getCurrentItem() + DateTimePicker.startYear) % 100 != 0
                    || (yearWv.getCurrentItem() + DateTimePicker.startYear) % 400 == 0) {
                dayWv.setAdapter(new NumericWheelAdapter(1, 29));
            } else {
                dayWv.setAdapter(new NumericWheelAdapter(1, 28));
            }
        }
    }
}
