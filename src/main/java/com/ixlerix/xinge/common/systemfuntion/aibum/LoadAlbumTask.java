/*
 * Background job that fills PhotoActivity.album from the bucket id saved in
 * ChatState.lastMessageId when no album was passed in.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum;

import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.xinge.im.chatstate.ChatState;

class LoadAlbumTask extends JJRunnable {
	final PhotoActivity activity;

	LoadAlbumTask(final PhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.album == null) {// 当前相册为空
			// 则根据记下的相册id，查询出该相册的所有图片
			activity.album = activity.queryAlbumByDirId(ChatState.lastMessageId);
		}
		// Message 1 goes out whether or not a query ran or found images.
		activity.handler.sendEmptyMessage(1);
	}

}
