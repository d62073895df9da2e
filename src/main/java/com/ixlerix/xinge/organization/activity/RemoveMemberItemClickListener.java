/*
 * Removes a tapped member from the selected-members strip and unchecks it in the main list. It
 * then refreshes the strip's scroll, the adapter and the submit button state.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

import com.ixlerix.xinge.model.ChatMember;

import it.sephiroth.android.library.widget.AdapterView;

class RemoveMemberItemClickListener implements AdapterView.OnItemClickListener {

	final MemberAddFromFriendsActivity activity;

	RemoveMemberItemClickListener(MemberAddFromFriendsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// A tap on the last position removes nothing. With three selected entries, position 2 is
		// ignored.
		if(position == activity.selectedMembers.size()-1)
			return;
		ChatMember member = activity.selectedMembers.remove(position);
		activity.uncheckMember(member);
		activity.refreshHeaderScroll();
		activity.memberAdapter.notifyDataSetChanged();
		activity.updateSubmitState();
	}

}
