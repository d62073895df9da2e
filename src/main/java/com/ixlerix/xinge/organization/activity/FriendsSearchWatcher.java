/*
 * Keeps the friends list in step with the search box. After each edit the lowercased text goes,
 * untrimmed, to the member adapter's filter, and the clear icon is shown only while the box holds
 * text.
 */
package com.ixlerix.xinge.organization.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.Locale;

import com.ixlerix.xinge.R;

class FriendsSearchWatcher implements TextWatcher {
	final MemberAddFromFriendsActivity activity;

	FriendsSearchWatcher(final MemberAddFromFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Edits made before memberAdapter exists are not filtered. The first edit after it is
		// created applies the whole current text.
		if (activity.memberAdapter != null) {
			String contactSearchName = activity.searchEdit.getText().toString().toLowerCase(Locale.getDefault());
			activity.memberAdapter.filter(contactSearchName);
			// A null friendMembers leaves the hint and divider as they are. An empty list shows
			// headerHintText and removes the divider.
			if (activity.friendMembers != null) {
				if (activity.friendMembers.size() > 0) {
					activity.headerHintText.setVisibility(View.GONE);
					activity.listView.setDivider(activity.getResources().getDrawable(R.drawable.list_divider));
				} else {
					activity.headerHintText.setVisibility(View.VISIBLE);
					activity.listView.setDivider(null);
				}
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The icon is set first and then removed again for empty text, so an empty box has no
		// clear icon.
		activity.searchEdit.setRightDrawable(null, activity.getApplication().getResources()
				.getDrawable(R.drawable.search_clear));
		if (activity.searchEdit.getText().toString() == null || "".equals(activity.searchEdit.getText().toString())) {
			activity.searchEdit.setRightDrawable(null, null);
		}
	}
}
