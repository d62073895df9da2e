/*
 * Wraps one MediaPlayer for AudioFilePlayer. setDataSource resets the player, attaches the
 * completion and error listeners, picks the media or voice-call stream from the stored
 * speaker_mode setting, and prepares synchronously; initialized records whether that succeeded.
 * start and stop update the owner's stopped flag, which the completion listener also sets when a
 * non-looping clip ends. pause and stop both reset the player, so a new setDataSource is needed
 * before playing again.
 */
package com.ixlerix.xinge.im.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.XingeApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 音频文件播放器内部使用的播放类
 */
class AudioPlayer
{
	private boolean initialized; //是否初始化

	MediaPlayer player; //播放器对象
	
	final AudioFilePlayer owner;

	/**
	 * 构造函数
	 * @param session  音频文件播放器
	 */
	public AudioPlayer(AudioFilePlayer session)
	{
		owner = session;

		player = new MediaPlayer();
		initialized = false;
		
		// A partial wake lock keeps the CPU running while audio plays with the screen off.
		player.setWakeMode(XingeApplication.getInstance(),
			PowerManager.PARTIAL_WAKE_LOCK);
	}
	
	public long duration()
	{
		return player.getDuration();
	}
	
	public boolean isInitialized()
	{
		return initialized;
	}
	
	public boolean isPlaying()
	{
		return player.isPlaying();
	}
	
	/**
	 * 暂停播放
	 */
	public void pause()
	{
		// The reset means this is not a resumable pause: a later start needs setDataSource first.
		player.pause();
		player.reset();
		initialized = false;
	}

	public long position()
	{
		return player.getCurrentPosition();
	}
	
	public void release()
	{
		player.release();
	}

	public long seek(long position)
	{
		player.seekTo((int) position);
		return position;
	}

	/**
	 * 设置播放数据源
	 * @param path
	 */
	public void setDataSource(String path) 
	{
		try 
		{
			player.reset();
			player.setOnPreparedListener(null);
			player.setOnCompletionListener(new PlayerCompletionListener(this));
			player.setOnErrorListener(new PlayerErrorListener(this));
			// Content URIs are resolved through the application context; anything else is opened
			// as a file path and its descriptor is handed over.
			if (path.startsWith("content://")) 
			{
				player.setDataSource(XingeApplication.getInstance(),
						Uri.parse(path));
			} 
			else 
			{
				File f = new File(path);
				FileInputStream fis = new FileInputStream(f);
				try
				{
					player.setDataSource(fis.getFD());
				}
				finally
				{
					// The player keeps its own reference to the descriptor, so closing the stream
					// right after setDataSource is allowed.
					fis.close();
				}
			}
			String speakerMode = ImDbFacade
					.getObj("speaker_mode");
			int useSpeaker = 0; // 默认使用扬声器

			if (!StringUtils.isNullOrEmpty(speakerMode)) {
				useSpeaker = Integer.parseInt(speakerMode);
			}
			// An unset setting gives 0, the media stream; 1 selects the voice-call stream; any
			// other number keeps the stream as it is.
			if (useSpeaker == 0) {
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			} else if (useSpeaker == 1) {
				player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
			}
			player.prepare();
		} 
		catch (IOException ex) 
		{
			initialized = false;
			return;
		} 
		catch (IllegalArgumentException ex) 
		{
			initialized = false;
			return;
		}
		// Reached only when prepare finished without an IO or argument error.
		initialized = true;
	}

	public void setLoop(boolean loop)
	{
		player.setLooping(loop);
	}
	
	public void setVolume(float vol)
	{
		player.setVolume(vol, vol);
	}
	
	/**
	 * 开始播放
	 */
	public void start()
	{
		player.start();
		owner.stopped = false;
	}
	
	/**
	 * 停止播放
	 */
	public void stop()
	{
		player.pause();
		player.stop();
		player.reset();
		initialized = false;
		owner.stopped = true;
	}
}
