/*
 * Listener base for pull-up-only lists; both pull-down hooks do nothing.
 */
package com.ixlerix.xinge.pullloadmorelistview;

public abstract class PullUpLoadMoreListener<T> implements LoadMoreListener<T> {

    @Override
    public void onPrePullDownLoadMore() {

    }

    @Override
    public void onPullDownLoadMoreCompleted(T content, boolean isFirstLoad) {

    }

}
