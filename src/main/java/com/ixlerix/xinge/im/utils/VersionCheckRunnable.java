/*
 * Asks the server for version info on a background thread and posts the outcome to the helper's
 * handler. A result code of 0 is parsed into a VersionInfo, saved as the newest version in
 * preferences and sent as message 100, with arg1 1 when checkIsNewestVersion reports the installed
 * app is current and 0 otherwise. Any other code, or a NetworkException, sends message 102
 * instead.
 */
package com.ixlerix.xinge.im.utils;

import android.os.Message;

import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.cms.JsonApiBase;
import com.ixlerix.xinge.cms.VersionManager;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.model.ApiResult2;
import com.ixlerix.xinge.model.VersionInfo;

class VersionCheckRunnable extends JJRunnable {

    /**
     * @param outer_ UpdateDialogHelper
     */
    VersionCheckRunnable(final UpdateDialogHelper outer_) {
        super();
        outer = outer_;
    }

    @Override
    public void run() {
        Message msg = new Message();
        VersionManager manager = VersionManager.getInstance();
        try {
            ApiResult2 result = JsonApiBase.getJsonModel(VersionManager.getInstance()
                    .checkAppVersion(outer.context));
            if (result.getCode() == 0) {
                VersionInfo info = VersionManager.getInstance()
                        .parserVersionUpgrade(result.getRawData());
                msg.what = 100;

                if (manager.checkIsNewestVersion(outer.context, info)) {
                    msg.arg1 = 1;
                } else {
                    msg.arg1 = 0;
                }
                msg.obj = info;
                AppPreferences.setAppNewestVersion(info);
            } else {
                Logger.iForIm(result.getResultMessage());
                msg.obj = result.getResultMessage();
                msg.what = 102;
            }
        } catch (NetworkException e) {
            e.printStackTrace();
            msg.what = 102;
        }
        // Sent after every branch above, so the handler closes the progress dialog even after a
        // failed request.
        outer.handler.sendMessage(msg);
    }

    UpdateDialogHelper outer;
}
