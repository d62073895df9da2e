/*
 * Runs work in submission order on one lazily created daemon thread shared by the process. The
 * static submit methods queue onto a single-thread executor, which the thread's uncaught-exception
 * handler replaces with a fresh one.
 */
package com.ixlerix.connect.connect.impl;

import com.ixlerix.connect.base.util.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public class XingeConnectMainThread {
	private static XingeConnectMainThread _sharedThread = null;
	private ExecutorService mExecutor = null;

	XingeConnectMainThread() {
		mExecutor = Executors.newSingleThreadExecutor(new MainThreadFactory());

	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized XingeConnectMainThread mainThread() {
		if (_sharedThread == null) {
			_sharedThread = new XingeConnectMainThread();
		}
		return _sharedThread;
	}

	class MainThreadFactory implements ThreadFactory {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "XingeConnectMainThread");
			// Daemon status means this thread does not keep the JVM alive.
			thread.setDaemon(true);
			thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread thread, Throwable ex) {
					Logger.e("XingeConnectMainThread is dead, restart immediately:", ex);
					mExecutor = Executors
							.newSingleThreadExecutor(new MainThreadFactory());
				}
			});

			return thread;
		}
	}

	public static <T> void submit(Runnable task, Future<T> future) {
		mainThread().mExecutor.submit(task, future);
	}

	/**
	 * The returned Future is discarded, so an exception thrown by a task is captured in that
	 * Future rather than reaching the uncaught handler.
	 */
	public static void submit(Runnable task) {
		mainThread().mExecutor.submit(task);
	}

	public static <T> void submit(Callable<T> task) {
		mainThread().mExecutor.submit(task);
	}
}
