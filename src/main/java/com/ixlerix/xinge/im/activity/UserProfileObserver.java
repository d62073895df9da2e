/*
 * Content observer for the card activity. It is built without a Handler, so on each change it
 * posts a UserProfileRefreshRunnable to the UI thread.
 */
package com.ixlerix.xinge.im.activity;

import android.database.ContentObserver;

class UserProfileObserver extends ContentObserver {
	final CardActivity activity;
	public UserProfileObserver(CardActivity activity) {
		super(null);
		this.activity = activity;
	}
	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		activity.runOnUiThread(new UserProfileRefreshRunnable(this));
	}

}
