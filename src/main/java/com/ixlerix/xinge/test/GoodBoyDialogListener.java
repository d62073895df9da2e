/*
 * Handles the dialog button by dismissing the dialog and showing a "Good boy!" toast. Unlike
 * BadBoyDialogListener, it leaves the entered keyword unchanged.
 */
package com.ixlerix.xinge.test;

import android.content.DialogInterface;

import com.ixlerix.xinge.common.widget.ToastHelper;

class GoodBoyDialogListener implements DialogInterface.OnClickListener {

	private final DebugActivity activity;

	GoodBoyDialogListener(DebugActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
		ToastHelper.showToast(activity, "Good boy!");
	}
}
