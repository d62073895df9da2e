/*
 * Callback for double-tap actions that jump to unread affairs or chats.
 */
package com.ixlerix.xinge.schedule;

/**
 * <p>定义双击事件处理接口</p>
 */

public interface DoubleClickListener extends UnreadCountCallback {
	public void toUnreadAffair();
	public void toUnreadChat();
}
