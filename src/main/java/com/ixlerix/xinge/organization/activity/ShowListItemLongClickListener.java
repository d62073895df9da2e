/*
 * Opens a centered popup menu for a long-pressed row of the group list, after shifting the row
 * index past the list headers. A group row gets its name as the title and two entries, create
 * group and a top toggle whose label depends on the group's top value, handled by
 * ShowListPopupMenuClickListener. A member row gets a single open-chat entry handled by
 * OpenChatOnPopupClick.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.model.OperationType;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.adapter.OrgListItem;

import java.util.ArrayList;

class ShowListItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final GroupShowListActivity activity;

    ShowListItemLongClickListener(GroupShowListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        // Example: with headerCount 1, a long press at position 3 maps to listItems index 2, and a
        // press on the header gives -1 and is skipped.
        final int pos = position - activity.headerCount;
        if (pos >= 0 && pos < activity.listItems.size()) {
            final OrgListItem item = activity.listItems.get(pos);
            String title = "";
            ArrayList<String> menuItems = new ArrayList<String>();
            if (item.getType() == OperationType.GROUP.value) {
                final OrgGroup group = item.getGroup();
                // A group with a null or empty name gets a fixed placeholder title.
                title = StringUtils.isNullOrEmpty(group.getName()) ? "未知": group.getName();

                activity.tipsPopup.setTitle(title);

                // Create group is first in both branches, so menu positions 0 and 1 match the
                // cases in ShowListPopupMenuClickListener; only the label of the second entry
                // changes.
                if (group.getTop() > 0) {
                    menuItems.add(activity.getString(R.string.org_create_group));
                    menuItems.add(activity.getString(R.string.org_rise_to_top));
                } else {
                    menuItems.add(activity.getString(R.string.org_create_group));
                    menuItems.add(activity.getString(R.string.org_set_top));
                }
                activity.tipsPopup.setMenuData(menuItems);
                activity.tipsPopup.setObserver(new ShowListPopupMenuClickListener(this, group, item));
                activity.tipsPopup.ShowWidgetAtLocation(Gravity.CENTER, 0, 0);
            } else if (item.getType() == OperationType.MEMBER.value) {
                final OrgMember member = item.getMember();
                // A member without a display name is titled by their real name.
                title = StringUtils.isNullOrEmpty(member.getName()) ? member.getRealName() : member.getName();

                activity.tipsPopup.setTitle(title);
                menuItems.add(activity.getString(R.string.open_chat));
                activity.tipsPopup.setMenuData(menuItems);
                activity.tipsPopup.setObserver(new OpenChatOnPopupClick(this, member));
                activity.tipsPopup.ShowWidgetAtLocation(Gravity.CENTER, 0, 0);
            } else if (item.getType() == OperationType.INVITEDMEMBER.value) {
            }
        }

        // Returning true in every case, skipped rows included, consumes the long press so that no
        // item click follows it.
        return true;
    }

}
