/*
 * On an image paste, builds a confirmation dialog for its path with cancel and send listeners. The
 * dialog is stored on the input view so that those listeners can dismiss it, then shown.
 */
package com.ixlerix.xinge.im.chatting.view;

import com.ixlerix.xinge.common.dialog.DialogFactory;
import com.ixlerix.xinge.common.widget.ImagePasteListener;

class PasteImageListener implements ImagePasteListener {
	final ChattingInputView inputView;
	PasteImageListener(ChattingInputView obj){
		inputView = obj;
	}
	@Override
	public void onImagePaste(String str) {
		inputView.dialog = DialogFactory.getDialogFactory().createPasteImageDialog(inputView.context, str, new PasteDialogCancelListener(this), new PasteDialogSendListener(this,str));
		
		inputView.dialog.show();
	}
	
}
