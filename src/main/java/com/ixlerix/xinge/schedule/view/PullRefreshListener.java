package com.ixlerix.xinge.schedule.view;

public interface PullRefreshListener {
	 /** loading more data */
    public void onLoadMoring();
    /** re reload data*/
    public void onReLoad();
    /** Refresh the data */
    public void onRefresh(boolean show);
}
