/*
 * Receives download progress callbacks, logs the downloaded count and posts the values to the UI
 * thread, where UpdateProgressTask updates the size view and progress bar.
 */
package com.ixlerix.xinge.setting.activity;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.im.utils.DownloadProgressListener;

class UpdateProgressListener implements DownloadProgressListener {
    
    final TextView sizeView;
    final XingeAboutActivity activity;
    final ProgressBar progressBar;
    
    UpdateProgressListener(XingeAboutActivity activity, TextView sizeView,
	    ProgressBar progressBar) {
	this.activity = activity;
	this.sizeView = sizeView;
	this.progressBar = progressBar;
    }
    
    @Override
    public void ShowLoadingValue(int percent, int downloaded, long total) {
	Logger.iForSetting("DOWNLOAD UPDATE ... value = " + downloaded);
	// The task's constructor takes downloaded, total and percent, which differs from this
	// callback's percent-first order.
	this.activity.runOnUiThread(new UpdateProgressTask(this, downloaded, total,
		percent));
    }
}
