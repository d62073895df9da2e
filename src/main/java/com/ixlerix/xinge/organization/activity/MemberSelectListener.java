/*
 * Toggles a tapped member. The adapter's checked state is flipped. On uncheck, the member leaves
 * activity.members. On check, the member gets a group and is inserted.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.xinge.model.OrgMember;

class MemberSelectListener implements AdapterView.OnItemClickListener {
    final MemberOptionActivity activity;

    MemberSelectListener(MemberOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The tapped position is one past the adapter index, so position 1 maps to selectedMembers
        // index 0.
        int index = arg2 - 1;
        OrgMember m = activity.selectedMembers.get(index);
        boolean selected = activity.memberAdapter.checkedStates.get(index);
        activity.memberAdapter.checkedStates.put(index, !selected);

        if (selected) {
            activity.members.remove(activity.selectedMembers.get(index));
        } else {
            // Types 1 and 0 let the user pick a group in a dialog; other types take the current
            // group's id directly.
            if (activity.type == 1 || activity.type == 0) {
                activity.chooseGroup(m, activity.memberAdapter, index);
            } else {
                m.setGroupid(activity.group.getId());
            }
            // Inserts just before the last entry so that entry stays at the end: with 3 entries,
            // the member goes to index 2. An empty list uses index 0.
            if (activity.members.size() >= 1) {
                activity.members.add(activity.members.size() - 1, activity.selectedMembers.get(index));
            } else {
                activity.members.add(0, activity.selectedMembers.get(index));
            }
        }
        activity.memberAdapter.notifyDataSetChanged();
        activity.updateConfirmButton();
        activity.notifyAndScroll();
    }
}
