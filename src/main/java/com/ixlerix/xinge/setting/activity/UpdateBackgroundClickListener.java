/*
 * Moves the update download to the background. The dialog is dismissed and the downloader is asked
 * to show its notification flag; the download is not paused here.
 */
package com.ixlerix.xinge.setting.activity;

import android.view.View;

import com.ixlerix.xinge.im.utils.UpdateDownloader;

class UpdateBackgroundClickListener implements View.OnClickListener {
    
    final XingeAboutActivity activity;
    
    UpdateBackgroundClickListener(XingeAboutActivity activity) {
	this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
	this.activity.updateDialog.dismiss();
	UpdateDownloader.getInstance().showNotifyFlag();
    }
}
