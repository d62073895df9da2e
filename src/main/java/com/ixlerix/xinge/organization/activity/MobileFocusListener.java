/*
 * Focus listener for the activity's nameEdit. When focus arrives and the field already holds text,
 * it shows a clear icon at the right; when focus leaves, it removes the icon.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;

class MobileFocusListener implements View.OnFocusChangeListener {

	final MemberAddMobileNameActivity activity;

	MobileFocusListener(MemberAddMobileNameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus) {

		if (hasFocus) {
			String mobile = activity.nameEdit.getText().toString();
			// An empty field gets no icon here.
			if (!StringUtils.isNullOrEmpty(mobile)) {
				activity.nameEdit
						.setRightDrawable(
								null,
								activity.getApplication()
										.getResources()
										.getDrawable(
												R.drawable.txt_input_clear_action_icon));
			}
		} else {
			activity.nameEdit.setRightDrawable(null, null);
		}
	
	}

}
