/*
 * Creates numbered threads at normal priority whose uncaught exceptions are logged under the
 * prefix plus "_exception" by a per-thread handler instead of reaching the default one.
 */
package com.ixlerix.xinge.voip.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * thread factory
 */
public class VoipThreadFactory implements ThreadFactory {
    /**
     * Numbering starts at 1, and getAndIncrement keeps names unique even when threads are created
     * concurrently, e.g. prefix "Voip" gives Voip[1], then Voip[2].
     */
    private AtomicInteger mCount = new AtomicInteger(1);
    private String mPrefix = "JJExecutorThread";

    VoipThreadFactory(String prefix) {
        mPrefix = prefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, mPrefix + "[" + mCount.getAndIncrement() + "]");
        thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                Writer writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                ex.printStackTrace(printWriter);
                Debugger.e(mPrefix + "_exception", ">>>exception:" + ex.getMessage());
            }
        });
        // 5 equals Thread.NORM_PRIORITY.
        thread.setPriority(5);
        return thread;
    }
}
