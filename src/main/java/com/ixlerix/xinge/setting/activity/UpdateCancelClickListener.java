/*
 * Cancels the update download. The dialog is dismissed and the downloader paused, and the static
 * updateListener, when one is set, is told the download finished.
 */
package com.ixlerix.xinge.setting.activity;

import android.view.View;

import com.ixlerix.xinge.im.utils.UpdateDownloader;

class UpdateCancelClickListener implements View.OnClickListener {
    
    final XingeAboutActivity activity;
    
    UpdateCancelClickListener(XingeAboutActivity activity) {
	this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
	this.activity.updateDialog.dismiss();
	UpdateDownloader.getInstance().PauseDownLoad();
	if (XingeAboutActivity.updateListener != null) {
	    XingeAboutActivity.updateListener.finishDownLoad();
	}
    }
}
