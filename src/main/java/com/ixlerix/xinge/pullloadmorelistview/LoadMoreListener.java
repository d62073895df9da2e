/*
 * Pre hooks run before each load except the first; Completed hooks receive the result and whether
 * it is the first load.
 */
package com.ixlerix.xinge.pullloadmorelistview;

public interface LoadMoreListener<T> {

    void onPrePullDownLoadMore();

    void onPullDownLoadMoreCompleted(T content, boolean isFirstLoad);

    void onPrePullUpLoadMore();

    void onPullUpLoadMoreCompleted(T content, boolean isFirstLoad);

}
