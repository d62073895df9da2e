/*
 * Asks the server to clear every pending friend notify, using the jids that NotifyLoadTask
 * collected.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

class NotifyClearAllListener implements View.OnClickListener {
    final NotifyActivity activity;

    NotifyClearAllListener(NotifyActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Without a connection nothing happens. Otherwise the progress dialog opens first, so that
        // NotifyClearAllCallback can close it.
        if (this.activity.xingeConnect != null) {
            this.activity.showDialog();
            this.activity.xingeConnect.clearRoster(this.activity.pendingJids,
                    new NotifyClearAllCallback(this));
        }
    }
}
