/*
 * Hands caller data built on the lookup thread to the popup's onDataPrepared, running through the
 * receiver's handler so the views are touched on that handler's thread.
 */
package com.ixlerix.xinge.receiver;

class DataPreparedRunnable implements Runnable {
    final PrepareDataThread thread;

    final CallerData data;

    DataPreparedRunnable(PrepareDataThread thread, CallerData data) {
        this.thread = thread;
        this.data = data;
    }

    @Override
    public void run() {
        thread.receiver.phoneListener.onDataPrepared(data);

    }

}
