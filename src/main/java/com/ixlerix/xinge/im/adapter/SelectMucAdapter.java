/*
 * Lists group chats from a cursor, showing the room name, member count and an avatar. bindView
 * fills in the text at once, then GetAvatarUrlTask collects member avatar URLs on a new thread,
 * and the callback posts the drawing back through Activity.runOnUiThread, so the context must be
 * an Activity. Because rows are recycled, the ViewHolder records the room it currently shows, and
 * results for any other room are dropped. Two to nine URLs build a tiled composite inside a
 * FrameLayout, one URL fills the single ImageView, and none shows the group default picture.
 */
package com.ixlerix.xinge.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.database.ManagedObjectFactory;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.utils.AvatarUtils;
import com.ixlerix.xinge.im.utils.ImUtils;

import java.util.ArrayList;
import java.util.List;

/**
  * 
 * @description 选择群组页面
 * 
 * 
 */
public class SelectMucAdapter extends CursorAdapter {
	
	private Context mContext;
	/**
	 * The context is kept for default room names, avatar URL lookup, inflation and the cast to
	 * Activity in the callback.
	 */
	public SelectMucAdapter(Context context, Cursor c) {
		super(context, c);
		mContext = context;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final ViewHolder viewHolder = (ViewHolder) view.getTag();
		String roomName = cursor.getString(cursor.getColumnIndex("roomName"));
		final String roomId = cursor.getString(cursor.getColumnIndex("roomId"));
		// The member count is queried synchronously on each bind.
		final int numOfMember = ManagedObjectFactory.ChatRoom.queryMemberNumber(roomId);
		// A room without a stored name gets a generated default name from ImUtils.
		if(Strings.isNullOrEmpty(roomName)){
			roomName = ImUtils.getDefaultRoomName(mContext, roomId, XingeChatType.GROUP.ordinal());
		}
		if(!Strings.isNullOrEmpty(roomName)){
			// The count becomes a suffix, for example 5 members gives "(5人)".
			StringBuffer sb = new StringBuffer();
			sb.append("(");
			sb.append(numOfMember);
			sb.append("人)");
			String num = sb.toString();
			viewHolder.name.setText(roomName);
			viewHolder.number.setText(num);
		}else{
			viewHolder.name.setText("");
			viewHolder.number.setText("");
		}	
		// The room id is recorded before the async request starts, so the callback can tell
		// whether this holder still shows the same room.
		viewHolder.boundRoomId = roomId;
		// The composite frame is shown until the URLs arrive; the one-URL and zero-URL cases
		// switch back to the single avatar.
		viewHolder.avatar.setVisibility(View.GONE);
		viewHolder.flGroupAvatar.setVisibility(View.VISIBLE);
		// A new task, and so a new thread, is started on every bind.
		GetAvatarUrlTask getAvatarUrlTask = new GetAvatarUrlTask();
		if(!Strings.isNullOrEmpty(roomId)){
			getAvatarUrlTask.getAvatarUrl(roomId, new GetGroupAvatar.GetAvatarCallback() {
						@Override
						public void Completed(final List<String> result) {
							((Activity)mContext).runOnUiThread(new Runnable() {
								public void run() {
									// For example, a holder bound to room A is recycled for room B
									// before A's URLs return; A's callback then sees B here and
									// draws nothing.
									if(!roomId.equals(viewHolder.boundRoomId)){
										return;
									}
									List<String> listUrl = result;
									int avatarNum = result.size();
									Logger.d("HW_GROUP_AVATAR roomid = "+roomId +" avatarNum = "+avatarNum);
									String tagRoomId = null;
									int tagAvatarNum = 0;
									try{
										// The frame's two tags record the room and tile count of
										// the composite already built, which lets a redraw be
										// skipped when both still match.
										if(viewHolder.flGroupAvatar != null && viewHolder.flGroupAvatar.getTag()!= null){
											tagRoomId = (String)viewHolder.flGroupAvatar.getTag();
											tagAvatarNum = (Integer)viewHolder.flGroupAvatar.getTag(R.id.fl_avatar);
											Logger.d("HW_GROUP_AVATAR tagRoomId = "+tagRoomId+" tagAvatarNum = "+tagAvatarNum);
										}
									}catch(NumberFormatException e){
										e.printStackTrace();
									}
									if(avatarNum > 1){
										// The tiles are rebuilt only when the room or the count
										// changed, and only while the frame is on screen.
										if(!roomId.equals(tagRoomId) || tagAvatarNum != avatarNum){
											if(viewHolder.flGroupAvatar != null && viewHolder.flGroupAvatar.isShown()){				
												LayoutInflater lf = LayoutInflater.from(mContext);
												View child = null;
												viewHolder.flGroupAvatar.removeAllViews();
												viewHolder.flGroupAvatar.setTag(roomId);
												viewHolder.flGroupAvatar.setTag(R.id.fl_avatar, avatarNum);
												// The corner radius is 10 for two to four tiles and
												// 7 for five to nine, since the smaller tiles get
												// smaller corners.
												int roundSize = 10;
												switch (avatarNum) {
												case 2:
													child = lf.inflate(R.layout.group_avatar_2, null);
													break;
												case 3:
													child = lf.inflate(R.layout.group_avatar_3, null);
													break;
												case 4:
													child = lf.inflate(R.layout.group_avatar_4, null);
													break;
												case 5:
													child = lf.inflate(R.layout.group_avatar_5, null);
													roundSize = 7;
													break;
												case 6:
													child = lf.inflate(R.layout.group_avatar_6, null);
													roundSize = 7;
													break;
												case 7:
													child = lf.inflate(R.layout.group_avatar_7, null);
													roundSize = 7;
													break;
												case 8:
													child = lf.inflate(R.layout.group_avatar_8, null);
													roundSize = 7;
													break;
												case 9:
													roundSize = 7;
													child = lf.inflate(R.layout.group_avatar_9, null);
												default:
													break;
												}
										
												if(child != null){
													// URL i is shown in the ImageView with id
													// AvatarUtils.AvatarResId[i] inside the inflated
													// tile layout.
													for(int i =0;i< listUrl.size(); i++){
														ImageView ivAvatar_1 = (ImageView)child.findViewById(AvatarUtils.AvatarResId[i]);
														// The options are built per tile because the corner
														// radius depends on the tile count.
														DisplayImageOptions options = new DisplayImageOptions.Builder()
														.showStubImage(R.drawable.default_avatar)          
														.showImageForEmptyUri(R.drawable.default_avatar)
														.showImageOnFail(R.drawable.default_avatar)
														.resetViewBeforeLoading()
														.cacheInMemory()
														.cacheOnDisc()
														.displayer(new RoundedBitmapDisplayer(roundSize))
														.build();
														ImageLoader.getInstance().displayImage(listUrl.get(i), ivAvatar_1, options);
													}
												viewHolder.flGroupAvatar.addView(child);					
											}
										}
									}
								
									}else if(avatarNum == 1){
										// With one URL, the single ImageView replaces the frame,
										// and its tag holds the URL so that an unchanged URL is
										// not reloaded.
										viewHolder.avatar.setVisibility(View.VISIBLE);
										viewHolder.flGroupAvatar.setVisibility(View.GONE);
										String anotherAvatar = listUrl.get(0);
										if(Strings.isNullOrEmpty(anotherAvatar)){
											// The tag is cleared so that a later non-empty URL
											// fails the comparison and loads.
											viewHolder.avatar.setTag(null);
											viewHolder.avatar.setImageResource(R.drawable.default_theme_group_chat_default);
										}else if(!anotherAvatar.equals(viewHolder.avatar.getTag())){
											viewHolder.avatar.setTag(anotherAvatar);
											DisplayImageOptions options = new DisplayImageOptions.Builder()
											.showStubImage(R.drawable.default_theme_group_chat_default)          
											.showImageForEmptyUri(R.drawable.default_theme_group_chat_default)
											.showImageOnFail(R.drawable.default_theme_group_chat_default)
											.resetViewBeforeLoading()
											.cacheInMemory()
											.cacheOnDisc()
											.displayer(new RoundedBitmapDisplayer(10))
											.build();
											ImageLoader.getInstance().displayImage(anotherAvatar, viewHolder.avatar, options);	
										}
									}else if(avatarNum == 0){
										// With no URLs, the group default picture is shown and the
										// tag is cleared.
										viewHolder.avatar.setVisibility(View.VISIBLE);
										viewHolder.flGroupAvatar.setVisibility(View.GONE);
										viewHolder.avatar.setTag(null);
										viewHolder.avatar.setImageResource(R.drawable.default_theme_group_chat_default);
									}
								}		
							});							
							}});		
		}else{
			Logger.e("Room id = null");
		}
	 }

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup root) {
		View v = LayoutInflater.from(context).inflate(R.layout.list_item_select_muc, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.avatar = (ImageView)v.findViewById(R.id.iv_select_muc_avatar);
		viewHolder.flGroupAvatar = (FrameLayout)v.findViewById(R.id.fl_group_avatar);
		viewHolder.name = (TextView)v.findViewById(R.id.tv_select_muc_name);
		viewHolder.number = (TextView) v.findViewById(R.id.tv_select_muc_number);
		v.setTag(viewHolder);
		return v;
	}
	
	/**
	 * boundRoomId is the room this recycled row currently displays, and the async callback
	 * compares against it.
	 */
	public static final class ViewHolder{
		public ImageView avatar;
		public FrameLayout flGroupAvatar;
		public TextView name;
		public TextView number;
		public String boundRoomId;
	}
	
	/**
	 * Each request runs on a plain new Thread and calls the callback on that thread, with an empty
	 * list when the room id is empty.
	 */
	class GetAvatarUrlTask implements GetGroupAvatar{
		
		GetAvatarUrlTask(){
			
		}
	
		@Override
		public void getAvatarUrl(final String roomid,final GetAvatarCallback callback) {
			new Thread(){
				public void run() {
					Logger.d("HW_GROUP_AVATAR getAvatarUrl Thread ........");
					ArrayList<String> listUrl = new ArrayList<String>();
					if(!Strings.isNullOrEmpty(roomid)){
						listUrl = AvatarUtils.getAvatarUrlList(mContext, roomid);
					}
					// Completed runs off the UI thread, which is why bindView's callback goes
					// through runOnUiThread before touching views.
					callback.Completed(listUrl);
				};			
			}.start();
			
		}
		
	}
}
