/*
 * Forwards a click on its preference to the debug activity's onAddFriends handler.
 */
package com.ixlerix.xinge.test;

import android.preference.Preference;

class AddFriendsPreferenceListener implements Preference.OnPreferenceClickListener {
	private final DebugActivity activity;

	AddFriendsPreferenceListener(DebugActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.onAddFriends();
		// Returning false leaves the click unconsumed, so the preference's default click handling
		// still runs.
		return false;
	}
}
