package com.ixlerix.xinge.im.activity;

import com.ixlerix.connect.base.thread.JJRunnable;

/**
 * Loads the members of the room info screen off the UI thread; the screen's update handler shows
 * them.
 */
class LoadMembersRunnable extends JJRunnable {
	final ChatRoomInfoNewActivity activity;

	LoadMembersRunnable(ChatRoomInfoNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadMembers();
	}
}
