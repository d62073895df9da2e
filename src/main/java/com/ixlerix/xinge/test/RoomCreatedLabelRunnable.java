/*
 * When run, writes a room-created message with the activity's current roomCounter into the timer
 * label. Because it updates a view, it has to run on the UI thread.
 */
package com.ixlerix.xinge.test;

import android.widget.TextView;

import com.ixlerix.xinge.R;

class RoomCreatedLabelRunnable implements Runnable {

	private final TestImActivity activity;

	RoomCreatedLabelRunnable(TestImActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		TextView textView = (TextView)activity.findViewById(R.id.timer_label);
		textView.setText("You create a room! " + activity.roomCounter);
	}
}
