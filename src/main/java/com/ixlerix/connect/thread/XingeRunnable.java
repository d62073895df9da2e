/*
 * Base task type whose subclasses supply run and hand themselves to XingeExecutor for main-thread
 * or background-thread execution.
 */
package com.ixlerix.connect.thread;

import com.ixlerix.connect.base.thread.XingeExecutor;

public abstract class XingeRunnable implements Runnable {

	public void executeOnMainThread() {
		XingeExecutor.executeOnMainThread(this);
	}
	
	public void executeOnBackgroundThread() {
		XingeExecutor.executeOnBackgroundThread(this);
	}
	@Override
	public abstract void run();

}
