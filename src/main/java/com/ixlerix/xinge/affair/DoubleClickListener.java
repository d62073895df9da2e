/*
 * Callback contract with two hooks, one toward unread affairs and one toward unread chat.
 */
package com.ixlerix.xinge.affair;

public interface DoubleClickListener {
	public abstract void toUnreadAffair();
	public abstract void toUnreadChat();
}
