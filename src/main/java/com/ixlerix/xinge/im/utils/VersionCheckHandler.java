/*
 * Receives the result of VersionCheckRunnable on the handler's thread and always closes the
 * progress dialog first. Message 100 with arg1 0 means a newer version exists: a non-empty update
 * URL starts the download dialog with the file name XinGe_ plus the version plus .apk, while an
 * empty URL just clears the forwarding flag. Message 100 with arg1 1 shows the newest-version
 * toast, and message 102 shows the update-failed toast, both clearing the forwarding flag.
 */
package com.ixlerix.xinge.im.utils;

import android.os.Handler;
import android.os.Message;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.chatstate.ChatState;
import com.ixlerix.xinge.model.VersionInfo;

class VersionCheckHandler extends Handler {

    /**
     * @param outer_ UpdateDialogHelper
     */
    VersionCheckHandler(final UpdateDialogHelper outer_) {
        super();
        outer = outer_;
    }

    @Override
    public void handleMessage(final Message msg) {
        outer.closeDialog();
        switch (msg.what) {
        case 100:
            VersionInfo info = (VersionInfo) msg.obj;
            if (msg.arg1 == 0) {
                if (!StringUtils.isNullOrEmpty(info.getUpdate_url())) {
                    UpdateDownloader.getInstance().downFileOnBackgroud(
               
                    outer.context, info.getUpdate_url(), "XinGe_" + info.getVersion() + ".apk",info);
                } else {
                    ChatState.isForwarding = false;
                }
            } else {
                ToastHelper.showToast(outer.context, outer.context.getString(R.string.newestversion));
                ChatState.isForwarding = false;
            }
            break;
        case 102:
            ToastHelper.showToast(outer.context, outer.context.getString(R.string.chatroom_msg_update_failed));
            ChatState.isForwarding = false;
            break;
        default:
            break;
        }
    }

    UpdateDialogHelper outer;
}
