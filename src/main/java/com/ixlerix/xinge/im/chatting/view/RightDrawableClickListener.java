/*
 * Toggles emotions from the input field's right icon and ignores the click when a footer
 * listener's CheckIsAdmin is false. When the flag is off, it hides the pager, sets the flag and
 * the down icon, focuses the input and posts message 100 after 100 ms. When the flag is on, it
 * calls hideEmotionPager and then shows the pager.
 */
package com.ixlerix.xinge.im.chatting.view;

import com.ixlerix.xinge.R;

class RightDrawableClickListener implements com.ixlerix.xinge.common.widget.RightDrawableClickListener {
	final ChattingInputView inputView;
	RightDrawableClickListener(ChattingInputView obj){
		inputView = obj;
	}
	@Override
	public void onRightDrawableClick() {
		if(inputView.footerListener != null && !inputView.footerListener.CheckIsAdmin()){
    		return;
    	}
		
		if(!inputView.emotionShowing){
			
			inputView.showEmotionPager(false);
			inputView.emotionShowing = true;
			
			inputView.inputEditText.requestFocus();
			
			inputView.inputEditText.setRightDrawable(null, inputView.context.getResources().getDrawable(R.drawable.input_add_down_selector));
			
			// 延迟显示表情面板
			inputView.handler.sendMessageDelayed(inputView.handler.obtainMessage(100), 100);
			
		}
		else{
			inputView.hideEmotionPager();
			inputView.showEmotionPager(true);
		}
		
	}
}
