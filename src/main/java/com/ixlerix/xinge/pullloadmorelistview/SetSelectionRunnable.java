/*
 * Posted by PullLoadMoreListView.setSelection; when run, it requests focus in touch mode on
 * listView and then selects the stored position.
 */
package com.ixlerix.xinge.pullloadmorelistview;

class SetSelectionRunnable implements Runnable {
    final PullLoadMoreListView listView;
    final int position;
    final PullLoadMoreListView outer;

    SetSelectionRunnable(PullLoadMoreListView outer,PullLoadMoreListView listView, int position) {
        this.outer = outer;
        this.listView = listView;
        this.position = position;
    }

    @Override
    public void run() {
        listView.requestFocusFromTouch();
        listView.setSelection(position);
    }
}
