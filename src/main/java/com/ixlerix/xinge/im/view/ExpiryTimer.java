/*
 * Counts down for the given milliseconds and, when the countdown finishes, sets the owner
 * NotificationHelper's canRing flag to true; ticks do nothing.
 */
package com.ixlerix.xinge.im.view;

import android.os.CountDownTimer;

class ExpiryTimer extends CountDownTimer {

	final NotificationHelper owner;

	 ExpiryTimer(NotificationHelper owner_, long millisInFuture, long countDownInterval) {
		 super(millisInFuture, countDownInterval);
		 owner = owner_;
	}

	@Override
	public void onFinish() {
		owner.canRing = true;
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}

}
