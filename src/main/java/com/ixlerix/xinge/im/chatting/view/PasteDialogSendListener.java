/*
 * Send button of the paste-image dialog: dismisses the dialog, then hands the pasted image path to
 * the footer listener's OnSendPasteImage when a footer listener exists.
 */
package com.ixlerix.xinge.im.chatting.view;

import android.view.View;

class PasteDialogSendListener implements View.OnClickListener {
	final String imagePath;
	final PasteImageListener pasteImageListener;
	PasteDialogSendListener(PasteImageListener obj,String str){
		pasteImageListener = obj;
		imagePath = str;
	}
	@Override
	public void onClick(View v) {
		pasteImageListener.inputView.dialog.dismiss();
		if(pasteImageListener.inputView.footerListener != null){
			pasteImageListener.inputView.footerListener.OnSendPasteImage(imagePath);
		}
	}

}
