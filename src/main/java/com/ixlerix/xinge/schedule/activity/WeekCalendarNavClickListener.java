/*
 * On click, calls WeekCalendarActivity.shiftToPreviousWeek with 0 as the second argument.
 */
package com.ixlerix.xinge.schedule.activity;

import android.view.View;
import android.view.View.OnClickListener;

class WeekCalendarNavClickListener implements OnClickListener {
    final WeekCalendarActivity activity;

    WeekCalendarNavClickListener(WeekCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WeekCalendarActivity.shiftToPreviousWeek(activity, 0);
    }

}
