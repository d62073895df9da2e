package com.ixlerix.xinge.organization.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the create button only while the trimmed organization name is not empty.
 */
class NameTextWatcher2 implements TextWatcher {
	final OrgCreateOneActivity activity;

	NameTextWatcher2(OrgCreateOneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.createButton.setEnabled(s.toString().trim().length() > 0);
	}
}
