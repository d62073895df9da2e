/*
 * Posted to the UI thread by GroupSendImageListener; switches the activity into group-send input.
 */
package com.ixlerix.xinge.im.activity;

class ShowGroupSendImageViewRunnable implements Runnable {
    final GroupSendImageListener listener;

    ShowGroupSendImageViewRunnable(GroupSendImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.switchToGroupSendInput();
    }
}
