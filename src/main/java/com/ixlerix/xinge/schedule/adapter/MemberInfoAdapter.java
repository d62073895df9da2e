/*
 * Drives the member avatar strip: each AffairMember becomes one avatar cell, followed by two
 * control cells, an add cell at index size and a delete cell at index size+1. setData hands in the
 * backing list, which the adapter keeps by reference. getView reuses cells through a ViewHolder
 * kept in the view's tag. It also keeps a jid-to-URL map, filled whenever an avatar load starts,
 * so a member whose record has no URL can still show the picture loaded earlier.
 */
package com.ixlerix.xinge.schedule.adapter;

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
import com.ixlerix.xinge.schedule.model.AffairMember;
import com.ixlerix.xinge.utils.UserSharedPreferencesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 添加日程时，显示成员头像的adapter
 */
public class MemberInfoAdapter extends XingeAdapter<AffairMember>{
	private ArrayList<AffairMember> mList;
	private int type;
	/**
	 * Avatar URLs keyed by member jid. Entries are written only when getView starts a load for a
	 * non-empty URL, and are read when a member's own URL is null or empty. The map is never
	 * cleared, so it outlives setData calls.
	 */
	private Map<String,String> mAvatarMap=new HashMap<String, String>();
	
	public MemberInfoAdapter(Context context) {
		super(context);	
	}
	
	public void setData(ArrayList<AffairMember> list){
		// Keeps the caller's list by reference, so later changes to that list show up on the next
		// getView.
		this.mList=list;
	}
	
	public void setType(int type){
		this.type=type;
	}

	@Override
	public int getCount() {
		// Two control cells follow the members. With three members getCount is 5: positions 0–2
		// are members, 3 is the add cell and 4 is the delete cell. A null list still yields the
		// two control cells.
		return mList==null?2:mList.size()+2;
	}

	@Override
	public AffairMember getItem(int position) {
		return mList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// A fresh cell is inflated and its children looked up once; a recycled cell carries its
		// ViewHolder in the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.a_member_info_item, parent,false);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.member_nick_tv);
			viewHolder.avatar_iv = (ImageView) convertView.findViewById(R.id.affair_avatar_iv);
			viewHolder.remove=(ImageView) convertView.findViewById(R.id.remove);
			viewHolder.accepter=(ImageView) convertView.findViewById(R.id.accepter);
			viewHolder.delIcon=(ImageView) convertView.findViewById(R.id.affair_del_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// A null list counts as zero members, so positions 0 and 1 become the add and delete
		// cells.
		int memberCount = mList == null ? 0 : mList.size();
		if(position==memberCount){
			//显示添加图标
			if(!"add".equals(viewHolder.avatar_iv.getTag())){
				viewHolder.avatar_iv.setTag("add");
			}
			// Every branch sets each child's visibility, because a recycled cell may come from a
			// different kind of position.
			viewHolder.delIcon.setVisibility(View.GONE);
			viewHolder.avatar_iv.setVisibility(View.VISIBLE);
			viewHolder.avatar_iv.setImageResource(R.drawable.plus);
			viewHolder.name.setVisibility(View.INVISIBLE);
			viewHolder.remove.setVisibility(View.INVISIBLE);
			viewHolder.accepter.setVisibility(View.INVISIBLE);
		}else if(position<memberCount){
			//显示实际添加的用户
			viewHolder.delIcon.setVisibility(View.GONE);
			viewHolder.avatar_iv.setVisibility(View.VISIBLE);
			
			// Status picks the corner badge: 0 shows the a_unread image, 2 a_accept, 3 a_refuse,
			// and 1 hides it. Any other value leaves the badge as the recycled cell last had it.
			int status=mList.get(position).getStatus();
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
			
			final String jid=mList.get(position).jid;
			viewHolder.name.setVisibility(View.VISIBLE);			
			viewHolder.avatar_iv.setVisibility(View.VISIBLE);
			// For the current user, the name comes from the local user table, looked up by the
			// stored mobile number, not from the member record.
			if (ImUtils.isSelf(jid)) {
				UserInfo u = UserCursorManager.getInstance().queryUserByMobile(mContext
										.getApplicationContext(),
								UserSharedPreferencesHelper.getMobile());
				viewHolder.name.setText(u.getName());
			} else {
				viewHolder.name.setText(mList.get(position).getUsername());				
			}
			final String avatarUrl=mList.get(position).getmImageUrl();
			if(!Strings.isNullOrEmpty(avatarUrl)){
				// The load is skipped when the tag already holds this URL, so scrolling does not
				// reload the same image.
				if (!avatarUrl.equals(viewHolder.avatar_iv.getTag())) {
					viewHolder.avatar_iv.setTag(avatarUrl);
					imageLoader.displayImage(avatarUrl,
							viewHolder.avatar_iv, options);
					mAvatarMap.put(jid, avatarUrl);
				}
				
			}else{
				
				// With no URL on the record, the cached URL for this jid is used. An empty cached
				// value, or no entry at all, shows the default avatar and clears the tag, so the
				// next real URL will load.
				String cacheAvatar = mAvatarMap.get(jid);
				if (cacheAvatar != null) {
					if (cacheAvatar.equals("")) {
						// 设置默认的头像
						viewHolder.avatar_iv.setTag(null);
						viewHolder.avatar_iv
								.setImageResource(R.drawable.default_avatar);
					} else {
						if (!cacheAvatar.equals(viewHolder.avatar_iv
								.getTag())) {
							// 如果与当前ViewHolder中的不一致，则更换图像
							viewHolder.avatar_iv.setTag(cacheAvatar);
							imageLoader.displayImage(cacheAvatar,
									viewHolder.avatar_iv, options);
						}
					}
				} else {
					viewHolder.avatar_iv.setTag(null);
					viewHolder.avatar_iv
							.setImageResource(R.drawable.default_avatar);
				}
			}
			
			
			
			
			// The remove badge is visible only for members flagged by isRemove.
			if(mList.get(position).isRemove()){
				viewHolder.remove.setVisibility(View.VISIBLE);
			}else{
				viewHolder.remove.setVisibility(View.INVISIBLE);
			}
		}else if (position == memberCount + 1) {
			// The delete cell hides the avatar view entirely (GONE) and shows the delete icon in
			// its place.
			viewHolder.delIcon.setVisibility(View.VISIBLE);
			viewHolder.avatar_iv.setVisibility(View.GONE);
			viewHolder.name.setVisibility(View.INVISIBLE);
			viewHolder.remove.setVisibility(View.INVISIBLE);
			viewHolder.accepter.setVisibility(View.INVISIBLE);
			
		}
		return convertView;
	}
	
	/**
	 * Child views of one cell, stored in the cell's tag so findViewById runs once per inflated
	 * cell.
	 */
	static class ViewHolder {
		public TextView name;
		public ImageView avatar_iv;
		public ImageView remove, accepter,delIcon;
	}

}
