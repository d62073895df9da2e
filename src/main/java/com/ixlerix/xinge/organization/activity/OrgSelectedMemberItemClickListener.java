/*
 * Removes a tapped member from the shared selected-member list on the select screen, then
 * refreshes the confirm button. The group list is redrawn only when unchecking that member in
 * selectedOrgNodes reports a change.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.model.SelectedMember;

import it.sephiroth.android.library.widget.AdapterView;

/**
 * 
 * 
 * 单击后删除某个已选成员
 * 
 * 
 *
 */
class OrgSelectedMemberItemClickListener implements AdapterView.OnItemClickListener {

	final OrganizationSelectActivity activity;

	OrgSelectedMemberItemClickListener(OrganizationSelectActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The last entry cannot be removed; for example, with 4 entries a tap on position 3 does
		// nothing.
		if (position != XingeApplication.selectedMembers.size() - 1) {
			SelectedMember selectedMember = XingeApplication.selectedMembers
					.remove(position);
			
		        activity.refreshConfirmButton();
		        if(GroupMemMixedSelectActivity.unCheckBySelectedMem(selectedMember, XingeApplication.selectedOrgNodes)) {
		            activity.groupAdapter.notifyDataSetChanged();
		        }
		}
	}

}
