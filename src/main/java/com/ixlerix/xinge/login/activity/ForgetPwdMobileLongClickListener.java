/*
 * Swallows long presses by returning true, which marks each one as handled so no other long-click
 * behaviour follows.
 */
package com.ixlerix.xinge.login.activity;

import android.view.View;

class ForgetPwdMobileLongClickListener implements View.OnLongClickListener{
	private ForgetPwdMobileInputActivity activity;
	
	ForgetPwdMobileLongClickListener(ForgetPwdMobileInputActivity activity){this.activity = activity;}
	@Override
	public boolean onLongClick(View v) {
		return true;
	}
}
