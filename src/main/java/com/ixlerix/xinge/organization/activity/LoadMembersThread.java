package com.ixlerix.xinge.organization.activity;

import java.util.ArrayList;

import com.ixlerix.xinge.organization.OrganizationManager;

/**
 * Loads, on a background thread, the group's members that have no pending invite into
 * activity.selectedMembers. If topicPending is set, it then posts SendAffairRunnable to the UI
 * handler so that sendAffair runs after the load.
 */
class LoadMembersThread extends Thread {
	final GroupShowListActivity activity;

	LoadMembersThread(final GroupShowListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		super.run();
		// A null group skips the load, but the post still happens when topicPending is set.
		if (activity.group != null) {
			activity.selectedMembers = new ArrayList<>();
			activity.selectedMembers = OrganizationManager.getInstance().getGMemberNoInvited(activity.context,
					activity.group);
		}
		if (activity.topicPending) {
			activity.uiHandler.post(new SendAffairRunnable(this));
		}
	}
}
