package com.ixlerix.xinge.im.activity;

import android.view.View;

/**
 * Card menu entry "share": shares the card, as the "share honor" entry does.
 * (buildMenuItems builds this menu, but no code of the card shows it.)
 */
class ShareMenuListener implements View.OnClickListener {
	final CardActivity activity;

	ShareMenuListener(CardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.shareCard();
	}
}
