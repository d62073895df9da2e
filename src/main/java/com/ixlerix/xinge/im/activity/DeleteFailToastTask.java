/*
 * Shows the delete-failed toast for ChatRoomDeleteCallback2.error. Both the text and the context
 * come from XingeConnectContext's application context, not from an activity.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;

class DeleteFailToastTask implements Runnable {
    final ChatRoomDeleteCallback2 callback;

    DeleteFailToastTask(ChatRoomDeleteCallback2 callback) {
        this.callback = callback;
    }

    public void run() {
        String message = XingeConnectContext.getAppContext().getString(R.string.toast_delete_failed);
        ToastHelper.makeText(XingeConnectContext.getAppContext(), message).show();
    }
}
