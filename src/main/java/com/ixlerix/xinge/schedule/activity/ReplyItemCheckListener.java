/*
 * Shows the activity's confirmation dialog for the tapped position with true;
 * ReplyItemUncheckListener passes false instead.
 */
package com.ixlerix.xinge.schedule.activity;

import android.view.View;
import android.widget.AdapterView;

class ReplyItemCheckListener implements AdapterView.OnItemClickListener {

    final ReplyBaseActivity activity;

    ReplyItemCheckListener(ReplyBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.showConfirmDialog(position, true);
    }
}
