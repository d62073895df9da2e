/*
 * Shows a short toast through the application context after a chat room delete fails, so no
 * activity is needed to display it. The text comes from R.string.loading, and the callback held
 * here is never read.
 */
package com.ixlerix.xinge.im.activity;

import android.content.Context;

import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;

class ChatRoomDeleteErrorToastTask implements Runnable {
	final ChatRoomDeleteCallback callback;

	ChatRoomDeleteErrorToastTask(ChatRoomDeleteCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {

		Context context = XingeConnectContext.getAppContext();
		String message = context.getString(R.string.loading);
		ToastHelper.makeText(XingeConnectContext.getAppContext(), message)
				.show();
	}
}
