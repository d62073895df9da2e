package com.ixlerix.xinge.im.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Swallows every touch on the overlay that covers the chat while the screen is dimmed by the
 * proximity sensor during voice playback.
 */
class TouchConsumeListener implements View.OnTouchListener {
	final ChatRoomActivityNew activity;

	TouchConsumeListener(ChatRoomActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
