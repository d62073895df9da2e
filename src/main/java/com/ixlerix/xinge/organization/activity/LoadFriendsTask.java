/*
 * Loads the roster for the add-from-friends screen off the UI thread, with star friends placed
 * ahead of the pinyin-sorted roster. onPreExecute shows a loading stub and doInBackground queries
 * the database. On the UI thread, showFriends stores the rows in activity.dbUsers and turns each
 * one into a ChatMember in activity.friendMembers. It then sets up the adapter, or shows the empty
 * layout when there are no rows.
 */
package com.ixlerix.xinge.organization.activity;

import android.os.AsyncTask;
import android.view.View;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBXingeUser;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.model.ChatMember;

import java.util.ArrayList;
import java.util.List;

class LoadFriendsTask extends AsyncTask<Void, Void, List<DBXingeUser>> {

	final MemberAddFromFriendsActivity activity;

	LoadFriendsTask(MemberAddFromFriendsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected List<DBXingeUser> doInBackground(Void... arg0) {
		List<DBXingeUser> dbUsers = ImDbFacade.queryXingeUsersInRosterSortByPinyin();
		List<DBXingeUser> starFriends = ImDbFacade.queryStarFriends();
		// starFriendsNum is set on the background thread and counts the leading star entries. When
		// the star query returns null, it keeps its earlier value.
		if (starFriends != null) {
			// star friends are listed first
			activity.starFriendsNum = starFriends.size();
			Logger.iForOrganization("HW_STAR starFriendsNum = " + activity.starFriendsNum);
			dbUsers.addAll(0, starFriends);
		}

		
		return dbUsers;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.emptyText.setText(R.string.getting_friends);
		activity.stubView.setVisibility(View.VISIBLE);
	}
	
	protected void showFriends(List<DBXingeUser> dbUsers) {
		super.onPostExecute(dbUsers);

		activity.stubView.setVisibility(View.GONE);

		activity.dbUsers = dbUsers;

		// On a null or empty result the method returns before building friendMembers.
		// friendMembers keeps whatever it held before, and the adapter is not rebuilt.
		if (activity.dbUsers == null || activity.dbUsers.isEmpty()) {
			
			// 隐藏已选择
			activity.bottomLayout.setVisibility(View.INVISIBLE);
			
			activity.frameLayout.setVisibility(View.VISIBLE);
			
			
			activity.listView.hideIndexBar();
			return;
		}

		activity.friendMembers = new ArrayList<ChatMember>();
		for (DBXingeUser user : activity.dbUsers) {
			String id = user.getJid();
			String realName = user.getDisplayName();
			String sortKey = user.getPinyinName();
			String photo = user.getPhotoUrl();
			String orgIds = user.getSex();
			String groupId = user.getPhone();
			int star = user.getStar();
			ChatMember friendMember = new ChatMember(orgIds, id, realName, sortKey, photo, groupId);
			// A star value of 1 marks a star friend. Any other value, such as 0 or 2, gives false.
			friendMember.setStar(star == 1 ? true : false);
			activity.friendMembers.add(friendMember);
		}

		activity.frameLayout.setVisibility(View.GONE);
		activity.listView.showIndexBar();

		activity.setupAdapter(activity.friendMembers);
		activity.refreshIfNeeded();
	}

	
	@Override
	protected void onPostExecute(List<DBXingeUser> dbUsers) {
		showFriends(dbUsers);
	}

}
