/*
 * Cancel button of the paste-image dialog: it only dismisses the dialog stored on the input view,
 * so nothing is sent.
 */
package com.ixlerix.xinge.im.chatting.view;

import android.view.View;

class PasteDialogCancelListener implements View.OnClickListener {
	final PasteImageListener pasteImageListener;
	PasteDialogCancelListener(PasteImageListener obj){
		pasteImageListener = obj;
	}
	@Override
	public void onClick(View v) {
		pasteImageListener.inputView.dialog.dismiss();
	}

}
