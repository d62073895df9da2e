/*
 * Callbacks for offline-message processing: per-conversation completion and delay-state switching.
 */
package com.ixlerix.connect.channel.offline;

public  interface IOfflineRefresh {
	void offlineRefresh(String curRoomId);// 针对处理完成某个消息会话的回调
	void isMessageDelayState(boolean isDelay);// 离线消息处理状态的切换
}
