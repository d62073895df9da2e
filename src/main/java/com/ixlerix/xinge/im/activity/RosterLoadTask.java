/*
 * Builds the contact list for RosterListActivity in the background and shows it when done. The
 * list starts with a new-friend row when there are new friends, followed by starred friends and
 * then the pinyin-sorted roster. Counts of new friends, unread notifications and starred friends
 * are written to the activity during loading. The UI step later uses them for the footer count.
 * Uids of roster users without a photo URL are passed to the adapter for image loading.
 */
package com.ixlerix.xinge.im.activity;

import android.os.AsyncTask;
import android.view.View;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBNotify;
import com.ixlerix.connect.database.dbTable.DBXingeUser;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.RosterUser;

import java.util.ArrayList;
import java.util.List;

class RosterLoadTask extends AsyncTask<Void, Void, List<RosterUser>> {
	final RosterListActivity activity;
	
	RosterLoadTask(RosterListActivity activity) {
		this.activity = activity;
	}

	protected List<RosterUser> loadRoster(Void... arg0) {
		List<DBXingeUser> rosterslist = ImDbFacade
				.queryXingeUsersInRosterSortByPinyinCustom();

		List<DBXingeUser> starFriendsList = ImDbFacade
				.queryXingeUsersInRosterSortByPinyinCustomStar();
		List<DBNotify> notifyList = ImDbFacade.queryNotifysAll();
		// The counters are reset first so a reload does not add to earlier values. newFriendCount
		// counts notifications with isAdd 0 and starGroupNum counts those with isRead 0, so one
		// notification can count toward both.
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
		List<String> uids = new ArrayList<String>();
		// This loop runs before the starred and new-friend rows are prepended, so only users from
		// the roster query are checked for a missing photo URL.
		for (DBXingeUser dbxingeUser : rosterslist) {

			if (StringUtils.isNullOrEmpty(dbxingeUser.getPhotoUrl())) {
				uids.add(ImUtils.jid2uidString(dbxingeUser.getJid()));
			}
		}
		// Starred friends go to the front in their queried order. The new-friend row is then
		// inserted ahead of them at index 0.
		if (!starFriendsList.isEmpty()) {
			rosterslist.addAll(0, starFriendsList);
		}
		if (activity.newFriendCount > 0) {
			// The new-friend row is a DBXingeUser built in memory. It carries the localized name,
			// an empty pinyin name, the new-friend count as its ID and a drawable URI as its
			// photo.
			DBXingeUser newFriendUser = new DBXingeUser();
			newFriendUser.setDisplayName(activity
					.getString(R.string.roster_newfriend_name));
			newFriendUser.setPinyinName("");

			newFriendUser.setID(activity.newFriendCount);
			newFriendUser
					.setPhotoUrl("drawable://2130838289");

			rosterslist.add(0, newFriendUser);
		}

		// Image loading is requested only when there are uids to load and the adapter already
		// exists.
		if (!uids.isEmpty() && activity.rosterAdapter != null) {

			activity.rosterAdapter.LoadImgFromServerByUid(uids);
		}

		List<RosterUser> list = new ArrayList<RosterUser>();

		for (DBXingeUser dbxingeUser : rosterslist) {
			list.add(new RosterUser(dbxingeUser));
		}
		return list;
	}

	protected void showRoster(List<RosterUser> src) {
		super.onPostExecute(src);
		if (activity.listView != null) {

			activity.rosterList = src;

			// An empty roster hides the list and its index bar and shows the search layout with
			// the empty-roster tip.
			if (activity.rosterList.isEmpty()) {
				activity.listView.setVisibility(View.GONE);

				activity.listView.hideIndexBar();
				activity.searchLayout.setVisibility(View.VISIBLE);
				activity.newFriendTip.setText(R.string.roster_empty_tips);
				activity.contentLayout.setVisibility(View.GONE);

			} else {
				activity.listView.setVisibility(View.VISIBLE);
				activity.listView.showIndexBar();
				// The footer count leaves out the starred rows and the new-friend row. Example: 12
				// rows with 3 starred and pending new friends gives 12 - 3 - 1 = 8.
				int count = activity.rosterList.size() - activity.starFriendNum;
				if (activity.newFriendCount > 0) {
					count = count - 1;
				}
				
				activity.footerText.setText(activity.getString(R.string.contacts_counts, count));
				activity.searchLayout.setVisibility(View.GONE);
				activity.contentLayout.setVisibility(View.GONE);
			}

			// Runs for both empty and non-empty results, after rosterList has been replaced.
			activity.refreshRosterAdapter();

		}
		// A keyword still in the search box is applied to the new data. The hint depends on the
		// size of the whole rosterList, not on the filtered rows.
		if (!StringUtils.isNullOrEmpty(activity.searchEdit.getText().toString())) {
			if (activity.rosterAdapter != null) {
				activity.rosterAdapter.filter(activity.searchEdit.getText().toString());

				if (activity.rosterList != null) {
					if (activity.rosterList.size() > 0) {
						activity.searchHint.setVisibility(View.GONE);

					} else {
						activity.searchHint.setVisibility(View.VISIBLE);
					}
				}
			}

		}
	}

	@Override
	protected List<RosterUser> doInBackground(Void... params) {
		return loadRoster(params);
	}

	@Override
	protected void onPostExecute(List<RosterUser> src) {
		showRoster(src);
	}

}
