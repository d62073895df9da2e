/*
 * Acts on a choice from the group long-press popup: entry 0 asks the activity to create a group
 * chat for the group, and entry 1 toggles its top state and reloads the list. Other positions do
 * nothing.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.xinge.common.widget.OnPopupMenuItemClickListener;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.organization.adapter.OrgListItem;

class ShowListPopupMenuClickListener implements OnPopupMenuItemClickListener {

    final ShowListItemLongClickListener listener;
    final OrgGroup group;
    final OrgListItem node;

    ShowListPopupMenuClickListener(ShowListItemLongClickListener listener, OrgGroup group, OrgListItem node) {
        this.listener = listener;
        this.group = group;
        this.node = node;
    }

    @Override
    public void onPopupMenuItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                listener.activity.createGroupChat(group);
                break;
            case 1:
                node.getGroup().changeTopMode(listener.activity.context);
                // A new ShowListLoadTask fetches the rows again, so the list order reflects the
                // changed top setting.
                new ShowListLoadTask(listener.activity).execute();
                break;
        }
    }

}
