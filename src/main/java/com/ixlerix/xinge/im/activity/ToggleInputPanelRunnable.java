/*
 * Shows or hides the activity's overlay view. Before showing it, the runnable passes false to the
 * input view's isShowSoftKeyBoard. Nothing happens while overlayView is null.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

class ToggleInputPanelRunnable implements Runnable {
    final ChatRoomActivity activity;
    final boolean show;

    ToggleInputPanelRunnable(ChatRoomActivity activity, boolean show) {
        this.activity = activity;
        this.show = show;
    }

    @Override
    public void run() {
        if (activity.overlayView != null)
            if (show) {
                activity.inputView.isShowSoftKeyBoard(false);
                activity.overlayView.setVisibility(View.VISIBLE);
            } else {
                activity.overlayView.setVisibility(View.GONE);
            }
    }
}
