/*
 * Loads the roster for RosterListSearchActivity in the background and shows it, then applies the
 * current search keyword. Rows are built as on the roster screen: an optional new-friend row, then
 * starred friends, then the pinyin-sorted roster. The activity's needReload flag gates each run.
 * When the flag is false, the queries are skipped and the flag is set back to true, so the next
 * run reloads. The new-friend, unread and starred counts are written to the activity and used for
 * the footer count.
 */
package com.ixlerix.xinge.im.activity;

import android.os.AsyncTask;
import android.view.View;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBNotify;
import com.ixlerix.connect.database.dbTable.DBXingeUser;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.model.RosterUser;

import java.util.ArrayList;
import java.util.List;

class SearchRosterTask extends AsyncTask<Void, Void, List<RosterUser>> {
	final RosterListSearchActivity activity;
	SearchRosterTask(RosterListSearchActivity activity) {
		this.activity = activity;
	}

	protected List<RosterUser> loadSearchResults(Void... arg0) {
		// The skipped run returns null, which showSearchResults handles like an empty result by
		// hiding the list and index bar.
		if (!activity.needReload) {
			activity.needReload = true;
			return null;
		}

		List<DBXingeUser> rosterslist = ImDbFacade
				.queryXingeUsersInRosterSortByPinyinCustom();

		List<DBXingeUser> starFriendsList = ImDbFacade
				.queryXingeUsersInRosterSortByPinyinCustomStar();

		List<DBNotify> notifyList = ImDbFacade.queryNotifysAll();
		// The counters are reset before counting. A notification with isAdd 0 and isRead 0 adds to
		// both newFriendCount and starGroupNum.
		activity.newFriendCount = 0;
		activity.starGroupNum = 0;
		for (DBNotify entity : notifyList) {

			if (entity.getIsAdd() == 0) {
				activity.newFriendCount++;
			}

			if (entity.getIsRead() == 0) {
				activity.starGroupNum++;

			}

		}
		activity.starFriendNum = 0;
		if (!starFriendsList.isEmpty()) {
			activity.starFriendNum = starFriendsList.size();
		}

		// Starred friends are placed first and the new-friend row is then inserted ahead of them,
		// the same order the roster screen uses.
		if (!starFriendsList.isEmpty()) {
			rosterslist.addAll(0, starFriendsList);
		}
		Logger.iForIm("HW_STAR starFriendsNum = " + activity.starFriendNum);

		if (activity.newFriendCount > 0) {
			// An in-memory row holding the localized new-friend name, an empty pinyin name, the
			// new-friend count as its ID and a drawable URI as its photo.
			DBXingeUser newFriendUser = new DBXingeUser();
			newFriendUser.setDisplayName(activity
					.getString(R.string.roster_newfriend_name));
			newFriendUser.setPinyinName("");

			newFriendUser.setID( activity.newFriendCount);
			newFriendUser
					.setPhotoUrl("drawable://2130838289");

			rosterslist.add(0, newFriendUser);
		}
		List<RosterUser> list = new ArrayList<RosterUser>();

		for (DBXingeUser dbxingeUser : rosterslist) {
			list.add(new RosterUser(dbxingeUser));
		}
		return list;
	}

	protected void showSearchResults(List<RosterUser> src) {
		super.onPostExecute(src);
		if (activity.listView != null) {

			activity.rosterList = src;

			// The footer leaves out the starred rows. Example: 10 rows, 2 starred and pending new
			// friends gives 10 - 2 - 1 = 7.
			if (activity.rosterList != null && !activity.rosterList.isEmpty()) {
				activity.listView.setVisibility(View.VISIBLE);
				activity.listView.showIndexBar();
				int co = activity.rosterList.size() - activity.starFriendNum;
				// the new-friend entry is only present when there are new friends
				if (activity.newFriendCount > 0) {
					co = co - 1;
				}
				activity.footerText.setText(activity
						.getString(R.string.contacts_counts, co));
			} else {
				activity.listView.setVisibility(View.GONE);

				activity.listView.hideIndexBar();
			}

			// Runs after rosterList is replaced, whether the result is null, empty or full.
			activity.refreshRosterAdapter();

		}
		// With a keyword in the box, the filter is applied again. If rosterList is empty, the hint
		// shows and the list and index bar are hidden again. A null rosterList skips that
		// visibility step.
		if (!StringUtils.isNullOrEmpty(activity.searchEdit.getText().toString())) {
			if (activity.rosterAdapter != null) {
				activity.rosterAdapter.filter(activity.searchEdit.getText().toString());

				if (activity.rosterList != null) {
					if (activity.rosterList.size() > 0) {
						activity.searchHint.setVisibility(View.GONE);

					} else {
						activity.searchHint.setVisibility(View.VISIBLE);
						activity.listView.hideIndexBar();
						activity.listView.setVisibility(View.GONE);

					}
				}
			}

		}
	}

	@Override
	protected List<RosterUser> doInBackground(Void... params) {
		return loadSearchResults(params);
	}

	@Override
	protected void onPostExecute(List<RosterUser> src) {
		showSearchResults(src);
	}

}
