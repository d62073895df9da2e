/*
 * Keeps a single registry, shared by all ChattingFile instances, that maps keys to progress
 * listeners and progress bars. ChattingFile registers listeners when transfers start, binds bars
 * from list rows, and removes entries when transfers end. The instance is created lazily on first
 * use.
 */
package com.ixlerix.xinge.im.chatting.manager;

import android.widget.ProgressBar;

import com.cynovel.java.string.Common;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件发送时,用于跟踪进度
 */
public class ChattingFileUtil
{
	private static ChattingFileUtil _fileUtil = null;
	Map<String, ChattingFile.FileProgressListener> fileProgressListenersMap = new HashMap<String, ChattingFile.FileProgressListener>();
	/**
	 * Package-visible so ChattingFile's handler can read it directly.
	 */
	Map<String, ProgressBar> progressBarRefMap = new HashMap<String, ProgressBar>();

	public static ChattingFileUtil getInstance()
	{
		if (_fileUtil == null)
		{
			_fileUtil = new ChattingFileUtil();

		}
		return _fileUtil;
	}

	public ChattingFile.FileProgressListener getProListener(String msgId)
	{
		return fileProgressListenersMap.get(msgId);
	}

	public void setProListener(String msgid,ChattingFile.FileProgressListener listener)
	{
		fileProgressListenersMap.put(msgid, listener);
	}

	public ProgressBar getProBar(String msgId)
	{
		return progressBarRefMap.get(msgId);
	}

	public void setProbarView(String msgId,ProgressBar progressBar)
	{
		progressBarRefMap.put(msgId, progressBar);
	}

	/**
	 * Drops only the bar binding and keeps the listener, so progress keeps tracking while the row
	 * shows another message.
	 */
	public void UnBindView(String msgid)
	{
		if (!Common.isNullOrEmpty(msgid))
		{
			progressBarRefMap.remove(msgid);
		}
	}

	/**
	 * Removes both entries for the key. Null or empty keys are ignored in this method and in
	 * UnBindView.
	 */
	public void RemoveByID(String msgid) 
	{	
		if(!Common.isNullOrEmpty(msgid))
		{
			progressBarRefMap.remove(msgid);
			fileProgressListenersMap.remove(msgid);
		}
	}
}
