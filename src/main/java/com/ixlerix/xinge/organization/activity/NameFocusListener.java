/*
 * Focus listener for the activity's mobileEdit. When focus arrives and the field already holds
 * text, it shows a clear icon at the right; when focus leaves, it removes the icon.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;

class NameFocusListener implements View.OnFocusChangeListener {

	final MemberAddMobileNameActivity activity;

	NameFocusListener(MemberAddMobileNameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFocusChange(View arg0, boolean hasFocus) {

		if (hasFocus) {
			String str = activity.mobileEdit.getText().toString();
			// An empty field gets no icon here.
			if (!StringUtils.isNullOrEmpty(str)) {
				activity.mobileEdit
						.setRightDrawable(
								null,
								activity.getApplication()
										.getResources()
										.getDrawable(
												R.drawable.txt_input_clear_action_icon));
			}
		} else {
			activity.mobileEdit.setRightDrawable(null, null);
		}
	}

}
