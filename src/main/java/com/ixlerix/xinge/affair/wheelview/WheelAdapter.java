package com.ixlerix.xinge.affair.wheelview;

/** 
 * Wheel adapter.
 * Wheel 适配器
 */
public interface WheelAdapter {
	/**
	 * 返回元素的个数
	 */
	int getItemsCount();
	
	/**
	 * 得到元素的值
	 * param index the item index
	 * return the item value
	 */
	String getItem(int index);
	
	/**
	 * 得到项目的最大长度。
	 */
	int getMaximumLength();
}
