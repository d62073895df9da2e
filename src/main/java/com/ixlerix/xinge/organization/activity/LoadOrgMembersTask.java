/*
 * Loads the members of the activity's organization in the background and shows them as ChatMembers
 * in the add-from-friends list. Each member with no picture gets an asynchronous profile query,
 * and its AvatarQueryCallback writes the avatar into that OrgMember later. On the UI thread,
 * showOrgMembers drops one entry chosen by ImUtils.getOrgRemoveIndex. It then either shows the
 * empty layout or builds friendMembers, sets up the adapter and refreshes.
 */
package com.ixlerix.xinge.organization.activity;

import android.os.AsyncTask;
import android.view.View;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.database.dbTable.DBSetting;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.OrganizationManager;

import java.util.ArrayList;

class LoadOrgMembersTask extends AsyncTask<Void, Void, Void> {
	final MemberAddFromFriendsActivity activity;

	LoadOrgMembersTask(MemberAddFromFriendsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected Void doInBackground(Void... arg0) {
		activity.orgUsers = OrganizationManager.getInstance().getOrgMember(
				activity.context, activity.group.getOrgId());

		if (activity.orgUsers != null && !activity.orgUsers.isEmpty()) {
			for (OrgMember mem : activity.orgUsers) {
				String url = mem.getPicture();

				// The callback may answer after showOrgMembers has run. ChatMembers read
				// getPicture() when they are built, so an avatar that arrives later is not in
				// them.
				if (url == null || StringUtils.isNullOrEmpty(url)) {

					// fetch the missing avatar from the member's profile
					IXingeConnect connect = XingeApplication.getInstance().getXingeConnect();
					if (connect != null) {
						String jid = ImUtils.uid2jid(mem.getUid());
						connect.getProfileProperty(jid, new AvatarQueryCallback(this, mem));
					}

				}

			}
		}

		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.emptyText.setText(R.string.loading);
		activity.stubView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPostExecute(Void result) {
		showOrgMembers(result);
	}

	protected void showOrgMembers(Void result) {
		super.onPostExecute(result);
		
		activity.stubView.setVisibility(View.GONE);

		

		// A return of -1 removes nothing. Any other value removes exactly one member before the
		// empty check.
		int index = ImUtils.getOrgRemoveIndex(activity.orgUsers);
		if (index != -1) {
			activity.orgUsers.remove(index);
		}

	

		if (activity.orgUsers == null || activity.orgUsers.isEmpty()) {
			activity.frameLayout.setVisibility(View.VISIBLE);
			activity.countText.setVisibility(View.VISIBLE);
			activity.tipText.setVisibility(View.GONE);
			
			
			activity.listView.hideIndexBar();
			return;
		}
		activity.friendMembers = new ArrayList<ChatMember>();
		for (OrgMember orgUser : activity.orgUsers) {
			// The jid joins the uid with the stored current-carrier setting, e.g. uid 1001 and
			// carrier example give 1001@example.
			String jid = orgUser.getUid() + "@"
					+ DBSetting.get("com.ixlerix.user.current.carrier");
			int orgIds = orgUser.getOrgid();
			String username = orgUser.getName();
			// Falls back to the real name when the display name is null or empty.
			if (StringUtils.isNullOrEmpty(username)) {
				username = orgUser.getRealName();
			}
			String realName = orgUser.getPyName();
			String groupId = orgUser.getPicture();
			ChatMember friendMember = new ChatMember(jid, orgIds, username, realName, groupId);

			activity.friendMembers.add(friendMember);
		}

		activity.frameLayout.setVisibility(View.GONE);
		activity.listView.showIndexBar();
		activity.setupAdapter(activity.friendMembers);

		activity.refreshIfNeeded();
	}
}
