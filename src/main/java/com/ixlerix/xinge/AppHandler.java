/*
 * Handler that keeps the application object and passes every message to the base Handler's
 * handleMessage.
 */
package com.ixlerix.xinge;

import android.os.Handler;
import android.os.Message;

class AppHandler extends Handler {
	final XingeApplication application;

	AppHandler(XingeApplication application) {
		this.application = application;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 1:
			break;
		}
	}
}
