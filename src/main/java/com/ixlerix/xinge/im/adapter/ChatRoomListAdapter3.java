/*
 * Draws a simplified room list row on top of ChatRoomListAdapter2: the avatar through the
 * inherited loadRoomAvatar, the room name, and a member count such as "(12人)". setSearchTag stores
 * the filter text that getView reads. When that text is non-empty, the name goes through
 * highlightKeyword, which colors literal matches green.
 */
package com.ixlerix.xinge.im.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.model.ChatRoomInfo;

public class ChatRoomListAdapter3 extends ChatRoomListAdapter2 {
	
	public ChatRoomListAdapter3(Context context) {
        super(context);
    }
	
	/**
	 * Wraps the count, so "12" becomes "(12人)"; null or empty gives "", which clears a recycled
	 * row's old count.
	 */
	private String formatMemberCount(String size){
		 
		if(StringUtils.isNullOrEmpty(size)){
			return "";
		}
		
		StringBuffer str = new StringBuffer();
		str.append("(");
		str.append(size);
		str.append("人)");
		
		return str.toString();
	}
	
	/**
	 * Returns "" when either argument is empty, which is why getView keeps a separate plain-text
	 * branch. keyword is matched as literal text.
	 */
	@Override
	protected CharSequence highlightKeyword(String original, String keyword) {
        String text = "";
        if (!StringUtils.isNullOrEmpty(keyword) && !StringUtils.isNullOrEmpty(original)) {
            String pattern = Pattern.quote(keyword);
            // replaceAll is case-sensitive, and quoteReplacement inserts any $ or \ in the keyword
            // literally. Html.fromHtml then turns the font tag into a colored span.
            text = original.replaceAll(pattern, "<font color='#459a00'>" + Matcher.quoteReplacement(keyword) + "</font>");
            return Html.fromHtml(text);
        }

        return "";
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatRoomViewHolder2 holder;

		if (convertView == null) {
			holder = new ChatRoomViewHolder2();
			convertView = inflater.inflate(R.layout.simple_chat_room_list_item, null);

			holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.room_avatar);
			holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
			holder.memberCountText = (TextView) convertView.findViewById(R.id.titleSubtext);
			convertView.setTag(holder);
		} else {
			holder = (ChatRoomViewHolder2) convertView.getTag();
		}

		final ChatRoomInfo roomInfo = roomList.get(position);

		Logger.iForIm("hdf phone: roomid = " + roomInfo.roomJid);

		// Load avatar.
		loadRoomAvatar(holder.avatar, roomInfo);

		// Title text.
		String roomName = roomInfo.roomName;
		if (!StringUtils.isNullOrEmpty(roomName)) {
            if (!StringUtils.isNullOrEmpty(filterText)) {
                holder.titleText.setText(highlightKeyword(roomName, filterText));
            } else {
                holder.titleText.setText(roomName);
            }
		} else {
			// Clearing the title stops a recycled row from showing the previous room's name.
			holder.titleText.setText("");
		}
		
		holder.memberCountText.setText(formatMemberCount(roomInfo.memberCount));
		
		return convertView;
	}
	
	/**
	 * Rows pick the tag up on their next getView call.
	 */
	public void setSearchTag(String searchTag) {
        filterText = searchTag;
    }
	

}
