package com.ixlerix.xinge.im.activity;

import android.view.View;

/**
 * Closes the member search screen.
 */
class ChatRoomSelectSearchCloseListener implements View.OnClickListener {

	final ChatRoomSelectSearchMember member;

	ChatRoomSelectSearchCloseListener(ChatRoomSelectSearchMember member) {
		this.member = member;
	}

	@Override
	public void onClick(View v) {
		this.member.finish();
	}
}
