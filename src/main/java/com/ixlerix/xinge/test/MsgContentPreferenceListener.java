/*
 * Shows newly entered message content as the preference summary and saves it under msg_content in
 * the default shared preferences, where the send tasks read it. Returning false keeps the
 * preference from also storing the value itself.
 */
package com.ixlerix.xinge.test;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

class MsgContentPreferenceListener implements Preference.OnPreferenceChangeListener {
	private final DebugActivity activity;

	MsgContentPreferenceListener(DebugActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String newStr = (String)newValue;
		activity.msgContentPref.setSummary(newStr);
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
		editor.putString("msg_content", newStr);
		editor.commit();
		return false;
	}
}
