/*
 * Caches the title and time TextViews of one week-calendar list row so WeekCalendarAffairAdapter
 * can reuse rows.
 */
package com.ixlerix.xinge.schedule.activity;

import android.widget.TextView;

class AffairViewHolder {
    final WeekCalendarAffairAdapter adapter;
    TextView titleView;
    TextView timeView;

    AffairViewHolder(WeekCalendarAffairAdapter adapter) {
        this.adapter = adapter;
    }

}
