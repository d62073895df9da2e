/*
 * Handles a tap in the group picker built by ShowItemsDialogRunnable. The tapped index selects the
 * same position in that runnable's items, and that OrgGroup's id is passed to moveMemberToGroup.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.DialogInterface;

import com.ixlerix.xinge.model.OrgGroup;

class ItemSelectedListener implements DialogInterface.OnClickListener {
    final ShowItemsDialogRunnable owner;

    ItemSelectedListener(ShowItemsDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.moveMemberToGroup(((OrgGroup) owner.items.get(which)).getId());
    }
}
