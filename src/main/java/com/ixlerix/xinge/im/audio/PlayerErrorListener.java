/*
 * Error listener installed by setDataSource. It only logs, and returning false lets MediaPlayer go
 * on to call the completion listener.
 */
package com.ixlerix.xinge.im.audio;

import android.media.MediaPlayer;

import com.ixlerix.connect.base.util.Logger;

/**
 * 播放器错误
 */
class PlayerErrorListener implements MediaPlayer.OnErrorListener
{
	final AudioPlayer owner;
	
	PlayerErrorListener(AudioPlayer ap)
	{
		owner = ap;
	}
	
	/**
	 * 当播放器发生错误时的事件响应
	 */
	@Override
	public boolean onError(MediaPlayer mediaPlayer, int arg1, int arg2) 
	{
		Logger.e("paly error");
		return false;
	}
}
