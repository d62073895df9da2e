/*
 * Single-use MediaRecorder wrapper for AudioRecorder. The constructor sets the mic source, AMR
 * narrowband format and default encoder in the order MediaRecorder needs. setOutputPath sets the
 * file and prepares it, returning 0 or 1. start begins capture. stop ends it and always releases
 * the recorder, so each recording needs a fresh engine, which AudioRecorder.start creates.
 */
package com.ixlerix.xinge.im.audio;

import android.media.MediaRecorder;

import com.ixlerix.connect.base.util.Logger;

import java.io.IOException;

/**
 * 实际录音类
 */
class RecorderEngine
{
	final AudioRecorder owner;

	private MediaRecorder recorder;

	private boolean prepared;
	
	public RecorderEngine(AudioRecorder session)
	{
		owner = session;

		recorder = new MediaRecorder();

		prepared = false;
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 参数是决定录音机的音频源
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB); // 设置录音的输出格式
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT); // 设置音频数据的编码方式
	}

	/**
	 * 麦克风当前设备的最大幅度
	 */
	public int getMaxAmplitude()
	{
		return recorder.getMaxAmplitude();
	}

	/**
	 * 释放录音类
	 */
	public void release()
	{
		recorder.release();
	}

	/**
	 * 设置录音文件的路径
	 * 
	 * @param path
	 *            设置录音文件的路径
	 * @return 结果。0 成功 1 失败
	 */
	public int setOutputPath(String path)
	{
		try
		{
			recorder.setOutputFile(path);
			recorder.prepare();
		}
		catch (IOException ex)
		{
			prepared = false;
			Logger.e(ex.toString());
			return 1;
		}
		catch (IllegalArgumentException ex)
		{
			prepared = false;
			Logger.e(ex.toString());
			return 1;
		}
		prepared = true;
		return 0;
	}

	/**
	 * 开始录音
	 */
	public void start()
	{
		try
		{
			recorder.start();
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 停止录音
	 */
	public void stop()
	{
		try
		{
			// Throws when stop comes too soon after start or after a failed start; the release in
			// finally still runs.
			recorder.stop();
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
		}
		finally
		{
			recorder.release();
		}
	}
}
