/*
 * Completion listener installed by AudioPlayer.setDataSource. When a non-looping clip ends, it
 * marks the AudioFilePlayer stopped and notifies its callback, if one is set.
 */
package com.ixlerix.xinge.im.audio;

import android.media.MediaPlayer;

/**
 * 播放完成回调
 */
class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {

	final AudioPlayer owner;

	PlayerCompletionListener(AudioPlayer ap)
	{
		owner = ap;
	}

	/**
	 * 播放完成时的回调方法
	 */
	@Override
	public void onCompletion(MediaPlayer mediaplayer) 
	{
		if (!owner.player.isLooping())
		{
			owner.owner.stopped = true;
			if (owner.owner.callback != null) {
				owner.owner.callback.audioPlayCompleted();
			}
		}
	}
}
