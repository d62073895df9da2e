/*
 * Adds each mobile number from the activity's test list as a friend on a background thread, then
 * shows the count in the timer label and in a toast. doInBackground hands off to
 * addFriendsFromList, and onPostExecute hands off to showAddedCount on the UI thread.
 */
package com.ixlerix.xinge.test;

import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.xinge.R;

import org.json.JSONException;

class AddFriendsFromListTask extends AsyncTask<Void, Void, Integer> {

	private final TestImActivity activity;

	AddFriendsFromListTask(TestImActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return addFriendsFromList(params);
	}

	@Override
	protected void onPostExecute(Integer integer) {
		showAddedCount(integer);
	}

	protected Integer addFriendsFromList(Void... params) {
		int count = 0;

		// A number whose call throws NetworkException or JSONException is logged and not counted,
		// and the loop goes on. An empty list gives 0.
		for (String mobile : activity.testMobiles) {
			try {
				activity.addFriendByMobile(mobile);
				count++;
			} catch (NetworkException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return count;
	}

	protected void showAddedCount(Integer integer) {
		super.onPostExecute(integer);

		TextView tv = (TextView)activity.findViewById(R.id.timer_label);
		tv.setText("You add " + integer + " friends!");
		Toast.makeText(activity, "You add " + integer + " friends!", Toast.LENGTH_SHORT).show();
	}
}
