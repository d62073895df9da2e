/*
 * Forwards a click on its preference to the debug activity's onSendMsgToFriends handler and
 * returns false, so the click is not consumed.
 */
package com.ixlerix.xinge.test;

import android.preference.Preference;

class SendToFriendsPreferenceListener implements Preference.OnPreferenceClickListener {
	private final DebugActivity activity;

	SendToFriendsPreferenceListener(DebugActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.onSendMsgToFriends();
		return false;
	}
}
