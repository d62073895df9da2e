/*
 * Handles taps on the month calendar grid. Only cells inside the adapter's start–end range react.
 * A tapped cell stores its date on the activity and becomes the selected cell. If the cell shows
 * its schedule dot, the week view opens for that date; otherwise schedule creation opens.
 */
package com.ixlerix.xinge.schedule.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.util.PreviewLauncher;

class CalendarItemClickListener implements AdapterView.OnItemClickListener {
    final MonthCalendarActivity activity;

    CalendarItemClickListener(MonthCalendarActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        int startPositon = activity.adapter.getStartPositon();
        int endPosition = activity.adapter.getEndPosition();
        // The range is inclusive at both ends, and taps on any other cell do nothing.
        if (startPositon <= position && position <= endPosition) {
            activity.choseDateText = activity.adapter.getDateByClickItem(position);
            // getChildAt indexes the children currently shown, so it matches the adapter position
            // only while the grid's first visible cell is position 0.
            View scheduleDot = activity.gridView.getChildAt(position).findViewById(R.id.cur_date_dot);
            activity.adapter.setSeclection(position);
            activity.adapter.notifyDataSetChanged();
            // The dot decides the action: week view when the date already has schedules shown,
            // creation otherwise.
            if (scheduleDot.getVisibility() == View.VISIBLE) {
                Intent i = new Intent();
                i.setClass(activity, WeekCalendarActivity.class);
                i.putExtra("date", activity.choseDateText);
                PreviewLauncher.startPreviewActivity(activity.context, i);
            } else {
                activity.openScheduleCreate();
            }
        }
    }
}
