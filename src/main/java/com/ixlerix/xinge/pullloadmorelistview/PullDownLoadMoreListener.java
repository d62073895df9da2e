/*
 * Listener base for pull-down-only lists; both pull-up hooks do nothing.
 */
package com.ixlerix.xinge.pullloadmorelistview;

public abstract class PullDownLoadMoreListener<T> implements LoadMoreListener<T> {

    @Override
    public void onPrePullUpLoadMore() {

    }

    @Override
    public void onPullUpLoadMoreCompleted(T content, boolean isFirstLoad) {

    }

}
