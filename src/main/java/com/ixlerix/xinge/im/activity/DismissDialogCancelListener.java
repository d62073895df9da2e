/*
 * Cancel button that only dismisses the forward dialog. The activity stays open and nothing is
 * forwarded.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

class DismissDialogCancelListener implements View.OnClickListener{
	final CreateRoomSelectActivity activity;
	
	DismissDialogCancelListener(CreateRoomSelectActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.transmitDialog.dismiss();
	}
}
