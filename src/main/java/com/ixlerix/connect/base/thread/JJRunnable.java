/*
 * Runnable with a thread priority, which JJThreadFactory applies to new threads.
 */
package com.ixlerix.connect.base.thread;

public abstract class JJRunnable implements Runnable {
	/**
	 * 优先级
	 */
	private int priority = 5;

	public abstract void run();

	public int getPriority() {
		return priority;
	}
}
