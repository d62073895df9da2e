/*
 * Copies the clicked preference's summary text to the clipboard and then shows a short
 * confirmation toast.
 */
package com.ixlerix.xinge.test;

import android.content.Context;
import android.preference.Preference;
import android.text.ClipboardManager;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.common.widget.ToastHelper;

class CopySummaryPreferenceListener implements Preference.OnPreferenceClickListener {
	private final DebugActivity activity;

	CopySummaryPreferenceListener(DebugActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		String target = preference.getSummary().toString();

		// This is the older android.text.ClipboardManager, whose setText stores plain text
		// directly.
		ClipboardManager myClipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);

		// An empty summary is not copied, so the clipboard keeps its previous contents, but the
		// toast below still appears.
		if (!StringUtils.isNullOrEmpty(target)) {
			myClipboard.setText(target);
		}

		String msg = "已复制";
		ToastHelper.showToast(activity, msg);
		// Returning false lets the preference's default click handling run.
		return false;
	}
}
