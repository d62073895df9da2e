/*
 * Builds and shows a group picker for MemberInfoDetailActivity that lists each OrgGroup's name; a
 * tap goes to ItemSelectedListener, which moves the member.
 */
package com.ixlerix.xinge.organization.activity;

import android.app.AlertDialog;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.model.OrgGroup;

import java.util.List;

class ShowItemsDialogRunnable implements Runnable {
    final MemberInfoDetailActivity activity;
    final List items;

    ShowItemsDialogRunnable(MemberInfoDetailActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void run() {
        // Labels keep the list order, so a tapped index maps back to the same OrgGroup. An empty
        // list shows a titled dialog with no entries.
        String[] itemStrs = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            itemStrs[i] = ((OrgGroup) items.get(i)).getName();
        }
        new AlertDialog.Builder(activity.context).setTitle(activity.getString(R.string.select_group))
                        .setItems(itemStrs, new ItemSelectedListener(this))
                        .show();
    }
}
