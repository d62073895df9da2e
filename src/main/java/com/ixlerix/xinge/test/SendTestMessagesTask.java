/*
 * On a background thread, reads the same saved target, count and content as SendMessagesTask and
 * sends numbered messages through sendQuickMessage. The count is capped at 50. When the task
 * finishes, the count goes into the send-message preference summary and a toast.
 */
package com.ixlerix.xinge.test;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.cynovel.common.util.StringUtils;

class SendTestMessagesTask extends AsyncTask<Void, Void, Integer> {
	private final DebugActivity activity;

	SendTestMessagesTask(DebugActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return sendTestMessages(params);
	}

	@Override
	protected void onPostExecute(Integer integer) {
		showSentCount(integer);
	}

	protected Integer sendTestMessages(Void... params) {
		SharedPreferences sharedPreferences =
				PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
		String who = sharedPreferences.getString("jid_or_phone", "");
		String countStr = sharedPreferences.getString("msg_number", "1");
		String content = sharedPreferences.getString("msg_content", "Test");
		int count = 1;

		// An empty count gives 1, and a number above 50 is cut to 50, so "80" sends 50. Text that
		// does not parse is logged and leaves the count at 1.
		if (StringUtils.isNullOrEmpty(countStr)) {
			count = 1;
		} else {
			try {
				count = Integer.parseInt(countStr);
				if (count > 50) {
					count = 50;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		for (int i = 0; i < count; ++i) {
			if (StringUtils.isNullOrEmpty(content)) {
				content = "Test ! ";
			}

			// No checked exceptions are caught around this call. Each message gets its index
			// appended, e.g. "Test (2)".
			activity.sendQuickMessage(who, content + " (" + i + ")");
		}

		return count;
	}

	protected void showSentCount(Integer integer) {
		super.onPostExecute(integer);

		activity.sendMsgPref.setSummary("你发送了" + integer + "条信息！");
		Toast.makeText(activity, "You send " + integer + " massages!", Toast.LENGTH_SHORT).show();
	}
}
