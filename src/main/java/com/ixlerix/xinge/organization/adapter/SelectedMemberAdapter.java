package com.ixlerix.xinge.organization.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.model.SelectedMember;

import java.util.ArrayList;
import java.util.List;

/**
 * The strip of members already picked in the member pickers: one avatar per selected member, the
 * default avatar while a member has no picture.
 */
public class SelectedMemberAdapter extends BaseAdapter {

	private final Context mContext;
	private List<SelectedMember> mList = new ArrayList<SelectedMember>();

	public SelectedMemberAdapter(Context context) {
		this.mContext = context;
	}

	/** Keeps the caller's list, so later changes to it show after notifyDataSetChanged. */
	public void setDatas(List<SelectedMember> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_create_room_avatar, null);
		}
		ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
		SelectedMember member = mList.get(position);
		avatar.setImageResource(R.drawable.default_avatar);
		avatar.setContentDescription(member.getmName());
		String url = member.getmImageUrl();
		if (url != null && url.length() > 0) {
			ImageLoader.getInstance().displayImage(url, avatar);
		}
		return convertView;
	}
}
