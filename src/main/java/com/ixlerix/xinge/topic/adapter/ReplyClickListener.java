/*
 * Click listener bound to one reply; a click hands that reply to the adapter's openReplyDetail,
 * which opens its single-detail screen.
 */
package com.ixlerix.xinge.topic.adapter;

import android.view.View;

import com.ixlerix.xinge.topic.model.Topic2;

class ReplyClickListener implements View.OnClickListener {
	final TopicDetailAdapter adapter;
	final Topic2 reply;

	ReplyClickListener(TopicDetailAdapter adapter, Topic2 reply) {
		this.adapter = adapter;
		this.reply = reply;
	}

	@Override
	public void onClick(View v) {
		adapter.openReplyDetail(reply);
	}
}
