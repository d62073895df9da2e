/*
 * Handles the popup menu on a search result. Position 0 deletes selectedAffair from the database,
 * cancels its alarm and removes it from the shown list. Position 1 calls setTop on it and only
 * redraws, without reordering the list.
 */
package com.ixlerix.xinge.schedule.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.xinge.common.widget.OnPopupMenuItemClickListener;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.manager.RemindManager;

class AffairSearchMenuListener implements OnPopupMenuItemClickListener {
    final AffairSearchActivity activity;

    AffairSearchMenuListener(AffairSearchActivity activity) {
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
                break;
            case 1:
                activity.selectedAffair.setTop();
                activity.adapter.notifyDataSetChanged();
                break;
        }

    }
}
