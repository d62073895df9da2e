/*
 * Forwards a delete click to CommonUtils.deletAlterInfo, passing the chat input field together
 * with its current editable text.
 */
package com.ixlerix.xinge.im.chatting.view;

import com.ixlerix.xinge.common.util.CommonUtils;

class DeleteClickListener implements com.ixlerix.xinge.common.widget.DeleteClickListener {
	final ChattingInputView inputView;
	DeleteClickListener(ChattingInputView obj){
		inputView = obj;
	}
	@Override
	public void onDeleteClick() {
		CommonUtils.deletAlterInfo(inputView.inputEditText, inputView.inputEditText.getText());
	}

}
