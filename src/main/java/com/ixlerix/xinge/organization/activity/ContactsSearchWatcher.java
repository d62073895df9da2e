/*
 * Keeps the contacts list in step with the search box. After each edit the trimmed text goes to
 * the adapter's filter, and the clear icon is shown only while the box holds text.
 */
package com.ixlerix.xinge.organization.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ixlerix.xinge.R;

class ContactsSearchWatcher implements TextWatcher {
	final MemberAddFromContactsActivity activity;

	ContactsSearchWatcher(final MemberAddFromContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String contactSearchName = activity.searchEdit.getText().toString().trim();
		activity.contactAdapter.filter(contactSearchName);
		// With no rows, searchCountText is shown and the divider is removed; otherwise the hint is
		// hidden and the list divider restored.
		if (activity.contactList.size() > 0) {
			activity.searchCountText.setVisibility(View.GONE);
			activity.listView.setDivider(activity.getResources().getDrawable(R.drawable.list_divider));
		} else {
			activity.searchCountText.setVisibility(View.VISIBLE);
			activity.listView.setDivider(null);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The icon is set first and then removed again for empty text, so an empty box ends up
		// with no right drawable.
		activity.searchEdit.setRightDrawable(null, activity.getApplication().getResources()
				.getDrawable(R.drawable.search_clear));
		if (activity.searchEdit.getText().toString() == null || "".equals(activity.searchEdit.getText().toString())) {
			activity.searchEdit.setRightDrawable(null, null);
		}
	}
}
