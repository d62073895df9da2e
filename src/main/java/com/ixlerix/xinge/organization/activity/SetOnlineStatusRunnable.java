/*
 * Shows the parsed online status on the UI thread for OnlineStatusCallback, making the status view
 * visible.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

import com.ixlerix.xinge.R;

class SetOnlineStatusRunnable implements Runnable {
    final OnlineStatusCallback owner;
    final String status;

    SetOnlineStatusRunnable(OnlineStatusCallback owner, String status) {
        this.owner = owner;
        this.status = status;
    }

    @Override
    public void run() {
        // Does nothing when the status view is null.
        if (owner.activity.onlineStatusText != null) {
            owner.activity.onlineStatusText.setVisibility(View.VISIBLE);
            // Only the offline string switches the background to offline_shape; any other status
            // keeps the view's current background.
            if ("离线".equals(status)) {
                owner.activity.onlineStatusText.setBackgroundResource(R.drawable.offline_shape);
            }

            owner.activity.onlineStatusText.setText(status);
        }
    }
}
