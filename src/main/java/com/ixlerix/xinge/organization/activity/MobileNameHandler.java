/*
 * Receives results on the UI thread for the add-by-mobile screen. Every message first closes the
 * dialog. Code 100 then shows an error toast, and code 101 shows a success toast and finishes the
 * activity.
 */
package com.ixlerix.xinge.organization.activity;

import android.os.Handler;
import android.os.Message;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;

class MobileNameHandler extends Handler {

	final MemberAddMobileNameActivity activity;

	MobileNameHandler(MemberAddMobileNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		
		activity.closeDialog();
		
		switch (msg.what) {
		case 100:
			String error = (String) msg.obj;
			
			// A null or empty error text from msg.obj is replaced by the generic service-exception
			// string.
			if (error == null || "".equals(error)) {
				error = activity.getString(R.string.service_exception);
			}
			ToastHelper.showToast(activity.getApplicationContext(), error);
			break;
		case 101:
			ToastHelper
					.makeText(
							activity.getApplicationContext(),
							activity.getString(R.string.invite_send_success))
					.show();
			activity.finish();
			break;
		default:
			break;
		}
	}

}
