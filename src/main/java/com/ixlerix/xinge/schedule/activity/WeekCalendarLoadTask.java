/*
 * Loads the selected day's affairs on a background thread under the database lock and installs
 * them as a new list with a new adapter. The date is captured at construction. Results apply only
 * if activity.selectedDate is still that same Calendar object, so a load for a day the user has
 * left is dropped. Timed affairs come first in query order, followed by all-day affairs and those
 * whose formatted time equals the default-time string.
 */
package com.ixlerix.xinge.schedule.activity;

import android.os.AsyncTask;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.Affair;

import java.util.ArrayList;
import java.util.Calendar;

class WeekCalendarLoadTask extends AsyncTask<Void, Void, ArrayList<Affair>> {
    final WeekCalendarActivity activity;
    final Calendar date;

    WeekCalendarLoadTask(WeekCalendarActivity activity) {
        this.activity = activity;
        this.date = activity.selectedDate;
    }

    protected ArrayList<Affair> loadAffairsByDate(Void... params) {
        try {
            AffairsManager.getInstance().dbLock();
            return AffairsManager.getInstance().getAffairByDate(date);
        } finally {
            AffairsManager.getInstance().dbUnLock();
        }
    }

    protected void onAffairsLoaded(ArrayList<Affair> affairs) {
        super.onPostExecute(affairs);
        // The check compares references: if another Calendar object was assigned, even for the
        // same day, the result is dropped. A null result leaves the list unchanged.
        if (affairs != null && date == activity.selectedDate) {
            activity.affairs = new ArrayList<Affair>();
            final ArrayList<Affair> defaultTime = new ArrayList<Affair>();

            // For input [A all-day, B timed with non-default text, C all-day], the list becomes
            // [B, A, C].
            for (Affair scheduleObject : affairs) {
                if (!scheduleObject.isAllDay()
                        && !activity.context.getString(R.string.schedule_default_time).equals(
                                scheduleObject.formatDate(activity.selectedDate, activity.context))) {
                    activity.affairs.add(scheduleObject);
                } else {
                    defaultTime.add(scheduleObject);
                }
            }
            activity.affairs.addAll(defaultTime);
            // A new adapter is created and set on each successful load.
            activity.listAdapter = new WeekCalendarAffairAdapter(activity);
            activity.listView.setAdapter(activity.listAdapter);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    @Override
    protected ArrayList<Affair> doInBackground(Void... params) {
        return loadAffairsByDate(params);
    }

    @Override
    protected void onPostExecute(ArrayList<Affair> result) {
        onAffairsLoaded(result);
    }

}
