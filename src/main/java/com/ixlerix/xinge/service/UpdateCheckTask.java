/*
 * Checks for an app update in the background and reports the result to the service's updateHandler
 * as a single Message. Nothing is sent while a download is flagged or when CommonUtils says no
 * check is needed. An API code of 0 is parsed into a VersionInfo and sorted into a case. Any other
 * code, or a NetworkException, becomes what 4 with a text in obj. Preferences keep the newest
 * version and the update and download flags.
 */
package com.ixlerix.xinge.service;

import android.os.Environment;
import android.os.Message;

import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.xinge.cms.JsonApiBase;
import com.ixlerix.xinge.cms.VersionManager;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.model.ApiResult2;
import com.ixlerix.xinge.model.VersionInfo;

import java.io.File;

class UpdateCheckTask extends JJRunnable {
    final ContactSyncService service;

    UpdateCheckTask(ContactSyncService contactsyncservice) {
        super();
        service = contactsyncservice;
    }

    @Override
    public void run() {
        if (AppPreferences.getDownloadingStatus()) {
            return;
        }
        boolean flag = CommonUtils.checkNeedUpdate(service.getApplicationContext());
        if (flag) {
            Message message = new Message();
            VersionManager versionmanager = VersionManager.getInstance();
            try {
                ApiResult2 apiresult2 = JsonApiBase.getJsonModel(VersionManager.getInstance().checkAppVersion(service.getApplicationContext()));
                if (apiresult2.getCode() == 0) {
                    VersionInfo versioninfo = VersionManager.getInstance()
                            .parserVersionUpgrade(apiresult2.getRawData());
                    // Outcomes for code 0. The current version is newest: what 3, arg1 0. Critical
                    // update: what 3, arg1 1. Wi-Fi is on and the APK already exists: arg1 1 with
                    // update_url set to the file name. Wi-Fi is on and there is no file: what 99,
                    // the download case in ClientMessageHandler. No Wi-Fi and not critical: what 3
                    // with arg1 left at its default 0.
                    message.what = 3;
                    if (versionmanager.checkIsNewestVersion(service
                            .getApplicationContext(), versioninfo)) {
                        message.arg1 = 0;
                    } else if (versioninfo.getCritical() != 0) {
                        message.arg1 = 1;
                        AppPreferences.setAppNeedUpdate(true);
                    } else if (NetworkUtils.isWifiConnected(service
                            .getBaseContext())) {
                        String s = (new StringBuilder("XinGe_"))
                                .append(versioninfo.getVersion()).append(".apk")
                                .toString();
                        // Looks for the APK by name directly under the external storage root, the
                        // name built the same way as the download file name.
                        if ((new File(Environment
                                .getExternalStorageDirectory(), s)).exists()) {
                            message.arg1 = 1;
                            versioninfo.setUpdate_url(s);
                            AppPreferences.setAppNeedUpdate(false);
                            AppPreferences.setDownloadingStatus(false);
                        } else {
                            message.what = 99;
                            message.obj = versioninfo;
                        }
                    }
                    // Every code 0 path ends with obj holding the VersionInfo, so the 99 branch's
                    // own assignment gives the same value.
                    message.obj = versioninfo;
                    AppPreferences.setAppNewestVersion(versioninfo);
                } else {
                    message.obj = apiresult2.getResultMessage();
                    message.what = 4;
                }
            } catch (NetworkException networkexception) {
                networkexception.printStackTrace();
                message.obj = networkexception.getMessage();
                message.what = 4;
            }
            // Reached only when a check was needed, and by then what is always 3, 4 or 99.
            service.updateHandler.sendMessage(message);
        }
    }
}
