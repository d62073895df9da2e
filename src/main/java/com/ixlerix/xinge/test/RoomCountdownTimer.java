/*
 * Counts down for the given duration and calls the room activity's onCountdownFinished when it
 * ends. The per-tick callback is empty, so only the finish has an effect.
 */
package com.ixlerix.xinge.test;

import android.os.CountDownTimer;

class RoomCountdownTimer extends CountDownTimer {
	final TestImSelectRoomActivity activity;

	RoomCountdownTimer(TestImSelectRoomActivity testImSelectRoomActivity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = testImSelectRoomActivity;
	}

	@Override
	public void onFinish() {
		activity.onCountdownFinished();
	}

	@Override
	public void onTick(long millisUntilFinished) {

	}
}
