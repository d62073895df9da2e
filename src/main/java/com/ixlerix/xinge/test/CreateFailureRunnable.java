/*
 * When run, shows a toast saying creation failed on the debug activity. No other state is touched.
 */
package com.ixlerix.xinge.test;

import com.ixlerix.xinge.common.widget.ToastHelper;

class CreateFailureRunnable implements Runnable {
	private final DebugActivity activity;

	CreateFailureRunnable(DebugActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ToastHelper.showToast(activity, "创建失败！");
	}
}
