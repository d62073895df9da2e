/*
 * Finishes a pull-down: reports the result with the first-load flag, clears the flag, removes the
 * header bar and resets headerAdded and allItemsVisible so another load can start.
 */
package com.ixlerix.xinge.pullloadmorelistview;

class PullDownCallback implements LoadDataCallback {
    final PullLoadMoreListView listView;

    PullDownCallback(PullLoadMoreListView listView) {
        this.listView = listView;
    }

    @Override
    public void loadData(Object content) {
        listView.loadMoreListener.onPullDownLoadMoreCompleted(content, listView.isFirstLoad);
        listView.isFirstLoad = false;
        listView.removeHeaderView(listView.headerProgressBar);
        listView.headerAdded = false;
        listView.allItemsVisible = false;
    }
}
