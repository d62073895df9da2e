/*
 * Consumes every long press on the code screen by returning true, so no further long-click
 * handling runs.
 */
package com.ixlerix.xinge.login.activity;

import android.view.View;

class ForgetPwdCodeLongClickListener implements View.OnLongClickListener{
	private ForgetPwdCodeInputActivity activity;
	ForgetPwdCodeLongClickListener(ForgetPwdCodeInputActivity activity){ this.activity = activity; }
	@Override
	public boolean onLongClick(View v) {
		return true;
	}
}
