/*
 * Click handler that only dismisses the chat room activity's dialog.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

class DismissPopupClickListener2 implements View.OnClickListener {
	final ChatRoomActivity activity;
	DismissPopupClickListener2(ChatRoomActivity activity) {
		this.activity = activity;
	}
	
		@Override
		public void onClick(View v) {
			activity.dialog.dismiss();
		}

}
