/*
 * Forwards each touch on its view to activity.gestureDetector and returns that result, so the
 * touch counts as handled only when the detector consumed it.
 */
package com.ixlerix.xinge.schedule.activity;

import android.view.MotionEvent;
import android.view.View;

class WeekCalendarTouchListener implements android.view.View.OnTouchListener {
    final WeekCalendarActivity activity;

    WeekCalendarTouchListener(WeekCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return activity.gestureDetector.onTouchEvent(event);
    }
}
