/*
 * Passes both AbsListView scroll callbacks, with their arguments unchanged, to the activity's
 * memberListView. That view must provide matching onScroll and onScrollStateChanged methods.
 */
package com.ixlerix.xinge.im.activity;

import android.widget.AbsListView;

class ScrollForwarder implements AbsListView.OnScrollListener {
    final CreateRoomSelectActivity activity;

    ScrollForwarder(CreateRoomSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        activity.memberListView.onScroll(view, firstVisibleItem, visibleItemCount,
                totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        activity.memberListView.onScrollStateChanged(view, scrollState);
    }
}
