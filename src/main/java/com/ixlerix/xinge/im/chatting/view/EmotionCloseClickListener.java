/*
 * Closes whatever sits under the input. An open attachment panel is hidden and focus is cleared.
 * When the emotion view reports through saveEmotion that it hid a visible pager and stored recent
 * emotions, the emotion flag and the input's right icon are reset and the pager is hidden.
 */
package com.ixlerix.xinge.im.chatting.view;

import android.view.View;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;

class EmotionCloseClickListener implements View.OnClickListener {
	final ChattingInputView inputView;
	EmotionCloseClickListener(ChattingInputView obj){
		inputView = obj;
	}
	 @Override
    public void onClick(View v) {
		
		if(inputView.attachLayout.getVisibility() == View.VISIBLE){
			
			inputView.attachLayout.setVisibility(View.GONE);
			inputView.focusedView = null;
			
		}
		
		if(inputView.emotionView != null && inputView.emotionView.saveEmotion()){
			inputView.focusedView = null;
			inputView.emotionShowing = false;
			inputView.inputEditText.setRightDrawable(null, inputView.context.getResources().getDrawable(R.drawable.input_add_selector));
			
			Logger.d("EMOTION... showEmotionPager ... not show 333");
			
			inputView.showEmotionPager(false);
		}
	}
}
