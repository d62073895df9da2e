package com.ixlerix.xinge.login.activity;

import android.view.View;

class VerificationCodeLongClickListener implements View.OnLongClickListener{
	private VerficationCodeInputActvity activity;
	VerificationCodeLongClickListener(VerficationCodeInputActvity activity){
		this.activity = activity;
		}
	/**
	 * Returning true consumes the long press, so no default action follows.
	 */
	@Override
	public boolean onLongClick(View v) {
		return true;
	}
}
