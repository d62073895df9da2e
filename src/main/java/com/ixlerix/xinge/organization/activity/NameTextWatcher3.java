/*
 * Watches the organization name field and enables the save button only while the field holds at
 * least one character.
 */
package com.ixlerix.xinge.organization.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the save button only while the name is not empty.
 */
class NameTextWatcher3 implements TextWatcher {
	final OrgNameModifyActivity activity;

	NameTextWatcher3(OrgNameModifyActivity activity) {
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
		// The length is not trimmed, so a name made only of spaces still enables save.
		activity.saveButton.setEnabled(s.length() > 0);
	}
}
