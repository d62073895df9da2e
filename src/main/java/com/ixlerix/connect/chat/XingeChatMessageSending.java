/*
 * Singleton that holds the ids of messages currently being sent, so other code can check whether a
 * given id is still pending.
 */
package com.ixlerix.connect.chat;

import java.util.HashSet;

/**
 * 缓存发送中的消息ID
 *
 */
public class XingeChatMessageSending {

	/**
	 * A set, so adding the same id twice keeps a single entry.
	 */
	private HashSet<String> mCache=new HashSet<String>();
	
	private static XingeChatMessageSending mInstance;
	
	private XingeChatMessageSending(){}
	
	/**
	 * Created on the first call, and the same instance is returned afterwards.
	 */
	public final static XingeChatMessageSending getInstance(){
		if(mInstance == null){
			mInstance=new XingeChatMessageSending();
		}
		return mInstance;
	}
	
	/**
	 * 添加消息ID到缓存
	 */
	public void appendXingeMessage(String messageId){
		mCache.add(messageId);
	}
	
	/**
	 * 从缓存移除消息ID
	 */
	public void removeXingeMessge(String messageId){
		mCache.remove(messageId);
	}
	
	/**
	 * 判断消息ID是否在缓存中
	 */
	public boolean isExistXingMessage(String messageId){
		return mCache.contains(messageId);
	}
}
