/*
 * Watches the keyword field on the IM test activity. After every edit it enables thirteen inputs
 * and buttons when the whole text matches a fixed code and disables the same thirteen otherwise.
 * The other two TextWatcher callbacks are empty, so the controls always follow the complete
 * current text.
 */
package com.ixlerix.xinge.test;

import android.text.Editable;
import android.text.TextWatcher;

class KeywordTextWatcher implements TextWatcher {

	private final TestImActivity activity;

	KeywordTextWatcher(TestImActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

	}

	@Override
	public void afterTextChanged(Editable editable) {
		// The comparison is exact and case-sensitive on the whole text, so any extra character,
		// including a space, keeps every control disabled.
		if ("22175".equals(editable.toString())) {
			activity.phoneInput.setEnabled(true);
			activity.sendMsgButton.setEnabled(true);
			activity.selectRoomButton.setEnabled(true);
			activity.sendToJidButton.setEnabled(true);
			activity.clearImDbButton.setEnabled(true);
			activity.clearSandboxButton.setEnabled(true);
			activity.smsButton.setEnabled(true);
			activity.upgradeButton.setEnabled(true);
			activity.createRoomButton.setEnabled(true);
			activity.addFriendsButton.setEnabled(true);
			activity.addMoreFriendsButton.setEnabled(true);
			activity.roomIdInput.setEnabled(true);
			activity.loggerButton.setEnabled(true);
		} else {
			// This branch disables the same thirteen controls the other branch enables, in a
			// different order, so a control added to one list needs adding to the other.
			// sendMsgButton is also switched by PhoneNumberTextWatcher, so whichever watcher runs
			// last decides its state.
			activity.phoneInput.setEnabled(false);
			activity.clearImDbButton.setEnabled(false);
			activity.createRoomButton.setEnabled(false);
			activity.sendMsgButton.setEnabled(false);
			activity.selectRoomButton.setEnabled(false);
			activity.sendToJidButton.setEnabled(false);
			activity.clearSandboxButton.setEnabled(false);
			activity.smsButton.setEnabled(false);
			activity.upgradeButton.setEnabled(false);
			activity.addFriendsButton.setEnabled(false);
			activity.addMoreFriendsButton.setEnabled(false);
			activity.roomIdInput.setEnabled(false);
			activity.loggerButton.setEnabled(false);
		}
	}
}
