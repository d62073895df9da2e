/*
 * Runnable that, when run, tells the chat search activity to show its disconnected title.
 */
package com.ixlerix.xinge.im.activity;

class ChatSearchDataRefreshTask implements Runnable {
    final ChatSearchListActivity activity;

    ChatSearchDataRefreshTask(ChatSearchListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.notifyTitleDisconnected();
    }
}
