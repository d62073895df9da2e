/*
 * Receives thumbnails from BitmapDecodeTask on the Looper of the thread that created it. It stores
 * each one in the owner's bitmapCache under msgId as a soft reference, then hands it with the
 * ImageView to the listener.
 */
package com.ixlerix.xinge.im.utils.avatar;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

class ImageLoadHandler extends Handler {
	
	final ImageLoader owner;
	final ImageDownloadListener listener;
	final String msgId;
	final ImageView imageView;
	
	ImageLoadHandler(ImageLoader owner,ImageDownloadListener listener,String msgId,ImageView image) {
		this.owner = owner;
		this.listener = listener;
		this.msgId = msgId;
		this.imageView = image;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			// With a null listener the bitmap is neither cached nor delivered.
			if (this.listener != null) {
				Bitmap bm = (Bitmap) msg.obj;
				
				if (!this.owner.bitmapCache.containsKey(this.msgId)) {

					SoftReference<Bitmap> sb = new SoftReference<Bitmap>(bm);
					
					this.owner.bitmapCache.put(this.msgId, sb);
				}


				this.listener.ImageDownLoad(this.imageView,bm);
			}
		}
	}

}
