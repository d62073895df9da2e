/*
 * Reads and updates rows of the chat participant table, the members of each room, through the
 * table-bound helpers of ImBaseCursorMg. Queries go either through the shared two-column AND
 * selection or through raw SQL that left-joins profile tables to fill photo URLs into attribute2
 * and attribute3. Every cursor is turned into DBChatParticipant objects by parseCursor, which also
 * closes it. Updates are keyed by the bare jid and so reach that jid's rows in every room.
 */
package com.ixlerix.connect.database.dbmanager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbBase.XingeCursorFactory;
import com.ixlerix.connect.database.dbTable.DBChatParticipant;
import com.ixlerix.connect.database.dbTable.DBSetting;
import com.ixlerix.connect.database.dbUtils.DbUtils;

import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

public class ChatParticipantCursorMg extends ImBaseCursorMg {
	

	public ChatParticipantCursorMg() {
		super(XingeConnectTable.ChatParticipant.getTableName());
	}

	/**
	 * If DBChatParticipant.fromCursor throws, the error is printed and null is returned; the
	 * cursor is closed either way.
	 */
	private List<DBChatParticipant> parseCursor(Cursor cursor) {
		List<DBChatParticipant> dbChatParticipants = null;
		try {
			dbChatParticipants = DBChatParticipant.fromCursor(
					XingeConnectTable.ChatParticipant, cursor);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return dbChatParticipants;
	}

	private List<DBChatParticipant> queryBySelection(String[] columns,
			String[] selectionValues) {
		Cursor cursor = queryByTwoSelecionByAnd(columns, selectionValues, null,
				null);
		return parseCursor(cursor);
	}

	/**
	 * Returns an empty DBChatParticipant, never null, when parsing failed or nothing matched.
	 */
	private DBChatParticipant querySingleBySelection(String[] columns,
			String[] selectionValues) {
		List<DBChatParticipant> list = queryBySelection(columns, selectionValues);
		return (null != list && list.size() > 0) ? list.get(0) : new DBChatParticipant();
	}

	private void updateChatParticipantByJId(String jId, ContentValues contentValues) {
		String where = "jid=?";
		// Smack's parseBareAddress drops the resource part, so "user@host/phone" becomes
		// "user@host" and every row with that jid is updated.
		String[] selectionArgs = { StringUtils.parseBareAddress(jId) };
		update(contentValues, where, selectionArgs);
	}

	/**
	 * Counts participants in the room whose status is not 0, capped at 10 by the limit; the cursor
	 * is closed after counting.
	 */
	public int getTopNewAvatarCount(String roomId) {
		Cursor cursor = null;
		int countRow = 0;
		String where = "roomId=? and status<>0";
		String[] selectionArgs = { roomId };
		String limit = "10";
		cursor = XingeCursorFactory.query(XingeConnectTable.ChatParticipant, null, where, selectionArgs, null, null, null, limit);
		if (null != cursor) {
			countRow = cursor.getCount();
			Logger.iForImModule("ALL Avatar NineAvatar:" + cursor.getCount());
			cursor.close();
		}
		return countRow;
	}

	public long insertSingleChatParticipant(DBChatParticipant dbChatParticipant) {
		return insertSigle(dbChatParticipant.getChangedContentValues());
	}

	public List<DBChatParticipant> participantsAndProfileWithRoomId(String roomId) {
		// Left joins keep participants that have no profile; then attribute3 (UserProfile photo)
		// and attribute2 (XingeUser photo) are null.
		String sql = "SELECT a._id,a.jid,a.roomId,a.identity_id,a.identity_type,a.identity_name,a.status,a.JoinedOn,"
				+ "b.photourl as attribute3,"
				+ "c.photourl as attribute2 "
				+ " FROM ChatParticipant as a "
				+ " left join UserProfile as b on a.jid=b.jid "
				+ " left join XingeUser as c on a.jid=c.jid" + " where a.roomId=? ";
		String[] selectionArgs = { roomId };
		SQLiteDatabase database = XingeConnectDb.getReadableDB();
		Cursor cursor = database.rawQuery(sql, selectionArgs);
		return parseCursor(cursor);
	}

	public List<DBChatParticipant> participantsAndProfileWithRoomId(String roomId, int limit) {
		// Only members with status "1" are returned. SQLite sorts NULL last under DESC, so members
		// that have photo URLs come first, and limit caps the number of rows from offset 0.
		String sql = "SELECT a.jid,a.roomId,a.identity_name,"
				+ "b.photourl as attribute3,"
				+ "c.photourl as attribute2 "
				+ " FROM ChatParticipant as a "
				+ " left join UserProfile as b on a.jid=b.jid "
				+ " left join XingeUser as c on a.jid=c.jid"
				+ " where a.roomId=? and a.status=?  "
				+ "order by b.photourl desc,c.photourl desc limit 0," + limit;
		String[] selectionArgs = { roomId, "1" };
		SQLiteDatabase database = XingeConnectDb.getReadableDB();
		Cursor cursor = database.rawQuery(sql, selectionArgs);
		return parseCursor(cursor);
	}
	
	public DBChatParticipant queryById(String id) {
		return querySingleBySelection(new String[] { "_id" }, new String[] { id });
	}

	public DBChatParticipant queryByJidAndRoomId(String jId, String roomId) {
		return querySingleBySelection(new String[] { "jid", "roomId" }, new String[]{jId, roomId});
	}


	public List<DBChatParticipant> queryChatParticipantList(String roomId, int status) {
		return queryBySelection(new String[] { "roomId", "status" },
				new String[] { roomId, String.valueOf(status) });
	}

	/**
	 * Finds the fixed feedback participant in its system-team room. If it is missing, the method
	 * inserts it and returns the result of that insert; otherwise it returns the existing row's
	 * ID.
	 */
	public long queryFeedBackSenderId() {
		String systemTeamJId = "feedback.ixlerix.com";
		String groupId = systemTeamJId + "(SYSTEM_TEAM)";
		List<DBChatParticipant> list = queryBySelection(new String[] { "jid", "roomId" }, new String[] { systemTeamJId, groupId });
		if (null != list && !list.isEmpty()) {
			return list.get(0).getID();
		}
		DBChatParticipant feedback = new DBChatParticipant();
		feedback.setJid(systemTeamJId);
		feedback.setRoomId(groupId);
		return insertSingleChatParticipant(feedback);
	}

	/**
	 * Counts all rows with status "1" in the room.
	 */
	public int queryMemberNumber(String roomId) {
		String selection = "roomId=? and status=?";
		String[] selectionArgs = new String[] { roomId, "1" };
		return queryCountBySelection("*", selection, selectionArgs);
	}
	
	public List<DBChatParticipant> queryTopN(String roomId, int limit) {
		String where = "roomId=? and jid !=?";
		// Leaves out the participant whose jid equals the current user stored under the setting
		// key.
		String[] selectionArgs = new String[] { roomId, DBSetting.get("com.ixlerix.user.current.user") };
		String limitCount = String.valueOf(limit);
		return parseCursor(XingeCursorFactory.query(XingeConnectTable.ChatParticipant, null, where, selectionArgs, null, null, null, limitCount));
	}

	public String queryTopNname(String roomId, String limit) {
		String[] selectionArgs = { roomId, limit };
		Cursor cursor = null;
		StringBuilder story = new StringBuilder();
		try {
			// limit is bound as the second argument of "limit 0,?". Each name is followed by a
			// space, so two names "A" and "B" give "A B " with a trailing space. Errors are
			// printed, and whatever was collected before the error is returned.
			String sql = "select identity_name from "
					+ XingeConnectTable.ChatParticipant + " where roomId=? limit 0,?";
			SQLiteDatabase database = XingeConnectDb.getReadableDB();
			cursor = database.rawQuery(sql, selectionArgs);
			while (cursor != null && cursor.moveToNext()) {
				story.append(cursor.getString(0));
				story.append(" ");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return story.toString();
	}

	public void updateNameForChatParticipant(String jId, String name) {
		// A null name is stored as an empty string.
		name = DbUtils.checkValue(name);
		ContentValues chatParticipantUpdate = new ContentValues();
		chatParticipantUpdate.put("identity_name", name);
		updateChatParticipantByJId(jId, chatParticipantUpdate);
	}

	public void updateStatusForChatParticipant(String jId, int status) {
		ContentValues chatParticipantUpdate = new ContentValues();
		chatParticipantUpdate.put("status", status);
		updateChatParticipantByJId(jId, chatParticipantUpdate);
	}
}
