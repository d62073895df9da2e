/*
 * Touch listener that returns true for every event, so this view consumes each touch and none
 * passes through to views beneath it.
 */
package com.ixlerix.xinge.im.activity;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
	final ChatRoomActivity activity;
	ConsumeTouchListener(ChatRoomActivity activity){
		this.activity = activity;
	}
	
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 屏蔽位于popwindow后部的控件的响应。
			return true;
		}

}
