/*
 * Opens ChatRoomActivityNew at a tapped search result with request code 101. It packs the room's
 * id, name, type and read-only flag, plus the tapped message's id, into a bundle. Before that it
 * removes the room's unread count, except for one fixed system room id, and marks the room as
 * clicked in ISChatRoomClkMap.
 */
package com.ixlerix.xinge.im.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.channel.chat.ChatConstant;

class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
	final ChatMessageSearchResultListActivity activity;
	SearchResultItemClickListener(ChatMessageSearchResultListActivity activity){
		this.activity = activity;
	}
	
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			String chatRoomId = activity.chatRoom.roomId;
			if(!"schedule.xinge.com(SYSTEM_TEAM)".equals(chatRoomId)){
				ChatConstant.UnReadNumMap.remove(chatRoomId);
			}
			String mIsForbidChat = activity.chatRoom.readOnly;
			String mChatRoomName = activity.chatRoom.roomName;
			int mChatRoomType = activity.chatRoom.chatType;
			Bundle bundle = new Bundle();
			bundle.putBoolean("key_isfrom_search", true);
			bundle.putInt("chat_type", 2);
			bundle.putBoolean("fromConversation", true);
			// readOnly counts as true only when its trimmed value is "1". Null or empty gives
			// false.
			bundle.putBoolean("chatroom_readonly",
					(StringUtils.isNullOrEmpty(mIsForbidChat) ? false : mIsForbidChat.trim().equals("1")));
			bundle.putString("chatroom_name", mChatRoomName);
			bundle.putInt("chatroom_type", mChatRoomType);
			bundle.putString("chatRoomId", chatRoomId);
			// Messages are indexed by position - 1, so row 1 maps to messages[0], and row 0 would
			// give index -1 and throw.
			bundle.putString("EXTEAR_MESSAGE", activity.messages
					.get(position - 1).getMessageId());
			ChatConstant.ISChatRoomClkMap.put(chatRoomId, true);
			activity.startActivityForResultBase(ChatRoomActivityNew.class, bundle, 101);
		}
}
