/*
 * Runs tasks on background threads from a shared cached pool that is created lazily, and passes
 * main-thread work to XingeMainThread.postTask. The static methods all use the shared instance
 * from getSharedExecutor, while the public named constructor builds a separate pool. Submission
 * errors are logged rather than thrown. executeTask uses a second, single-thread executor for each
 * instance, made on first use, so tasks given to it run one at a time in order.
 */
package com.ixlerix.connect.base.thread;

import com.ixlerix.connect.base.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 *  异步后台线程执行器，单例
 * 
 */
public class XingeExecutor {
    private static XingeExecutor _sharedExecutor = null;
	private XingeThreadFactory mThreadFactory = null;
	private ExecutorService mExecutor = null;
	private ExecutorService executorService = null;
	XingeExecutor(){
		mThreadFactory = new XingeThreadFactory("XingeExecutorThread");
		mExecutor = Executors.newCachedThreadPool(mThreadFactory);
	}
	public XingeExecutor(String name){
		mThreadFactory = new XingeThreadFactory(name);
		mExecutor = Executors.newCachedThreadPool(mThreadFactory);
	}

	public static Future<?> executeOnBackgroundThread(Runnable task){
		Future<?> future=null;
		try {
			// Returns null when submission fails, so callers must check the Future before using
			// it.
			future = getSharedExecutor().mExecutor.submit(task);
		} catch (Exception e) {
			Logger.eForImModule(e.getMessage(), e);
		}
		return future;
	}

	public static void executeOnMainThread(Runnable task){
		try {
			XingeMainThread.postTask(task);
		} catch (Exception e) {
			Logger.eForImModule(e.getMessage(), e);
		}
	}

	public static synchronized XingeExecutor getSharedExecutor(){
		if (_sharedExecutor==null) {
			_sharedExecutor = new XingeExecutor();
		}
		return _sharedExecutor;
	}
	
	/**
	 * Runs the task on a new, unpooled thread and blocks the caller until it ends. An interrupt
	 * while waiting is passed up to the caller.
	 */
	public static void waitSubThreadFinish(Runnable task) throws InterruptedException {
		Thread t = new Thread(task);
		t.start();
		t.join();
	}
	
	/**
	 * The method is synchronized, so two threads calling it at once cannot each create an
	 * executor.
	 */
	public synchronized void executeTask(Runnable task) {
		if(executorService==null)
			executorService = Executors.newSingleThreadExecutor();
		executorService.execute(task);
	}
	
	public void submit(Runnable task){
		try {
			mExecutor.submit(task);
		} catch (Exception e) {
			Logger.eForImModule(e.getMessage(), e);
		}
	}
}
