/*
 * Shows a newly entered jid or phone number as the preference summary and saves it under
 * jid_or_phone in the default shared preferences, which is the key the send tasks read. It also
 * enables the send-message preference once the entry is non-empty.
 */
package com.ixlerix.xinge.test;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.cynovel.common.util.StringUtils;

class JidPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
	private final DebugActivity activity;

	JidPreferenceChangeListener(DebugActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String newStr = (String)newValue;
		activity.jidPref.setSummary(newStr);
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
		editor.putString("jid_or_phone", newStr);
		editor.commit();

		// An empty entry does not disable the send preference; its state is simply left as it was.
		if (!StringUtils.isNullOrEmpty(newStr)) {
			activity.sendMsgPref.setEnabled(true);
		}

		// Returning false keeps the preference from also storing the value itself.
		return false;
	}
}
