/*
 * Reads and writes rows of the chat room table on top of the shared base helper. Public writers
 * build a ContentValues set and send it through updateRoomByRoomId for one room, or through
 * updateAllRoomInfo for every room. Reads either use the base single-column query and parseCursor,
 * which closes the cursor in a finally block, or a raw SQL join that builds the recent-contacts
 * list. Several writers feed that join: updateLastMessageTime sets its draftupdate order key, the
 * hide methods and setRoomDisplayStatus set its display filter, and updateChatTpyeAndNum sets the
 * type it matches.
 */
package com.ixlerix.connect.database.dbmanager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbBase.RecentMember;
import com.ixlerix.connect.database.dbTable.DBChatRoom;
import com.ixlerix.connect.database.dbUtils.DbUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

public class ChatRoomCursorMg extends ImBaseCursorMg {

	public ChatRoomCursorMg() {
		super(XingeConnectTable.ChatRoom.getTableName());
	}
	
	/**
	 * 接收单一Cusor 并解释
	 * @param cursor
	 * @return
	 */
	private List<DBChatRoom> parseCursor(Cursor cursor) {
		// Starts as an empty list, so a failing parse still returns an empty list rather than
		// null. The finally block closes the cursor on both paths, so callers must not reuse it.
		List<DBChatRoom> list = new ArrayList<DBChatRoom>();
		try {
			list =  DBChatRoom.fromCursor(XingeConnectTable.ChatRoom, cursor);
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 单房间单属性查询封装,即有一个限制属性
	 * @return
	 */
	private Cursor querySingleBy1Selection(String colum1, String value) {
		return queryBy1Selecion(colum1, value);
	}

	private int updateAllRoomInfo(ContentValues values) {
		// A null where clause makes the update apply to every row of the table; the result is the
		// number of rows changed.
		return update(values,null,null);
	}

	private int updateRoomByRoomId(String roomId, ContentValues values) {
		// Throws NullPointerException for a null id before any SQL runs; otherwise returns the
		// count of rows whose roomId matched, 0 if none.
		Preconditions.checkNotNull(roomId);
		return update(values, "roomId" + "=?", new String[]{roomId});
	}

	public void hideAllRoom() {
		//更新不显示
		ContentValues values = new ContentValues();
		// Setting display to not_show on every room drops all of them from queryRecentContacts;
		// lastMessage gets the text null, not an SQL NULL.
		values.put("display", "not_show");
		values.put("lastMessage", "null");
		updateAllRoomInfo(values);
	}

	public void hideRoom(String roomId) {
		ContentValues values = new ContentValues();
		values.put("display", "not_show");
		// Besides hiding the room, this clears its top flag, so a hidden room no longer stays
		// pinned.
		values.put("top", 0);
		values.put("lastMessage", "null");
		updateRoomByRoomId(roomId, values);
	}

	/**
	 * 用于查找最近联系人
	 * @param maxResult
	 * @return
	 */
	public List<RecentMember> queryRecentContacts(int maxResult) {

		List<RecentMember> recentMembers = new ArrayList<RecentMember>();

		SQLiteDatabase database = XingeConnectDb.getReadableDB();
		// Each room row is joined to a UserProfile row and a XingeUser row whose jid plus the
		// suffix (NATIVE) equals the room id. Only rooms with a non-empty last message, type '0'
		// and display 'show' qualify, newest draftupdate first, at most maxResult rows.
		String sql = "select c.roomname" +
				", c.roomid" +
				", u.name" +
				", u.jid as j1" +
				", x.jid as j2" +
				", u.photourl as p1" +
	            ", x.photourl as p2" +
				" from chatroom as c" +
				" left join UserProfile as u " +
				" on c.roomid = u.jid||\"(NATIVE)\"" +
				" left join XingeUser as x" +
				" on c.roomid=x.jid||\"(NATIVE)\"" +
				" where c.lastMessage != '' and c.type = '0' and c.display = 'show'" +
				"order by draftupdate desc limit " + maxResult + " ;";
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor != null && cursor.moveToFirst()){
			while (!cursor.isAfterLast()) {
				RecentMember recentMember = new RecentMember();

				// The jid prefers the XingeUser match (j2), then the UserProfile match (j1), then
				// the room id with the suffix removed; for example, room id a@host(NATIVE) with no
				// joined rows gives a@host.
				String resentJid = cursor.getString(cursor.getColumnIndex("j2"));
				if (Strings.isNullOrEmpty(resentJid)) {
					resentJid = cursor.getString(cursor.getColumnIndex("j1"));
				}
				if(Strings.isNullOrEmpty(resentJid)){
					String roomId = cursor.getString(cursor.getColumnIndex("roomId"));
					if(!Strings.isNullOrEmpty(roomId)){
						resentJid = roomId.replace("(NATIVE)", "");
					}

				}
				Logger.iForImModule("HW_RESENT jid = " + resentJid);

				// Photo preference is the reverse of the jid order: the UserProfile photo comes
				// first and the XingeUser photo second.
				String url = cursor.getString(cursor.getColumnIndex("p1"));
				if(Strings.isNullOrEmpty(url)){
				   url = cursor.getString(cursor.getColumnIndex("p2"));
				}

				Logger.iForImModule("HW_RESENT url = " + url);

				// The room's own name wins; the profile name is only used when it is null or
				// empty.
				String name = cursor.getString(cursor.getColumnIndex("roomName"));
				if (Strings.isNullOrEmpty(name)) {
					name = cursor.getString(cursor.getColumnIndex("name"));
				}

				Logger.iForImModule("HW_RESENT name = " + name);

				recentMember.setJid(resentJid);
				recentMember.setUrl(url);
				recentMember.setName(name);

				recentMembers.add(recentMember);

				cursor.moveToNext();
			}
		}
		// The cursor is closed here after the loop, which also covers an empty result.
		if (cursor != null) {
			cursor.close();
		}
		return recentMembers;
	}


	public DBChatRoom querySingleByRoomId(String roomId) {
		Cursor cursor = querySingleBy1Selection("roomId", roomId);
		List<DBChatRoom> roomList =  parseCursor(cursor);
		// Returns a new empty DBChatRoom instead of null when no row matches; only the first of
		// several matching rows is used.
		if(roomList.size() > 0){
			return roomList.get(0);
		}else{
			return new DBChatRoom();
		}
	}

	public void saveNotify(String roomId, int notifyState) {
		ContentValues values = new ContentValues();
		values.put("notify", notifyState);
		updateRoomByRoomId(roomId, values);
	}

	/**
	 * 保存 置顶的状态到数据库中
	 *
	 * @param state
	 *            状态
	 */
	public void saveTop(String roomId, int state) {
		ContentValues values = new ContentValues();
		values.put("top", state);
		updateRoomByRoomId(roomId, values);
	}

	/**
	 * 更新房间显示状态
	 * @param roomId
	 * @param status
	 */
	public void setRoomDisplayStatus(String roomId, String status) {
		ContentValues values = new ContentValues();
		values.put("display",  status);
		updateRoomByRoomId(roomId, values);
	}

	/**
	 * 更新所有数据的未读状态
	 * @return
	 */
	public int updateAllRoomDelayMsmZero() {
		ContentValues values = new ContentValues();
		values.put("delay",  "0");
		return updateAllRoomInfo(values);
	}

	/**
	 * 更新@ 新消息状态
	 * @param roomId
	 * @param state
	 */
	public void updateAltYou(String roomId, int state) {
		ContentValues values = new ContentValues();
		values.put("altYou",  state);
		updateRoomByRoomId(roomId, values);
	}

	/**
	 * 更新房间类型和未读数
	 * @param roomId
	 * @param num
	 */
	public int updateChatTpyeAndNum(String roomId, int num, XingeChatType chatType) {
		ContentValues values = new ContentValues();
		// The type is stored as the enum ordinal in text form, so the recent-contacts filter type
		// = '0' matches the first XingeChatType constant.
		values.put("type", String.valueOf(chatType.ordinal()));
		values.put("delay", num);
		return updateRoomByRoomId(roomId, values);
	}

	public void updateLastMessageTime(String roomId, String message, long date) {
		Date d;
		// A date of 0 means use the current time; otherwise the given millisecond timestamp is
		// kept. lastUpdate and draftupdate get the same value, and draftupdate sets the room's
		// position in queryRecentContacts.
		if (date != 0) {
			d = new Date(date);
		} else {
			d = new Date();
		}
		ContentValues values = new ContentValues();
		values.put("lastMessage",  message);
		values.put("lastUpdate",  d.getTime());
		values.put("draftupdate",  d.getTime());
		updateRoomByRoomId(roomId, values);
	}

	public void updateLastMsg(String roomId) {
		ContentValues values = new ContentValues();
		// An empty lastMessage removes the room from queryRecentContacts, whose filter requires
		// lastMessage != ''.
		values.put("lastMessage", "");
		updateRoomByRoomId(roomId, values);
	}

	public void updateRoomName(String roomId, String roomName, String lastMsg) {
		Logger.iForImModule("HW_UPDATE_ROOMNAME updateRoomName name = " + roomName);

		// The name passes through DbUtils.checkValue before pinyin conversion. The room id is
		// reduced to its bare address, with any /resource part dropped, before matching, so only
		// rows stored in bare form are updated.
		roomName = DbUtils.checkValue(roomName);
		String roomNamePingyin = PinyinUtil.cn2Spell(roomName).toLowerCase();
		roomId = StringUtils.parseBareAddress(roomId);

		ContentValues values = new ContentValues();
		// A null lastMsg leaves the stored last message unchanged; any other value, even an empty
		// one, overwrites it.
		if (lastMsg != null) {
			values.put("lastMessage", lastMsg);
		}
		values.put("roomName", roomName);
		values.put("roomNamePinyin", roomNamePingyin);
		updateRoomByRoomId(roomId, values);
	}

	/**
	 * 更新房间的图片
	 * @param roomId
	 * @param roomPicUrl
	 */
	public void updateRoomPicUrl(String roomId, String roomPicUrl) {
		ContentValues values = new ContentValues();
		values.put("pic_room",   roomPicUrl);
		updateRoomByRoomId(roomId, values);
	}

	/**
	 * 更新房间的图片
	 * @param roomId
	 * @param roomPicUrl
	 */
	public void updateRoomPicUrl(String roomId, String roomPicUrl, int unreadNum) {
		ContentValues values = new ContentValues();
		values.put("pic_room",   roomPicUrl);
		// Works like the two-argument overload, but also writes the unread count in the same
		// update.
		values.put("unreadnum",   unreadNum);
		updateRoomByRoomId(roomId, values);
	}

	/**
	 * 更新房间增量同步时间戳
	 * @param roomId            房间ID
	 * @param syntimestamp	    房间更新时间戳
	 * @return                  影响条数
	 */
	public int updateSynTimeStamp(String roomId,String syntimestamp) {
		ContentValues values = new ContentValues();
		values.put("syntimestamp",   syntimestamp);
		return updateRoomByRoomId(roomId, values);
	}
}
