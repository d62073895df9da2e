/*
 * Shows a cancel icon at the right end of the real-name field of RealNameModifyActivity while the
 * field has focus, and removes the icon when focus leaves.
 */
package com.ixlerix.xinge.setting.activity;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.ixlerix.xinge.R;

class RealNameFocusListener implements View.OnFocusChangeListener {
	final RealNameModifyActivity outerActivity;

	RealNameFocusListener(RealNameModifyActivity activity) {
		super();
		outerActivity = activity;
	}
	
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus) {
        	Drawable cancelDrawable = outerActivity.getApplication().getResources().getDrawable(R.drawable.cancel);
        	outerActivity.nameEdit.setRightDrawable(null, cancelDrawable);
        } else {
        	// Passing null for both slots clears the icon, so an unfocused field shows no cancel
        	// icon.
        	outerActivity.nameEdit.setRightDrawable(null, null);
        }
    }
}
