/*
 * Removes a tapped entry from the app-wide selected list on CreateRoomActivity. It then updates
 * the member list, the adapter, the confirm button and the org tree to match.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.model.SelectedMember;
import com.ixlerix.xinge.organization.activity.GroupMemMixedSelectActivity;

import it.sephiroth.android.library.widget.AdapterView;

class SelectedMemberRemoveListener implements
		AdapterView.OnItemClickListener {
	final CreateRoomActivity activity;

	SelectedMemberRemoveListener(CreateRoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(
			AdapterView<?> parent,
			View view, int position, long id) {
		// The last position is ignored, so the final entry of selectedMembers cannot be removed by
		// a tap. E.g. with 4 entries, positions 0 to 2 remove and position 3 does nothing.
		if (position != XingeApplication.selectedMembers.size() - 1) {
			SelectedMember sMember = XingeApplication.selectedMembers
					.remove(position);
			// refreshMemberList runs before uncheckMember receives the removed member, and the org
			// nodes are unchecked last.
			activity.refreshMemberList();
			activity.uncheckMember(sMember);
			activity.memberAdapter.notifyDataSetChanged();
			activity.updateConfirmButton();
			GroupMemMixedSelectActivity.unCheckBySelectedMem(sMember,
					XingeApplication.selectedOrgNodes);
		}
	}

}
