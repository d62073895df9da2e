package com.ixlerix.xinge.im.chatting.manager;

import android.content.Context;

import com.ixlerix.connect.channel.chat.MessageElementFactory;
import com.ixlerix.connect.channel.chat.XingeMessage;

/**
 * 数据分享管理器，实现各类数据分享和转发信息
 */
public interface IChattingShare {

	/**
	 * 发送名片到指定聊天房间
	 * 
	 * @param card
	 * @param roomid
	 * @param roomContext
	 */
	void shareCardMessageFuc(MessageElementFactory.EmbeddedCard card, String roomid,
			Context roomContext);

	/**
	 * 发送文件消息到指定聊天房间
	 * 
	 * @param fileMessage
	 * @param roomContext
	 */
	void shareFileMessageFuc(XingeMessage fileMessage, Context roomContext);

	/**
	 * 发送图片消息到指定资料房间
	 * 
	 * @param imageMessage
	 * @param roomContext
	 */
	void shareImageMessageFuc(XingeMessage imageMessage, Context roomContext);

	/**
	 * 建立当前消息副本转发
	 * 
	 * @param imageMessage
	 * @param roomContext
	 */
	void shareMessageFuc(XingeMessage imageMessage, Context roomContext);
	
	/**
	 * 分享名片
	 * */
	String shareCard(MessageElementFactory.EmbeddedCard card,Context roomContext);

}
