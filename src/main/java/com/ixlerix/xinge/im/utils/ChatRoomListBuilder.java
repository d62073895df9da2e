/*
 * Turns rows of the ChatRoom table into ChatRoomInfo objects for the conversation, group and
 * forward lists, and groups keyword hits from the ChatMessage table by room. Each public list
 * query picks a cursor from ImDbFacade or XingeCursorFactory and passes it to build, which walks
 * it row by row with buildRoom and then closes it. buildRoom reads the room's own columns by name
 * through text, then runs further queries per row for the avatar, the unread count, the last
 * message and, when asked, the member list.
 */
package com.ixlerix.xinge.im.utils;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;

import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbBase.XingeCursorFactory;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.util.DateUtils;
import com.ixlerix.xinge.model.ChatRoomInfo;
import com.ixlerix.xinge.model.XingeMessageInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the conversation lists from the ChatRoom table: each row becomes a ChatRoomInfo with its
 * last message text, status and time, its unread count and its settings.
 */
public class ChatRoomListBuilder {

	private final Context context;

	public ChatRoomListBuilder(Context context) {
		this.context = context;
	}

	/** An empty room id gives every listed room, a room id just that room. */
	public List<ChatRoomInfo> QueryChatRoomList(String roomId) {
		if (roomId == null || roomId.length() == 0) {
			return build(ImDbFacade.queryChatRoom(), false);
		}
		// The room id is bound as a selection argument. A room id not in the table gives an empty
		// list.
		return build(XingeCursorFactory.query(XingeConnectTable.ChatRoom, "roomId=?",
				new String[] { roomId }), false);
	}

	/** The group rooms, with their member counts. */
	public List<ChatRoomInfo> QueryGroupRoomList() {
		return build(ImDbFacade.queryChatRoomOnlyGroup(), true);
	}

	/** The rooms a message can be forwarded to, filtered by name when a keyword is given. */
	public List<ChatRoomInfo> QueryForwardRoomList(String keyword) {
		if (keyword == null || keyword.length() == 0) {
			return build(ImDbFacade.queryChatRoomWithoutAssistantBulletin(), true);
		}
		return build(ImDbFacade.queryChatRoomWithoutAssistantBulletinFilter(keyword), true);
	}

	/** Messages whose text holds the keyword, grouped by room, newest first. */
	public SparseArray<Map.Entry<ChatRoomInfo, ArrayList<XingeMessageInfo>>> QueryXingeMessageByKeyWord(String keyword) {
		SparseArray<Map.Entry<ChatRoomInfo, ArrayList<XingeMessageInfo>>> result =
				new SparseArray<Map.Entry<ChatRoomInfo, ArrayList<XingeMessageInfo>>>();
		Cursor c = XingeConnectDb.getReadableDB().rawQuery("select messageId, content, date, roomId from "
				+ XingeConnectTable.ChatMessage + " where content like ? order by date desc",
				new String[] { "%" + keyword + "%" });
		// Rows arrive newest first and the map keeps the order in which rooms are first seen. So
		// rooms are ordered by their newest matching message, and each room's list stays newest
		// first.
		Map<String, ChatRoomMessageEntry> byRoom = new LinkedHashMap<String, ChatRoomMessageEntry>();
		try {
			while (c.moveToNext()) {
				XingeMessageInfo info = new XingeMessageInfo();
				info.messageId = c.getString(0);
				info.body = c.getString(1);
				info.createTime = c.getString(2);
				info.roomId = c.getString(3);
				ChatRoomMessageEntry entry = byRoom.get(info.roomId);
				if (entry == null) {
					entry = new ChatRoomMessageEntry(this, info);
					byRoom.put(info.roomId, entry);
				}
				entry.messages.add(info);
			}
		} finally {
			c.close();
		}
		int i = 0;
		for (ChatRoomMessageEntry entry : byRoom.values()) {
			// Keys run from 0 to n-1 in that room order.
			result.put(i++, entry);
		}
		return result;
	}

	private List<ChatRoomInfo> build(Cursor c, boolean withMembers) {
		List<ChatRoomInfo> rooms = new ArrayList<ChatRoomInfo>();
		// A null cursor yields an empty list. Otherwise the finally block closes the cursor even
		// if a row fails to build.
		if (c == null) {
			return rooms;
		}
		try {
			while (c.moveToNext()) {
				rooms.add(buildRoom(c, withMembers));
			}
		} finally {
			c.close();
		}
		return rooms;
	}

	/** The room of the cursor's current row of the ChatRoom table. */
	public ChatRoomInfo buildRoom(Cursor c, boolean withMembers) {
		ChatRoomInfo room = new ChatRoomInfo();
		room.roomId = text(c, "roomId");
		room.roomJid = room.roomId;
		room.roomName = text(c, "roomName");
		room.subject = room.roomName;
		room.roomNamePY = text(c, "roomNamePinyin");
		String type = text(c, "type");
		// A missing or empty type counts as 0. A value such as " 1 " is trimmed and parsed to 1,
		// and text that is not a number throws NumberFormatException.
		room.chatType = type == null || type.length() == 0 ? 0 : Integer.parseInt(type.trim());
		room.readOnly = text(c, "readonly");
		room.top = text(c, "top");
		room.notify = text(c, "notify");
		room.avatarUrl = text(c, "pic_room");
		// Rooms of type 0 with no room picture take the avatar stored for the room's jid, which
		// equals its room id.
		if (room.chatType == 0 && (room.avatarUrl == null || room.avatarUrl.length() == 0)) {
			room.avatarUrl = ImDbFacade.queryAvatar(room.roomJid);
		}
		room.tipsText = text(c, "messageDraft");
		String altYou = text(c, "altYou");
		// Only the exact value "1" sets the flag; null or any other value gives 0.
		room.tipsFlag = "1".equals(altYou) ? 1 : 0;
		if ("schedule.xinge.com(SYSTEM_TEAM)".equals(room.roomId)) {
			// The schedule row holds the newest schedule's title itself, and counts the unread schedules.
			Integer unread = ChatConstant.UnReadNumMap.get(room.roomId);
			room.unreadCount = unread == null ? 0 : unread;
			room.lastMessage = text(c, "lastMessage");
			room.lastTime = DateUtils.getDateDescription(c.getLong(c.getColumnIndex("lastUpdate")), context);
		} else {
			// Other rooms keep a message id in lastMessage, which readLastMessage looks up in
			// ChatMessage. The unread count costs a database query per room.
			room.unreadCount = ImDbFacade.queryChatRoomUnreadMessageCount(room.roomId);
			readLastMessage(room, text(c, "lastMessage"));
		}
		if (withMembers) {
			// This costs one more query per room; the group and forward lists ask for it. The
			// count is the size of the member list, stored as text.
			room.memberCount = String.valueOf(ImDbFacade.GetPartAndProfileAndUserList(room.roomId).size());
		}
		return room;
	}

	private void readLastMessage(ChatRoomInfo room, String messageId) {
		// A room without a last message id keeps its last message, time and status unset. So does
		// a room whose id has no row in ChatMessage.
		if (messageId == null) {
			return;
		}
		Cursor m = XingeConnectDb.getReadableDB().rawQuery("select content, date, status, type from "
				+ XingeConnectTable.ChatMessage + " where messageId=?", new String[] { messageId });
		try {
			if (m.moveToFirst()) {
				room.lastMessage = m.getString(0) == null ? "" : m.getString(0);
				if (room.lastMessage.length() == 0) {
					// A message with null or empty content shows its type's word instead, for
					// example the image word for type image. Types without a word give an empty
					// string.
					room.lastMessage = typeWord(m.getString(3));
				}
				// A null date gives an empty time rather than one computed from 0.
				room.lastTime = m.isNull(1) ? "" : DateUtils.getDateDescription(m.getLong(1), context);
				room.lastStatus = m.getString(2);
			}
		} finally {
			m.close();
		}
	}

	/** The chat list's word for a message without text, by its type, as the notifications name them. */
	private String typeWord(String type) {
		switch (XingeMessage.MessageContentType.fromString(type)) {
			case image: return context.getString(R.string.chat_list_msg_type_image);
			case audio: return context.getString(R.string.chat_list_msg_type_audio);
			case card: return context.getString(R.string.chat_list_msg_type_card);
			case file: return context.getString(R.string.chat_list_msg_type_file);
			case forward_html: return context.getString(R.string.chat_list_msg_type_notice);
			case other_emotion: return context.getString(R.string.chat_list_msg_type_other_emotion);
			default: return "";
		}
	}

	private static String text(Cursor c, String column) {
		int index = c.getColumnIndex(column);
		// A column the cursor lacks gives null instead of an exception, so callers treat a missing
		// column like an empty value.
		return index < 0 ? null : c.getString(index);
	}
}
