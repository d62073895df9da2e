/*
 * Opens the room-selection activity for a result with request code 101, so its result returns to
 * the debug activity's onActivityResult tagged with that code. Returning false leaves the click
 * unconsumed.
 */
package com.ixlerix.xinge.test;

import android.content.Intent;
import android.preference.Preference;

class OpenRoomPreferenceListener implements Preference.OnPreferenceClickListener {
	private final DebugActivity activity;

	OpenRoomPreferenceListener(DebugActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(activity, TestImSelectRoomActivity.class);
		activity.startActivityForResult(intent, 101);
		return false;
	}
}
