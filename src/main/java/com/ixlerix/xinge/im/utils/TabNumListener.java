package com.ixlerix.xinge.im.utils;

/**
 * ImUtils.fireRefreshTabNumListeners calls this on the single registered instance.
 */
public interface TabNumListener {

	 void refreshTabNum();

}
