package com.ixlerix.xinge.im.utils;

/**
 * ImUtils.fireRefreshListeners calls this on the single registered instance, passing the room id
 * it was given.
 */
public interface UnreadNumListener {
	public void refreshUnreadNum(String roomId);
}
