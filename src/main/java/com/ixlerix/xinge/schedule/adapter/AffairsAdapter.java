/*
 * List adapter that turns a list of Affair objects into schedule rows. For each row, getView fills
 * in the title, the draft or send-failed status, the unread badge, the content summary, the
 * attachment icon, the modified time and the background. Row 0 can also host an embedded search
 * bar that opens AffairSearchActivity. Two flags change the output: isHitSeachView hides that bar,
 * and isChoseAffairMember switches rows to member-picking content with no badge or attachment
 * icon.
 */
package com.ixlerix.xinge.schedule.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.utils.IntentUtils;
import com.ixlerix.xinge.common.utils.ViewHolder;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.RightDrawableClickListener;
import com.ixlerix.xinge.schedule.activity.AffairSearchActivity;
import com.ixlerix.xinge.schedule.model.Affair;
import com.ixlerix.xinge.schedule.utils.Utils;

import java.util.List;

public class AffairsAdapter extends BaseAdapter {
	
	private static final int MAX_CONTENT_LINE = 3;

	private List<Affair> affairs;

	private Context context;
	/**
	 * While false, row 0 shows the search bar. Setting it true hides the bar on every row.
	 */
	private boolean isHitSeachView = false;
	/**
	 * When true, rows show member-selection content, and the unread badge and attachment icon are
	 * suppressed. The same flag is forwarded to the search screen.
	 */
	private boolean isChoseAffairMember = false;

	/**
	 * Leaves both the list and the context null. getCount then reports 0 until setData supplies a
	 * list.
	 */
	public AffairsAdapter() {
	}


	public AffairsAdapter(List<Affair> results, Context ctx) {
		this.affairs = results;
		this.context = ctx;
	}

	public boolean isHitSeachView() {
		return isHitSeachView;
	}

	public void setHitSeachView(boolean isHitSeachView) {
		this.isHitSeachView = isHitSeachView;
	}

	/**
	 * Only swaps the list reference. The list view redraws only after notifyDataSetChanged is
	 * called on this adapter.
	 */
	public void setData(List<Affair> affairs) {
		this.affairs = affairs;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so no rows are drawn.
		int count = 0;
		if (affairs != null) {
			count = affairs.size();
		}

		return count;
	}

	public boolean isChoseAffairMember() {
		return isChoseAffairMember;
	}

	public void setChoseAffairMember(boolean isChoseAffairMember) {
		this.isChoseAffairMember = isChoseAffairMember;
	}

	@Override
	public Object getItem(int position) {
		return this.affairs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given, so every widget below must be explicitly set
		// for this position.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.a_schedule_list_item, null);
		}
		
		ImageView mAttachmentImage = ViewHolder.get(convertView, R.id.transaction_item_attachment_image_iv);
		LinearLayout mItemImage = ViewHolder.get(convertView, R.id.transaction_item_background_ll);
		TextView mContent = ViewHolder.get(convertView, R.id.schedule_item_lastreplycontent_tv);
		TextView mLastDate = ViewHolder.get(convertView, R.id.transaction_item_lastreplytime_tv);
		TextView mTitle = ViewHolder.get(convertView, R.id.transaction_item_title_tv);
		TextView mReplyCount = ViewHolder.get(convertView, R.id.transaction_replycount_tv);
		TextView mStatus = ViewHolder.get(convertView, R.id.transaction_item_status_tv);
		
		// Rows are recycled, so the else branch must hide the bar. Otherwise a view first used for
		// row 0 would keep showing it at later positions.
		if (position == 0 && !isHitSeachView) {
			View searchView = ViewHolder.get(convertView, R.id.transaction_seach_bar);
			searchView.setVisibility(View.VISIBLE);
			
			final ExEditText exSearch = ViewHolder.get(convertView, R.id.search_ex_edit_text);
			// Not focusable, so a tap fires the click listener below and opens the search screen
			// instead of the keyboard.
			exSearch.setFocusable(false);
			exSearch.setRightDrawableOnClickListener(new RightDrawableClickListener() {
				
				@Override
				public void onRightDrawableClick() {
					exSearch.setText("");
				}
			});
			
			exSearch.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, AffairSearchActivity.class);
					intent.putExtra("isChoseMember", isChoseAffairMember);
					IntentUtils.startPreviewActivity(context, intent);
				}
			});
			
			
		} else {
			View searchView = ViewHolder.get(convertView, R.id.transaction_seach_bar);
			searchView.setVisibility(View.GONE);
		}

		Affair affair = this.affairs.get(position);
		
		// Only drafts or failed sends show the status label. While sending, it shows the sending
		// icon with no text, and otherwise it shows the send-status text.
		if (affair.isDraftOrSendFail()) {
			mStatus.setVisibility(View.VISIBLE);
			if (affair.isSendingIconShow()) {
				mStatus.setBackgroundResource(R.drawable.a_affair_sending);
				mStatus.setText("");
			} else {
				mStatus.setBackgroundResource(R.drawable.a_selector_btn_create);
				mStatus.setText(affair.getSendStatu(context));
			}
		} else {
			mStatus.setVisibility(View.GONE);
		}

		mTitle.setText(affair.getAffairListTitle());

		// The unread badge appears only for unread affairs and never in member-selection mode.
		if (!affair.isRead() && !isChoseAffairMember) {
			mReplyCount.setVisibility(View.VISIBLE);
			mReplyCount.setText(affair.setUnreadNum());
		} else {
			mReplyCount.setVisibility(View.GONE);
		}
		
		String content = "";
		if (isChoseAffairMember) {
			content = affair.setChoseMemberContent() ;
		}else {
			content = affair.setContentMsg(context);
		}
		Utils.setViewVisible(mAttachmentImage, 
				affair.hasAttchs() && !isChoseAffairMember, true);
		mContent.setText(content);

		mLastDate.setText(affair.getModified(context));
		
		// To-do affairs get the top-style background, and all others get the default one. It is
		// also applied to the status label, replacing the background set above.
		int backguardRes = R.drawable.a_selector_btn_create;
		if (affair.toDoAffair()) {
			backguardRes = R.drawable.a_selector_btn_top_create;
		}
		mItemImage.setBackgroundResource(backguardRes);
		mStatus.setBackgroundResource(backguardRes);
		return convertView;
	}
}
