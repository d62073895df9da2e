/*
 * Drives live member search. Each text change turns the clear icon on, or off again when the text
 * is empty. After each change, the lowercased query is applied to the adapter, and the code
 * chooses whether the empty view or the list is visible.
 */
package com.ixlerix.xinge.im.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;

import java.util.Locale;

class ChatRoomSelectSearchTextWatcher implements TextWatcher {

	final ChatRoomSelectSearchMember member;

	ChatRoomSelectSearchTextWatcher(ChatRoomSelectSearchMember member) {
		this.member = member;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		this.member.searchInput.setRightDrawable(null, this.member.getApplication()
				.getResources().getDrawable(R.drawable.search_clear));
		if (this.member.searchInput.getText().toString() == null || "".equals(this.member.searchInput.getText().toString())) {
			this.member.searchInput.setRightDrawable(null, null);
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Lowercasing with the default locale matches the query format used by the load task, so
		// "Li" becomes "li".
		String searchStr = this.member.searchInput.getText().toString()
				.toLowerCase(Locale.getDefault());
		// Before the adapter exists, typing only updates the clear icon.
		if (this.member.adapter != null) {
			this.member.adapter.filter(searchStr);
			this.member.adapter.notifyDataSetChanged();
			// With any members, the list is shown. With none, an empty query still shows the list,
			// while a query such as "li" swaps it for the empty view.
			if (this.member.members != null && this.member.members.size() > 0) {
				this.member.emptyView.setVisibility(View.GONE);
				this.member.listView.setVisibility(View.VISIBLE);
			} else {
				if (StringUtils.isNullOrEmpty(searchStr)) {
					this.member.emptyView.setVisibility(View.GONE);
					this.member.listView.setVisibility(View.VISIBLE);
				} else {
					this.member.emptyView.setVisibility(View.VISIBLE);
					this.member.listView.setVisibility(View.GONE);
				}

			}
		}
	}
}
