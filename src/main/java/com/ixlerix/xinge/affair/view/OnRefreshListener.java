package com.ixlerix.xinge.affair.view;

/**
 * 下拉刷新，加载更多回调接口
 */
public interface OnRefreshListener extends com.ixlerix.xinge.schedule.view.PullRefreshListener {

	/**
	 * 下拉刷新
	 */
	void onRefresh(boolean btn);
	
	/**
	 * 加载更多
	 */
	void onLoadMoring();
	
	/**
	 * 重新加载
	 */
	void onReLoad();
}
