/*
 * Sets the input view's atInserted flag while a finger is down on the watched view and clears it
 * on release or cancel. Returning false lets the view handle the touch as usual.
 */
package com.ixlerix.xinge.im.chatting.view;

import android.view.MotionEvent;
import android.view.View;

class InputTouchListener implements View.OnTouchListener {
	final ChattingInputView inputView;
	InputTouchListener(ChattingInputView obj){
		inputView = obj;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN :
			inputView.atInserted = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			inputView.atInserted = false;
			break;
		}
		return false;
	}
}
