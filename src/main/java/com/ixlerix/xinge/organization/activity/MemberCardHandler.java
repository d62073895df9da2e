/*
 * Handles results for the member card screen on the UI thread by message code. It shows a toast
 * for each code and closes the screen on codes 0 and 1.
 */
package com.ixlerix.xinge.organization.activity;

import android.os.Handler;
import android.os.Message;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;

class MemberCardHandler extends Handler {
	final MemberCardAddFromOrgActivity activity;

	MemberCardHandler(MemberCardAddFromOrgActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			ToastHelper.makeText(
					activity.context,
					activity.getString(R.string.invite_group_send))
					.show();
			activity.finish();
			break;
		case 1:
			ToastHelper.makeText(activity.context, activity.getString(R.string.invite_send_success)).show();
			activity.finish();
			break;
		// Code 100 closes the dialog but leaves the screen open. Codes other than 0, 1 and 100 are
		// ignored.
		case 100:
			activity.closeDialog();
			ToastHelper.showToast(activity.getApplicationContext(),
					activity.getString(R.string.service_exception));
			break;
		default:
			break;
		}
	}
}
