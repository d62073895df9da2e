/*
 * Pull-refresh callbacks for the reply list. A pull-down only ends the refresh. A load-more
 * request fetches older replies by modify time once the footer row is visible.
 */
package com.ixlerix.xinge.topic.activity;

import com.ixlerix.xinge.schedule.view.PullRefreshListener;

class ReplyListRefreshListener implements PullRefreshListener{
	
	final ReplyListActivity activity;
	
	ReplyListRefreshListener(ReplyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(boolean isPullDown) {
		activity.replyListView.onRefreshFinish();
	}

	@Override
	public void onLoadMoring() {
		if (activity.loadingBar.getVisibility() == android.view.View.VISIBLE) {
			activity.replyListView.onRefreshFinish();
			return;
		}
		
		// The list has two leading rows, so the last visible position equals replys.size() + 2
		// only at the footer; for example, 10 replies need position 12.
		if (activity.replyListView.getLastVisiblePosition() == activity.replys.size() + 2) {
			if (activity.replys.size() > 0) {
				activity.loadReplies(4, activity.replys.get(activity.replys.size()- 1).getModifyTime(), 4, 0);
			} else {
				activity.replyListView.onRefreshFinish();
			}
		}
	}

	@Override
	public void onReLoad() {	}
}
