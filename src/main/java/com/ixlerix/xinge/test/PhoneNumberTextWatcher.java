/*
 * After every edit of the phone field, the send-message button is enabled and labelled with the
 * number when the text is exactly 11 characters long. Otherwise it is disabled and given a bare
 * label.
 */
package com.ixlerix.xinge.test;

import android.text.Editable;
import android.text.TextWatcher;

class PhoneNumberTextWatcher implements TextWatcher {
	private final TestImActivity activity;

	PhoneNumberTextWatcher(TestImActivity activity) {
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
		// Only the length is checked, not whether the characters are digits. For example, 10 or 12
		// characters disable the button, while any 11 characters enable it.
		if (s.length() == 11) {
			activity.sendMsgButton.setEnabled(true);
			activity.sendMsgButton.setText("Send msg to : " + s.toString());
		} else {
			activity.sendMsgButton.setEnabled(false);
			activity.sendMsgButton.setText("Send msg to : ");
		}
	}
}
