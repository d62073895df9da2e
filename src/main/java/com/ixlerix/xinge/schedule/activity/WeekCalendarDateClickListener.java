/*
 * Stores the tapped grid position as selectedIndex and shows that day through
 * WeekCalendarActivity.showDateAt; WeekDayAdapter reads selectedIndex to highlight the cell.
 */
package com.ixlerix.xinge.schedule.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class WeekCalendarDateClickListener implements OnItemClickListener {
    final WeekCalendarActivity activity;

    WeekCalendarDateClickListener(WeekCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int selectedPosition, long arg3) {
        activity.selectedIndex = selectedPosition;
        WeekCalendarActivity.showDateAt(activity, activity.selectedIndex);
    }
}
