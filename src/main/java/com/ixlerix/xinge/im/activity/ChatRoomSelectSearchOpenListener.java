/*
 * Opens the member search screen with request code 106. It passes the room id, both source flags,
 * the affair id and the topic id. For plain room chats, the members loaded here are sent as
 * "chat_member"; for affair or topic sources, the "chat_member" list from this screen's own extras
 * is forwarded. Nothing happens when this screen was started without extras.
 */
package com.ixlerix.xinge.im.activity;

import android.os.Bundle;
import android.view.View;

class ChatRoomSelectSearchOpenListener implements View.OnClickListener {

	final ChatRoomSelectMember member;

	ChatRoomSelectSearchOpenListener(ChatRoomSelectMember member) {
		this.member = member;
	}

	@Override
	public void onClick(View v) {
		if (this.member.extras != null) {
			Bundle bundle = new Bundle();
			bundle.putString("chatroomid", this.member.roomId);
			bundle.putBoolean("isFromAffair", this.member.isFromAffair);
			bundle.putBoolean("isFromTopic", this.member.isFromTopic);
			bundle.putInt("aid", this.member.affairId);
			bundle.putLong("topicId", this.member.topicId);
			if (!this.member.isFromAffair && !this.member.isFromTopic) {
				bundle.putParcelableArrayList("chat_member", this.member.members);
			} else {
				bundle.putParcelableArrayList("chat_member", this.member.extras.getParcelableArrayList("chat_member"));
			}

			this.member.startActivityForResultBase(ChatRoomSelectSearchMember.class,
					bundle, 106);
		}
	}
}
