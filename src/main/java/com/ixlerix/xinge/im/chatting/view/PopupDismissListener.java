/*
 * Registered on the recording popup; its onDismiss body is empty, so dismissal changes no recorder
 * state.
 */
package com.ixlerix.xinge.im.chatting.view;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final VoiceRecorder voiceRecorder;
	PopupDismissListener(VoiceRecorder obj){
		voiceRecorder = obj;
	}
	@Override
	public void onDismiss() {
	}
}
