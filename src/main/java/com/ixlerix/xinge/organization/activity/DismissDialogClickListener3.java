/*
 * Click handler that dismisses the group manager list activity's dialog and does nothing else,
 * whatever view was clicked.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

class DismissDialogClickListener3 implements View.OnClickListener {

    final GroupManagerListActivity activity;

    DismissDialogClickListener3(GroupManagerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
