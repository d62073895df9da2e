/*
 * Sends the typed text through the footer listener together with the selected uids and names. It
 * skips the send when CheckIsAdmin is false, when the text is empty or when no footer listener is
 * set.
 */
package com.ixlerix.xinge.im.chatting.view;

import android.view.View;

import com.ixlerix.connect.base.util.Logger;

class SendClickListener implements View.OnClickListener {
	final ChattingInputView inputView;
	SendClickListener(ChattingInputView obj){
		inputView = obj;
	}
	 @Override
    public void onClick(View v) {
    	if(inputView.footerListener != null && !inputView.footerListener.CheckIsAdmin()){
    		return;
    	}
        
    	final String message = inputView.inputEditText.getText().toString();

    	Logger.iForIm("HW_MSG message = "+message);
    	
    	//do this recovery the @ status;
    	if(message.contains("@")){
    		// Text containing @ calls loadAltInfo first, before selectedUids and selectedNames are
    		// read for the send.
    		inputView.loadAltInfo();
    	}
    
		if (message != null && message.length()>0 && inputView.footerListener != null ) {
			inputView.footerListener.OnSendButtonClick(message,inputView.selectedUids,inputView.selectedNames);
		}
    }
}
