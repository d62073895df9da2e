package com.ixlerix.xinge.im.base;

/**
 * 为BaseChatAdapter服务的代理接口
 * 当使用很多种类的ViewHolder的时候,可使用该接口来代理LayoutType/ItemViewType之间的关系
 */
public interface IChatAdapterDelegate 
{
	/**
	 * 若为true,则item可点击
	 */
	boolean enabled(int pos);
	
	/**
	 * 一共有多少种ItemViewType
	 */
	int getViewTypeCount();
	
	/**
	 * 获取当前position时,所使用的viewHolder
	 */
	Class<? extends BaseChatAdapter> viewHolderAtPosition(int pos);
	
}
