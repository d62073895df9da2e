/*
 * A second do-nothing click listener, behaving the same as ForgetPwdMobileNoopClickListener: taps
 * it receives have no effect.
 */
package com.ixlerix.xinge.login.activity;

import android.view.View;

class ForgetPwdMobileNoopClickListener2 implements View.OnClickListener{
	private ForgetPwdMobileInputActivity activity;
	
	ForgetPwdMobileNoopClickListener2(ForgetPwdMobileInputActivity activity){this.activity = activity;}
	@Override
	public void onClick(View v) {	
	}
}
