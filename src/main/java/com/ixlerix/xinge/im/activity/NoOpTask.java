/*
 * A Runnable whose run does nothing; it never reads the activity it holds.
 */
package com.ixlerix.xinge.im.activity;

class NoOpTask implements Runnable {
    final MyChatroomSearchActivity activity;

    NoOpTask(MyChatroomSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
    }
}
