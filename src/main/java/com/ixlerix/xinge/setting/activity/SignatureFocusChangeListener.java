/*
 * Swaps the signature field's right-hand drawables on focus changes. The grey clear icon is set on
 * focus and both slots are emptied on blur, so the left slot is never filled either way.
 */
package com.ixlerix.xinge.setting.activity;

import android.view.View;

import com.ixlerix.xinge.R;

class SignatureFocusChangeListener implements View.OnFocusChangeListener {
    
    final SignatureActivity activity;
    
    SignatureFocusChangeListener(SignatureActivity activity) {
	this.activity = activity;
    }
    
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
	
	// The clear icon is only shown while the signature field has focus
	if (hasFocus) {
	    this.activity.signatureEdit.setRightDrawable(
		    null, this.activity.getApplication().getResources()
		    .getDrawable(R.drawable.xinge_channel_clear_grey));
	} else {
	    this.activity.signatureEdit.setRightDrawable(null, null);
	}
	
    }
}
