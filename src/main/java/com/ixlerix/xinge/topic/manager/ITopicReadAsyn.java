/*
 * Callback contract: implementers update their view whenever refresh is called.
 */
package com.ixlerix.xinge.topic.manager;

/**
 * 刷新职能   观察者
 */
public interface ITopicReadAsyn {
	public void refresh();
}
