/*
 * Dialog confirm button that dismisses the forward dialog first, then forwards the message
 * described by the bundle captured when the listener was created.
 */
package com.ixlerix.xinge.im.activity;

import android.os.Bundle;
import android.view.View;

class DialogBundleClickListener implements View.OnClickListener{
	final CreateRoomSelectActivity activity;
	final Bundle bundle;
	DialogBundleClickListener(CreateRoomSelectActivity activity, Bundle b) {
		this.activity = activity;
		this.bundle = b;
	}
	
	@Override
	public void onClick(View v) {
		activity.transmitDialog.dismiss();
		activity.forwardMessage(bundle);
	}
}
