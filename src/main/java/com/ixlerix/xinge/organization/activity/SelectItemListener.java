/*
 * Records a group chosen in a picker dialog as pending action 104 for MemberInfoDetailActivity,
 * showing the dialog first.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.DialogInterface;

import com.ixlerix.xinge.model.OrgGroup;

import java.util.List;

class SelectItemListener implements DialogInterface.OnClickListener {
    final MemberInfoDetailActivity activity;
    final List items;

    SelectItemListener(MemberInfoDetailActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showDialog();
        // which indexes items directly, so items must hold OrgGroup objects in the order the
        // picker listed them.
        activity.pendingGroup = (OrgGroup) items.get(which);
        activity.pendingAction = 104;
    }
}
