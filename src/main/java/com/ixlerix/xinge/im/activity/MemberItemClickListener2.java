package com.ixlerix.xinge.im.activity;

import android.view.View;

import it.sephiroth.android.library.widget.AdapterView;

/**
 * A tap on a member in the strip of selected members takes the member out of the selection. The
 * strip's last entry is not a member and stays.
 */
class MemberItemClickListener2 implements AdapterView.OnItemClickListener {
	final CreateRoomSelectOrgActivity activity;

	MemberItemClickListener2(CreateRoomSelectOrgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.selectedMembers != null && position >= 0
				&& position < activity.selectedMembers.size() - 1) {
			activity.selectedMembers.remove(position);
			activity.updateConfirmButton();
		}
	}
}
