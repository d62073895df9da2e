/*
 * Shows affair members followed by two extra slots, an add button and a remove button. getView
 * picks a case by comparing position with the member count and reuses views through a ViewHolder
 * tag. Member rows show a status badge, a name and an avatar. The avatar view's tag records which
 * image it currently shows, so an unchanged URL is not reloaded. mAvatarMap remembers the last
 * loaded URL per jid, so a member whose URL later arrives empty still gets a picture.
 */
package com.ixlerix.xinge.affair.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.adapter.XingeAdapter;
import com.ixlerix.xinge.affair.model.AffairMember;
import com.ixlerix.xinge.db.UserCursorManager;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.utils.UserSharedPreferencesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MemberInfoAdapter extends XingeAdapter<AffairMember> {

	/**
	 * Child views of one grid cell, found once when the cell is inflated.
	 */
	static class ViewHolder {
		public ImageView avatar_iv;
		public TextView name;
		public ImageView remove;
		public ImageView accepter;
	}

	private ArrayList<AffairMember> mList;
	/**
	 * Maps a member jid to the avatar URL last loaded for it. It is read only when that member's
	 * current URL is null or empty.
	 */
	private Map<String, String> mAvatarMap=new HashMap<String, String>();
	private int type;

	public MemberInfoAdapter(Context context) {
		super(context);
	}

	public void setData(ArrayList<AffairMember> list) {
		mList = list;
	}
	public void setType(int action) {
		type = action;
	}
	/**
	 * Members plus two trailing slots: the add button and the remove button.
	 */
	@Override
	public int getCount() {
		// With 3 members the count is 5: positions 0 to 2 are members, 3 is add and 4 is remove.
		return mList == null ? 2 : mList.size() + 2;
	}

	@Override
	public AffairMember getItem(int position) {
		// Indexes mList directly, so the two trailing slot positions, or any position when the
		// list is null, are not valid here.
		return mList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null list counts as zero members, so positions 0 and 1 become the add and remove
		// slots.
		int memberCount = mList == null ? 0 : mList.size();

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.a_member_info_item,
					parent, false);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.member_nick_tv);
			viewHolder.avatar_iv = (ImageView) convertView
					.findViewById(R.id.avatar_iv);
			viewHolder.remove = (ImageView) convertView
					.findViewById(R.id.remove);
			viewHolder.accepter = (ImageView) convertView
					.findViewById(R.id.accepter);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (position == memberCount) { // add button
			// The "add" marker in the tag makes a later member bind on this recycled cell see a
			// mismatch and load the real avatar.
			if (!"add".equals(viewHolder.avatar_iv.getTag()))
				viewHolder.avatar_iv.setTag("add");
			viewHolder.avatar_iv.setImageResource(R.drawable.plus);
			viewHolder.name.setVisibility(View.INVISIBLE);
			viewHolder.remove.setVisibility(View.INVISIBLE);
			viewHolder.accepter.setVisibility(View.INVISIBLE);
		} else if (position < memberCount) { // member
			int status = mList.get(position).getStatus();
			// Status 0 shows the unread badge, 1 hides the badge, 2 shows accept and 3 shows
			// refuse. Any other value leaves the badge as the recycled cell had it.
			switch (status) {
			case 0:
				viewHolder.accepter.setVisibility(View.VISIBLE);
				viewHolder.accepter.setImageResource(R.drawable.a_unread);
				break;
			case 1:
				viewHolder.accepter.setVisibility(View.INVISIBLE);
				break;
			case 2:
				viewHolder.accepter.setVisibility(View.VISIBLE);
				viewHolder.accepter.setImageResource(R.drawable.a_accept);
				break;
			case 3:
				viewHolder.accepter.setVisibility(View.VISIBLE);
				viewHolder.accepter.setImageResource(R.drawable.a_refuse);
				break;
			}
			String jid = mList.get(position).jid;
			// The name must be made visible again because the add and remove slots hide it on
			// cells that may be reused here.
			viewHolder.name.setVisibility(View.VISIBLE);
			viewHolder.avatar_iv.setVisibility(View.VISIBLE);
			// For the signed-in user, the name comes from the local user record found by the
			// stored mobile number, not from the member entry.
			if (ImUtils.isSelf(jid)) {
				UserInfo user = UserCursorManager.getInstance().queryUserByMobile(
						mContext.getApplicationContext(),
						UserSharedPreferencesHelper.getMobile());
				viewHolder.name.setText(user.getName());
			}else{
				viewHolder.name.setText(mList.get(position).getUsername());
			}
			String avatar=mList.get(position).getmImageUrl();
			if(!Strings.isNullOrEmpty(avatar)){
				// The image is loaded only when the URL differs from the tag, so rebinding the
				// same member while scrolling does not restart the load.
				if (!avatar.equals(viewHolder.avatar_iv.getTag())) {
					viewHolder.avatar_iv.setTag(avatar);
					imageLoader.displayImage(avatar,viewHolder.avatar_iv, options);
					mAvatarMap.put(jid, avatar);
				}
			}else{
				// With no URL, the cell falls back to the cached URL for this jid. Failing that,
				// it shows the default avatar and clears the tag so the next real URL is loaded.
				String avatar_cache=mAvatarMap.get(jid);
				if(avatar_cache!=null){
					if(avatar_cache.equals("")){
						viewHolder.avatar_iv.setTag(null);
						viewHolder.avatar_iv.setImageResource(R.drawable.default_avatar);
					}else{
						if(!avatar_cache.equals(viewHolder.avatar_iv.getTag())){
							viewHolder.avatar_iv.setTag(avatar_cache);
							imageLoader.displayImage(avatar_cache,viewHolder.avatar_iv, options);
						}
					}
				}else{
					viewHolder.avatar_iv.setTag(null);
					viewHolder.avatar_iv.setImageResource(R.drawable.default_avatar);
				}
			}
			
			if (mList.get(position).isRemove()) {
				viewHolder.remove.setVisibility(View.VISIBLE);
			} else {
				viewHolder.remove.setVisibility(View.INVISIBLE);
			}

		} else if (position == memberCount + 1) { // remove button
			// The "remove" marker serves the same purpose as "add": a member bind that follows
			// will not match it and will reload.
			if (!"remove".equals(viewHolder.avatar_iv.getTag()))
				viewHolder.avatar_iv.setTag("remove");
			viewHolder.avatar_iv.setImageResource(R.drawable.minus);
			viewHolder.name.setVisibility(View.INVISIBLE);
			viewHolder.remove.setVisibility(View.INVISIBLE);
			viewHolder.accepter.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
}
