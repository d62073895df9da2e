/*
 * Click listener whose onClick does nothing, so any view it is set on ignores taps.
 */
package com.ixlerix.xinge.login.activity;

import android.view.View;

class ForgetPwdMobileNoopClickListener implements View.OnClickListener{
	private ForgetPwdMobileInputActivity activity;
	
	ForgetPwdMobileNoopClickListener(ForgetPwdMobileInputActivity activity){this.activity = activity;}
	@Override
	public void onClick(View v) {	
	}
}
