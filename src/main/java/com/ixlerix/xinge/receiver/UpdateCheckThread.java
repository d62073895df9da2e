/*
 * Runs two maintenance steps in order on a background thread. First it renews the stored passport
 * when one to seven whole days remain, then it asks the server for the latest app version and
 * records whether this install needs an update. Each step catches its own NetworkException, so a
 * failed renewal does not stop the version check.
 */
package com.ixlerix.xinge.receiver;

import android.content.Context;

import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.cms.PassportCmsService;
import com.ixlerix.xinge.cms.VersionManager;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.model.ApiResult2;
import com.ixlerix.xinge.model.VersionInfo;

class UpdateCheckThread extends Thread {
    final UpdatePassportReceiver receiver;

    final Context context;

    UpdateCheckThread(UpdatePassportReceiver receiver, Context context) {
        super();
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {
        // getExpires is treated as epoch seconds and compared with the current time in seconds; an
        // expired passport gives a negative remainder.
        long remained = PassportCmsService.getInstance().getPassportObjFromSp(context).getExpires()
                - System.currentTimeMillis()/1000;

        // Integer division truncates: 7.9 days left (682,560 s) gives 7 and renews, 8.0 days gives
        // 8 and does not, and under one day gives 0 and is skipped.
        long days = remained/60/60/24;


        // refresh the passport when it expires within the next week
        if(days < 8 && days > 0){
            try {
                String json = PassportCmsService.getInstance().getPassportJsonFromSp(context);
                String result = PassportCmsService.getInstance().updatePassport(context.getApplicationContext(), json);
                PassportCmsService.getJsonModel(result).getCode();
            } catch (NetworkException e1) {
                e1.printStackTrace();
            }
        }

        try {
            String json = VersionManager.getInstance().checkAppVersion(receiver.context);
            ApiResult2 api = VersionManager.getJsonModel(json);

            // Code 0 counts as success; any other code only logs the server message.
            if (api.getCode() == 0) {
                VersionInfo info = VersionManager.getInstance().parserVersionUpgrade(api.getRawData());
                // The stored need-update flag is the inverse of checkIsNewestVersion.
                if (VersionManager.getInstance().checkIsNewestVersion(receiver.context, info)) {
                    AppPreferences lAppPreferences = AppPreferences.getInstance(context.getApplicationContext());
                    lAppPreferences.setAppNeedUpdate(false);
                } else {
                    AppPreferences lAppPreferences = AppPreferences.getInstance(context.getApplicationContext());
                    lAppPreferences.setAppNeedUpdate(true);
                }
                // Parsed version info is stored whether or not an update is needed.
                AppPreferences.setAppNewestVersion(info);
            } else {
                Logger.e(api.getResultMessage());
            }
        } catch (NetworkException e) {
            e.printStackTrace();
        }
    }

}
