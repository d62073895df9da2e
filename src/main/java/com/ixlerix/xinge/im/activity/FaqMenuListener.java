package com.ixlerix.xinge.im.activity;

import android.view.View;

/**
 * Card menu entry "FAQ". The project has no FAQ screen or address, so the entry leads nowhere.
 * (buildMenuItems builds this menu, but no code of the card shows it.)
 */
class FaqMenuListener implements View.OnClickListener {
	final CardActivity activity;

	FaqMenuListener(CardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	}
}
