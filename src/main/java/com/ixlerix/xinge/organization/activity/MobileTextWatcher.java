/*
 * Keeps the clear icon on the activity's nameEdit in step with its text. Each text change adds the
 * icon, then removes it again when nameEdit is empty.
 */
package com.ixlerix.xinge.organization.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixlerix.xinge.R;

class MobileTextWatcher implements TextWatcher {

	final MemberAddMobileNameActivity activity;

	MobileTextWatcher(MemberAddMobileNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	
		// Because the icon is set first and then removed when empty, a field that becomes empty
		// ends with no icon. Deleting the last character is one example.
		activity.nameEdit
				.setRightDrawable(
						null,
						activity.getApplication()
								.getResources()
								.getDrawable(
										R.drawable.txt_input_clear_action_icon));
		if (activity.nameEdit.getText().toString() == null
				|| "".equals(activity.nameEdit.getText().toString())) {
			activity.nameEdit.setRightDrawable(null, null);
		}
	
	
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
