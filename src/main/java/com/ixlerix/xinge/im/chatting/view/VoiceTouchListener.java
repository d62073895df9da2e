/*
 * Turns touches on the voice record button into recorder calls. A press stops audio playback,
 * calls OnkeepScreenOnLock and starts recording. Release or cancel finishes the recording and
 * calls OnkeepScreenOnRelease. Every event first passes touchSlop minus y to setSoundStatus, so a
 * finger moved up far enough marks the recording cancelled.
 */
package com.ixlerix.xinge.im.chatting.view;

import android.view.MotionEvent;
import android.view.View;

class VoiceTouchListener implements View.OnTouchListener {
	final ChattingInputView inputView;
	VoiceTouchListener(ChattingInputView obj){
		inputView = obj;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
    	if(inputView.footerListener != null && !inputView.footerListener.CheckIsAdmin()){
    		return false;
    	}
		// Threshold the drag distance is compared against to decide between cancel and restart.
		int h = inputView.getFooterHeightDouble();

		if(inputView.voiceRecordPopWindow != null){
			inputView.voiceRecordPopWindow.setSoundStatus(inputView.touchSlop - event.getY(),h);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			//停止播放语音消息
			if(inputView.footerListener != null){
				inputView.footerListener.OnStopPlayingAudio();
				inputView.footerListener.OnkeepScreenOnLock();
			}
			
			if(inputView.voiceRecordPopWindow != null){
				inputView.voiceRecordPopWindow.startRecording();
			}


			inputView.focusedView = inputView.voiceRecordButton;
			break;

		case MotionEvent.ACTION_MOVE:
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if(inputView.voiceRecordPopWindow != null){
				inputView.voiceRecordPopWindow.recordButtonEventUp();
			}

			if(inputView.footerListener != null){
				inputView.footerListener.OnkeepScreenOnRelease();
			}
			// touchSlop is reset to 0 after each gesture.
			inputView.touchSlop = 0;
			inputView.focusedView = null;
			break;
		}
		// Returning false leaves the event to the button's own handling.
		return false;
	}

}
