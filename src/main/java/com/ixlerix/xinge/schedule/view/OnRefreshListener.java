/*
 * Callback interface with refresh, reload and load-more hooks for pull-to-refresh views.
 */
package com.ixlerix.xinge.schedule.view;

public interface OnRefreshListener extends PullRefreshListener {

	public void onRefresh(boolean left);

	public void onReLoad();

	public void onLoadMoring();

}
