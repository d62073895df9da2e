/*
 * Runs submitted tasks on a pool whose threads are named from a prefix and a running counter. The
 * constructor picks the pool size once. Both submit methods pass tasks through withTaskPriority,
 * so a JJRunnable runs at its own priority. A task the pool refuses is logged, not thrown.
 */
package cn.jj.im.thread;

import com.ixlerix.connect.base.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class JJExecutor {
	private JJThreadFactory mThreadFactory;
	private ExecutorService mExecutor;
	
	JJExecutor(String threadNamePrefix, int threadCount) {
		mThreadFactory = null;
		mExecutor = null;
		
		mThreadFactory = new JJThreadFactory(threadNamePrefix != null ? threadNamePrefix : "JJExecutorThread");
		// Only a count of 1 or 2 gives a fixed pool. Zero, negative values or 3 and above give a
		// cached pool that grows as needed; the factory's -1 lands here.
		if(threadCount > 0 && threadCount < 3) { //小于3表示用固定的线程去处理用户请求，提交任务不用等待
			mExecutor = Executors.newFixedThreadPool(threadCount, mThreadFactory);
		} else { 
			mExecutor = Executors.newCachedThreadPool(mThreadFactory);
		}
	}
	
	public class JJThreadFactory implements ThreadFactory {
		/**
		 * Shared by every thread this factory makes and starts at 1, so the first thread of the
		 * "CacheExecutor" pool is named "CacheExecutor[1]".
		 */
		private AtomicInteger mCount;
		private String mPrefix;

		JJThreadFactory(String prefix) {
			mCount = new AtomicInteger(1);
			mPrefix = "JJExecutorThread";
			
			mPrefix = prefix;
		}
		
		public Thread newThread(Runnable r) {
			
			Thread result = new Thread(r, mPrefix + "[" + mCount.getAndIncrement() + "]");
			// normal thread priority unless the task asks for another one
			int priority = 5;
			if (r instanceof JJRunnable) {
				priority = ((JJRunnable)r).getPriority();
			}
			result.setPriority(priority);
			return result;
		}
		
	}
	
	/**
	 * The Future is dropped, so the caller cannot wait on or cancel the task.
	 */
	public void submit(Runnable run) {
		try {
			mExecutor.submit(withTaskPriority(run));
		} catch (Exception e) {
			Logger.e(e.getMessage(), e);
		}
	}
	
	boolean isShutDown() {
		return mExecutor.isShutdown();
	}
	
	boolean isTermainated() {
		return mExecutor.isTerminated();
	}
	
	/**
	 * Returns null when submission throws, for example after the pool has been shut down, so
	 * callers must check for null.
	 */
	public Future<?> executeOnBackgroundThread(Runnable command) {
		Future<?> result = null;
		try {
			result = mExecutor.submit(withTaskPriority(command));
		} catch (Exception e) {
			Logger.e(e.getMessage(), e);
		}
		return result;
	}
	
	/**
	 * Other Runnables go through unchanged. A pooled thread runs many tasks, so the finally block
	 * puts back the old priority; otherwise the next task on that thread would inherit this one's
	 * priority.
	 */
	private static Runnable withTaskPriority(final Runnable task) {
		if (!(task instanceof JJRunnable)) {
			return task;
		}
		return new Runnable() {
			public void run() {
				Thread current = Thread.currentThread();
				int previous = current.getPriority();
				current.setPriority(((JJRunnable) task).getPriority());
				try {
					task.run();
				} finally {
					current.setPriority(previous);
				}
			}
		};
	}
}
