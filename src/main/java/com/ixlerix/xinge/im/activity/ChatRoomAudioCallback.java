/*
 * Passes the voice player's callbacks to the chat screen: a playback error shows the speaker-mode
 * tip, the ear-proximity flag picks the earphone or speaker tip, and wake lock, screen and volume
 * requests go to the activity's own methods.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.xinge.im.chatting.actions.VoicePlaybackView;

class ChatRoomAudioCallback implements VoicePlaybackView {
	final ChatRoomActivity activity;

	ChatRoomAudioCallback(ChatRoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void PlayingAudioError() {
		activity.showSpeakerModeTipOnUi();
	}

	@Override
	public void hideSpeakerTip() {
		activity.hideSpeakerModeTip();
	}

	/** Near the ear shows the earphone tip, otherwise the speaker tip. */
	@Override
	public void notifyVoiceShowMode(boolean isNearToEar) {
		if (isNearToEar) {
			activity.showEarphoneTip();
		} else {
			activity.showSpeakerTip();
		}
	}

	@Override
	public void setKeepScreenOnRelease() {
		activity.releaseWakeLock();
	}

	@Override
	public void setScreenState(boolean screenOn) {
		if (screenOn) {
			activity.turnOnScreenForSensor();
		} else {
			activity.turnOffScreen();
		}
	}

	@Override
	public void setVolumeControl(int audioStream) {
		// The volume keys then change this audio stream while the chat screen is in front.
		activity.setVolumeControlStream(audioStream);
	}
}
