package com.ixlerix.xinge.im.activity;

import android.content.DialogInterface;

/**
 * Cancel button of the real-name dialog: closes it without changing the name.
 */
class RealNameCancelListener implements DialogInterface.OnClickListener {
	final CardActivity activity;

	RealNameCancelListener(CardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
