package com.ixlerix.xinge.im.activity;

import com.ixlerix.connect.base.thread.XingeMainThread;
import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;

class NotifyClearAllCallback implements XingeIQCallback {
    final NotifyClearAllListener owner;

    NotifyClearAllCallback(NotifyClearAllListener owner) {
        this.owner = owner;
    }

    /**
     * Message 101 tells the handler to wipe all notifies, both in the database and in memory.
     */
    public void complete(String to, XingeIQ iq) {
        this.owner.activity.handler.sendEmptyMessage(101);
    }

    /**
     * On failure every notify is kept. The error comes on the channel's thread, so the progress
     * dialog opened by the click is closed, and the toast shown, on the main thread.
     */
    public void error(XingeIQ iq) {
        XingeMainThread.postTask(new Runnable() {
            public void run() {
                owner.activity.closeDialog();
                ToastHelper.showToast(owner.activity, owner.activity.getString(R.string.toast_notify_clear_failed));
            }
        });
    }
}
