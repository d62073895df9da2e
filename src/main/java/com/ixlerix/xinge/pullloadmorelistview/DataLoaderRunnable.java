/*
 * Runs on the loader's worker thread, calls loadInBackground and sends its result, null included,
 * to the loader's mainHandler as a message with what -1.
 */
package com.ixlerix.xinge.pullloadmorelistview;

import android.os.Message;

class DataLoaderRunnable implements Runnable {
    final DataLoader task;

    DataLoaderRunnable(DataLoader task) {
        this.task = task;
    }

    @Override
    public void run() {
        final Message msg = new Message();
        msg.what = -1;
        msg.obj = task.loadInBackground();
        task.mainHandler.sendMessage(msg);
    }
}
