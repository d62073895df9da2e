/*
 * Collects the members checked in the adapter and then acts on activity.type. Type 2 shows a tip
 * popup and a multi-line dialog built from popupList. Type 1 opens the move-list screen. Any other
 * type opens the copy-list screen. Both screens receive the group, the members and request code
 * 100.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

import com.ixlerix.xinge.common.dialog.MultiLineDialogs;
import com.ixlerix.xinge.cms.AppNavigator;
import com.ixlerix.xinge.model.OrgMember;

import java.util.ArrayList;

class MemberMoveCopyClickListener implements View.OnClickListener {
    final MemberOptionActivity activity;

    MemberMoveCopyClickListener(MemberOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ArrayList<OrgMember> members = new ArrayList<OrgMember>();
        for (int i = 0; i < activity.memberAdapter.getCount(); i++) {
            if (activity.memberAdapter.checkedStates != null
                    && activity.memberAdapter.checkedStates.get(i)) {
                // As in the delete handler, adapter index i reads list position i + 1.
                members.add((OrgMember) activity.memberList.getItemAtPosition(i + 1));
            }
        }

        if (activity.type == 2) {
            activity.showTipPopup();
            MultiLineDialogs.createMutilLineDialog(activity.context, activity.popupList);
        } else if (activity.type == 1) {
            // Move and copy open only when at least one member is checked; with none, the click
            // does nothing. Type 2 never uses the collected list.
            if (members.size() > 0) {
                AppNavigator.getInstance().gotoMemberMoveListActivity(activity, activity.group,
                        members, 100);
            }
        } else {
            if (members.size() > 0) {
                AppNavigator.getInstance().gotoMemberCopyListActivity(activity, activity.group,
                        members, 100);
            }
        }
    }
}
