/*
 * Rebuilds the day wheel's range when the year wheel changes, since DateTimePicker attaches this
 * listener there; the month comes from the month wheel's current item.
 */
package com.ixlerix.xinge.common.widget;

import com.ixlerix.xinge.schedule.wheelview.NumericWheelAdapter;
import com.ixlerix.xinge.schedule.wheelview.OnWheelChangedListener;
import com.ixlerix.xinge.schedule.wheelview.WheelView;

import java.util.List;

final class MonthChangeListener implements OnWheelChangedListener {
    final List longMonths;
    final WheelView monthWv;
    final WheelView dayWv;
    final List shortMonths;

    MonthChangeListener(List longMonthDays, WheelView monthWv, WheelView dayWv, List shortMonthDays) {
        this.longMonths = longMonthDays;
        this.monthWv = monthWv;
        this.dayWv = dayWv;
        this.shortMonths = shortMonthDays;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // newValue is the year wheel index, so 10 gives 2000; only February depends on it.
        int tempYear = DateTimePicker.startYear + newValue;

        // The month index plus one gives the 1-based strings held in the lists, e.g. index 3 is
        // "4", a 30-day month.
        if (longMonths.contains(String
                .valueOf((monthWv.getCurrentItem() + 1)))) {
            dayWv.setAdapter(new NumericWheelAdapter(1, 31));
        } else {
            if (shortMonths.contains(String
                    .valueOf((monthWv.getCurrentItem() + 1)))) {
                dayWv.setAdapter(new NumericWheelAdapter(1, 30));
            } else // 是否是闰年
            {
                // Gregorian leap rule: 2000 and 2024 give 29 days, 2100 gives 28.
                if (((tempYear) % 4 == 0 && (tempYear) % 100 != 0)
                        || ((tempYear) % 400 == 0))
                    dayWv.setAdapter(new NumericWheelAdapter(1, 29));
                else
                    dayWv.setAdapter(new NumericWheelAdapter(1, 28));
            }
        }
    }
}
