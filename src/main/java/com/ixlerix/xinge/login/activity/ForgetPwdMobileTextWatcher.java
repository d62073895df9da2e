/*
 * Keeps the delete icon on the right side of the mobile field only while the field has text. Only
 * onTextChanged acts; the other two callbacks are empty.
 */
package com.ixlerix.xinge.login.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixlerix.xinge.R;

class ForgetPwdMobileTextWatcher implements TextWatcher{
	private ForgetPwdMobileInputActivity activity;
	
	ForgetPwdMobileTextWatcher(ForgetPwdMobileInputActivity activity){this.activity = activity;}
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		// The icon is set first and removed straight after if the field is empty, so typing "1"
		// leaves it shown and deleting back to "" clears it.
		activity.mobileInput.setRightDrawable(null,
				 activity.getApplication().getResources().getDrawable(R.drawable.delete));	   
			if(null == activity.mobileInput.getText().toString() || "".equals(activity.mobileInput.getText().toString())){
				 activity.mobileInput.setRightDrawable(null, null);
			}
		
	}
}
