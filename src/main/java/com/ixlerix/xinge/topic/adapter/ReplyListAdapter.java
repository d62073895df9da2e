/*
 * Drives a topic's detail list: row 0 shows the topic itself (title, members, publish time,
 * author, edit info, content) from mTopic, and every later row shows one entry of replys, offset
 * by one. getView picks the row kind by position, inflates and caches a holder per kind, then
 * binds text, avatars, padding and click listeners on every call, because rows are recycled. Taps
 * on the topic area open SingleDetailActivity for the whole topic, taps on a reply's content open
 * it for that reply, and a long press on a reply avatar opens ReplyActivity to answer it.
 * isOutTopic turns off the title and long-press actions, so call it before the list is shown.
 */
package com.ixlerix.xinge.topic.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovel.android.utils.BitmapUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.AvatarImageView;
import com.ixlerix.xinge.schedule.utils.Utils;
import com.ixlerix.xinge.schedule.view.RefreshListView;
import com.ixlerix.xinge.topic.activity.ModifyMemberActivity;
import com.ixlerix.xinge.topic.activity.ReplyActivity;
import com.ixlerix.xinge.topic.activity.SingleDetailActivity;
import com.ixlerix.xinge.topic.engine.SetMemberInfoEngine;
import com.ixlerix.xinge.topic.manager.TopicManager;
import com.ixlerix.xinge.topic.model.TopicUser;
import com.ixlerix.xinge.topic.model.Topic2;
import com.ixlerix.xinge.topic.model.TopicSummary;
import com.ixlerix.xinge.topic.view.TopicContentView;

import java.util.List;

public class ReplyListAdapter extends BaseAdapter implements OnClickListener {

	/**
	 * Matches the view type that getItemViewType returns for reply rows; the topic row uses 1.
	 */
	public final static int TYPE_REPLY_MSG = 0;
	public static final String KEY_PIC = "pic";
	public RefreshListView mLvInfos;
	private Context context;
	private TopicSummary mTopic;
	public boolean isScroll;
	/**
	 * Handed to TopicContentView when content is bound; no constructor sets it, so the caller
	 * assigns it before rows are drawn.
	 */
	public Activity activity;
	private List<Topic2> replys;
	private DisplayImageOptions options;
	/**
	 * When true, the title click and the avatar long-press do nothing, and the value is passed to
	 * SingleDetailActivity as "outTopic".
	 */
	private boolean isOutAffair;

	public ReplyListAdapter() {
	}

	public ReplyListAdapter(List<Topic2> replys, Context context, TopicSummary mTopic) {
		this.replys = replys;
		this.context = context;
		this.mTopic = mTopic;
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_avatar).showImageForEmptyUri(R.drawable.default_avatar)
		        .showImageOnFail(R.drawable.default_avatar)
		        .cacheInMemory(true).displayer(new RoundedBitmapDisplayer(3))
		        .cacheOnDisc(true)
		        .build();
	}

	@Override
	public int getCount() {
		// One extra row for the topic itself, so a null or empty reply list still shows the topic:
		// 3 replies give 4 rows, none gives 1.
		return replys != null ? replys.size() + 1 : 1;
	}

	public void isOutTopic(boolean isOutAffair) {
		this.isOutAffair = isOutAffair;
	}

	public void setmTopic(TopicSummary Affair) {
		this.mTopic = Affair;
	}

	public void setReplys(List<Topic2> replys) {
		this.replys = replys;
	}

	@Override
	public Object getItem(int position) {
		return replys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep recycled topic rows and reply rows apart, so each getTag cast below
		// always meets the holder class it expects.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 1;
		} else {
			return 0;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Position 0 is always the topic row and binds from mTopic, not from replys.
		if (position == 0) {
			AffairViewHodler aHolder = null;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.a_detail_topic_item, null);
				aHolder = new AffairViewHodler();
				aHolder.mContentView = (TopicContentView) convertView.findViewById(R.id.item_topic_content_info);
				aHolder.mAllContentInfoll = (RelativeLayout) convertView.findViewById(R.id.item_topic_all_content_ll);
				aHolder.mTimell = (LinearLayout) convertView.findViewById(R.id.item_affair_time_ll);
				aHolder.mTitlell = (LinearLayout) convertView.findViewById(R.id.item_topic_title_ll);
				aHolder.mHeadPicture = (AvatarImageView) convertView.findViewById(R.id.item_affair_headpicture_iv);
				aHolder.name = (TextView) convertView.findViewById(R.id.item_affair_name_tv);
				aHolder.mTitle = (TextView) convertView.findViewById(R.id.item_topic_title_tv);
				aHolder.lastModifyInfo = (LinearLayout) convertView.findViewById(R.id.item_affair_modify_ll);
				aHolder.lastModifyName = (TextView) convertView.findViewById(R.id.item_affair_modify_name_tv);
				aHolder.mMname = (TextView) convertView.findViewById(R.id.item_affair_members_tv);
				aHolder.mMemberCount = (TextView) convertView.findViewById(R.id.item_affair_members_count);
				aHolder.mStatus = (TextView) convertView.findViewById(R.id.item_affair_status_tv);
				aHolder.mAffairDate = (TextView) convertView.findViewById(R.id.item_affair_date_tv);
				aHolder.mBottomLine = (ImageView) convertView.findViewById(R.id.item_affair_bottom_line);
				// Depends on whether there are replies when the view is created; rebinding the row
				// later does not run this again.
				Utils.setViewVisible(aHolder.mBottomLine, replys == null || replys.size() == 0, true);
				// The topic's content padding is likewise set only when the header view is first
				// inflated.
				initBottomPadding(aHolder);
				convertView.setTag(aHolder);
			}
			// Read back for a new view as well as a recycled one, so the binding below has one
			// code path.
			aHolder = (AffairViewHodler) convertView.getTag();
			/** 标题 **/
			aHolder.mTitle.setText(mTopic.getTitle());
			/** 名称 **/
			aHolder.mMname.setMaxLines(1);
			aHolder.mMname.setText(mTopic.getContentMnames());
			/** 人数 **/
			aHolder.mMemberCount.setText(mTopic.getMemberCount(context));
			/** 发布时间 **/
			aHolder.mAffairDate.setText(mTopic.getDetailPulishTime(context));
			/** 头像 姓名 **/
			setHeadPictureAndName(aHolder.mHeadPicture, aHolder.name, mTopic.getuId(), mTopic.getUsername());
			/** 修改 **/
			int visible = mTopic.getChangCount() == 0 ? View.GONE : View.VISIBLE;
			// Both the edit row and the editor name are hidden when the topic has never been
			// changed (change count 0).
			aHolder.lastModifyInfo.setVisibility(visible);
			aHolder.lastModifyName.setVisibility(visible);
			aHolder.lastModifyName.setText(mTopic.getLastModifyName(context));
			/** 内容 **/
			aHolder.mContentView.setAffairContentInfo(mTopic, null, activity);

			// Both layouts route to this adapter's onClick, which tells them apart by view id.
			aHolder.mTitlell.setOnClickListener(this);
			aHolder.mAllContentInfoll.setOnClickListener(this);
			aHolder.mContentView.setTvItemClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					toDetailActivity();

				}
			});
			// The edit row only gets a click listener while it is showing.
			if (aHolder.lastModifyInfo.getVisibility() == View.VISIBLE) {
				aHolder.lastModifyInfo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						toDetailActivity();

					}
				});
			}

		} else {
			// Reply rows are shifted by one because row 0 is the topic: position 1 reads
			// replys.get(0).
			final Topic2 reply = replys.get(position - 1);
			ViewHodler holder = null;
			if (convertView != null) {
				holder = (ViewHodler) convertView.getTag();
			} else {
				holder = new ViewHodler();
				convertView = View.inflate(context, R.layout.a_detail_reply_item, null);
				holder.mContentView = (TopicContentView) convertView.findViewById(R.id.item_content_info);
				holder.mDate = (TextView) convertView.findViewById(R.id.item_date_tv);
				holder.name = (TextView) convertView.findViewById(R.id.item_name_tv);
				holder.mSystemMsg = (TextView) convertView.findViewById(R.id.item_system_msg_tv);
				holder.mSystemDate = (TextView) convertView.findViewById(R.id.item_system_msg_date_tv);
				holder.mHeadPicture = (AvatarImageView) convertView.findViewById(R.id.item_headpicture_iv);
				holder.mReSend = (LinearLayout) convertView.findViewById(R.id.a_item_resend_ll);
				holder.mSystemInfoll = (RelativeLayout) convertView.findViewById(R.id.item_system_msg_ll);
				holder.mReplyInfoll = (LinearLayout) convertView.findViewById(R.id.item_reply_ll);
				holder.mResendLineBottom = (ImageView) convertView.findViewById(R.id.item_resend_line_bottom);
				holder.mResendTopLine = (ImageView) convertView.findViewById(R.id.item_resend_line_top);
				holder.mResendArrow = (ImageView) convertView.findViewById(R.id.item_resend_bottom_arrow);
				holder.mBackground = (RelativeLayout) convertView.findViewById(R.id.attachment_background_ll);
				holder.mReplyCount = (TextView) convertView.findViewById(R.id.item_reply_count);
				holder.mReSendTv = (TextView) convertView.findViewById(R.id.item_reply_resend_tv);
				holder.mResendBottomLineIv = (ImageView) convertView.findViewById(R.id.item_resend_line_bottom_iv);
				holder.mReSendll = (LinearLayout) convertView.findViewById(R.id.a_item_resend_content);
				holder.mArrow = (ImageView) convertView.findViewById(R.id.item_detail_content_arrow_style);
				convertView.setTag(holder);
			}
			// Padding is recomputed on every bind because it depends on the attachments of the
			// reply now shown.
			initReplyBottomPadding(holder, reply);
			// Only the first reply row carries the section banner with the total reply count.
			if (position == 1) {
				holder.mReSend.setVisibility(View.VISIBLE);
				holder.mResendArrow.setVisibility(View.VISIBLE);
				holder.mResendLineBottom.setVisibility(View.VISIBLE);
				holder.mResendTopLine.setVisibility(View.VISIBLE);
				holder.mReplyCount.setVisibility(View.VISIBLE);
				// getCount() minus the topic row is the number of replies: with 5 replies
				// getCount() is 6 and the banner shows "5".
				holder.mReplyCount.setText(String.valueOf(getCount() - 1));
				initReSentView(holder, reply);
			} else {
				holder.mReSend.setVisibility(View.GONE);
				// A sent value of -1 marks a reply that failed to send; its row shows the resend
				// area, and every other reply row hides it.
				if (reply.getSent() == -1) {
					holder.mReSendll.setVisibility(View.VISIBLE);
					holder.mResendBottomLineIv.setVisibility(View.VISIBLE);
					holder.mReSendTv.setVisibility(View.VISIBLE);
				} else {
					holder.mResendBottomLineIv.setVisibility(View.GONE);
					holder.mReSendll.setVisibility(View.GONE);
				}
			}
			// Type 0 is a member's reply with avatar and content; any other type is shown as a
			// one-line system message with its time.
			if (reply.getType() == 0) {

				isSysmViewShow(holder, false);
				holder.mDate.setText(reply.getReplayed(context));
				// The reply's user id is narrowed to int to match the member lookup.
				setHeadPictureAndName(holder.mHeadPicture, holder.name, (int) reply.getuId(), reply.getUserName());
				/** 内容 **/
				holder.mContentView.setReplyContentInfo(reply, null, activity);
				// The listener captures this row's final reply, so it is set again on every bind
				// to keep recycled views pointing at the right item.
				holder.mContentView.setTvItemClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						toSingeDetailActivity(reply);

					}
				});

			} else {
				isSysmViewShow(holder, true);
				holder.mSystemMsg.setText(reply.getShowContentMsg(context));
				holder.mSystemDate.setText(reply.getReplayed(context));
			}

			// Set for system-message rows too, although isSysmViewShow hides the avatar there.
			holder.mHeadPicture.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Opens the reply editor with content_type 5, carrying the server ids of the
					// reply and its detail plus the author's name to quote.
					if (!isOutAffair) {
						Intent intent = new Intent(context, ReplyActivity.class);
						intent.putExtra("content_type", 5);
						intent.putExtra("refReplyId", reply.getrServerId());
						intent.putExtra("refDetailId", reply.getdServerId());
						intent.putExtra("refusername", reply.getUserName());
						context.startActivity(intent);
					}
					// Returns true in every case, so the long press is consumed even when replying
					// is disabled.
					return true;
				}
			});

		}
		return convertView;
	}

	private void toSingeDetailActivity(Topic2 reply) {
		Intent intent = new Intent(context, SingleDetailActivity.class);
		intent.putExtra("outTopic", isOutAffair);
		intent.putExtra("rServerId", reply.getrServerId());
		intent.putExtra("userid", reply.getuId());
		intent.putExtra("tDetailid", reply.getdServerId());
		intent.putExtra("tServerId", reply.gettServerId());
		// Type 0 sends contentType 3, anything else 1; the content listener is only attached to
		// type-0 rows.
		intent.putExtra("contentType", reply.getType() == 0 ? 3 : 1);
		context.startActivity(intent);

	}

	/** 更改view 显示 **/
	private void isSysmViewShow(ViewHodler holder, boolean isSystemMsg) {
		// Reply views and system-message views are always toggled opposite each other, so a
		// recycled row never shows both.
		int visible = isSystemMsg ? View.VISIBLE : View.GONE;
		int otherVisible = isSystemMsg ? View.GONE : View.VISIBLE;
		holder.mReplyInfoll.setVisibility(otherVisible);
		holder.mContentView.setVisibility(otherVisible);
		holder.mHeadPicture.setVisibility(otherVisible);
		holder.mSystemInfoll.setVisibility(visible);
		holder.mSystemMsg.setVisibility(visible);
	}

	private void initReSentView(ViewHodler holder, Topic2 reply) {
		// On the first reply row the banner arrow also changes: a failed send gets the failure
		// arrow, otherwise the normal one.
		if (reply.getSent() == -1) {
			holder.mReSendll.setVisibility(View.VISIBLE);
			holder.mResendBottomLineIv.setVisibility(View.VISIBLE);
			holder.mResendArrow.setImageResource(R.drawable.a_reply_arrow_fail);
		} else {
			holder.mResendBottomLineIv.setVisibility(View.GONE);
			holder.mReSendll.setVisibility(View.GONE);
			holder.mResendArrow.setImageResource(R.drawable.a_reply_arrow);
		}
	}

	private void initReplyBottomPadding(ViewHodler holder, Topic2 reply) {
		int paddingBottom = 0;
		// Bottom padding depends on attachments: none gives 5dp; a nonzero count whose list is
		// null or empty gives 13dp; a loaded list gives 0, since its square items reach the edge.
		if (reply.getAttachCount() == 0) {
			paddingBottom = BitmapUtil.dip2px(context, 5);
		} else {
			if (reply.attachments == null || reply.attachments.size() == 0) {
				paddingBottom = BitmapUtil.dip2px(context, 13);
			} else {
				paddingBottom = 0;// 子条目为方形
			}
		}
		// Left and right are a fixed 14dp and top 11dp, converted with dip2px for the screen
		// density.
		holder.mBackground.setPadding(BitmapUtil.dip2px(context, 14), BitmapUtil.dip2px(context, 11), BitmapUtil.dip2px(context, 14), paddingBottom);
	}

	private void initBottomPadding(AffairViewHodler aHolder) {
		// Three cases: an attachment list whose attachments field is empty gets 14dp right and
		// 20dp bottom; both non-empty get 10dp sides and no bottom; no attachment list gets 10dp
		// sides and 14dp bottom.
		if (mTopic.getAttachmentList() != null && mTopic.getAttachmentList().size() != 0) {
			if (mTopic.attachments.size() == 0) {
				aHolder.mContentView
						.setPadding(BitmapUtil.dip2px(context, 10), 0, BitmapUtil.dip2px(context, 14),
						        BitmapUtil.dip2px(context, 20));
			} else {
				aHolder.mContentView
						.setPadding(BitmapUtil.dip2px(context, 10), 0, BitmapUtil.dip2px(context, 10), 0);
			}
		} else {
			aHolder.mContentView.setPadding(BitmapUtil.dip2px(context, 10), 0, BitmapUtil.dip2px(context, 10),
					BitmapUtil.dip2px(context, 14));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_topic_title_ll:
			// Opens the member screen with the topic title and show=true; nothing happens when the
			// topic is marked out.
			if (!isOutAffair) {
				Intent intent = new Intent(context, ModifyMemberActivity.class);
				intent.putExtra("title", mTopic.getTitle());
				intent.putExtra("show", true);
				context.startActivity(intent);
			}
			break;
		case R.id.item_topic_all_content_ll:
			toDetailActivity();
			break;
		default:
			break;
		}
	}

	private void toDetailActivity() {
		Intent conIntent = new Intent(context, SingleDetailActivity.class);
		// contentType 4 with the topic's server id opens the whole topic, unlike the per-reply 3
		// or 1 sent by toSingeDetailActivity.
		conIntent.putExtra("contentType", 4);
		conIntent.putExtra("tServerId", mTopic.gettServerId());
		context.startActivity(conIntent);
	}

	/** 通过id返回相对应的名字和头像 **/
	private void setHeadPictureAndName(AvatarImageView headIv, TextView name, int userId, String userName) {
		// Looks up the member by user id within this topic's local id, then shows that member's
		// image URL together with the passed-in name.
		TopicUser jm = TopicManager.getInstance().getMemberByUid(userId, mTopic.gettLocalId(), context);
		SetMemberInfoEngine.setHeadImageAndName(headIv, name, jm.getjId(), userName, jm.getImageUrl());
	}

	private class ViewHodler {
		TextView mDate;

		TextView name;

		TextView mSystemMsg;
		TextView mSystemDate;
		TextView mReplyCount;
		TextView mReSendTv;

		ImageView mResendTopLine;
		ImageView mResendLineBottom;
		ImageView mResendArrow;

		ImageView mResendBottomLineIv;

		TopicContentView mContentView;

		AvatarImageView mHeadPicture;
		LinearLayout mReplyInfoll;
		ImageView mArrow;
		LinearLayout mReSend;
		LinearLayout mReSendll;
		RelativeLayout mBackground;
		RelativeLayout mSystemInfoll;

	}

	private class AffairViewHodler {
		TextView name;

		TextView lastModifyName;
		TextView mTitle;
		TextView mMname;
		TextView mMemberCount;

		TextView mStatus;
		TextView mAffairDate;

		TopicContentView mContentView;

		LinearLayout lastModifyInfo;
		LinearLayout mTitlell;
		LinearLayout mTimell;
		ImageView mBottomLine;

		AvatarImageView mHeadPicture;
		RelativeLayout mAllContentInfoll;
	}
}
