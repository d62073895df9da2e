/*
 * Handles the popup menu for the selected affair in the list: position 0 deletes
 * activity.selectedAffair and position 1 calls setTop on it. A delete removes the affair from the
 * database, cancels its alarm through RemindManager, drops it from the in-memory list and redraws,
 * then refreshes the unread count and conversation-list data.
 */
package com.ixlerix.xinge.schedule.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.xinge.common.widget.OnPopupMenuItemClickListener;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.manager.RemindManager;

class AffairListMenuListener implements OnPopupMenuItemClickListener {
    final AffairListActivity activity;

    AffairListMenuListener(AffairListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPopupMenuItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        switch (arg2) {
            case 0:
                AffairsManager.getInstance().deleteAffair(activity.selectedAffair.getAid());
                RemindManager.getInstance().cancalAm(activity, activity.selectedAffair);
                activity.affairs.remove(activity.selectedAffair);
                activity.adapter.notifyDataSetChanged();
                AffairsManager.getInstance().refrushUnreadN();
                AffairsManager.getInstance().getScheduleMsgInConversationList();
                break;
            case 1:
                // A getTop() of 0 means the affair is not yet topped, so it is moved to index 0
                // locally; otherwise setTop is called and the whole list is reloaded with type 5,
                // passing the current list size.
                if (activity.selectedAffair.getTop() == 0L) {
                    activity.affairs.remove(activity.selectedAffair);
                    activity.selectedAffair.setTop();
                    activity.affairs.add(0, activity.selectedAffair);
                    activity.adapter.notifyDataSetChanged();
                } else {
                    activity.selectedAffair.setTop();
                    AffairListActivity.loadAffairs(activity, null, 5, 0,
                            activity.affairs.size());
                }
                break;
        }
    }
}
