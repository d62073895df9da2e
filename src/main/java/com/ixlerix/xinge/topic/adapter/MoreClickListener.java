/*
 * Click listener for the changed-content layout; like ContentClickListener, it calls the adapter's
 * openDetail.
 */
package com.ixlerix.xinge.topic.adapter;

import android.view.View;

class MoreClickListener implements View.OnClickListener {
	final TopicDetailAdapter adapter;

	MoreClickListener(TopicDetailAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.openDetail();
	}
}
