/*
 * Lists the modification history of a reply, one Topic2 per row, with greyed content and a section
 * label above the first row or two. getView recycles rows through a holder, then on each bind
 * resets colours, header visibility, padding, author, time and content. Whether the first entry is
 * a referenced reply decides how the labels are laid out; setReplys swaps the list and the caller
 * refreshes the view.
 */
package com.ixlerix.xinge.topic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynovel.android.utils.BitmapUtil;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.topic.activity.ModifyMemberActivity;
import com.ixlerix.xinge.topic.model.Topic2;
import com.ixlerix.xinge.topic.view.TopicContentView;

import java.util.List;

public class ReplyModifyListAdapter extends BaseAdapter implements OnClickListener {

	public static final String KEY_PIC = "pic";
	public boolean isScroll;
	private Activity activity;
	private Context context;
	private List<Topic2> replys;

	public ReplyModifyListAdapter() {
	}

	public ReplyModifyListAdapter(List<Topic2> replys, Context context, Activity activity) {
		this.replys = replys;
		this.context = context;
		this.activity = activity;
	}

	public boolean isScroll() {
		return isScroll;
	}

	public void setScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}

	@Override
	public int getCount() {
		// A null list shows an empty list and avoids touching replys.
		return replys != null ? replys.size() : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		Topic2 reply = replys.get(position);
		ViewHodler holder = null;
		if (convertView != null) {
			holder = (ViewHodler) convertView.getTag();
		} else {
			holder = new ViewHodler();
			convertView = View.inflate(context, R.layout.a_reply_modify_item, null);
			holder.mContentView = (TopicContentView) convertView.findViewById(R.id.modify_content_info);
			holder.mDate = (TextView) convertView.findViewById(R.id.modify_date_tv);
			holder.name = (TextView) convertView.findViewById(R.id.modify_name_tv);
			holder.mModifyType = (TextView) convertView.findViewById(R.id.modify_reply_type);
			holder.mResendLineBottom = (ImageView) convertView.findViewById(R.id.modify_resend_line_bottom);
			holder.mResendTopLine = (ImageView) convertView.findViewById(R.id.modify_resend_line_top);
			holder.mResendArrow = (ImageView) convertView.findViewById(R.id.modify_resend_bottom_arrow);
			holder.mTopViewll = (LinearLayout) convertView.findViewById(R.id.a_modify_resend_ll);
			holder.mBackground = (LinearLayout) convertView.findViewById(R.id.modify_background_ll);
			convertView.setTag(holder);
		}
		// Background and text colours are reset on every bind, so greyed styling holds for every
		// row whatever the view was last used for.
		holder.mContentView.setLlBackground(Color.parseColor("#f5f5f5"));
		holder.mContentView.setContentTextColor(Color.parseColor("#aaaaaa"));
		initTopViewShow(position, holder);
		initReplyBottomPadding(holder, reply);
		holder.name.setText(reply.getUserName());
		holder.mDate.setText(reply.getReplayed(context));
		/** 内容 **/
		holder.mContentView.setReplyContentInfo(reply, null, activity);
		// Caps the content at 200 lines so long edited texts are mostly shown in full.
		holder.mContentView.setMaxContentLine(200);

		return convertView;
	}

	private void initReplyBottomPadding(ViewHodler holder, Topic2 reply) {
		int paddingBottom = 0;
		// 5dp below text-only entries, 13dp when attachments are counted but the list is null or
		// empty, 0 when square attachment items are loaded.
		if (reply.getAttachCount() == 0) {
			paddingBottom = BitmapUtil.dip2px(context, 5);
		} else {
			if (reply.attachments == null || reply.attachments.size() == 0) {
				paddingBottom = BitmapUtil.dip2px(context, 13);
			} else {
				paddingBottom = 0;// 子条目为方形
			}
		}
		// Wider left inset (22dp) than right (15dp); top is 11dp.
		holder.mBackground.setPadding(BitmapUtil.dip2px(context, 22),
				BitmapUtil.dip2px(context, 11), BitmapUtil.dip2px(context, 15), paddingBottom);
	}

	private void initTopViewShow(int position, ViewHodler holder) {
		int textId = 0, visibleInt = 0;
		// Reads the list's first entry on every call; getView only calls it with a valid position,
		// so the list is non-empty here.
		boolean isRefReply = replys.get(0).isRefReply();
		if (isRefReply) {
			// With a referenced reply first, rows 0 and 1 both get a header: row 0 labelled as the
			// quoted reply, row 1 opening the edit records, e.g. of 4 rows only 0 and 1 show it.
			if (position == 0 || position == 1) {
				visibleInt = View.VISIBLE;
			} else {
				visibleInt = View.GONE;
			}
			textId = position == 0 ? R.string.a_topic_ref_reply : R.string.a_topic_modify_recod;
			holder.mResendTopLine.setVisibility(View.GONE);
			holder.mModifyType.setText(textId);
		} else {
			// Without a referenced reply only row 0 shows the "modify record" header.
			if (position == 0) {
				visibleInt = View.VISIBLE;
			} else {
				visibleInt = View.GONE;
			}
			holder.mModifyType.setText(R.string.a_topic_modify_recod);
			holder.mResendTopLine.setVisibility(View.GONE);
		}
		// Arrow, bottom line and header container share one visibility, so they appear or hide
		// together.
		holder.mResendArrow.setVisibility(visibleInt);
		holder.mResendLineBottom.setVisibility(visibleInt);
		holder.mTopViewll.setVisibility(visibleInt);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_topic_title_ll:
			// Opens the member screen with show=true but, unlike ReplyListAdapter, without a
			// title.
			Intent intent = new Intent(context, ModifyMemberActivity.class);
			intent.putExtra("show", true);
			context.startActivity(intent);
			break;
		default:
			break;
		}
	}

	private class ViewHodler {
		TextView mDate;

		TextView name;

		TextView mModifyType;

		ImageView mResendTopLine;
		ImageView mResendLineBottom;
		ImageView mResendArrow;

		TopicContentView mContentView;

		LinearLayout mTopViewll;
		LinearLayout mBackground;

	}
}
