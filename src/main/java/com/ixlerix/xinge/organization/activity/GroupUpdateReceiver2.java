/*
 * Reloads GroupShowListActivity when broadcasts report group changes. An action_to_update
 * broadcast whose tag_group is the shown group, or has it as parent, schedules a reload one second
 * later on the UI handler. A structure-update broadcast starts the reload task at once.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlerix.xinge.cms.ActionConstants;
import com.ixlerix.xinge.model.OrgGroup;

class GroupUpdateReceiver2 extends BroadcastReceiver {
	final GroupShowListActivity activity;

	GroupUpdateReceiver2(final GroupShowListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String receiver = intent.getAction();
		if (receiver.equals("action_to_update")) {
			final OrgGroup tag = (OrgGroup) intent.getSerializableExtra("tag_group");
			if (tag != null && (tag.getParentId() == activity.group.getId() || tag.getId() == activity.group.getId())) {
				activity.uiHandler.postDelayed(new ReloadGroupRunnable(this), 1000);
			}
		} else if (receiver.equals(ActionConstants.ACTION_GROUP_STRUCT_UPDATE)) {
			new ShowListLoadTask(activity).execute();
		}
	}
}
