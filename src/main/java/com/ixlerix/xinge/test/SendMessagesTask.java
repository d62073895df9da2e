/*
 * On a background thread, reads the target, message count and content saved by the debug
 * preferences and sends that many numbered messages through the debug activity. It then writes the
 * count into the send-message preference summary and a toast.
 */
package com.ixlerix.xinge.test;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.exception.NetworkException;

import org.json.JSONException;

class SendMessagesTask extends AsyncTask<Void, Void, Integer> {
	private final DebugActivity activity;

	SendMessagesTask(DebugActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return sendMessages(params);
	}

	@Override
	protected void onPostExecute(Integer integer) {
		showSentCount(integer);
	}

	protected Integer sendMessages(Void... params) {
		SharedPreferences sharedPreferences =
				PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
		// If a key was never saved, the defaults are used: an empty target, a count of "1" and
		// content "Test".
		String who = sharedPreferences.getString("jid_or_phone", "");
		String countStr = sharedPreferences.getString("msg_number", "1");
		String content = sharedPreferences.getString("msg_content", "Test");
		int count = 1;

		// An empty count gives 1, and a parsed number above 10000 is cut to 10000, so "20000"
		// sends 10000. Text that does not parse is logged and leaves the count at 1. Zero or a
		// negative number sends nothing.
		if (StringUtils.isNullOrEmpty(countStr)) {
			count = 1;
		} else {
			try {
				count = Integer.parseInt(countStr);
				if (count > 10000) {
					count = 10000;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		for (int i = 0; i < count; ++i) {
			// Empty content is replaced during the first pass, so every message after that uses
			// the replacement.
			if (StringUtils.isNullOrEmpty(content)) {
				content = "Test ! ";
			}

			try {
				// Each message gets its index appended, e.g. "Test (0)", "Test (1)". A send that
				// throws is logged, and the loop continues.
				activity.sendMessage(who, content + " (" + i + ")");
			} catch (NetworkException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The value returned is the requested count, not the number of sends that succeeded.
		return count;
	}

	protected void showSentCount(Integer integer) {
		super.onPostExecute(integer);

		activity.sendMsgPref.setSummary("你发送了" + integer + "条信息！");
		Toast.makeText(activity, "You send " + integer + " massages!", Toast.LENGTH_SHORT).show();
	}
}
