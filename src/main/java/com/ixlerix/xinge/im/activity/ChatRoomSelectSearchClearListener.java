package com.ixlerix.xinge.im.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

/**
 * Tapping the right-hand icon empties the search input.
 */
class ChatRoomSelectSearchClearListener implements
		RightDrawableClickListener {

	final ChatRoomSelectSearchMember member;

	ChatRoomSelectSearchClearListener(ChatRoomSelectSearchMember member) {
		this.member = member;
	}

	@Override
	public void onRightDrawableClick() {
		this.member.searchInput.setText("");
	}
}
