package com.ixlerix.xinge.im.utils;

/**
 * 消息变化类型
 * 
 */
public enum LoadMsgsType {
	/**
	 * Append new types at the end if ordinal() values are ever stored.
	 */
	FIRSTLOAD, LOADMORE,
	OUTGOING,//发送的消息
	OUTGOING_STATUS,//发送消息状态
	INCOMINGMSG,//接收到的消息
	INCOMINGMSG_STATUS,//接收到的消息状态
	REMOVEMSG,//删除一条消息，如单聊删除
	MEMBERCHANGE,//群成员数量发生变化
	REVOKE,//撤销
	MARK_SOUND_AS_READ, //标记声音为已读
	LOADMORE_RECONNECT // 重连之后的重新加载
}
