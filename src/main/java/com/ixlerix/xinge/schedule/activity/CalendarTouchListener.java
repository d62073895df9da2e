/*
 * Passes every touch on the attached view to the month activity's gesture detector, and reports
 * the touch as consumed exactly when the detector does.
 */
package com.ixlerix.xinge.schedule.activity;

import android.view.MotionEvent;
import android.view.View;

class CalendarTouchListener implements View.OnTouchListener {
    final MonthCalendarActivity activity;

    CalendarTouchListener(MonthCalendarActivity activity) {
        super();
        this.activity = activity;
    }

    //手势
    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        return activity.gestureDetector.onTouchEvent(arg1);
    }
}
