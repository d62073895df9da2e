/*
 * Loads the phone's contacts on a background thread, marks each contact already in the activity's
 * group, and hands the list to MemberAddFromContactsActivity. A contact with a uid above 0 is
 * matched to group members by uid. Any other contact is matched by comparing its phone with each
 * member's mobile. On the UI thread the result refills contactList, becomes the adapter's search
 * source, and decides whether the list with its index bar or the empty tip is shown.
 */
package com.ixlerix.xinge.organization.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixlerix.connect.base.util.Logger;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.PhoneContact;
import com.ixlerix.xinge.organization.db.dao.ContactDao;
import com.ixlerix.xinge.organization.db.dao.MemberDao;

import java.util.List;

class LoadContactsTask extends AsyncTask<OrgGroup, Void, List<PhoneContact>> {
	final MemberAddFromContactsActivity activity;

	LoadContactsTask(MemberAddFromContactsActivity activity) {
		super();
		this.activity = activity;
	}

	protected List<PhoneContact> loadContacts(OrgGroup... params) {
		Logger.iForOrganization("Z_R 1");
		// Both queries read activity.context and activity.group on the worker thread, so group
		// must be set before execute().
		List<PhoneContact> contacts = ContactDao.getContactCursorMangerInstance().queryAllNativeContactList(
				activity.context);
		List<OrgMember> members = MemberDao.getInstance().queryMemberFromGroup(activity.context,
				activity.group.getOrgId(), activity.group.getId());
		Logger.iForOrganization("Z_R 2");
		PhoneContact contact;
		for (int i = 0; i < contacts.size(); i++) {
			contact = contacts.get(i);
			// Example: a contact with uid 42 is marked only if some member has uid 42, even when a
			// member's mobile equals the contact's phone.
			if (contact.getUid() > 0) {
				for (OrgMember member : members) {
					if (member.getUid() == contact.getUid()) {
						contact.setAdd(true);
						break;
					}
				}
				Logger.iForOrganization("Z_R 4");
			} else {
				for (OrgMember member : members) {
					// TextUtils.equals treats two nulls as equal, so a contact with no phone
					// matches a member with no mobile.
					if (TextUtils.equals(member.getMobile(), contact.getPhone())) {
						contact.setAdd(true);
						break;
					}
				}
				Logger.iForOrganization("Z_R 5");
			}
		}
		return contacts;
	}

	@Override
	protected List<PhoneContact> doInBackground(OrgGroup... params) {
		return loadContacts(params);
	}

	@Override
	protected void onPostExecute(List<PhoneContact> result) {
		showContacts(result);
	}

	protected void showContacts(List<PhoneContact> result) {
		super.onPostExecute(result);
		// A null result leaves the current list and views untouched.
		if (result != null) {
			activity.contactList.clear();
			activity.contactList.addAll(result);
			activity.contactAdapter.updateSearchData(result);
			activity.contactAdapter.notifyDataSetChanged();
			if (activity.contactList.size() > 0) {
				activity.listView.showIndexBar();
				activity.contentLayout.setVisibility(View.VISIBLE);
				activity.emptyStub.setVisibility(View.GONE);
				activity.loadingLayout.setVisibility(View.GONE);
			} else {
				activity.listView.hideIndexBar();
				// With no contacts and an empty search box, the loading layout is reused to show
				// the no-contacts tip. With search text, the layouts are left as they were.
				if (StringUtils.isNullOrEmpty(activity.searchEdit.getText().toString())) {
					activity.contentLayout.setVisibility(View.GONE);
					activity.emptyStub.setVisibility(View.GONE);
					activity.loadingLayout.setVisibility(View.VISIBLE);
					activity.emptyText = (TextView) activity.findViewById(R.id.emptyText);
					activity.emptyText.setText(R.string.without_contacts_member_tips);
				}
			}
		}
	}
}
