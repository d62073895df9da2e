/*
 * Three callbacks, taking a jid string, a uid string and an unread message count.
 */
package com.ixlerix.xinge.im.chatting.manager;

/**
 * 房间消息回调接口
 * 
 */
public interface OnChattingCallBackListener {

	public void getTelNumCallBack(String jidString);

	public void UpdateUITask(String uidString);

	public void getUnreadMsgNumInRoomCallBack(int unreadNum);
}
