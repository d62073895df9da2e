/*
 * Adds a fixed block of user ids as friends on a background thread, then reports how many were
 * added. doInBackground hands off to addFriendRange, which calls the activity once per id.
 * onPostExecute passes the count to showAddedCount, which updates the timer label and shows a
 * toast on the UI thread.
 */
package com.ixlerix.xinge.test;

import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlerix.xinge.R;

class AddFriendRangeTask extends AsyncTask<Void, Void, Integer> {
	private final TestImActivity activity;

	AddFriendRangeTask(TestImActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return addFriendRange(params);
	}

	@Override
	protected void onPostExecute(Integer integer) {
		showAddedCount(integer);
	}

	protected Integer addFriendRange(Void... params) {
		int count = 0;

		// The range runs from 10000002 to 10000300 inclusive, so there are 299 calls and the count
		// always ends at 299.
		for (int i = 10000002; i < 10000301; ++i) {
			activity.addFriendByUid(i);
			count++;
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
