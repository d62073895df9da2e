/*
 * Confirms the group list dialog: it closes the dialog first and then asks the activity to open
 * the chat for the stored group, passing the stored refresh flag.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

import com.ixlerix.xinge.model.OrgGroup;

class ShowListConfirmClickListener implements View.OnClickListener {

    final GroupShowListActivity activity;
    final OrgGroup group;
    final boolean refresh;

    ShowListConfirmClickListener(GroupShowListActivity activity, OrgGroup group, boolean refresh) {
        this.activity = activity;
        this.group = group;
        this.refresh = refresh;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        activity.openGroupChat(group, refresh);
    }
}
