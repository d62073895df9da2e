/*
 * Deletes one invitation chosen from the long-press dialog. It removes the entry from
 * invitedGroups and from the database, then hands the list back to the adapter and refreshes it.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

import com.ixlerix.xinge.model.InvitedGroup;
import com.ixlerix.xinge.organization.db.dao.InvitedGroupDao;

class OrgMyNewDeleteInviteClickListener implements View.OnClickListener {

	final int position;
	final OrgMyNewItemLongClickListener parentListener;

	OrgMyNewDeleteInviteClickListener(
			OrgMyNewItemLongClickListener parentListener, int position) {
		this.parentListener = parentListener;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		int headerCount = parentListener.activity.listView
				.getHeaderViewsCount();
		// The position is fixed when the long press happens, and the current header count is
		// subtracted from it; for example, position 2 with 1 header removes invitedGroups[1].
		final int index = position - headerCount;
		// A null or empty list makes the click do nothing.
		if (null != parentListener.activity.invitedGroups && parentListener.activity.invitedGroups.size() > 0) {
			InvitedGroup invitedGroup = parentListener.activity.invitedGroups
					.remove(index);
			InvitedGroupDao.deleteInvitedGroup(
					parentListener.activity.context, invitedGroup);
			parentListener.activity.invitedAdapter
					.setDatas(parentListener.activity.invitedGroups);
			parentListener.activity.invitedAdapter.notifyDataSetChanged();
		}
	}
}
