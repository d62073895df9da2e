/*
 * Cancel handler for the add-friend dialog. It closes the dialog that CardButtonClickListener
 * stored on the card activity and sends nothing.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

class DismissDialogListener implements android.view.View.OnClickListener {
	final CardButtonClickListener listener;

	DismissDialogListener(final CardButtonClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		listener.activity.dialog.dismiss();
	}
}
