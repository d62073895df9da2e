/*
 * Background job behind the asynchronous ImageLoader.loadImage. It converts picUrl with
 * CommonUtils.stringToBitmap, scales and crops the result with ImageLoader.picHandler, which may
 * recycle the source, and posts the thumbnail to ImageLoadHandler as a what-1 message.
 */
package com.ixlerix.xinge.im.utils.avatar;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.xinge.common.util.CommonUtils;

class BitmapDecodeTask extends JJRunnable {
	final ImageLoader owner;
	final String picUrl;
	final Handler handler;

	BitmapDecodeTask(ImageLoader owner,String picUrl,Handler handler) {
		this.owner = owner;
		this.picUrl = picUrl;
		this.handler = handler;
		
	}
	
	@Override
	public void run() {
		Bitmap bitmap = CommonUtils.stringToBitmap(picUrl);
		Bitmap loadPicHandlerImage = ImageLoader.picHandler(this.owner.context, bitmap);
		Message msg = this.handler.obtainMessage(1, loadPicHandlerImage);
		handler.sendMessage(msg);
	}
}
