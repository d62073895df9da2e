/*
 * When the friends search box gains focus, this hides the TextView passed in at construction and
 * turns the search text black. Losing focus changes nothing, so the hidden view stays hidden.
 */
package com.ixlerix.xinge.organization.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

class FriendsSearchFocusListener implements android.view.View.OnFocusChangeListener {
	final MemberAddFromFriendsActivity activity;
	final TextView view;

	FriendsSearchFocusListener(final MemberAddFromFriendsActivity activity, final TextView view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onFocusChange(View arg0, boolean arg1) {
		if (arg1) {
			view.setVisibility(View.GONE);
			activity.searchEdit.setTextColor(Color.rgb(0, 0, 0));
		}
	}
}
