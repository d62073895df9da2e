/*
 * Empties the login screen's mobile field when the drawable on its right side is tapped.
 */
package com.ixlerix.xinge.login.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class LoginClearMobileListener implements RightDrawableClickListener{

	private LoginActivity activity;
	LoginClearMobileListener(LoginActivity activity){this.activity = activity;}
	@Override
	public void onRightDrawableClick() {
		activity.mobileInput.setText("");	
	}
}
