/*
 * Declares two no-argument callbacks, toUnreadAffair and toUnreadChat, for an implementing class
 * to supply.
 */
package com.ixlerix.xinge.schedule;

/**
 * 获取数据的callback
 * 
 */
public interface UnreadCountCallback {

    void toUnreadAffair();

    void toUnreadChat();
}
