/*
 * Dismisses the dialog it was built with on any click, as the cancel button in DialogUtils does.
 */
package com.ixlerix.xinge.common.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

final class DismissClickListener implements OnClickListener {

	final Dialog dialog;

	DismissClickListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
