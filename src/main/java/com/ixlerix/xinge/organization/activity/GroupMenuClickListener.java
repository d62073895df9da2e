/*
 * Handles a choice in the popup menu shown for a long-pressed group. Index 0 opens the rename
 * screen for the group, and index 1 flips the group's pinned state and then reloads the manager
 * list.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.xinge.common.widget.OnPopupMenuItemClickListener;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.organization.adapter.OrgListItem;

class GroupMenuClickListener implements OnPopupMenuItemClickListener {
	final com.ixlerix.xinge.organization.activity.GroupItemLongClickListener longClickListener;
	final OrgGroup group;
	final OrgListItem groupItem;

	GroupMenuClickListener(
			com.ixlerix.xinge.organization.activity.GroupItemLongClickListener longClickListener,
			OrgGroup group, OrgListItem groupItem) {
		this.longClickListener = longClickListener;
		this.group = group;
		this.groupItem = groupItem;
	}

	@Override
	public void onPopupMenuItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Positions follow the order in which GroupItemLongClickListener adds the entries; any
		// other position does nothing.
		switch (position) {
		case 0:
			com.ixlerix.xinge.cms.AppNavigator.getInstance().gotoOrgNameModifyActivity(longClickListener.activity.context, group);
			break;
		case 1:
			(groupItem.getGroup())
					.changeTopMode(longClickListener.activity.context);
			// The reload re-queries child groups and members, so the list reflects the changed pin
			// state.
			new LoadGroupsTask(longClickListener.activity).execute(new Void[0]);
			break;
		}

	}

}
