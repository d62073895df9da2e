/*
 * Lazily builds the shared cached JJExecutor named CacheExecutor, using double-checked creation
 * under the class lock.
 */
package com.ixlerix.connect.base.thread;

public class JJExecutorFactory {

	private static JJExecutor _CacheExecutor = null;

	public static JJExecutor getCacheExecutor() {
		// When no executor exists, a new one is made. When the current one is shut down, it is
		// replaced only once it has also terminated. Otherwise the existing one is returned.
		if (_CacheExecutor == null || _CacheExecutor.isShutDown()) {
			synchronized (JJExecutorFactory.class) {
				if (_CacheExecutor == null || _CacheExecutor.isTermainated()) {
					_CacheExecutor = new JJExecutor("CacheExecutor", -1);
				}
			}
		}
		return _CacheExecutor;
	}

}
