/*
 * Toggles reminder choices in the activity's `remindIndexes`. Row 0 is exclusive: choosing it
 * clears every other choice. Any other row removes 0, then adds or removes the logic index that
 * ReminderConverter maps it to.
 */
package com.ixlerix.xinge.schedule.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.xinge.schedule.listener.ReminderConverter;

class RemindItemClickListener implements AdapterView.OnItemClickListener {

    final SetRemindActivity activity;

    RemindItemClickListener(SetRemindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int itemIdx, long id) {
        if (itemIdx == 0) {
            activity.remindIndexes.clear();
            activity.remindIndexes.add(0);
        } else {
            if (activity.remindIndexes.contains(0)) {
                int zeroIndex = activity.remindIndexes.indexOf(0);
                // `remove(int)` removes by position, so the position of 0 is looked up first.
                // Passing 0 directly would drop whatever is first.
                activity.remindIndexes.remove(zeroIndex);
            }

            if (!activity.remindIndexes.contains(ReminderConverter.getLogicIndex(itemIdx))) {
                activity.remindIndexes.add(ReminderConverter.getLogicIndex(itemIdx));
            } else {
                // This also removes by position. For example, in [3, 5], tapping the row that maps
                // to 5 removes position 1.
                int zeroIndex = activity.remindIndexes.indexOf((ReminderConverter.getLogicIndex(itemIdx)));
                activity.remindIndexes.remove(zeroIndex);
            }
        }

        activity.remindAdapter.notifyDataSetChanged();
    }
}
