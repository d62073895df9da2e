package com.ixlerix.xinge.im.audio;

/**
 * 音频播放结束回调
 */
public interface AudioPlayCallback {
	/**
	 * 音频播放完成
	 */
	public void audioPlayCompleted();
}
