/*
 * Routes pull-to-refresh events from the member picker back into the activity: load-more goes to
 * the activity, and refresh only stops the spinner.
 */
package com.ixlerix.xinge.topic.activity;

import com.ixlerix.xinge.schedule.view.PullRefreshListener;

class ChoseMemberLoadListener implements PullRefreshListener {
    final TopicChoseMemberListActivity activity;

    ChoseMemberLoadListener(TopicChoseMemberListActivity activity) {
        this.activity = activity;
    }

    public void onLoadMoring() {
        activity.loadMoreIfAtEnd();
    }

    public void onRefresh(boolean bNetWorkConnnected) {
        activity.memberListView.onRefreshFinish();
    }

    public void onReLoad() {
        activity.pageIndex = 0;
        // A reload resets pageIndex and starts a mode 5 page load only when none is running and
        // hasMore is false; isLoading then stays true until the mode 5 task clears it.
        if (!activity.isLoading && !activity.hasMore) {
            activity.isLoading = true;
            activity.loadPage(5);
        }
    }
}
