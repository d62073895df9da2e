/*
 * List adapter that shows one row per modification record (JDetail), with its modify text and
 * formatted creation time. The type passed to the constructor chooses the mode: in title mode
 * every record is shown and the row arrow hidden; in any other mode the last record is left out
 * and the arrow shown. Items and ids are plain positions.
 */
package com.ixlerix.xinge.topic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.utils.DateUtils;
import com.ixlerix.xinge.common.utils.ViewHolder;
import com.ixlerix.xinge.topic.model.JDetail;

import java.util.ArrayList;

public class DetailListAdapter extends BaseAdapter {
	public static final int MODIFY_TYPE_TITLE = 1;//标题修改
	private Context mContext;
	/**
	 * Replaced by the caller's list in the constructor; held by reference, not copied.
	 */
	private ArrayList<JDetail> mDetails = new ArrayList<JDetail>();
	/**
	 * Mode chosen once at construction; compared with MODIFY_TYPE_TITLE for the row count and
	 * arrow, and with 3 when building labels.
	 */
	private int currentMType;

	public DetailListAdapter(ArrayList<JDetail> details, Context context, int currentType) {
		mContext = context;
		mDetails = details;
		currentMType = currentType;
	}

	@Override
	public int getCount() {
		// Example: 5 records give 5 rows in title mode and 4 in any other mode, where the last
		// record is never shown.
		return currentMType == MODIFY_TYPE_TITLE ? mDetails.size() : mDetails.size() - 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the JDetail, so callers must index mDetails themselves.
		return Integer.valueOf(position);
	}

	@Override
	public long getItemId(int position) {
		return Integer.valueOf(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when no recycled row is offered.
			convertView = View.inflate(mContext, R.layout.a_topic_modify_info_item, null);
		}
		TextView mModifyName = (TextView) ViewHolder.get(convertView, R.id.a_single_modify_name_tv);
		TextView mModifyType = (TextView) ViewHolder.get(convertView, R.id.a_single_modify_type_tv);
		TextView mModifyDate = (TextView) ViewHolder.get(convertView, R.id.a_single_modify_date_tv);
		ImageView mModifyArrow = (ImageView) ViewHolder.get(convertView, R.id.a_single_modify_arrow);
		mModifyArrow.setVisibility(currentMType == MODIFY_TYPE_TITLE ? View.GONE : View.VISIBLE);
		mModifyName.setText(mDetails.get(position).getModifyInfo(mContext));
		mModifyDate.setText(DateUtils.getDateTime(mDetails.get(position).getCreatTime(), mContext));
		return convertView;
	}

	/**
	 * Builds a label: for a type 1 record, the quote string, a space, the referenced user name and
	 * the reply string; otherwise the reply, title or content label picked by currentMType 3, 1 or
	 * any other.
	 */
	private String getAlterMsgId(JDetail d) {
		String or;
		if (d.getType() == 1) {//引用别人的
			StringBuilder builder = new StringBuilder();
			builder.append(mContext.getString(R.string.a_topic_alter_quote)).append(" ").append(d.getRefUsername())
					.append(mContext.getString(R.string.a_topic_alter_reply));
			or = builder.toString();
		} else {
			or = currentMType == 3 ? mContext.getString(R.string.a_modify_reply) : currentMType == MODIFY_TYPE_TITLE ? mContext.getString(R.string.a_modify_title) : mContext.getString(R.string.a_modify_content);
		}
		return or;
	}

}
