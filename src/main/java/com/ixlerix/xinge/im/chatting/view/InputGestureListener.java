/*
 * Gesture callbacks for the chat input view; only onDown does work, storing the touch's y
 * coordinate in the view's touchSlop field.
 */
package com.ixlerix.xinge.im.chatting.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class InputGestureListener implements GestureDetector.OnGestureListener {

	final ChattingInputView inputView;

	InputGestureListener(ChattingInputView inputLayout) {
		this.inputView = inputLayout;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		inputView.touchSlop = e.getY();
		// Returning true here lets the detector receive the rest of the gesture. The other
		// callbacks return false, so they consume nothing.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
