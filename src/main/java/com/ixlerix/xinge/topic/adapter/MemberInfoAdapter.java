/*
 * Adapter for a topic's member cells: one cell per member, followed by two fixed cells, an add
 * cell and then a delete cell. For a member cell, getView shows the name, avatar, status badge and
 * remove marker. The last two positions show only the add or delete icon. Recycled views keep a
 * ViewHolder, and the avatar view's tag records what it last displayed, so an image is reloaded
 * only when its source changes. mAvatarMap remembers each member's last non-empty image URL by
 * jid, so a later row for that jid without a URL can still show that image.
 */
package com.ixlerix.xinge.topic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.adapter.XingeAdapter;
import com.ixlerix.xinge.db.dbmanager.UserCursorManager;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.topic.model.TopicUser;
import com.ixlerix.xinge.utils.UserSharedPreferencesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MemberInfoAdapter extends XingeAdapter<TopicUser> {
	/**
	 * May stay null until setData is called; getCount then reports just the two extra cells, and
	 * getView replaces null with an empty list.
	 */
	private ArrayList<TopicUser> mList;
	/**
	 * Maps a member jid to the last non-empty image URL that was displayed for it. Entries are
	 * only ever added in getView.
	 */
	private Map<String, String> mAvatarMap = new HashMap<String, String>();
	private int type;
	static class ViewHolder {
		public TextView name;
		public ImageView avatar_iv;
		public ImageView add_iv;
		public ImageView del_iv;
		public ImageView remove;
		public ImageView accepter;

		/**
		 * Hides the avatar, add and delete images first, so that exactly one of the three is
		 * visible even when a recycled view last showed a different kind of cell.
		 */
		private void showImage(ImageView iv) {
			initIvStatu();
			iv.setVisibility(View.VISIBLE);
		}

		private void initIvStatu() {
			avatar_iv.setVisibility(View.GONE);
			add_iv.setVisibility(View.GONE);
			del_iv.setVisibility(View.GONE);
		}
	}
	public MemberInfoAdapter(Context context) {
		super(context);
	}
	public void setData(ArrayList<TopicUser> list) {
		// The caller's list is stored as-is, not copied.
		this.mList = list;

	}
	public void setType(int type) {
		this.type = type;
	}
	@Override
	public int getCount() {
		// Two extra cells follow the members. For example, with 3 members the count is 5:
		// positions 0 to 2 are members, 3 is add and 4 is delete.
		return mList == null ? 2 : mList.size() + 2;
	}
	@Override
	public TopicUser getItem(int position) {
		// Only member positions map to a TopicUser; callers must not ask for the two trailing
		// cells.
		return mList.get(position);
	}



	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.a_topic_member_info_item,
					parent, false);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.member_nick_tv);
			viewHolder.avatar_iv = (ImageView) convertView
					.findViewById(R.id.topic_avatar_iv);
			viewHolder.remove = (ImageView) convertView
					.findViewById(R.id.remove);
			viewHolder.accepter = (ImageView) convertView.findViewById(R.id.accepter);
			viewHolder.add_iv = (ImageView) convertView
					.findViewById(R.id.topic_add_iv);
			viewHolder.del_iv = (ImageView) convertView
					.findViewById(R.id.topic_del_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (mList == null) mList = new ArrayList<TopicUser>();
		if(position < mList.size()){
			viewHolder.showImage(viewHolder.avatar_iv);
			int status = mList.get(position).getStatus();
			// Status 0 shows the unread badge and status 1 hides it.
			switch(status){
			case 0:
				viewHolder.accepter.setVisibility(View.VISIBLE);
				viewHolder.accepter.setImageResource(R.drawable.a_unread);
				break;
			case 1:
				viewHolder.accepter.setVisibility(View.INVISIBLE);
				break;
			}
			String userJid = mList.get(position).getjId();
			
			viewHolder.name.setVisibility(View.VISIBLE);
			viewHolder.avatar_iv.setVisibility(View.VISIBLE);
			
			// For the current user, the name is read from the locally stored user record, looked
			// up by the saved mobile number, rather than from the topic member entry.
			if(ImUtils.isSelf(userJid)){
				UserInfo user = UserCursorManager.getInstance()
						.queryUserByMobile(mContext.getApplicationContext(), UserSharedPreferencesHelper.getMobile());
				viewHolder.name.setText(user.getName());
			}else{
				viewHolder.name.setText(mList.get(position).getUsername() );
			}
			// 设置头像
			String avatar = mList.get(position).getImageUrl();
			// With no URL on the row, the cached URL for this jid is used if there is one;
			// otherwise the default avatar is shown and the tag is cleared, so a later URL always
			// differs from the tag.
			boolean isEmpty = Strings.isNullOrEmpty(avatar);
			if(isEmpty){
				String url = mAvatarMap.get(userJid);
				if(url != null){
					if(url.equals("")){
						viewHolder.avatar_iv.setTag(null);
						viewHolder.avatar_iv.setImageResource(R.drawable.default_avatar);
					}else if(!url.equals(viewHolder.avatar_iv.getTag())){
						viewHolder.avatar_iv.setTag(url);
						imageLoader.displayImage(url,
								viewHolder.avatar_iv, options);
					}
				}else{
					viewHolder.avatar_iv.setTag(null);
					viewHolder.avatar_iv.setImageResource(R.drawable.default_avatar);	
				}
			}else if(!avatar.equals(viewHolder.avatar_iv.getTag())){
				viewHolder.avatar_iv.setTag(avatar);
				imageLoader.displayImage(avatar,
						viewHolder.avatar_iv, options);
				mAvatarMap.put(userJid, avatar);
			}
			if (mList.get(position).isRemove()) {
				viewHolder.remove.setVisibility(View.VISIBLE);
			} else {
				viewHolder.remove.setVisibility(View.INVISIBLE);
			}
		}else if(position == mList.size()){
			viewHolder.showImage(viewHolder.add_iv);
			// Tagging the avatar view with "add" makes sure that, if this view is later reused for
			// a member, the member's URL will not match the tag and the image will be loaded.
			if(!"add".equals(viewHolder.avatar_iv.getTag())){
				viewHolder.avatar_iv.setTag("add");
			}
			// The name, remove marker and badge are hidden, since a recycled member view may have
			// left them visible.
			viewHolder.name.setVisibility(View.INVISIBLE);
			viewHolder.remove.setVisibility(View.INVISIBLE);
			viewHolder.accepter.setVisibility(View.INVISIBLE);
		}else if(position == mList.size() + 1){
			viewHolder.showImage(viewHolder.del_iv);
			if(!"remove".equals(viewHolder.avatar_iv.getTag())){
				viewHolder.avatar_iv.setTag("remove");
			}
			viewHolder.name.setVisibility(View.INVISIBLE);
			viewHolder.remove.setVisibility(View.INVISIBLE);
			viewHolder.accepter.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
}
