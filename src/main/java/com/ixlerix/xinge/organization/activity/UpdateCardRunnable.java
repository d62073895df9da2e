/*
 * Runs on the UI thread to show the profile avatar and status on the member card screen.
 */
package com.ixlerix.xinge.organization.activity;

import android.net.Uri;
import android.view.View;

import com.cynovel.common.util.StringUtils;

class UpdateCardRunnable implements Runnable {

	final ProfileStatusCallback callback;

	final String status;

	UpdateCardRunnable(ProfileStatusCallback callback, String status) {
		this.callback = callback;
		this.status = status;
	}

	@Override
	public void run() {
		final Uri uri = Uri.parse(callback.activity.avatarUrl);
		callback.activity.avatarView.setImageURI(uri);

		// An empty status hides the whole signature row. Otherwise only the text is set, and the
		// row's visibility stays as it was.
		if (StringUtils.isNullOrEmpty(status)) {
			callback.activity.signatureRow.setVisibility(View.GONE);
		} else {
			callback.activity.signatureText.setText(status);
		}

	}

}
