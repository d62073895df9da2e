/*
 * On click, opens the picture-setting activity with the selected room's name passed as the "name"
 * extra.
 */
package com.ixlerix.xinge.test;

import android.content.Intent;
import android.view.View;

import com.ixlerix.xinge.im.activity.SetPictureActivity;

class SetPictureClickListener implements View.OnClickListener {
	final TestImSelectRoomActivity activity;

	SetPictureClickListener(TestImSelectRoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, SetPictureActivity.class);
		// selectedRoom must already be set when a click arrives, because its name is read here
		// without a null check.
		intent.putExtra("name", activity.selectedRoom.getName());
		activity.startActivity(intent);
	}
}
