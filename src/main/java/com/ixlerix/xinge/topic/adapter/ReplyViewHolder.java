/*
 * Caches the child views of a reply row in TopicDetailAdapter, stored as the row's tag. One holder
 * serves every reply type; the widgets that differ between types are switched with
 * setReplyVisibility, and the status widgets with the send state.
 */
package com.ixlerix.xinge.topic.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlerix.xinge.common.widget.AvatarImageView;
import com.ixlerix.xinge.topic.view.TopicContentView;

class ReplyViewHolder {
	final TopicDetailAdapter owner;

	ReplyViewHolder(TopicDetailAdapter adapter) {
		owner = adapter;
	}

	AvatarImageView avatarView;
	ImageView dividerView;
	TopicContentView contentView;
	LinearLayout tagLayout, moreLayout, statusLayout, collapseLayout, systemRepliesLayout;
	TextView nameView, replayedView, showContentView, replayedContentView, readCountView, statusView;
	RelativeLayout rootLayout, replyContainer;
	ImageView flagIcon;
	ImageView stateIcon;
	ImageView statusIcon;
}
