package com.ixlerix.xinge.im.utils.avatar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Hands the avatar url that ChatRoomAvatarTask found for one chat (message 1, "" when none was
 * found) to the listener, with the view it is for, on the main thread.
 */
class SingleAvatarHandler extends Handler {
	private final SingleAvatarListener listener;
	private final SimpleDraweeView image;

	SingleAvatarHandler(SingleAvatarListener listener, SimpleDraweeView image) {
		super(Looper.getMainLooper());
		this.listener = listener;
		this.image = image;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && listener != null) {
			listener.SingleAvatarDownLoad(image, (String) msg.obj);
		}
	}
}
