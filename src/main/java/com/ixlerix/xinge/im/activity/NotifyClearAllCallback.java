package com.ixlerix.xinge.im.activity;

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
     * On failure every notify is kept.
     */
    public void error(XingeIQ iq) {
        ToastHelper.showToast(this.owner.activity, this.owner.activity.getString(R.string.toast_notify_clear_failed));
    }
}
