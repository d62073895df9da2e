/*
 * Empties the member selection screen's search input when the icon at its right end is tapped; the
 * field is left holding an empty string.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class ChatRoomSelectMemberClearListener implements RightDrawableClickListener {

	final ChatRoomSelectMember member;

	ChatRoomSelectMemberClearListener(ChatRoomSelectMember member) {
		this.member = member;
	}

	@Override
	public void onRightDrawableClick() {
		this.member.searchInput.setText("");
	}
}
