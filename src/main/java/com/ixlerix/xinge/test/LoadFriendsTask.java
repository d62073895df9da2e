/*
 * Loads the roster users sorted by pinyin and the star friends off the UI thread, and stores both
 * counts on the activity. It then calls sendTextToChatWithMember with an empty text for each
 * roster member. When it finishes, it shows the two counts in the activity's text view and in a
 * toast.
 */
package com.ixlerix.xinge.test;

import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBXingeUser;
import com.ixlerix.xinge.R;

import java.util.List;

class LoadFriendsTask extends AsyncTask<Void, Void, List<DBXingeUser>> {
	private final TestImActivity activity;

	LoadFriendsTask(TestImActivity activity) {
		this.activity = activity;
	}

	@Override
	protected List<DBXingeUser> doInBackground(Void... unused) {
		List<DBXingeUser> members = ImDbFacade
				.queryXingeUsersInRosterSortByPinyin();
		// The counts are written on the background thread and read in onPostExecute, which runs on
		// the UI thread only after doInBackground returns.
		activity.sequenceCounter = members.size();
		List<DBXingeUser> starFriend = ImDbFacade.queryStarFriend();
		activity.uidCounter = starFriend.size();
		for (DBXingeUser user : members) {
			String jid = user.getJid();
			String headimgurl = user.getDisplayName();
			// Each member's jid and display name are passed along, so one call is made per roster
			// user.
			activity.sendTextToChatWithMember(jid, headimgurl, "");
		}
		return members;
	}

	@Override
	protected void onPostExecute(List<DBXingeUser> result) {
		super.onPostExecute(result);
		final TextView textView = (TextView) activity
				.findViewById(R.id.tv_show_text);
		textView.setText("Friend: " + activity.sequenceCounter
				+ " Star friend: " + activity.uidCounter);
		Toast.makeText(
				activity,
				"Friend: " + activity.sequenceCounter + " Star friend: "
						+ activity.uidCounter, Toast.LENGTH_SHORT).show();
	}

}
