/*
 * Click listener that forwards any click to the adapter's openDetail, which opens the topic detail
 * screen.
 */
package com.ixlerix.xinge.topic.adapter;

import android.view.View;

class ContentClickListener implements View.OnClickListener {
	final TopicDetailAdapter adapter;

	ContentClickListener(TopicDetailAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.openDetail();
	}
}
