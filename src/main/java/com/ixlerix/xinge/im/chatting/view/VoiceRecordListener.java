/*
 * Receives finished recordings and record-button label changes from VoiceRecorder.
 */
package com.ixlerix.xinge.im.chatting.view;

public interface VoiceRecordListener {
	public void sendSoundMsg(String voiceLocalPath , String voiceName , int timeSec);
	public void setPressRecordTxt(String str , boolean isRecordingStatus);
}
