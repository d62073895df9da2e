/*
 * Keeps the group manager list current from broadcasts. A single-group update triggers a reload
 * only when the sent group is the shown group or has it as parent, and that reload is delayed. A
 * structure update reloads at once.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlerix.xinge.cms.ActionConstants;
import com.ixlerix.xinge.model.OrgGroup;

class GroupUpdateReceiver extends BroadcastReceiver {

	final GroupManagerListActivity activity;

	GroupUpdateReceiver(GroupManagerListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equals("action_to_update")) {
			OrgGroup group = (OrgGroup) intent
					.getSerializableExtra("tag_group");
			if (group != null
					&& (group.getParentId() == activity.group.getId() || group.getId() == activity.group.getId())) {
				ReloadGroupsRunnable reloadGroups = new ReloadGroupsRunnable(
						this);
				// The reload runs one second later on the UI handler, through
				// ReloadGroupsRunnable, which starts a new LoadGroupsTask.
				activity.uiHandler.postDelayed(reloadGroups, 1000L);
			}
		} else if (action.equals(ActionConstants.ACTION_GROUP_STRUCT_UPDATE)) {
			new LoadGroupsTask(activity).execute(new Void[0]);
		}
	}
}
