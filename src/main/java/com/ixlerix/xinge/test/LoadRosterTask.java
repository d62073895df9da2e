/*
 * Reads the roster and the starred friends from the IM database on a background thread and stores
 * both counts on the debug activity. It also passes each roster friend's jid and display name to
 * the activity. When the task finishes on the UI thread, it shows the roster count in the
 * friend-count preference summary and both counts in a toast.
 */
package com.ixlerix.xinge.test;

import android.os.AsyncTask;
import android.widget.Toast;

import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBXingeUser;

import java.util.List;

class LoadRosterTask extends AsyncTask<Void, Void, List<DBXingeUser>> {
	private final DebugActivity activity;

	LoadRosterTask(DebugActivity activity) {
		this.activity = activity;
	}

	@Override
	protected List<DBXingeUser> doInBackground(Void... params) {
		return loadRosterFriends(params);
	}

	@Override
	protected void onPostExecute(List<DBXingeUser> param) {
		showFriendCount(param);
	}

	protected List<DBXingeUser> loadRosterFriends(Void... params) {
		List<DBXingeUser> friendList = ImDbFacade.queryXingeUsersInRosterSortByPinyin();
		// Both counts are written on the background thread and read in showFriendCount, which runs
		// only after doInBackground has returned.
		activity.rosterCount = friendList.size();

		List<DBXingeUser> starFriendList = ImDbFacade.queryStarFriend();
		activity.starFriendCount = starFriendList.size();

		for (DBXingeUser xingeUser : friendList) {
			String jid = xingeUser.getJid();
			String name = xingeUser.getDisplayName();
			// The third argument is an empty string for every friend.
			activity.addFriendWithName(jid, name, "");
		}

		return friendList;
	}

	protected void showFriendCount(List<DBXingeUser> param) {
		// The returned list is not used here; the counts shown come from the activity's fields.
		super.onPostExecute(param);

		activity.friendCountPref.setSummary("发送给了" + activity.rosterCount + "个好友");
		Toast.makeText(activity, "Friend: " + activity.rosterCount + " Star friend: " + activity.starFriendCount, Toast.LENGTH_SHORT).show();
	}
}
