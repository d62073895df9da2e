/*
 * Hands avatar URLs posted as what-1 messages to an AvatarUrlListener, together with the ImageView
 * given at construction; it runs on the Looper of the thread that created it.
 */
package com.ixlerix.xinge.im.utils.avatar;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

class AvatarUrlHandler extends Handler {
	
	final ImageLoader owner;
	final AvatarUrlListener listener;
	final ImageView imageView;
	
	
	AvatarUrlHandler(ImageLoader owner,AvatarUrlListener listener,ImageView image) {
		this.owner = owner;
		this.listener = listener;
		this.imageView = image;
	}
	@Override
	public void handleMessage(Message msg) {
		// Other message codes are ignored, and so are all messages when the listener is null.
		if (msg.what == 1) {
			if (this.listener != null) {
				String imgUrl = (String) msg.obj;
				
				this.listener.AvatarUrlLoad(this.imageView,imgUrl);
			}
		}
	}

}
