/*
 * Empties the dialog's input field when the drawable on the field's right side is clicked.
 */
package com.ixlerix.xinge.common.dialog;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

/**
 * 清除文本
 * 
 */
class ClearTextListener implements RightDrawableClickListener {

	final DialogFactory dialog;

	ClearTextListener(DialogFactory dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onRightDrawableClick() {
		this.dialog.inputView.setText("");
	}
}
