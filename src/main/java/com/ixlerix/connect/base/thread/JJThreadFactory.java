/*
 * Creates threads named after the prefix with a counter that starts at 1, such as CacheExecutor[1]
 * and then CacheExecutor[2]. The AtomicInteger keeps the numbers unique when threads are created
 * at the same time.
 */
package com.ixlerix.connect.base.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class JJThreadFactory implements ThreadFactory {

	private AtomicInteger mCount;
	private String mPrefix = "JJExecutorThread";

	JJThreadFactory(String prefix) {
		mCount = new AtomicInteger(1);
		mPrefix = prefix;

	}

	@Override
	public Thread newThread(Runnable r) {
		String threadName = mPrefix + "[" + mCount.getAndIncrement() + "]";
		Thread t = new Thread(r, threadName);
		int priority = 5;
		// A JJRunnable supplies its own priority; any other Runnable gets priority 5.
		if (r instanceof JJRunnable)
			priority = ((JJRunnable) r).getPriority();
		t.setPriority(priority);
		return t;
	}
}
