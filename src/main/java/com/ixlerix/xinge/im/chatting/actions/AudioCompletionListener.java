/*
 * Runs when voice playback completes: restores audio routing and the volume stream to match the
 * speaker mode, resets the player's state, then tells the playback listener and releases
 * keep-screen-on.
 */
package com.ixlerix.xinge.im.chatting.actions;

import android.media.AudioManager;

import com.ixlerix.xinge.im.audio.AudioPlayCallback;

class AudioCompletionListener
        implements AudioPlayCallback {
    AudioCompletionListener(VoicePlayer controller) {
        this.controller = controller;
    }

    public void audioPlayCompleted() {
        // Mode 0 goes back to setAudioMode(true) with the music stream, and mode 1 to
        // setAudioMode(false) with the voice-call stream; any other mode leaves routing and stream
        // as they are.
        if (controller.speakerMode == 0) {
            controller.setAudioMode(true);
            if (controller.voiceRecordListener != null) {
                controller.voiceRecordListener.setVolumeControl(AudioManager.STREAM_MUSIC);
            }
        } else if (controller.speakerMode == 1) {
            controller.setAudioMode(false);
            if (controller.voiceRecordListener != null) {
                controller.voiceRecordListener.setVolumeControl(AudioManager.STREAM_VOICE_CALL);
            }
        }
        // The reset comes before audioListener is told, so the listener already sees the reset
        // state.
        controller.resetPlayState();
        if (controller.audioListener != null) {
            controller.audioListener.playCompleted();
        }
        if (controller.voiceRecordListener != null) {
            controller.voiceRecordListener.setKeepScreenOnRelease();
        }
    }

    private final VoicePlayer controller;
}
