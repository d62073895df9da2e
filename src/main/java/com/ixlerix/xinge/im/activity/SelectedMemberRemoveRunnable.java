/*
 * Posted removal for the selection screen. Unless the position is the last one, it removes that
 * entry from XingeApplication.selectedMembers, resyncs the activity's check marks and unchecks the
 * member in the org nodes. The position is fixed at tap time and is read against the list as it
 * stands when run executes.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.model.SelectedMember;
import com.ixlerix.xinge.organization.activity.GroupMemMixedSelectActivity;

class SelectedMemberRemoveRunnable implements Runnable {
    final int position;
    final SelectedMemberItemClickListener listener;

    SelectedMemberRemoveRunnable(SelectedMemberItemClickListener l, int p) {
        listener = l;
        position = p;
    }

    @Override
    public void run() {
        // Same last-position rule as the direct listener: with 3 entries, only positions 0 and 1
        // remove anything.
        if (position != XingeApplication.selectedMembers.size() - 1) {
            SelectedMember sMember = XingeApplication.selectedMembers
                    .remove(position);

            listener.activity.syncCheckedState();
            GroupMemMixedSelectActivity.unCheckBySelectedMem(sMember,
                    XingeApplication.selectedOrgNodes);
        }
    }

};
