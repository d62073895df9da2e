/*
 * Deferred list jump: it selects toPosition, then on API levels above 10 calls
 * smoothScrollByOffset(0), a scroll of zero distance.
 */
package com.ixlerix.xinge.im.activity;

import android.os.Build;

class ScrollToPositionRunnable implements Runnable {
    final ChatRoomActivity activity;
    final int toPosition;

    ScrollToPositionRunnable(ChatRoomActivity activity, int toPosition) {
        this.activity = activity;
        this.toPosition = toPosition;
    }

    @Override
    public void run() {
        activity.listView.setSelection(toPosition);
        // The SDK_INT check guards smoothScrollByOffset, which exists only from API level 11.
        if (Build.VERSION.SDK_INT > 10)
            activity.listView.smoothScrollByOffset(0);
    }
}
