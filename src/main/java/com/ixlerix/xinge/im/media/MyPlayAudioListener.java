package com.ixlerix.xinge.im.media;

/**
 * Callbacks fired when audio playback starts and when it completes.
 */
public interface MyPlayAudioListener {
	
	/**
	 * start play audio.
	 */
	public void startPlay();
	/**
	 * play stop.
	 */
	public void playCompleted();
}
