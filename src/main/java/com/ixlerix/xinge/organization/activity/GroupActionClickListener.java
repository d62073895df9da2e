/*
 * Click handler bound to one group when it is built; on click it closes the activity's dialog and
 * then opens the group chat for that stored group.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

import com.ixlerix.xinge.model.OrgGroup;

class GroupActionClickListener implements View.OnClickListener {
    final GroupManagerListActivity activity;
    final OrgGroup group;

    GroupActionClickListener(GroupManagerListActivity activity, OrgGroup group) {
        this.activity = activity;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        activity.openGroupChat(group);
    }
}
