/*
 * Reads and updates rows of the chat message table through the table-bound helpers of
 * ImBaseCursorMg. Lookups by message id, room id and content type build a column and value list,
 * run it through queryByTwoSelecionBase, and turn the cursor into DBChatMessage objects.
 * Single-row lookups never return null; they return an empty DBChatMessage when nothing matches.
 * Status changes, read marks and file or audio attributes are written with update calls keyed by
 * messageId, or by roomId with direction, status and date filters.
 */
package com.ixlerix.connect.database.dbmanager;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageContentType;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageDirection;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageStatus;
import com.ixlerix.connect.channel.chat.XingeMessage.SoundMessageStatus;
import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbBase.XingeCursorFactory;
import com.ixlerix.connect.database.dbTable.DBChatMessage;
import com.ixlerix.connect.database.dbUtils.DbUtils;

import java.util.ArrayList;

public class ChatMessageCursorMg extends ImBaseCursorMg {

	public ChatMessageCursorMg() {
		super(XingeConnectTable.ChatMessage.getTableName());
	}

	/**
	 * Matches on messageId and the audio type, grouped by roomId, and returns the first row or an
	 * empty DBChatMessage.
	 */
	private DBChatMessage getAudioMsg(String msgId) {
		return queryMsgByMsgIdAndType(msgId, MessageContentType.audio.name(), "roomId", null);
	}

	private DBChatMessage getFileMsg(String msgId) {
		return queryMsgByMsgIdAndType(msgId, MessageContentType.file.name(), "roomId", null);
	}

	/**
	 * A fresh cursor starts before the first row, so moveToNext visits every row. After
	 * fromCurrentCursor fills a row, its type is set again by parsing the "type" column string
	 * into the enum. The cursor is closed here, and a null cursor gives an empty list.
	 */
	private ArrayList<DBChatMessage> parseCursor2DBChatMsg(Cursor cursor) { 
		ArrayList<DBChatMessage> dbChatMsgs = new ArrayList<DBChatMessage>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				DBChatMessage dbChatMsg = new DBChatMessage();
				dbChatMsg.fromCurrentCursor(cursor);
				dbChatMsg.setType(MessageContentType.fromString(cursor.getString(cursor.getColumnIndex("type"))));
				dbChatMsgs.add(dbChatMsg);
			}
			DbUtils.closeCursor(cursor);
		}
		return dbChatMsgs;
	}
	
	/**
	 * Passes null for having and limit to the inherited seven-argument query helper.
	 */
	private Cursor queryByTwoSelecionBase(String[] columns, String[] selectionValue,
			String groupBy, String orderBy, int type) {
		return queryByTwoSelecionBase(columns, selectionValue, groupBy, null, orderBy, null, type);
	}

	/**
	 * checkNotNull throws NullPointerException for a null msgId before any query runs. When no row
	 * matches, an empty DBChatMessage is returned, never null.
	 */
	private DBChatMessage queryMsgByMsgIdAndType(String msgId, String type, String groupBy, String orderBy) {
		Preconditions.checkNotNull(msgId);
		String[] values = new String[] { msgId, type };
		String[] columns = new String[] { "messageId", "type" };
		ArrayList<DBChatMessage> list = queryMsgByTwoSelection(columns, values, groupBy, orderBy, DbUtils.TPYE_AND);
		return list.size() > 0 ? list.get(0) : new DBChatMessage();
	}
	
	private ArrayList<DBChatMessage> queryMsgByRoomIdAndType(String roomId, String type, String groupBy, String orderBy) {
		Preconditions.checkNotNull(roomId);
		String[] values = new String[] { roomId, type };
		String[] columns = new String[] { "roomId", "type" };
		return queryMsgByTwoSelection(columns, values, groupBy, orderBy, DbUtils.TPYE_AND);
	}
	
	/**
	 * A failed query or parse is logged, and an empty list is returned in its place.
	 */
	private ArrayList<DBChatMessage> queryMsgByTwoSelection(String[] columns, String[] selectionValue,
			String groupBy, String orderBy, int type) {
		try {
			Cursor cursor = queryByTwoSelecionBase(columns, selectionValue, groupBy, orderBy, type);
			return parseCursor2DBChatMsg(cursor);
		} catch (Exception e) {
			Logger.iForImModule(e.toString());
		}
		return new ArrayList<DBChatMessage>();
	}

	/**
	 * Logs the number of rows changed and returns it; 0 means no row has this messageId.
	 */
	private int updateChatMessageByMsgid(String msgId,
			ContentValues contentValues) {
		Preconditions.checkNotNull(msgId);
		String where = "messageId=?";
		String[] selectionArgs = { msgId };
		int result = update(contentValues, where, selectionArgs);
		Logger.iForImModule("UPDATE msgId = " + msgId + " result = " + result);
		return result;
	}

	private int updateInComingMessageAsRead(String where, String[] selectionArgs) {
		return updateMessageAsRead(where, selectionArgs, MessageStatus.INCOMING_READ.name());
	}
	
	private int updateMessageAsRead(String where, String[] selectionArgs, String status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		return update(values, where, selectionArgs);
	}

	private int updateOutGoingMessageAsRead(String where, String[] selectionArgs) {
		return updateMessageAsRead(where, selectionArgs, MessageStatus.OUTGOING_READ.name());
	}
	
	/**
	 * Stores the enum's name, not its ordinal, in the status column.
	 */
	public void directUpdateStatus(String msgId,MessageStatus status) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("status", status.name());
		updateChatMessageByMsgid(msgId, contentValues);
	}

	/**
	 * Selects rows whose type is the file type and whose attribute1 is "1", with every column. The
	 * caller owns the returned cursor and must close it.
	 */
	public Cursor getAllFileInfo() {
		Cursor cursor = null;
		try {
			String[] columns = new String[]{"type", "attribute1"};
			String[] selectionValue = new String[]{MessageContentType.file.name(), "1"};
			
			cursor = queryByTwoSelecionBase(columns, selectionValue, null, null,DbUtils.TPYE_AND);
			Logger.iForImModule("HW_FILE cursor = "+cursor.getCount());
		} catch (Exception e) {
			closeCursor(cursor);
			Logger.iForImModule(e.toString());
		}
		return cursor;
	}

	/**
	 * 通过MsgId查询消息属性及发送者信息
	 * @param msgId
	 * @return {attribute1, direction, attribute2, 日期, 发送者名称, 发送者jid}，查询不到时返回null
	 */
	public String[] getAttribute2(String msgId) {
		// Because of the left join, identity_name and jid come back null when senderID matches no
		// participant. The direction integer becomes a string, and date is formatted through
		// DbUtils.strToDate. The finally block closes the cursor even after the early return.
		Cursor cursor = null;
		try {
			Preconditions.checkNotNull(msgId);
			String sql = "select a.attribute1,a.direction,a.attribute2,a.date,"
					+ "b.identity_name,b.jid from ChatMessage a left join  ChatParticipant b on a.senderID=b._id where  a.messageId=?";
			String[] selectionArgs = { msgId };

			cursor = XingeConnectDb.getReadableDB().rawQuery(sql,
					selectionArgs);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					String a1 = cursor.getString(cursor
							.getColumnIndex("attribute1"));
					String direction = cursor.getInt(cursor
							.getColumnIndex("direction"))
							+ "";
					String a2 = cursor.getString(cursor
							.getColumnIndex("attribute2"));
					String date = DbUtils.strToDate(cursor.getString(cursor
							.getColumnIndex("date")));

					String translator = cursor.getString(cursor
							.getColumnIndex("identity_name"));
					String jid = cursor.getString(cursor
							.getColumnIndex("jid"));
					String[] attributes = { a1, direction, a2, date, translator,
							jid };
					return attributes;
				}
			}
		} catch (Exception e) {
			Logger.iForImModule(e.toString());
		} finally {
			closeCursor(cursor);
		}
		return null;
	}

	/**
	 * Reads attribute1 of the file row as an int. A missing row, a null attribute or a non-numeric
	 * value all give 0.
	 */
	public int getFileDownloadStatus(String msgId) {
		int status = 0;
		try {
			DBChatMessage dbChatMessage = getFileMsg(msgId);
			status = Integer.parseInt(dbChatMessage.getAttribute1());
		} catch (Exception e) {
		}
		return status;
	}
	
	public String getFileId(String msgId) {
		return getFileMsg(msgId).getAttribute4();
	}

	public String getFileLocalPath(String msgId) {
		DBChatMessage dbChatMessage = getAudioMsg(msgId);
		return dbChatMessage.getAttribute3();
	}

	/**
	 * Groups by date and reads the creation date of the first row. When nothing matches, the value
	 * comes from an empty DBChatMessage.
	 */
	public long getMsgDate(String msgId) {
		DBChatMessage dbChatMessage = queryMsgByMsgId(msgId, "date", null);
		return dbChatMessage.getCreationDate();
	}

	/**
	 * Parses soundStatus of the audio row. Any failure, such as a missing row or non-numeric text,
	 * gives 0.
	 */
	public int getSoundMsgStatus(String msgId) {
		int status = 0;
		try {
			DBChatMessage dbChatMessage = getAudioMsg(msgId);
			status = Integer.parseInt(dbChatMessage.getSoundStatus());
		} catch (Exception e) {
		}
		return status;
	}

	public String getTimestampByMsgID(String msgId) {
		return String.valueOf(getMsgDate(msgId));
	}
	
	//把消息为播放的语音消息标记为已播放的
	public void markSoundMsgAsPlayed(String msgId){
		// The type test keeps this from touching non-audio rows with the same messageId.
		// soundStatus stores the ordinal of PLAYED, not its name.
		Preconditions.checkNotNull(msgId);
		String where = "messageId=? AND type=?";
		String[] selectionArgs = { msgId, MessageContentType.audio.name() };
		ContentValues values = new ContentValues();
		values.put("soundStatus", SoundMessageStatus.PLAYED.ordinal());
		update(values, where, selectionArgs);
	}

	/**
	 * Grouping by date keeps one row for each distinct date value among this room's image
	 * messages.
	 */
	public ArrayList<DBChatMessage> queryAllImageMessage(String roomId) {
		return queryMsgByRoomIdAndType(roomId, "image", "date", null);
	}
	
	/**
	 * Rows come newest first by date. limit is passed on as text, and null means no limit.
	 * Failures are logged and return an empty list.
	 */
	public ArrayList<DBChatMessage> queryAllMessage(String selection,
			String[] selectionArgs, String limit) {
		ArrayList<DBChatMessage> dbChatMessages = Lists.newArrayList();
		try {
			Cursor cursor = XingeCursorFactory.query(XingeConnectTable.ChatMessage, null, selection, selectionArgs, 
					null, null, "date desc", limit);
			return parseCursor2DBChatMsg(cursor);
		} catch (Exception e) {
			Logger.iForImModule(e.toString());
		}
		return dbChatMessages;
	}

	/**
	 * Counts rows whose status holds the enum name INCOMING_UNREAD; status is stored as a name,
	 * not an ordinal.
	 */
	public int queryLocalUnreadMsgNum(String roomId) {
		String selection = "roomId=? AND status=? ";
		String[] selectionArgs = new String[] { roomId, MessageStatus.INCOMING_UNREAD.name() };
		int cnt = queryCountBySelection("_id", selection, selectionArgs);
		return cnt;
	}
	
	/**
	 * With a single column, queryByTwoSelecionBase builds only "messageId=? ", so the TPYE_AND
	 * flag has no effect here.
	 */
	public DBChatMessage queryMsgByMsgId(String msgId, String groupBy, String orderBy){
		Preconditions.checkNotNull(msgId);
		String[] values = new String[] { msgId };
		String[] columns = new String[] { "messageId" };
		ArrayList<DBChatMessage> list = queryMsgByTwoSelection(columns, values, groupBy, orderBy, DbUtils.TPYE_AND);
		return list.size() > 0 ? list.get(0) : new DBChatMessage();
	}

	public void updateAllMessageAsRead(String roomId) {
		// direction is compared with the ordinal of INCOMING as text, while status is compared
		// with an enum name. The status<>? test skips rows that are already INCOMING_READ.
		Preconditions.checkNotNull(roomId);
		String where = "roomId=? AND direction=? AND status<>?";
		String[] selectionArgs = { roomId, String.valueOf(MessageDirection.INCOMING.ordinal()), MessageStatus.INCOMING_READ.name() };
		updateInComingMessageAsRead(where, selectionArgs);
	}

	public void updateAllMessageAsRead(String roomId, String date) {
		Preconditions.checkNotNull(roomId);
		// Same as the one-argument form, with a date cutoff that includes rows dated exactly at
		// date.
		String where = "roomId=? AND direction=? AND status<>? AND date<=?";
		String[] selectionArgs = { roomId, String.valueOf(MessageDirection.INCOMING.ordinal()), MessageStatus.INCOMING_READ.name(), date };
		updateInComingMessageAsRead(where, selectionArgs);
	}
	
	public void updateAllMessageExepertAudioAsRead(String roomId){
		// Marks every incoming non-audio row as INCOMING_READ whatever its current status, so
		// audio stays unread until it is handled on its own.
		Preconditions.checkNotNull(roomId);
		String where = "roomId=? AND direction=? AND type!=?";
		String[] selectionArgs = { roomId, String.valueOf(MessageDirection.INCOMING.ordinal()), MessageContentType.audio.name() };
		updateInComingMessageAsRead(where, selectionArgs);
	}

	public void updateAttribute2(String msgId, String attribute2) {
		ContentValues chatMessageUpdate = new ContentValues();
		chatMessageUpdate.put("attribute2", attribute2);
		updateChatMessageByMsgid(msgId, chatMessageUpdate);
	}
	
	public void updateAttribute2ByMsgId(String oldPrefix, String newPrefix,
			String msgId) {
		Preconditions.checkNotNull(msgId);
		// Runs on the writable database. SQL replace swaps every occurrence of oldPrefix in
		// attribute2, not only a leading one; for example "/a/x/a" with "/a" and "/b" becomes
		// "/b/x/b".
		XingeConnectDb.getDB().execSQL(
				"update ChatMessage set attribute2=replace(attribute2,?,?) where messageid=?",
				new Object[] { oldPrefix, newPrefix, msgId });
	}

	public void updateFileDownloadStatus(String msgId, int status,
			String localPath) {
		ContentValues contentValues = new ContentValues();
		// attribute1 holds the download status. attribute3 is written only for a non-empty
		// localPath, so a null or empty path keeps the path already stored.
		contentValues.put("attribute1", status);
		if (!Strings.isNullOrEmpty(localPath)) {
			contentValues.put("attribute3", localPath);
		}
		updateChatMessageByMsgid(msgId, contentValues);
	}
	
	public void updateFileId(String messageId, String fileId) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("attribute4", fileId);
		updateChatMessageByMsgid(messageId, contentValues);
	}

	public void updateMsgAsReadStatus(String msgId) {
		ContentValues chatMessageUpdate = new ContentValues();
		// Sets the separate read_status column to "1" and leaves status as it is.
		chatMessageUpdate.put("read_status", "1");
		updateChatMessageByMsgid(msgId, chatMessageUpdate);
	}

	public void updateOutgoingMsgAsRead(String msgId) {
		ContentValues chatMessageUpdate = new ContentValues();
		chatMessageUpdate.put("status", MessageStatus.OUTGOING_READ.name());
		updateChatMessageByMsgid(msgId, chatMessageUpdate);
	}

	public void updateOutgoingMsgAsRead(String roomId, long date) {
		// Marks outgoing rows (direction "0") up to and including date as OUTGOING_READ. Messages
		// that failed or are still being delivered keep their status.
		String where = "roomId =? and date<=? and direction =? and status !=? and status !=?";
		String[] selectionArgs = new String[] {roomId, String.valueOf(date), "0", MessageStatus.OUTGOING_DELIVERY_FAILED.name(), MessageStatus.OUTGOING_DELIVERING.name()};
		int result = updateOutGoingMessageAsRead(where, selectionArgs);
		Logger.iForImModule("HW_UDPATE_READ date = "+date+" result = "+result);
	}

	public void updatePathForImageDirectly(String msgId, String localPath) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("attribute3", localPath);
		updateChatMessageByMsgid(msgId, contentValues);
	}

}
