/*
 * Callback interface that signals audio playback has completed.
 */
package com.ixlerix.xinge.im.activity;

public interface MyPlayAudioListener {

	void playCompleted();
}
