/*
 * Feeds WeekCalendarActivity.affairs into the day list, showing each affair's title and a time
 * string. Rows are recycled through an AffairViewHolder stored as the view's tag. An all-day
 * affair shows the default-time string; any other affair shows its time formatted against
 * selectedDate.
 */
package com.ixlerix.xinge.schedule.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlerix.xinge.R;

class WeekCalendarAffairAdapter extends BaseAdapter {
    final WeekCalendarActivity activity;

    WeekCalendarAffairAdapter(WeekCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view never calls getItem or getView on it.
        return activity.affairs != null && activity.affairs.size() > 0 ? activity.affairs.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        return activity.affairs.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The row id is just the position.
        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        AffairViewHolder holder = null;
        if (arg1 == null) {
            holder = new AffairViewHolder(this);
            View view = View.inflate(activity.getApplicationContext(), R.layout.layout_week_calendar_list_item,
                    null);
            holder.titleView = (TextView) view.findViewById(R.id.third_title);
            holder.timeView = (TextView) view.findViewById(R.id.second_middle_title);
            arg1 = view;
            arg1.setTag(holder);
        }
        // The holder is read from the tag for both new and recycled rows.
        holder = (AffairViewHolder) arg1.getTag();
        holder.titleView.setText(activity.affairs.get(arg0).getTitle());

        // With no selected date the time text is not set, so a recycled row keeps its earlier
        // time.
        if (activity.selectedDate != null) {
            String date = "";
            if (activity.affairs.get(arg0).isAllDay()) {
                date = activity.context.getString(R.string.schedule_default_time);
            } else {
                date = activity.affairs.get(arg0).formatDate(activity.selectedDate, activity.context);
            }
            holder.timeView.setText(date);
        }
        return arg1;
    }

}
