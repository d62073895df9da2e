/*
 * Caches the child views of the topic header row, which is position 0 of TopicDetailAdapter. The
 * adapter fills it once when the row is inflated and reads it back from the view's tag on each
 * later bind. The owner field keeps the adapter that created it.
 */
package com.ixlerix.xinge.topic.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlerix.xinge.common.widget.AvatarImageView;
import com.ixlerix.xinge.topic.view.TopicContentView;

class ContentViewHolder {
	final TopicDetailAdapter owner;

	ContentViewHolder(TopicDetailAdapter adapter) {
		owner = adapter;
	}

	AvatarImageView avatarView;
	RelativeLayout contentLayout;
	TopicContentView contentView;
	ImageView iconView;
	LinearLayout memberListLayout;
	TextView nameView, titleView, memberNamesView, memberCountView, lastModifyView, extraView, publishTimeView;

	LinearLayout changeLayout;
	TextView replyHintView;
	RelativeLayout rootLayout;

}
