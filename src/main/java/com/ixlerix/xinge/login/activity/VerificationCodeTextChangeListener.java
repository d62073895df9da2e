/*
 * Enables submitButton whenever the code text is non-empty and disables it when empty, so "4"
 * enables it and clearing to "" disables it.
 */
package com.ixlerix.xinge.login.activity;

import com.ixlerix.xinge.im.view.TextChangeListener;

class VerificationCodeTextChangeListener implements TextChangeListener{
	private VerficationCodeInputActvity activity;
	VerificationCodeTextChangeListener(VerficationCodeInputActvity activity){ this.activity = activity; }
	@Override
	public void onTextChanged(String str) {
		if (str.length() > 0){
			activity.submitButton.setEnabled(true);
		}else{
			activity.submitButton.setEnabled(false);
		}
	} 
	
}
