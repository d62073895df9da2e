package com.ixlerix.xinge.im.activity;

import android.os.Bundle;
import android.os.Message;

import com.ixlerix.connect.base.thread.XingeMainThread;
import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;

class NotifyDeleteItemCallback implements XingeIQCallback {
    final NotifyDeleteItemListener owner;

    NotifyDeleteItemCallback(NotifyDeleteItemListener owner) {
        this.owner = owner;
    }

    /**
     * The result goes through the activity handler as message 100, carrying jid and pos. List
     * changes therefore run on the handler's thread.
     */
    public void complete(String to, XingeIQ iq) {
        Message msg = new Message();
        Bundle bd = new Bundle();
        bd.putString("jid", this.owner.jid);
        bd.putInt("pos", this.owner.position);
        msg.what = 100;
        msg.setData(bd);
        this.owner.activity.handler.sendMessage(msg);
    }

    /**
     * On error the progress dialog closes and a toast appears, both on the main thread, since the
     * error comes on the channel's thread. Notify data and the list are left as they were.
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
