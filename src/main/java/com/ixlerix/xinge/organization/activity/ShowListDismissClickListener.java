/*
 * Closes the group list activity's dialog on click by calling dismiss on activity.dialog, and does
 * nothing more.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

class ShowListDismissClickListener implements View.OnClickListener {

    final GroupShowListActivity activity;

    ShowListDismissClickListener(GroupShowListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
