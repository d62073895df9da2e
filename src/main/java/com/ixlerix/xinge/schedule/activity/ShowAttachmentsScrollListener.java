/*
 * Tells the attachments adapter whether the list is moving. Fling and touch scrolling pass false
 * to setScroll. Idle first redraws the adapter and then passes true, and any other state also
 * passes true.
 */
package com.ixlerix.xinge.schedule.activity;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class ShowAttachmentsScrollListener implements OnScrollListener {
    final ShowAttachmentsActivity activity;

    ShowAttachmentsScrollListener(ShowAttachmentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        boolean flag = true;
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_FLING:// 2
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 1
                flag = false;
                break;

            case OnScrollListener.SCROLL_STATE_IDLE:// 0
                activity.adapter.notifyDataSetChanged();
        }
        activity.adapter.setScroll(flag);
    }
}
