/*
 * Handles the delete popup that WeekCalendarItemLongClickListener opens for one affair. Position 0
 * removes the affair from the activity's list, deletes it from the database and cancels its
 * reminder. It then redraws the week grid and the day list and refreshes the conversation-list
 * message. Other positions do nothing.
 */
package com.ixlerix.xinge.schedule.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.xinge.common.widget.OnPopupMenuItemClickListener;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.manager.RemindManager;
import com.ixlerix.xinge.schedule.model.Affair;

class WeekCalendarDeleteMenuListener implements OnPopupMenuItemClickListener {
    final WeekCalendarItemLongClickListener parent;
    final Affair affair;

    WeekCalendarDeleteMenuListener(WeekCalendarItemLongClickListener parent, Affair affair) {
        this.parent = parent;
        this.affair = affair;
    }

    @Override
    public void onPopupMenuItemClick(AdapterView<?> arg0, View arg1,
            int arg2, long arg3) {
        switch (arg2) {
            case 0:
                parent.activity.affairs.remove(affair);
                AffairsManager.getInstance().deleteAffair(affair.getAid());
                RemindManager.getInstance().cancalAm(this.parent.activity, affair);
                // The grid is redrawn because WeekDayAdapter shows its reminder marker from
                // getScheCount, which may change after the delete.
                parent.activity.weekDayAdapter.notifyDataSetChanged();
                parent.activity.listAdapter.notifyDataSetChanged();
                AffairsManager.getInstance().getScheduleMsgInConversationList();
                break;
        }
    }
}
