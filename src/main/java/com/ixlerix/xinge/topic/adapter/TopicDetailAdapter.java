/*
 * Backs the topic detail list. Position 0 is the topic header built from a TopicSummary, and each
 * later position is a reply taken from either the normal reply list or, once loaded, the system
 * reply list. Rows use two view types, each with its own holder recycled through the view tag.
 * Click handlers call openDetail, openReplyDetail or loadSystemReplies, or clear showSystemReply
 * and redraw. Context and topic must be set before getView runs, because the no-argument
 * constructor leaves them null.
 */
package com.ixlerix.xinge.topic.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovel.android.util.DensityUtil;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.AvatarImageView;
import com.ixlerix.xinge.schedule.callback.ScheduleTextUtils;
import com.ixlerix.xinge.schedule.view.RefreshListView;
import com.ixlerix.xinge.topic.activity.ModifyMemberActivity;
import com.ixlerix.xinge.topic.activity.SingleDetailActivity;
import com.ixlerix.xinge.topic.engine.SetMemberInfoEngine;
import com.ixlerix.xinge.topic.manager.TopicManager;
import com.ixlerix.xinge.topic.model.Topic2;
import com.ixlerix.xinge.topic.model.TopicSummary;
import com.ixlerix.xinge.topic.model.TopicUser;
import com.ixlerix.xinge.topic.view.TopicContentView;

import java.util.ArrayList;
import java.util.List;

public class TopicDetailAdapter extends BaseAdapter implements OnClickListener {

	/**
	 * Passed to TopicContentView when header and reply content are bound.
	 */
	public Activity activity;

	/**
	 * Normal replies; when null, the list shows only the header row whatever the mode.
	 */
	private List<Topic2> replys;
	/**
	 * Must equal the number of distinct values getItemViewType returns (0 and 1), because the list
	 * view sizes its recycle pools from it.
	 */
	private static final int TYPE_SIZE = 2;

	private static final int TYPE_CONTENT = 1;

	private static final int TYPE_REPLYS = 0;

	/**
	 * The fields below are package-private so that the listener and loader classes in this package
	 * can read and update them.
	 */
	Context context;
	TopicSummary mTopic;
	public RefreshListView mListView;
	/**
	 * Filled by SystemReplyLoader; starts empty so getCount and getView work before any load.
	 */
	List<Topic2> systemReplies = new ArrayList<Topic2>();
	/**
	 * Chooses which list supplies positions 1 and onward; onClick clears it on collapse and
	 * SystemReplyLoader sets it.
	 */
	public boolean showSystemReply = false;
	/**
	 * When true, reply long-clicks and the member-list click do nothing.
	 */
	boolean out_topic;

	public TopicDetailAdapter(List<Topic2> replys, Context context,
			TopicSummary topic) {
		this.replys = replys;
		this.context = context;
		this.mTopic = topic;
	}

	public TopicDetailAdapter() {
	}

	/**
	 * The extra 1 is the header row. For example, with 3 system replies loaded and showSystemReply
	 * on, the count is 4. When replys is null, the count is 1 even in system-reply mode.
	 */
	@Override
	public int getCount() {
		if (replys != null) {
			if (showSystemReply) {
				return systemReplies.size() + 1;
			} else {
				return replys.size() + 1;
			}
		} else {
			return 1;
		}
	}

	/**
	 * Position 0 returns the TopicSummary; any other position returns the Topic2 at position - 1
	 * in whichever list is active.
	 */
	@Override
	public Object getItem(int position) {
		if (position == 0) {
			return mTopic;
		}
		if (showSystemReply) {
			return systemReplies.get(position - 1);
		}
		return replys.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return TYPE_CONTENT;
		} else {
			return TYPE_REPLYS;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			// The hot icon, the hidden root and hint views and the padding are set only on first
			// inflate. A recycled header keeps the values computed from replys and attachments at
			// that time.
			if (convertView == null) {
				ContentViewHolder holder = new ContentViewHolder(this);
				convertView = View.inflate(context,
						R.layout.topic_detail_content_item_layout, null);
				holder.contentView = (TopicContentView) convertView
						.findViewById(R.id.detail_topic_content_view);
				holder.contentLayout = (RelativeLayout) convertView
						.findViewById(R.id.detail_topic_member_layout);
				holder.memberListLayout = (LinearLayout) convertView
						.findViewById(R.id.detail_layout_a);
				holder.avatarView = (AvatarImageView) convertView
						.findViewById(R.id.detail_topic_admin_header_image);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.detail_topic_admin_name_text);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.detail_member_title_text);
				holder.changeLayout = (LinearLayout) convertView
						.findViewById(R.id.detail_is_modify_layout);
				holder.lastModifyView = (TextView) convertView
						.findViewById(R.id.detail_last_modify_text);
				holder.memberNamesView = (TextView) convertView
						.findViewById(R.id.topic_member_names_text);
				holder.memberCountView = (TextView) convertView
						.findViewById(R.id.topic_member_title_text);
				holder.extraView = (TextView) convertView
						.findViewById(R.id.detail_topic_extra_text);
				holder.publishTimeView = (TextView) convertView
						.findViewById(R.id.detail_topic_publish_time_text);
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.topic_list_hot_image);
				holder.replyHintView = (TextView) convertView
						.findViewById(R.id.detail_topic_show_reply_text);
				holder.rootLayout = (RelativeLayout) convertView
						.findViewById(R.id.detail_topic_member_layout_s);
				// The icon's visibility depends on whether there were no replies when the header
				// was inflated.
				ScheduleTextUtils.setViewVisible(holder.iconView,
						replys == null || replys.size() == 0, true);
				holder.rootLayout.setVisibility(View.GONE);
				holder.replyHintView.setVisibility(View.GONE);
				applyContentPadding(holder);
				convertView.setTag(holder);
			}
			// From here the header is rebound on every call from the current mTopic.
			ContentViewHolder holder = (ContentViewHolder) convertView.getTag();
			holder.titleView.setText(mTopic.getTitle());
			holder.memberNamesView.setMaxLines(1);
			holder.memberNamesView.setText(mTopic.getContentMnames());
			holder.memberCountView.setText(mTopic.getMemberCount(context));
			holder.publishTimeView.setText(mTopic
					.getDetailPulishTime(context));
			bindMember(holder.avatarView, holder.nameView, mTopic.getuId(),
					mTopic.getUsername());
			// The change layout and last-modify text appear only when the topic's change count is
			// nonzero.
			holder.changeLayout.setVisibility(mTopic.getChangCount() == 0 ? View.GONE
					: View.VISIBLE);
			holder.lastModifyView.setVisibility(mTopic.getChangCount() == 0 ? View.GONE
					: View.VISIBLE);
			holder.lastModifyView.setText(mTopic.getLastModifyName(context));
			holder.contentView.setAffairContentInfo(
					mTopic, null, activity);
			holder.memberListLayout.setOnClickListener(this);
			holder.contentLayout.setOnClickListener(this);
			holder.contentView.setTvItemClickListener(new ContentClickListener(
					this));
			// The MoreClickListener is attached only while the change layout is visible.
			if (holder.changeLayout.getVisibility() == View.VISIBLE)
				holder.changeLayout.setOnClickListener(new MoreClickListener(
						this));
		} else {
			// Replies are offset by one because position 0 is the header.
			Topic2 reply;
			if (showSystemReply) {
				reply = systemReplies.get(position - 1);
			} else {
				reply = replys.get(position - 1);
			}
			ReplyViewHolder holder;
			if (convertView != null) {
				holder = (ReplyViewHolder) convertView.getTag();
			} else {
				holder = new ReplyViewHolder(this);
				convertView = View.inflate(context,
						R.layout.topic_detial_reply_item_layout, null);
				holder.contentView = (TopicContentView) convertView
						.findViewById(R.id.detail_topic_content_view);
				holder.replayedView = (TextView) convertView
						.findViewById(R.id.detail_topic_publish_time_text);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.detail_topic_admin_name_text);
				holder.showContentView = (TextView) convertView
						.findViewById(R.id.detail_topic_show_reply_text);
				holder.replayedContentView = (TextView) convertView
						.findViewById(R.id.topic_reply_publish_time_text);
				holder.avatarView = (AvatarImageView) convertView
						.findViewById(R.id.detail_topic_admin_header_image);
				holder.tagLayout = (LinearLayout) convertView
						.findViewById(R.id.topic_hot_bottom_layout);
				holder.replyContainer = (RelativeLayout) convertView
						.findViewById(R.id.detail_topic_member_layout_s);
				holder.moreLayout = (LinearLayout) convertView
						.findViewById(R.id.topic_issue_no_reply_more_layout);
				holder.flagIcon = (ImageView) convertView
						.findViewById(R.id.flag_reply_icon);
				holder.stateIcon = (ImageView) convertView
						.findViewById(R.id.topic_hot_bottom_image);
				holder.rootLayout = (RelativeLayout) convertView
						.findViewById(R.id.detail_topic_member_layout);
				holder.readCountView = (TextView) convertView
						.findViewById(R.id.topic_list_hot_text);
				holder.statusView = (TextView) convertView
						.findViewById(R.id.send_status);
				holder.statusIcon = (ImageView) convertView
						.findViewById(R.id.send_status_icon);
				holder.statusLayout = (LinearLayout) convertView
						.findViewById(R.id.send_status_layout);
				holder.systemRepliesLayout = (LinearLayout) convertView
						.findViewById(R.id.detail_history_reply_layout);
				holder.collapseLayout = (LinearLayout) convertView
						.findViewById(R.id.topic_collapse_layout);
				holder.dividerView = (ImageView) convertView
						.findViewById(R.id.divider);
				convertView.setTag(holder);
			}
			applyReplyPadding(holder, reply);
			// Only the first reply row shows the tag layout with the topic's read count. Rows
			// after it hide that layout and show the status views only for a reply whose sent
			// value is -1.
			if (position == 1) {
				holder.tagLayout.setVisibility(View.VISIBLE);
				holder.flagIcon.setVisibility(View.VISIBLE);
				holder.stateIcon.setVisibility(View.VISIBLE);
				holder.readCountView.setVisibility(View.VISIBLE);
				holder.readCountView.setText(String.valueOf(mTopic.getReadCount()));
				updateReplyStatus(holder, reply);
			} else {
				holder.tagLayout.setVisibility(View.GONE);
				if (reply.getSent() == -1) {
					holder.statusLayout.setVisibility(View.VISIBLE);
					holder.statusIcon.setVisibility(View.VISIBLE);
					holder.statusView.setVisibility(View.VISIBLE);
				} else {
					holder.statusIcon.setVisibility(View.GONE);
					holder.statusLayout.setVisibility(View.GONE);
				}
			}
			// Dirty replies, such as the placeholder added by SystemReplyLoader, keep their
			// position but hide their root layout.
			if (reply.dirty) {
				holder.rootLayout.setVisibility(View.GONE);
			} else {
				holder.rootLayout.setVisibility(View.VISIBLE);
			}
			// Type 0 replies show avatar, name, time and full content, and a click opens the
			// reply's detail. Other types show only a summary message and time inside the reply
			// container.
			if (reply.getType() == 0) {
				setReplyVisibility(holder, false);
				holder.replayedView.setText(reply.getReplayed(context));
				// The reply's uid is narrowed to int to match bindMember's parameter.
				bindMember(holder.avatarView, holder.nameView,
						(int) reply.getuId(), reply.getUserName());
				holder.contentView.setReplyContentInfo(reply, null,
						activity);
				holder.contentView
						.setTvItemClickListener(new ReplyClickListener(this,
								reply));
			} else {
				setReplyVisibility(holder, true);
				holder.showContentView.setText(reply
						.getShowContentMsg(context));
				holder.replayedContentView.setText(reply
						.getReplayed(context));
			}
			// Listeners are recreated on each bind so that they capture the reply now shown in
			// this recycled row.
			holder.avatarView
					.setOnLongClickListener(new ReplyLongClickListener(this,
							reply));
			// Both layouts route to this adapter's onClick, where the view id decides between
			// loading and collapsing system replies.
			holder.systemRepliesLayout.setOnClickListener(this);
			holder.collapseLayout.setOnClickListener(this);
		}
		return convertView;
	}

	/**
	 * The value computed here is applied as the bottom padding. With no attachments it is 14dp.
	 * With attachments but no draft attachments it is 20dp. With both it is 0. Left and right are
	 * always 14dp and top is 11dp.
	 */
	private void applyContentPadding(ContentViewHolder holder) {
		int paddingTop = 0;
		if (mTopic.getAttachmentList() == null
				|| mTopic.getAttachmentList().size() == 0) {
			paddingTop = DensityUtil.dip2px(context, 14);
		} else {
			if (mTopic.draftAttachments.size() == 0) {
				paddingTop = DensityUtil.dip2px(context, 20);
			}
		}
		holder.contentLayout.setPadding(DensityUtil.dip2px(context, 14),
				DensityUtil.dip2px(context, 11),
				DensityUtil.dip2px(context, 14), paddingTop);
	}

	/**
	 * Same layout rule as the header, but driven by the reply. An attach count of 0 gives 5dp
	 * bottom padding. A nonzero count whose attachment list is null or empty gives 13dp. Otherwise
	 * the bottom padding is 0.
	 */
	private void applyReplyPadding(ReplyViewHolder holder, Topic2 reply) {
		int paddingTop = 0;
		if (reply.getAttachCount() == 0) {
			paddingTop = DensityUtil.dip2px(context, 5);
		} else {
			if (reply.attachments == null || reply.attachments.size() == 0) {
				paddingTop = DensityUtil.dip2px(context, 13);
			}
		}
		holder.rootLayout.setPadding(DensityUtil.dip2px(context, 14),
				DensityUtil.dip2px(context, 11),
				DensityUtil.dip2px(context, 14), paddingTop);
	}

	/**
	 * Used only for the first reply row; a sent value of -1 shows the status layout and icon, and
	 * any other value hides them.
	 */
	private void updateReplyStatus(ReplyViewHolder holder, Topic2 reply) {
		if (reply.getSent() == -1) {
			holder.statusLayout.setVisibility(View.VISIBLE);
			holder.statusIcon.setVisibility(View.VISIBLE);
		} else {
			holder.statusIcon.setVisibility(View.GONE);
			holder.statusLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * With show true, the reply container and summary text appear and the content, avatar and more
	 * layout are hidden; with show false, the reverse.
	 */
	private void setReplyVisibility(ReplyViewHolder holder, boolean show) {
		holder.replyContainer.setVisibility(show ? View.VISIBLE : View.GONE);
		holder.showContentView.setVisibility(show ? View.VISIBLE : View.GONE);
		holder.contentView.setVisibility(show ? View.GONE : View.VISIBLE);
		holder.avatarView.setVisibility(show ? View.GONE : View.VISIBLE);
		holder.moreLayout.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	/**
	 * Looks up the member by uid within the topic's local id, then passes the member's jid and
	 * image url, with defaultName, to SetMemberInfoEngine to fill the avatar and name.
	 */
	private void bindMember(final AvatarImageView avatarView,
			final TextView nameView, int uid, String defaultName) {
		TopicUser member = TopicManager.getInstance().getMemberByUid(uid,
				mTopic.gettLocalId(), context);
		SetMemberInfoEngine.setHeadImageAndName(avatarView, nameView,
				member.getjId(), defaultName, member.getImageUrl());
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_SIZE;
	}

	public void isOutTopic(boolean flag) {
		this.out_topic = flag;
	}

	/**
	 * The view id selects the action. The status and history layouts start a system reply load.
	 * The member layout opens the topic detail. Collapse returns to normal replies. The member
	 * list opens ModifyMemberActivity unless out_topic is set.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.send_status_layout :
			case R.id.detail_history_reply_layout :
				loadSystemReplies();
				break;
			case R.id.detail_topic_member_layout :
				openDetail();
				break;
			case R.id.topic_collapse_layout :
				showSystemReply = false;
				notifyDataSetChanged();
				break;
			case R.id.detail_layout_a :
				if (!out_topic) {
					Intent intent = new Intent();
					intent.setClass(context, ModifyMemberActivity.class);
					intent.putExtra("title", mTopic.getTitle());
					intent.putExtra("show", true);
					context.startActivity(intent);
				}
				break;
		}
	}

	/**
	 * Opens SingleDetailActivity with content type 4 for the whole topic, keyed by the topic's
	 * server id.
	 */
	final void openDetail() {
		Intent intent = new Intent(context, SingleDetailActivity.class);
		intent.putExtra("contentType", 4);
		intent.putExtra("tServerId", mTopic.gettServerId());
		context.startActivity(intent);
	}

	/**
	 * The content type is 3 for type 0 replies and 1 for any other type. The reply's server ids,
	 * user id and out_topic flag are passed along.
	 */
	void openReplyDetail(Topic2 reply) {
		Intent intent = new Intent(context, SingleDetailActivity.class);
		intent.putExtra("outTopic", out_topic);
		intent.putExtra("rServerId", reply.getrServerId());
		intent.putExtra("userid", reply.getuId());
		intent.putExtra("tDetailid", reply.getdServerId());
		intent.putExtra("tServerId", reply.gettServerId());
		intent.putExtra("contentType",
				reply.getType() == 0 ? 3 : 1);
		context.startActivity(intent);
	}

	/**
	 * Each call starts a new loader, and its result replaces systemReplies when it finishes.
	 */
	private void loadSystemReplies() {
		new SystemReplyLoader(this).execute();
	}

	/**
	 * Only the reference is swapped; the caller must call notifyDataSetChanged to redraw.
	 */
	public void setReplys(List<Topic2> replys) {
		this.replys = replys;
	}

	public void setmTopic(TopicSummary mTopic) {
		this.mTopic = mTopic;
	}
}
