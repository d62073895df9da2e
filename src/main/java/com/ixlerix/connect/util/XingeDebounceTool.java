/*
 * Debounces a stream of events so that an Operation runs on the given Handler's thread, either at
 * once or after a quiet period. push holds the instance lock and picks a path. It posts the event
 * immediately when execAsap is set and the threshold has passed since the last run. Otherwise it
 * keeps only the newest event and arms a single delayed runnable. Both paths share mLastExecuted,
 * lastestEvent and mTimerWorking, and the delayed runnable is tagged with this instance so an
 * immediate run can cancel it.
 */
package com.ixlerix.connect.util;

import android.os.Handler;
import android.os.SystemClock;

import com.google.common.base.Preconditions;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 
 * Xinge连续事件去抖处理的工具类
 * 
 *  在这个类中主要包含以下几个部分：
 *  
 *  1.事件类型T的Operation接口。T类型的事件需要实现这个接口来定义处理过程。
 *  
 *  2.private的几个参数：
 *      mThreshold，即去抖处理的阈值；
 *      mExecAsap，即立即执行的标志；
 *      mLastExecuted，即最近一次事件处理的时间；
 *      mHandler，用于投递处理过程。
 *  
 *  3.工具的主要方法：push。
 *      push用于接收新的事件，如果可以立即执行则立即执行，否则记录该事件，等待阈值时间后执行最近一次接收到的事件。
 */
public class XingeDebounceTool<T> {
    
    /**
     * Operation接口<T>
     * T类型的事件
     * 需要实现这个接口来定义处理过程。
     */
    public static interface Operation<T> {
        /**
         * Called on the Handler's thread, from either the immediate post or the delayed runnable.
         */
        public void process(T event);
    }
    
    // 阈值
    private long mThreshold = 0L;
    // 标志执行的方式，确定可以立即执行或延时执行。
    private boolean mExecAsap = true;
    // 最近一次接收到的事件
    private T lastestEvent = null;
    // 最近一次事件处理的时间
    private long mLastExecuted = 0L;

    private Handler mHandler = null;
    private Operation<T> mOperation = null;
    
    /**
     * True while a delayed runnable is queued, so a burst of pushes arms only one timer.
     */
    private AtomicBoolean mTimerWorking = new AtomicBoolean(false);
    
    public XingeDebounceTool(final long threshold, final boolean execAsap,
                            Handler handler, final Operation<T> runnable)
    {
        mThreshold = threshold;
        mExecAsap = execAsap;
        lastestEvent = null;
        mHandler = handler;
        mOperation = runnable;
    }
    
    /**
     * 根据执行的标志，立即执行或延时执行T类型的事件
     * 
     */
    public synchronized void push(final T item){
        Preconditions.checkNotNull(item, "Cannot push null event");
        
        // Wall-clock time is compared with mLastExecuted. With threshold 500, a last run at 1000
        // and a push at 1400, the gap is 400 < 500, so the event is deferred.
        final long now = System.currentTimeMillis();
        if (mExecAsap 
            && now - mLastExecuted >= mThreshold) {
            mLastExecuted = now;
            processNow(item);
            
            // Removes only the delayed runnable, which was posted with this instance as its token;
            // the immediate post carries no token.
            mHandler.removeCallbacksAndMessages(this);
            mTimerWorking.set(false);
        } 
        else {
            // Each deferred push overwrites the previous one, so only the newest event in a window
            // gets processed.
            lastestEvent = item;
            processDelayed();
        }
    }
    
    private void processNow(final T event){
        if (mOperation != null) {          
            mHandler.post(new Runnable(){
                public void run() {
                    mOperation.process(event);
                    // Stamped again when the handler actually runs the event, so the threshold counts
                    // from processing, not from the push.
                    synchronized (XingeDebounceTool.this) {
                        mLastExecuted = System.currentTimeMillis();
                    }
                }
            });
            
            lastestEvent = null;
        }
    }
    
    private void processDelayed(){
        if (!mTimerWorking.get()) {
            // postAtTime needs an uptimeMillis base, not the wall clock. mTimerWorking is set only
            // if the post was accepted, so a failed post is retried on the next push.
            boolean result = mHandler.postAtTime(new Runnable(){
                public void run(){
                    synchronized (XingeDebounceTool.this) {
                    if (lastestEvent != null) {
                        mOperation.process(lastestEvent);
                        lastestEvent = null;
                    }
                    // This is stamped even when no event was waiting, so the next eager push still
                    // waits a full threshold.
                    mLastExecuted = System.currentTimeMillis();
                    mTimerWorking.set(false);
                    }
                }
            }, XingeDebounceTool.this, SystemClock.uptimeMillis() + mThreshold);
            
            // 设置标志，标识这次事件延时处理的状态。
            if (result) {
                mTimerWorking.set(true);
            }
        }	
    }

    public T getLastestEvent() {
        return lastestEvent;
    }       
   
}
