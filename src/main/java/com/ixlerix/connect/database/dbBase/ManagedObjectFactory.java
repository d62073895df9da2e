/*
 * Gives static, table-by-table access to the local SQLite store of a chat client: newObject maps a
 * table enum to a fresh row object, and nested classes group the reads and writes for file
 * downloads, notifications, contacts, settings, user profiles, chat messages, room participants,
 * rooms and saved rooms. Reads open a cursor from XingeConnectDb or XingeCursorFactory, copy rows
 * into model objects, strings or counts, and close the cursor, mostly in a finally block. Writes
 * go through ManagedObjectContext or straight to SQLiteDatabase. Several unread counts add
 * database rows to the in-memory maps in ChatConstant (per-room unread numbers, rooms already
 * opened, muted rooms), so their result depends on that shared state as well as on the tables. The
 * current user's jid is read from DBSetting under a fixed key.
 */
package com.ixlerix.connect.database.dbBase;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseIntArray;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.cynovel.java.string.Common;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.base.util.XingeDateUtil;
import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.channel.protocal.iq.roomManage.RoomStoreListResultIQ;
import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbTable.DBAttribute;
import com.ixlerix.connect.database.dbTable.DBChatMessage;
import com.ixlerix.connect.database.dbTable.DBChatParticipant;
import com.ixlerix.connect.database.dbTable.DBChatRoom;
import com.ixlerix.connect.database.dbTable.DBCollection;
import com.ixlerix.connect.database.dbTable.DBNotify;
import com.ixlerix.connect.database.dbTable.DBSetting;
import com.ixlerix.connect.database.dbTable.DBSettingNew;
import com.ixlerix.connect.database.dbTable.DBUserProfile;
import com.ixlerix.connect.database.dbTable.DBXingeUser;
import com.ixlerix.connect.database.dbmanager.NotifyCursorMg;
import com.ixlerix.connect.database.dbmodel.BulletinHtmlInfo;
import com.ixlerix.connect.database.dbmodel.FileDownLoadInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Holds no state and every member is static; the nested classes act as namespaces per table, so
 * callers write calls such as ManagedObjectFactory.ChatRoom.queryRoomName(id).
 */
public class ManagedObjectFactory {

	/**
	 * Each newX method below only constructs an empty row object; newObject chooses among them by
	 * table.
	 */
	public static DBAttribute newAttribute() {
		return new DBAttribute();
	}

	public static DBChatMessage newChatMessage() {
		return new DBChatMessage();
	}

	public static DBChatParticipant newChatParticipant() {
		return new DBChatParticipant();
	}

	public static DBChatRoom newChatRoom() {
		return new DBChatRoom();
	}

	public static DBXingeUser newXingeUser() {
		return new DBXingeUser();
	}

	public static DBUserProfile newUserProfile() {
		return new DBUserProfile();
	}

	public static DBNotify newDBNotify() {
		return new DBNotify();
	}

	/**
	 * Returns an empty row object for seven tables only: XingeUser, Attribute, ChatMessage,
	 * ChatParticipant, ChatRoom, UserProfile and Notify. Any other table, such as Setting,
	 * Collection or DBFileDownLoad, is logged and null is returned. The cast to T is unchecked, so
	 * asking for a type that does not match the table fails with ClassCastException at the
	 * caller's assignment, not here. A null entity matches no branch and then fails with
	 * NullPointerException when the log line reads its table name.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends ManagedObject> T newObject(XingeConnectTable entity) {

		ManagedObjectImpl obj = null;

		if (XingeConnectTable.XingeUser.equals(entity)) {

			obj = newXingeUser();

		} else if (XingeConnectTable.Attribute.equals(entity)) {

			obj = newAttribute();

		} else if (XingeConnectTable.ChatMessage.equals(entity)) {

			obj = newChatMessage();

		} else if (XingeConnectTable.ChatParticipant.equals(entity)) {

			obj = newChatParticipant();

		} else if (XingeConnectTable.ChatRoom.equals(entity)) {

			obj = newChatRoom();

		} else if (XingeConnectTable.UserProfile.equals(entity)) {

			obj = newUserProfile();

		} else if (XingeConnectTable.Notify.equals(entity)) {

			obj = newDBNotify();

		} else {

			// DON'T find in table
			Logger.iForImModule("NO FOUND IN XingeConnectTable:" + entity.getTableName());
		}

		return (T) obj;
	}

	/**
	 * Reads a participant status string: null or empty counts as active, "0" as inactive, any
	 * other integer as active. A non-numeric value throws NumberFormatException, which in
	 * GetPartAndProfileAndUserList leaves the row loop through its outer catch.
	 */
	private static boolean isCPStatus(String statue) {
		if( Common.isNullOrEmpty(statue))
		{
			return true;
		}else {
			if (Integer.parseInt(statue) == 0) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Reads and writes the DBFileDownLoad table with raw SQL keyed on file_id; the readers log
	 * failures and return 0 or null instead of throwing.
	 */
	static public class FileDownLoad {

		/**
		 * Returns how many rows carry this file_id, so callers test existence with a count above
		 * 0; the count is not capped at 1, and it is 0 when nothing matches or the query throws.
		 */
		public static int IsExitFileDownLoad(String fileid) {
			int num = 0;
			Cursor cursor = null;
			try {
				String sql = "select file_id  from " + XingeConnectTable.DBFileDownLoad.name() + " where file_id=?";
				cursor = XingeConnectDb.getReadableDB().rawQuery(sql, new String[] { fileid });
				if (cursor != null) {
					num = cursor.getCount();
				}
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return num;
		}

		/**
		 * Copies the first row with this file_id into a FileDownLoadInfo, every column read as a
		 * string; returns null when no row matches or the query throws.
		 */
		public static FileDownLoadInfo QueryFileDownLoadInfo(String fileid) {
			String selectionArgs[] = { fileid };
			FileDownLoadInfo info = null;
			Cursor cursor = null;
			try {
				cursor = XingeConnectDb.getReadableDB()
						.rawQuery("select * from " + XingeConnectTable.DBFileDownLoad.name() + " where file_id=?",
								selectionArgs);
				if (cursor != null && cursor.moveToFirst()) {
					info = new FileDownLoadInfo();
					info.file_id = cursor.getString(cursor.getColumnIndex("file_id"));
					info.file_name = cursor.getString(cursor.getColumnIndex("file_name"));
					info.file_size = cursor.getString(cursor.getColumnIndex("file_size"));
					info.file_exp = cursor.getString(cursor.getColumnIndex("file_exp"));
					info.file_status = cursor.getString(cursor.getColumnIndex("file_status"));
					info.file_msgid = cursor.getString(cursor.getColumnIndex("file_msgid"));
					info.file_hash = cursor.getString(cursor.getColumnIndex("file_hash"));
					info.file_localpath = cursor.getString(cursor.getColumnIndex("file_localpath"));
					info.ext1 = cursor.getString(cursor.getColumnIndex("ext1"));
				}
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return info;
		}

		/**
		 * Inserts one row built from all nine arguments; SQLiteDatabase.insert reports failure by
		 * returning -1 rather than throwing, and that return value is not used here.
		 */
		public static void addFileDownLoadInfo(String file_id, String file_name, String file_size, String file_exp,
				String file_status, String file_msgid, String file_hash, String file_localpath, String ext1) {
			ContentValues values = new ContentValues();
			values.put("file_id", file_id);
			values.put("file_name", file_name);
			values.put("file_size", file_size);
			values.put("file_exp", file_exp);
			values.put("file_status", file_status);
			values.put("file_msgid", file_msgid);
			values.put("file_hash", file_hash);
			values.put("file_localpath", file_localpath);
			values.put("ext1", ext1);
			XingeConnectDb.getDB().insert(XingeConnectTable.DBFileDownLoad.name(), null, values);
		}

		/**
		 * Always writes file_status, but file_localpath only when localpath is non-empty, so a
		 * status change alone keeps a path stored earlier. Returns the number of rows updated,
		 * which is 0 for an unknown file_id.
		 */
		public static int updateFileDownLoadInfo(String status, String fileid, String localpath) {
			String where = "file_id=?";
			String[] whereArgs = { fileid };

			ContentValues values = new ContentValues();
			values.put("file_status", status);
			if (!Common.isNullOrEmpty(localpath)) {
				values.put("file_localpath", localpath);
			}
			return XingeConnectDb.getDB().update(XingeConnectTable.DBFileDownLoad.name(), values, where, whereArgs);
		}
	}

	/**
	 * Works on the Notify table, whose rows are keyed by jid and carry isAdd and isRead flags that
	 * the change methods set to 1.
	 */
	static public class Notify {

		/**
		 * Deletes by the jid exactly as passed; unlike queryNotifyByJid it does not reduce the
		 * argument to a bare address, so callers must pass the bare form to match.
		 */
		public static int deleteNotifyByJid(String jid) {
			String where = "jid=?";
			String[] whereArgs = { jid };
			return ManagedObjectContext.deleteNow(XingeConnectTable.Notify, where, whereArgs);
		}

		/**
		 * Sets isAdd to 1 on the row with this jid; when no row matches nothing changes and no row
		 * is created.
		 */
		public static void changeToAdd(String barejid) {
			String where = "jid=?";
			String[] whereArgs = { barejid };

			ContentValues values = new ContentValues();
			values.put("isAdd", 1);

			ManagedObjectContext.updateNow(XingeConnectTable.Notify, values, where, whereArgs);
		}

		/**
		 * Sets isRead to 1 in the same way; queryNotifysUnreadNum reads the count of rows still
		 * unread.
		 */
		public static void changeToRead(String barejid) {
			String where = "jid=?";
			String[] whereArgs = { barejid };

			ContentValues values = new ContentValues();
			values.put("isRead", 1);

			ManagedObjectContext.updateNow(XingeConnectTable.Notify, values, where, whereArgs);
		}

		/**
		 * Builds one DBNotify per row of XingeCursorFactory.queryNotifys, copying only jid,
		 * nickName, isAdd and isRead. The column indexes are read before the null test, so a null
		 * cursor raises NullPointerException there; the catch logs it and the empty list is
		 * returned.
		 */
		public static List<DBNotify> queryNotifysAll() {
			List<DBNotify> notifys = Lists.newArrayList();
			Cursor cursor = null;
			try {
				cursor = XingeCursorFactory.queryNotifys();
				int indexJid = cursor.getColumnIndex("jid");
				int indexName = cursor.getColumnIndex("nickName");
				int indexAdd = cursor.getColumnIndex("isAdd");
				int indexRead = cursor.getColumnIndex("isRead");
				// The indexes above are looked up once and reused for every row, which avoids a
				// name lookup per column per row.
				while (cursor != null && cursor.moveToNext()) {
					DBNotify temp = ManagedObjectFactory.newDBNotify();
					temp.setJid(cursor.getString(indexJid));
					temp.setNickName(cursor.getString(indexName));
					temp.setIsAdd(cursor.getInt(indexAdd));
					temp.setIsRead(cursor.getInt(indexRead));
					notifys.add(temp);
				}
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return notifys;
		}

		/**
		 * Fills each DBNotify through fromCurrentCursor for every row returned by
		 * XingeCursorFactory.queryNotifysHasNotAdd; the list is empty when there are no rows or
		 * the query throws.
		 */
		public static List<DBNotify> queryNotifysHasNotAdd() {
			List<DBNotify> notifys = Lists.newArrayList();
			Cursor cursor = null;
			try {
				cursor = XingeCursorFactory.queryNotifysHasNotAdd();
				if (cursor != null && cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						DBNotify temp = ManagedObjectFactory.newDBNotify();
						temp.fromCurrentCursor(cursor);
						notifys.add(temp);
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return notifys;
		}

		/**
		 * Returns the row count of XingeCursorFactory.queryNotifysHasNotRead, or 0 on a null
		 * cursor or an error.
		 */
		public static int queryNotifysUnreadNum() {
			int num = 0;
			Cursor cursor = null;
			try {
				cursor = XingeCursorFactory.queryNotifysHasNotRead();
				if (cursor != null) {
					num = cursor.getCount();
				}
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return num;
		}

		/**
		 * Reduces the argument to a bare jid before looking it up, then returns the first matching
		 * row; null both when nothing matches and on error.
		 */
		public static DBNotify queryNotifyByJid(String bareJid) {
			String barejid = XingeStringUtils.parseBareAddress(bareJid);
			DBNotify notify = null;
			Cursor cursor = null;
			try {
				cursor = XingeCursorFactory.queryNotifyByJid(barejid);
				if (cursor != null && cursor.moveToFirst()) {
					notify = ManagedObjectFactory.newDBNotify();
					notify.fromCurrentCursor(cursor);
				}
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
				return null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return notify;
		}

		public static int clearAll() {
			return ManagedObjectContext.deleteNow(XingeConnectTable.Notify, null, null);
		}

		/**
		 * Runs the delete inside an explicit transaction: endTransaction in finally always runs,
		 * and since there is no catch an exception from delete skips setTransactionSuccessful,
		 * rolls back and reaches the caller. The returned value is whatever SQLiteDatabase.delete
		 * reports.
		 */
		public static int clearAllSafe()
		{
			XingeConnectDb.getDB().beginTransaction();
			int result = 0;
			try {
				result = XingeConnectDb.getDB()
						.delete(DBNotify.TABLE_NAME, null, null);
				Logger.iForImModule("HW_DB 1 result = "+result);
				XingeConnectDb.getDB().setTransactionSuccessful();
			} finally {
				XingeConnectDb.getDB().endTransaction();
			}
			return result;
		}

		/**
		 * Delegates to a fresh NotifyCursorMg created for each call.
		 */
		public static void updateNotifyInfo(String barejid, String name, String avatarUrl, String echo) {
			NotifyCursorMg cursorMg = new NotifyCursorMg();
			cursorMg.updateNotifyInfo(barejid, name, avatarUrl, echo);
		}
	}

	/**
	 * XingeUser rows are contacts keyed by jid; the update methods first strip any resource part
	 * with Smack's StringUtils.parseBareAddress so that a full address and its bare form hit the
	 * same row.
	 */
	static public class XingeUser {
		public static void updateStatusForUser(String bareJid, String status) {

			// A null status is stored as an empty string rather than NULL.
			if (status == null) {
				status = "";
			}

			String barejid = StringUtils.parseBareAddress(bareJid);
			String where = "jid=?";
			String[] whereArgs = { barejid };

			ContentValues values = new ContentValues();
			values.put("status", status);

			ManagedObjectContext.updateNow(XingeConnectTable.XingeUser, values, where, whereArgs);
		}

		/**
		 * Writes displayName, phone, sex and status; only name gets a null-to-empty substitution,
		 * and pinYinName is not touched, so the roster queries that sort by pinYinName keep the
		 * old spelling's position.
		 */
		public static void updateCardInfoForUserProfile(String bareJid, String name, String stauts, String sex,
				String mobile) {
			String temp = name == null ? "" : name;
			String barejid = StringUtils.parseBareAddress(bareJid);
			String where = "jid=?";
			String[] whereArgs = { barejid };

			ContentValues values = new ContentValues();
			values.put("displayName", temp);
			values.put("phone", mobile);
			values.put("sex", sex);
			values.put("status", stauts);

			ManagedObjectContext.updateNow(XingeConnectTable.XingeUser, values, where, whereArgs);
		}

		public static void updateAvatarForUser(String bareJid, String url) {

			// A null url is stored as an empty string, which relAvatarUlr and the avatar lookups
			// treat the same as no avatar.
			if (url == null) {
				url = "";
			}
			String barejid = StringUtils.parseBareAddress(bareJid);
			String where = "jid=?";
			String[] whereArgs = { barejid };

			ContentValues values = new ContentValues();
			values.put("photoUrl", url);

			ManagedObjectContext.updateNow(XingeConnectTable.XingeUser, values, where, whereArgs);
		}

		/**
		 * Stores the name together with its lowercase pinyin from PinyinUtil.cn2Spell; the roster
		 * lists sort on pinYinName, so writing both keeps ordering in step with the new name.
		 */
		public static void updateRealNameForUser(String barejid, String name) {
			barejid = StringUtils.parseBareAddress(barejid);
			String where = "jid=?";
			String[] whereArgs = { barejid };

			ContentValues values = new ContentValues();
			values.put("displayName", name);
			String pinyin = PinyinUtil.cn2Spell(name).toLowerCase();
			values.put("pinYinName", pinyin);

			ManagedObjectContext.updateNow(XingeConnectTable.XingeUser, values, where, whereArgs);
		}

		/**
		 * Lists up to limit participants of a room with status "1", aliasing the UserProfile photo
		 * into attribute3 and the XingeUser photo into attribute2 so both fit the participant
		 * object. The left joins keep participants that have neither row, and in SQLite a DESC
		 * sort puts NULL photos last, so members with a profile photo come first, then those with
		 * only a user photo. The limit is concatenated into the SQL text as "limit 0,N"; for
		 * example a limit of 9 returns at most nine members.
		 */
		public static List<DBChatParticipant> participantsAndProfileWithRoomId(String roomid, int limit) {
			List<DBChatParticipant> messages = new ArrayList<DBChatParticipant>();
			Cursor cursor = null;
			// status 1 active
			String[] selectionArgs = new String[] { roomid, "1" };
			cursor = XingeConnectDb.getReadableDB()
					.rawQuery(
							"SELECT a.jid,a.roomId,a.identity_name,b.photourl as attribute3,c.photourl as attribute2 "
									+ " FROM ChatParticipant as a " + " left join UserProfile as b on a.jid=b.jid "
									+ " left join XingeUser as c on a.jid=c.jid where a.roomId=? and a.status=? "
									+ " order by b.photourl desc,c.photourl desc limit 0," + limit, selectionArgs);
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					DBChatParticipant temp = ManagedObjectFactory.newChatParticipant();
					temp.fromCurrentCursor(cursor);
					messages.add(temp);
					cursor.moveToNext();
				}
			}
			if (cursor != null) {
				cursor.close();
			}

			return messages;
		}

		/**
		 * query user's avatar from xingeuser
		 */
		public static String queryAvatarForUser(String bareJid) {
			// Returns "" when no row matches or the query throws; otherwise the stored photoUrl,
			// which is null if the column itself holds NULL.
			String avatar = "";
			String barejid = StringUtils.parseBareAddress(bareJid);
			String where = "jid=?";
			String[] whereArgs = { barejid };
			Cursor cursor = null;
			try {
				cursor = XingeCursorFactory.query(XingeConnectTable.XingeUser, where, whereArgs);
				if (cursor != null && cursor.moveToFirst()) {
					avatar = cursor.getString(cursor.getColumnIndex("photoUrl"));
				}
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return avatar;
		}

		/**
		 * Returns the first user whose uid matches, or null when none matches or the query throws.
		 */
		public static DBXingeUser getXingeUserByUid(String uid) {
			DBXingeUser dbUser = null;
			Cursor cursor = null;
			try {
				cursor = XingeCursorFactory.queryXingeUserByUid(uid);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						dbUser = ManagedObjectFactory.newXingeUser();
						dbUser.fromCurrentCursor(cursor);
					}
				}
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
				return null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return dbUser;
		}


		/**
		 * Returns every matching user rather than only the first; exceptions from the query or the
		 * mapping are not caught here and reach the caller, while finally still closes the cursor.
		 */
		public static List<DBXingeUser> queryXingeUsersByUid(String uid) {
			Cursor cursor = XingeCursorFactory.queryXingeUserByUid(uid);
			try {
				return DBXingeUser.fromCursor(XingeConnectTable.XingeUser, cursor);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		/**
		 * Treats any row returned by XingeCursorFactory.isMyFriendByUid as a friend; the user
		 * object built from it serves only as a non-null flag.
		 */
		public static boolean isMyFriendByUid(String uid) {
			boolean flag = false;

			DBXingeUser dbUser = null;
			Cursor cursor = null;
			try {
				cursor = XingeCursorFactory.isMyFriendByUid(uid);
				if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
						dbUser = ManagedObjectFactory.newXingeUser();
						dbUser.fromCurrentCursor(cursor);
					if (dbUser != null) {
						flag = true;
					}
				}
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return flag ;
		}
		/**
		 * 查询用户信息
		 *
		 * @param bareJid
		 *            用户完整jid
		 * @return 用户信息
		 */
		public static DBXingeUser queryXingeUserByJid(String bareJid) {

			// Reduces the argument to a bare jid first; null comes back both when the user is
			// absent and when the query fails, so callers cannot tell those cases apart.
			String barejid = XingeStringUtils.parseBareAddress(bareJid);
			DBXingeUser dbUser = null;
			Cursor cursor = null;
			try {
				cursor = XingeCursorFactory.queryXingeUserByJid(barejid);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						dbUser = ManagedObjectFactory.newXingeUser();
						dbUser.fromCurrentCursor(cursor);
					}
				}
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
				return null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return dbUser;
		}

		/**
		 * 查询用户姓名，姓名为空时取手机号
		 *
		 * @param bareJid
		 *            用户完整jid
		 * @return DisplayName
		 */
		public static String queryXingeUserByJidExt(String bareJid) {
			// Picks displayName, or phone when displayName is null or empty; returns "" when no
			// row matches or on error.
			String barejid = XingeStringUtils.parseBareAddress(bareJid);
			String selectionArgs [] = {barejid};
			Cursor cursor = null;
			String queryName = "";
			try {
				cursor = XingeConnectDb.getReadableDB()
						.rawQuery("select displayName,phone from " + XingeConnectTable.XingeUser + " where " + "jid=?",
								selectionArgs);
				if (cursor != null && cursor.moveToFirst()) {
					queryName = cursor.getString(cursor.getColumnIndex("displayName"));
					if(Common.isNullOrEmpty(queryName)){
						queryName = cursor.getString(cursor.getColumnIndex("phone"));
					}
				}
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return queryName;
		}


		/**
		 * Forces star to 0 on every loaded user, so entries in this list never show the starred
		 * flag whatever the table holds; starred users come from queryStarFriends instead.
		 */
		public static List<DBXingeUser> queryXingeUsersInRosterSortByPinyin() {
			List<DBXingeUser> dbUsers = Lists.newArrayList();
			Cursor cursor = null;
			try {

				cursor = XingeCursorFactory.queryXingeUsersInRosterSortByPinyinName();
				if (cursor != null && cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						DBXingeUser temp = ManagedObjectFactory.newXingeUser();
						temp.fromCurrentCursor(cursor);
						temp.setStar(0);
						dbUsers.add(temp);
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return dbUsers;
		}

        /**
         * 查询通讯录列表也就是好友列表
         * @param searchName
         * @return
         */
		public static List<DBXingeUser> queryXingeUsersInRosterSortByPinyin(String searchName) {
			// Returns every XingeUser row, the phone taken from the matching UserProfile row (NULL
			// when there is none), ordered by pinYinName ascending; the SQL has no WHERE clause
			// and binds no arguments.
			List<DBXingeUser> old_dbUsers = new ArrayList<DBXingeUser>();
			String selectionArgs[] = { "%" + searchName + "%", "%" + searchName + "%" };
			Cursor localCursor = XingeConnectDb.getReadableDB()
					.rawQuery(
							"select m.jid, n.phone, m.displayName,m.photoUrl,m.pinYinName,m.simplePYName,m.star,m.sex,m.uid,m.subscription_status,m.status"
									+ "   from  XingeUser  m left join  UserProfile  n on m.jid=n.jid "
									+ " order by m.pinYinName asc; ", null);
			if (localCursor != null && localCursor.moveToFirst()) {
				while (!localCursor.isAfterLast()) {
					DBXingeUser temp = ManagedObjectFactory.newXingeUser();
					temp.fromCurrentCursor(localCursor);
					old_dbUsers.add(temp);
					localCursor.moveToNext();
				}
			}
			if (localCursor != null) {
				localCursor.close();
			}
			return old_dbUsers;
		}

        /**
         * 查询通讯录列表也就是好友列表
         * @return
         */
		public static List<DBXingeUser> queryXingeUsersInRosterSortByPinyinCustom() {
			// Same rows as the list above, plus the UserProfile photo as proUrl; each avatar is
			// resolved by relAvatarUlr and star is reset to 0.
			List<DBXingeUser> old_dbUsers = new ArrayList<DBXingeUser>();
			Cursor localCursor = XingeConnectDb.getReadableDB()
					.rawQuery(
							"select m.jid, n.phone, n.photoUrl as proUrl, m.displayName,m.photoUrl,m.pinYinName,m.simplePYName,m.star,m.sex,m.uid,m.subscription_status,m.status"
									+ "   from  XingeUser  m left join  UserProfile  n on m.jid=n.jid "
									+ " order by m.pinYinName asc; ", null);
			if (localCursor != null && localCursor.moveToFirst()) {
				while (!localCursor.isAfterLast()) {
					DBXingeUser temp = ManagedObjectFactory.newXingeUser();
					temp.fromCurrentCursor(localCursor);
					// 头像，优先取XingeUser的，其次取UserProfile的
					String pPicUrl = localCursor.getString(localCursor.getColumnIndex("proUrl"));
					String uPicUrl = localCursor.getString(localCursor.getColumnIndex("photoUrl"));
					temp.setPhotoUrl(relAvatarUlr(uPicUrl, pPicUrl));
					temp.setStar(0);
					old_dbUsers.add(temp);
					localCursor.moveToNext();
				}
			}
			if (localCursor != null) {
				localCursor.close();
			}
			return old_dbUsers;
		}

		/**
		 * 查询通讯录加星列表
		 * @return
		 */
        public static List<DBXingeUser> queryXingeUsersInRosterSortByPinyinCustomStar() {
            // Same columns and avatar rule restricted to m.star='1'; here star keeps its stored
            // value, so every entry reads as starred.
            List<DBXingeUser> startusers = new ArrayList<DBXingeUser>();
            Cursor localCursor = XingeConnectDb.getReadableDB()
                    .rawQuery(
                            "select m.jid, n.phone, n.photoUrl as proUrl, m.displayName,m.photoUrl,m.pinYinName,m.simplePYName,m.star,m.sex,m.uid,m.subscription_status,m.status"
									+ "   from  XingeUser  m left join  UserProfile  n on m.jid=n.jid where m.star='1' "
									+ " order by m.pinYinName asc; ",
									null);
			if (localCursor != null && localCursor.moveToFirst()) {
				while (!localCursor.isAfterLast()) {
					DBXingeUser temp = ManagedObjectFactory.newXingeUser();
					temp.fromCurrentCursor(localCursor);
					// 头像，优先取XingeUser的，其次取UserProfile的
					String pPicUrl = localCursor.getString(localCursor.getColumnIndex("proUrl"));
					String uPicUrl = localCursor.getString(localCursor.getColumnIndex("photoUrl"));
					temp.setPhotoUrl(relAvatarUlr(uPicUrl, pPicUrl));
                    startusers.add(temp);
                    localCursor.moveToNext();
				}
            }
			if (localCursor != null) {
				localCursor.close();
			}
            return startusers;
		}

		/**
		 * 处理通讯录列表中头像的优先级
		 *
		 * @param up
		 *            XingeUser中的头像
		 * @param pp
		 *            UserProfile中的头像
		 * @return
		 */
		private static String relAvatarUlr(String up, String pp) {
			// Returns up unless it is null or empty, then pp under the same test, else "".
			// Example: up null and pp "b.jpg" give "b.jpg"; up "a.jpg" wins whatever pp holds;
			// both empty give "".
			String s = up;
			if (Common.isNullOrEmpty(up)) {
				if (!Common.isNullOrEmpty(pp)) {
					s = pp;
				} else {
					s = "";
				}
			}
			return s;
		}

		/**
		 * Lists starred users (star='1') ordered by pinyin with the profile phone joined in;
		 * errors are logged and the list gathered so far is returned.
		 */
		public static List<DBXingeUser> queryStarFriends(String searchName) {
			List<DBXingeUser> users = Lists.newArrayList();

			Cursor cursor = null;
			try {
				cursor = XingeConnectDb.getReadableDB()
						.rawQuery(
								"select m.jid, n.phone, m.displayName,m.photoUrl,m.pinYinName,m.simplePYName,m.star,m.sex,m.uid,m.subscription_status,m.status"
										+ "   from  XingeUser  m left join  UserProfile  n on m.jid=n.jid "
										+ " where m.star='1' "
										+ " order by m.pinYinName asc; ",
										null);

				if (cursor != null && cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						DBXingeUser temp = ManagedObjectFactory.newXingeUser();
						temp.fromCurrentCursor(cursor);
						users.add(temp);
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return users;
		}

		/**
		 * Starred users fetched through XingeCursorFactory.queryStarFriends and filled with
		 * fromCurrentCursor; empty list on error.
		 */
		public static List<DBXingeUser> queryStarFriends() {
			List<DBXingeUser> users = Lists.newArrayList();

			Cursor cursor = null;
			try {
				cursor = XingeCursorFactory.queryStarFriends();

				if (cursor != null && cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						DBXingeUser temp = ManagedObjectFactory.newXingeUser();
						temp.fromCurrentCursor(cursor);
						users.add(temp);
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return users;
		}

		/**
		 * Deletes by the jid exactly as passed, without bare-address parsing, and returns the
		 * deleteNow result.
		 */
		public static int deleteXingeUserByJid(String bareJid) {
			String where = "jid=?";
			String[] whereArgs = { bareJid };
			return ManagedObjectContext.deleteNow(XingeConnectTable.XingeUser, where, whereArgs);
		}

		public static int clearAll() {
			return ManagedObjectContext.deleteNow(XingeConnectTable.XingeUser, null, null);
		}
		/**
		 * Transactional delete of all contacts; an exception rolls back and propagates because
		 * there is no catch, and endTransaction still runs in finally.
		 */
		public static int clearAllSafe()
		{
			XingeConnectDb.getDB().beginTransaction();
			int result = 0;
			try {
				result = XingeConnectDb.getDB()
						.delete(DBXingeUser.TABLE_NAME, null, null);
				Logger.iForImModule("HW_DB result = "+result);
				XingeConnectDb.getDB().setTransactionSuccessful();
			} finally {
				XingeConnectDb.getDB().endTransaction();
			}
			return result;
		}

		/**
		 * 查询是否星标好友
		 * 
		 * @param jid
		 * @return 用户的星标值;没有的用户返回0
		 * 
		 */
		public static int queryStarFriend(String jid) {
			// checkNotNull throws NullPointerException for a null jid before any query runs.
			Preconditions.checkNotNull(jid);
			DBXingeUser dbXingeUser = queryXingeUserByJid(jid);
			if (dbXingeUser != null) {
				return dbXingeUser.getStar();
			}
			return 0;
		}

		/**
		 * 设置星标好友
		 * 
		 * @param jid
		 * @param star
		 *            0:取消了星标好友，1:星标好友
		 *
		 */
		public static int setStarFriend(String jid, int star) {
			// Loads the full row, changes star and writes the whole object back with
			// updateObjectNow, returning that call's result; a jid not in the table returns 0 and
			// creates nothing.
			Preconditions.checkNotNull(jid);
			int val = 0;
			DBXingeUser dbXingeUser = queryXingeUserByJid(jid);
			if (dbXingeUser != null) {
				dbXingeUser.setStar(star);
				val = ManagedObjectContext.updateObjectNow(dbXingeUser);
			}
			return val;
		}

		/**
		 * Blanks photoUrl on the current user's row; returns without writing when the current-user
		 * setting is null or empty.
		 */
		public static void clearSelfInfo() {
			String where = "jid=?";
			String jid = DBSetting.get("com.ixlerix.user.current.user");
			if (Common.isNullOrEmpty(jid)) {
				return;
			}
			String[] whereArgs = { jid };

			ContentValues value = new ContentValues();
			value.put("photoUrl", "");

			ManagedObjectContext.updateNow(XingeConnectTable.XingeUser, value, where, whereArgs);

		}

		/**
		 * Looks the avatar up in two steps: XingeUser photoUrl first, and only when that is null
		 * or empty the UserProfile photo through queryProfileBeanWithAvatarSex. The result can
		 * still be empty or null when neither table has one.
		 */
		public static String getAvatarFromDBXingeUserAndUserProfile(String jid) {
			Preconditions.checkNotNull(jid);

			Logger.iForImModule("jid = " + jid);
			String avatar = XingeUser.queryAvatarForUser(jid);
			Logger.iForImModule(" DBXingeUser avatarUrl = " + avatar);

			if (Common.isNullOrEmpty(avatar)) {
				ProfileBean profileBean = UserProfile.queryProfileBeanWithAvatarSex(jid);
				if (profileBean != null) {
					avatar = profileBean.getAvatar();
					Logger.iForImModule(" UserProfile avatarUrl = " + avatar);
				}
			}

			return avatar;
		}
	}

	/**
	 * Setting rows are key/value pairs; getObj returns "" for a missing key or an error.
	 */
	static public class Setting {

		public static String getObj(String key) {

			String settingValue = "";

			String where = "key=?";
			String[] whereArgs = { key };
			Cursor cursor = null;
			try {
				cursor = XingeCursorFactory.query(XingeConnectTable.Setting, where, whereArgs);
				if (cursor != null && cursor.moveToFirst()) {
					settingValue = cursor.getString(cursor.getColumnIndex("value"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
			return settingValue;
		}

		/**
		 * A stored value that is null or empty is treated like a missing key, so the insert path
		 * runs for it again; otherwise the existing row is updated.
		 */
		public static void insertOrUpdateSetting(String key, String value) {
			if (Common.isNullOrEmpty(getObj(key)))
				insertContent(key, value);
			else
				updateObj(key, value);
		}

		/**
		 * The first argument matches the key column and the second becomes the value; returns the
		 * number of rows updated.
		 */
		private static int updateObj(String user, String pwd) {
			String where = "key=?";
			String[] whereArgs = { user };

			ContentValues values = new ContentValues();
			values.put("value", pwd);

			int val = ManagedObjectContext.updateNow(XingeConnectTable.Setting, values, where, whereArgs);
			return val;
		}

		/**
		 * Inserts a new key/value row through a DBSettingNew object and insertObjectNow.
		 */
		private static void insertContent(String key, String value) {
			DBSettingNew DBSet = new DBSettingNew();
			DBSet.setKey(key);
			DBSet.setValue(value);
			ManagedObjectContext.insertObjectNow(DBSet);
		}

	}

	/**
	 * UserProfile rows hold profile details keyed by jid; most updates strip the resource part
	 * first, while queryAvatar and saveAvatarToDB use the jid exactly as passed.
	 */
	static public class UserProfile {

		public static DBUserProfile queryByJid(ManagedObjectContext context, String bareJid) {

			// A null jid throws NullPointerException here; otherwise the first matching profile is
			// returned, or null when none exists.
			Preconditions.checkNotNull(bareJid);

			String barejid = XingeStringUtils.parseBareAddress(bareJid);
			String where = "jid=?";
			String[] whereArgs = { barejid };
			List<DBUserProfile> profiles = context.objectsWithSelection(XingeConnectTable.UserProfile, where, whereArgs);

			return (profiles == null || profiles.isEmpty()) ? null : profiles.get(0);
		}

		/**
		 * 查询用户姓名（优先realname，其次name）
		 *
		 * @param jid
		 * @return String
		 */
		public static String queryByJidExt(String jid) {

			// Returns realname, or name when realname is null or empty; "" when no row matches or
			// on error.
			String barejid = XingeStringUtils.parseBareAddress(jid);
			String selectionArgs [] = {barejid};
			Cursor cursor = null;
			String queryName = "";
			try {
				cursor = XingeConnectDb.getReadableDB()
						.rawQuery("select realname,name from " + XingeConnectTable.UserProfile + " where " + "jid=?",
								selectionArgs);
				if (cursor != null && cursor.moveToFirst()) {
					queryName = cursor.getString(cursor.getColumnIndex("realname"));
					if(Common.isNullOrEmpty(queryName)){
						queryName = cursor.getString(cursor.getColumnIndex("name"));
					}
				}
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return queryName;
		}

		/**
		 * set profile name
		 * 
		 * @param bareJid
		 * @param name
		 */
		public static void updateNameForUserProfile(String bareJid, String name) {

			// Writes the same value into both name and realname, so queryName and queryByJidExt
			// see it whichever column they prefer; null is stored as "".
			if (name == null) {
				name = "";
			}
			String barejid = StringUtils.parseBareAddress(bareJid);
			String where = "jid=?";
			String[] whereArgs = { barejid };

			ContentValues values = new ContentValues();
			values.put("name", name);
			values.put("realname", name);

			ManagedObjectContext.updateNow(XingeConnectTable.UserProfile, values, where, whereArgs);
		}

		/**
		 * update card info
		 * 
		 * @param bareJid
		 * @param name
		 */
		public static void updateCardInfoForUserProfile(String bareJid, String name, String stauts, String sex,
				String mobile) {
			// Writes realname but leaves name unchanged; phone, sex and status are stored as
			// given, nulls included, while only name gets the null-to-empty substitution.
			String temp = name == null ? "" : name;
			String barejid = StringUtils.parseBareAddress(bareJid);
			String where = "jid=?";
			String[] whereArgs = { barejid };

			ContentValues values = new ContentValues();
			values.put("realname", temp);
			values.put("phone", mobile);
			values.put("sex", sex);
			values.put("status", stauts);

			ManagedObjectContext.updateNow(XingeConnectTable.UserProfile, values, where, whereArgs);
		}

		/**
		 * set profile status
		 * 
		 * @param bareJid
		 * @param status
		 */
		public static void updateStatusForUserProfile(String bareJid, String status) {

			// A null status is stored as "".
			if (status == null) {
				status = "";
			}
			String barejid = StringUtils.parseBareAddress(bareJid);
			String where = "jid=?";
			String[] whereArgs = { barejid };

			ContentValues values = new ContentValues();
			values.put("status", status);

			ManagedObjectContext.updateNow(XingeConnectTable.UserProfile, values, where, whereArgs);
		}

		/**
		 * set profile avatar url
		 * 
		 * @param bareJid
		 * @param url
		 */
		public static void updateAvatarForUserProfile(String bareJid, String url) {

			// A null url is stored as "", which the avatar lookups treat as no avatar and fall
			// back past.
			if (url == null) {
				url = "";
			}
			String barejid = StringUtils.parseBareAddress(bareJid);
			String where = "jid=?";
			String[] whereArgs = { barejid };

			ContentValues values = new ContentValues();
			values.put("photoUrl", url);

			ManagedObjectContext.updateNow(XingeConnectTable.UserProfile, values, where, whereArgs);
		}

		/**
		 * query by jid
		 * 
		 * @param jid
		 * @return
		 */
		public static DBUserProfile queryByJid(String jid) {
			// Creates a throwaway ManagedObjectContext for each call and delegates to the
			// two-argument form.
			Preconditions.checkNotNull(jid);
			ManagedObjectContext context = new ManagedObjectContext();
			return queryByJid(context, jid);

		}

		/**
		 * 根据用户jid查找用户的头像
		 *
		 * @param jid
		 * @return String
		 */
		public static String queryAvatar(String jid) {
			// Reads photoUrl by the exact jid; a null or empty jid returns "" without querying, as
			// does a missing row or an error.
			if (Common.isNullOrEmpty(jid)) {
				return "";
			}
			String avatar = "";
			String selectionArgs[] = { jid };
			Cursor cursor = null;
			try {
				cursor = XingeConnectDb.getReadableDB()
						.rawQuery("select photoUrl from " + XingeConnectTable.UserProfile + " where " + "jid=?",
								selectionArgs);
				if (cursor != null && cursor.moveToFirst()) {
					avatar = cursor.getString(0);
				}
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return avatar;
		}

		/**
		 * query display name (real name, or name)
		 *
		 * @param jid
		 * @return String
		 */
		public static String queryName(String jid) {
			// Returns null when no profile exists, but "" when the profile exists with both
			// realname and name empty, so callers can tell a missing row from a nameless one.
			String rel = null;
			DBUserProfile dbp = queryByJid(jid);
			if (dbp != null) {
				rel = dbp.getRealName();
				if (Common.isNullOrEmpty(rel)) {
					rel = dbp.getName();
					if (Common.isNullOrEmpty(rel)) {
						rel = "";
					}
				}
			}
			return rel;
		}

		/**
		 * Sets the avatar as an upsert: first an update of photoUrl by the exact jid, then, only
		 * when that changed no row, a new profile built in a fresh context and persisted by
		 * saveContext.
		 */
		public static void saveAvatarToDB(String jid, String nick, String url) {
			ManagedObjectContext context = new ManagedObjectContext();
			DBUserProfile update = null;
			ContentValues values = new ContentValues();
			values.put("photoUrl", url);
			// update
			String where = "jid=?";
			String[] whereArgs = { jid };
			int val = ManagedObjectContext.updateNow(XingeConnectTable.UserProfile, values, where, whereArgs);
			// Zero updated rows means no profile exists for this jid; the new row gets blank text
			// fields, sex "0", the nickname as both name and realName, and lastUpdate set to the
			// current time.
			if (val == 0) {

				update = (DBUserProfile) context.insertObject(XingeConnectTable.UserProfile);
				update.setBirthDay("");
				update.setEmail("");
				update.setHobby("");
				update.setJid(jid);
				update.setSex("0");
				update.setLastUpdate(System.currentTimeMillis());
				update.setName(nick);
				update.setPhone("");
				update.setPhotoUrl(url);
				update.setStatus("");
				update.setRealName(nick);
				context.saveContext();
			}

		}

		/**
		 * Copies nine profile fields into a ProfileBean; null when no profile row exists for the
		 * jid.
		 */
		public static ProfileBean queryProfileBeanWithAvatarSex(String jid) {

			DBUserProfile userProfile = queryByJid(jid);
			if (userProfile != null) {
				ProfileBean bean = new ProfileBean();
				bean.setAvatar(userProfile.getPhotoUrl());
				bean.setSex(userProfile.getSex());
				bean.setMobile(userProfile.getPhone());
				bean.setEmail(userProfile.getEmail());
				bean.setBirthday(userProfile.getBirthDay());
				bean.setHobby(userProfile.getHobby());
				bean.setStatus(userProfile.getStatus());
				bean.setName(userProfile.getName());
				bean.setRealname(userProfile.getRealName());
				return bean;
			} else {
				return null;
			}

		}

		public static void clearAll() {
			ManagedObjectContext.deleteNow(XingeConnectTable.UserProfile, null, null);
		}

		/**
		 * Deletes the current user's profile row; unlike XingeUser.clearSelfInfo, the current-user
		 * value is used without an empty check.
		 */
		public static void clearSelfInfo() {
			String where = "jid=?";
			String jid = DBSetting.get("com.ixlerix.user.current.user");
			String[] whereArgs = { jid };

			ManagedObjectContext.deleteNow(XingeConnectTable.UserProfile, where, whereArgs);
		}

		/**
		 * Builds a room's member map keyed by ChatParticipant _id from one left-joined query over
		 * participants, profiles and users. Active members always enter; inactive ones only when
		 * the room has exactly two participant rows, so a two-person room keeps both sides after
		 * one leaves. Example: rows A (status 1) and B (status 0) give both, B marked inactive;
		 * three rows with one status 0 give two entries. Any exception ends the loop and the map
		 * built so far is returned.
		 */
		public static Map<Long, XingeChatMember> GetPartAndProfileAndUserList(String roomid) {
			Logger.iForImModule("GetPartAndProfileAndUserList begin:" + System.currentTimeMillis());
			Map<Long, XingeChatMember> mMembers = new HashMap<Long, XingeChatMember>();

			Cursor localCursor = null;
			try {
				int flag = 0;
				String[] selectionArgs = new String[1];
				selectionArgs[0] = roomid;
				String sqls = "SELECT cp._id, cp.jid,cp.identity_id,cp.identity_type,cp.identity_name,cp.status as cpStatus,"
								+ "  up.jid as upJID, up.photoUrl,up.sex,up.phone,up.email, up.birthday,up.hobby,up.status,up.name,up.realname,"
								+ " xu.photoUrl as xuAvatUrl" + " FROM ChatParticipant as cp "
								+ " left join UserProfile as up on cp.jid = up.jid"
								+ " left join XingeUser as xu on cp.jid = xu.jid where cp.roomId=? ";

				localCursor = XingeConnectDb.getReadableDB().rawQuery(sqls, selectionArgs);
				// flag is the total row count, active or not, and drives the two-row rule below.
				flag = localCursor.getCount();
				while (localCursor != null && localCursor.moveToNext()) {
					long _id = localCursor.getLong(localCursor.getColumnIndex("_id"));
					String jid = localCursor.getString(localCursor.getColumnIndex("jid"));
					String uid = localCursor.getString(localCursor.getColumnIndex("identity_id"));
					String identype = localCursor.getString(localCursor.getColumnIndex("identity_type"));
					String name = localCursor.getString(localCursor.getColumnIndex("identity_name"));
					boolean status = isCPStatus(localCursor.getString(localCursor.getColumnIndex("cpStatus")));
					// 有效成员；房间内只有两条记录时，已离开的成员也保留
					if (status || flag == 2) {
						XingeChatMember mem = new XingeChatMember();
						mem.setJid(jid);
						mem.setSocialId(uid); // 可能是群成员的uid（也可能是注册用户的uid）
						if (!Common.isNullOrEmpty(identype)) {
							// valueOf throws IllegalArgumentException for a name outside
							// XingeChatType, which leaves the whole loop through the outer catch.
							mem.setType(XingeChatType.valueOf(identype));
						}
						mem.setName(name);

						if (status) {
						
                            // active
							mem.setActive(true);
						} else {
							
                            // inactive
							mem.setActive(false);
						}
						String upJID = localCursor.getString(localCursor.getColumnIndex("upJID"));
						String xuAvatUrl = localCursor.getString(localCursor.getColumnIndex("xuAvatUrl"));
						// No UserProfile row: the member gets a bean carrying only the XingeUser
						// avatar, or no profile at all when that avatar is empty too.
						if (Common.isNullOrEmpty(upJID)) {
							if(!Common.isNullOrEmpty(xuAvatUrl)){
								ProfileBean bean = new ProfileBean();
								bean.setAvatar(xuAvatUrl);
								mem.setUserProfile(bean);
							}else{
								mem.setUserProfile(null);
							}
						} else {
							// Profile row present: its photo wins and the XingeUser photo fills in
							// when it is empty; every other null field becomes "", so the bean
							// holds no nulls.
							String upUrl = localCursor.getString(localCursor.getColumnIndex("photoUrl"));
							if(Common.isNullOrEmpty(upUrl)){
								if(Common.isNullOrEmpty(xuAvatUrl)){
									upUrl = "";
								}else{
									upUrl = xuAvatUrl;
								}
							}
							String sex = localCursor.getString(localCursor.getColumnIndex("sex"));
							if (sex == null) {
								sex = "";
							}
							String phone = localCursor.getString(localCursor.getColumnIndex("phone"));
							if (phone == null) {
								phone = "";
							}
							String email = localCursor.getString(localCursor.getColumnIndex("email"));
							if (email == null) {
								email = "";
							}
							String birthday = localCursor.getString(localCursor.getColumnIndex("birthday"));
							if (birthday == null) {
								birthday = "";
							}
							String hobby = localCursor.getString(localCursor.getColumnIndex("hobby"));
							if (hobby == null) {
								hobby = "";
							}
							String upStatus = localCursor.getString(localCursor.getColumnIndex("status"));
							if (upStatus == null) {
								upStatus = "";
							}
							String upName = localCursor.getString(localCursor.getColumnIndex("name"));
							if (upName == null) {
								upName = "";
							}
							String uprelName = localCursor.getString(localCursor.getColumnIndex("realname"));
							if (uprelName == null) {
								uprelName = "";
							}
							ProfileBean bean = new ProfileBean();
							bean.setAvatar(upUrl);
							bean.setSex(sex);
							bean.setMobile(phone);
							bean.setEmail(email);
							bean.setBirthday(birthday);
							bean.setHobby(hobby);
							bean.setStatus(upStatus);
							bean.setName(upName);
							bean.setRealname(uprelName);
							mem.setUserProfile(bean);
						}
						mMembers.put(_id, mem);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (localCursor != null) {
					localCursor.close();
				}
			}

			Logger.iForImModule("GetPartAndProfileAndUserList end:" + System.currentTimeMillis());
			return mMembers;
		}
	}

	/**
	 * ChatMessage rows are keyed by messageId and grouped by roomId; status holds a MessageStatus
	 * name, type a MessageContentType name, and attribute1 to attribute4 carry per-type data, for
	 * file messages the download status, a transfer reference, the local path and the file id.
	 */
	static public class ChatMessage {

		/**
		 * query all chat messages
		 * 
		 * @return
		 */
		public static List<DBChatMessage> queryAllMessage() {
			// Returns every message ordered by date; on error the empty list created here comes
			// back.
			List<DBChatMessage> datas = Lists.newArrayList();
			Cursor cursor = null;
			try {
				cursor = XingeCursorFactory.query(XingeConnectTable.ChatMessage, null, null, null, null, null, "date",
						null);
				datas = DBChatMessage.fromCursor(XingeConnectTable.ChatMessage, cursor);
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return datas;
		}

		/**
		 * @param direction 0-receiver, 1-dialer
		 */
		public static DBChatMessage setVoipControlMsg(String targetJid, int direction, long callbegintime, long calllasttime, long callnetflow) {
			// Stores a call record as an already-read chat message in the one-to-one room
			// target+"(NATIVE)". The message id is that room id followed by the current time, the
			// creation date is callbegintime when positive else now, and attribute1 to attribute3
			// hold direction, calllasttime and callnetflow as strings. Example: direction 0 gives
			// INCOMING, any other value OUTGOING.
			DBChatMessage dbChatMessage = newChatMessage();
			dbChatMessage.setRoomId(targetJid + "(NATIVE)");
			dbChatMessage.setMessageType(XingeMessage.MessageType.chat);
			dbChatMessage.setStatus(XingeMessage.MessageStatus.INCOMING_READ);
			dbChatMessage.setMessageId(targetJid + "(NATIVE)" + XingeDateUtil.getCurrentTime());
			dbChatMessage.setType(XingeMessage.MessageContentType.voip);
			dbChatMessage.setCreationDate(callbegintime > 0L ? callbegintime : XingeDateUtil.getCurrentTime());
			dbChatMessage.setAttribute1(String.valueOf(direction));
			dbChatMessage.setAttribute2(String.valueOf(calllasttime));
			dbChatMessage.setAttribute3(String.valueOf(callnetflow));
			dbChatMessage.setDirection(direction == 0 ? XingeMessage.MessageDirection.INCOMING : XingeMessage.MessageDirection.OUTGOING);
			ManagedObjectContext.insertObjectNow(dbChatMessage);
			return dbChatMessage;
		}

		/**
		 * 登录前，将发送中的消息标记为发送失败
		 */
		public static void updateMsgFailedWhenLogin() {
			// Turns every message still marked OUTGOING_DELIVERING, in all rooms, into
			// OUTGOING_DELIVERY_FAILED, so a send left unfinished by an earlier session shows as
			// failed.
			String where = "status=?";
			String[] whereArgs = { XingeMessage.MessageStatus.OUTGOING_DELIVERING.name() };

			ContentValues values = new ContentValues();
			values.put("status", XingeMessage.MessageStatus.OUTGOING_DELIVERY_FAILED.name());

			XingeConnectDb.getDB().update(DBChatMessage.TABLE.name(), values, where, whereArgs);
		}

		// ---直接更新已读状态 begin---
		public static void directUpdateStatus(String msgId, XingeMessage.MessageStatus statusNew) {
			// Sets one message's status to the given MessageStatus name and logs how many rows
			// changed.
			Preconditions.checkNotNull(msgId);
			String where = "messageId=?";
			String[] whereArgs = { msgId };

			ContentValues values = new ContentValues();
			values.put("status", statusNew.name());

			int result = XingeConnectDb.getDB().update(DBChatMessage.TABLE.name(), values, where, whereArgs);
			Logger.iForImModule("HW_UDPATE_READ messageId = "+msgId+" result = "+result);
		}

		/**
		 * Expects at least three elements: msgarr[0] a message id used only for the null check and
		 * the log, msgarr[1] the room id, msgarr[2] the date bound. Sets read_status to "1" on
		 * chat-type messages of that room with read_status "0", direction "1" and date not after
		 * the bound; a shorter array throws ArrayIndexOutOfBoundsException.
		 */
		public static void updateMsgAsReadStatus(String[] msgarr) {
			Preconditions.checkNotNull(msgarr[0]);
			String where =
					"roomId=? and " +
					"MessageType=? and " + //不需要处理加减好友的单聊消息
					"read_status=? and " +
					"direction=? and "+
					"date<= ?";
					
					
			String[] whereArgs = { msgarr[1], XingeMessage.MessageType.chat.name(), "0", "1", msgarr[2] };

			ContentValues values = new ContentValues();
			values.put("read_status", "1");
			int result = XingeConnectDb.getDB().update(DBChatMessage.TABLE.name(), values, where, whereArgs);
			Logger.iForImModule("HW_UDPATE_READ msgId = "+msgarr[0]+" result = "+result);
		}
		// ---直接更新已读状态 end---

		private static String getMsgIdByTransId(String transId) {
			// Finds the first file message whose attribute2 contains transId; LIKE treats any % or
			// _ inside transId as wildcards, and "" comes back when nothing matches or on error.
			Cursor cursor = null;
			String msgid = "";
		 	String selectionArgs [] = {XingeMessage.MessageContentType.file.name(), "%" + transId + "%"};

			try {
				cursor = XingeConnectDb.getReadableDB().rawQuery("select messageId from " + XingeConnectTable.ChatMessage + " where " + "type=? and attribute2 like ?",selectionArgs);
				if (cursor != null && cursor.moveToFirst()) {
					msgid = cursor.getString(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return msgid;
		}

		/**
		 * Resolves the message through its transfer id, then writes status into attribute1 and,
		 * when given, the local path into attribute3. When no message matches, msgid is "" and the
		 * update targets messageId "".
		 */
		public static void updateFileDownloadStatus(String transId, int status, String localPath) {
			Preconditions.checkNotNull(transId);
			String msgid = getMsgIdByTransId(transId);
			Logger.iForImModule("HW_FILE_DOWNLOAD complete transId = " + transId + " realMsgId:" + msgid);
			String where = "messageId=?";
			String[] whereArgs = { msgid };

			ContentValues values = new ContentValues();
			values.put("attribute1", status);
			if (!Common.isNullOrEmpty(localPath)) {
				values.put("attribute3", localPath);
			}

			int result = XingeConnectDb.getDB().update(DBChatMessage.TABLE.name(), values, where, whereArgs);
			Logger.iForImModule("HW_FILE_DOWNLOAD msgId = " + msgid + " result = " + result);
		}

		/**
		 * Same write keyed directly by message id; a status of 1 also stamps fileDownloadDate with
		 * the current time in milliseconds.
		 */
		public static void updateFileDownloadStatusByMsgId(String msgId, int status, String localPath) {
			Preconditions.checkNotNull(msgId);
			String where = "messageId=?";
			String[] whereArgs = { msgId };

			ContentValues values = new ContentValues();
			values.put("attribute1", status);
			if (!Common.isNullOrEmpty(localPath)) {
				values.put("attribute3", localPath);
			}
			if(status == 1){
				values.put("fileDownloadDate", System.currentTimeMillis());
			}
			int result = XingeConnectDb.getDB().update(DBChatMessage.TABLE.name(), values, where, whereArgs);
			Logger.iForImModule("HW_FILE_DOWNLOAD msgId = " + msgId + " result = " + result);
		}

		/**
		 * 根据消息ID更新fileid
		 * 
		 * */
		public static void updateFileId(String msgId, String fileid) {
			// Stores the file id in attribute4, the column getFileId reads back.
			Preconditions.checkNotNull(msgId);
			String where = "messageId=?";
			String[] whereArgs = { msgId };

			ContentValues values = new ContentValues();
			values.put("attribute4", fileid);

			int result = XingeConnectDb.getDB().update(DBChatMessage.TABLE.name(), values, where, whereArgs);
			Logger.iForImModule("UPDATE msgId = " + msgId + " result = " + result);
		}

		/**
		 * 根据消息ID更新attribute2
		 * @param msgId
		 * @param url
		 */
		public static void updateAttribute2(String msgId, String url) {
			// Overwrites attribute2 as a whole, unlike updateAttribute2ByMsgId which replaces a
			// substring inside it.
			Preconditions.checkNotNull(msgId);
			String where = "messageId=?";
			String[] whereArgs = { msgId };

			ContentValues values = new ContentValues();
			values.put("attribute2", url);

			int result = XingeConnectDb.getDB().update(DBChatMessage.TABLE.name(), values, where, whereArgs);
			Logger.iForImModule("UPDATE msgId = " + msgId + " result = " + result);
		}

		/**
		 * 根据消息ID获取文件下载状态
		 * 
		 * */
		public static int getFileDownloadStatus(String msgId) {
			// Returns attribute1 of the file message as an int. moveToFirst is not tested, so with
			// no match getInt raises CursorIndexOutOfBoundsException, which the catch turns into
			// 0.
			Cursor cursor = null;
			try {
				Preconditions.checkNotNull(msgId);
				String selection = "messageId=? AND type=?";
				String selectionArgs[] = { msgId, XingeMessage.MessageContentType.file.name() };
				String columns[] = new String[] { "attribute1" };
				cursor = XingeCursorFactory.query(XingeConnectTable.ChatMessage, columns, selection, selectionArgs,
						"roomId", null, null, null);
				cursor.moveToFirst();
				return cursor.getInt(0);
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return 0;
		}

		/**
		 * 根据消息ID获取fileId
		 */
		public static String getFileId(String msgId) {
			// Returns attribute4 of the file message; with no match the read throws and the catch
			// yields "".
			Cursor cursor = null;
			try {
				Preconditions.checkNotNull(msgId);
				String selection = "messageId=? AND type=?";
				String selectionArgs[] = { msgId, XingeMessage.MessageContentType.file.name() };
				String columns[] = new String[] { "attribute4" };
				cursor = XingeCursorFactory.query(XingeConnectTable.ChatMessage, columns, selection, selectionArgs,
						"roomId", null, null, null);
				cursor.moveToFirst();
				return cursor.getString(0);
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return "";
		}

		/**
		 * Delegates to DBChatMessage.updateRoomId.
		 */
		public static void directUpdateRoomId(String msgId, String roomId) {
			DBChatMessage.updateRoomId(msgId, roomId);
		}

		/**
		 * Returns messages matching the caller's selection and arguments, each fully mapped with
		 * fromCurrentCursor; the list is empty on error.
		 */
		public static ArrayList<DBChatMessage> queryAllMessage(String selection, String[] selection1,
				String orderBy) {
			ArrayList<DBChatMessage> datas = Lists.newArrayList();
			Cursor cursor = null;
			try {
				cursor = XingeCursorFactory.query(XingeConnectTable.ChatMessage, null, selection, selection1, null, null,
						"date desc", orderBy);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						while (!cursor.isAfterLast()) {
							DBChatMessage temp = ManagedObjectFactory.newChatMessage();
							temp.fromCurrentCursor(cursor);
							datas.add(temp);
							cursor.moveToNext();
						}
					}
				}
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return datas;
		}

		/**
		 * Groups timestamps into 3-minute buckets counted back from nowtime. The int cast happens
		 * before the division: 7.5 minutes ago gives minutes 7 and bucket 2. The first timestamp
		 * to reach a bucket stores rela there and returns true; later ones in the same bucket
		 * return false.
		 */
		private static boolean setTimeZone(Calendar nowtime, long timestamp, SparseIntArray position, int rela) {
			boolean isfind = false;
			long nowstamp = nowtime.getTimeInMillis();
			long olddate = nowstamp - timestamp;
			long minutes = olddate / (1000 * 60);
			// 每3分钟为一个时间段
			if (position.get((int) minutes / 3, -1) == -1) {
				position.put((int) minutes / 3, rela);
				isfind = true;
			}
			return isfind;
		}

		/**
		 * 筛选查找所在聊天群中所有图片的消息
		 */
		public static ArrayList<DBChatMessage> queryAllImageMessage(String roomId) {
			// Returns the room's image messages ordered by date, each carrying only messageId,
			// type, attribute3 and attribute2 rather than a full row.
			Preconditions.checkNotNull(roomId);
			String selection =  "type=? and roomId =?";
			String[] selection1 = {"image",roomId};
			ArrayList<DBChatMessage> datas = Lists.newArrayList();
			Cursor cursor = null;
			try {
				cursor = XingeCursorFactory.query(XingeConnectTable.ChatMessage, null, selection, selection1, null, null,
						"date", null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						while (!cursor.isAfterLast()) {
							DBChatMessage temp = ManagedObjectFactory.newChatMessage();
							String localPaht = cursor.getString(cursor.getColumnIndex("attribute3"));
							temp.setAttribute3(localPaht);
							String type = cursor.getString(cursor.getColumnIndex("type"));
							temp.setType(XingeMessage.MessageContentType.fromString(type));
							String msgId = cursor.getString(cursor.getColumnIndex("messageId"));
							temp.setMessageId(msgId);
							String url_origin = cursor.getString(cursor.getColumnIndex("attribute2"));
							temp.setAttribute2(url_origin);
							
							datas.add(temp);
							cursor.moveToNext();
						}
					}
				}
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return datas;
		}


		/**
		 * Sets date to datestr for one message through raw SQL; SQLite accepts == as equality.
		 */
		public static void updateMessageTime(String msgId, String datestr) {
			Preconditions.checkNotNull(msgId);
			SQLiteDatabase db = XingeConnectDb.getDB();
			String sql = "update ChatMessage set date = ? where messageId == ?";
			db.execSQL(sql, new Object[] { datestr, msgId });
		}

		/**
		 * Marks every incoming message of the room that is not yet INCOMING_READ as read;
		 * direction is matched against the INCOMING enum ordinal in string form.
		 */
		public static void updateAllMessageAsRead(String roomId) {
			Preconditions.checkNotNull(roomId);
			String where = "roomId=? AND direction=? AND status<>?";
			String[] whereArgs = { roomId, String.valueOf(XingeMessage.MessageDirection.INCOMING.ordinal()),
					XingeMessage.MessageStatus.INCOMING_READ.name() };

			ContentValues values = new ContentValues();
			values.put("status", XingeMessage.MessageStatus.INCOMING_READ.name());

			XingeConnectDb.getDB().update(DBChatMessage.TABLE.name(), values, where, whereArgs);
		}

		// message with timestamp less than and equal given timestamp
		public static void updateAllMessageAsRead(String messageId, String roomId, String dateTime) {
			// Same update limited to messages whose date is at or before dateTime;
			// sycHiddenUnreadNum calls it with the sync timestamp it stored.
			Preconditions.checkNotNull(roomId);
			String where = "roomId=? AND direction=? AND status<>? AND date<=?";
			String[] whereArgs = { roomId, String.valueOf(XingeMessage.MessageDirection.INCOMING.ordinal()),
					XingeMessage.MessageStatus.INCOMING_READ.name(), dateTime };

			ContentValues values = new ContentValues();
			values.put("status", XingeMessage.MessageStatus.INCOMING_READ.name());

			XingeConnectDb.getDB().update(DBChatMessage.TABLE.name(), values, where, whereArgs);
		}

		// message except for audio
		public static void updateAllMessageExepertAudioAsRead(String roomId) {
			// Marks incoming non-audio messages read whatever their current status; audio messages
			// keep theirs.
			Preconditions.checkNotNull(roomId);
			String where = "roomId=? AND direction=? AND type!=?";
			String[] whereArgs = { roomId, String.valueOf(XingeMessage.MessageDirection.INCOMING.ordinal()),
					XingeMessage.MessageContentType.audio.name() };

			ContentValues values = new ContentValues();
			values.put("status", XingeMessage.MessageStatus.INCOMING_READ.name());

			XingeConnectDb.getDB().update(DBChatMessage.TABLE.name(), values, where, whereArgs);
		}

		/**
		 * Returns soundStatus of an audio message, 0 when none matches or on error;
		 * markSoundMsgAsPlayed writes the PLAYED ordinal into the same column.
		 */
		public static int getSoundMsgStatus(String msgId) {
			Cursor cursor = null;
			try {
				Preconditions.checkNotNull(msgId);
				String selection = "messageId=? AND type=?";
				String selectionArgs[] = { msgId, XingeMessage.MessageContentType.audio.name() };
				String columns[] = new String[] { "soundStatus" };
				cursor = XingeCursorFactory.query(XingeConnectTable.ChatMessage, columns, selection, selectionArgs,
						"roomId", null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					return cursor.getInt(0);
				}
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return 0;
		}

		/**
		 * Returns the stored date text of the message, or "" when it is missing;
		 * sycHiddenUnreadNum relies on that "" to fall back to a supplied timestamp.
		 */
		public static String getTimestampByMsgID(String msgid) {
			String cursorTimestamp = "";
			Cursor cursor = null;
			try {
				String selection = "messageId=? ";
				String selectionArgs[] = { msgid };
				cursor = XingeCursorFactory.query(XingeConnectTable.ChatMessage, null, selection, selectionArgs,
						"date", null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					cursorTimestamp = cursor.getString(cursor.getColumnIndex("date"));
				}
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return cursorTimestamp;
		}

		/**
		 * Only audio messages match the type filter; returns their attribute3, or "" otherwise.
		 */
		public static String getFileLocalPath(String msgId) {
			Cursor cursor = null;
			try {
				Preconditions.checkNotNull(msgId);
				String selection = "messageId=? AND type=?";
				String selectionArgs[] = { msgId, XingeMessage.MessageContentType.audio.name() };
				String columns[] = new String[] { "attribute3" };
				cursor = XingeCursorFactory.query(XingeConnectTable.ChatMessage, columns, selection, selectionArgs,
						"roomId", null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					return cursor.getString(0);
				}
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return "";
		}

		/**
		 * Returns six strings for one message, or null: [0] attribute1, [1] direction number, [2]
		 * attribute2, [3] date formatted by strToDate, [4] sender's identity_name or "", [5]
		 * sender jid, the sender found by joining senderID to ChatParticipant._id. A non-numeric
		 * date makes strToDate throw, and the catch then yields null.
		 */
		public static String[] getAttribute2(String msgId) {
			String selectionArgs [] = {msgId};
			Cursor localCursor = null;
			try {
				Preconditions.checkNotNull(msgId);
				 localCursor =
						XingeConnectDb.getReadableDB().rawQuery("select a.attribute1,a.direction,a.attribute2,a.date,b.identity_name,b.jid from ChatMessage a left join  ChatParticipant b on a.senderID=b._id where  a.messageId=?",selectionArgs);
				if (localCursor == null){
					return null;
				}
				String[] param = new String[6];
				if (localCursor.moveToFirst()){
					param[0] = localCursor.getString(localCursor.getColumnIndex("attribute1"));
					int direction = localCursor.getInt(localCursor.getColumnIndex("direction"));
					param[1] = ""+direction;
					param[2] = localCursor.getString(localCursor.getColumnIndex("attribute2"));
					param[3] = strToDate(localCursor.getString(localCursor.getColumnIndex("date")));

					String idename = localCursor.getString(localCursor.getColumnIndex("identity_name"));
					String jid = localCursor.getString(localCursor.getColumnIndex("jid"));
					if(Common.isNullOrEmpty(idename)){
						idename = "";
					}
					param[4]=idename;
					param[5]=jid;
				} else {
					return null;
				}
				return param;
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (localCursor != null) {
					localCursor.close();
				}
			}
			return null;
		}

		/**
		 * Returns date as a long for the first matching message, 0 when none; the loop reads one
		 * row and breaks.
		 */
		public static long queryMessageByTime(String messageid) {
			long messagetime = 0;
			String selection1 = "messageId=? ";
			String selectionArgs1[] = { messageid };
			Cursor localCursor = XingeConnectDb.getReadableDB().rawQuery(
					"select date from ChatMessage where " + selection1 , selectionArgs1);
			if (localCursor != null && localCursor.moveToFirst()) {
				while (!localCursor.isAfterLast()) {
					messagetime = localCursor.getLong(0);
					break;
				}
			}
			if (localCursor != null) {
				localCursor.close();
			}
			return messagetime;
		}

		/**
		 * Returns the content column of the first matching message, "" when none.
		 */
		public static String queryMessageBodyByMsgId(String messageid) {
			String messagetime = "";
			String selection1 = "messageId=? ";
			String selectionArgs1[] = { messageid };
			Cursor localCursor = XingeConnectDb.getReadableDB().rawQuery(
					"select content from ChatMessage where " + selection1 , selectionArgs1);
			if (localCursor != null && localCursor.moveToFirst()) {
				while (!localCursor.isAfterLast()) {
					messagetime = localCursor.getString(0);
					break;
				}
			}
			if (localCursor != null) {
				localCursor.close();
			}
			return messagetime;
		}
		
		/**
		 * count(*) always yields exactly one row, so the result is simply count >= 1.
		 */
		public static boolean queryMessageIsExist(String messageid) {
			boolean messageisexist = false;
			String selection1 = "messageId=? ";
			String selectionArgs1[] = { messageid };
			Cursor localCursor = XingeConnectDb.getReadableDB().rawQuery(
					"select count(*) from ChatMessage where " + selection1 , selectionArgs1);
			if (localCursor != null && localCursor.moveToFirst()) {
				while (!localCursor.isAfterLast()) {
					int count = localCursor.getInt(0);
					if (count < 1) {
						messageisexist = false;
					} else {
						messageisexist = true;
					}
					break;
				}
			}
			if (localCursor != null) {
				localCursor.close();
			}
			return messageisexist;
		}

		/**
		 * Returns the id of the room's latest message by date; LIMIT 1 means the loop reads a
		 * single row, and "" comes back for an empty room.
		 */
		public static String queryLastMessageIdByTime(String roomId) {
			String messageId = "";
			String selection1 = "roomId=? ";
			String selectionArgs1[] = { roomId };
			String sql = "select cm.messageid from ChatMessage as cm where " + selection1 + " order by date desc limit 1";
			Cursor localCursor = XingeConnectDb.getReadableDB().rawQuery(sql, selectionArgs1);
			if (localCursor != null && localCursor.moveToFirst()) {
				while (!localCursor.isAfterLast()) {
					messageId = localCursor.getString(0);
					localCursor.moveToNext();
				}
			}
			if (localCursor != null) {
				localCursor.close();
			}
			return messageId;
		}

		/**
		 * Formats a millisecond timestamp string in the device's default time zone as yyyy-MM-dd
		 * HH:mm; for example "0" gives 1970-01-01 00:00 in UTC. Empty input gives "" and
		 * non-numeric input throws NumberFormatException.
		 */
		private static String strToDate(String dateStr) {
			if (Common.isNullOrEmpty(dateStr)) {
				return "";
			}
			String rs = "";
			long time = Long.parseLong(dateStr);
			Date d = new Date(time);
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			rs = sf.format(d);
			return rs;
		}

		/**
		 *  更新图片地址，相册使用
		 * @param url1
		 * @param url2
		 * @param msgId
		 */
		public static void updateAttribute2ByMsgId(String url1, String url2,String msgId) {
			// Replaces every occurrence of url1 with url2 inside attribute2 of one message using
			// SQLite replace(); String.valueOf turns a null url into the text "null".
			Preconditions.checkNotNull(msgId);

			SQLiteDatabase db = XingeConnectDb.getDB();
			String sql = "update ChatMessage set attribute2=replace(attribute2,?,?) where messageid=?";
			db.execSQL(sql, new Object[] { String.valueOf(url1), String.valueOf(url2), msgId });
		}

		/**
		 * Returns the message date parsed as a long, 0 for a missing row, empty text or any error;
		 * directUpdateLastMessage compares this value with the room's lastUpdate.
		 */
		public static long getMsgDate(String msgId) {
			Cursor cursor = null;
			long Date = 0;
			try {
				Preconditions.checkNotNull(msgId);
				String selection = "messageId=? ";
				String selectionArgs[] = { msgId };
				String columns[] = new String[] { "date" };
				cursor = XingeCursorFactory.query(XingeConnectTable.ChatMessage, columns, selection, selectionArgs,
						"roomId", null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					String str = cursor.getString(0);
					if (Common.isNullOrEmpty(str)){
						return 0;
					} else {
						return Long.parseLong(str);
					}
				}
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}


			return Date;
		}

		/**
		 * Sets soundStatus to the PLAYED ordinal, and only on audio messages because of the type
		 * filter.
		 */
		public static void markSoundMsgAsPlayed(String msgId) {
			Preconditions.checkNotNull(msgId);
			String where = "messageId=? AND type=?";
			String[] whereArgs = { msgId, XingeMessage.MessageContentType.audio.name() };

			ContentValues values = new ContentValues();
			values.put("soundStatus", XingeMessage.SoundMessageStatus.PLAYED.ordinal());

			ManagedObjectContext.updateNow(DBChatMessage.TABLE, values, where, whereArgs);
		}

		/**
		 * Writes only attribute3 of one message through DBChatMessage.updateEntry.
		 */
		public static void updatePathForImageDirectly(String msgId, String path) {
			ContentValues values = new ContentValues();
			values.put("attribute3", path);
			DBChatMessage.updateEntry(msgId, values);
			Logger.iForImModule("HW_SOUND3 updateEntry = " + path);
		}

		/**
		 * Sets one message to OUTGOING_READ whatever its current status.
		 */
		public static void updateOutgoingMsgAsRead(String msgId) {
			ContentValues values = new ContentValues();
			values.put("status", XingeMessage.MessageStatus.OUTGOING_READ.name());
			DBChatMessage.updateEntry(msgId, values);
		}

		/**
		 * Marks as OUTGOING_READ the room's messages with date up to the bound and direction "0",
		 * skipping those still delivering or failed so a read receipt does not replace a send
		 * state.
		 */
		public static void updateOutgoingMsgAsRead(String roomid, long date) {
			String where = "roomId =? and " +
					"date<=? and " +
					"direction =? and " +
					"status !=? and " +
					"status !=?";

			String[] whereArgs = {roomid,String.valueOf(date),"0",
					XingeMessage.MessageStatus.OUTGOING_DELIVERY_FAILED.name(),
					XingeMessage.MessageStatus.OUTGOING_DELIVERING.name()};

			ContentValues values = new ContentValues();
			values.put("status", XingeMessage.MessageStatus.OUTGOING_READ.name());

			int result = XingeConnectDb.getDB().update(DBChatMessage.TABLE.name(), values, where, whereArgs);
			Logger.iForImModule("HW_UDPATE_READ date = "+date+" result = "+result);
		}

		public static void deleteAllMsg() {
			ManagedObjectContext.deleteNow(XingeConnectTable.ChatMessage, null, null);
		}

		/**
		 * Delegates to a fresh ManagedObjectContext for the single message.
		 */
		public static void deleteMessageId(String messageId) {
			ManagedObjectContext context = new ManagedObjectContext();
			context.deleteChatMessage(messageId);
		}

		/**
		 * Delegates to a fresh ManagedObjectContext for all messages of the room.
		 */
		public static void deleteMsgByRoomId(String roomid) {
			ManagedObjectContext context = new ManagedObjectContext();
			context.deleteChatMessagesByRoom(roomid);
		}

		/**
		 * Same delete of every message as deleteAllMsg.
		 */
		public static void clearAll() {
			ManagedObjectContext.deleteNow(XingeConnectTable.ChatMessage, null, null);
		}

		/**
		 * Transactional delete of every message; an exception rolls back and propagates, while
		 * finally always ends the transaction.
		 */
		public static int clearAllSafe()
		{
			XingeConnectDb.getDB().beginTransaction();
			int result = 0;
			try {
				result = XingeConnectDb.getDB().delete(DBChatMessage.TABLE.getTableName(), null, null);
				XingeConnectDb.getDB().setTransactionSuccessful();
			} finally {
				XingeConnectDb.getDB().endTransaction();
			}
			return result;
		}

		/**
		 * Derives the thumbnail path by inserting _thumb before the last dot of the embedded file
		 * url: "/a/b.jpg" gives "/a/b_thumb.jpg". An empty url gives "", while a url with no dot
		 * makes substring throw and the catch returns null, as does a missing message.
		 */
		public static String getMessageThumbBitmap(String msgId) {
			Cursor cursor = null;
			try {
				Preconditions.checkNotNull(msgId);
				String selection = "messageId=? ";
				String selectionArgs[] = { msgId };
				cursor = XingeCursorFactory.query(XingeConnectTable.ChatMessage, null, selection, selectionArgs,
						"roomId", null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					XingeMessage message = XingeMessage.fromCurrentCursor(cursor);
					// 原图文件名加上_thumb后缀即为缩略图
					String path = message.getEmbeddedFile().url;
					StringBuffer sb = new StringBuffer();
					if (!Common.isNullOrEmpty(path)) {
						int pos = path.lastIndexOf(".");
						String one = path.substring(0, pos) + "_thumb";
						String two = path.substring(pos, path.length());
						sb.append(one);
						sb.append(two);
					}
					return sb.toString();
				}
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return null;
		}



		/**
		 * 根据roomId查询出最后一条消息的id
		 * 
		 * @param chatRoomId
		 * @return
		 */
		public static String queryLastMessageId(String chatRoomId) {
			// Returns the id of the room's latest message by date, "" when the room has none.
			String sql = "select messageId from " + XingeConnectTable.ChatMessage + " where "
					+ "roomId =? order by date desc limit 1";
			String[] selectionArgs2 = new String[] { chatRoomId };
			String msgid = "";
			Cursor cursor2 = XingeConnectDb.getReadableDB().rawQuery(sql, selectionArgs2);
			if (cursor2 != null && cursor2.moveToFirst()) {
				msgid = cursor2.getString(cursor2.getColumnIndex("messageId"));
			}
			if (cursor2 != null) {
				cursor2.close();
			}
			return msgid;
		}

		/**
		 * Copies each message into ContentValues and inserts the whole list in one
		 * InsertWithValues call. An exception from any message, such as a null enum field, is
		 * caught before the insert runs, so none of the batch is written. Latitude and longitude
		 * are always stored empty.
		 */
		public static void insertMessage(List<DBChatMessage> messages) {
			List<ContentValues> alist = new ArrayList<ContentValues>();
			try {
				for (DBChatMessage temp : messages) {
					ContentValues contentValues = new ContentValues();
					contentValues.put("content", temp.getBody());
					contentValues.put("date", temp.getCreationDate());
					contentValues.put("messageId", temp.getMessageId());
					contentValues.put("roomId", temp.getRoomId());
					contentValues.put("direction", temp.getDirection().ordinal());
					contentValues.put("status", temp.getStatus().toString());
					contentValues.put("type", temp.getType().toString());
					contentValues.put("MessageType", temp.getMessageType().toString());
					contentValues.put("latitude", "");
					contentValues.put("longitude", "");
					contentValues.put("soundStatus", temp.getSoundStatus());
					contentValues.put("delay", temp.getDELAY());
					contentValues.put("group_send_info", temp.getGroupSendInfo());
					contentValues.put("read_status", temp.getReadStatus());
					contentValues.put("attribute1", temp.getAttribute1());
					contentValues.put("attribute2", temp.getAttribute2());
					contentValues.put("attribute3", temp.getAttribute3());
					contentValues.put("attribute4", temp.getAttribute4());
					contentValues.put("senderID", temp.getSenderID());
					contentValues.put("recipientID", temp.getRecipientID());
					contentValues.put("msg_version", temp.getMsgVersion());

					alist.add(contentValues);
				}
				if (alist.size() > 0) {
					ManagedObjectContext.InsertWithValues(XingeConnectTable.ChatMessage.getTableName(), alist);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * 登录之前获取未读消息数量
		 * 
		 * @return
		 */
		public static int getUnreadMsgNumBeforeLogin() {
			// Counts INCOMING_UNREAD messages across every room by cursor size, without the
			// muted-room or in-memory adjustments of ChatRoom.getUnreadMsgNum.
			Logger.iForImModule("begin getUnreadMsgNumBeforeLogin:" + System.currentTimeMillis());
			int onNum = 0;
			String selection2 = "status=? ";
			String[] selectionArgs2 = { XingeMessage.MessageStatus.INCOMING_UNREAD.name() };

			Cursor cursor = null;
			try {
				cursor = XingeCursorFactory.query(XingeConnectTable.ChatMessage, selection2, selectionArgs2);

				if (cursor != null) {
					onNum = cursor.getCount();
				}
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			Logger.iForImModule(
					"end getUnreadMsgNumBeforeLogin:" + System.currentTimeMillis() + " is first login UnreadMsgNumBeforeLogin:" + onNum);
			return onNum;
		}

		/**
		 * 群组获取消息数量
		 * 
		 * @param chatroomID
		 * @return
		 */
		public static int queryChatRoomMessageCount(String chatroomID) {
			// COUNT(*) returns exactly one row, so moveToFirst and getInt(0) read the total; 0 on
			// error.
			int messagecount = 0;
			Cursor cursor = null;
			String selection = "roomId=?";
			String[] selectionArgs = { chatroomID };
			String[] columns = new String[] { "COUNT(*)" };
			try {
				cursor = XingeCursorFactory.query(XingeConnectTable.ChatMessage, columns, selection, selectionArgs, null,
						null, null, null);
				cursor.moveToFirst();
				messagecount = cursor.getInt(0);
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			Logger.iForImModule("messagecount = " + messagecount);
			return messagecount;
		}

		/**
		 * 查询群组未读消息数量
		 * 
		 * @param chatroomID
		 * @return
		 */
		public static int queryChatRoomUnreadMessageCount(String chatroomID) {
			// Counts the room's INCOMING_UNREAD messages with count(_id); 0 on error.
			int messagecount = 0;
			String selection2 = "roomId=? AND status=? ";
			String[] selectionArgs2 = { chatroomID, XingeMessage.MessageStatus.INCOMING_UNREAD.name() };
			Cursor cursor = null;
			try {
				cursor = XingeConnectDb.getReadableDB().rawQuery(
						"select count(_id) from " + XingeConnectTable.ChatMessage + " where " + selection2,
						selectionArgs2);
				if (cursor != null && cursor.moveToFirst()) {
					messagecount = cursor.getInt(0);
				}
			} catch (Exception e) {
				Logger.iForImModule("queryChatRoomUnreadMessageCount error:"+e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return messagecount;
		}

		/**
		 * 查询下一条消息type不在聊天室除去的消息类型中的消息 防止查询到的消息为空的情况
		 */
		public static String queryNextLastMessage(String roomId) {
			// Returns the room's latest message whose type is not one of the listed group-event or
			// error types; the ORDER BY and LIMIT are embedded in the selection text. null when
			// none matches.
			String messageid = null;
			String selection = "roomId=? and  type not in "
					+ "('groupchat_joined','groupchat_left','groupchat_subject','groupchat_theme','groupchat_property','groupchat_image','error')"
					+ " order by date desc limit 0,1";
			String[] selectionArgs = { roomId };
			String columns[] = new String[] { "messageId" };
			Cursor cursor = null;
			try {
				cursor = XingeCursorFactory.query(XingeConnectTable.ChatMessage, columns, selection, selectionArgs,
						null, null, null, null);
				if (cursor != null)
					if (cursor.moveToFirst()) {
						messageid = cursor.getString(0);
					}
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return messageid;
		}

		/**
		 * Maps columns by position: bullhtml_body from attribute1, bullhtml_json from attribute2,
		 * bullhtml_orgJson from attribute3 and bullhtml_btype from type; null when the message is
		 * missing or on error.
		 */
		public static BulletinHtmlInfo getBulletinHtmlInfo(String msgId) {
			Cursor cursor = null;
			try {
				Preconditions.checkNotNull(msgId);
				String selection = "messageId=? ";
				String selectionArgs[] = { msgId };
				String columns[] = new String[] { "attribute1", "attribute2", "attribute3", "type"};
				cursor = XingeCursorFactory.query(XingeConnectTable.ChatMessage, columns, selection, selectionArgs,
						"date", null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					BulletinHtmlInfo info = new BulletinHtmlInfo();
					info.bullhtml_body = cursor.getString(0);
					info.bullhtml_json = cursor.getString(1);
					info.bullhtml_orgJson = cursor.getString(2);
					info.bullhtml_btype = cursor.getString(3);
					return info;
				}
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return null;
		}
	}

	/**
	 * ChatParticipant rows pair a jid with a roomId; _id is the row id that ChatMessage.senderID
	 * and the member map keys refer to.
	 */
	static public class ChatParticipant {

		/**
		 * Returns the first participant matching jid and room, or null when none matches or on
		 * error.
		 */
		public static DBChatParticipant query(String jid, String roomId) {
			ManagedObjectContext context = new ManagedObjectContext();
			String where = "jid=? AND roomId=?";
			String[] whereArgs = { jid, roomId };

			try {
				List<DBChatParticipant> participants = context.objectsWithSelection(XingeConnectTable.ChatParticipant,
						where, whereArgs);
				return (participants == null || participants.isEmpty()) ? null : participants.get(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}

		/**
		 * Same lookup returning only the participant's name, or null.
		 */
		public static String queryName(String jid, String roomId) {
			ManagedObjectContext context = new ManagedObjectContext();
			String where = "jid=? AND roomId=?";
			String[] whereArgs = { jid, roomId };

			try {
				List<DBChatParticipant> participants = context.objectsWithSelection(XingeConnectTable.ChatParticipant,
						where, whereArgs);
				return (participants == null || participants.isEmpty()) ? null : participants.get(0).getName();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}

		/**
		 * Returns identity_name of the participant, "" when absent or on error.
		 */
		public static String queryNameExt(String jid, String roomId) {
			String where = "jid=? AND roomId=?";
			String[] whereArgs = { jid, roomId };
			String name = "";
			Cursor cursor = null;
			try {

				cursor = XingeConnectDb.getReadableDB()
						.rawQuery("select identity_name from " + XingeConnectTable.ChatParticipant + " where " + where,
								whereArgs);

				if (cursor != null && cursor.moveToFirst()) {
					name = cursor.getString(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return name;
		}

		/**
		 * Returns _id of the participant row, -1 when absent or on error.
		 */
		public static long queryColumIDExt(String jid, String roomId) {
			String where = "jid=? AND roomId=?";
			String[] whereArgs = { jid, roomId };
			long rowid = -1;
			Cursor cursor = null;
			try {

				cursor = XingeConnectDb.getReadableDB()
						.rawQuery("select _id from " + XingeConnectTable.ChatParticipant + " where " + where,
								whereArgs);

				if (cursor != null && cursor.moveToFirst()) {
					rowid = cursor.getLong(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return rowid;
		}

		/**
		 * 查询群聊前n个人的姓名 (空格分隔)
		 * 
		 * @param roomId
		 * @return
		 */
		public static String queryTopNname(String roomId, String top) {
			// The LIMIT sits inside the where string with top bound as its parameter; each name is
			// followed by a space, so A and B give "A B " with a trailing space.
			String where = "roomId=? limit 0,?";
			String[] whereArgs = { roomId, top };
			Cursor cursor = null;
			StringBuilder bld = new StringBuilder();
			try {

				cursor = XingeConnectDb.getReadableDB()
						.rawQuery("select identity_name from " + XingeConnectTable.ChatParticipant + " where " + where,
								whereArgs);

				while (cursor != null && cursor.moveToNext()) {
					bld.append(cursor.getString(0));
					bld.append(" ");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return bld.toString();

		}

		/**
		 * 查询群聊前n个人的信息（不含自己）
		 * 
		 * @param roomId
		 * @return
		 */
		public static List<DBChatParticipant> queryTopN(String roomId, int top) {
			// Returns up to top participants of the room other than the current user, whatever
			// their status.
			String userJid = DBSetting.get("com.ixlerix.user.current.user");
			String selection = "roomId=? and jid !=?";
			String[] selectionArgs = { roomId, userJid };
			String limitString = String.valueOf(top);
			List<DBChatParticipant> ps = null;

			Cursor cursor = XingeCursorFactory.query(XingeConnectTable.ChatParticipant, null, selection, selectionArgs,
					null, null, null, limitString);
			try {
				ps = DBChatParticipant.fromCursor(XingeConnectTable.ChatParticipant, cursor);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return ps;
		}



		/**
		 * Same query restricted to status "1".
		 */
		public static List<DBChatParticipant> queryExitTopN(String roomId, int top) {
			String userJid = DBSetting.get("com.ixlerix.user.current.user");
			String selection = "roomId=? and status =? and jid !=?";
			String[] selectionArgs = { roomId, "1", userJid };
			String limitString = String.valueOf(top);
			List<DBChatParticipant> ps = null;

			Cursor cursor = XingeCursorFactory.query(XingeConnectTable.ChatParticipant, null, selection, selectionArgs,
					null, null, null, limitString);
			try {
				ps = DBChatParticipant.fromCursor(XingeConnectTable.ChatParticipant, cursor);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return ps;
		}

		public static int getTopNewAvatarCount(String roomId) {
			// Counts participants whose status is not 0, capped at 10 by the limit.
			String selection = "roomId=? and status<>0";
			String[] selectionArgs = { roomId };
			String limitString = "10";
			int topNum = 0;
			Cursor cursor = XingeCursorFactory.query(XingeConnectTable.ChatParticipant, null, selection, selectionArgs,
					null, null, null, limitString);

			if (cursor != null) {
				topNum = cursor.getCount();
				Logger.iForImModule("ALL Avatar NineAvatar:" + cursor.getCount());
				cursor.close();
			}
			return topNum;

		}

		/**
		 * Returns active participants (status "1"); a count of 0 or below means no limit.
		 */
		public static List<DBChatParticipant> queryChatParticipantList(String roomId, int count) {
			String selection = "roomId=? and status=?";
			String[] selectionArgs = { roomId, "1" };
			String limitString = null;
			if (count > 0) {
				limitString = String.valueOf(count);
			}
			List<DBChatParticipant> ps = null;
			Cursor cursor = XingeCursorFactory.query(XingeConnectTable.ChatParticipant, null, selection, selectionArgs,
					null, null, null, limitString);
			try {
				ps = DBChatParticipant.fromCursor(XingeConnectTable.ChatParticipant, cursor);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return ps;
		}

		/**
		 * Returns the participant with this _id, or null when none matches or mapping fails.
		 */
		public static DBChatParticipant queryById(String _id) {
			String selection = "_id=? ";
			String[] selectionArgs = { _id };
			List<DBChatParticipant> ps = null;
			Cursor cursor = XingeCursorFactory.query(XingeConnectTable.ChatParticipant, null, selection, selectionArgs,
					null, null, null, null);
			try {
				ps = DBChatParticipant.fromCursor(XingeConnectTable.ChatParticipant, cursor);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return (ps != null && ps.size() > 0) ? ps.get(0) : null;
		}

		public static void clearAll() {
			ManagedObjectContext.deleteNow(XingeConnectTable.ChatParticipant, null, null);
		}

		/**
		 * 更新群成员的姓名
		 *
		 * @param bareJid
		 * @param name
		 */
		public static void updateNameForChatParticipant(String bareJid, String name) {
			// Renames the participant in every room, because the match is on jid only; null
			// becomes "".
			if (name == null) {
				name = "";
			}
			String barejid = StringUtils.parseBareAddress(bareJid);
			String where = "jid=?";
			String[] whereArgs = { barejid };

			ContentValues values = new ContentValues();
			values.put("identity_name", name);

			ManagedObjectContext.updateNow(XingeConnectTable.ChatParticipant, values, where, whereArgs);
		}

		/**
		 * Sets status for one jid in one room only, after stripping the resource part.
		 */
		public static void updateStatusForChatParticipant(String bareJid, int status,String roomid) {
			String barejid = StringUtils.parseBareAddress(bareJid);
			String where = "jid=? and roomId=?";
			String[] whereArgs = { barejid,roomid };

			ContentValues values = new ContentValues();
			values.put("status", status);

			ManagedObjectContext.updateNow(XingeConnectTable.ChatParticipant, values, where, whereArgs);
		}

		/**
		 * 根据人员列表中人的ID号查询人的jid和name
		 *
		 * @param _ID
		 * @return List<String> jid和name
		 */
		public static List<String> queryCPJIDAndNameByID(String _ID) {
			// Returns null for an empty id, an empty list when no row matches, else [jid,
			// identity_name].
			if(Common.isNullOrEmpty(_ID)){
				return null;
			}
			List<String> arr = new ArrayList<String>();
			String selection = "_id = ?";
			String[] selectionArgs2 = { _ID };
			Cursor cursor = null;
			try {
				cursor = XingeConnectDb.getReadableDB()
						.rawQuery("select jid,identity_name from " + XingeConnectTable.ChatParticipant + " where "
								+ selection, selectionArgs2);
				if (cursor != null && cursor.moveToFirst()) {
					String jid = cursor.getString(0);
					String name = cursor.getString(1);
					arr.add(jid);
					arr.add(name);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return arr;
		}
	}

	/**
	 * ChatRoom rows are keyed by roomId: one-to-one rooms use the peer jid followed by "(NATIVE)",
	 * group rooms the part before "@". display, lastMessage, top for pin order, delay, notify and
	 * the sync timestamp live on the same row.
	 */
	static public class ChatRoom {
		public static String queryAltInfoUid(String roomId) {
			String altInfo = queryAltInfo(roomId, "alt_info_uid");
			return altInfo;
		}

		public static String queryAltInfoName(String roomId) {
			String altInfo = queryAltInfo(roomId, "alt_info_name");
			return altInfo;
		}

		/**
		 * Reads one column of the room row; "" when the room is missing or on error.
		 */
		private static String queryAltInfo(String roomId, String column) {
			String where = "roomId=? ";
			String[] whereArgs = { roomId };
			Cursor cursor = null;
			try {
				cursor = XingeCursorFactory.query(XingeConnectTable.ChatRoom, where, whereArgs);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						String uid = cursor.getString(cursor.getColumnIndex(column));
						return uid;
					}

				}
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return "";
		}

		public static void updateAltInfoUid(String roomId, String uid) {
			ContentValues values = new ContentValues();
			values.put("alt_info_uid", uid);
			String where = "roomId = ?";
			String[] whereArgs = { roomId };
			ManagedObjectContext.updateNow(XingeConnectTable.ChatRoom, values, where, whereArgs);
		}

		public static void updateAltInfoName(String roomId, String name) {
			ContentValues values = new ContentValues();
			values.put("alt_info_name", name);
			String where = "roomId = ?";
			String[] whereArgs = { roomId };
			ManagedObjectContext.updateNow(XingeConnectTable.ChatRoom, values, where, whereArgs);
		}

		// 返回1表示房间隐藏，0表示显示
		public static int queryIsHiddenRoom(String roomId) {
			// The default of 1 also covers a missing room; a room counts as hidden only when
			// display is 'not_show' and lastMessage is the literal text "null", the pair hideRoom
			// and hideAllRoom write.
			int result = 1;
			String selection1 = "roomId=?";
			String whereArgs[] = { roomId };
			Cursor localCursor = XingeConnectDb.getReadableDB().rawQuery(
					"select cr.display, cr.lastMessage from ChatRoom as cr where " + selection1, whereArgs);
			if (localCursor != null && localCursor.moveToFirst()) {
				while (!localCursor.isAfterLast()) {
					String isShow = localCursor.getString(0);
					String lastMessage = localCursor.getString(1);
					if ("not_show".equalsIgnoreCase(isShow) && "null".equalsIgnoreCase(lastMessage)) {
						result = 1;
					} else {
						result = 0;
					}
					break;

				}
			}
			if (localCursor != null) {
				localCursor.close();
			}
			return result;
		}
		 //查询ChatRoom表中，最大置顶值
		 public static int queryMaxTopValue() {
			 // Reads the highest top value over all rooms; saveTop adds one to it when pinning.
			 int value = 0;
			 Cursor localCursor = XingeConnectDb.getReadableDB().rawQuery(
					 "select max(cr.top) from ChatRoom as cr;", null);
			 if (localCursor != null && localCursor.moveToFirst()) {
				 while (!localCursor.isAfterLast()) {
					 value = localCursor.getInt(0);
					 break;
				 }
			 }
			 if (localCursor != null) {
				 localCursor.close();
			 }
			 return value;
		 }

		/**
		 * Returns all rooms of the given type; empty list on error.
		 */
		public static List<DBChatRoom> queryAllRooms(String type) {
			List<DBChatRoom> messages = Lists.newArrayList();
			Cursor cursor = null;
			String where = "type=?";
			String[] whereArgs = { type };
			try {
				cursor = XingeCursorFactory.query(XingeConnectTable.ChatRoom, null, where, whereArgs, null, null, null,
						null);
				messages = DBChatRoom.fromCursor(XingeConnectTable.ChatRoom, cursor);
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return messages;
		}

		/**
		 * 计算指定房间的未读消息数
		 * 
		 * @param currentRoomId
		 *            房间id
		 * @return
		 */
		public static int getNotifyUnreadMsgNum(String currentRoomId) {

			// Adds the database unread count for the room to its in-memory count in UnReadNumMap,
			// the latter skipped once ISChatRoomClkMap marks the room opened. Example: 3 unread
			// rows and 2 in memory give 5, or 3 after the room was opened.
			HashMap<String, Boolean> clkmap = ChatConstant.ISChatRoomClkMap;
			int offNum = queryLocalUnreadMsgNum(currentRoomId);
			int onNum = 0;
			if (clkmap.get(currentRoomId) == null || clkmap.get(currentRoomId) == false) {
				// 拿取内存中的消息数目
				onNum = GetUnReadNum(currentRoomId);
			}
			return offNum + onNum;
		}

		/**
		 * Returns the room's in-memory unread count, 0 when the map has no entry.
		 */
		private static int GetUnReadNum(String RoomID) {
			int num = 0;
			HashMap<String, Integer> maplist = ChatConstant.UnReadNumMap;
			if (maplist.containsKey(RoomID)) {
				num = maplist.get(RoomID);
			}
			return num;
		}

		/**
		 * 获取未读消息数（内存中的+数据库中的，屏蔽的群不计算）
		 * 
		 * @return
		 */
		public static int getUnreadMsgNum() {
			// Computes the total unread badge in two parts. First it lists visible rooms; since
			// AND binds tighter than OR, a room qualifies when lastMessage is not "null", or when
			// its type is above 1, not 10, and display is 'show'. In-memory counts are then added
			// for listed rooms that are neither opened nor muted. Second it counts INCOMING_UNREAD
			// rows outside muted rooms, plus the unread rows of the system feedback room.
			int onNum = 0;
			int offNum = 0;
			List<String> roomidlist = new ArrayList<String>();
			Cursor cursor = null;
			try {
				String selection = "lastMessage!=? or type>? and type!=? and display=?";
				String[] selectionArg = { "null", "1", "10", "show" };
				cursor = XingeCursorFactory.query(XingeConnectTable.ChatRoom, selection, selectionArg);
				if (cursor != null && cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						String rid = cursor.getString(cursor.getColumnIndex("roomId"));
						roomidlist.add(rid);
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			// 拿取内存中的消息数目(所有群中减去没有权限查看的群)
			HashMap<String, Integer> maplist = ChatConstant.UnReadNumMap;
			if (maplist.size() > 0) {
				for (Iterator<Map.Entry<String, Integer>> it = maplist.entrySet().iterator(); it.hasNext();) {
					Map.Entry<String, Integer> item = it.next();
					String roomid = item.getKey();
					if (ChatConstant.ISChatRoomClkMap.get(roomid) != null
							&& ChatConstant.ISChatRoomClkMap.get(roomid) == true) {
						// 已点击进入的房间不计算
					} else {
						if (roomidlist.size() > 0 && roomidlist.contains(roomid)) {
							// 屏蔽的群消息不计算在未读中
							if (!ChatConstant.DisturbList.containsKey(roomid)) {
								onNum += item.getValue();
							}
						}
					}
				}
			}

			String selection = "";
			// Muted room ids are quoted into the SQL text. Example: keys r1 and r2 give roomId not
			// in('r1','r2') AND (status=? ) or (roomId=? AND status=?); with AND ahead of OR,
			// unread rows of the feedback room count even when that room is muted.
			if (ChatConstant.DisturbList.size() > 0) {
				String str = "";
				for (Iterator<String> it = ChatConstant.DisturbList.keySet().iterator(); it.hasNext();) {
					String rid = it.next();
					str += ("'" + rid + "',");
				}
				selection += ("roomId not in(" + str.substring(0, str.lastIndexOf(",")) + ") AND ");
			}
			selection += ("(status=? ) or (roomId=? AND status=?)");

			Logger.iForImModule("freeStr xxx:" + selection);
			String[] selectionArg2 = { XingeMessage.MessageStatus.INCOMING_UNREAD.name(), "feedback.xinge.com(SYSTEM_TEAM)",
					XingeMessage.MessageStatus.INCOMING_UNREAD.name() };
			Cursor cursor2 = null;
			try {
				cursor2 = XingeCursorFactory.query(XingeConnectTable.ChatMessage, selection, selectionArg2);
				if (cursor2 != null) {
					offNum = cursor2.getCount();
				}
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor2 != null) {
					cursor2.close();
				}
			}
			Logger.iForImModule("HW_DELAY getUnreadMsgNum  delayMsgNum = " + onNum);
			Logger.iForImModule("HW_DELAY getUnreadMsgNum  onlineMsgNum = " + offNum);

			return onNum + offNum;
		}

		/**
		 * 获取除当前房间外的未读消息数（屏蔽的群不计算）
		 * 
		 * @param currentRoomId
		 *            当前房间消息不计算
		 * @return
		 */
		public static int getUnreadMsgNumInChatRoom(String currentRoomId) {
			// Same two-part count leaving out currentRoomId. In the room query the roomId<>? binds
			// only to the second OR branch; the in-memory loop excludes currentRoomId explicitly;
			// in the message query the condition reads (not muted AND unread AND not current) OR
			// (feedback room AND unread).
			int onNum = 0;
			int offNum = 0;
			Cursor cursor = null;
			List<String> roomidlist = new ArrayList<String>();
			try {
				String selection = "lastMessage!=? or type>? and type!=? and display==? and roomId<>?";
				String[] selectionArg = { "null", "1", "10", "show", currentRoomId };
				cursor = XingeCursorFactory.query(XingeConnectTable.ChatRoom, selection, selectionArg);
				if (cursor != null && cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						try {
							String curroomid = cursor.getString(cursor.getColumnIndex("roomId"));
							roomidlist.add(curroomid);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			// 拿取内存中的消息数目
			HashMap<String, Integer> maplist = ChatConstant.UnReadNumMap;
			if (maplist.size() > 0) {
				for (Iterator<Map.Entry<String, Integer>> it = maplist.entrySet().iterator(); it.hasNext();) {
					Map.Entry<String, Integer> item = it.next();
					String roomid = item.getKey();
					if (!roomid.equals(currentRoomId) && (ChatConstant.ISChatRoomClkMap.get(roomid) == null
							|| ChatConstant.ISChatRoomClkMap.get(roomid) == false)) {
						if (roomidlist.size() > 0 && roomidlist.contains(roomid)) {
							if (!ChatConstant.DisturbList.containsKey(roomid)) {
								onNum += item.getValue();
							}
						}
					}
				}
			}

			String selection = "";
			if (ChatConstant.DisturbList.size() > 0) {
				String str = "";
				for (Iterator<String> it = ChatConstant.DisturbList.keySet().iterator(); it.hasNext();) {
					String rid = it.next();
					str += ("'" + rid + "',");
				}
				selection += ("roomId not in(" + str.substring(0, str.lastIndexOf(",")) + ") AND ");
			}
			selection += ("status=?  and roomId<>? or (roomId=? AND status=?)");

			String[] selectionArg2 = { XingeMessage.MessageStatus.INCOMING_UNREAD.name(), currentRoomId,
					"feedback.xinge.com(SYSTEM_TEAM)", XingeMessage.MessageStatus.INCOMING_UNREAD.name() };
			Cursor cursor2 = null;
			try {
				cursor2 = XingeCursorFactory.query(XingeConnectTable.ChatMessage, selection, selectionArg2);
				if (cursor2 != null) {
					offNum = cursor2.getCount();
				}
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor2 != null) {
					cursor2.close();
				}
			}
			Logger.iForImModule("HW_DELAY getUnreadMsgNumInChatRoom  delayMsgNum = " + onNum);
			Logger.iForImModule("HW_DELAY getUnreadMsgNumInChatRoom  onlineMsgNum = " + offNum);

			return onNum + offNum;
		}

		/**
		 * Returns distinct strings made of roomId immediately followed by senderId for
		 * INCOMING_UNREAD messages; there is no catch, so query errors reach the caller after
		 * finally closes the cursor.
		 */
		public static List<String> getUnreadMemberNum() {
			Cursor cursor = null;
			List<String> list = new ArrayList<String>();
			try {

				cursor = XingeConnectDb.getReadableDB()
						.rawQuery("select DISTINCT "
								+ " m.roomId || m.senderId from " + XingeConnectTable.ChatMessage
								+ " m," + XingeConnectTable.ChatRoom + " r where m.status = 'INCOMING_UNREAD'"
								+ " and (r.lastMessage != 'null' or r.type >1 and r.type!=10 and r.display == 'show')" + " ;", null);

				while (cursor != null && cursor.moveToNext()) {
					list.add(cursor.getString(0));
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return list;
		}



		// ---直接更新时间戳 begin---
		public static void directUpdateLastMessage(String roomId, String msgId) {
			// Points the room's lastMessage at msgId when the room has no lastUpdate, when its
			// lastMessage is empty or the text "null", or when the stored lastUpdate is not later
			// than the message date, so an older message never replaces a newer one. Example:
			// lastUpdate 1000 and message date 900 leave the room unchanged.
			Date oldtime = queryLastUpdate(roomId);
			long newlong = ChatMessage.getMsgDate(msgId);
			Logger.iForImModule("HW_LAST_MESSAGE before = "+oldtime);
			if(oldtime != null){
				Logger.iForImModule("HW_LAST_MESSAGE before.getTime() = "+oldtime.getTime());
			}
			Logger.iForImModule("HW_LAST_MESSAGE date = "+newlong);
			String msgidature = ChatRoom.queryLastMsg(roomId);
			if (oldtime == null || Common.isNullOrEmpty(msgidature) || "null".equals(msgidature)) {
				DBChatRoom.updateLastMessage(roomId, msgId);
			} else {
				if (oldtime != null && (oldtime.getTime() <= newlong)) {
					DBChatRoom.updateLastMessage(roomId, msgId);
				}
			}
		}

		/**
		 * Applies the same rule reading both tables directly, and also sets lastUpdate and
		 * draftupdate to the message date, or to now when the message has no date; a lastUpdate of
		 * 0 counts as unset. draftupdate is the column queryRecentContacts orders by.
		 */
		public static void directUpdateLastMessage(String roomId, String messageId, String ext) {
			long oldlong = 0;
			String msgidature = "";
			String where = "roomId=?";
			String[] whereArgs = { roomId };
			Cursor cursor = XingeConnectDb.getReadableDB()
					.rawQuery("select lastMessage,lastUpdate from " + XingeConnectTable.ChatRoom + " where " + where,
							whereArgs);
			if (cursor != null && cursor.moveToFirst()) {
				msgidature = cursor.getString(0);
				oldlong = cursor.getLong(1);
			}
			if (cursor != null) {
				cursor.close();
			}
			Logger.iForImModule("HW_LAST_MESSAGE ChatRoom date = "+oldlong);

			long newlong = 0;
			where = "messageId=? ";
			whereArgs = new String[] { messageId };
			cursor = XingeConnectDb.getReadableDB()
					.rawQuery("select date from " + XingeConnectTable.ChatMessage + " where " + where, whereArgs);
			if (cursor != null && cursor.moveToFirst()) {
				newlong = cursor.getLong(0);
			}

			if (cursor != null) {
				cursor.close();
			}

			if (oldlong == 0 || Common.isNullOrEmpty(msgidature) || "null".equals(msgidature)
					|| (oldlong != 0 && oldlong <= newlong)) {
				ContentValues values = new ContentValues();
				values.put("lastMessage", messageId);
				Date date = null;
				if (newlong != 0) {
					date = new Date(newlong);
				} else {
					date = new Date();
				}
				values.put("lastUpdate", date.getTime());
				values.put("draftupdate", date.getTime());
				int val = XingeConnectDb.getDB().update(XingeConnectTable.ChatRoom.name(), values, "roomId=?",
						new String[] { roomId });
				Logger.iForImModule("directUpdateLastMessage update val:"+val);
			}

		}

		/**
		 * Returns the room's lastMessage, "" when the room is missing or on error.
		 */
		public static String queryLastMsg(String roomId) {
			String msgid = "";
			String where = "roomId=? ";
			String[] whereArgs = { roomId };
			Cursor cursor = null;
			try {
				cursor = XingeCursorFactory.query(XingeConnectTable.ChatRoom, where, whereArgs);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						msgid = cursor.getString(cursor.getColumnIndex("lastMessage"));
						return msgid;
					}
				}
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return "";
		}

		/**
		 * 群组详情头部查询房间名称
		 * 
		 * @param roomId
		 * @return
		 */
		public static String queryRoomName(String roomId) {
			// Returns roomName of the room, "" when it is missing or on error.
			String roomName = "";
			String where = "roomId=? ";
			String[] whereArgs = { roomId };
			Cursor cursor = null;
			try {
				cursor = XingeCursorFactory.query(XingeConnectTable.ChatRoom, where, whereArgs);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						roomName = cursor.getString(cursor.getColumnIndex("roomName"));
						return roomName;
					}
				}
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return "";
		}

		/**
		 * Returns [roomName, pic_room] for the room, null when it does not exist.
		 */
		public static List<String> queryGroupNotifyByID(String roomId) {
			String where = "roomId=?";
			String[] whereArgs = { roomId };
			List<String> arr = null;
			Cursor localCursor = XingeConnectDb.getReadableDB()
					.rawQuery(" select cr.roomName," + "cr.pic_room from "
							+ XingeConnectTable.ChatRoom + " as cr  where " + where, whereArgs);
			if (localCursor != null && localCursor.moveToFirst()) {
				arr = new ArrayList<String>();
				String roomname = localCursor.getString(0);
				String short_name = localCursor.getString(1);
				arr.add(roomname);
				arr.add(short_name);
			}
			if (localCursor != null) {

				localCursor.close();
			}
			return arr;
		}

		/**
		 * Clears lastMessage to an empty string, unlike hideRoom which writes the text "null";
		 * queryIsHiddenRoom therefore still treats the room as shown.
		 */
		public static void updateLastMsg(String roomId) {
			ContentValues values = new ContentValues();
			values.put("lastMessage", "");
			String where = "roomId = ?";
			String[] whereArgs = { roomId };
			ManagedObjectContext.updateNow(XingeConnectTable.ChatRoom, values, where, whereArgs);
		}

		/**
		 * 修改房间名称
		 * 
		 * @param roomId
		 * @param name
		 * @return
		 */
		public static void updateRoomName(String roomId, String name) {
			// Stores the name (null as "") with its lowercase pinyin, matching on roomId after
			// stripping any resource part.
			Logger.iForImModule("HW_UPDATE_ROOMNAME updateRoomName name = "+name);
			String temp = name == null ? "" : name;
			String where = "roomId=?";
			String barejid = StringUtils.parseBareAddress(roomId);
			String[] whereArgs = { barejid };

			ContentValues values = new ContentValues();
			values.put("roomName", temp);
			String pinyin = PinyinUtil.cn2Spell(temp).toLowerCase();
			values.put("roomNamePinyin", pinyin);
			ManagedObjectContext.updateNow(XingeConnectTable.ChatRoom, values, where, whereArgs);
		}

		public static void updateRoomId(String oldId, String newId) {
			// Does nothing when oldId is null or empty, so no blank-id row is renamed.
			if(Common.isNullOrEmpty(oldId)){
				return;
			}

			String where = "roomId=?";
			String[] whereArgs = { oldId };

			ContentValues values = new ContentValues();
			values.put("roomId", newId);
			ManagedObjectContext.updateNow(XingeConnectTable.ChatRoom, values, where, whereArgs);
		}

		/**
		 * Returns the type column as text, "" when the room is missing.
		 */
		public static String queryRoomType(String roomId) {
			String typestr = "";
			String where = "roomId=? ";
			String[] whereArgs = { roomId };
			Cursor cursor = null;
			try {
				cursor = XingeCursorFactory.query(XingeConnectTable.ChatRoom, where, whereArgs);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						typestr = cursor.getString(cursor.getColumnIndex("type"));
						return typestr;
					}
				}
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return "";
		}

		/**
		 * Returns the stored draft text, "" when the room is missing or on error.
		 */
		public static String queryDraftMessage(String roomId) {
			String msgidature = "";
			String where = "roomId=? ";
			String[] whereArgs = { roomId };
			Cursor cursor = null;
			try {
				cursor = XingeCursorFactory.query(XingeConnectTable.ChatRoom, where, whereArgs);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						msgidature = cursor.getString(cursor.getColumnIndex("messageDraft"));
						return msgidature;
					}
				}
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return "";
		}

		/**
		 * Adds in-memory and database unread counts without the opened-room check that
		 * getNotifyUnreadMsgNum applies.
		 */
		public static int queryUnreadMsgNumber(String roomId) {
			HashMap<String, Integer> maplist = ChatConstant.UnReadNumMap;
			int num = 0;
			if (maplist != null && maplist.size() > 0) {
				if (maplist.get(roomId) != null) {
					num = maplist.get(roomId);
				}
			}
			int val = queryLocalUnreadMsgNum(roomId);
			return val + num;
		}

		/**
		 * Lowers the room's counts in UnReadNumMap and ChatRoomPullCountMap by one each, only when
		 * the room is present and never below zero. Example: 3 becomes 2, 0 stays 0, and an absent
		 * room stays absent.
		 */
		public static void XSubtractUnreadNum(String roomId) {
			HashMap<String, Integer> maplist = ChatConstant.UnReadNumMap;
			int num = 0;
			int count = 0;
			if (maplist.containsKey(roomId)) {
				num = maplist.get(roomId);
				if (num > 0) {
					maplist.remove(roomId);
					maplist.put(roomId, num - 1);
				}
			}

			HashMap<String, Integer> countmap = ChatConstant.ChatRoomPullCountMap;
			if (countmap.containsKey(roomId)) {
				count = countmap.get(roomId);
				if (count > 0) {
					countmap.remove(roomId);
					countmap.put(roomId, count - 1);
				}
			}
			Logger.iForImModule("XSubtractUnreadNum query unreadnum:" + num + " count:" + count);
		}

		// 计算某一个群组本地未读消息数目
		public static int queryLocalUnreadMsgNum(String roomId) {
			// Counts the room's INCOMING_UNREAD messages with count(_id); unlike most readers here
			// it has no catch.
			int onNum = 0;
			String selection2 = "roomId=? AND status=? ";
			String[] selectionArgs2 = { roomId, XingeMessage.MessageStatus.INCOMING_UNREAD.name() };
			Cursor cursor = XingeConnectDb.getReadableDB()
					.rawQuery("select count(_id) from " + XingeConnectTable.ChatMessage + " where " + selection2,
							selectionArgs2);
			if (cursor != null && cursor.moveToFirst()) {
				onNum = cursor.getInt(0);
			}
			if (cursor != null) {
				cursor.close();
			}
			return onNum;
		}

		/**
		 * Counts the room's INCOMING_UNREAD messages by cursor size; onNum stays 0, so the result
		 * is the database count alone.
		 */
		public static int queryUnreadMsgNumberByBulletin(String roomId) {
			int onNum = 0;
			int offNum = 0;

			String selection2 = "roomId=? AND status=? ";
			String[] selectionArgs2 = { roomId, XingeMessage.MessageStatus.INCOMING_UNREAD.name() };
			Cursor cursor2 = null;
			try {
				cursor2 = XingeCursorFactory.query(XingeConnectTable.ChatMessage, selection2, selectionArgs2);
				if (cursor2 != null) {
					offNum = cursor2.getCount();
					Logger.iForImModule("HW_LOADMORE onlineMsgNum = "+offNum);
				}
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor2 != null) {
					cursor2.close();
				}
			}

			return onNum + offNum;
		}

		/**
		 * Returns false when the room is missing, else its read-only flag.
		 */
		public static boolean queryIsReadOnly(String roomId) {
			ManagedObjectContext context = new ManagedObjectContext();
			String where = "roomId=?";
			String[] whereArgs = { roomId };
			List<DBChatRoom> messages = context.objectsWithSelection(XingeConnectTable.ChatRoom, where, whereArgs);
			return (messages == null || messages.isEmpty()) ? false : messages.get(0).isReadOnly();
		}

		/**
		 * Returns null when the room is missing, else its top value.
		 */
		public static String queryTopStatus(String roomId) {
			ManagedObjectContext context = new ManagedObjectContext();
			String where = "roomId=?";
			String[] whereArgs = { roomId };
			List<DBChatRoom> messages = context.objectsWithSelection(XingeConnectTable.ChatRoom, where, whereArgs);
			return (messages == null || messages.isEmpty()) ? null : messages.get(0).getTop();

		}

		/**
		 * Stores the sync timestamp and returns the number of rooms updated, 0 for an unknown
		 * roomId.
		 */
		public static int updateSynTimeStamp(String roomId, String timeStamp) {
			Preconditions.checkNotNull(roomId);
			ContentValues contentValues = new ContentValues();
			contentValues.put("syntimestamp", timeStamp);
			String where = "roomId=?";
			String[] whereArgs = { roomId };

			int val = ManagedObjectContext.updateNow(XingeConnectTable.ChatRoom, contentValues, where, whereArgs);
			Logger.iForImModule("updateSynTimeStamp update:"+val+" roomid:"+roomId);
			return val;

		}

		/**
		 * Returns syntimestamp as a long, 0 when the room is missing or on error.
		 */
		public static long getSynTimeStampByRoomID(String roomID) {
			long cursorTimestamp = 0;
			Cursor cursor = null;
			try {
				String selection = "roomId=? ";
				String selectionArgs[] = { roomID };

				cursor = XingeCursorFactory.query(XingeConnectTable.ChatRoom, selection, selectionArgs);

				if (cursor != null && cursor.moveToFirst()) {
					cursorTimestamp = cursor.getLong(cursor.getColumnIndex("syntimestamp"));
				}
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			Logger.iForImModule("getSynTimeStampByRoomID :" + roomID + " SYCTIMESTAMP:" + cursorTimestamp);
			return cursorTimestamp;
		}

		/**
		 * Takes a message id, message type, sender address and fallback timestamp; derives the
		 * local room id, marks that room as opened in ISChatRoomClkMap, stores the message's
		 * timestamp as the room's sync point, and marks incoming messages up to it as read.
		 */
		public static void sycHiddenUnreadNum(String msgid,String type,String from,String timestamp) {
			String roomid = "";
			// groupchat and bulletin keep the part before "@" ("g1@conf" gives "g1"); chat becomes
			// from+"(NATIVE)" unless from contains the feedback host, which maps to the system
			// feedback room; other types use from unchanged.
			if (type.equals("groupchat")) {
				roomid = from.split("@")[0];
			} else if (type.equals("chat")) {
				if (from.contains("feedback.ixlerix.com")) {
					roomid = "feedback.xinge.com(SYSTEM_TEAM)";
				} else {
					StringBuffer sb = new StringBuffer();
					sb.append(from);
					sb.append("(NATIVE)");
					roomid = sb.toString();
				}
			} else if (type.equals("bulletin")) {
				roomid = from.split("@")[0];
			} else {
				roomid = from;
			}

			// The room is flagged opened before the timestamp checks, so the flag stays set even
			// when the method returns early below.
			ChatConstant.ISChatRoomClkMap.remove(roomid);
			ChatConstant.ISChatRoomClkMap.put(roomid, true);

			String mstimestamp = "";
			if (!Common.isNullOrEmpty(msgid)) {
				mstimestamp = ChatMessage.getTimestampByMsgID(msgid);
				Logger.iForImModule("sycHiddenUnreadNum sycHiddenUnreadNum is :" + mstimestamp );
			}
			// The stored message date takes precedence; the supplied timestamp is used only when
			// the message is not found locally, and with neither nothing is written.
			if (Common.isNullOrEmpty(mstimestamp)) {
				mstimestamp = timestamp;
			}
			if (Common.isNullOrEmpty(mstimestamp)) {
				return;
			}
			ChatRoom.updateSynTimeStamp(roomid, mstimestamp);
			ChatMessage.updateAllMessageAsRead(msgid, roomid, mstimestamp);
		}

		/**
		 * Writes the type ordinal and the delay count; when no room row exists, a new DBChatRoom
		 * with id, type and delay is inserted. The returned update count is therefore 0 exactly
		 * when the insert path ran.
		 */
		public static int saveDelayMsgNum(String roomId, int num, int value, XingeChatType type) {
			Preconditions.checkNotNull(roomId);
			int number =  num;
			ContentValues contentValues = new ContentValues();
			contentValues.put("type", String.valueOf(type.ordinal()));
			contentValues.put("delay", number);
			String where = "roomId=?";
			String[] whereArgs = { roomId };

			int updateNum = ManagedObjectContext.updateNow(XingeConnectTable.ChatRoom, contentValues, where, whereArgs);
			Logger.iForImModule("HW_DELAY2 saveDelayMsgNum updateNum = "+updateNum);
			if (updateNum == 0) {
				DBChatRoom room = ManagedObjectFactory.newChatRoom();
				room.setRoomId(roomId);
				room.setType(type);
				room.setDelayMsgNum(number);
				ManagedObjectContext.insertObjectNow(room);
			}
			return updateNum;
		}

		/**
		 * Removes the schedule system room from UnReadNumMap and sets delay to "0" on every room.
		 */
		public static void zeroAllMsgNum() {
			HashMap<String, Integer> maplist = ChatConstant.UnReadNumMap;
			if (maplist.containsKey("schedule.xinge.com(SYSTEM_TEAM)")) {
				maplist.remove("schedule.xinge.com(SYSTEM_TEAM)");
			}

			ContentValues values = new ContentValues();
			values.put("delay", "0");
			ManagedObjectContext.updateNow(XingeConnectTable.ChatRoom, values, null, null);
		}

		/**
		 * 保存vip/group置顶的top
		 *
		 * @param roomId
		 *            房间id
		 * @param top
		 *            为1时取当前最大置顶值加1
		 */
		public static void saveTop(String roomId, int top) {
			// Example: pinning with top 1 when the highest top is 4 stores 5, one above the
			// current maximum; any other value, such as 0, is stored as given.
			Preconditions.checkNotNull(roomId);
			if(top == 1){
				int count = queryMaxTopValue();
				top = count + 1;
			}
			ContentValues contentValues = new ContentValues();
			contentValues.put("top", top);
			String where = "roomId=?";
			String[] whereArgs = { roomId };

			ManagedObjectContext.updateNow(XingeConnectTable.ChatRoom, contentValues, where, whereArgs);
		}

		/**
		 * Stores status directly as top, without the max-plus-one step of saveTop.
		 */
		public static void saveBulletinTop(String roomId, int status) {
			Preconditions.checkNotNull(roomId);

			ContentValues contentValues = new ContentValues();
			contentValues.put("top", status);

			String where = "roomId=?";
			String[] whereArgs = { roomId };
			ManagedObjectContext.updateNow(XingeConnectTable.ChatRoom, contentValues, where, whereArgs);
		}

		/**
		 * 查询房间的提醒设置
		 *
		 * @param roomId
		 * @return String
		 */
		public static String queryNotifyStatus(String roomId) {
			ManagedObjectContext context = new ManagedObjectContext();
			String where = "roomId=?";
			String[] whereArgs = { roomId };
			List<DBChatRoom> messages = context.objectsWithSelection(XingeConnectTable.ChatRoom, where, whereArgs);

			return (messages == null || messages.isEmpty()) ? null : messages.get(0).getNotify();
		}

		/**
		 * 保存房间的提醒设置
		 *
		 * @param roomId
		 * @param status
		 */
		public static void saveNotify(String roomId, int status) {
			// Stores the notify setting that queryNotifyStatus reads back.
			Preconditions.checkNotNull(roomId);
			ContentValues contentValues = new ContentValues();

			contentValues.put("notify", status);

			String where = "roomId=?";
			String[] whereArgs = { roomId };
			ManagedObjectContext.updateNow(XingeConnectTable.ChatRoom, contentValues, where, whereArgs);

		}

		/**
		 * Hides every room and sets lastMessage to the text "null", the pair queryIsHiddenRoom
		 * reads as hidden.
		 */
		public static void hideAllRoom() {
			ContentValues values = new ContentValues();
			values.put("display", "not_show");
			values.put("lastMessage", "null");
			ManagedObjectContext.updateNow(XingeConnectTable.ChatRoom, values, null, null);
		}

		/**
		 * Also resets top to 0, so a hidden room loses its pin.
		 */
		public static void hideRoom(String roomid) {
			ContentValues values = new ContentValues();
			values.put("display", "not_show");
			//隐藏的时候置顶为0
			values.put("top", 0);
			values.put("lastMessage", "null");
			String where = "roomId = ? ";
			String[] whereArgs = { roomid };
			ManagedObjectContext.updateNow(XingeConnectTable.ChatRoom, values, where, whereArgs);
		}

		public static void setRoomDisplayStatus(String roomId, String status) {
			Preconditions.checkNotNull(roomId);
			ContentValues contentValues = new ContentValues();
			contentValues.put("display", status);
			String where = "roomId=?";
			String[] whereArgs = { roomId };
			ManagedObjectContext.updateNow(XingeConnectTable.ChatRoom, contentValues, where, whereArgs);
		}

		public static void setRoomAltMe(String roomId, int val) {
			Preconditions.checkNotNull(roomId);
			ContentValues contentValues = new ContentValues();
			contentValues.put("altYou", val);
			String where = "roomId=?";
			String[] whereArgs = { roomId };
			ManagedObjectContext.updateNow(XingeConnectTable.ChatRoom, contentValues, where, whereArgs);
		}

		// 更新房间图片地址及数量
		public static void updateRoomPicUrl(String roomId, String picUrl, int num) {
			// Writes both pic_room and unreadnum, then logs how many rows changed.
			Preconditions.checkNotNull(roomId);
			ContentValues contentValues = new ContentValues();
			contentValues.put("pic_room", picUrl);
			contentValues.put("unreadnum", num);
			String where = "roomId=?";
			String[] whereArgs = { roomId };
			int val = ManagedObjectContext.updateNow(XingeConnectTable.ChatRoom, contentValues, where, whereArgs);
			Logger.iForImModule("updateRoomPicUrlandNum:::"+picUrl+" result:"+val);
		}

		// 只是更新图片地址
		public static void updateRoomPicUrl(String roomId, String picUrl) {
			Preconditions.checkNotNull(roomId);
			ContentValues contentValues = new ContentValues();
			contentValues.put("pic_room", picUrl);
			String where = "roomId=?";
			String[] whereArgs = { roomId };
			ManagedObjectContext.updateNow(XingeConnectTable.ChatRoom, contentValues, where, whereArgs);
			Logger.iForImModule("updateRoomPicUrl:::"+picUrl);
		}

		/**
		 * Returns [unreadnum, pic_room] as strings, null when the room is missing or on error.
		 */
		public static List<String> queryRoomPicUrlAndNum(String roomId) {
			String where = "roomId=?";
			String[] whereArgs = { roomId };
			List<String> arrList = null;
			Cursor cursor = null;
			try {
				cursor = XingeCursorFactory.query(XingeConnectTable.ChatRoom, where, whereArgs);
				if (cursor != null && cursor.moveToFirst()) {
					arrList = new ArrayList<String>();
					String unreadNum = cursor.getString(cursor.getColumnIndex("unreadnum"));
					String picRoom = cursor.getString(cursor.getColumnIndex("pic_room"));
					arrList.add(unreadNum);
					arrList.add(picRoom);
				}
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return arrList;
		}


		public static void clearAll() {
			ManagedObjectContext.deleteNow(XingeConnectTable.ChatRoom, null, null);
		}

		/**
		 * Returns lastUpdate of the first matching room, or null when none exists.
		 */
		public static Date queryLastUpdate(String roomdid) {
			ManagedObjectContext context = new ManagedObjectContext();
			String where = "roomId=?";
			String[] whereArgs = { roomdid };
			List<DBChatRoom> messages = context.objectsWithSelection(XingeConnectTable.ChatRoom, where, whereArgs);

			return (messages == null || messages.isEmpty()) ? null : messages.get(0).getLastUpdate();
		}

		/**
		 * 查询最近联系人
		 * @param limit
		 * @return
		 */
		public static List<RecentMember> queryRecentContacts(int limit) {
			// Lists up to limit visible one-to-one rooms (type '0', display 'show', lastMessage
			// not the text "null"), newest first by draftupdate, joining UserProfile and XingeUser
			// where jid followed by "(NATIVE)" equals roomid. The limit is concatenated into the
			// SQL text. jid, avatar and name each fall back through the sources in the order the
			// inline notes give.
			ArrayList<RecentMember> rmArrayList = new ArrayList<RecentMember>();
			// 查询最近联系人
			String selectionString = "select c.roomname, c.roomid, u.name, u.jid as j1, x.jid as j2, u.photourl as p1, x.photourl as p2,x.displayName as p3"
					+ " from chatroom as c left join UserProfile as u  on c.roomid = u.jid||\"(NATIVE)\""
					+ " left join XingeUser as x on c.roomid=x.jid||\"(NATIVE)\""
					+ " where c.lastMessage != 'null' and c.type = '0' and c.display = 'show'"
					+ "order by draftupdate desc limit " + limit + " ;";
			Cursor localCursor = XingeConnectDb.getReadableDB().rawQuery(selectionString ,null);
			if (localCursor != null && localCursor.moveToFirst()) {
				while (!localCursor.isAfterLast()) {
					RecentMember rm = new RecentMember();
					// jid优先取XingeUser，其次取UserProfile
					String jid = localCursor.getString(localCursor.getColumnIndex("j2"));
					if(Common.isNullOrEmpty(jid)){
						jid = localCursor.getString(localCursor.getColumnIndex("j1"));
					}
					if(Common.isNullOrEmpty(jid)){ // jid 为空，取roomId值去掉(NATIVE)
						String temp = localCursor.getString(localCursor.getColumnIndex("roomId"));
						if(!Common.isNullOrEmpty(temp)){
							jid = temp.replace("(NATIVE)", "");
						}
					}
					Logger.iForImModule("HW_RESENT jid = "+jid);
					// 头像优先取UserProfile
					String url = localCursor.getString(localCursor.getColumnIndex("p1"));
					if(Common.isNullOrEmpty(url)){
						url = localCursor.getString(localCursor.getColumnIndex("p2"));
					}
					Logger.iForImModule("HW_RESENT url = "+url);

					// 名字优先取房间名，其次UserProfile，最后XingeUser
					String name = localCursor.getString(localCursor.getColumnIndex("roomName"));
					if(Common.isNullOrEmpty(name)){
						name = localCursor.getString(localCursor.getColumnIndex("name"));
					}
					if(Common.isNullOrEmpty(name)){
						name = localCursor.getString(localCursor.getColumnIndex("p3"));
					}
					Logger.iForImModule("HW_RESENT name = "+name);

					rm.setJid(jid);
					rm.setUrl(url);
					rm.setName(name);
					rmArrayList.add(rm);
					localCursor.moveToNext();
				}
			}
			if (localCursor != null) {
				localCursor.close();
			}
			return rmArrayList;
		}

		/**
		 * Resets both alt-info columns of the room to "".
		 */
		public static void clearAltInfo(String chatRoomId) {
			updateAltInfoUid(chatRoomId, "");
			updateAltInfoName(chatRoomId, "");
		}

	}

	/**
	 * Collection rows record saved rooms: type "groupchat", the room id in content and a time
	 * string in attri1.
	 */
	static public class Collection {

		/**
		 * Returns the insertObjectNow result narrowed to int.
		 */
		public static int insertChatRoom(String roomId, String ctime) {
			DBCollection create = new DBCollection();
			create.setType("groupchat");
			create.setContent(roomId);
			create.setAttri1(ctime);
			return (int) ManagedObjectContext.insertObjectNow(create);
		}

		/**
		 * Deletes any rows already holding this room before inserting, so the room ends with one
		 * row carrying the new ctime.
		 */
		public static void insertOrupdateChatroom(String roomId, String ctime) {
			int val = isChatRoomExist(roomId);
			if (val > 0) {
				deleteChatRoom(roomId);
				insertChatRoom(roomId, ctime);
			} else {
				insertChatRoom(roomId, ctime);
			}
		}

		/**
		 * Returns how many collection rows hold this room id, 0 on error.
		 */
		public static int isChatRoomExist(String roomId) {
			int num = 0;
			Cursor cursor = null;
			String selectionArgs[] = { roomId };
			try {
				cursor = XingeConnectDb.getReadableDB()
						.rawQuery("select content  from " + XingeConnectTable.Collection.name() + " where content=?",
								selectionArgs);
				if (cursor != null) {
					num = cursor.getCount();
				}
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return num;
		}

		public static int deleteChatRoom(String content) {
			String where = "content=?";
			String[] whereArgs = { content };
			return ManagedObjectContext.deleteNow(XingeConnectTable.Collection, where, whereArgs);
		}

		public static void deleteAllCollections() {
			ManagedObjectContext.deleteNow(XingeConnectTable.Collection, null, null);
		}

		/**
		 * Replaces the whole collection with the given list: clears the table, then for each item
		 * keeps the part before the first "@" ("g1@conf" gives "g1"; an id starting with "@" or
		 * without one is kept whole) and upserts it. An item repeated in the list still ends as
		 * one row.
		 */
		public static void batchInsertItems(List<RoomStoreListResultIQ.RoomStoreItem> items) {
			deleteAllCollections();
			for (RoomStoreListResultIQ.RoomStoreItem item : items) {
				int roomNum = 0;
				roomNum = item.chatroom.indexOf("@");
				String roomId = item.chatroom;
				if (roomNum > 0) {
					roomId = roomId.substring(0, roomNum);
				}
				Collection.insertOrupdateChatroom(roomId, item.ctime);
			}
		}
	}
}
