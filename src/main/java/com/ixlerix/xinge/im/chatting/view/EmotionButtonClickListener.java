/*
 * Handles the emotion button. When the voice record button is visible it calls setVoiceMode(true),
 * focuses the text field and shows the pager; otherwise it calls setVoiceMode(false). It then
 * resets the emotion flag and the right icon, hides the attachment panel and asks for the pager to
 * be hidden.
 */
package com.ixlerix.xinge.im.chatting.view;

import android.view.View;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;

class EmotionButtonClickListener implements View.OnClickListener {
	final ChattingInputView inputView;
	EmotionButtonClickListener(ChattingInputView obj){
		inputView = obj;
	}
	 @Override
    public void onClick(View v) {
		 
		if(inputView.voiceRecordButton.getVisibility() == View.VISIBLE){
			inputView.setVoiceMode(true);
     	    inputView.inputEditText.requestFocus();
		    inputView.showEmotionPager(true);
		}
		else{
		   inputView.setVoiceMode(false);
		}
		
		if(inputView.emotionShowing){
		     inputView.emotionShowing = false;
		     inputView.inputEditText.setRightDrawable(null, inputView.context.getResources().getDrawable(R.drawable.input_add_selector));
		}
		
		inputView.attachLayout.setVisibility(View.GONE);
		
		Logger.d("EMOTION... showEmotionPager ... not show 222");
		
		// This runs on every path, so the show call in the voice branch is always followed by this
		// hide call.
		inputView.showEmotionPager(false);
	}
}
