/*
 * When run, rewrites the create-room preference title with the activity's room count, formatted
 * through a string resource, and shows a success toast.
 */
package com.ixlerix.xinge.test;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;

class CreateSuccessRunnable implements Runnable {
	private final DebugActivity activity;

	CreateSuccessRunnable(DebugActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// roomCount is read at run time, so the title shows the count at that moment.
		activity.createRoomPref.setTitle(activity.getString(R.string.debug_create_room_count, activity.roomCount));
		ToastHelper.showToast(activity, "创建成功！");
	}
}
