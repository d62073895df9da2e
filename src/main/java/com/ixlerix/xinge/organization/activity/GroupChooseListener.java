/*
 * Handles a pick in a group dialog for one member row. The chosen group's id is stored on the
 * member, and that row is marked checked in the adapter before the list redraws.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.DialogInterface;

import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.adapter.ContactListAdapter2;

class GroupChooseListener implements DialogInterface.OnClickListener {
    final MemberOptionActivity activity;
    final OrgMember member;
    final ContactListAdapter2 adapter;
    final int position;

    GroupChooseListener(MemberOptionActivity activity, OrgMember m, ContactListAdapter2 adapter,
            int position) {
        this.activity = activity;
        this.member = m;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the index of the tapped dialog item, so the dialog items must be in the same
        // order as activity.matchedGroups.
        int groupId = activity.matchedGroups.get(which).getId();

        member.setGroupid(groupId);

        adapter.checkedStates.put(position, true);

        adapter.notifyDataSetChanged();
    }
}
