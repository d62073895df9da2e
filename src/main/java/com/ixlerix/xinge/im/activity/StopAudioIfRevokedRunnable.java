/*
 * Posted after a successful revoke. It stops playback only when voiceRecorder exists, is playing,
 * and its playing message id matches the revoked message's id, ignoring case, so audio from any
 * other message keeps playing.
 */
package com.ixlerix.xinge.im.activity;

class StopAudioIfRevokedRunnable implements Runnable {
    final RevokeMessageCallback callback;

    StopAudioIfRevokedRunnable(RevokeMessageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Each null check comes before the value is used, so a missing recorder, message or
        // playing id just skips the stop.
        if (callback.activity.voiceRecorder != null) {
            boolean isPlaying = callback.activity.voiceRecorder.isPlayingAudio();
            if (isPlaying && callback.message != null && callback.activity.voiceRecorder.getPlayingMsgId() != null &&
                    callback.activity.voiceRecorder.getPlayingMsgId().equalsIgnoreCase(callback.message.getMessageId()))
                callback.activity.stopPlaying();
        }
    }
}
