/*
 * Bridges emotion panel callbacks to the chat input view's footer listener; without a listener,
 * sends are dropped and the chat type is reported as -1.
 */
package com.ixlerix.xinge.im.chatting.view;

class EmotionListenerAdapter implements EmotionCallback {

	final ChattingInputView inputView;

	EmotionListenerAdapter(ChattingInputView inputLayout) {
		this.inputView = inputLayout;
	}

	@Override
	public void OnSendOtherEmotion(String emotionName) {
		if (inputView.footerListener != null)
			inputView.footerListener.OnSendOtherEmotion(emotionName);
	}

	@Override
	public int getmChatTypeByEmotion() {
		return inputView.footerListener != null ? inputView.footerListener
				.getmChatType() : -1;
	}

}
