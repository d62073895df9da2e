/*
 * Handles the dialog button by dismissing the dialog, clearing the entered keyword through the
 * activity and showing a "Bad boy!" toast. The button index is ignored.
 */
package com.ixlerix.xinge.test;

import android.content.DialogInterface;

import com.ixlerix.xinge.common.widget.ToastHelper;

class BadBoyDialogListener implements DialogInterface.OnClickListener {

	private final DebugActivity activity;

	BadBoyDialogListener(DebugActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
		activity.resetKeyword();
		ToastHelper.showToast(activity, "Bad boy!");
	}
}
