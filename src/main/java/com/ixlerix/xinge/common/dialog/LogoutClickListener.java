/*
 * Logout button of the forced-upgrade dialog. It dismisses the factory's current dialog, clears
 * application info and, when a connection exists, sends the server an exit status. It disconnects
 * that connection when the default server address and port are set and it is connected, then exits
 * the application and kills its own process.
 */
package com.ixlerix.xinge.common.dialog;

import android.view.View;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.XingeApplication;

/*
 * 注销按钮
 */
class LogoutClickListener implements View.OnClickListener {

    final DialogFactory factory;

    LogoutClickListener(DialogFactory factory) {
        this.factory = factory;
    }

    @Override
    public void onClick(View v) {
        // Dismiss and clear run before any network call, so they happen even when there is no
        // connection.
        factory.dialog.dismiss();
        XingeApplication.getInstance()
                .clearInfo();

        /* 向服务器发送logout通知 */
        IXingeConnect connect = XingeApplication.getInstance()
                .getXingeConnect();
        if (connect != null) {
            // Sends an empty exit status. The result only reaches LogoutCallback's log lines, and
            // nothing here waits for it.
            connect.setExitStatus("", new LogoutCallback(this));

            // 需要把getXingeConnect 的连接也移除掉
            String Serverip = XingeApplication.getInstance()
                    .getXingeConnect()
                    .getConfiguration()
                    .getDefaultServer();
            String Serverport = XingeApplication.getInstance()
                    .getXingeConnect()
                    .getConfiguration()
                    .getDefaultServerPort();
            // disconnect and setLogout(true) run only for a live connection with a non-empty
            // server address and port.
            if (XingeApplication.getInstance()
                    .getXingeConnect() != null &&
                    !StringUtils.isNullOrEmpty(Serverip) &&
                    !StringUtils.isNullOrEmpty(Serverport) &&
                    XingeApplication.getInstance()
                            .getXingeConnect()
                            .isConnected()) {
                XingeApplication.getInstance()
                        .getXingeConnect()
                        .disconnect();
                XingeApplication.getInstance()
                        .getXingeConnect()
                        .setLogout(true);
            }

        }

        XingeApplication.getInstance()
                .exit();
        // Killing the process ends the app right after exit(), so nothing after this line runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
