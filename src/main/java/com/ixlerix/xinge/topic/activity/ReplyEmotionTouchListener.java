/*
 * Touch listener that hides the reply screen's emoticon pager as soon as a touch starts.
 */
package com.ixlerix.xinge.topic.activity;

import android.view.MotionEvent;
import android.view.View;

class ReplyEmotionTouchListener implements View.OnTouchListener{
	
	final ReplyActivity activity;
	
	ReplyEmotionTouchListener(ReplyActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				activity.emotionHelper.showEmotionPager(false);
				break;
	
			default:
				break;
		}
		// Returning false leaves the event unconsumed, so the touched view still receives it and
		// handles it as usual.
		return false;
	}
}
