/*
 * Handles the exit button of the dialog built by createMustUpgradeDialogNew: it closes the dialog,
 * clears stored info, sends an exit status, disconnects when a live connection with a configured
 * server exists, then exits the application and kills the process.
 */
package com.ixlerix.xinge.im.utils;

import android.app.Dialog;
import android.os.Process;
import android.view.View;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.XingeApplication;

class LogoutClickListener implements View.OnClickListener {

    /**
     * @param outer_ UpdateDialogHelper
     * @param dialog_ Dialog
     */
    LogoutClickListener(final UpdateDialogHelper outer_, final Dialog dialog_) {
        outer = outer_;
        dialog = dialog_;
    }

    @Override
    public void onClick(final View v) {

        dialog.dismiss();

        XingeApplication.getInstance().clearInfo();
        IXingeConnect xc = XingeApplication.getInstance().getXingeConnect();
        if (xc != null) {
            // The reply arrives through LogoutCallback, which only logs it; this handler does not
            // wait for it before killing the process.
            xc.setExitStatus("", new LogoutCallback(this));

            String server = XingeApplication.getInstance().getXingeConnect()
                    .getConfiguration().getDefaultServer();
            String port = XingeApplication.getInstance().getXingeConnect()
                    .getConfiguration().getDefaultServerPort();
            // Disconnect runs only when both server and port are set and the connection is up, and
            // setLogout is called after it.
            if (XingeApplication.getInstance().getXingeConnect() != null && !StringUtils.isNullOrEmpty(server)
                    && !StringUtils.isNullOrEmpty(port)
                    && XingeApplication.getInstance().getXingeConnect().isConnected()) {
                XingeApplication.getInstance().getXingeConnect().disconnect();
                XingeApplication.getInstance().getXingeConnect().setLogout(true);
            }
        }
        XingeApplication.getInstance().exit();
        // Killing its own pid ends this process, so nothing in the app runs after this handler.
        Process.killProcess(Process.myPid());
    }

    UpdateDialogHelper outer;
    Dialog dialog;
}
