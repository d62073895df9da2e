/*
 * Narrow callback an emotion panel uses to send an emotion by name and to ask for the chat type.
 */
package com.ixlerix.xinge.im.chatting.view;

public interface EmotionCallback {
	public void OnSendOtherEmotion(String EmotionName);
	public int getmChatTypeByEmotion();
}
