/*
 * Shows the activity's confirmation dialog for the tapped position with false;
 * ReplyItemCheckListener passes true instead.
 */
package com.ixlerix.xinge.schedule.activity;

import android.view.View;
import android.widget.AdapterView;

class ReplyItemUncheckListener implements AdapterView.OnItemClickListener {

    final ReplyBaseActivity activity;

    ReplyItemUncheckListener(ReplyBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.showConfirmDialog(position, false);
    }
}
