/*
 * Carries the parsed server result from SexUpdateThread to the UI thread. It shows an
 * update-failed toast for any non-zero code and closes the progress dialog in both cases.
 */
package com.ixlerix.xinge.setting.activity;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.model.ApiResult2;

class SexUpdateResultRunnable implements Runnable {
	final ApiResult2 jsonModel;
	final SexUpdateThread updateThread;

	SexUpdateResultRunnable(SexUpdateThread thread, ApiResult2 result) {
		super();
		updateThread = thread;
		jsonModel = result;
	}

	public void run() {
		if (jsonModel.getCode() != 0) {
		    ToastHelper.showToast(updateThread.outerActivity.getApplicationContext(), updateThread.outerActivity.getString(R.string.setting_update_failed));
		}
		updateThread.outerActivity.closeDialog();
	}
}
