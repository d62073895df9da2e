package com.ixlerix.xinge.im.activity;

import android.view.View;

/**
 * Only dismisses the member-limit dialog and does not otherwise touch the activity.
 */
class DismissDialogClickListener4 implements View.OnClickListener {
	final CreateRoomActivity activity;
	DismissDialogClickListener4(CreateRoomActivity activity){
		this.activity = activity;
	}
	
		@Override
		public void onClick(View v) {
			activity.maxMemberDialog.dismiss();
		}

}
