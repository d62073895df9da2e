/*
 * Toggles the attachment panel from the add button, and on both paths returns the input bar to
 * text mode. The switch button gets the voice icon, the record button is hidden, the text field is
 * shown and focused, the pager is hidden and the emotion icon is reset. Opening the panel first
 * hides the emotion pager, then marks the panel as focused and shows the recent-photo popup
 * anchored at addButton.
 */
package com.ixlerix.xinge.im.chatting.view;

import android.view.View;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;

class KeyboardToggleClickListener implements View.OnClickListener {
	final ChattingInputView inputView;
	KeyboardToggleClickListener(ChattingInputView obj){
		inputView = obj;
	}
	@Override
	public void onClick(View v) {
		if(inputView.attachLayout.getVisibility() == View.GONE){
			
			inputView.showEmotionPager(false);
			
			Logger.iForIm("KEYBOARD False 2");
			
			try {
				// Blocks the calling thread for 150 ms between hiding the emotion pager and
				// showing the panel.
				Thread.sleep(150);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			inputView.attachLayout.setVisibility(View.VISIBLE);
			inputView.focusedView = inputView.attachLayout;
			
			inputView.lastPhotoPopWindow.ShowPopupWindow(inputView.addButton);
			
		}
		else{
			inputView.attachLayout.setVisibility(View.GONE);
		}
		
		inputView.switchButton.setBackgroundResource(R.drawable.input_voice_selector);
		// Stores true under this chat room's id in AppPreferences, committing synchronously.
		AppPreferences.getEditor().putBoolean(inputView.chatRoomId, true).commit();
		
		inputView.voiceRecordButton.setVisibility(View.GONE);
		inputView.inputEditText.setVisibility(View.VISIBLE);
		inputView.inputEditText.requestFocus();
		Logger.d("EMOTION... showEmotionPager ... not show 555");
		
		inputView.showEmotionPager(false);
		
		if(inputView.emotionShowing){
			inputView.emotionShowing = false;
			inputView.inputEditText.setRightDrawable(null, inputView.context.getResources().getDrawable(R.drawable.input_add_selector));
		}
		

	}
}
