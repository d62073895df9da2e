package com.ixlerix.xinge.im.activity;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog passed in and does not touch the activity.
 */
class DismissDialogClickListener4 implements DialogInterface.OnClickListener {
	final CreateRoomActivity activity;
	DismissDialogClickListener4(CreateRoomActivity activity){
		this.activity = activity;
	}
	
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}

}
