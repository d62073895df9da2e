/*
 * Wraps an ExecutorService built on a JJThreadFactory. The pool is fixed when maxSize is 1 or 2,
 * and cached for any other size. Both ways of submitting catch and log submission errors, so the
 * caller gets no exception. executeOnBackgroundThread returns the Future, or null if submission
 * failed, while submit drops it.
 */
package com.ixlerix.connect.base.thread;

import com.ixlerix.connect.base.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class JJExecutor {
	private JJThreadFactory mThreadFactory = null;
	private ExecutorService mExecutor = null;

	JJExecutor(String name, int maxSize) {
		int maxSz = 0;
		String n = name;
		if (n == null)
			n = "JJExecutorThread";
		mThreadFactory = new JJThreadFactory(n);
		maxSz = maxSize;
		// For example, maxSize 2 gives two fixed threads, while the factory's -1, or 0, or 5,
		// gives an unbounded cached pool.
		if (maxSz > 0 && maxSz < 3)
			mExecutor = Executors.newFixedThreadPool(maxSz, mThreadFactory);
		else
			mExecutor = Executors.newCachedThreadPool(mThreadFactory);
	}

	public Future<?> executeOnBackgroundThread(Runnable task) {
		Future<?> future = null;
		try {
			future = mExecutor.submit(task);
		} catch (Exception e) {
			Logger.eForImModule(e.getMessage(), e);
		}
		return future;
	}

	boolean isShutDown() {
		return mExecutor.isShutdown();
	}

	boolean isTermainated() {
		return mExecutor.isTerminated();
	}
	
	public void submit(Runnable task){
		try {
			mExecutor.submit(task);
		} catch (Exception e) {
			Logger.eForImModule(e.getMessage(), e);
		}
	}
}
