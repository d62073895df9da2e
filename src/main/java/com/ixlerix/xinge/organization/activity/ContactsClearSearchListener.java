/*
 * Clears the contacts search box when the clear icon at its right edge is tapped. An empty query
 * makes ContactsAdapter.filter show every contact again.
 */
package com.ixlerix.xinge.organization.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class ContactsClearSearchListener implements RightDrawableClickListener {
	final MemberAddFromContactsActivity activity;

	ContactsClearSearchListener(final MemberAddFromContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRightDrawableClick() {
		activity.searchEdit.setText("");
	}
}
