/*
 * Applies a queried profile to the member card on the UI thread. It sets the avatar image from
 * activity.avatarUrl when present and shows the status as the signature text.
 */
package com.ixlerix.xinge.organization.activity;

import android.net.Uri;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.xinge.common.util.CommonUtils;

class ProfileUpdateRunnable implements Runnable {
	final ProfileCallback callback;
	final String status;

	ProfileUpdateRunnable(final ProfileCallback callback, final String status) {
		this.callback = callback;
		this.status = status;
	}

	@Override
	public void run() {
		if (!StringUtils.isNullOrEmpty(callback.activity.avatarUrl)) {
			Uri realUri = Uri.parse(callback.activity.avatarUrl);
			callback.activity.avatar.setImageURI(realUri);
		}
		// The status goes through getXMLChar and then unescapeFromXML before display. A null or
		// empty avatar address leaves the current image.
		String status_ = CommonUtils.getXMLChar(status);
		callback.activity.signatureText.setText(XingeStringUtils.unescapeFromXML(status_));
	}
}
