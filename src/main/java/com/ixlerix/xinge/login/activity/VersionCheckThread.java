/*
 * Fetches the app's version information from the server and sends one Message per run to the
 * mobile-input activity's handler. Success gives what 100, with the VersionInfo in obj and arg1
 * set to 0 if the app is already the newest version or 1 otherwise. Any failure gives what 101
 * with an error message, and parsed info is also saved in AppPreferences.
 */
package com.ixlerix.xinge.login.activity;

import android.os.Message;

import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.model.ApiResult2;
import com.ixlerix.xinge.model.VersionInfo;

/**
 * 版本检测
 */
public class VersionCheckThread extends Thread {

    public VersionCheckThread(MobileInputActivity activity) {
        this.activity = activity;
    }

    private MobileInputActivity activity;

    @Override
    public void run() {
        super.run();
        Message msg = new Message();
        com.ixlerix.xinge.cms.VersionManager manager = com.ixlerix.xinge.cms.VersionManager.getInstance();
        try {
            ApiResult2 apiResult = com.ixlerix.xinge.cms.JsonApiBase.getJsonModel(com.ixlerix.xinge.cms.VersionManager
                    .getInstance().checkAppVersion(activity.getApplicationContext()));
            if (apiResult.getCode() == 0) {
                VersionInfo info = com.ixlerix.xinge.cms.VersionManager.getInstance().parserVersionUpgrade(
                        apiResult.getRawData());
                msg.what = 100;
                // In MobileInputHandler, arg1 1 is the case that shows the update dialog.
                if (manager.checkIsNewestVersion(activity.getApplicationContext(), info)) {// 如果是最新版本
                    msg.arg1 = 0;
                } else {
                    msg.arg1 = 1;
                }
                msg.obj = info;
                AppPreferences.setAppNewestVersion(info);
            } else {
                Logger.e(apiResult.getResultMessage());
                msg.obj = apiResult.getResultMessage();
                msg.what = 101;
            }
        } catch (NetworkException e) {
            e.printStackTrace();
            msg.obj = e.getMessage();
            msg.what = 101;
        }
        // The send sits after the try, so both success and failure reach the handler.
        activity.handler.sendMessage(msg);
    }
}
