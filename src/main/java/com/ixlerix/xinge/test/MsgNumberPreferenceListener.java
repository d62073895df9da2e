/*
 * Shows a newly entered message count as the preference summary and saves it as unparsed text
 * under msg_number. The send tasks parse that text later and cap it at 10000 or 50. Returning
 * false keeps the preference from also storing it.
 */
package com.ixlerix.xinge.test;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

class MsgNumberPreferenceListener implements Preference.OnPreferenceChangeListener {
	private final DebugActivity activity;

	MsgNumberPreferenceListener(DebugActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String newStr = (String)newValue;
		activity.msgNumberPref.setSummary(newStr);
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
		editor.putString("msg_number", newStr);
		editor.commit();
		return false;
	}
}
