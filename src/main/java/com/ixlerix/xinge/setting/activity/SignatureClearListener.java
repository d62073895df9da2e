/*
 * Empties the signature field when its right-hand icon is tapped; the text watcher then resets the
 * remaining-character label to 60.
 */
package com.ixlerix.xinge.setting.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class SignatureClearListener implements RightDrawableClickListener {
	final SignatureActivity outerActivity;

	SignatureClearListener(SignatureActivity activity) {
		super();
		outerActivity = activity;
	}
	
    @Override
    public void onRightDrawableClick() {
    	outerActivity.signatureEdit.setText("");
    }
}
