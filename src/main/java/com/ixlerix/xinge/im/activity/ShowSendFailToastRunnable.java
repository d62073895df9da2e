/*
 * Stops audio playback through the activity, then shows the activity's toast view with the error
 * icon and the network-unavailable text.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.xinge.R;

class ShowSendFailToastRunnable implements Runnable {
    final ChatRoomActivity activity;

    ShowSendFailToastRunnable(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.stopPlaying();
        activity.toastView.makeText(R.drawable.toast_error, activity.getString(R.string.network_unavailable));
    }
}
