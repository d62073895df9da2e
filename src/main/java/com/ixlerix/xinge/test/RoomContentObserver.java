/*
 * Restarts the room activity's loader on every content change this observer is notified of.
 */
package com.ixlerix.xinge.test;

import android.database.ContentObserver;

class RoomContentObserver extends ContentObserver {

	final TestImSelectRoomActivity activity;

	public RoomContentObserver(TestImSelectRoomActivity activity) {
		// With a null Handler, onChange runs on the thread that delivers the notification instead
		// of being posted to a looper.
		super(null);
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		activity.restartLoader();
	}

}
