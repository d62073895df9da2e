/*
 * Callback pair for the start and the end of playback.
 */
package com.ixlerix.xinge.im.audio;

public interface PlaybackListener {
	
    void playCompleted();
    void startPlay();
    
}
