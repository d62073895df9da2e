/*
 * Ignore button of the optional update dialog. It closes the dialog it was given, pauses the
 * update download, and stores ignore status 0 for the version, which showUpdateDialog checks to
 * skip the prompt later.
 */
package com.ixlerix.xinge.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.im.utils.UpdateDownloader;
import com.ixlerix.xinge.model.UpgradeInfo;
import com.ixlerix.xinge.organization.db.dao.UpgradeDao;

class IgnoreUpdateClickListener implements View.OnClickListener {
    final UpgradeInfo upgradeRecord;
    final Context context;
    /**
     * Must be assigned before the dialog is shown, since onClick calls dismiss on it;
     * showUpdateDialog sets it right after createDialog.
     */
    Dialog dialog;

    IgnoreUpdateClickListener(UpgradeInfo upgradeRecord, Context context) {
        this.upgradeRecord = upgradeRecord;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        UpdateDownloader.getInstance()
                .PauseDownLoad();
        // The status is changed on the shared record before updateStatusByVersion writes it.
        upgradeRecord.setIgnoreStatus(0);
        Logger.iForCommon("HW_UPDATE_APP setIgnoreStatus 0 upgrade.getVersion()  = " + upgradeRecord.getVersion());
        UpgradeDao.updateStatusByVersion(context, upgradeRecord);
    }
}
