/*
 * Turns the five wheel positions into a date and time when the confirm button is clicked, writes
 * them into the caller's calendar, then hands off to DateTimePicker.applyPickedDate.
 */
package com.ixlerix.xinge.common.widget;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixlerix.xinge.schedule.wheelview.WheelView;

import java.text.DecimalFormat;
import java.util.Calendar;

final class PickerConfirmListener implements View.OnClickListener {
    final WheelView yearWv;
    final WheelView monthWv;
    final WheelView dayWv;
    final WheelView hourWv;
    final int[] minutes;
    final WheelView minuteWv;
    final Calendar currentCalendar;
    final Dialog dialog;
    final TextView dateText;
    final TextView timeText;
    final int format;
    final boolean isEnd;

    PickerConfirmListener(WheelView yearWv, WheelView monthWv, WheelView dayWv, WheelView hourWv, int[] minutes, WheelView minuteWv, Calendar currentCalendar, Dialog dialog, TextView dateText, TextView timeText, int format, boolean isEnd) {
        this.yearWv = yearWv;
        this.monthWv = monthWv;
        this.dayWv = dayWv;
        this.hourWv = hourWv;
        this.minutes = minutes;
        this.minuteWv = minuteWv;
        this.currentCalendar = currentCalendar;
        this.dialog = dialog;
        this.dateText = dateText;
        this.timeText = timeText;
        this.format = format;
        this.isEnd = isEnd;
    }

    @Override
    public void onClick(View v) {
        // This local DecimalFormat pads to two digits and hides the int field format, which is why
        // this.format is passed below.
        final DecimalFormat format = new DecimalFormat("00");

        // The first two terms are both ints, so they add before the string concatenation begins;
        // index 34 logs 2024, giving e.g. 2024-03-05 09:30.
        Log.i("picktime", yearWv.getCurrentItem()
                + DateTimePicker.startYear + "-"
                + format.format((monthWv.getCurrentItem() + 1)) + "-"
                + format.format((dayWv.getCurrentItem() + 1)) + " "
                + format.format(hourWv.getCurrentItem()) + ":"
                + format.format(minutes[minuteWv.getCurrentItem()]));

        // The month index already is Calendar's 0-based month while the day needs +1; e.g. indices
        // 34, 2, 4, 9 and 2 give 5 March 2024 at 09:30. Seconds and milliseconds are not set and
        // keep the calendar's previous values.
        currentCalendar.set(yearWv.getCurrentItem()
                + DateTimePicker.startYear, monthWv.getCurrentItem(),
                dayWv.getCurrentItem() + 1, hourWv.getCurrentItem(),
                minutes[minuteWv.getCurrentItem()]);
        DateTimePicker.applyPickedDate(currentCalendar, dialog,
                dateText, timeText, this.format, isEnd);
    }
}
