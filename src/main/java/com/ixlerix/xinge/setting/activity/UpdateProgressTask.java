/*
 * Updates the update dialog on the UI thread. Once the downloaded count equals the total, the
 * dialog is dismissed; otherwise the size label and progress bar are refreshed.
 */
package com.ixlerix.xinge.setting.activity;

import java.text.DecimalFormat;

class UpdateProgressTask implements Runnable {
    
    final int downloaded;
    final UpdateProgressListener listener;
    final long total;
    final int percent;
    
    UpdateProgressTask(UpdateProgressListener listener, int downloaded, long total, int percent) {
	this.listener = listener;
	this.downloaded = downloaded;
	this.total = total;
	this.percent = percent;
    }
    
    @Override
    public void run() {
	if (this.downloaded == this.total) {
	    this.listener.activity.updateDialog.dismiss();
	    return;
	}
	// sizes are shown in megabytes
	DecimalFormat format = new DecimalFormat("0.0");
	// For example, 5242880 of 10485760 bytes is shown as "5.0M/10.0M".
	this.listener.sizeView.setText(format.format(this.downloaded
		/ 1048576.0D)
		+ "M/" + format.format(this.total / 1048576.0D)
		+ "M");
	this.listener.progressBar.setProgress(this.percent);
    }
}
