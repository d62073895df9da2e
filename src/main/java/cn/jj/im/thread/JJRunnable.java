/*
 * Task base class whose priority, fixed at 5, JJExecutor applies during run.
 */
package cn.jj.im.thread;

public abstract class JJRunnable implements Runnable {
	private int priority = 5;
	
	public int getPriority() {
		return priority;
	}

	@Override
	public abstract void run();
}
