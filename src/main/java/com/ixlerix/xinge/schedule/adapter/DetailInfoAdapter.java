/*
 * Feeds a list with one affair header row followed by one row per reply, so position 0 is the
 * affair and position n is replys.get(n - 1). getView fills the header through AffairViewHodler
 * and each reply through ViewHodler, and the two view types keep each recycled view with its own
 * holder. The adapter is also the click listener for the header sections and for the resend area
 * of failed replies. onClick opens the title, detail, reminder, repeat or accept screens, or asks
 * through a dialog and resubmits a copy of a failed reply via AffairsManager. A type-2 header
 * reads memberStatus, so setMemberStatus must be called before that header is bound.
 */
package com.ixlerix.xinge.schedule.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynovel.android.utils.BitmapUtil;
import com.cynovel.java.string.Common;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.dialog.PromptManager;
import com.ixlerix.xinge.common.utils.DateUtils;
import com.ixlerix.xinge.common.widget.AvatarImageView;
import com.ixlerix.xinge.schedule.GlobalParamers;
import com.ixlerix.xinge.schedule.activity.ModifyMemberActivity;
import com.ixlerix.xinge.schedule.activity.SetAcceptActivity;
import com.ixlerix.xinge.schedule.activity.SetRemindActivity;
import com.ixlerix.xinge.schedule.activity.SetRepeatActivity;
import com.ixlerix.xinge.schedule.activity.SingleDetailActivity;
import com.ixlerix.xinge.schedule.contentview.ContentView;
import com.ixlerix.xinge.schedule.engine.ReminderSwitchEngine;
import com.ixlerix.xinge.schedule.engine.RepeatSwitchEngine;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.Affair;
import com.ixlerix.xinge.schedule.model.AffairMember;
import com.ixlerix.xinge.schedule.model.AffairReply2;
import com.ixlerix.xinge.schedule.utils.Utils;
import com.ixlerix.xinge.schedule.view.RefreshListView;
import com.ixlerix.xinge.topic.engine.SetMemberInfoEngine;

import java.util.Calendar;
import java.util.List;

/***
 * 详情Adapter
 * 
 */
public class DetailInfoAdapter extends BaseAdapter implements
		View.OnClickListener {
	/**
	 * Reply rows in display order; may be null, in which case only the header row is counted.
	 */
	private List<AffairReply2> replys;
	/**
	 * The current user's membership in the affair; its status is shown in the header and passed to
	 * the accept screen.
	 */
	private AffairMember memberStatus;
	private Affair affair;

	private Context context;

	public RefreshListView mLvInfos;
	/**
	 * Passed unchanged as the "typeCode" extra when SingleDetailActivity is opened.
	 */
	private int code;
	/**
	 * Kept as a field so the dialog's own confirm listener can dismiss it.
	 */
	private Dialog dialog;
	public boolean isScroll;
	public static final String KEY_PIC = "pic";
	public final int THUMBNAIL_SMALL_DIM = 100;
	public final int THUMBNAIL_LARGE_DIM = 150;
    private DisplayImageOptions options;
    /**
     * The failed reply from the most recent resend tap; the dialog's confirm listener reads it, so
     * a later tap before confirming replaces it.
     */
    private AffairReply2 reReply;
    /**
     * True when the member status has no username; onClick then ignores every click.
     */
    private boolean isOutAffair;
    

	public boolean isScroll() {
		return isScroll;
	}

	public void setScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}

	public DetailInfoAdapter() {

	}

	/**
	 * The list reference is kept as given, so changes to it appear once the list view rebinds.
	 */
	public DetailInfoAdapter(List<AffairReply2> replys, Context context,
			Affair affair, int code) {
		this.replys = replys;
		this.context = context;
		this.affair = affair;
		this.code = code;
		// Avatar options: default_avatar is shown while loading, for an empty URI and on failure,
		// with 3-pixel rounded corners and memory and disk caching.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_avatar)
		.showImageForEmptyUri(R.drawable.default_avatar)
		.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
        .displayer(new RoundedBitmapDisplayer(3))
		.cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		// One header plus the replies, e.g. three replies give 4 rows and a null list gives 1.
		return replys != null ? (replys.size() + 1) : 1;
	}
	public AffairMember getMemberStatus() {
		return memberStatus;
	}

	public void setMemberStatus(AffairMember memberStatus) {
		this.memberStatus = memberStatus;
		// memberStatus must be non-null here; a null or empty username marks the user as outside
		// the affair.
		isOutAffair = Common.isNullOrEmpty(memberStatus.getUsername());
	}


	public Affair getAffair() {
		return affair;
	}

	public void setAffair(Affair affair) {
		this.affair = affair;
	}


	public List<AffairReply2> getReplys() {
		return replys;
	}

	public void setReplys(List<AffairReply2> replys) {
		this.replys = replys;
	}

	@Override
	public Object getItem(int position) {
		// The header has no item; position 2, for example, returns replys.get(1).
		return position == 0 ? null : replys.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two layouts share the list: type 1 for the header and type 0 for replies, so a recycled
		// reply view is never handed to the header.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 1 : 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			AffairViewHodler aHolder;
			// Views are looked up only when a row is inflated; later binds reuse the holder stored
			// as the tag.
			if (convertView == null) {
				aHolder = new AffairViewHodler();
				convertView = LinearLayout.inflate(context,
						R.layout.a_detail_affair_item, null);
				aHolder.mContentView = (ContentView) convertView
						.findViewById(R.id.item_affair_content_info);
				aHolder.mAllContentll = (LinearLayout) convertView
						.findViewById(R.id.item_affair_allcontent_ll);
				aHolder.mContentInfoLine = (ImageView) convertView
						.findViewById(R.id.item_affair_content_info_line);
				aHolder.mContentArrow = (ImageView) convertView
						.findViewById(R.id.item_affair_content_info_arrow);
				aHolder.mTimell = (LinearLayout) convertView
						.findViewById(R.id.item_affair_time_ll);
				aHolder.mTitlell = (LinearLayout) convertView
						.findViewById(R.id.item_affair_title_ll);
				aHolder.mMemberInfoll = (LinearLayout) convertView
						.findViewById(R.id.item_affair_memberinfo_ll);
				aHolder.mStatusll = (LinearLayout) convertView
						.findViewById(R.id.item_affair_status_ll);
				aHolder.mHeadPicture = (AvatarImageView) convertView
						.findViewById(R.id.item_affair_headpicture_iv);
				aHolder.name = (TextView) convertView
						.findViewById(R.id.item_affair_name_tv);
				aHolder.mTitle = (TextView) convertView
						.findViewById(R.id.item_affair_title_tv);
				aHolder.mMname = (TextView) convertView
						.findViewById(R.id.item_affair_members_tv);
				aHolder.mMemberCount = (TextView) convertView
						.findViewById(R.id.item_affair_members_count);
				aHolder.mStatus = (TextView) convertView
						.findViewById(R.id.item_affair_status_tv);
				aHolder.mAffairDate = (TextView) convertView
						.findViewById(R.id.item_affair_date_tv);
				aHolder.mEndTimell = (LinearLayout) convertView
						.findViewById(R.id.item_affair_endDate_ll);
				aHolder.mEndTime = (TextView) convertView
						.findViewById(R.id.item_affair_endDate_tv);
				aHolder.mBegTimell = (LinearLayout) convertView
						.findViewById(R.id.item_affair_beginDate_ll);
				aHolder.mLocationll = (LinearLayout) convertView
						.findViewById(R.id.item_affair_location_ll);
				aHolder.mReminderll = (LinearLayout) convertView
						.findViewById(R.id.item_affair_reminder_ll);
				aHolder.mRepeatll = (LinearLayout) convertView
						.findViewById(R.id.item_affair_repeat_ll);
				aHolder.mRemind = (TextView) convertView
						.findViewById(R.id.item_affair_reminder_tv);
				aHolder.mRepeat = (TextView) convertView
						.findViewById(R.id.item_affair_repeat_tv);
				aHolder.mBeginTime = (TextView) convertView
						.findViewById(R.id.item_affair_beginDate_tv);
				aHolder.mLocation = (TextView) convertView
						.findViewById(R.id.item_affair_location_tv);
				aHolder.mShcInfoLine = (ImageView) convertView.findViewById(R.id.item_affair_sch_info_line);
				aHolder.mBottomLine = (ImageView) convertView.findViewById(R.id.item_affair_bottom_line);
				convertView.setTag(aHolder);
			}
			aHolder = (AffairViewHodler) convertView.getTag();
	          // This and the padding and arrow below are set on every bind, so a recycled header
	          // follows the current replies and affair.
	          Utils.setViewVisible(aHolder.mBottomLine, replys == null || replys.size() == 0,true);

				// The member info row gets 4dp bottom padding when the affair has no content and
				// 5dp otherwise, with 14dp on the other three sides.
				int bottomPadding;
				if(affair.noContent()){
				    bottomPadding = 4;
				}else{
				    bottomPadding = 5;
				}
		       int arrowVisibility = affair.noContent() ? View.GONE : View.VISIBLE;
		       
               aHolder.mContentArrow.setVisibility(arrowVisibility);

		       aHolder.mMemberInfoll.setPadding(BitmapUtil.dip2px(context, 14), BitmapUtil.dip2px(context, 14), BitmapUtil.dip2px(context, 14), BitmapUtil.dip2px(context, bottomPadding));
		       
		       
		       // Pads the content view according to the affair's attachments.
		       initBottomPadding(aHolder);
		       
			aHolder.mTitle.setText(affair.getTitle());
			// Member names are held to one line on every bind.
			aHolder.mMname.setMaxLines(1);
			aHolder.mMname.setText(affair.getContentMnames());
			aHolder.mMemberCount.setText(affair.getDetailReplies(context));

			aHolder.name.setText(affair.getUsername());
			aHolder.mAffairDate.setText(affair.getDetailPulishTime(context));
			setHeadPictureAndName(aHolder.mHeadPicture, affair.getUserId());
			aHolder.mContentView.setAffairContentInfo(affair, null);
			
			aHolder.mTimell.setOnClickListener(this);
			// Types 0 and 1 hide the time block, its separator lines, the status row and the
			// content line; type 2 shows the schedule rows and fills them; other types leave these
			// views as they were.
			switch (affair.getType()) {
			case 0:
			case 1:
				aHolder.mTimell.setVisibility(View.GONE);
				convertView.findViewById(R.id.item_affair_reminder_line).setVisibility(View.INVISIBLE);
				convertView.findViewById(R.id.item_affair_status_line).setVisibility(View.INVISIBLE);
	            aHolder.mStatusll.setVisibility(View.GONE);
	            aHolder.mContentInfoLine.setVisibility(View.GONE);
				break;
			case 2:
				initScheView(aHolder);
				// All-day affairs format their dates with DateUtils style 3, the others with style
				// 10.
				int style =  affair.isAllDay() ? 3
						: 10;
				aHolder.mRemind.setText(affair.getStrReminder(context));
				aHolder.mRepeat.setText(RepeatSwitchEngine.toDisplayString(affair.getRepeat(), context));
				aHolder.mEndTime.setText(formatDate(affair.getEndtime(), style));
				aHolder.mBeginTime.setText(formatDate(affair.getStarttime(),
						style));
				aHolder.mLocation.setText(affair.getLocation());
				// Only statuses 3 and 2 set the status text; any other value leaves the text from
				// the previous bind.
				if (memberStatus.getStatus() == 3) {
					aHolder.mStatus.setText(R.string.a_sch_resufe);
				} else if (memberStatus.getStatus() == 2) {
					aHolder.mStatus.setText(R.string.a_sch_accept);
				}
				aHolder.mReminderll.setOnClickListener(this);
				aHolder.mRepeatll.setOnClickListener(this);
	            aHolder.mStatusll.setOnClickListener(this);
				break;
			default:
				break;
			}
			// These three sections take clicks for every affair type.
			aHolder.mTitlell.setOnClickListener(this);
			aHolder.mMemberInfoll.setOnClickListener(this);
			aHolder.mAllContentll.setOnClickListener(this);

		} else {
			ViewHodler holder;
			// Replies are offset by one because row 0 is the header.
			final AffairReply2 reply = replys.get(position - 1);
			if (convertView != null) {
				holder = (ViewHodler) convertView.getTag();
			} else {
				holder = new ViewHodler();
				convertView = View
						.inflate(context, R.layout.a_detail_info_item, null);
				holder.mContentView = (ContentView) convertView
						.findViewById(R.id.item_content_info);
				holder.mDate = (TextView) convertView
						.findViewById(R.id.item_date_tv);
				holder.name = (TextView) convertView
						.findViewById(R.id.item_name_tv);
				holder.mHeadPicture = (AvatarImageView) convertView
						.findViewById(R.id.item_headpicture_iv);
				holder.mReSend = (LinearLayout) convertView
						.findViewById(R.id.a_item_resend_ll);
				holder.mResendLineBottom = (ImageView) convertView
						.findViewById(R.id.item_resend_line_bottom);
				holder.mResendTopLine = (ImageView) convertView
						.findViewById(R.id.item_resend_line_top);
				holder.mResendArrow = (ImageView) convertView
						.findViewById(R.id.item_resend_bottom_arrow);
				holder.mBackground = (LinearLayout) convertView
						.findViewById(R.id.attachment_background_ll);
				holder.mReplyCount = (TextView) convertView
						.findViewById(R.id.item_reply_count);
				holder.mReSendTv = (TextView) convertView
						.findViewById(R.id.item_reply_resend_tv);
				holder.mResendBottomLineIv = (ImageView) convertView
						.findViewById(R.id.item_resend_line_bottom_iv);
				holder.mReSendll = (LinearLayout) convertView
						.findViewById(R.id.a_item_resend_content);

				convertView.setTag(holder);
			}
			initReplyBottomPadding(holder,reply);
			// Only the first reply row shows the block with the reply count and arrow;
			// initReSentView also picks that arrow's image.
			if (position == 1) {
				holder.mReSend.setVisibility(View.VISIBLE);
				holder.mResendArrow.setVisibility(View.VISIBLE);
				holder.mResendLineBottom.setVisibility(View.VISIBLE);
				holder.mResendTopLine.setVisibility(View.VISIBLE);
				holder.mReplyCount.setVisibility(View.VISIBLE);
				holder.mReplyCount.setText(String.valueOf(affair.getReplies()));
				initReSentView(holder, reply);
			
			} else {
				// Later rows hide that block and show or hide only the resend area for a failed
				// reply.
				holder.mReSend.setVisibility(View.GONE);
				if (reply.getSent() == -1) {
					holder.mReSendll.setVisibility(View.VISIBLE);
					holder.mResendBottomLineIv.setVisibility(View.VISIBLE);
					holder.mReSendTv.setVisibility(View.VISIBLE);
					holder.mReSendll.setOnClickListener(this);
					// The failed reply is kept on its resend area, and a resend tap acts on
					// the tapped one.
					holder.mReSendll.setTag(reply);
				} else {
					holder.mResendBottomLineIv.setVisibility(View.GONE);
					holder.mReSendll.setVisibility(View.GONE);
				}
			}
			holder.mDate.setText(reply.getReplayed(context));
			setHeadPictureAndName(holder.mHeadPicture, reply.userId);
			holder.name.setText(reply.getUsername());
			holder.mContentView.setReplyContentInfo(reply, null);

		}
		return convertView;
	}

	/**
	 * Shows the schedule rows for a type-2 header; the repeat row stays hidden here.
	 */
	private void initScheView(AffairViewHodler aHolder) {
	
		aHolder.mContentInfoLine.setVisibility(View.VISIBLE);
        aHolder.mStatusll.setVisibility(View.VISIBLE);
        aHolder.mBegTimell.setVisibility(View.VISIBLE);
        aHolder.mEndTimell.setVisibility(View.VISIBLE);
        aHolder.mLocationll.setVisibility(View.VISIBLE);
        aHolder.mReminderll.setVisibility(View.VISIBLE);
        aHolder.mRepeatll.setVisibility(View.GONE);
		aHolder.mShcInfoLine.setVisibility(View.VISIBLE);
	}

	/**
	 * A reply with sent == -1 shows the resend control and the fail arrow, and is kept on
	 * its resend area. Any other value hides the control and shows the normal arrow.
	 */
	private void initReSentView(ViewHodler holder, AffairReply2 reply) {
		if (reply.getSent() == -1) {
			holder.mReSendll.setVisibility(View.VISIBLE);
			holder.mResendBottomLineIv.setVisibility(View.VISIBLE);
			holder.mReSendll.setOnClickListener(this);
			holder.mResendArrow
					.setImageResource(R.drawable.a_reply_arrow_fail);
			holder.mReSendll.setTag(reply);
		} else {
			holder.mResendBottomLineIv.setVisibility(View.GONE);
			holder.mReSendll.setVisibility(View.GONE);
			holder.mResendArrow.setImageResource(R.drawable.a_reply_arrow);
		}
	}

	/**
	 * Bottom padding depends on attachments: with attachments but no file attachments it is 13dp,
	 * with file attachments 0, and with no attachments 5dp; the sides are 14dp and the top 11dp.
	 */
	private void initReplyBottomPadding(ViewHodler holder, AffairReply2 reply) {
		int bottomPaddingPx = 0;
		
		if(reply.getAttachmentList() != null && reply.getAttachmentList().size() != 0){
			 if(reply.getFileAttachment() == null || reply.getFileAttachment().size() == 0){
				 bottomPaddingPx = BitmapUtil.dip2px(context, 13);
			 }
		 }else{
			 bottomPaddingPx = BitmapUtil.dip2px(context, 5);
		 }
		holder.mBackground.setPadding(BitmapUtil.dip2px(context, 14), BitmapUtil.dip2px(context, 11), BitmapUtil.dip2px(context, 14), bottomPaddingPx);
		
	}

	/**
	 * Content view padding: with attachments but no file attachments it is 10dp left, 15dp right
	 * and 20dp bottom; with file attachments 10dp on each side and no bottom; with no attachments
	 * 10dp on each side and 14dp bottom.
	 */
	private void initBottomPadding(AffairViewHodler aHolder) {
		int bottomPadding;
		 if(affair.getAttachmentList() != null && affair.getAttachmentList().size() != 0){
			 if(affair.getFileAttachment() == null || affair.getFileAttachment().size() == 0){
				 bottomPadding = 20;
				 aHolder.mContentView.setPadding(BitmapUtil.dip2px(context, 10), 0, BitmapUtil.dip2px(context, 15), BitmapUtil.dip2px(context, bottomPadding));
			 }else{
				 aHolder.mContentView.setPadding(BitmapUtil.dip2px(context, 10), 0, BitmapUtil.dip2px(context, 10), 0);
			 }
		 }else{
			 bottomPadding = 14;
			 aHolder.mContentView.setPadding(BitmapUtil.dip2px(context, 10), 0, BitmapUtil.dip2px(context, 10), BitmapUtil.dip2px(context, bottomPadding));
		 }
	}

	/**
	 * Returns null for a null or empty date, which leaves the TextView empty; otherwise it parses
	 * with DateUtils format 1 and prints with the given style.
	 */
	private String formatDate(String date, int style) {
		String strDate = null;
		if (!Common.isNullOrEmpty(date)) {
			Calendar calender = DateUtils
					.strToCalender(date, 1);
			strDate = DateUtils.dateToStr(calender, style);
		}

		return strDate;
	}
	
	@Override
	public void onClick(View v) {
		// Users outside the affair get no action from any tap.
		if(!isOutAffair){
		switch (v.getId()) {
		case R.id.item_affair_title_ll:
			// A title tap opens ModifyMemberActivity with the title and "show" set to true.
			Intent intent = new Intent(context, ModifyMemberActivity.class);
			intent.putExtra("title", affair.getTitle());
			intent.putExtra("show", true);
			context.startActivity(intent);
			break;
		case R.id.item_affair_memberinfo_ll:
		case R.id.item_affair_allcontent_ll:
			// Both the member info row and the content area open the single detail screen with
			// this adapter's code.
			Intent conIntent = new Intent(context, SingleDetailActivity.class);
			conIntent.putExtra("typeCode",code);
			conIntent.putExtra("isAffair",true);
			context.startActivity(conIntent);
			break;
		case R.id.item_affair_reminder_ll:
			Intent remIntent = new Intent(context, SetRemindActivity.class);
			// The stored reminder is converted to a list of indexes, which depends on the all-day
			// flag, for the reminder screen.
			remIntent.putIntegerArrayListExtra("indexs",
					 ReminderSwitchEngine.toIntRemind(affair.getReminder(),
							affair.isAllDay()));
			remIntent.putExtra("modifyRe", true);
			remIntent.putExtra("isAllday", affair.isAllDay());
			context.startActivity(remIntent);
			break;
		case R.id.item_affair_repeat_ll://重复设置
	        SetRepeatActivity.LaunchSelf(context,affair.getRepeat(),true);
			break;
		case R.id.item_affair_status_ll:
			Intent accIntent = new Intent(context, SetAcceptActivity.class);
			accIntent.putExtra("accept", memberStatus.getStatus());
			context.startActivity(accIntent);
			break;
		case R.id.a_item_resend_content:
			// The tag is the failed reply set when that row was bound.
			reReply = (AffairReply2) v.getTag();
			reSend();
		
			break;
		default:
			break;
		}
		}
	}

	/**
	 * Shows a confirmation dialog. On confirm it dismisses the dialog and shows progress. It
	 * records the reply id in GlobalParamers.resendRid and clones the reply. It then loads the
	 * clone's attachments from AffairsManager's failed-send store for this affair and reply, and
	 * hands the clone to creatReply. reReply itself is not changed here.
	 */
	private void reSend() {
		dialog = PromptManager.createXingeResendDialog(context, R.string.a_reply_resend_message, 
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						if (reReply != null) {
							PromptManager.showProgressDialog(context);
							GlobalParamers.resendRid = reReply.getrId();
							AffairReply2 reSendReply = (AffairReply2) reReply
									.clone();
							reSendReply.attachmentList = AffairsManager
									.getInstance().getSendFailReply(
											affair.getAid(),
											reReply.getrId());
							// Sent is set to 1 on the copy, where -1 is the value that marks a
							// failed reply in getView.
							reSendReply.setSent(1);
							reSendReply.setAffairId(affair.getAffairId());
							AffairsManager.getInstance().creatReply(reSendReply);
						}
					}
				});

		dialog.show();
	}


	/**
	 * 设置头像
	 * 
	 * @param picView
	 * @param userId
	 */
	private void setHeadPictureAndName(AvatarImageView picView ,
			int userId) {
	    // The user id must be known to AffairsManager; only the avatar is set from the member's
	    // jid and image URL.
	    AffairMember member = AffairsManager
                .getInstance().getMemberByUid(userId);
	    SetMemberInfoEngine.setHeadImage(picView, member.jid, member.getmImageUrl());
	}

	/**
	 * 摘要的Holder
	 */
	private class AffairViewHodler {
		ContentView mContentView;
		TextView name;
		AvatarImageView mHeadPicture;
		TextView mAffairDate;
		TextView mTitle;
		TextView mMname;
		TextView mStatus;

		ImageView mContentInfoLine;
		LinearLayout mAllContentll;
		LinearLayout mTimell;
		TextView mEndTime;
		LinearLayout mEndTimell;
		LinearLayout mBegTimell;
		TextView mRepeat;
		LinearLayout mRepeatll;
		TextView mBeginTime;
		LinearLayout mLocationll;
		TextView mLocation;
		TextView mRemind;
		TextView mMemberCount;
		LinearLayout mReminderll;
		LinearLayout mTitlell;
		LinearLayout mMemberInfoll;
		LinearLayout mStatusll;
		ImageView mContentArrow;
		ImageView mShcInfoLine;
		ImageView mBottomLine;
	}

	/**
	 * 评论回复的Holder
	 */
	private class ViewHodler {
		ContentView mContentView;
		TextView mDate;
		TextView name;
		AvatarImageView mHeadPicture;
		LinearLayout mReSend;
		ImageView mResendLineBottom;
		ImageView mResendTopLine;
		ImageView mResendArrow;
		LinearLayout mBackground;
		TextView mReplyCount;
		TextView mReSendTv;
		ImageView mResendBottomLineIv;
		LinearLayout mReSendll;
	}
}
