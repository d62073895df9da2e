/*
 * Callbacks that voice playback uses to switch the screen on or off, pick the volume stream as an
 * AudioManager constant, and release keep-screen-on.
 */
package com.ixlerix.xinge.im.chatting.actions;

public interface VoicePlaybackView {
    public void setScreenState(final boolean screen);

    public void setVolumeControl(final int volumeType);

    public void setKeepScreenOnRelease();

    public void PlayingAudioError();

    public void notifyVoiceShowMode(final boolean latestIsOn);

    public void hideSpeakerTip();
}
