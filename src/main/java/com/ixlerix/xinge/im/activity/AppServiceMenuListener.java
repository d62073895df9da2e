package com.ixlerix.xinge.im.activity;

import android.view.View;

/**
 * Card menu entry "app service": reaches the service by e-mail, as the card's e-mail row does.
 * (buildMenuItems builds this menu, but no code of the card shows it.)
 */
class AppServiceMenuListener implements View.OnClickListener {
	final CardActivity activity;

	AppServiceMenuListener(CardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onEmailClick(v);
	}
}
