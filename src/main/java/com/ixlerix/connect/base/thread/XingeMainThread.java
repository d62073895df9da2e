/*
 * Posts runnables to the main looper through one lazily created Handler that all callers share.
 */
package com.ixlerix.connect.base.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the Android main (UI) thread.
 */
public class XingeMainThread {

    private static Handler mainHandler;

    /**
     * Synchronized so that concurrent first calls create only one Handler.
     */
    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void postTask(Runnable task) {
        getMainHandler().post(task);
    }

    public static void postTaskOnDelay(Runnable task, long delayMillis) {
        // The delay counts from the time of posting, on the uptime clock.
        getMainHandler().postDelayed(task, delayMillis);
    }
}
