/*
 * Loads an organization's members off the UI thread and shows them in SendCardToUser's member
 * list. onPreExecute shows the loading stub, doInBackground fetches the members, and onPostExecute
 * hides the stub, converts each member to a ChatMember and either fills the adapter or shows the
 * empty state. Both helper methods are reached through these AsyncTask callbacks, so
 * loadOrgMembers runs in the background and showOrgMembers runs on the UI thread.
 */
package com.ixlerix.xinge.im.activity;

import android.os.AsyncTask;

import android.view.View;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.OrganizationManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class LoadOrgMembersTask extends AsyncTask<Void, Void, List<OrgMember>> {
	final SendCardToUser activity;

	LoadOrgMembersTask(SendCardToUser activity) {
		this.activity = activity;
	}

	protected List<OrgMember> loadOrgMembers(Void[] params) {
		List<OrgMember> invitedMembers;
		// Users outside the organization and admins get the full member list; other members get
		// getHintOrgMember's list.
		if ((!this.activity.isOrgMember) || (this.activity.isAdmin)) {
			invitedMembers = OrganizationManager.getInstance().getOrgMember(
					this.activity.context, this.activity.orgId);
		} else {
			invitedMembers = OrganizationManager.getInstance()
					.getHintOrgMember(this.activity.context, this.activity.orgId);
		}
		return invitedMembers;
	}

	protected void showOrgMembers(List<OrgMember> orgMembers) {
		// Calls AsyncTask's base onPostExecute, which does nothing.
		super.onPostExecute(orgMembers);
		this.activity.invitedMembers = orgMembers;
		this.activity.emptyStub.setVisibility(View.GONE);
		// A non-empty result hides contentFrame and shows emptyLayout along with the list; an
		// empty one does the opposite and hides the index bar.
		if (this.activity.invitedMembers.size() > 0) {
			this.activity.members = new ArrayList<ChatMember>();
			Iterator<OrgMember> localIterator = this.activity.invitedMembers.iterator();
			while (localIterator.hasNext()) {
				OrgMember localOrgMember = localIterator.next();
				String picture = localOrgMember.getPicture();
				// A nonzero invite id marks a pending invitation: the entry gets an empty picture
				// plus group and invite ids, but no mid, real name or sex.
				if (localOrgMember.getInviteId() != 0) {
					String jid = ImUtils.uid2jid(localOrgMember.getUid());
					int orgId = localOrgMember.getOrgid();
					String name = localOrgMember.getName();
					String pName = localOrgMember.getPyName();
					ChatMember chatMember = new ChatMember(jid, orgId, name,
							pName, "");
					chatMember.setInvited(true);
					chatMember.setGid(localOrgMember.getGroupid());
					chatMember.setmInvitedId(localOrgMember.getInviteId());
					this.activity.members.add(chatMember);
				} else {
					String jid = ImUtils.uid2jid(localOrgMember.getUid());
					int orgId = localOrgMember.getOrgid();
					String name = localOrgMember.getName();
					String realName = localOrgMember.getRealName();
					String pName = localOrgMember.getPyName();
					ChatMember chatMember = new ChatMember(jid, orgId, name,
							pName, picture);
					chatMember.setmName(name);
					chatMember.setRealName(realName);
					chatMember.setMid(localOrgMember.getMid());
					chatMember.setSex(String.valueOf(localOrgMember.getSex()));
					this.activity.members.add(chatMember);
				}
			}
			this.activity.contentFrame.setVisibility(View.GONE);
			this.activity.emptyLayout.setVisibility(View.VISIBLE);
			// The new list is set first, so prepareSearchData and notifyDataSetChanged both come
			// after it is in place.
			this.activity.memberAdapter.setRosterDatas(this.activity.members);
			this.activity.memberAdapter.prepareSearchData();
			this.activity.memberAdapter.notifyDataSetChanged();
			this.activity.memberListView.showIndexBar();
		} else {
			this.activity.contentFrame.setVisibility(View.VISIBLE);
			this.activity.emptyLayout.setVisibility(View.GONE);
			this.activity.firstTextView.setVisibility(View.VISIBLE);
			this.activity.secondTextView.setVisibility(View.GONE);
			this.activity.memberListView.hideIndexBar();
		}
	}

	@Override
	protected List<OrgMember> doInBackground(Void... params) {
		return loadOrgMembers(params);
	}

	@Override
	protected void onPostExecute(List<OrgMember> orgMembers) {
		showOrgMembers(orgMembers);
	}

	protected void onPreExecute() {
		super.onPreExecute();
		this.activity.emptyStub.setVisibility(View.VISIBLE);
	}
}
