/*
 * Hands out one shared cached-pool JJExecutor, created lazily under a class lock and replaced once
 * the old one has terminated.
 */
package cn.jj.im.thread;

//线程工厂
public class JJExecutorFactory {
	
	private static JJExecutor _CacheExecutor = null;
	public static JJExecutor getCacheExecutor() {
		// The outer test triggers on shutdown, but the inner test only replaces an executor that
		// has fully terminated.
		if ((_CacheExecutor == null) || (_CacheExecutor.isShutDown() == true)) {
			synchronized (JJExecutorFactory.class) {
				if (_CacheExecutor == null || _CacheExecutor.isTermainated() == true) {
					_CacheExecutor = new JJExecutor("CacheExecutor", -1); 
				}
			}
		}
		return _CacheExecutor;	
	}
}
