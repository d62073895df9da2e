/*
 * Finishes a pull-up: removes the footer bar and clears footerAdded, then reports the result;
 * unlike pull-down, it leaves isFirstLoad and allItemsVisible unchanged.
 */
package com.ixlerix.xinge.pullloadmorelistview;

class PullUpCallback implements LoadDataCallback {
    final PullLoadMoreListView listView;

    PullUpCallback(PullLoadMoreListView listView) {
        this.listView = listView;
    }

    @Override
    public void loadData(Object content) {
        listView.removeFooterView(listView.footerProgressBar);
        listView.footerAdded = false;
        listView.loadMoreListener.onPullUpLoadMoreCompleted(content, listView.isFirstLoad);
    }
}
