/*
 * Countdown that closes the last-photo popup: onFinish cancels the helper's current timer and
 * dismisses the window, while ticks do nothing.
 */
package com.ixlerix.xinge.im.chatting.view;

import android.os.CountDownTimer;

class PhotoPopupTimer extends CountDownTimer {

	final LastPhotoPopupHelper popupHelper;

	PhotoPopupTimer(LastPhotoPopupHelper helper, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.popupHelper = helper;
	}

	@Override
	public void onFinish() {
		if (popupHelper.countDownTimer != null) {
			popupHelper.countDownTimer.cancel();
		}
		popupHelper.dismissPopWindow();
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}
}
