/*
 * Owns one process-wide single-thread executor, created lazily. Tasks passed to execute run one
 * after another in the order they were given. If the executor is shut down or terminated, execute
 * silently drops the task.
 */
package com.ixlerix.connect.base.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XingeSingleThread {
	
	private ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	
	private XingeSingleThread() {}
	
	public static void execute(Runnable runnable) {
		ExecutorService executor = XingeSingleThread.getInstance().mExecutor;
		if(executor.isShutdown() || executor.isTerminated()) return;
		XingeSingleThread.getInstance().mExecutor.execute(runnable);
	}
	
	private static XingeSingleThread minstance;
	
	/**
	 * The method is synchronized, so only one instance, and only one worker thread, is ever
	 * created.
	 */
	private static synchronized XingeSingleThread getInstance() {
		if(minstance == null) {
			minstance = new XingeSingleThread();
		}
		return minstance;
	}
}
