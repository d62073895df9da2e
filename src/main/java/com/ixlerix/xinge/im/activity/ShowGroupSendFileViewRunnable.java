/*
 * Posted to the UI thread by GroupSendFileListener; switches the activity into group-send input.
 */
package com.ixlerix.xinge.im.activity;

class ShowGroupSendFileViewRunnable implements Runnable {
    final GroupSendFileListener listener;

    ShowGroupSendFileViewRunnable(GroupSendFileListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.switchToGroupSendInput();
    }
}
