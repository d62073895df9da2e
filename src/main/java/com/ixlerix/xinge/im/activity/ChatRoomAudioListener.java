/*
 * Forwards voice playback callbacks to the chat room activity. A playback error triggers a UI
 * update, and isNearToEar chooses between the earpiece and speaker tips. Wake lock, screen and
 * volume-stream requests are passed on unchanged.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.xinge.im.chatting.actions.VoicePlaybackView;

class ChatRoomAudioListener implements VoicePlaybackView {

    final ChatRoomActivityNew chatRoomActivity;

    ChatRoomAudioListener(ChatRoomActivityNew chatRoomActivity) {
        this.chatRoomActivity = chatRoomActivity;
    }
    @Override
    public void PlayingAudioError() {
        chatRoomActivity.updateUiOnMainThread();
    }

    @Override
    public void hideSpeakerTip() {
        chatRoomActivity.hideSpeakerModeTip();
    }

    @Override
    public void notifyVoiceShowMode(boolean isNearToEar) {
        if (isNearToEar) {
            chatRoomActivity.showEarpieceTip();
        } else {
            chatRoomActivity.showSpeakerTip();
        }

    }

    @Override
    public void setKeepScreenOnRelease() {
        chatRoomActivity.releaseWakeLock();
    }

    @Override
    public void setScreenState(boolean screenOn) {
        // true goes to turnOnScreen and false to wakeScreen.
        if (screenOn) {
            chatRoomActivity.turnOnScreen();
        } else {
            chatRoomActivity.wakeScreen();
        }
    }

    @Override
    public void setVolumeControl(int audioStream) {
        // The stream goes straight to Activity.setVolumeControlStream, so the hardware volume keys
        // adjust that stream while this activity is in front.
        chatRoomActivity.setVolumeControlStream(audioStream);
    }
}
