/*
 * Opens the invite-group info screen for a tapped invitation row.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.xinge.cms.AppNavigator;
import com.ixlerix.xinge.model.InvitedGroup;

class OrgMyNewItemClickListener implements AdapterView.OnItemClickListener {

	final OrganizationMyNewActivity activity;

	OrgMyNewItemClickListener(OrganizationMyNewActivity activity) {
	    this.activity = activity;
	  }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The fixed offset of one treats the list as having a single header row; for example,
		// position 1 opens invitedGroups[0].
		InvitedGroup invitedGroup = activity.invitedGroups.get(position - 1);
		AppNavigator.getInstance().gotoOrgInviteGroupInfoActivity(activity.context, invitedGroup);
	}

}
