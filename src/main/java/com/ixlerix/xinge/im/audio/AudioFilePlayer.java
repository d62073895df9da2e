package com.ixlerix.xinge.im.audio;

import android.content.Context;
import android.media.AudioManager;

import com.ixlerix.xinge.XingeApplication;

/**
 * Plays one voice message file at a time through AudioPlayer (a MediaPlayer on the speaker or the
 * earpiece, as the speaker mode says). The callback hears when a file has played to its end.
 */
public class AudioFilePlayer {
	/** True while nothing is playing. */
	boolean stopped = true;
	AudioPlayCallback callback;
	private final AudioPlayer player;
	private String audioFile;

	public AudioFilePlayer() {
		player = new AudioPlayer(this);
	}

	public void setListener(AudioPlayCallback callback) {
		this.callback = callback;
	}

	public void setAudioFile(String path) {
		this.audioFile = path;
	}

	/** Plays the file set last; the first playback of this player. */
	public void start() {
		play();
	}

	/** Plays the file set last from its beginning; a file that cannot be read plays nothing. */
	public void play() {
		if (audioFile == null) {
			return;
		}
		player.setDataSource(audioFile);
		if (player.isInitialized()) {
			player.start();
		}
	}

	public boolean isPlay() {
		return !stopped && player.isInitialized() && player.isPlaying();
	}

	/** Stops the playback; play() starts the file again from its beginning. */
	public void pause() {
		if (player.isInitialized()) {
			player.pause();
		}
		stopped = true;
	}

	public void destroy() {
		stopped = true;
		player.release();
	}

	/** Volume of the music stream, in the stream's own steps. */
	int getSystemVolume() {
		AudioManager am = (AudioManager) XingeApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
		return am.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/** Sets the player's volume to the given step of the music stream. */
	void setVolume(int volume) {
		AudioManager am = (AudioManager) XingeApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
		int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		player.setVolume(max > 0 ? (float) volume / max : 0f);
	}
}
