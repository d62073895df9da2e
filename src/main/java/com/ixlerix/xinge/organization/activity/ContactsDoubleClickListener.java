/*
 * Scrolls the contacts list back to its first row when a double click is reported, by calling
 * setSelection(0) on the activity's list view.
 */
package com.ixlerix.xinge.organization.activity;

import com.ixlerix.xinge.common.widget.OnDoubleClickListener;

class ContactsDoubleClickListener implements OnDoubleClickListener {
	final MemberAddFromContactsActivity activity;

	ContactsDoubleClickListener(final MemberAddFromContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDoubleClick() {
		activity.listView.setSelection(0);
	}
}
