/*
 * Shows two versions of a topic reply side by side: the earlier record on the left with muted grey
 * styling and an exclaim icon, the later one on the right with an info icon. onCreate reads the
 * topic server id and the two record ids from the launching Intent, inflates the layout and binds
 * the views. onResume then loads both records through TopicManager and fills the name, time,
 * content and avatar on each side. Because this fill runs in onResume, both records are reloaded
 * each time the screen returns to the foreground.
 */
package com.ixlerix.xinge.topic.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.util.DateUtils;
import com.ixlerix.xinge.common.widget.AvatarImageView;
import com.ixlerix.xinge.topic.engine.SetMemberInfoEngine;
import com.ixlerix.xinge.topic.manager.TopicManager;
import com.ixlerix.xinge.topic.model.TopicReply2;
import com.ixlerix.xinge.topic.model.TopicSummary;
import com.ixlerix.xinge.topic.model.TopicUser;
import com.ixlerix.xinge.topic.view.TopicContentView;

public class TopicModifyRecordActivity extends IMServiceListenerBaseActivity implements View.OnClickListener {

	private AvatarImageView leftAvatar;
	private AvatarImageView rightAvatar;
	private TextView leftNameView;
	private TextView rightNameView;
	private TextView leftTimeView;
	private TextView rightTimeView;
	private TopicContentView leftContentView;
	private TopicContentView rightContentView;

	private long topicServerId;
	private long beforeId;
	private long afterId;

	private TopicReply2 beforeDetail;
	private TopicReply2 afterDetail;

	/**
	 * Copies the reply's text and its two attachment lists into a summary that TopicContentView
	 * can render; attachments go to draftAttachments and refAttachments go to attachments, and
	 * both lists are assigned by reference.
	 */
	private TopicSummary toSummary(TopicReply2 topic) {
		TopicSummary summary = new TopicSummary();
		summary.setContent(topic.getContent());
		summary.draftAttachments = topic.attachments;
		summary.attachments = topic.refAttachments;
		return summary;
	}

	private void setRightDrawable(TextView textView, int id) {
		Drawable arrowRight = getResources().getDrawable(id);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
		// its minimum size first; only the right slot is filled and the other three are cleared to
		// null.
		arrowRight.setBounds(0, 0, arrowRight.getMinimumWidth(), arrowRight.getMinimumHeight());
		textView.setCompoundDrawables(null, null, arrowRight, null);
	}

	private void loadMemberHead(AvatarImageView imageView, TextView textView, int userId, String userName) {
		// Looks up the member by user id within this topic, so topicServerId must already be read
		// from the Intent; the avatar and name use the member's jId and image URL, while the
		// displayed name is the userName passed in.
		TopicUser user = TopicManager.getInstance().getMemberByUid(userId, topicServerId, context);
		SetMemberInfoEngine.setHeadImageAndName(imageView, textView, user.getjId(), userName, user.getImageUrl());
	}

	private void readExtrasAndSetup() {
		// A missing extra defaults to 0, and that value is passed on unchanged as an id to the
		// TopicManager lookups.
		topicServerId = getIntent().getLongExtra("tServerId", 0);
		beforeId = getIntent().getLongExtra("tBeforeId", 0);
		afterId = getIntent().getLongExtra("tAfterId", 0);

		setContentViewBase(R.layout.fl_activity_topic_modify_detail,
				3,
				R.string.fl_topic_modify_detail_activity_title);
	}

	private void bindViews() {
		leftNameView = (TextView) findViewById(R.id.topic_modify_detail_left_name);
		leftTimeView = (TextView) findViewById(R.id.topic_modify_detail_left_time);
		leftAvatar = (AvatarImageView) findViewById(R.id.topic_modify_detail_left_avatar);
		leftContentView = (TopicContentView) findViewById(R.id.topic_modifyetail_left_topic_content);
		// The left side holds the earlier version, so its content gets a light grey background and
		// grey text.
		leftContentView.setLlBackground(Color.parseColor("#f5f5f5"));
		leftContentView.setContentTextColor(Color.parseColor("#aaaaaa"));
		// These reply-template, reward and list-item sections of the layout are not used in this
		// comparison.
		findViewById(R.id.topic_reply_template_relation).setVisibility(View.GONE);
		findViewById(R.id.topic_reply_comment_reward_container).setVisibility(View.GONE);
		findViewById(R.id.topic_reply_list_item_layout).setVisibility(View.GONE);

		// The right side binds to views with affair detail list item ids and keeps their default
		// styling.
		rightAvatar = (AvatarImageView) findViewById(R.id.affair_detail_list_item_user_avatar);
		rightNameView = (TextView) findViewById(R.id.affair_detail_list_item_user_name);
		rightTimeView = (TextView) findViewById(R.id.affair_detail_list_item_time);
		rightContentView = (TopicContentView) findViewById(R.id.affair_detail_list_item_affair_content);
	}

	private void setupListeners() {
	}

	private void refreshDetails() {
		// Both records are fetched again on every call; the left side always shows beforeId and
		// the right side always shows afterId.
		beforeDetail = TopicManager.getInstance().getSingleDetail(beforeId, context);
		afterDetail = TopicManager.getInstance().getSingleDetail(afterId, context);

		leftNameView.setText(beforeDetail.getUsername());
		setRightDrawable(leftNameView, R.drawable.fl_mms_tips_exclaim);

		leftTimeView.setText(DateUtils.getDateTime(beforeDetail.getCreatTime(), context));
		leftContentView.setAffairContentInfo(toSummary(beforeDetail), null, null);
		// Narrowing the long user id to int keeps only its low 32 bits, so 2147483648 would become
		// -2147483648.
		loadMemberHead(leftAvatar, leftNameView, (int) beforeDetail.getuId(), beforeDetail.getUsername());

		rightNameView.setText(afterDetail.getUsername());
		setRightDrawable(rightNameView, R.drawable.fl_mms_tips_info);

		rightTimeView.setText(DateUtils.getDateTime(afterDetail.getCreatTime(), context));
		rightContentView.setAffairContentInfo(toSummary(afterDetail), null, null);
		loadMemberHead(rightAvatar, rightNameView, (int) afterDetail.getuId(), afterDetail.getUsername());

		// Both content views get the same 200-line limit once they have been filled.
		rightContentView.setMaxContentLine(200);
		leftContentView.setMaxContentLine(200);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		readExtrasAndSetup();
		bindViews();
		setupListeners();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshDetails();
	}

	@Override
	public void onClick(View v) {

	}
}
