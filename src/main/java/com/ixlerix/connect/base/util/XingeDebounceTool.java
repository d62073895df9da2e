/*
 * Rate-limits events handled on a Handler. When immediate mode is on and the threshold has passed
 * since the last run, push processes the event at once. Otherwise it keeps only the latest event
 * and schedules a single delayed run. The delayed run is posted with this instance as token, so an
 * immediate run can cancel it. push, the delayed runnable and the timestamp updates synchronize on
 * the instance, and mTimerWorking keeps at most one delayed run pending.
 */
package com.ixlerix.connect.base.util;

import android.os.Handler;
import android.os.SystemClock;

import com.google.common.base.Preconditions;

import java.util.concurrent.atomic.AtomicBoolean;

public class XingeDebounceTool<T> {
    public interface Operation<T> {
        public void process(T event);
    }

    ;
    private long mThreshold = 0;
    private boolean mExecAsap = true; // Is exec first task asap?
    T lastestEvent = null;

    long mLastExecuted = 0;
    private Handler mHandler = null;
    Operation<T> mOperation = null;
    AtomicBoolean mTimerWorking = new AtomicBoolean(false);

    public XingeDebounceTool(long threshold, boolean start, Handler handler, Operation<T> operation) {
        mThreshold = threshold;
        mExecAsap = start;
        lastestEvent = null;
        mHandler = handler;
        mOperation = operation;
    }

    private void processDelayed() {
        if (!mTimerWorking.get())
            if (mHandler.postAtTime(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (XingeDebounceTool.this) {
                                if (lastestEvent != null) {
                                    mOperation.process(lastestEvent);
                                    lastestEvent = null;
                                }
                                mLastExecuted = System.currentTimeMillis();
                                mTimerWorking.set(false);
                            }
                        }
                    }, XingeDebounceTool.this, SystemClock.uptimeMillis() + mThreshold)) {
                mTimerWorking.set(true);
            }
    }

    private void processNow(final T event) {
        if (mOperation != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mOperation.process(event);
                    // Stamped again when the runnable runs, so the threshold counts from
                    // processing; push stamps it first, so pushes before then are debounced too.
                    synchronized (XingeDebounceTool.this) {
                        mLastExecuted = System.currentTimeMillis();
                    }
                }
            });

            lastestEvent = null;
        }
    }

    public T getLastestEvent() {
        return this.lastestEvent;
    }

    public synchronized void push(T event) {
        Preconditions.checkNotNull(event, "Cannot push null event");
        long now = System.currentTimeMillis();

        // Example with threshold 500 and last run at 1000: a push at 1300 is deferred, and a timer
        // fires about 500 ms later with the newest event. A push at 1600 only replaces that event.
        // With mExecAsap false, every push is deferred.
        if (mExecAsap &&
                now - mLastExecuted >= mThreshold) {
            mLastExecuted = now;
            processNow(event);
            // Drops the pending delayed run and resets the flag, so the stashed event is discarded
            // and the next deferred push can start a new timer.
            mHandler.removeCallbacksAndMessages(this);
            mTimerWorking.set(false);
        } else {
            lastestEvent = event;
            processDelayed();
        }
    }
}
