package com.ixlerix.xinge.im.activity;

import android.os.CountDownTimer;

/**
 * Waits for the server to create the group chat started from the room info screen. If the time
 * runs out first, the waiting dialog closes and the timeout error is shown.
 */
class ConversationCountDownTimer extends CountDownTimer {
	final ChatRoomInfoNewActivity activity;

	ConversationCountDownTimer(ChatRoomInfoNewActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}

	@Override
	public void onFinish() {
		activity.closeNoCancelDialog();
		activity.runOnUiThread(new TimeoutDialogRunnable(activity));
	}
}
