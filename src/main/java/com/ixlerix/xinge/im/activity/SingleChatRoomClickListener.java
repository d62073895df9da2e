/*
 * Click handler that asks the single-chat info activity to clear the chat record and does nothing
 * else.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

class SingleChatRoomClickListener implements View.OnClickListener {
	final SingleChatRoomInfoActivity activity;
	SingleChatRoomClickListener(SingleChatRoomInfoActivity activity) {
		this.activity = activity;
	}
	
		@Override
		public void onClick(View v) {
			activity.clearChatRecord();
		}
	
}
