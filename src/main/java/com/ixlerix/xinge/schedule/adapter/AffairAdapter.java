/*
 * Feeds a list view whose first row shows one affair and whose later rows show its replies. Row p
 * above zero maps to reply p - 1. getView inflates one of two layouts, caches the found views in a
 * holder stored as the view's tag, and rebinds every field on each call. The adapter is also the
 * click listener for header blocks and reply resend buttons: onClick opens setting screens, or
 * stores the tapped reply in pendingReply and shows a dialog whose ResendClickListener reads that
 * field and the affair back from this adapter. setMemberStatus has to run before a type 2 header
 * is bound or the accept block is tapped, since both read memberStatus.
 */
package com.ixlerix.xinge.schedule.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynovel.common.util.StringUtil;
import com.cynovel.android.util.DensityUtil;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.schedule.utils.DateUtils;
import com.ixlerix.xinge.common.dialog.DialogUtil;
import com.ixlerix.xinge.schedule.activity.ModifyMemberActivity;
import com.ixlerix.xinge.schedule.activity.SetAcceptActivity;
import com.ixlerix.xinge.schedule.activity.SetRemindActivity;
import com.ixlerix.xinge.schedule.activity.SetRepeatActivity;
import com.ixlerix.xinge.schedule.activity.SingleDetailActivity;
import com.ixlerix.xinge.schedule.contentview.ContentView;
import com.ixlerix.xinge.schedule.callback.ScheduleTextUtils;
import com.ixlerix.xinge.schedule.listener.AlarmTimeCalculator;
import com.ixlerix.xinge.schedule.listener.ReminderConverter;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.Affair;
import com.ixlerix.xinge.schedule.model.AffairMember;
import com.ixlerix.xinge.schedule.model.AffairReply2;
import com.ixlerix.xinge.schedule.view.RefreshListView;
import com.ixlerix.xinge.topic.engine.SetMemberInfoEngine;

import java.util.Calendar;
import java.util.List;

public class AffairAdapter extends BaseAdapter implements OnClickListener{
	public final int textLimit = 100;
	public final int replyTextLimit  = 150;
	/**
	 * Bound into row 0, and also read by ResendClickListener for the ids a resent reply is
	 * attached to.
	 */
	Affair  affair;
	private AffairMember memberStatus;
	private List<AffairReply2> replies;
	/**
	 * Set only by setMemberStatus; while it is true, onClick returns at once and every tap is
	 * ignored.
	 */
	private boolean usernameMissing;
	Context context;
	/**
	 * Passed unchanged to SingleDetailActivity as the "typeCode" extra.
	 */
	private int typeCode;
	/**
	 * Reply that ResendClickListener resends. Binding a failed reply row overwrites it, so onClick
	 * sets it again from the tapped view's tag right before the dialog opens.
	 */
	AffairReply2  pendingReply;
	public boolean scroll;
	public RefreshListView listView;
	
	/**
	 * Holds the caller's list reference itself, so later changes to that list are visible after
	 * notifyDataSetChanged; memberStatus is not set here.
	 */
	public AffairAdapter(List<AffairReply2> replies, Context context,
			Affair affair, int typeCode){
		this.replies    =     replies;
		this.context    =     context;
		this.affair		=	  affair;
		this.typeCode   =     typeCode;
	}
	public AffairAdapter(){}
	
	
	/**
	 * Parses the string with DateUtils pattern 1, then formats it with the given pattern. A null
	 * or empty string returns null, which a TextView shows as empty text.
	 */
	private String formatTime(String time, int type){
		if(!StringUtil.isNullOrEmpty(time)){
			Calendar temp = DateUtils.strToCalender(time, 1);
			String r = DateUtils.dateToStr(temp, type);
			return r;
		}
		return null;
	}
	/**
	 * Package-visible so ResendClickListener can dismiss it; showResendDialog replaces it with a
	 * new dialog on each call.
	 */
	Dialog resendDialog;
	private void showResendDialog(){
		resendDialog = DialogUtil.createXingeResendDialog(context, R.string.resend_msg, new ResendClickListener(this));
		resendDialog.show();
	}
	
	/**
	 * Looks the user id up in the AffairsManager singleton and passes that member's jid and image
	 * URL to SetMemberInfoEngine. The result is used without a null check, so the id has to belong
	 * to a known member.
	 */
	private void loadHeadImage(SimpleDraweeView drawee, int userId){
		AffairMember mem  =  AffairsManager.getInstance().getMemberByUid(userId);
		SetMemberInfoEngine.setHeadImage(drawee, mem.jid, mem.getmImageUrl());
	}
	
	@Override
	public int getCount() {
		// The header row always exists, even when the reply list is null; for example, three
		// replies give four rows.
		return replies != null ? replies.size() + 1 : 1;
	
	}

	@Override
	public Object getItem(int position) {
		// Position 0 returns the Affair; any other position p returns replies.get(p - 1), so
		// position 3 gives the third reply.
		return position == 0 ? affair : replies.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// the first row is the affair header, the rest are replies
	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 1 : 0;
	}
	
	/**
	 * Makes the schedule fields visible again, so a header view bound earlier for type 0 or 1
	 * shows them. The repeat block stays hidden.
	 */
	private void showHeaderViews(AffairViewHolder holder){
		holder.attachIcon.setVisibility(View.VISIBLE);
		holder.titleBlock.setVisibility(View.VISIBLE);
	    holder.acceptBlock.setVisibility(View.VISIBLE);
	    holder.startBlock.setVisibility(View.VISIBLE);
		holder.contentBlock.setVisibility(View.VISIBLE);
		holder.locationBlock.setVisibility(View.VISIBLE);
		holder.reminderBlock.setVisibility(View.VISIBLE);
		holder.repeatBlock.setVisibility(View.GONE);
		holder.rightIcon.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Used only for the first reply row. A sent value of -1 shows the resend block, tags it with
	 * the reply for onClick, switches to the failure image and records the reply as pendingReply.
	 * Any other value hides the resend controls and shows the normal sent icon.
	 */
	private void bindSentState(ReplyViewHolder holder, AffairReply2 reply){
		if(reply.getSent() == -1){ //failure state
			holder.resendBlock.setVisibility(View.VISIBLE);
			holder.resendIcon.setVisibility(View.VISIBLE);
			holder.resendBlock.setOnClickListener(this);
			holder.resendBlock.setTag(reply);
			holder.sentIcon.setImageResource(R.drawable.schedule_sent_fail);
			pendingReply = reply;
		} else {
			holder.resendIcon.setVisibility(View.GONE);
			holder.resendBlock.setVisibility(View.GONE);
			holder.sentIcon.setImageResource(R.drawable.schedule_sent_pic);
		}
	}
	
	
	/**
	 * Chooses the content padding in dp as left, top, right, bottom. With no attachments it is
	 * 10/0/10/14. With attachments and a non-empty file list it is 10/0/10/0. With attachments but
	 * no file entries it is 10/0/15/20. DensityUtil converts each value to pixels.
	 */
	private void adjustHeaderPadding(AffairViewHolder holder){
		if(affair.getAttachmentList() == null || affair.getAttachmentList().size() == 0 ){
			holder.contentView.setPadding(DensityUtil.dip2px(context, 10), 0,  DensityUtil.dip2px(context, 10),  DensityUtil.dip2px(context,14));
		} else if(affair.getFileAttachment() !=null && affair.getFileAttachment().size() != 0) {
			holder.contentView.setPadding(DensityUtil.dip2px(context, 10), 0, DensityUtil.dip2px(context, 10),0);
		} else 
			holder.contentView.setPadding(DensityUtil.dip2px(context, 10), 0,  DensityUtil.dip2px(context, 15),  DensityUtil.dip2px(context, 20));
	}
	
	/**
	 * Bottom padding is 5 dp when there are no attachments, and 13 dp when attachments exist but
	 * the file list is empty. It stays 0 when both lists have entries. Left, top and right are
	 * always 14, 11 and 14 dp.
	 */
	private void adjustReplyPadding(ReplyViewHolder holder, AffairReply2 reply){
		int bottom  =  0;
		if(reply.getAttachmentList()==null || reply.getAttachmentList().size() == 0){
			bottom   =  DensityUtil.dip2px(context, 5);
		} else if(reply.getFileAttachment() == null || reply.getFileAttachment().size() == 0){
			bottom       =   DensityUtil.dip2px(context, 13);
		}
		holder.replyBlock.setPadding(DensityUtil.dip2px(context, 14), DensityUtil.dip2px(context, 11),
				DensityUtil.dip2px(context, 14), bottom);
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Each branch casts convertView's tag to its own holder type, which works only because
		// getItemViewType keeps header and reply views in separate recycling pools.
		if(position == 0){
			AffairViewHolder holder  =  null;
			// This block runs only when the header is inflated.
			if(convertView == null){
				holder  =  new AffairViewHolder(this);
				convertView = View.inflate(context,R.layout.affair_header_layout, null);
				holder.contentView   =  (ContentView) convertView.findViewById(R.id.wait_affair_contentview);
				holder.wrapper     =  (LinearLayout) convertView.findViewById(R.id.header_wrapper);
				holder.attachIcon  =   (ImageView) convertView.findViewById(R.id.title_attach_icon);
				holder.actionIcon  =   (ImageView) convertView.findViewById(R.id.action_icon);
				holder.titleBlock  =   (LinearLayout)  convertView.findViewById(R.id.affair_title_block);
				holder.memberBlock =   (LinearLayout) convertView.findViewById(R.id.affair_member_block);
				holder.detailBlock =   (LinearLayout) convertView.findViewById(R.id.affair_header_detail);
				holder.acceptBlock =    (LinearLayout) convertView.findViewById(R.id.header_accept);
				holder.headImage     =  (SimpleDraweeView) convertView.findViewById(R.id.affair_member_head_icon);
				holder.username      =    (TextView) convertView.findViewById(R.id.head_pub_name);
				holder.title          =   (TextView) convertView.findViewById(R.id.affair_title);
				holder.memberNames =  (TextView) convertView.findViewById(R.id.affair_member_names);
				holder.repliesText  =  (TextView) convertView.findViewById(R.id.affair_run_status);
				holder.statusText   =   (TextView) convertView.findViewById(R.id.header_status);
				holder.publishTime  =   (TextView) convertView.findViewById(R.id.affair_timeinfo);
				holder.contentBlock   =   (LinearLayout) convertView.findViewById(R.id.header_content_list);
				holder.endTimeText      =   (TextView) convertView.findViewById(R.id.affair_content_endtime);
				holder.startBlock         =  (LinearLayout) convertView.findViewById(R.id.header_start_time);
				holder.locationBlock =    (LinearLayout) convertView.findViewById(R.id.affair_content_location);
				holder.reminderBlock  =   (LinearLayout) convertView.findViewById(R.id.affair_content_remind);
				holder.repeatBlock     =    (LinearLayout)  convertView.findViewById(R.id.affair_content_repeat);
				holder.reminderText      =   (TextView) convertView.findViewById(R.id.affair_content_remind_text);
				holder.repeatText     =      (TextView) convertView.findViewById(R.id.affair_content_repeat_text);
				holder.startTimeText      =  (TextView) convertView.findViewById(R.id.affair_content_starttime);
				holder.locationText      =    (TextView)  convertView.findViewById(R.id.affair_content_location_text);
				holder.rightIcon              =     (ImageView)  convertView.findViewById(R.id.affair_member_ar);
				holder.emptyIcon              =     (ImageView)  convertView.findViewById(R.id.header_empty_view);
				convertView.setTag(holder);
			}
			// Read back from the tag in both cases, so fresh and recycled views go through the
			// same binding below.
			holder  =  (AffairViewHolder) convertView.getTag();
			// The empty-state icon is visible only when the reply list is null or empty.
			ScheduleTextUtils.setViewVisible(holder.emptyIcon, (replies==null || replies.size() == 0) ? true : false, true);
			// An affair with no content gets 4 dp instead of 5 dp of bottom padding on the detail
			// block, and its action icon is hidden.
			int padding   =  affair.noContent()? 4 : 5;
			
			int visible    =  affair.noContent() ? View.GONE : View.VISIBLE;
			holder.actionIcon.setVisibility(visible);
			holder.detailBlock.setPadding(DensityUtil.dip2px(context, 14),  DensityUtil.dip2px(context, 14), DensityUtil.dip2px(context, 14),   DensityUtil.dip2px(context, padding));
			adjustHeaderPadding(holder);
			holder.title.setText(affair.getTitle());
			holder.memberNames.setMaxLines(1);
			holder.memberNames.setText(affair.getContentMnames());
			holder.repliesText.setText(affair.getDetailReplies(context));
			
			holder.username.setText(affair.getUsername());
			holder.publishTime.setText(affair.getDetailPulishTime(context));
			
			loadHeadImage(holder.headImage, affair.getUserId());
			holder.contentView.setAffairContentInfo(affair, null);
		
			holder.titleBlock.setOnClickListener(this);
			// Types 0 and 1 hide the title, accept and attachment parts. Their divider lines are
			// made INVISIBLE, not GONE, so they keep their space. Type 2 shows the schedule
			// fields. Any other type leaves these views as they were last bound.
			switch(affair.getType()){
			case 0:
			case 1:{
				holder.titleBlock.setVisibility(View.GONE);
				convertView.findViewById(R.id.header_location_line).setVisibility(View.INVISIBLE);
			    convertView.findViewById(R.id.header_remind_line).setVisibility(View.INVISIBLE);
			    holder.acceptBlock.setVisibility(View.GONE);
			    holder.attachIcon.setVisibility(View.GONE);
				break;
				}
		 case 2:{ //schedule
				showHeaderViews(holder);
				convertView.findViewById(R.id.header_location_line).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.header_remind_line).setVisibility(View.VISIBLE);
			 	// All-day affairs use date pattern 3 and others use pattern 10, for both start and
			 	// end time.
			 	int type     =  affair.isAllDay() ?  3 : 10;
				holder.reminderText.setText(affair.getStrReminder(context));
				holder.repeatText.setText(AlarmTimeCalculator.toDisplayString(affair.getRepeat(), context));
				holder.endTimeText.setText(formatTime(affair.getEndtime(),type));
				holder.startTimeText.setText(formatTime(affair.getStarttime(), type));
				holder.locationText.setText(affair.getLocation());
				// Status 3 shows the ignore text and 2 shows the accept text. Any other status
				// leaves whatever text the view already had.
				if(memberStatus.getStatus() == 3)
					holder.statusText.setText(R.string.ignore_affair);
				else if(memberStatus.getStatus() == 2) 
					holder.statusText.setText(R.string.accept_affair);
				holder.reminderBlock.setOnClickListener(this);
				holder.repeatBlock.setOnClickListener(this);
				holder.acceptBlock.setOnClickListener(this);
				break;
				}
		    default :
		    	break;
			}
			
		// These three listeners are set for every affair type, after the switch.
		holder.memberBlock.setOnClickListener(this);
		holder.detailBlock.setOnClickListener(this);
		holder.wrapper.setOnClickListener(this);
					return convertView;
		}
	
		//this is the reply items
		   ReplyViewHolder holder  =  null;
		   // Row p shows reply p - 1, matching getItem.
		   AffairReply2           reply   =  replies.get(position - 1);
			if(convertView != null){
				holder  =  (ReplyViewHolder) convertView.getTag();
			} else {
				holder  =  new ReplyViewHolder(this);
				convertView   =   View.inflate(context, R.layout.affair_reply_item, null);
			    holder.replyContent  =  (ContentView) convertView.findViewById(R.id.reply_text);
			    holder.replyText           =   (TextView) convertView.findViewById(R.id.full_reply);
			    holder.nameText              =   (TextView)  convertView.findViewById(R.id.reply_item_name);
			    holder.avatar                   =    (SimpleDraweeView) convertView.findViewById(R.id.reply_item_cover);
			    holder.headerBlock         =    (LinearLayout) convertView.findViewById(R.id.reply_header_block);
			    holder.statusIcon             =   (ImageView) convertView.findViewById(R.id.reply_status_icon);
			    holder.sideIcon                 =    (ImageView) convertView.findViewById(R.id.show_reply_icon);
			    holder.sentIcon                 =    (ImageView) convertView.findViewById(R.id.sent_pic_icon);
			    holder.replyBlock              =   (LinearLayout) convertView.findViewById(R.id.replytobeSent_items);
			    holder.countText                 =    (TextView) convertView.findViewById(R.id.total_replies);
			    holder.resendText                  =      (TextView) convertView.findViewById(R.id.resend_text);
			    holder.resendIcon               =    (ImageView) convertView.findViewById(R.id.reply_resend_icon);
			    holder.resendBlock             =      (LinearLayout) convertView.findViewById(R.id.reply_resend);
			    convertView.setTag(holder);
			}
			// Padding is reset on every bind because it depends on this reply's attachments, not
			// on the recycled view.
			adjustReplyPadding(holder, reply);
		// Only the first reply row shows the header block with the affair's reply count and status
		// icons. Later rows hide it and wire failed sends here directly.
		if(position==1){
			holder.headerBlock.setVisibility(View.VISIBLE);	
			holder.sentIcon.setVisibility(View.VISIBLE);
			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.sideIcon.setVisibility(View.VISIBLE);
			holder.countText.setVisibility(View.VISIBLE);
			// The count is the affair's own reply total, not replies.size().
			holder.countText.setText(String.valueOf(affair.getReplies()));
			bindSentState(holder, reply);
		} else {
			holder.headerBlock.setVisibility(View.GONE);
			if(reply.getSent() == -1){ //failure state
			 	// Same resend wiring as bindSentState, but it also shows the resend text and
			 	// leaves the sent icon unchanged.
			 	holder.resendBlock.setVisibility(View.VISIBLE);
				holder.resendIcon.setVisibility(View.VISIBLE);
				holder.resendText.setVisibility(View.VISIBLE);
				holder.resendBlock.setOnClickListener(this);
				holder.resendBlock.setTag(reply);
				pendingReply = reply;
			} else {
				holder.resendIcon.setVisibility(View.GONE);
				holder.resendBlock.setVisibility(View.GONE);
			}
		}
		
			holder.replyText.setText(reply.getReplayed(context));
			loadHeadImage(holder.avatar, reply.userId);
			holder.nameText.setText(reply.getUsername());
			holder.replyContent.setReplyContentInfo(reply, null);
			
		
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover both values returned by getItemViewType, 0 and 1, or the list could hand a
		// reply view to the header branch.
		return 2;
	}

	public boolean isScroll() {
		return scroll;
	}
	
	@Override
	public void onClick(View v) {
		// A null or empty username on the member status blocks every action below, including
		// resend.
		if(usernameMissing) return;
		switch(v.getId()){
		case R.id.affair_member_block:{
			Intent intent = new Intent(context,ModifyMemberActivity.class);
			intent.putExtra("title", affair.getTitle());
			intent.putExtra("show", true);
			context.startActivity(intent);
			break;
		}
		case R.id.affair_header_detail:
		case R.id.header_wrapper:{
			Intent intent = new Intent(context,SingleDetailActivity.class);
			intent.putExtra("typeCode", typeCode);
			intent.putExtra("isAffair", true);
			context.startActivity(intent);
			break;
		}
		case R.id.affair_content_repeat:{
			SetRepeatActivity.LaunchSelf(context, affair.getRepeat(),true);
			break;
		}
		case R.id.affair_content_remind:{
			Intent i =   new Intent(context, SetRemindActivity.class);
			// ReminderConverter turns the stored reminder into an index list, using isAllDay, for
			// SetRemindActivity's "indexs" extra.
			i.putIntegerArrayListExtra("indexs", ReminderConverter.toIntRemind(affair.getReminder(),
					affair.isAllDay()));
			i.putExtra("modifyRe", true);
			i.putExtra("isAllday", affair.isAllDay());
		    context.startActivity(i);
			break;
		}
		case R.id.header_accept:{
			Intent i = new Intent(context, SetAcceptActivity.class);
			// memberStatus must already be set, since its status is read here without a check.
			i.putExtra("accept", memberStatus.getStatus());
			context.startActivity(i);
			break;
		}
		case R.id.reply_resend:{
			// Taken from the tag set at bind time, because pendingReply may since have been
			// overwritten by another failed row.
			pendingReply = (AffairReply2) v.getTag();
			showResendDialog();
			break;
		}
		default:break;
		
		}
	}

	public void setScroll(boolean scroll) {
		this.scroll = scroll;
	}

	public List<AffairReply2> getReplys() {
		return replies;
	}
	
	/**
	 * Replaces the list reference only; the list view updates after notifyDataSetChanged is
	 * called.
	 */
	public void setReplys(List<AffairReply2> replys){
		replies = replys;
		
	}

	public AffairMember getMemberStatus() {
		return memberStatus;
	}

	/**
	 * Also recomputes usernameMissing, so a member with a null or empty username disables all
	 * clicks. The argument must not be null.
	 */
	public void setMemberStatus(AffairMember memberStatus) {
		this.memberStatus = memberStatus;
		usernameMissing  =  StringUtil.isNullOrEmpty(memberStatus.getUsername());
		
	}

	public Affair getAffair() {
		return affair;
	}

	public void setAffair(Affair affair) {
		this.affair =   affair;
	}
	
}
