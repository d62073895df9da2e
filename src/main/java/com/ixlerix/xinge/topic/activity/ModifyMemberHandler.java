/*
 * Handles the message codes posted by member loading. Code 2 refreshes avatars, closes the dialog
 * and, when online, requests the member list from the server; code 4 only refreshes avatars.
 */
package com.ixlerix.xinge.topic.activity;

import android.os.Handler;
import android.os.Message;

import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.topic.manager.TopicManager;

class ModifyMemberHandler extends Handler {
    final ModifyMemberActivity activity;

    ModifyMemberHandler(ModifyMemberActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                activity.refreshAvatars();
                activity.closeDialog();
                // Offline, the server request is skipped and the locally loaded members stay on
                // screen.
                if (NetworkUtils.isConnected(activity.context)) {
                    Logger.iForTopic("Z--R getTopicMemberFromSer");
                    TopicManager.getInstance().getTopicMemberFromSer(activity.topic2.gettServerId(), activity.context);
                }
                break;
            case 4:
                activity.refreshAvatars();
                break;
            default:
        }
    }
}
