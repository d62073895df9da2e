/*
 * Renders the members of a chat room as cells that each show an avatar, a name and a remove badge,
 * reusing cells through a ViewHolder kept in the view's tag. The member's jid picks the layout:
 * the markers "flag_add" and "flag_remove" draw plus and minus buttons, "empty" draws a blank
 * filler, one fixed jid gets the default avatar, and any other jid is a real member whose avatar
 * is loaded by the image loader. The loaded URL is remembered on the ImageView under a resource
 * key so that rebinding the same URL skips the reload. mapList supplies fallback avatar URLs by
 * jid, and clearAll empties it.
 */
package com.ixlerix.xinge.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.adapter.XingeAdapter;
import com.ixlerix.xinge.db.dbmanager.UserCursorManager;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.utils.UserSharedPreferencesHelper;

import java.util.HashMap;
import java.util.Map;

public class ChatRoomMemberInfoAdapter extends XingeAdapter<ChatMember>{

	//jid -> avatar url, used when a member has no image url of its own
	Map<String,String> mapList = null;
	public ChatRoomMemberInfoAdapter(Context context) {
		super(context);
		// These options go to every displayImage call in getView, so all member avatars share the
		// default-avatar fallback and the rounded displayer with radius 10.
		options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_avatar)          // 设置图片下载期间显示的图片
				// 设置连接URL为空或是错误的时候，显示的图片
				.showImageForEmptyUri(R.drawable.default_avatar)
				// 设置图片加载或解码过程中发生错误显示的图片
				.showImageOnFail(R.drawable.default_avatar)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(10))
				.build();
		// Starts empty; an entry is read only when a member has no image URL of its own.
		mapList = new HashMap<String,String>();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Recycled views keep whatever the previous position set, so each jid branch below sets
		// the visibility of all three child views explicitly.
		if (convertView == null) {
			convertView = View.inflate(mContext,R.layout.chat_room_member_info_item, null);
			
			viewHolder = new ViewHolder();
			
			viewHolder.name = (TextView) convertView.findViewById(R.id.member_nick_tv);
			viewHolder.avatar_iv = (ImageView) convertView.findViewById(R.id.avatar_iv);
			viewHolder.remove = (ImageView) convertView.findViewById(R.id.remove);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A null or empty jid binds nothing, and the view is returned as it was.
		String jid = mList.get(position).getmJid();
		if (!Strings.isNullOrEmpty(jid) && viewHolder!=null) {
			if(jid.equals("flag_add")){
				
				// Clearing the URL tag makes the comparison in the member branch fail later, so a
				// recycled placeholder that becomes a real member reloads its avatar instead of
				// keeping the plus icon.
				viewHolder.avatar_iv.setTag(R.string.roominfo_avatarkey, null);
				viewHolder.avatar_iv.setImageResource(R.drawable.plus);
				viewHolder.name.setVisibility(View.INVISIBLE);
				viewHolder.remove.setVisibility(View.INVISIBLE);
				// INVISIBLE rather than GONE hides the button while the cell still holds its slot
				// in the layout.
				if (mList.get(position).isRemove()) {
					viewHolder.avatar_iv.setVisibility(View.INVISIBLE);
				}else {
					viewHolder.avatar_iv.setVisibility(View.VISIBLE);
				}
					
			}else if(jid.equals("flag_remove")){
				
				viewHolder.avatar_iv.setTag(R.string.roominfo_avatarkey, null);
				viewHolder.avatar_iv.setImageResource(R.drawable.minus);
				viewHolder.name.setVisibility(View.INVISIBLE);
				viewHolder.remove.setVisibility(View.INVISIBLE);
				if (mList.get(position).isRemove()) {
					viewHolder.avatar_iv.setVisibility(View.INVISIBLE);
				}else {
					viewHolder.avatar_iv.setVisibility(View.VISIBLE);
				}
				
			}else if (jid.equals("empty")){
				
				// The filler cell hides everything but keeps its space, and the white picture
				// replaces any previous avatar.
				viewHolder.avatar_iv.setVisibility(View.INVISIBLE);
				viewHolder.name.setVisibility(View.INVISIBLE);
				viewHolder.remove.setVisibility(View.INVISIBLE);
				viewHolder.avatar_iv.setTag(R.string.roominfo_avatarkey, null);
				viewHolder.avatar_iv.setImageResource(R.drawable.white_pic);
				
			}else if(jid.equals("0@ixlerix.com")){
				
				// This jid gets a static default avatar with no loading and never shows the remove
				// badge.
				viewHolder.name.setVisibility(View.VISIBLE);
				viewHolder.avatar_iv.setVisibility(View.VISIBLE);
				viewHolder.remove.setVisibility(View.INVISIBLE);
				viewHolder.avatar_iv.setTag(R.string.roominfo_avatarkey, null);
				viewHolder.avatar_iv.setImageResource(R.drawable.default_avatar);
				viewHolder.name.setText(getRelOrName(mList.get(position).getmName(),mList.get(position).getRealName()));
				
			}else{
				viewHolder.name.setVisibility(View.VISIBLE);
				viewHolder.avatar_iv.setVisibility(View.VISIBLE);
				// For the user's own jid, the name comes from the local user record looked up by
				// the stored mobile number, not from the member's fields.
				if(ImUtils.isSelf(jid)){
					UserInfo user = UserCursorManager.getInstance().queryUserByMobile(mContext.getApplicationContext(), UserSharedPreferencesHelper.getMobile());
					viewHolder.name.setText(user.getName());
				}else{
					viewHolder.name.setText(getRelOrName(mList.get(position).getmName(),mList.get(position).getRealName()));
				}
				// The member's own URL wins, and mapList is consulted only when that URL is empty.
				String imageUrl = mList.get(position).getmImageUrl();
				if(Strings.isNullOrEmpty(imageUrl) && mapList.containsKey(jid)){
					imageUrl = mapList.get(jid);
				}

				if (!Strings.isNullOrEmpty(imageUrl)) {
					// For example, if the view's tag already holds URL A and A arrives again, no
					// reload happens; if B arrives, the tag becomes B and B is loaded.
					if (!imageUrl.equals(viewHolder.avatar_iv.getTag(R.string.roominfo_avatarkey))) {
						viewHolder.avatar_iv.setTag(R.string.roominfo_avatarkey, imageUrl);
						imageLoader.displayImage(imageUrl, viewHolder.avatar_iv,options);
					}
				}else {
					viewHolder.avatar_iv.setTag(R.string.roominfo_avatarkey, null);
					// The default picture goes through the loader with the same options, so it
					// gets the same rounded displayer as loaded avatars.
					imageLoader.displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.default_avatar)), viewHolder.avatar_iv, options);
				}
				
				if(mList.get(position).isRemove()){
					viewHolder.remove.setVisibility(View.VISIBLE);
				}else {
					viewHolder.remove.setVisibility(View.INVISIBLE);
				}
			}
		}
		return convertView;
	}

	static class ViewHolder{
		public TextView name;
		public ImageView avatar_iv;
		public ImageView remove;
	}

	/**
	 * Prefers name2 and falls back to name1, else returns "": ("nick", "Real") gives "Real",
	 * ("nick", null) gives "nick", and (null, "") gives "".
	 */
	private String getRelOrName(String name1,String name2){
		if (!Strings.isNullOrEmpty(name2)) {
			Logger.d("NAME____ name2 = "+name2);
		}else if(!Strings.isNullOrEmpty(name1)){
			Logger.d("NAME____ name1 = "+name1);
			name2 = name1;
		}else {
			name2 = "";
		}
		return name2;
	}
	
	/**
	 * Empties the fallback URL map, so later binds use only each member's own image URL.
	 */
	public void clearAll(){
		if(mapList != null){
			mapList.clear();
		}
	}
}
