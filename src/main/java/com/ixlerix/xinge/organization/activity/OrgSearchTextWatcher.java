/*
 * Watches the org search box. Every text change shows the clear icon unless the box is empty, and
 * every completed change reloads the member list through loadMembers.
 */
package com.ixlerix.xinge.organization.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixlerix.xinge.R;

class OrgSearchTextWatcher implements TextWatcher {

	final MemberAddFromOrgActivity activity;

	OrgSearchTextWatcher(MemberAddFromOrgActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.searchEdit.setRightDrawable(null, activity.getApplication().getResources()
				.getDrawable(R.drawable.txt_input_clear_action_icon));
		if (activity.searchEdit.getText().toString() == null
				|| "".equals(activity.searchEdit.getText().toString())) {
			activity.searchEdit.setRightDrawable(null, null);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// do nothing
	}

	@Override
	public void afterTextChanged(Editable s) {
			// This runs on each edit, so typing five characters triggers five loads.
			activity.loadMembers();
	}

}
