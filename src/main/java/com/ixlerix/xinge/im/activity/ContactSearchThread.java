/*
 * Runs a phone-contact query on a worker thread for RosterAddFromNativeContactActivity, stores the
 * result in the activity's contacts field and reports back through the activity's handler. A
 * non-empty keyword searches contacts, and an empty one lists all native contacts. A non-empty
 * result is sent as message 0 with the list as its object, which the handler uses to fill the
 * adapter.
 */
package com.ixlerix.xinge.im.activity;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.organization.db.dao.ContactDao;

class ContactSearchThread extends Thread {
	final RosterAddFromNativeContactActivity activity;
	String keyword = "";

	public ContactSearchThread(RosterAddFromNativeContactActivity activity,
                               String s) {
		this.activity = activity;
		keyword = s;
	}

	@Override
	public void run() {
		super.run();
		// isNullOrEmpty covers both a null and an empty keyword, so either one lists every native
		// contact instead of searching.
		if (!StringUtils.isNullOrEmpty(keyword)) {
			activity.contacts = ContactDao.getContactCursorMangerInstance().searchContactList(
                    activity.context, keyword);
		} else {
			activity.contacts = ContactDao.getContactCursorMangerInstance().queryAllNativeContactList(activity.context);
		}
		
		// A null result posts nothing, so the screen keeps its current state. An empty result
		// posts what 1 and, on the UI thread, picks the empty text by contacts permission.
		if (activity.contacts != null) {
			
			if (activity.contacts.size() > 0) {
				activity.handler.sendMessage(activity.handler
                        .obtainMessage(0, activity.contacts));
			} else {
				activity.handler.sendEmptyMessage(1);

				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (!AppPreferences.getAppContactsPermission()) {
							activity.emptyText.setText(activity.getString(R.string.no_contacts_permission));
						} else {
							activity.emptyText.setText(activity.getString(R.string.namecard_no_results_str));
						}
					}
				});
			}

		}

	}

}
