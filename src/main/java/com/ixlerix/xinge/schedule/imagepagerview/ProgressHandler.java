/*
 * Handles the start message that ImageLoadCallback posts for one page. Message 0 hides the page's
 * progress bar, but only in thumbnail mode. Message 1 and any other code do nothing.
 */
package com.ixlerix.xinge.schedule.imagepagerview;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

class ProgressHandler extends Handler {

	final ImagePagerAdapter adapter;
	final ProgressBar progressBar;
	ProgressHandler(ImagePagerAdapter adapter, ProgressBar progressBar) {
		this.adapter = adapter;
		this.progressBar = progressBar;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (adapter.pager.showThumb)
				progressBar.setVisibility(View.GONE);
			break;
		case 1:
			break;
		}
	}

}
