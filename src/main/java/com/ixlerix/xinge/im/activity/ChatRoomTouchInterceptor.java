package com.ixlerix.xinge.im.activity;

import android.view.MotionEvent;

import com.ixlerix.xinge.im.view.TouchInterceptListener;

/**
 * Whether a touch on the chat is intercepted is decided by the input panel.
 */
class ChatRoomTouchInterceptor implements TouchInterceptListener {
	final ChatRoomActivity activity;

	ChatRoomTouchInterceptor(ChatRoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onIntercept(MotionEvent ev) {
		return activity.inputView.ViewTouchIntercept(ev);
	}
}
