/*
 * Clears the mobile field when the drawable on its right side is tapped, by setting its text to an
 * empty string.
 */
package com.ixlerix.xinge.login.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class ForgetPwdMobileClearTextListener implements RightDrawableClickListener{
	private ForgetPwdMobileInputActivity activity;
	ForgetPwdMobileClearTextListener(ForgetPwdMobileInputActivity activity){this.activity = activity;}
	@Override
	public void onRightDrawableClick() {
		activity.mobileInput.setText("");
		
	}
}
