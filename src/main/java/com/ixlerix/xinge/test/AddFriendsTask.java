/*
 * Adds each jid in the debug activity's list as a friend on a background thread. On the UI thread
 * it then writes the number of successful adds into the add-friends preference summary and a
 * toast.
 */
package com.ixlerix.xinge.test;

import android.os.AsyncTask;
import android.widget.Toast;

import com.ixlerix.connect.base.exception.NetworkException;

import org.json.JSONException;

class AddFriendsTask extends AsyncTask<Void, Void, Integer> {
	private final DebugActivity activity;

	AddFriendsTask(DebugActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return addFriends(params);
	}

	@Override
	protected void onPostExecute(Integer integer) {
		showAddResult(integer);
	}

	protected Integer addFriends(Void... params) {
		int count = 0;

		// A jid that throws NetworkException or JSONException is logged and skipped without being
		// counted. An empty list reports 0.
		for (String jid : activity.jids) {
			try {
				activity.addFriendByJid(jid);
				count++;
			} catch (NetworkException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return count;
	}

	protected void showAddResult(Integer integer) {
		super.onPostExecute(integer);

		activity.addFriendsPref.setSummary("你添加了" + integer + "个好友！");
		Toast.makeText(activity, "You add " + integer + " friends!", Toast.LENGTH_SHORT).show();
	}
}
