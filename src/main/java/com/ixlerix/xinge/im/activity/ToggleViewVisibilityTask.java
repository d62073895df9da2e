package com.ixlerix.xinge.im.activity;

import android.view.View;

/**
 * Shows the touch-consuming overlay (and hides the soft keyboard) while the screen is off near the
 * ear, and hides it again when the screen comes back. Runs on the UI thread.
 */
class ToggleViewVisibilityTask implements Runnable {
	final ChatRoomActivityNew activity;
	final boolean show;

	ToggleViewVisibilityTask(ChatRoomActivityNew activity, boolean show) {
		this.activity = activity;
		this.show = show;
	}

	@Override
	public void run() {
		if (activity.touchView != null) {
			if (show) {
				activity.inputView.isShowSoftKeyBoard(false);
				activity.touchView.setVisibility(View.VISIBLE);
			} else {
				activity.touchView.setVisibility(View.GONE);
			}
		}
	}
}
