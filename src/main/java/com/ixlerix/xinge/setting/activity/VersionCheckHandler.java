/*
 * Handles the version check result on the main thread and closes the progress dialog first for
 * every message. For what 100 the badge shows whether an update exists, then one of three paths
 * runs. A download marked as in progress has StartDownLoad called again and its dialog shown. A
 * saved APK for an available update is installed. Otherwise DialogFactory builds the update
 * dialog. Codes 101 and 102 show a network error toast.
 */
package com.ixlerix.xinge.setting.activity;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.dialog.DialogFactory;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.utils.UpdateDownloader;
import com.ixlerix.xinge.model.VersionInfo;

import java.io.File;

class VersionCheckHandler extends Handler {
    
    final XingeAboutActivity activity;
    
    VersionCheckHandler(XingeAboutActivity activity) {
	this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message message) {
	boolean isDownloading;
	this.activity.closeDialog();
	switch (message.what) {
	case 100:
	    // arg1 is 0 when the installed version is already the newest
	    VersionInfo versionInfo = (VersionInfo) message.obj;
	    if (message.arg1 == 0) {
		this.activity.updateBadge.setVisibility(View.INVISIBLE);
	    } else {
		this.activity.updateBadge.setVisibility(View.VISIBLE);
	    }
	    try {
		isDownloading = AppPreferences.getDownloadingStatus();
		Logger.iForSetting("DOWNLOAD UPDATE ... isDownloadUpgrade = "
			+ isDownloading);
		// The file name embeds the version, so each version's APK has its own path in the external
		// storage root.
		String apkName = "XinGe_" + versionInfo.getVersion() + ".apk";
		if (isDownloading) {
		    if ((versionInfo != null)
			    && (!StringUtils.isNullOrEmpty(versionInfo.getUpdate_url()))) {
			UpdateDownloader.getInstance().StartDownLoad(versionInfo.getUpdate_url(),
				apkName);
		    }
		    this.activity.showUpdateDialog();
		    break;
		}
		String apkPath = Environment.getExternalStorageDirectory() + "/"
			+ apkName;
		File apkFile = new File(apkPath);
		// The dialog is built when no update is available or its APK is absent; installation
		// happens only when arg1 is 1 and the file exists.
		if ((message.arg1 != 1) || (!apkFile.exists())) {
		    this.activity.progressDialog4 = DialogFactory
			    .getDialogFactory().showUpdateDialog(
				    this.activity, message.arg1, 1,
				    versionInfo, true);
		    // Even once built, the dialog is shown only for an available update on an unpaused,
		    // unfinished activity whose dialog is not already showing; for arg1 0 it is built but
		    // not shown here.
		    if ((message.arg1 != 1) || (this.activity.isPaused)
			    || (this.activity == null)
			    || (this.activity.isFinishing())
			    || (this.activity.progressDialog4 == null)
			    || (this.activity.progressDialog4.isShowing())) {
			break;
		    }
		    this.activity.progressDialog4.show();
		    break;
		}
		UpdateDownloader.getInstance().installApp(this.activity,
			apkName);
		break;
	    } catch (Exception e) {
		// Any failure in these steps, including a null versionInfo when building the name, is
		// printed and the message is otherwise dropped.
		e.printStackTrace();
		break;
	    }
	// Both failure codes share one toast.
	case 101:
	case 102:
	    ToastHelper.showToast(this.activity.getApplicationContext(),
		    this.activity.getString(R.string.version_net_error));
	    break;
	default:
	    break;
	}
    }
}
