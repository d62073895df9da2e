/*
 * Checks a newly entered keyword against a fixed code and turns developer mode on or off to match.
 * It then updates the developer preference's title and summary and saves the entered text under
 * developer_keyword in the default shared preferences.
 */
package com.ixlerix.xinge.test;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

class DeveloperKeywordPreferenceListener implements Preference.OnPreferenceChangeListener {
	private final DebugActivity activity;

	DeveloperKeywordPreferenceListener(DebugActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// 如果通过密码验证，就开启developer mode，否则不开启
		String newStr = (String)newValue;
		if ("22175".equals(newStr)) {
			activity.enableDeveloperMode(true);
			activity.developerPref.setTitle("开发者模式 √");
			activity.developerPref.setSummary("");
		} else {
			activity.enableDeveloperMode(false);
			activity.developerPref.setTitle("点击输入密码");
			activity.developerPref.setSummary("请咨询开发人员");
		}

		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
		// The raw entry is saved even when it does not match, so the stored value can be a wrong
		// keyword.
		editor.putString("developer_keyword", newStr);
		editor.commit();
		// Returning false stops the preference from storing the value itself, so the commit above
		// is the only write.
		return false;
	}
}
