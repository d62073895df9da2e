/*
 * Posted to the UI thread by SexUpdateThread when the request throws a NetworkException; closes
 * the progress dialog and shows an update-failed toast.
 */
package com.ixlerix.xinge.setting.activity;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;

class SexUpdateFailRunnable implements Runnable {
	final SexUpdateThread updateThread;

	SexUpdateFailRunnable(SexUpdateThread thread) {
		super();
		updateThread = thread;
	}

	public void run() {
		updateThread.outerActivity.closeDialog();
		ToastHelper.showToast(updateThread.outerActivity.getApplicationContext(), updateThread.outerActivity.getString(R.string.setting_update_failed));
	}
}
