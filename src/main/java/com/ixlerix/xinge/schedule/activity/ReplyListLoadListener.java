/*
 * Drives the reply list's pull gestures. Load-more starts a local page load only when the last
 * visible row is the end of the list. Refresh just stops the indicator, and reload does nothing.
 */
package com.ixlerix.xinge.schedule.activity;

import com.ixlerix.xinge.schedule.view.PullRefreshListener;

class ReplyListLoadListener implements PullRefreshListener {

    final ReplyListActivity activity;

    ReplyListLoadListener(ReplyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReLoad() {

    }

    @Override
    public void onLoadMoring() {
        int curCount = activity.replyListView.getLastVisiblePosition();
        // the list has two header rows in front of the replies
        if (curCount == (activity.replies.size() + 2)) {
            // For example, with 10 replies the last row is 12, so `retryCount` becomes 10 before
            // `loadReplies(3, 0L, 1)` runs.
            activity.retryCount = curCount - 2;
            activity.loadReplies(3, 0L, 1);
        }
    }

    @Override
    public void onRefresh(boolean up_down) {
        activity.replyListView.onRefreshFinish();
    }
}
