package com.ixlerix.xinge.im.activity;

/**
 * Redraws the message rows on the UI thread, e.g. after voice playback failed so the playing mark
 * goes away.
 */
class ShowNoticeTask implements Runnable {
	final ChatRoomActivityNew activity;

	ShowNoticeTask(ChatRoomActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
	}
}
