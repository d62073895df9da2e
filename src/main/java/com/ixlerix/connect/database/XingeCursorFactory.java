/*
 * Runs read queries against tables of XingeConnectDb and hands back raw cursors. Every query
 * helper goes through the eight-argument query, which calls SQLiteDatabase.query on the table's
 * name and logs any exception rather than throwing, returning null. Callers own the cursors they
 * get back and must close them; isInOthersRosterList is the one helper that closes its own.
 * Several lookups move to the first row before returning, so a caller can read columns once it has
 * checked the cursor is not empty.
 */
package com.ixlerix.connect.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlerix.connect.chat.XingeMessage;
import com.ixlerix.connect.connect.XingeService;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeStringUtils;

import java.util.ArrayList;
import java.util.List;

public class XingeCursorFactory {
	
	protected static InternalContentResolver getResolver(){
		return XingeService.getInstance().getInternalResolver();
	}

	public static Cursor query(XingeConnectTable xingeConnectTable,
			String[] projection, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit){
		SQLiteDatabase db  = XingeConnectDb.getDB();
		Cursor cursor = null;
		
		try {
			// A database error, such as an unknown column in the selection, is logged and turns
			// into a null cursor, so every caller must null-check.
			cursor = db.query(xingeConnectTable.getTableName(), projection, selection, selectionArgs, groupBy, having, orderBy, limit);
		} catch (Exception e) {
			Logger.e(e.getMessage(), e);
		}
		
		return cursor;
	}

	/**
	 * Short form that returns all columns ordered by _id, with no grouping or limit.
	 */
	public static Cursor query(XingeConnectTable xingeConnectTable,
			String selection, String[] selectionArgs) {
		return query(xingeConnectTable, null, selection, selectionArgs,
				null, null, "_id ASC", null);
	}

	public static Cursor queryByID(XingeConnectTable table, long id) {
		String select = ManagedObjectImpl.getSelectionForID();
		String[] selectArgs = ManagedObjectImpl.getSelectionArgsForID(id);
		return XingeCursorFactory.query(table, null, select, selectArgs, null, null , "_id ASC", null);
	}

	public static Cursor queryXingeUserByJid(String jid) {
		// Rows match on the value parseBareAddress returns, not on the jid as passed in.
		String barejid = XingeStringUtils.parseBareAddress(jid);
		String selection = "jid=?";
		String[] selectArgs = new String[] {barejid};
		String order = "uid ASC";
		
		Cursor c = XingeCursorFactory.query(XingeConnectTable.XingeUser, null, selection, selectArgs, null, null, order, null);
		if (c != null) {
			// On an empty result moveToFirst returns false and leaves the cursor past the end, so
			// callers still check the count.
			c.moveToFirst();
		}
		return c;
	}
	
	public static Cursor queryXingeUserByUid(String uid) {
		String selection = "uid=?";
		String[] selectArgs = new String[] {uid};
		String order = "uid ASC";
		
		Cursor c = XingeCursorFactory.query(XingeConnectTable.XingeUser, null, selection, selectArgs, null, null, order, null);
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}
	
	public static Cursor isMyFriendByUid(String uid) {
		String order = "jid ASC";
		// A friend is a row whose subscription_status is both or to; the uid is bound as an
		// argument.
		String selection = "(subscription_status = 'both' or subscription_status='to') and uid = ?";
		String[] selectArgs = new String[] {String.valueOf(uid)};
		Cursor c = XingeCursorFactory.query(XingeConnectTable.XingeUser, null, selection, selectArgs, null, null, order, null);
		return c;
	}
	
	/**
	 * 检测此人是否是我发出邀请的
	 * @param uid
	 */
	public static boolean isInOthersRosterList(int uid) {
		String order = "jid ASC";
		String selection = "subscription_status = 'from'" + "and " + "uid = '" + uid + "'";
		Cursor c = XingeCursorFactory.query(XingeConnectTable.XingeUser, null, selection, null, null, null, order, null);

		// The cursor is closed before returning, so only the count leaves this method, and a
		// failed query reads as not found.
		boolean found = c != null && c.getCount() > 0;
		if (c != null) {
			c.close();
		}
		return found;
	}
	
	public static Cursor queryXingeUserByUid(String uid, List<String> exclusionList) {
		StringBuilder selectionB = new StringBuilder();
		List<String> selectArgs = new ArrayList<String>();
		selectArgs.add(String.valueOf(uid));
		// The uid is the first argument and each excluded jid adds one placeholder. For ["a","b"]
		// the selection is uid = ? AND jid NOT IN (?,?) with args [uid,"a","b"].
		if (exclusionList != null && exclusionList.size() != 0) {
			String[] exclusionArrayB = exclusionList.toArray(new String[0]);
			selectionB.append('(');
			for (int i = 0; i < exclusionArrayB.length; i++) {
				// A length above 1 means a ? already follows the opening bracket, so a comma goes
				// before the next one.
				if (selectionB.length() > 1) {
					selectionB.append(',');
				}
				selectionB.append('?');
				selectArgs.add(String.valueOf(exclusionArrayB[i]));
			}
			selectionB.append(')');
		} else {
			// With no exclusions the clause is NOT IN (), which SQLite accepts and which excludes
			// nothing.
			selectionB.append("()");
		}
		String selection = "uid = ? AND jid NOT IN " + selectionB;
		String order = "uid ASC";
		
		Cursor c = XingeCursorFactory.query(XingeConnectTable.XingeUser, null, selection, selectArgs.toArray(new String[0]), null, null, order, null);
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}

	public static Cursor queryXingeUsers() {
		String order = "uid ASC";
		
		Cursor cursor = XingeCursorFactory.query(XingeConnectTable.XingeUser, null, null, null, null, null, order, null);

		return cursor;
	}

	public static Cursor queryXingeUsersInRoster() {
		String order = "jid ASC";
		// Uses the same roster condition as isMyFriendByUid with no uid filter, ordered by jid.
		String selection = "subscription_status = 'both' or subscription_status='to'";
		
		Cursor cursor = XingeCursorFactory.query(XingeConnectTable.XingeUser, null, selection, null, null, null, order, null);
		return cursor;
	}
	
	public static Cursor queryXingeUsersInRosterSortByPinyinName() {
		// Same roster filter, ordered by the pinYinName column instead.
		String order = "pinYinName ASC";
		
		String selection = "subscription_status = 'both' or subscription_status='to'";
		
		Cursor cursor = XingeCursorFactory.query(XingeConnectTable.XingeUser, null, selection, null, null, null, order, null);
		return cursor;
	}

	//查找所有星标好友
	public static Cursor queryStarFriends() {
		String order = "pinYinName ASC";
		
		// Only roster members whose star column equals '1' qualify.
		String selection = "star = '1' and (subscription_status = 'both' or subscription_status='to')";
		
		Cursor cursor = XingeCursorFactory.query(XingeConnectTable.XingeUser, null, selection, null, null, null, order, null);
		
		return cursor;
	}

	public static Cursor queryNotifys() {
		String order = "modifyTime DESC";
		
		Cursor cursor = XingeCursorFactory.query(XingeConnectTable.Notify, null, null, null, null, null, order, null);
		return cursor;
	}
	
	public static Cursor queryNotifysHasNotAdd() {
		String order = "modifyTime DESC";
		// Keeps notify rows whose isAdd is 0, with the newest modifyTime first.
		String selection = "isAdd = 0";
		Cursor cursor = XingeCursorFactory.query(XingeConnectTable.Notify, null, selection, null, null, null, order, null);
		return cursor;
	}

	public static Cursor queryNotifysHasNotRead() {
		String order = "modifyTime DESC";
		String selection = "isRead = 0";
		Cursor cursor = XingeCursorFactory.query(XingeConnectTable.Notify, null, selection, null, null, null, order, null);
		return cursor;
	}

	public static Cursor queryNotifyByJid(String jid) {
		String barejid = XingeStringUtils.parseBareAddress(jid);
		String selection = "jid=?";
		String[] selectArgs = new String[] {barejid};
		String order = "modifyTime DESC";
		
		Cursor c = XingeCursorFactory.query(XingeConnectTable.Notify, null, selection, selectArgs, null, null, order, null);
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}
	
	public static Cursor queryNotAddNotifyByJid(String jid) {
		String barejid = XingeStringUtils.parseBareAddress(jid);
		// No ordering is given, so the row moveToFirst lands on is whichever one SQLite returns
		// first.
		String selection = "jid=? and isAdd=?";
		String[] selectArgs = new String[] {barejid, String.valueOf(0)};
		
		Cursor c = XingeCursorFactory.query(XingeConnectTable.Notify, null, selection, selectArgs, null, null, null, null);
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}

	public static Cursor queryChatRoom() {
		Cursor cursor = null;
		try {
			// AND binds tighter than OR. A room passes when lastMessage is not the text "null", or
			// when its type is above 1, not 10 and not 14, and display is show. Either way, roomId
			// must differ from the excluded one. A NULL lastMessage fails the first test, because
			// it is compared with the string, not with SQL NULL.
			String selection = "(lastMessage!=? or type>? and type!=? and type!=? and display==?) and roomId !=?";
			String[] selectionArgs = new String[] {"null", "1", "10", "14", "show", "filetransport.xinge.com(NATIVE)"};
			// Sorts by top descending, then by draftupdate descending.
			String order = "top DESC,draftupdate DESC";
			cursor = XingeCursorFactory.query(XingeConnectTable.ChatRoom, null, selection, selectionArgs, null, null, order, null);
		} catch (Exception e) {
			if(cursor!=null){
				cursor.close();
			}
			Logger.d(e.toString());
		}
		return cursor;
	}
	
	public static Cursor queryChatRoomWithAssistant() {
		Cursor cursor = null;
		try {
			// Unlike queryChatRoom, types from 1 upward qualify and only type 10 is excluded;
			// ordering uses lastUpdate.
			String selection = "(lastMessage!=? or type>=? and type!=? and display==?) and roomId !=?";
			String[] selectionArgs = new String[] {"null", "1", "10", "show", "filetransport.xinge.com(NATIVE)"};
			String order = "top DESC,lastUpdate DESC";
			cursor = XingeCursorFactory.query(XingeConnectTable.ChatRoom, null, selection, selectionArgs, null, null, order, null);
		} catch (Exception e) {
			if(cursor!=null){
				cursor.close();
			}
			Logger.d(e.toString());
		}
		return cursor;
	}
	
	public static Cursor queryChatRoomWithFilter(String filter){
		Cursor cursor = null;
		try {
			String selection = "(lastMessage!=? or type>? and display==?) and (roomName like ? or roomNamePinyin like ?)";
			// The filter is wrapped in % for a substring match on roomName or roomNamePinyin; a %
			// or _ inside the filter also acts as a wildcard. This variant has no roomId or
			// type-10 exclusion.
			String[] selectionArgs = new String[] {"null", "1", "show", "%"+filter+"%","%"+filter+"%"};
			String order = "top DESC,lastUpdate DESC";
			cursor = XingeCursorFactory.query(XingeConnectTable.ChatRoom, null, selection, selectionArgs, null, null, order, null);
		} catch (Exception e) {
			if(cursor!=null){
				cursor.close();
			}
			Logger.d(e.toString());
		}
		return cursor;
	}
	
	public static Cursor queryChatRoomWithoutAssistant() {
		// Uses the same OR/AND grouping as queryChatRoom, but excludes two roomIds and no types.
		String selection = "(lastMessage!=? or type>? and display==?) and roomId != ? and roomId !=?";
		String[] selectionArgs = new String[] {"null", "1", "show", "feedback.xinge.com(SYSTEM_TEAM)", 
				"filetransport.xinge.com(NATIVE)"};
		String order = "lastUpdate DESC";
		return XingeCursorFactory.query(XingeConnectTable.ChatRoom, null, selection, selectionArgs, null, null, order, null);
	}
	
	public static Cursor queryChatRoomWithoutAssistantBulletin() {
		// The exclusions after the bracket apply to every row, whichever side of the OR it
		// matched. Args bind by position, so "10" pairs with the first type!=? and "12" and "14"
		// with the last two.
		String selection = "(lastMessage!=? or type>? and display==?) and roomId != ? and type!=? and roomId !=? and type!=? and type!=?";
		String[] selectionArgs = new String[] {"null", "1", "show", "feedback.xinge.com(SYSTEM_TEAM)", "10", 
				"filetransport.xinge.com(NATIVE)", "12", "14"};
		String order = "lastUpdate DESC";
		return XingeCursorFactory.query(XingeConnectTable.ChatRoom, null, selection, selectionArgs, null, null, order, null);
	}
	
	public static Cursor queryChatRoomWithoutAssistantBulletinFilter(String filter) {
		String selection = "(lastMessage!=? or type>? and display==?) and roomId != ? and type!=? and roomId !=? and type!=? and type!=?";
		// The appended name conditions take the last two args, both the same %filter% pattern.
		selection += " and (roomName like ? or roomNamePinyin like ?)";
		String[] selectionArgs = new String[] {"null", "1", "show", "feedback.xinge.com(SYSTEM_TEAM)", "10", 
				"filetransport.xinge.com(NATIVE)", "12", "14",
				"%"+filter+"%","%"+filter+"%"};
		String order = "lastUpdate DESC";
		return XingeCursorFactory.query(XingeConnectTable.ChatRoom, null, selection, selectionArgs, null, null, order, null);
	}
	
	public static Cursor queryChatRoomOnlyGroup() {
		// Type must be 9, and the room must have either a lastMessage other than the text "null"
		// or display show.
		String selection = "type==? and (lastMessage!=? or display==?) and roomId != ?";
		String[] selectionArgs = new String[] {"9", "null", "show", "feedback.xinge.com(SYSTEM_TEAM)"};
		String order = "lastUpdate DESC";
		return XingeCursorFactory.query(XingeConnectTable.ChatRoom, null, selection, selectionArgs, null, null, order, null);
	}
	
	public static class ChatMessage{
		public static Cursor queryAllUnreadMessages(){
			String selection = "status=?";
			// Matches the enum constant's name, so the status column must hold that name as text.
			String[] selectflag = new String[] {XingeMessage.MessageStatus.INCOMING_UNREAD.name()};
			 
			// Projects only roomId and groups by it, which gives one row per room that has unread
			// incoming messages rather than one row per message.
			return XingeCursorFactory.query(XingeConnectTable.ChatMessage, new String[] {"roomId"}, selection, selectflag, "roomId", null, null, null);
		}
		
		public static Cursor queryAllImageMessages(String roomid){
			String selection = "type=? and roomId =?";
			String[] selectflag = new String[] {"image", roomid};
			 
			// Orders by date ascending, oldest first.
			return XingeCursorFactory.query(XingeConnectTable.ChatMessage, null, selection, selectflag, null, null, "date", null);
		}

		public static Cursor getAllFileInfo() {
			Cursor cursor = null;
			try {
				String selection = "type=? "
						+ " and attribute1 =? ";
				
				// Matches file messages whose attribute1 is the text "1", in no particular order.
				String[] selectionArgs = new String[] { "file","1"};
				cursor = XingeCursorFactory.query(XingeConnectTable.ChatMessage, null, selection, selectionArgs, null, null, null, null);
				Logger.d("HW_FILE"+" cursor = " + cursor.getCount());
			} catch (Exception e) {
				if(cursor!=null){
					cursor.close();
				}
				Logger.d(e.toString());
				
			}
			return cursor;
		}
	}

}
