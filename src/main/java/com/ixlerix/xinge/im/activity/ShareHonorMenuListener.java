package com.ixlerix.xinge.im.activity;

import android.view.View;

/**
 * Card menu entry "share honor": shares the card, as the card's pop-up menu does.
 */
class ShareHonorMenuListener implements View.OnClickListener {
	final CardActivity activity;

	ShareHonorMenuListener(CardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.shareCard();
	}
}
