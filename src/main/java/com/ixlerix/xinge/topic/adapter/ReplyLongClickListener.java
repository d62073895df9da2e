/*
 * Long-click listener on a reply's avatar that opens ReplyActivity with content type 5 and the
 * reply's server ids and user name. It always consumes the event. When the adapter's out_topic
 * flag is set, it returns without opening anything.
 */
package com.ixlerix.xinge.topic.adapter;

import android.content.Intent;
import android.view.View;

import com.ixlerix.xinge.topic.activity.ReplyActivity;
import com.ixlerix.xinge.topic.model.Topic2;

class ReplyLongClickListener implements View.OnLongClickListener {
	final TopicDetailAdapter adapter;
	final Topic2 reply;

	ReplyLongClickListener(TopicDetailAdapter adapter, Topic2 reply) {
		this.adapter = adapter;
		this.reply = reply;
	}

	@Override
	public boolean onLongClick(View v) {
		if (adapter.out_topic) {
			return true;
		}
		Intent intent = new Intent(adapter.context, ReplyActivity.class);
		intent.putExtra("content_type", 5);
		intent.putExtra("refReplyId", reply.getrServerId());
		intent.putExtra("refDetailId", reply.getdServerId());
		intent.putExtra("refusername", reply.getUserName());
		adapter.context.startActivity(intent);
		return true;
	}
}
