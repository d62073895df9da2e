/*
 * Map entry that pairs a message's chat room with a list of messages. Every getKey call looks up
 * the room again through the owner's QueryChatRoomList by room id, returning null on no match. The
 * entry owns the value list, and setValue refills that list in place.
 */
package com.ixlerix.xinge.im.utils;

import com.ixlerix.xinge.model.ChatRoomInfo;
import com.ixlerix.xinge.model.XingeMessageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ChatRoomMessageEntry implements
		Map.Entry<ChatRoomInfo, ArrayList<XingeMessageInfo>> {
	final ChatRoomListBuilder owner;

	final XingeMessageInfo message;

	final ArrayList<XingeMessageInfo> messages;

	ChatRoomMessageEntry(ChatRoomListBuilder owner, XingeMessageInfo message) {
		super();
		this.owner = owner;
		this.message = message;
		this.messages = new ArrayList<XingeMessageInfo>();
	}

	@Override
	public ChatRoomInfo getKey() {
		List<ChatRoomInfo> matchingInfo = owner.QueryChatRoomList(message
				.getRoomId());

		return  matchingInfo.size() > 0 && matchingInfo.get(0) != null ? matchingInfo.get(0) : null;
	}

	@Override
	public ArrayList<XingeMessageInfo> getValue() {
		return messages;
	}

	@Override
	public ArrayList<XingeMessageInfo> setValue(
			ArrayList<XingeMessageInfo> newValues) {
		// The copy keeps a call with the entry's own list working: clearing messages would also
		// empty newValues, so the old contents are re-added from the copy.
		ArrayList<XingeMessageInfo> oldValues = new ArrayList<XingeMessageInfo>(messages);
		messages.clear();
		messages.addAll(newValues == messages ? oldValues : newValues);
		return oldValues;
	}

}
