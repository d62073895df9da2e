/*
 * Receives voice recording events. A finished recording goes to the footer listener only when both
 * a chat room and a listener exist. During recording, the record button's label and its pressed or
 * normal background are updated.
 */
package com.ixlerix.xinge.im.chatting.view;

import com.ixlerix.xinge.R;

class SoundMsgListener implements VoiceRecordListener {

	final ChattingInputView inputView;

	SoundMsgListener(ChattingInputView inputLayout) {
		this.inputView = inputLayout;
	}

	@Override
	public void sendSoundMsg(String path, String duration, int voiceTime) {
        if ((inputView.chatRoom != null)
				&& (inputView.footerListener != null))
			inputView.footerListener.OnSendSoundMsg(path, duration, voiceTime);
	}

	@Override
	public void setPressRecordTxt(String showMsg, boolean flag) {
		
        if (inputView.voiceRecordButton != null) {
            inputView.voiceRecordButton.setText(showMsg);
            // When flag is true the pressed border drawable is used, otherwise the normal one.
            if (flag) {
                inputView.voiceRecordButton
                        .setBackgroundResource(R.drawable.voice_button_border_press_layer);
            } else {
                inputView.voiceRecordButton
                        .setBackgroundResource(R.drawable.voice_button_border_layer);
            }
		}
	}
}
