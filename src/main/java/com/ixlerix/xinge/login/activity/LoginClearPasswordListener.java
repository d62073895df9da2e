/*
 * Empties the login screen's password field when the drawable on the right side of it is tapped.
 */
package com.ixlerix.xinge.login.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class LoginClearPasswordListener implements RightDrawableClickListener{
	
	private LoginActivity activity;
	
	LoginClearPasswordListener(LoginActivity activity) { this.activity = activity; }

	@Override
	public void onRightDrawableClick() {
		activity.passwordInput .setText("");
	}

}
