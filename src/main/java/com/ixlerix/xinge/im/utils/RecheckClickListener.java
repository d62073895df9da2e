/*
 * Handles the recheck button of the dialog from createMustUpgradeDialogNew: it dismisses that
 * dialog and runs CheckIsNewVersion, which shows the progress dialog and queries the server again
 * in the background.
 */
package com.ixlerix.xinge.im.utils;

import android.app.Dialog;
import android.view.View;

class RecheckClickListener implements View.OnClickListener {

    /**
     * @param outer_ UpdateDialogHelper
     * @param dialog_ Dialog
     */
    RecheckClickListener(final UpdateDialogHelper outer_, final Dialog dialog_) {
        outer = outer_;
        dialog = dialog_;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
        outer.CheckIsNewVersion();//请求网络，检测是否有新版本
    }

    UpdateDialogHelper outer;
    Dialog dialog;
}
