/*
 * Binds Organization items from the inherited mList to rows of two kinds. The "new organization"
 * entry shows a fixed icon and, when shared preferences hold a positive unread count, that count
 * with an arrow. Other organizations show their name, an optional member count and a pinned
 * background when getTop() is positive, unless choose-organization mode is on. isShowMemberCount
 * and setIsChooseOrg only set flags that getView reads, so they take effect the next time rows are
 * bound.
 */
package com.ixlerix.xinge.organization.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.adapter.XingeAdapter;
import com.ixlerix.xinge.common.systemfuntion.AppSharedPreferencesHelper;
import com.ixlerix.xinge.model.Organization;

public class OrganizationListAdapter extends XingeAdapter<Organization> {
	private LayoutInflater mInflater = null;
	private Boolean isChooseOrg = false;

	public OrganizationListAdapter(Context context) {
		super(context);
		// mContext is assigned before the inflater is looked up, because the lookup goes through
		// it.
		this.mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	private boolean isShowMemberCount;
	public void isShowMemberCount(boolean b){
		isShowMemberCount = b;
	}
	public Boolean getIsChooseOrg() {
		return isChooseOrg;
	}

	public void setIsChooseOrg(Boolean isChooseOrg) {
		this.isChooseOrg = isChooseOrg;
	}

	static class ViewHolder {
		TextView name;
		ImageView iv;
		ImageView arrow;
		TextView mobile_number;
		LinearLayout sectionLayout;
		TextView unReadCnt,org_name,memberCount;
		TextView section;
		/**
		 * Lookups run once per inflated view; recycled views reuse the holder stored in the tag.
		 */
		ViewHolder(View v) {
			sectionLayout = (LinearLayout) v.findViewById(R.id.section_lay);
			section = (TextView) v.findViewById(R.id.section);
			name = (TextView) v.findViewById(R.id.tv_name);
			org_name = (TextView) v.findViewById(R.id.tv_org_name);
			iv = (ImageView) v.findViewById(R.id.iv);
			mobile_number = (TextView) v.findViewById(R.id.tv_mobile_number);
			unReadCnt  = (TextView) v.findViewById(R.id.tv_newread);
			memberCount  = (TextView) v.findViewById(R.id.tv_membercount);
			arrow = (ImageView) v.findViewById(R.id.arrow);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_search_org, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Organization org = mList.get(position);
		// Each branch sets the visibility of every part, because a recycled view may last have
		// shown the other kind of row.
		if (org.isNewOrg()) {
			convertView.setBackgroundResource(R.drawable.list_item_no_top);
			vh.name.setVisibility(View.VISIBLE);
			vh.name.setText(org.getName());
			vh.org_name.setVisibility(View.GONE);
			vh.mobile_number.setVisibility(View.GONE);
			vh.memberCount.setVisibility(View.GONE);
			vh.sectionLayout.setVisibility(View.GONE);
			vh.iv.setTag(null);
			vh.iv.setImageResource(R.drawable.newgroup);
			// The unread count is read from preferences at bind time, so it is only as current as
			// the latest redraw.
			int unreadCount = AppSharedPreferencesHelper.getInstance().getUnreadOrgCount();
			if(unreadCount>0){
				vh.arrow.setVisibility(View.VISIBLE);
				vh.unReadCnt.setVisibility(View.VISIBLE);
				vh.unReadCnt.setText(unreadCount+"");
			}else{
				vh.arrow.setVisibility(View.GONE);
				vh.unReadCnt.setVisibility(View.GONE);
			}
		} else {
			vh.sectionLayout.setVisibility(View.GONE);
			vh.org_name.setVisibility(View.GONE);
			vh.mobile_number.setVisibility(View.GONE);
			vh.unReadCnt.setVisibility(View.GONE);
			vh.arrow.setVisibility(View.GONE);
			vh.name.setVisibility(View.VISIBLE);
			vh.name.setText(org.getName());
			// Only ordinary rows reset the name colour to black.
			vh.name.setTextColor(mContext.getResources().getColor(R.color.black));
			vh.iv.setTag(null);
			vh.iv.setImageResource(R.drawable.big_fromgroup);
			if(isShowMemberCount){
				vh.memberCount.setVisibility(View.VISIBLE);
				// Shows the count followed by a fixed unit suffix character.
				vh.memberCount.setText(String.valueOf(org.getMember_count())+ "\u4eba");
			}else{
				vh.memberCount.setVisibility(View.GONE);
			}
			// A positive top value selects the pinned background, while choose mode always uses
			// the plain one.
			int tempBgVal = org.getTop()>0 ? R.drawable.listitem_top:R.drawable.list_item_no_top;
			if(isChooseOrg){
				tempBgVal = R.drawable.list_item_no_top;
			}
			convertView.setBackgroundResource(tempBgVal);
		}
		return convertView;
	}

}
