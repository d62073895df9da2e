/*
 * Makes threads named after the prefix with a counter that starts at 0, such as
 * XingeExecutorThread[0]. Each thread gets a handler that logs any uncaught exception, together
 * with the thread id.
 */
package com.ixlerix.connect.base.thread;

import com.ixlerix.connect.base.util.Logger;

import java.util.concurrent.ThreadFactory;

public class XingeThreadFactory implements ThreadFactory {
	private int mCount = 0;
	private String mPrefix = "XingeExecutorThread";
	
	XingeThreadFactory(String prefix){
		mPrefix = prefix;
	}
	
	@Override
	public synchronized Thread newThread(Runnable r) {
		String threadName = mPrefix + "[" + mCount++ +"]";
		Thread t = new Thread(r, threadName);
		t.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler(){

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				Logger.eForImModule("XingeExecutor exception:" + thread.getId() + ":", ex);
			}
		});
		return t;
	}
}
