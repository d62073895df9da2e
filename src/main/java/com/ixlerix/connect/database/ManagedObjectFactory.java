/*
 * Static helpers that read and write the app's local SQLite tables: roster users, user profiles,
 * chat rooms, room participants, chat messages, settings and notifications. Nested static classes
 * group the methods by table. Some calls go through ManagedObjectContext and XingeCursorFactory;
 * others run SQL directly on the handles from XingeConnectDb. Most read methods open a cursor,
 * copy rows into the DB* row classes with fromCurrentCursor, close the cursor in finally, and log
 * any exception instead of throwing it. Unread bookkeeping mixes stored rows with the static maps
 * in ChatConstant, and several methods look up the signed-in user's jid through DBSetting.
 */
package com.ixlerix.connect.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.PhoneNumberUtils;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.ixlerix.connect.database.dbBase.RecentMember;
import com.ixlerix.connect.chat.ChatConstant;
import com.ixlerix.connect.chat.XingeChatMember;
import com.ixlerix.connect.chat.XingeChatType;
import com.ixlerix.connect.chat.XingeMessage;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.connect.base.util.XingeDateUtil;
import com.ixlerix.connect.base.util.XingeStringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Holds no state of its own. The top-level new* methods build empty row objects, and the nested
 * classes group the queries and updates for each table.
 */
public class ManagedObjectFactory {
    /**
     * Each factory call returns a new instance. The caller fills in the fields and hands the
     * object to a ManagedObjectContext or insertObjectNow to store it.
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
     * Maps a table enum to its row class by comparing against the known constants in turn. A table
     * with no matching branch is logged and gives null, so callers that can receive other tables
     * must check for null.
     */
    public static <T extends ManagedObject> T newObject(XingeConnectTable table) {
        ManagedObjectImpl instance = null;
        if (XingeConnectTable.XingeUser.equals(table)) {
            instance = newXingeUser();
        } else if (XingeConnectTable.Attribute.equals(table)) {
            instance = newAttribute();
        } else if (XingeConnectTable.ChatMessage.equals(table)) {
            instance = newChatMessage();
        } else if (XingeConnectTable.ChatParticipant.equals(table)) {
            instance =  newChatParticipant();
        } else if (XingeConnectTable.ChatRoom.equals(table)) {
            instance = newChatRoom();
        } else if (XingeConnectTable.UserProfile.equals(table)) {
            instance = newUserProfile();
        } else if (XingeConnectTable.Notify.equals(table)) {
            instance = newDBNotify();
        } else {
            // Only logs. instance stays null, and that null is what gets returned.
            Logger.e("NO FOUND IN XingeConnectTable:" + table.getTableName());
        }
        // Unchecked cast: T is taken from the call site. If T does not match the class built here,
        // the ClassCastException is thrown where the caller assigns the result, not inside this
        // method.
        return (T) instance;

    }

    /**
     * Decides whether a participant status string means active. Null or empty counts as active.
     * Otherwise the text is parsed as an int and only 0 is inactive, so "1" and "2" are both
     * active. Non-numeric text throws NumberFormatException, which goes to the caller.
     */
    private static boolean isCPStatus(String status) {
        if (Strings.isNullOrEmpty(status)) {
            return true;
        }

        int iStatus = Integer.parseInt(status);
        if (0 == iStatus) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Keeps nicknames in the Attribute table as rows with type "nickname", the jid in name and the
     * display name in value.
     */
    public static class Nickname {

        /**
         * Upsert. It looks the row up in one context, inserts a new Attribute row in that same
         * context if none is found, sets the value and saves. Because the lookup and the insert
         * share a context, saveContext writes whichever object was changed.
         */
        public static void saveNickname(String jid, String displayName) {
            ManagedObjectContext managedObjectContext = new ManagedObjectContext();
            DBAttribute nickname = queryNickname(managedObjectContext, jid);
            if (nickname == null) {
                nickname = (DBAttribute) managedObjectContext.insertObject(
                        XingeConnectTable.Attribute);
                nickname.setType("nickname");
                // Falls back to the jid as given when the bare address cannot be parsed, so name
                // is never set to null.
                String bareJid = XingeStringUtils.parseBareAddress(jid);
                nickname.setName(bareJid != null ? bareJid : jid);
            }
            // Set on both the found row and the new row, so calling again with another name
            // overwrites the earlier value.
            nickname.setValue(displayName);
            managedObjectContext.saveContext();
        }

        /**
         * Returns the first matching row, or null when the bare jid is null or no row matches. It
         * takes the caller's context so the returned object can be changed and saved through that
         * context.
         */
        public static DBAttribute queryNickname(ManagedObjectContext managedObjectContext,
                String jid) {
            jid = XingeStringUtils.parseBareAddress(jid);
            DBAttribute dbAttribute = null;
            if (jid != null) {
                List<DBAttribute> attributes = managedObjectContext.objectsWithSelection(
                        XingeConnectTable.Attribute,
                        "type=? AND name=?",
                        new String[] { "nickname", jid });

                if (attributes != null && !attributes.isEmpty()) {
                    dbAttribute = attributes.get(0);
                }
            }

            return dbAttribute;
        }

        /**
         * Uses a new context for a read-only lookup. Returns the stored display name, or null when
         * there is no nickname row.
         */
        public static String queryNickname(String jid) {
            ManagedObjectContext moc = new ManagedObjectContext();
            DBAttribute attribute = queryNickname(moc, jid);
            return attribute != null ? attribute.getValue() : null;
        }
    }

    /**
     * Queries and updates on the XingeUser (roster) table. Rows are found by bare jid or by uid,
     * and most readers return fresh DBXingeUser objects built from the cursor rows.
     */
    public static class XingeUser {

        /**
         * A null status is stored as an empty string. Smack's parseBareAddress drops the resource,
         * so "bob@host/phone" updates the row for "bob@host". If no row has that jid, nothing is
         * written and nothing is inserted.
         */
        public static void updateStatusForUser(String jid, String status) {
            if (null == status) {
                status = "";
            }
            jid = StringUtils.parseBareAddress(jid);

            String where = "jid=?";
            String[] whereArgs = new String[] { jid };
            ContentValues newValues = new ContentValues();
            newValues.put("status", status);
            ManagedObjectContext.updateNow(XingeConnectTable.XingeUser, newValues, where, whereArgs);
        }

        /**
         * Same pattern as the status update, but for the photoUrl column. A null avatar is stored
         * as "".
         */
        public static void updateAvatarForUser(String jid, String avatar) {
            if (null == avatar) {
                avatar = "";
            }
            jid = StringUtils.parseBareAddress(jid);

            String where = "jid=?";
            String[] whereArgs = new String[] { jid };
            ContentValues newValues = new ContentValues();
            newValues.put("photoUrl", avatar);
            ManagedObjectContext.updateNow(XingeConnectTable.XingeUser, newValues, where, whereArgs);
        }

        /**
         * Returns up to count active members (status "1") of a room. The LEFT JOINs keep members
         * that have no profile or roster row. The profile avatar is returned under the column name
         * attribute3 and the roster avatar under attribute2. SQLite sorts NULL below any value, so
         * with desc ordering the members that have avatars come first.
         */
        public static List<DBChatParticipant> participantsAndProfileWithRoomId(String roomId,
                int count) {
            List<DBChatParticipant> datas = new ArrayList<DBChatParticipant>();
            // count is added straight into "limit 0,count": offset 0, at most count rows. For
            // example, count 9 returns the first nine rows after sorting.
            String sql = "SELECT a.jid,a.roomId,a.identity_name,b.photourl as attribute3,c.photourl as attribute2  FROM ChatParticipant as a "
                    + " left join UserProfile as b on a.jid=b.jid  left join XingeUser as c on a.jid=c.jid "
                    + "where a.roomId=? and a.status=?  order by b.photourl desc,c.photourl desc limit 0,"
                    + count;
            SQLiteDatabase db = XingeConnectDb.getReadableDB();
            // roomId and the literal "1" fill the two placeholders in order: a.roomId and then
            // a.status.
            String[] selectionArgs = new String[] { roomId,"1" };
            Cursor c = db.rawQuery(sql, selectionArgs);
            // The cursor is not inside a try block here, so an exception from rawQuery or from
            // reading rows goes to the caller.
            if (c != null && c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    DBChatParticipant participants = newChatParticipant();
                    participants.fromCurrentCursor(c);
                    datas.add(participants);
                    c.moveToNext();
                }
            }
            if (null != c) {
                c.close();
            }
            return datas;
        }

        /**
         * Returns the photoUrl of the first roster row for the bare jid. Returns "" when there is
         * no row or the query fails, and null when the column itself holds NULL.
         */
        public static String queryAvatarForUser(String jid) {
            String avatar = "";
            jid = StringUtils.parseBareAddress(jid);

            String where = "jid=?";
            String[] whereArgs = new String[] { jid };
            Cursor c = null;
            try {
                c = XingeCursorFactory.query(XingeConnectTable.XingeUser, where, whereArgs);
                if (c != null) {
                    if (c.moveToFirst()) {
                        avatar = c
                                .getString(c.getColumnIndex("photoUrl"));
                    }
                }

            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
            return avatar;
        }

        /**
         * Reads only the first row XingeCursorFactory returns for the uid. Returns null when there
         * is no row or the query throws.
         */
        public static DBXingeUser getXingeUserByUid(String uid) {
            DBXingeUser xingeUser = null;
            Cursor c = null;
            try {
                c = XingeCursorFactory.queryXingeUserByUid(uid);
                if (c != null) {
                    if (c.moveToFirst()) {
                        xingeUser = newXingeUser();
                        xingeUser.fromCurrentCursor(c);
                    }
                }

            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
            return xingeUser;
        }
        
        /**
         * The answer depends only on whether XingeCursorFactory.isMyFriendByUid returns at least
         * one row. That row is copied into a DBXingeUser but not returned. Errors are logged and
         * give false.
         */
        public static boolean isMyFriendByUid(String uid) {
            boolean isMyFriend = false;
            DBXingeUser xingeUser = null;
            Cursor c = null;
            try {
                c = XingeCursorFactory.isMyFriendByUid(uid);
                if (c != null && c.getCount() > 0) {
                    if (c.moveToFirst()) {
                        xingeUser = newXingeUser();
                        xingeUser.fromCurrentCursor(c);
                        if (xingeUser != null) {
                            isMyFriend = true;
                        }
                    }
                }

            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
            return isMyFriend;
        }

        /**
         * Unlike getXingeUserByUid, this collects every row from the same uid query, so several
         * roster rows sharing one uid all come back. On error the list holds the rows read so far.
         */
        public static List<DBXingeUser> queryXingeUsersByUid(String uid) {
            List<DBXingeUser> xingeUsers = Lists.newArrayList();

            Cursor c = null;
            try {
                c = XingeCursorFactory.queryXingeUserByUid(uid);
                if (c != null && c.moveToFirst()) {
                    while (!c.isAfterLast()) {
                        DBXingeUser xingeUser = newXingeUser();
                        xingeUser.fromCurrentCursor(c);
                        xingeUsers.add(xingeUser);
                        c.moveToNext();
                    }
                }

            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
            return xingeUsers;
        }

        /**
         * The jid is reduced to its bare form before the lookup, so a full jid with a resource
         * finds the same row. Returns null when nothing matches.
         */
        public static DBXingeUser queryXingeUserByJid(String jid) {
            jid = XingeStringUtils.parseBareAddress(jid);
            DBXingeUser xingeUser = null;
            Cursor c = null;
            try {
                c = XingeCursorFactory.queryXingeUserByJid(jid);
                if (c != null) {
                    if (c.moveToFirst()) {
                        xingeUser = newXingeUser();
                        xingeUser.fromCurrentCursor(c);
                    }
                }

            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
            return xingeUser;
        }

        /**
         * 如果displayName为空则返回手机号码
         */
        public static String queryXingeUserByJidExt(String jid) {
            // Reads only displayName and phone. Returns "" when no row matches. If displayName is
            // empty and phone is NULL, the result is null rather than "".
            jid = XingeStringUtils.parseBareAddress(jid);
            String xingeUserName = "";
            Cursor c = null;
            try {
                SQLiteDatabase db = XingeConnectDb.getReadableDB();
                String sql = "select displayName,phone from " + XingeConnectTable.XingeUser
                        + " where jid=?";
                String[] selectionArgs = new String[] { jid };
                c = db.rawQuery(sql, selectionArgs);
                if (null != c && c.moveToFirst()) {
                    xingeUserName = c.getString(c
                            .getColumnIndex("displayName"));
                    if (Strings.isNullOrEmpty(xingeUserName)) {
                        xingeUserName = c.getString(c
                                .getColumnIndex("phone"));
                    }
                }

            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
            return xingeUserName;
        }

        /**
         * Loads everything XingeCursorFactory.queryXingeUsers returns into a new list. Rows read
         * before an exception are kept.
         */
        public static List<DBXingeUser> queryXingeUsers() {
            List<DBXingeUser> xingeUsers = Lists.newArrayList();

            Cursor c = null;
            try {
                c = XingeCursorFactory.queryXingeUsers();
                if (c != null && c.moveToFirst()) {
                    while (!c.isAfterLast()) {
                        DBXingeUser xingeUser = newXingeUser();
                        xingeUser.fromCurrentCursor(c);
                        xingeUsers.add(xingeUser);
                        c.moveToNext();
                    }
                }

            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
            return xingeUsers;
        }

        /**
         * Same loading loop as queryXingeUsers, but the rows come from the roster-only query in
         * XingeCursorFactory.
         */
        public static List<DBXingeUser> queryXingeUsersInRoster() {
            List<DBXingeUser> xingeUsers = Lists.newArrayList();

            Cursor c = null;
            try {
                c = XingeCursorFactory.queryXingeUsersInRoster();
                if (c != null && c.moveToFirst()) {
                    while (!c.isAfterLast()) {
                        DBXingeUser xingeUser = newXingeUser();
                        xingeUser.fromCurrentCursor(c);
                        xingeUsers.add(xingeUser);
                        c.moveToNext();
                    }
                }

            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
            return xingeUsers;
        }

        /**
         * Rows come back in pinyin order. setStar(0) clears the star flag on each returned object
         * in memory only; nothing is written back, so the stored star value is unchanged.
         */
        public static List<DBXingeUser> queryXingeUsersInRosterSortByPinyin() {
            List<DBXingeUser> xingeUsers = Lists.newArrayList();

            Cursor c = null;
            try {
                c = XingeCursorFactory.queryXingeUsersInRosterSortByPinyinName();
                if (c != null && c.moveToFirst()) {
                    while (!c.isAfterLast()) {
                        DBXingeUser xingeUser = newXingeUser();
                        xingeUser.fromCurrentCursor(c);
                        xingeUser.setStar(0);
                        xingeUsers.add(xingeUser);
                        c.moveToNext();
                    }
                }

            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
            return xingeUsers;
        }

        public static List<DBXingeUser> queryXingeUsersInRosterSortByPinyin(String search) {
            List<DBXingeUser> xingeUsers = new ArrayList<DBXingeUser>();
            String searchSql = "%" + search + "%";
            String searchSqlSimple = "%" + search + "%";
            String[] selectionArgs2 = { searchSql, searchSqlSimple };

            // Selects users whose subscription_status is 'both' or 'to', takes phone from the
            // joined UserProfile row (NULL when there is none) and sorts by pinYinName.
            String sql = "select m.jid, n.phone, m.displayName,m.photoUrl,m.pinYinName,m.simplePYName,m.star,m.sex,m.uid,m.subscription_status,m.status"
                    + "   from  XingeUser  m left join  UserProfile  n on m.jid=n.jid "
                    + " where m.subscription_status = 'both' or m.subscription_status = 'to' "
                    + " order by m.pinYinName asc; ";
            // This rawQuery and the loop that follows are not in a try block, so SQL errors reach
            // the caller. The cursor is closed only when no exception occurs.
            Cursor c = XingeConnectDb.getReadableDB().rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    DBXingeUser xingeUser = newXingeUser();
                    xingeUser.fromCurrentCursor(c);
                    xingeUsers.add(xingeUser);
                    c.moveToNext();
                }
            }
            if (null != c) {
                c.close();
                c = null;
            }
            return xingeUsers;
        }

        public static List<DBXingeUser> queryStarFriends(String search) {
            List<DBXingeUser> xingeUsers = Lists.newArrayList();

            Cursor c = null;
            try {

                // Same column list and join as the roster query above, with the extra condition
                // star='1'.
                String sql = "select m.jid, n.phone, m.displayName,m.photoUrl,m.pinYinName,m.simplePYName,m.star,m.sex,m.uid,m.subscription_status,m.status"
                        + "   from  XingeUser  m left join  UserProfile  n on m.jid=n.jid "
                        + " where m.star='1' and (m.subscription_status = 'both' or m.subscription_status = 'to') "
                        + " order by m.pinYinName asc; ";
                c = XingeConnectDb.getReadableDB().rawQuery(sql, null);
                if (c != null && c.moveToFirst()) {
                    while (!c.isAfterLast()) {
                        DBXingeUser xingeUser = newXingeUser();
                        xingeUser.fromCurrentCursor(c);
                        xingeUsers.add(xingeUser);
                        c.moveToNext();
                    }
                }
            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
            return xingeUsers;
        }

        /**
         * Starred friends as chosen by XingeCursorFactory.queryStarFriends. Failures give the rows
         * read so far, or an empty list.
         */
        public static List<DBXingeUser> queryStarFriends() {
            List<DBXingeUser> xingeUsers = Lists.newArrayList();

            Cursor c = null;
            try {
                c = XingeCursorFactory.queryStarFriends();
                if (c != null && c.moveToFirst()) {
                    while (!c.isAfterLast()) {
                        DBXingeUser xingeUser = newXingeUser();
                        xingeUser.fromCurrentCursor(c);
                        xingeUsers.add(xingeUser);
                        c.moveToNext();
                    }
                }

            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
            return xingeUsers;
        }

        public static boolean compareWithPhoneNumber(String number, DBXingeUser xingeUser) {
            // A null number gives false without a database call. Otherwise Android's
            // PhoneNumberUtils.compare does a loose, format-tolerant match against the user's
            // stored phone. xingeUser must not be null.
            return number != null ? PhoneNumberUtils.compare(number, xingeUser.getPhone()) : false;
        }

        /**
         * Returns the count that ManagedObjectContext.deleteNow reports for the rows whose uid
         * matches.
         */
        public static int deleteXingeUserByUid(String uid) {
            String where = "uid=?";
            String[] whereArgs = new String[] { uid };
            return ManagedObjectContext.deleteNow(XingeConnectTable.XingeUser, where, whereArgs);
        }

        /**
         * Unlike the update methods, this does not reduce the jid to its bare form. Callers must
         * pass the stored bare jid, or no row matches.
         */
        public static int deleteXingeUserByJid(String jid) {

            String where = "jid=?";
            String[] whereArgs = new String[] { jid };
            return ManagedObjectContext.deleteNow(XingeConnectTable.XingeUser, where, whereArgs);
        }

        /**
         * A null where clause with null arguments targets every row of the table.
         */
        public static int clearAll() {
            return ManagedObjectContext.deleteNow(XingeConnectTable.XingeUser, null, null);
        }

        /**
         * Returns 0 both for an unstarred user and for a jid with no roster row. A null jid throws
         * NullPointerException from checkNotNull.
         */
        public static int queryStarFriend(String jid) {
            Preconditions.checkNotNull(jid);

            DBXingeUser xingeUser = queryXingeUserByJid(jid);
            if (xingeUser != null) {
                return xingeUser.getStar();
            }

            return 0;
        }

        /**
         * Read, change, write: it loads the row, sets star and writes it back with
         * updateObjectNow. Returns 0 without writing when the jid has no roster row.
         */
        public static int setStarFriend(String jid, int star) {
            Preconditions.checkNotNull(jid);

            int updateNum = 0;
            DBXingeUser xingeUser = queryXingeUserByJid(jid);
            if (xingeUser != null) {
                xingeUser.setStar(star);
                updateNum = ManagedObjectContext.updateObjectNow(xingeUser);
            }

            return updateNum;
        }

        public static void clearSelfInfo() {
            String where = "jid=?";
            // The signed-in user's jid is read from DBSetting under this key. A null or empty
            // value skips the update, so nothing changes when no user is recorded.
            String jid = DBSetting.get("com.ixlerix.user.current.user");
            if (!Strings.isNullOrEmpty(jid)) {
                String[] whereArgs = new String[] { jid };
                ContentValues newValues = new ContentValues();
                newValues.put("photoUrl", "");
                ManagedObjectContext.updateNow(XingeConnectTable.XingeUser, newValues, where,
                        whereArgs);
            }
        }
    }

    /**
     * Queries and updates on the UserProfile table, which holds profile details for each bare jid.
     * It also has two joins that merge participant, profile and roster data for a room.
     */
    public static class UserProfile {
        /**
         * The callback has no arguments, so it can only signal that work has finished.
         */
        public static interface QueryAvatarsCallback {
            public void result();
        }

        /**
         * Returns the first profile row for the bare jid within the given context, or null when
         * there is none. A null jid throws before any query runs.
         */
        public static DBUserProfile queryByJid(ManagedObjectContext managedObjectContext,
                String jid) {
            Preconditions.checkNotNull(jid);
            jid = XingeStringUtils.parseBareAddress(jid);

            String where = "jid=?";
            String[] whereArgs = new String[] { jid };
            List<DBUserProfile> userProfiles = managedObjectContext.objectsWithSelection(
                    XingeConnectTable.UserProfile,
                    where,
                    whereArgs);
            if (userProfiles != null && !userProfiles.isEmpty()) {
                return userProfiles.get(0);
            } else {
                return null;
            }

        }

        /**
         * Prefers realname and falls back to name when realname is null or empty. Returns "" when
         * no profile row exists or the query fails.
         */
        public static String queryByJidExt(String jid) {
            jid = XingeStringUtils.parseBareAddress(jid);
            String displayName = "";
            Cursor c = null;
            try {
                SQLiteDatabase db = XingeConnectDb.getReadableDB();
                String sql = "select realname,name from " + XingeConnectTable.UserProfile
                        + " where jid=?";
                String[] selectionArgs = new String[] { jid };
                c = db.rawQuery(sql, selectionArgs);
                if (null != c && c.moveToFirst()) {
                    displayName = c.getString(c
                            .getColumnIndex("realname"));
                    if (Strings.isNullOrEmpty(displayName)) {
                        displayName = c.getString(c
                                .getColumnIndex("name"));
                    }

                }

            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
            return displayName;
        }

        /**
         * Writes the same text to both name and realname, so queryName gets the new value
         * whichever of the two it reads. A null name is stored as "".
         */
        public static void updateNameForUserProfile(String jid, String displayName) {
            if (null == displayName) {
                displayName = "";
            }
            jid = StringUtils.parseBareAddress(jid);

            String where = "jid=?";
            String[] whereArgs = new String[] { jid };
            ContentValues newValues = new ContentValues();
            newValues.put("name", displayName);
            newValues.put("realname", displayName);
            ManagedObjectContext.updateNow(XingeConnectTable.UserProfile, newValues, where,
                    whereArgs);
        }

        /**
         * Updates the profile status column for the bare jid. A null status is stored as "". No
         * row is created if the jid has no profile.
         */
        public static void updateStatusForUserProfile(String jid, String status) {
            if (null == status) {
                status = "";
            }
            jid = StringUtils.parseBareAddress(jid);

            String where = "jid=?";
            String[] whereArgs = new String[] { jid };
            ContentValues newValues = new ContentValues();
            newValues.put("status", status);
            ManagedObjectContext.updateNow(XingeConnectTable.UserProfile, newValues, where,
                    whereArgs);
        }

        /**
         * The profile counterpart of XingeUser.updateAvatarForUser. Only existing rows change.
         */
        public static void updateAvatarForUserProfile(String jid, String avatar) {
            if (null == avatar) {
                avatar = "";
            }
            jid = StringUtils.parseBareAddress(jid);

            String where = "jid=?";
            String[] whereArgs = new String[] { jid };
            ContentValues newValues = new ContentValues();
            newValues.put("photoUrl", avatar);
            ManagedObjectContext.updateNow(XingeConnectTable.UserProfile, newValues, where,
                    whereArgs);
        }

        /**
         * Opens a new context for each call, so the object it returns is not linked to any context
         * the caller already holds.
         */
        public static DBUserProfile queryByJid(String jid) {
            Preconditions.checkNotNull(jid);
            ManagedObjectContext managedObjectContext = new ManagedObjectContext();
            return queryByJid(managedObjectContext, jid);
        }

        /**
         * A null or empty jid returns "" without touching the database. The jid is used exactly as
         * passed, not reduced to its bare form.
         */
        public static String queryAvatar(String jid) {
            String avatar = "";
            if (Strings.isNullOrEmpty(jid)) {
                return avatar;
            }
            String sql = "select photoUrl from " + XingeConnectTable.UserProfile + " where jid=?";
            String[] selectionArgs = new String[] { jid };
            Cursor c = null;
            try {
                SQLiteDatabase db = XingeConnectDb.getReadableDB();
                c = db.rawQuery(sql, selectionArgs);
                if (null != c && c.moveToFirst()) {
                    avatar = c.getString(0);
                }

            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
            return avatar;
        }

        /**
         * jidList is pasted into the IN (...) clause as raw SQL text. It must already be a
         * comma-separated list of quoted values such as 'a@host','b@host'.
         */
        public static Map<String, String> queryAvatarByJidList(String jidList) {
            Logger.d("jidListString = " + jidList);
            String sql = "select distinct jid, photoUrl from " + XingeConnectTable.UserProfile
                    + " where jid in(" + jidList + ");";
            String[] selectionArgs = new String[] { jidList };
            Cursor c = null;
            Map<String, String> jid_pic = new HashMap<String, String>();
            try {
                SQLiteDatabase db = XingeConnectDb.getReadableDB();
                c = db.rawQuery(sql, selectionArgs);
                if ((null != c) && (c.getCount() > 0)) {
                    c.moveToFirst();
                    do {
                        String tmp_jid = c
                                .getString(c
                                        .getColumnIndex("jid"));
                        String tmp_pic = c
                                .getString(c
                                        .getColumnIndex("photoUrl"));
                        // HashMap put: if a jid appears in more than one distinct row, the last
                        // row read wins.
                        jid_pic.put(tmp_jid, tmp_pic);
                    } while (c.moveToNext());
                }

            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
            return jid_pic;
        }

        /**
         * Collects the jids whose profile photoUrl is null or empty. A jid with no profile row at
         * all does not appear in the result.
         */
        public static ArrayList<String> queryNoAvatarList(String jidList) {
            Logger.d("jidListString = " + jidList);
            String sql = "select distinct jid, photoUrl from " + XingeConnectTable.UserProfile
                    + " where jid in(" + jidList + ");";
            String[] selectionArgs = new String[] { jidList };
            Cursor c = null;
            ArrayList<String> avatarlist = new ArrayList<String>();
            try {
                SQLiteDatabase db = XingeConnectDb.getReadableDB();
                c = db.rawQuery(sql, selectionArgs);
                if ((null != c) && (c.getCount() > 0)) {
                    c.moveToFirst();
                    do {
                        String tmp_jid = c
                                .getString(c
                                        .getColumnIndex("jid"));
                        String tmp_pic = c
                                .getString(c
                                        .getColumnIndex("photoUrl"));

                        if (Strings.isNullOrEmpty(tmp_pic)) {
                            avatarlist.add(tmp_jid);
                        }
                    } while (c.moveToNext());
                }

            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
            return avatarlist;
        }

        /**
         * Returns the profile photoUrl. Null means either no profile row or a NULL column.
         */
        public static String queryImageTag(String jid) {
            DBUserProfile userProfile = queryByJid(jid);
            return userProfile != null ? userProfile.getPhotoUrl() : null;
        }

        /**
         * Uses realname first, then name, then "". The result is null only when no profile row
         * exists, so callers can tell a missing profile from an empty name.
         */
        public static String queryName(String jid) {
            DBUserProfile userProfile = queryByJid(jid);
            if (userProfile != null) {
                String realName = userProfile.getRealName();
                if (Strings.isNullOrEmpty(realName)) {
                    realName = userProfile.getName();
                    if (Strings.isNullOrEmpty(realName)) {
                        realName = "";
                    }
                }
                return realName;
            } else {
                return null;
            }
        }

        /**
         * Returns the realname column as stored, with no fallback to name.
         */
        public static String queryRealName(String jid) {
            DBUserProfile userProfile = queryByJid(jid);
            return userProfile != null ? userProfile.getRealName() : null;
        }

        /**
         * Only inserts. If a profile row already exists, its fields are left as they are, and
         * saveContext runs with nothing changed. realname is not filled on insert.
         */
        public static void saveProfile(String jid, ProfileBean profile) {
            Preconditions.checkNotNull(jid);

            jid = XingeStringUtils.parseBareAddress(jid);

            ManagedObjectContext managedObjectContext = new ManagedObjectContext();
            DBUserProfile dbUserProfile = queryByJid(managedObjectContext, jid);
            if (dbUserProfile == null) {
                dbUserProfile = (DBUserProfile) managedObjectContext.insertObject(
                        XingeConnectTable.UserProfile);
                dbUserProfile.setJid(jid);
                dbUserProfile.setBirthDay(profile.getBirthday());
                dbUserProfile.setEmail(profile.getEmail());
                dbUserProfile.setHobby(profile.getHobby());
                // Marks the new row with the current time in milliseconds.
                dbUserProfile.setLastUpdate(System.currentTimeMillis());
                dbUserProfile.setName(profile.getName());
                dbUserProfile.setPhone(profile.getMobile());
                dbUserProfile.setPhotoUrl(profile.getAvatar());
                dbUserProfile.setSex(profile.getSex());
                dbUserProfile.setStatus(profile.getStatus());
            }
            managedObjectContext.saveContext();
        }

        /**
         * Tries to update only photoUrl first. When no row matches, it inserts a full profile with
         * blank defaults and uses name for both name and realname. The jid is used as passed, not
         * reduced to its bare form.
         */
        public static void saveAvatarToDB(String jid, String name, String avatarpath) {
            ManagedObjectContext managedObjectContext = new ManagedObjectContext();
            ContentValues newValues = new ContentValues();
            newValues.put("photoUrl", avatarpath);
            String where = "jid=?";
            String[] whereArgs = new String[] { jid };
            int val = ManagedObjectContext.updateNow(XingeConnectTable.UserProfile, newValues,
                    where,
                    whereArgs);

            // updateNow returns the number of rows changed. 0 means no profile exists for this
            // jid, so a new one is created.
            if (val == 0)// 不存在
            {
                DBUserProfile userProfile = (DBUserProfile) managedObjectContext
                        .insertObject(XingeConnectTable.UserProfile);
                userProfile.setBirthDay("");
                userProfile.setEmail("");
                userProfile.setHobby("");
                userProfile.setJid(jid);
                userProfile.setSex("0");
                userProfile.setLastUpdate(System.currentTimeMillis());
                userProfile.setName(name);
                userProfile.setPhone("");
                userProfile.setPhotoUrl(avatarpath);
                userProfile.setStatus("");
                userProfile.setRealName(name);
                managedObjectContext.saveContext();
            }
        }

        /**
         * Copies every profile column into a new ProfileBean. Returns null when the jid has no
         * profile row.
         */
        public static ProfileBean queryProfileBeanWithAvatarSex(String jid) {
            ProfileBean profileBean = null;

            DBUserProfile userProfile = queryByJid(jid);
            if (userProfile != null) {
                profileBean = new ProfileBean();
                profileBean.setAvatar(userProfile.getPhotoUrl());
                profileBean.setSex(userProfile.getSex());
                profileBean.setMobile(userProfile.getPhone());
                profileBean.setEmail(userProfile.getEmail());
                profileBean.setBirthday(userProfile.getBirthDay());
                profileBean.setHobby(userProfile.getHobby());
                profileBean.setStatus(userProfile.getStatus());
                profileBean.setName(userProfile.getName());
                profileBean.setRealname(userProfile.getRealName());
            }

            return profileBean;
        }

        public static void clearAll() {
            ManagedObjectContext.deleteNow(XingeConnectTable.UserProfile, null, null);
        }

        /**
         * Deletes only the signed-in user's profile row, whose jid comes from the same DBSetting
         * key used elsewhere.
         */
        public static void clearSelfInfo() {
            String where = "jid=?";
            String jid = DBSetting.get("com.ixlerix.user.current.user");
            String[] whereArgs = new String[] { jid };
            ManagedObjectContext.deleteNow(XingeConnectTable.UserProfile, where, whereArgs);
        }

        /**
         * Builds a map from participant _id to chat member for one room. Participants with no
         * profile row get a null profile, and the others get a ProfileBean whose null columns
         * become "". Each LEFT JOINed profile field is read by name. "jid" is the participant's
         * jid, the profile's jid comes back as upJID, and "status" is the profile status because
         * the participant status is aliased cpStatus.
         */
        public static Map<Long, XingeChatMember> GetPartAndProfileList(String roomId) {
            Map<Long, XingeChatMember> mMembers = new HashMap<Long, XingeChatMember>();
            String sSql = "SELECT cp._id, cp.jid,cp.identity_id,cp.identity_type,cp.identity_name,cp.status as cpStatus,  up.jid as upJID, up.photoUrl,up.sex,up.phone,up.email, up.birthday,up.hobby,up.status,up.name,up.realname "
                    + "FROM ChatParticipant as cp  left join UserProfile as up on cp.jid=up.jid where cp.roomId=? ";

            Cursor cParticipants = null;
            SQLiteDatabase db = null;
            try {
                db = XingeConnectDb.getReadableDB();
                String[] selectionArgs = new String[] { roomId };
                cParticipants = db.rawQuery(sSql, selectionArgs);

                // moveToNext on a new cursor goes to the first row, so this loop reads from the
                // start without calling moveToFirst.
                while (null != cParticipants && cParticipants.moveToNext()) {
                    XingeChatMember member = new XingeChatMember();
                    long _id = cParticipants.getLong(cParticipants.getColumnIndex("_id"));
                    String jid = cParticipants.getString(cParticipants.getColumnIndex("jid"));
                    String uid = cParticipants.getString(cParticipants
                            .getColumnIndex("identity_id"));
                    String type = cParticipants.getString(cParticipants
                            .getColumnIndex("identity_type"));
                    String name = cParticipants.getString(cParticipants
                            .getColumnIndex("identity_name"));
                    int cpStatus = cParticipants.getInt(cParticipants
                            .getColumnIndex("cpStatus"));

                    member.setJid(jid);
                    member.setSocialId(uid);
                    if (!Strings.isNullOrEmpty(type)) {
                        // valueOf needs the stored text to match an enum constant name exactly. An
                        // unknown value throws, the outer catch ends the loop, and the members
                        // added so far are returned.
                        member.setType(XingeChatType.valueOf(type));
                    }
                    member.setName(name);
                    // Only the integer 1 counts as active here, unlike the string rule in
                    // isCPStatus that the next method uses.
                    if (cpStatus == 1) {
                        member.setActive(true);
                    } else {
                        member.setActive(false);
                    }


                    ProfileBean up = new ProfileBean();
                    String upJID = cParticipants.getString(cParticipants.getColumnIndex("upJID"));
                    // An empty upJID means the LEFT JOIN found no profile, so the member gets no
                    // profile object at all.
                    if (Strings.isNullOrEmpty(upJID)) {
                        member.setUserProfile(null);
                    } else {
                        String upUrl = cParticipants.getString(cParticipants
                                .getColumnIndex("photoUrl"));
                        if (upUrl == null)
                        {
                            upUrl = "";
                        }
                        String upSex = cParticipants.getString(cParticipants.getColumnIndex("sex"));
                        if (upSex == null)
                        {
                            upSex = "";
                        }
                        String upPhone = cParticipants
                                .getString(cParticipants.getColumnIndex("phone"));
                        if (upPhone == null)
                        {
                            upPhone = "";
                        }
                        String upEmail = cParticipants
                                .getString(cParticipants.getColumnIndex("email"));
                        if (upEmail == null)
                        {
                            upEmail = "";
                        }
                        String upBirth = cParticipants.getString(cParticipants
                                .getColumnIndex("birthday"));
                        if (upBirth == null)
                        {
                            upBirth = "";
                        }
                        String upHobby = cParticipants.getString(cParticipants
                                .getColumnIndex("hobby"));
                        if (upHobby == null)
                        {
                            upHobby = "";
                        }
                        String upStatus = cParticipants.getString(cParticipants
                                .getColumnIndex("status"));
                        if (upStatus == null)
                        {
                            upStatus = "";
                        }
                        String upName = cParticipants.getString(cParticipants.getColumnIndex("name"));
                        if (upName == null)
                        {
                            upName = "";
                        }
                        String uprelName = cParticipants.getString(cParticipants
                                .getColumnIndex("realname"));
                        if (uprelName == null)
                        {
                            uprelName = "";
                        }


                        
                        up.setAvatar(upUrl);
                        up.setSex(upSex);
                        up.setMobile(upPhone);
                        up.setEmail(upEmail);
                        up.setBirthday(upBirth);
                        up.setHobby(upHobby);
                        up.setStatus(upStatus);
                        up.setName(upName);
                        up.setRealname(uprelName);
                        member.setUserProfile(up);
                    }

                    // Keyed by the participant row id, so the same jid in two rows appears twice
                    // under different keys.
                    mMembers.put(_id, member);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != cParticipants) {
                    cParticipants.close();
                }
            }

            return mMembers;
        }
        
        /**
         * Like GetPartAndProfileList, but also joins XingeUser so that a roster avatar can stand
         * in when the profile has none. Inactive participants are dropped unless the query
         * returned exactly two rows. Logs start and end times around the work.
         */
        public static Map<Long, XingeChatMember> GetPartAndProfileAndUserList(String roomId) {
            Logger.d("GetPartAndProfileAndUserList begin:" + System.currentTimeMillis());
            Map<Long, XingeChatMember> mMembers = new HashMap<Long, XingeChatMember>();
            String sSql = "SELECT cp._id, cp.jid,cp.identity_id,cp.identity_type,cp.identity_name,cp.status as cpStatus,  "
                    + "up.jid as upJID, up.photoUrl,up.sex,up.phone,up.email, up.birthday,"
                    + "up.hobby,up.status,up.name,up.realname, xu.photoUrl as xuAvatUrl "
                    + "FROM ChatParticipant as cp "
                    + " left join UserProfile as up on cp.jid = up.jid "
                    + "left join XingeUser as xu on cp.jid = xu.jid "
                    + "where cp.roomId=? ";

            Cursor cParticipants = null;
            SQLiteDatabase db = null;
            try {
                db = XingeConnectDb.getReadableDB();
                String[] selectionArgs = new String[] { roomId };
                cParticipants = db.rawQuery(sSql, selectionArgs);
                
                // Counts every participant row in the room, inactive ones included. This total
                // decides the two-person rule below.
                int count = cParticipants.getCount();
                while (null != cParticipants && cParticipants.moveToNext()) {
                    XingeChatMember member = new XingeChatMember();
                    long _id = cParticipants.getLong(cParticipants.getColumnIndex("_id"));
                    String jid = cParticipants.getString(cParticipants.getColumnIndex("jid"));
                    String uid = cParticipants.getString(cParticipants
                            .getColumnIndex("identity_id"));
                    String type = cParticipants.getString(cParticipants
                            .getColumnIndex("identity_type"));
                    String name = cParticipants.getString(cParticipants
                            .getColumnIndex("identity_name"));
                    String cpStatusString = cParticipants.getString(cParticipants
                            .getColumnIndex("cpStatus")); 
                    
                  
                    // A NULL or empty status counts as active, only "0" counts as inactive, and a
                    // non-numeric value throws into the outer catch.
                    boolean cpStatus =  isCPStatus(cpStatusString);
                  
                    // 非活动成员只在两人会话时保留
                    if(!cpStatus)
                    {
                        // Example: a three-row room with one inactive member skips that member. A
                        // two-row room keeps an inactive member and marks it inactive.
                        if(count != 2)
                        {
                            continue;
                        }
                    }
                    

                    member.setJid(jid);
                    member.setSocialId(uid);
                    if (!Strings.isNullOrEmpty(type)) {
                        member.setType(XingeChatType.valueOf(type));
                    }
                    member.setName(name);
                    if (cpStatus) {
                        member.setActive(true);
                    } else {
                        member.setActive(false);
                    }


                    ProfileBean up = new ProfileBean();
                    String upJID = cParticipants.getString(cParticipants.getColumnIndex("upJID"));
                    String xuAvatUrl = cParticipants.getString(cParticipants
                            .getColumnIndex("xuAvatUrl"));
                    // With no profile row, the member gets a bean that holds only the roster
                    // avatar. If there is no roster avatar either, the member gets no profile
                    // object.
                    if (Strings.isNullOrEmpty(upJID)) {
                        if (!Strings.isNullOrEmpty(xuAvatUrl)) {
                            up = new ProfileBean();
                            up.setAvatar(xuAvatUrl);
                            member.setUserProfile(up);
                        } else {
                            member.setUserProfile(null);
                        }
                    } else {
                        String upUrl = cParticipants.getString(cParticipants
                                .getColumnIndex("photoUrl"));
                        // Avatar priority is the profile photoUrl, then the roster photoUrl, then
                        // "".
                        if (Strings.isNullOrEmpty(upUrl)) {
                            if (!Strings.isNullOrEmpty(xuAvatUrl)) {
                                upUrl = xuAvatUrl;
                            } else {
                                upUrl = "";
                            }
                        }
                        String upSex = cParticipants.getString(cParticipants.getColumnIndex("sex"));
                        if (upSex == null)
                        {
                            upSex = "";
                        }
                        String upPhone = cParticipants
                                .getString(cParticipants.getColumnIndex("phone"));
                        if (upPhone == null)
                        {
                            upPhone = "";
                        }
                        String upEmail = cParticipants
                                .getString(cParticipants.getColumnIndex("email"));
                        if (upEmail == null)
                        {
                            upEmail = "";
                        }
                        String upBirth = cParticipants.getString(cParticipants
                                .getColumnIndex("birthday"));
                        if (upBirth == null)
                        {
                            upBirth = "";
                        }
                        String upHobby = cParticipants.getString(cParticipants
                                .getColumnIndex("hobby"));
                        if (upHobby == null)
                        {
                            upHobby = "";
                        }
                        String upStatus = cParticipants.getString(cParticipants
                                .getColumnIndex("status"));
                        if (upStatus == null)
                        {
                            upStatus = "";
                        }
                        String upName = cParticipants.getString(cParticipants.getColumnIndex("name"));
                        if (upName == null)
                        {
                            upName = "";
                        }
                        String uprelName = cParticipants.getString(cParticipants
                                .getColumnIndex("realname"));
                        if (uprelName == null)
                        {
                            uprelName = "";
                        }

                        up = new ProfileBean();

                        up.setAvatar(upUrl);
                        up.setSex(upSex);
                        up.setMobile(upPhone);
                        up.setEmail(upEmail);
                        up.setBirthday(upBirth);
                        up.setHobby(upHobby);
                        up.setStatus(upStatus);
                        up.setName(upName);
                        up.setRealname(uprelName);
                        member.setUserProfile(up);
                    }

                    mMembers.put(_id, member);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != cParticipants) {
                    cParticipants.close();
                }
            }
            Logger.d("GetPartAndProfileAndUserList end:" + System.currentTimeMillis());
            return mMembers;
        }
    }

    /**
     * Queries and updates on the ChatRoom table, which is keyed by roomId. One-to-one rooms use
     * the form "<jid>(NATIVE)". Columns such as lastMessage, lastUpdate, delay and unreadnum are
     * shared by several methods here.
     */
    public static class ChatRoom {
        public static void removeAllChatRoom() {
            ManagedObjectContext.deleteNow(XingeConnectTable.ChatRoom, null, null);
        }
        /**
         * The deletion itself is done inside ManagedObjectContext.deleteChatRoom.
         */
        public static void deleteChatRoom(String roomId) {
            ManagedObjectContext managedObjectContext = new ManagedObjectContext();
            managedObjectContext.deleteChatRoom(roomId);
        }

        /**
         * 更新聊天室的最后一条消息
         */
        public static void directUpdateLastMessage(String roomId, String msgID) {
            // Decides whether msgID becomes the room's last message. It does when the room has no
            // lastUpdate, when the stored lastMessage is blank or the literal "null" written by
            // hideRoom and hideAllRoom, or when the message date is at or after lastUpdate.
            // Example: stored 1000 and message 1200 replaces it; message 900 leaves it.
            Date nowLastDate = queryLastUpdate(roomId);
            // Returns 0 when the message row is missing, so a missing message replaces an existing
            // last message only if lastUpdate is 0 or less.
            long date = ChatMessage.getMsgDate(msgID);
            Logger.d("HW_LAST_MESSAGE before = " + nowLastDate);
            if (nowLastDate != null) {
                Logger.d("HW_LAST_MESSAGE before.getTime() = " + nowLastDate.getTime());
            }
            Logger.d("HW_LAST_MESSAGE date = " + date);
            String lastmsgid = queryLastMsg(roomId);
            if (nowLastDate == null || Strings.isNullOrEmpty(lastmsgid) || "null".equals(lastmsgid)) {
                DBChatRoom.updateLastMessage(roomId, msgID);
            } else if (nowLastDate != null && nowLastDate.getTime() <= date) {
                DBChatRoom.updateLastMessage(roomId, msgID);
            }
        }
        
        /**
         * 直接读写数据库更新聊天室的最后一条消息
         */
        public static void directUpdateLastMessage(String roomId, String msgID, String ext){
            String where = null;
            String[] selectionArgs = null;
            
            String lastmsg = "";
            long lastUpdate = 0;
            where = "roomId=?";
            selectionArgs = new String[] { roomId };
            // Reads the room's current lastMessage and lastUpdate directly. If the room row is
            // missing, both stay at their defaults: "" and 0.
            Cursor c = XingeConnectDb.getReadableDB().rawQuery("select lastMessage,lastUpdate"
                    + " from " + XingeConnectTable.ChatRoom
                    +" where "+where, selectionArgs);            
            if (c != null && c.moveToFirst()) {
                lastmsg = c.getString(0);
                lastUpdate = c.getLong(1);
            }
            if (null != c) {
                c.close();
            }
            
            Logger.d("HW_LAST_MESSAGE ChatRoom date = " + lastUpdate);
            
            long nowLastDate = 0;
            where = "messageId=? ";
            selectionArgs = new String[] { msgID };
            // Reads the stored date of msgID. It stays 0 when the message row does not exist.
            c = XingeConnectDb.getReadableDB().rawQuery(
                    "select date"
                            + " from " + XingeConnectTable.ChatMessage
                            +" where "+where, selectionArgs);
            if (c != null && c.moveToFirst()) {
                nowLastDate = c.getLong(0);
            }
            if (null != c) {
                c.close();
            }
            
            // Sets up an empty room. It takes the message's date as the time, or the current time
            // when the message has no date, and writes that time to both lastUpdate and
            // draftupdate.
            if (lastUpdate == 0 || Strings.isNullOrEmpty(lastmsg) || "null".equals(lastmsg)) {
                ContentValues values = new ContentValues();
                values.put("lastMessage", msgID);
                Date lastdate = new Date();
                if(nowLastDate!=0){
                    lastdate = new Date(nowLastDate);
                }
                values.put("lastUpdate", lastdate.getTime());
                values.put("draftupdate",
                        lastdate.getTime());
                int val = XingeConnectDb.getDB().update(
                        XingeConnectTable.ChatRoom.name(),
                        values, "roomId=?", new String[] { roomId });
                Logger.d("directUpdateLastMessage update val:" + val);
            } else if (lastUpdate!=0&&lastUpdate <= nowLastDate) {
                ContentValues values = new ContentValues();
                values.put("lastMessage", msgID);
                Date lastdate = new Date(nowLastDate);
                values.put("lastUpdate", lastdate.getTime());
                values.put("draftupdate",
                        lastdate.getTime());
                int val = XingeConnectDb.getDB().update(
                        XingeConnectTable.ChatRoom.name(),
                        values, "roomId=?", new String[] { roomId });
                Logger.d("directUpdateLastMessage update val:" + val);
            }
            
        }

        /**
         * Returns the room's lastMessage column. Returns "" when the room is missing or on error,
         * and null when the column holds NULL.
         */
        public static String queryLastMsg(String roomId) {
            Cursor c = null;
            try {
                String id = "";
                String where = "roomId=? ";
                String[] selectionArgs = new String[] { roomId };
                c = XingeCursorFactory.query(XingeConnectTable.ChatRoom, where, selectionArgs);
                if (c != null) {
                    if (c.moveToFirst()) {
                        id = c.getString(c
                                .getColumnIndex("lastMessage"));
                        return id;
                    }
                }
            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
            return "";
        }

        public static void removeAllGroupChatRoom() {
            String where = "type=?";
            // The type column stores the enum ordinal as text, so GROUP rooms are matched by that
            // ordinal's string form.
            String[] whereArgs = new String[] { String.valueOf(XingeChatType.GROUP.ordinal()) };
            ManagedObjectContext.deleteNow(XingeConnectTable.ChatRoom, where, whereArgs);
        }

        /**
         * Returns "" when the room row does not exist, and null when roomName is NULL.
         */
        public static String queryRoomName(String roomId) {
            Cursor c = null;
            try {
                String name = "";
                String where = "roomId=? ";
                String[] selectionArgs = new String[] { roomId };
                c = XingeCursorFactory.query(XingeConnectTable.ChatRoom, where, selectionArgs);
                if (c != null) {
                    if (c.moveToFirst()) {
                        name = c.getString(c
                                .getColumnIndex("roomName"));
                        return name;
                    }
                }
            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
            return "";
        }

        // 查询群名称和群头像
        public static List<String> queryGroupNotifyByID(String sRoomID) {
            List<String> arr = null;

            // Reads the room name and its picture URL in one query.
            String sql2 = " select cr.roomName,cr.pic_room"
                    + " " + "from " + XingeConnectTable.ChatRoom + " as cr " + " where "
                    + "roomId=?";

            String[] selectionArgs = new String[] { sRoomID };
            Cursor c = XingeConnectDb.getReadableDB().rawQuery(sql2, selectionArgs);
            // The list is created only when a row exists, so the result is null for an unknown
            // room and otherwise [roomName, pic_room] in that order.
            if (c != null && c.moveToFirst()) {
                arr = new ArrayList<String>();
                arr.add(c.getString(0));
                arr.add(c.getString(1));
            }

            if (null != c) {
                c.close();
                c = null;
            }

            return arr;

        }

        /**
         * Returns the stored mucService value. Returns "" for an unknown room or on error.
         */
        public static String queryMUCService(String roomId) {
            Cursor c = null;
            try {
                String name = "";
                String where = "roomId=? ";
                String[] selectionArgs = new String[] { roomId };
                c = XingeCursorFactory.query(XingeConnectTable.ChatRoom, where, selectionArgs);
                if (c != null) {
                    if (c.moveToFirst()) {
                        name = c.getString(c
                                .getColumnIndex("mucService"));
                        return name;
                    }
                }
            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
            return "";
        }

        /**
         * Clears lastMessage to "". Because queryRecentContacts requires lastMessage != '', the
         * room then drops out of the recent-contacts list.
         */
        public static void updateLastMsg(String sRoomID) {
            ContentValues values = new ContentValues();
            values.put("lastMessage", "");
            String where = "roomId = ?";
            String[] selectionArgs = new String[] { sRoomID };

            ManagedObjectContext.updateNow(XingeConnectTable.ChatRoom, values, where, selectionArgs);
        }

        public static void updateRoomName(String roomId, String roomName) {
            Logger.d("HW_UPDATE_ROOMNAME updateRoomName name = " + roomName);
            if (null == roomName) {
                roomName = "";
            }
            roomId = StringUtils.parseBareAddress(roomId);

            String where = "roomId=?";
            String[] whereArgs = new String[] { roomId };
            ContentValues newValues = new ContentValues();
            newValues.put("roomName", roomName);
            // Stores the lowercased pinyin spelling of the new name next to it in roomNamePinyin,
            // so both columns change together.
            String pinYinName = PinyinUtil.cn2Spell(roomName).toLowerCase();
            newValues.put("roomNamePinyin", pinYinName);
            ManagedObjectContext.updateNow(XingeConnectTable.ChatRoom, newValues, where, whereArgs);
        }

        /**
         * Returns the stored type text, which is an enum ordinal. "" means the room does not
         * exist, and setWelcomeMsg relies on that to decide between insert and update.
         */
        public static String queryRoomType(String roomId) {
            Cursor c = null;
            try {
                String type = "";
                String where = "roomId=? ";
                String[] selectionArgs = new String[] { roomId };
                c = XingeCursorFactory.query(XingeConnectTable.ChatRoom, where, selectionArgs);
                if (c != null) {
                    if (c.moveToFirst()) {
                        type = c.getString(c
                                .getColumnIndex("type"));
                        return type;
                    }
                }
            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
            return "";
        }

        /**
         * Returns the saved draft text from messageDraft, or "" when the room is missing.
         */
        public static String queryDraftMessage(String roomId) {
            Cursor c = null;
            try {
                String lastContent = "";
                String where = "roomId=? ";
                String[] selectionArgs = new String[] { roomId };
                c = XingeCursorFactory.query(XingeConnectTable.ChatRoom, where, selectionArgs);
                if (c != null) {
                    if (c.moveToFirst()) {
                        lastContent = c.getString(c
                                .getColumnIndex("messageDraft"));
                        return lastContent;
                    }
                }
            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
            return "";
        }

        /**
         * Adds the in-memory count in ChatConstant.UnReadNumMap to the number of INCOMING_UNREAD
         * rows stored locally. Example: a map value of 3 plus 2 unread rows returns 5. A room
         * missing from the map adds nothing.
         */
        public static int queryUnreadMsgNumber(String roomId) {
            int number = 0;
            Map<String, Integer> mapList = ChatConstant.UnReadNumMap;
            if (mapList != null && mapList.size() > 0) {
                if (mapList.get(roomId) != null) {
                    number = mapList.get(roomId);
                }
            }

            number += queryLocalUnreadMsgNum(roomId);
            return number;
        }
        
        /**
         * Lowers both in-memory counters for the room by one, but only when the counter exists and
         * is above zero, so neither goes negative. The values before the change are logged.
         */
        public static void XSubtractUnreadNum(String roomId) {
            int subNum=0;
            Map<String, Integer> unreadmap = ChatConstant.UnReadNumMap;
            if (unreadmap.containsKey(roomId)) {
                subNum = unreadmap.get(roomId);
                if (subNum > 0) {
                    unreadmap.remove(roomId);
                    unreadmap.put(roomId, subNum - 1);
                }
            }
            int pullcountNum=0;
            Map<String, Integer> pullCountMapmap = ChatConstant.ChatRoomPullCountMap;
            if (pullCountMapmap.containsKey(roomId)) {
                pullcountNum = pullCountMapmap.get(roomId);
                if (pullcountNum > 0) {
                    pullCountMapmap.remove(roomId);
                    pullCountMapmap.put(roomId, pullcountNum - 1);
                }
            }
            Logger.d("XSubtractUnreadNum query unreadnum:"+subNum+" count:"+pullcountNum);
        }

        /**
         * 查询本地未读消息的条数
         */
        public static int queryLocalUnreadMsgNum(String roomId) {
            int nUnReadNum = 0;
            String selection = "roomId=? AND status=? ";
            String[] selectionArgs = new String[] { roomId,
                    XingeMessage.MessageStatus.INCOMING_UNREAD.name() };
            SQLiteDatabase db = XingeConnectDb.getReadableDB();
            Cursor c = db.rawQuery(
                    "select count(_id) from " + XingeConnectTable.ChatMessage +
                            " where " + selection, selectionArgs);

            if (c != null && c.moveToFirst()) {
                nUnReadNum = c.getInt(0);
            }
            if (null != c) {
                c.close();
                c = null;
            }
            return nUnReadNum;
        }
        
       
        /**
         * Same rule as queryLocalUnreadMsgNum, but it fetches the matching rows and uses getCount
         * instead of SQL count. A failed query gives 0.
         */
        public static int queryUnreadMsgNumberByBulletin(String roomId)
        {
            int number = 0;
            int tryNum = 0;
            String where = null;
            String[] whereArgs = null;

            where = "roomId=? AND status=? ";
            whereArgs = new String[] { roomId, XingeMessage.MessageStatus.INCOMING_UNREAD.name()};
            Cursor curs = null;
            try {
                curs = XingeCursorFactory.query(XingeConnectTable.ChatMessage, where, whereArgs);
                if (curs != null) {
                    tryNum=curs.getCount();
                    Logger.d("HW_LOADMORE onlineMsgNum = " + tryNum);
                }
            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (null != curs) {
                    curs.close();
                    curs = null;
                }
            }
            number+=tryNum;
            return number;
        }

        /**
         * Parses the room's delay column as an int. Blank, the literal "null" and non-numeric text
         * give 0. For an unknown room, moveToFirst fails, getString throws into the outer catch,
         * and the result is 0.
         */
        public static int queryUnreadDelayMsgNumber(String roomId) {
            int number = 0;
            Cursor c = null;
            try {
                String where = "roomId=? ";
                String[] selectionArgs = new String[] { roomId };
                c = XingeCursorFactory.query(XingeConnectTable.ChatRoom, where, selectionArgs);
                if (c != null) {
                    c.moveToFirst();
                    String id = c.getString(c
                            .getColumnIndex("delay"));
                    if (!Strings.isNullOrEmpty(id) && !id.equals("null")) {
                        try {
                            number = Integer.parseInt(id);
                            Logger.d("HW_LOADMORE delayMsgNum = " + number);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
            return number;
        }

        /**
         * Returns the room's top value as the row object gives it, or null when the room row is
         * missing.
         */
        public static String queryTopStatus(String roomId) {
            ManagedObjectContext managedObjectContext = new ManagedObjectContext();
            String where = "roomId=?";
            String[] whereArgs = new String[] { roomId };
            List<DBChatRoom> list = managedObjectContext.objectsWithSelection(
                    XingeConnectTable.ChatRoom,
                    where,
                    whereArgs);
            if (list != null && !list.isEmpty()) {
                return list.get(0).getTop();
            } else {
                return null;
            }
        }

        /**
         * oldNum starts at 0, so the stored delay equals offset: offset 5 writes 5. It is an
         * upsert: if no room row is updated, it inserts a new room with only roomId and delay. The
         * update count is returned, so 0 means the insert path ran.
         */
        public static int saveDelayMsgNum(String roomId, int offset) {
            Preconditions.checkNotNull(roomId);
            int oldNum = 0;

            int newNum = oldNum + offset;
            String where = null;
            String[] whereArgs = null;
            ContentValues cv = new ContentValues();
            cv.put("delay", newNum);
            where = "roomId=?";
            whereArgs = new String[] { roomId };
            int updateNum = ManagedObjectContext.updateNow(XingeConnectTable.ChatRoom, cv, where,
                    whereArgs);
            Logger.d("HW_DELAY2 updateNum = " + updateNum);
            if (updateNum == 0) {
                DBChatRoom chatRoom = newChatRoom();
                chatRoom.setRoomId(roomId);
                chatRoom.setDelayMsgNum(newNum);
                ManagedObjectContext.insertObjectNow(chatRoom);
            }

            return updateNum;
        }
        
        /**
         * Writes the unreadnum column. updateRoomPicUrl stores its avatar count in this same
         * column, and queryRoomPicUrlAndNum reads it back.
         */
        public static int updateUNREADNUM(String roomId,int msgNum){
            Preconditions.checkNotNull(roomId);
            int updateNum = 0;
            String where = null;
            String[] whereArgs = null;
            ContentValues cv = new ContentValues();
            cv.put("unreadnum", msgNum);
            where = "roomId=?";
            whereArgs = new String[] { roomId };
            updateNum = ManagedObjectContext.updateNow(XingeConnectTable.ChatRoom, cv, where,
                    whereArgs);
            
            return updateNum;
            
        }

        /**
         * Stores the timestamp text as given. Returns the number of rows updated, which is 0 for
         * an unknown room.
         */
        public static int updateSynTimeStamp(String roomId, String msgTimeStamp) {
            Preconditions.checkNotNull(roomId);
            int updateNum = 0;
            String where = null;
            String[] whereArgs = null;
            ContentValues cv = new ContentValues();
            cv.put("syntimestamp", msgTimeStamp);
            where = "roomId=?";
            whereArgs = new String[] { roomId };
            updateNum = ManagedObjectContext.updateNow(XingeConnectTable.ChatRoom, cv, where,
                    whereArgs);
            Logger.d("updateSynTimeStamp update:" + updateNum + " roomid:" + roomId);
            return updateNum;
        }

        /**
         * Reads syntimestamp as a long. Returns 0L when the room row is missing or on error.
         */
        public static long getSynTimeStampByRoomID(String roomId) {
            String where = null;
            String[] whereArgs = null;
            long syncTimeStamp = 0L;
            where = "roomId=? ";
            whereArgs = new String[] { roomId };
            Cursor c = null;
            try {
                c = XingeCursorFactory.query(XingeConnectTable.ChatRoom, where, whereArgs);
                if (c != null) {
                    if (c.moveToFirst()) {
                        syncTimeStamp = c.getLong(c
                                .getColumnIndex("syntimestamp"));
                    }
                }
            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
            Logger.d("getSynTimeStampByRoomID :" + roomId + " SYCTIMESTAMP:" + syncTimeStamp);
            return syncTimeStamp;
        }

        public static void sycHiddenUnreadNum(String msgID, String type, String sRoomID,
                String timeUTC) {
            String roomId = "";
            String rooms[] = null;
            if (type.equals("groupchat")) {
                rooms = sRoomID.split("@");
                roomId = rooms[0].toString();
            } else if (type.equals("chat")) {
                StringBuffer roomBuilder = new StringBuffer();
                roomBuilder.append(sRoomID);
                roomBuilder.append("(NATIVE)");
                roomId = roomBuilder.toString();
            } else {
                roomId = sRoomID;
            }

            // mark the room has been read
            ChatConstant.ISChatRoomClkMap.remove(roomId);
            ChatConstant.ISChatRoomClkMap.put(roomId, true);

            String strTime = "";
            String timestamp = "";
            if (!Strings.isNullOrEmpty(msgID)) {
                // Prefers the stored date of the local message with this id, kept as text.
                strTime = ChatMessage.getTimestampByMsgID(msgID);
                if (!Strings.isNullOrEmpty(strTime)) {
                    Logger.d("sycHiddenUnreadNum getTimestampByMsgID is null");
                    timestamp = strTime;
                } else {
                    DateFormat df = XingeStringUtils.XEP_0082_UTC_FORMAT;
                    Date d = null;
                    try {
                        d = df.parse(timeUTC);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    long ltime = 0;
                    if (d != null) {
                        ltime = d.getTime();
                    }
                    // Adds 2000 ms before using the parsed server time as the cutoff, so messages
                    // dated up to two seconds after timeUTC also count as read. Example: 1,000,000
                    // becomes 1,002,000. If parsing fails, d stays null and the cutoff is 2000.
                    ltime += 2000L;
                    timestamp = String.valueOf(ltime);
                    
                }
                Logger.d("sycHiddenUnreadNum sycHiddenUnreadNum is :" + timestamp);
            }
            // A blank msgID leaves timestamp empty, so only the clicked flag changes.
            if (!Strings.isNullOrEmpty(timestamp)) {
                updateSynTimeStamp(roomId, timestamp);
                ChatMessage.updateAllMessageAsRead(msgID, roomId, timestamp);
            }


        }

        /**
         * Upsert that writes both the room type, as its ordinal text, and the delay count. If no
         * row matches, it inserts a room with roomId, type and delay. Returns the update count, so
         * 0 means a new room was inserted.
         */
        public static int saveDelayMsgNum(String sRoomID, int delayMsgNum, int nFromStartIndex,
                XingeChatType nType) {
            Preconditions.checkNotNull(sRoomID);

            int newNum = delayMsgNum;
            String where = null;
            String[] whereArgs = null;
            ContentValues cv = new ContentValues();
            cv.put("type", String.valueOf(nType.ordinal()));
            cv.put("delay", newNum);
            where = "roomId=?";
            whereArgs = new String[] { sRoomID };
            int updateNum = ManagedObjectContext.updateNow(XingeConnectTable.ChatRoom, cv, where,
                    whereArgs);
            Logger.d("HW_DELAY2 saveDelayMsgNum updateNum = " + updateNum);
            if (updateNum == 0) {
                DBChatRoom chatRoom = newChatRoom();
                chatRoom.setRoomId(sRoomID);
                chatRoom.setType(nType);
                chatRoom.setDelayMsgNum(newNum);
                ManagedObjectContext.insertObjectNow(chatRoom);
            }

            return updateNum;
        }

        /**
         * 此处清0本地存储消息条数
         */
        public static void zeroAllMsgNum() {
            Map<String, Integer> mapList = ChatConstant.UnReadNumMap;
            // Only this one system-room key is removed from the in-memory unread map. The other
            // rooms' in-memory counts stay as they are.
            if (mapList.containsKey("schedule.xinge.com(SYSTEM_TEAM)")) {
                mapList.remove("schedule.xinge.com(SYSTEM_TEAM)");
            }
            // 清空本地会话消息数
            ContentValues cv = new ContentValues();
            cv.put("delay", "0");
            // A null where clause sets delay to "0" on every chat room row.
            ManagedObjectContext.updateNow(XingeConnectTable.ChatRoom, cv, null,
                    null);
        }

        /**
         * Writes the top value for the room as given.
         */
        public static void saveTop(String roomId, int top) {
            Preconditions.checkNotNull(roomId);

            ContentValues cv = new ContentValues();
            cv.put("top", top);
            String where = "roomId=?";
            String[] whereArgs = new String[] { roomId };
            ManagedObjectContext.updateNow(XingeConnectTable.ChatRoom, cv, where, whereArgs);
        }

        /**
         * Returns the room's notify value, or null when the room does not exist.
         */
        public static String queryNotifyStatus(String roomId) {
            ManagedObjectContext managedObjectContext = new ManagedObjectContext();
            String where = "roomId=?";
            String[] whereArgs = new String[] { roomId };
            List<DBChatRoom> list = managedObjectContext.objectsWithSelection(
                    XingeConnectTable.ChatRoom,
                    where,
                    whereArgs);
            if (list != null && !list.isEmpty()) {
                return list.get(0).getNotify();
            } else {
                return null;
            }
        }

        /**
         * Returns the room's altYou value, or null when the room does not exist.
         */
        public static String queryAltYou(String roomId) {
            ManagedObjectContext managedObjectContext = new ManagedObjectContext();
            String where = "roomId=?";
            String[] whereArgs = new String[] { roomId };
            List<DBChatRoom> list = managedObjectContext.objectsWithSelection(
                    XingeConnectTable.ChatRoom,
                    where,
                    whereArgs);
            if (list != null && !list.isEmpty()) {
                return list.get(0).getAltYou();
            } else {
                return null;
            }
        }

        /**
         * Writes the notify column as given. Rows for unknown rooms are not created.
         */
        public static void saveNotify(String roomId, int notify) {
            Preconditions.checkNotNull(roomId);

            ContentValues cv = new ContentValues();
            cv.put("notify", notify);
            String where = "roomId=?";
            String[] whereArgs = new String[] { roomId };
            ManagedObjectContext.updateNow(XingeConnectTable.ChatRoom, cv, where, whereArgs);
        }

        /**
         * Hides every room and sets lastMessage to the text "null". directUpdateLastMessage treats
         * that text as empty, so the next message fills it again.
         */
        public static void hideAllRoom() {
            ContentValues cv = new ContentValues();
            cv.put("display", "not_show");
            cv.put("lastMessage", "null");
            ManagedObjectContext.updateNow(XingeConnectTable.ChatRoom, cv, null,
                    null);
        }

        /**
         * Like hideAllRoom but for one room, and it also sets top to 0 so the hidden room is no
         * longer pinned.
         */
        public static void hideRoom(String roomid) {
            ContentValues cv = new ContentValues();
            cv.put("display", "not_show");
            cv.put("top", 0);
            cv.put("lastMessage", "null");
            String where = "roomId = ? ";
            String[] params = new String[] { roomid };
            ManagedObjectContext.updateNow(XingeConnectTable.ChatRoom, cv, where, params);
        }

        /**
         * Stores the status text as given. Elsewhere in this class "show" and "not_show" are the
         * values written and filtered on.
         */
        public static void setRoomDisplayStatus(String roomId, String status) {
            Preconditions.checkNotNull(roomId);

            ContentValues cv = new ContentValues();
            cv.put("display", status);
            String where = "roomId=?";
            String[] whereArgs = new String[] { roomId };
            ManagedObjectContext.updateNow(XingeConnectTable.ChatRoom, cv, where, whereArgs);
        }

        // 更新群头像url和头像数
        public static void updateRoomPicUrl(String strRoomID, String strPicUrl, int avaSize) {
            // Stores avaSize in the unreadnum column, the same column updateUNREADNUM writes.
            Preconditions.checkNotNull(strRoomID);

            ContentValues cv = new ContentValues();
            cv.put("pic_room", strPicUrl);
            cv.put("unreadnum", avaSize);
            String where = "roomId=?";
            String[] whereArgs = new String[] { strRoomID };
            ManagedObjectContext.updateNow(XingeConnectTable.ChatRoom, cv, where, whereArgs);
            Logger.d("updateRoomPicUrlandNum:::" + strPicUrl);
        }

        // 更新群头像url
        public static void updateRoomPicUrl(String strRoomID, String strPicUrl) {
            // Changes only pic_room and leaves unreadnum untouched.
            Preconditions.checkNotNull(strRoomID);

            ContentValues cv = new ContentValues();
            cv.put("pic_room", strPicUrl);
            String where = "roomId=?";
            String[] whereArgs = new String[] { strRoomID };
            ManagedObjectContext.updateNow(XingeConnectTable.ChatRoom, cv, where, whereArgs);
            Logger.d("updateRoomPicUrl:::" + strPicUrl);
        }

        // 查询群头像和群人数
        public static List<String> queryRoomPicUrlAndNum(String roomId) {
            Cursor c = null;
            List<String> arr = null;
            try {
                String where = "roomId=?";
                String[] selectionArgs = new String[] { roomId };
                c = XingeCursorFactory.query(XingeConnectTable.ChatRoom, where, selectionArgs);
                if (c != null) {
                    if (c.moveToFirst()) {
                        // The list order is [unreadnum, pic_room]. The result is null when the
                        // room does not exist.
                        arr = new ArrayList<String>();
                        arr.add(c.getString(c
                                .getColumnIndex("unreadnum")));
                        arr.add(c.getString(c
                                .getColumnIndex("pic_room")));
                        return arr;
                    }
                }
            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
            return arr;
        }

        public static void clearAll() {
            ManagedObjectContext.deleteNow(XingeConnectTable.ChatRoom, null, null);
        }

        /**
         * Counts members whose status is "1". If the query returns a null cursor, getCount throws,
         * the catch handles it, and the result is 0.
         */
        public static int queryMemberNumber(String roomId) {
            int num = 0;
            String where = null;
            String[] params = null;
            where = "roomId=? and status=?";
            params = new String[] { roomId, "1" };
            Cursor cursor = XingeCursorFactory.query(XingeConnectTable.ChatParticipant, null,
                    where, params, null, null, null, null);
            try {
                num = cursor.getCount();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }

            return num;
        }

        /**
         * Returns the room's lastUpdate, converted to a Date by the row object, or null when the
         * room row is missing.
         */
        public static Date queryLastUpdate(String roomId) {
            ManagedObjectContext managedObjectContext = new ManagedObjectContext();
            String where = "roomId=?";
            String[] whereArgs = new String[] { roomId };
            List<DBChatRoom> list = managedObjectContext.objectsWithSelection(
                    XingeConnectTable.ChatRoom,
                    where,
                    whereArgs);
            if (list != null && !list.isEmpty()) {
                return list.get(0).getLastUpdate();
            } else {
                return null;
            }
        }

        /**
         * Lists up to count visible one-to-one rooms (type '0') that have a non-empty lastMessage,
         * newest draftupdate first. Room ids are joined to profile and roster rows by adding
         * "(NATIVE)" to the jid.
         */
        public static List<RecentMember> queryRecentContacts(int count) {
            ArrayList<RecentMember> recents = new ArrayList<RecentMember>();
            SQLiteDatabase db = XingeConnectDb.getReadableDB();
            String sql = "select c.roomname, c.roomid, u.name, u.jid as j1, x.jid as j2, u.photourl as p1, x.photourl as p2 "
                    + "from chatroom as c left join UserProfile as u  on c.roomid = u.jid||\"(NATIVE)\" "
                    + "left join XingeUser as x on c.roomid=x.jid||\"(NATIVE)\" "
                    + "where c.lastMessage != '' and c.type = '0' and c.display = 'show'"
                    + "order by draftupdate desc limit " + count + " ;";
            Cursor cursor = db.rawQuery(sql, null);
            if (null != cursor && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    RecentMember rm = new RecentMember();
                    // Jid priority is the roster jid, then the profile jid, then the roomId with
                    // "(NATIVE)" removed, e.g. "bob@host(NATIVE)" becomes "bob@host".
                    String jid = cursor
                            .getString(cursor
                                    .getColumnIndex("j2"));
                    if (Strings.isNullOrEmpty(jid)) {
                        jid = cursor
                                .getString(cursor
                                        .getColumnIndex("j1"));
                    }
                    if (Strings.isNullOrEmpty(jid)) {
                        String temp = cursor
                                .getString(cursor
                                        .getColumnIndex("roomId"));
                        if (!Strings.isNullOrEmpty(temp)) {
                            jid = temp.replace("(NATIVE)", "");
                        }
                    }
                    Logger.d("HW_RESENT jid = " + jid);
                    // The avatar order is the reverse of the jid order: the profile photo first,
                    // then the roster photo.
                    String url = cursor
                            .getString(cursor
                                    .getColumnIndex("p1"));
                    if (Strings.isNullOrEmpty(url)) {
                        url = cursor
                                .getString(cursor.getColumnIndex("p2"));
                    }
                    Logger.d("HW_RESENT url = " + url);
                    // Uses the room's own name, and falls back to the profile name when it is
                    // empty.
                    String name = cursor
                            .getString(cursor
                                    .getColumnIndex("roomName"));
                    if (Strings.isNullOrEmpty(name)) {
                        name = cursor
                                .getString(cursor
                                        .getColumnIndex("name"));
                    }
                    Logger.d("HW_RESENT name = " + name);
                    rm.setJid(jid);
                    rm.setUrl(url);
                    rm.setName(name);
                    recents.add(rm);
                    cursor.moveToNext();
                }
            }

            if (cursor != null) {
                cursor.close();
            }
            return recents;
        }
    }

    /**
     * Queries and updates on the ChatParticipant table, with one row per jid in each room. A row's
     * _id is what messages store as senderID.
     */
    public static class ChatParticipant {

        /**
         * Looks up the participant row for this jid in this room. Returns the first match, or
         * null.
         */
        public static DBChatParticipant query(
                String jid,
                String roomId) {
            ManagedObjectContext managedObjectContext = new ManagedObjectContext();
            String where = "jid=? AND roomId=?";
            String[] whereArgs = new String[] { jid, roomId };
            List<DBChatParticipant> participants = managedObjectContext.objectsWithSelection(
                    XingeConnectTable.ChatParticipant,
                    where,
                    whereArgs);
            if (participants != null && !participants.isEmpty()) {
                return participants.get(0);
            } else {
                return null;
            }
        }

        /**
         * Loads the whole matching row just to return its name. Returns null when the participant
         * does not exist.
         */
        public static String queryName(String jid, String roomId) {
            ManagedObjectContext managedObjectContext = new ManagedObjectContext();
            String where = "jid=? AND roomId=?";
            String[] whereArgs = new String[] { jid, roomId };
            List<DBChatParticipant> participants = managedObjectContext.objectsWithSelection(
                    XingeConnectTable.ChatParticipant,
                    where,
                    whereArgs);
            if (participants != null && !participants.isEmpty()) {
                return participants.get(0).getName();
            } else {
                return null;
            }
        }

        /**
         * Reads only identity_name for the jid in the room. Returns "" when there is no row or on
         * error.
         */
        public static String queryNameExt(String jid, String roomId) {
            String name = "";

            String where = null;
            String[] whereArgs = null;
            where = "jid=? AND roomId=?";
            whereArgs = new String[] { jid, roomId };

            Cursor c = null;
            try {
                SQLiteDatabase db = XingeConnectDb.getReadableDB();
                String sql = "select identity_name"
                        + " from " + XingeConnectTable.ChatParticipant
                        + " where " + where;
                c = db.rawQuery(sql, whereArgs);
                if (null != c && c.moveToFirst()) {
                    name = c.getString(0);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
            return name;
        }
        
        /**
         * Returns the participant row id that other tables refer to, or -1 when there is no row or
         * the query fails.
         */
        public static long queryColumIDExt(String jid, String roomId) {
            long _id = -1;
            
            String where = null;
            String[] whereArgs = null;
            where = "jid=? AND roomId=?";
            whereArgs = new String[] { jid, roomId };
            
            Cursor c = null;
            try {
                SQLiteDatabase db = XingeConnectDb.getReadableDB();
                String sql = "select _id"
                        + " from " + XingeConnectTable.ChatParticipant
                        + " where " + where;
                c = db.rawQuery(sql, whereArgs);
                if (null != c && c.moveToFirst()) {
                    _id = c.getLong(0);
                }
                
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
            return _id;
        }


        /**
         * Joins the names with a space after each one, e.g. "Ann Bob ". Returns "" when nothing is
         * read.
         */
        public static String queryTopNname(String roomId, String limitNum) {
            String where = null;
            String[] whereArgs = null;
            where = "roomId=? "
                    + "limit 0,?";
            whereArgs = new String[] { roomId, limitNum };

            Cursor c = null;
            StringBuilder nameStr = new StringBuilder();
            try {
                SQLiteDatabase db = XingeConnectDb.getReadableDB();
                String sql = "select identity_name"
                        + " from " + XingeConnectTable.ChatParticipant
                        + " where " + where;
                c = db.rawQuery(sql, whereArgs);
                while (null != c && c.moveToNext()) {
                    nameStr.append(c.getString(0));
                    nameStr.append(" ");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
            return nameStr.toString();
        }

        public static List<DBChatParticipant> queryTopN(String roomId, int count) {

            List<DBChatParticipant> participants = null;
            String where = null;
            String[] whereArgs = null;

            // The signed-in user's jid comes from DBSetting and is excluded, so the list holds
            // only the other members.
            String jid = DBSetting.get("com.ixlerix.user.current.user");

            where = "roomId=? and jid !=?";
            whereArgs = new String[] { roomId, jid };
            String limit = String.valueOf(count);

            // count is used as the LIMIT text, so at most count participants come back.
            Cursor c = XingeCursorFactory.query(XingeConnectTable.ChatParticipant, null, where,
                    whereArgs, null, null, null, limit);
            try {
                // Stays null if fromCursor throws, so callers must handle a null list.
                participants = DBChatParticipant.fromCursor(XingeConnectTable.ChatParticipant,
                        c);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != c) {
                    c.close();
                }
            }

            return participants;
        }

        /**
         * The limit of 10 caps the result: a room with 15 members not marked 0 still returns 10.
         */
        public static int getTopNewAvatarCount(String roomId) {
            String where = null;
            String[] whereArgs = null;

            where = "roomId=? and status<>0";
            whereArgs = new String[] { roomId };
            String limit = "10";
            int nineCount = 0;
            Cursor c = XingeCursorFactory.query(XingeConnectTable.ChatParticipant, null, where,
                    whereArgs, null, null, null, limit);
            if (c != null) {
                nineCount = c.getCount();
                Logger.d("ALL Avatar NineAvatar:" + c.getCount());
                c.close();
            }

            return nineCount;
        }

        public static List<DBChatParticipant> queryChatParticipantList(String roomId, int count) {

            String where = null;
            String[] whereArgs = null;

            where = "roomId=? and status=?";
            whereArgs = new String[] { roomId,"1" };
            String limit = null;
            // A count of zero or less means no limit, so every active member is returned.
            if (count > 0) {
                limit = String.valueOf(count);
            }

            List<DBChatParticipant> participants = null;
            Cursor c = XingeCursorFactory.query(XingeConnectTable.ChatParticipant, null, where,
                    whereArgs, null, null, null, limit);
            try {
                participants = DBChatParticipant.fromCursor(XingeConnectTable.ChatParticipant,
                        c);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != c) {
                    c.close();
                }
            }

            return participants;
        }

        /**
         * Looks the participant up by its row id passed as text. Returns null when nothing is
         * found or the read fails.
         */
        public static DBChatParticipant queryById(String id) {
            String where = "_id=? ";
            String[] whereArgs = new String[] { id };

            List<DBChatParticipant> participants = null;
            Cursor c = XingeCursorFactory.query(XingeConnectTable.ChatParticipant, null, where,
                    whereArgs, null, null, null, null);
            try {
                participants = DBChatParticipant.fromCursor(XingeConnectTable.ChatParticipant,
                        c);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != c) {
                    c.close();
                }
            }

            if (participants != null && participants.size() > 0) {
                return participants.get(0);
            } else {
                return null;
            }

        }

        public static void clearAll() {
            ManagedObjectContext.deleteNow(XingeConnectTable.ChatParticipant, null, null);
        }

        /**
         * The WHERE clause has only jid, so the new name reaches that participant's rows in every
         * room. A null name is stored as "".
         */
        public static void updateNameForChatParticipant(String jid, String displayName) {
            if (null == displayName) {
                displayName = "";
            }
            jid = StringUtils.parseBareAddress(jid);

            String where = "jid=?";
            String[] whereArgs = new String[] { jid };
            ContentValues newValues = new ContentValues();
            newValues.put("identity_name", displayName);

            ManagedObjectContext.updateNow(XingeConnectTable.ChatParticipant, newValues, where,
                    whereArgs);
        }

        /**
         * Like the name update, this changes the status in every room that has the jid.
         */
        public static void updateStatusForChatParticipant(String jid, int status) {
            jid = StringUtils.parseBareAddress(jid);

            String where = "jid=?";
            String[] whereArgs = new String[] { jid };
            ContentValues newValues = new ContentValues();
            newValues.put("status", status);

            ManagedObjectContext.updateNow(XingeConnectTable.ChatParticipant, newValues, where,
                    whereArgs);
        }
        
        /**
         * Deletes the jid's participant rows in all rooms, not in one room.
         */
        public static void deleteMember(String jid) {
            ManagedObjectContext.deleteNow(XingeConnectTable.ChatParticipant, "jid=?", new String[]{jid});
        }
        /**
         * Deletes every participant row of the given room.
         */
        public static void deleteAllMember(String roomid) {
            ManagedObjectContext.deleteNow(XingeConnectTable.ChatParticipant, "roomId=?",new String[]{roomid});
        }

        /**
         * Returns null for a blank id without querying. An empty list means no row was found, and
         * otherwise the list is [jid, identity_name].
         */
        public static List<String> queryCPJIDAndNameByID(String sCPID) {
            List<String> arr = null;
            String get_cp = "jid,identity_name";
            String where = "_id = ?";
            String[] whereArgs = new String[] { sCPID };
            Cursor cCP = null;
            if (!Strings.isNullOrEmpty(sCPID)) {
                arr = new ArrayList<String>();
                try {
                    SQLiteDatabase db = XingeConnectDb.getReadableDB();
                    String sql = "select " + get_cp + " from " + XingeConnectTable.ChatParticipant
                            + " where " + where;
                    cCP = db.rawQuery(sql, whereArgs);
                    if (cCP != null && cCP.moveToFirst()) {
                        arr.add(cCP.getString(0));
                        arr.add(cCP.getString(1));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cCP != null) {
                        cCP.close();
                        cCP = null;
                    }
                }
            }

            return arr;
        }
    }

    /**
     * Queries and updates on the ChatMessage table. Most writes call XingeConnectDb.getDB().update
     * directly and select the row by messageId. Media details are kept in the generic attribute1
     * to attribute4 columns.
     */
    public static class ChatMessage {

        /**
         * Stores the enum name as text. The number of rows changed is only logged, so an unknown
         * msgID fails without any error.
         */
        public static void directUpdateStatus(String msgID, XingeMessage.MessageStatus newStatus) {
            Preconditions.checkNotNull(msgID);

            String where = null;
            String[] whereArgs = null;
            where = "messageId=?";
            whereArgs = new String[] { msgID };
            ContentValues values = new ContentValues();
            values.put("status", newStatus.name());
            int result = XingeConnectDb.getDB().update(
                    DBChatMessage.TABLE.name(),
                    values, where, whereArgs);
            Logger.d("HW_UDPATE_READ messageId = " + msgID + " result = " + result);
        }

        /**
         * mark the msg has been read
         */
        public static void updateMsgAsReadStatus(String msgId) {
            // Sets the separate read_status column to "1" and leaves the status column as it is.
            Preconditions.checkNotNull(msgId);
            String where = null;
            String[] whereArgs = null;
            where = "messageId=?";
            whereArgs = new String[] { msgId };
            ContentValues values = new ContentValues();
            values.put("read_status", "1");
            int result = XingeConnectDb.getDB().update(
                    DBChatMessage.TABLE.name(),
                    values, where, whereArgs);
            Logger.d("HW_UDPATE_READ msgId = " + msgId + " result = " + result);
        }

        /**
         * update the download status of the media msg, and its local path if given
         */
        public static void updateFileDownloadStatus(String msgId, int status, String url) {
            Preconditions.checkNotNull(msgId);

            String where = null;
            String[] whereArgs = null;
            where = "messageId=?";
            whereArgs = new String[] { msgId };
            ContentValues values = new ContentValues();
            values.put("attribute1", status);
            if (!Strings.isNullOrEmpty(url)) {
                values.put("attribute3", url);
            }
            int result = XingeConnectDb.getDB().update(
                    DBChatMessage.TABLE.name(),
                    values, where, whereArgs);
            Logger.d("HW_FILE_DOWNLOAD msgId = " + msgId + " result = " + result);
        }

        /**
         * attribute4 holds the file id. A null msgId throws before any write.
         */
        public static void updateFileId(String msgId, String fileid) {
            Preconditions.checkNotNull(msgId);

            String where = null;
            String[] whereArgs = null;
            where = "messageId=?";
            whereArgs = new String[] { msgId };
            ContentValues values = new ContentValues();
            values.put("attribute4", fileid);
            int result = XingeConnectDb.getDB().update(
                    DBChatMessage.TABLE.name(),
                    values, where, whereArgs);
            Logger.d("UPDATE msgId = " + msgId + " result = " + result);
        }

        /**
         * Overwrites attribute2 as given for the message with this id.
         */
        public static void updateAttribute2(String msgId, String attribute2) {
            Preconditions.checkNotNull(msgId);

            String where = null;
            String[] whereArgs = null;
            where = "messageId=?";
            whereArgs = new String[] { msgId };
            ContentValues values = new ContentValues();
            values.put("attribute2", attribute2);
            int result = XingeConnectDb.getDB().update(
                    DBChatMessage.TABLE.name(),
                    values, where, whereArgs);
            Logger.d("UPDATE msgId = " + msgId + " result = " + result);
        }

        /**
         * Only messages of type file qualify. If no row is found, getInt throws into the catch and
         * the method returns 0.
         */
        public static int getFileDownloadStatus(String messageId) {
            int shouldDownload = 0;

            Cursor c = null;
            try {
                Preconditions.checkNotNull(messageId);
                String where = "messageId=? AND type=?";
                String[] whereArgs = new String[] { messageId,
                        XingeMessage.MessageContentType.file.name() };
                String[] columns = new String[] { "attribute1" };

                c = XingeCursorFactory.query(XingeConnectTable.ChatMessage, columns, where, whereArgs,
                        "roomId", null, null, null);
                c.moveToFirst();
                shouldDownload = c.getInt(0);
            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }

            return shouldDownload;
        }

        /**
         * Reads attribute4 of a file-type message. Returns "" when not found.
         */
        public static String getFileId(String messageId) {
            String fileid = "";
            Cursor c = null;
            try {
                Preconditions.checkNotNull(messageId);
                String where = "messageId=? AND type=?";
                String[] whereArgs = new String[] { messageId,
                        XingeMessage.MessageContentType.file.name() };
                String[] columns = new String[] { "attribute4" };

                c = XingeCursorFactory.query(XingeConnectTable.ChatMessage, columns, where, whereArgs,
                        "roomId", null, null, null);
                c.moveToFirst();
                fileid = c.getString(0);
            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }

            return fileid;
        }

        /**
         * The update itself is done by DBChatMessage.updateRoomId.
         */
        public static void directUpdateRoomId(String messageId, String roomId) {
            DBChatMessage.updateRoomId(messageId, roomId);
        }

        /**
         * roomId is only checked for null; which rows are returned depends entirely on the
         * caller's where and whereArgs. loadType goes in as the LIMIT, e.g. "20". Rows come back
         * newest first.
         */
        public static ArrayList<DBChatMessage> queryAllMessage(String roomId, String where,
                String[] whereArgs, String loadType) {
            Preconditions.checkNotNull(roomId);

            ArrayList<DBChatMessage> chatMessages = Lists.newArrayList();

            String orderBy = "date desc";
            Cursor c = null;
            try {
                c = XingeCursorFactory.query(XingeConnectTable.ChatMessage, null, where, whereArgs,
                        null, null, orderBy, loadType);
                if (c != null && c.moveToFirst()) {
                    while (!c.isAfterLast()) {
                        DBChatMessage chatMessage = newChatMessage();
                        chatMessage.fromCurrentCursor(c);
                        chatMessages.add(chatMessage);
                        c.moveToNext();
                    }
                }

            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }

            return chatMessages;
        }

        /**
         * Image messages of one room, oldest first. Only attribute3, type, messageId and
         * attribute2 are filled on each returned object.
         */
        public static ArrayList<DBChatMessage> queryAllImageMessage(String roomId) {
            Preconditions.checkNotNull(roomId);
            String where = "type=? and roomId =?";
            String[] whereArgs = new String[] {
                    "image", roomId };

            ArrayList<DBChatMessage> chatMessages = Lists.newArrayList();

            String orderBy = "date";

            Cursor c = null;
            try {
                c = XingeCursorFactory.query(XingeConnectTable.ChatMessage, null, where, whereArgs,
                        null, null, orderBy, null);
                if (c != null && c.moveToFirst()) {
                    while (!c.isAfterLast()) {
                        DBChatMessage chatMessage = newChatMessage();
                        chatMessage
                                .setAttribute3(c.getString(c
                                        .getColumnIndex("attribute3")));
                        chatMessage.setType(XingeMessage.MessageContentType.fromString(c.getString(c
                                .getColumnIndex("type"))));
                        chatMessage
                                .setMessageId(c.getString(c
                                        .getColumnIndex("messageId")));
                        chatMessage
                                .setAttribute2(c.getString(c
                                        .getColumnIndex("attribute2")));
                        chatMessages.add(chatMessage);
                        c.moveToNext();
                    }
                }

            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }

            return chatMessages;
        }

        public static void updateAllMessageAsRead(String roomId) {
            Preconditions.checkNotNull(roomId);

            String where = null;
            String[] whereArgs = null;
            where = "roomId=? AND direction=? AND status<>?";
            // direction is stored as the enum ordinal in text form, while status is stored as the
            // enum name.
            whereArgs = new String[] { roomId,
                    String.valueOf(XingeMessage.MessageDirection.INCOMING.ordinal()),
                    XingeMessage.MessageStatus.INCOMING_READ.name() };
            ContentValues cv = new ContentValues();
            cv.put("status", XingeMessage.MessageStatus.INCOMING_READ.name());
            XingeConnectDb.getDB().update(DBChatMessage.TABLE.name(), cv, where,
                    whereArgs);
        }

        /**
         * Like the one-argument version, but only messages dated at or before timestamp are marked
         * as read. It is called from sycHiddenUnreadNum with the cutoff worked out there.
         */
        public static void updateAllMessageAsRead(String msgid, String roomId, String timestamp) {
            Preconditions.checkNotNull(roomId);

            String where = null;
            String[] whereArgs = null;
            where = "roomId=? AND direction=? AND status<>? AND date<=?";
            whereArgs = new String[] { roomId,
                    String.valueOf(XingeMessage.MessageDirection.INCOMING.ordinal()),
                    XingeMessage.MessageStatus.INCOMING_READ.name(),
                    timestamp };
            ContentValues cv = new ContentValues();
            cv.put("status", XingeMessage.MessageStatus.INCOMING_READ.name());
            XingeConnectDb.getDB().update(DBChatMessage.TABLE.name(), cv, where,
                    whereArgs);
        }
        
      /**
       * Marks every incoming message in the room except audio ones as INCOMING_READ, whatever
       * their current status.
       */
      public static void updateAllMessageExepertAudioAsRead(String roomId) {
          Preconditions.checkNotNull(roomId);

          String where = null;
          String[] whereArgs = null;
          where = "roomId=? AND direction=? AND type!=?";
          whereArgs = new String[] { roomId,
                  String.valueOf(XingeMessage.MessageDirection.INCOMING.ordinal()),
                  XingeMessage.MessageContentType.audio.name() };
          ContentValues cv = new ContentValues();
          cv.put("status", XingeMessage.MessageStatus.INCOMING_READ.name());
          XingeConnectDb.getDB().update(DBChatMessage.TABLE.name(), cv, where,
                  whereArgs);
      }

        /**
         * Returns soundStatus for an audio message, or 0 when it is not found.
         * markSoundMsgAsPlayed writes the PLAYED ordinal into this column.
         */
        public static int getSoundMsgStatus(String messageId) {
            Cursor c = null;
            try {
                Preconditions.checkNotNull(messageId);
                String where = "messageId=? AND type=?";
                String[] whereArgs = new String[] { messageId,
                        XingeMessage.MessageContentType.audio.name() };
                String[] columns = new String[] { "soundStatus" };
                c = XingeCursorFactory.query(XingeConnectTable.ChatMessage, columns, where, whereArgs,
                        "roomId", null, null, null);
                if (c != null && c.moveToFirst()) {
                    return c.getInt(0);
                }

            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }

            return 0;
        }

        /**
         * Returns the message's date column as text. Returns "" when the message is not found or
         * on error.
         */
        public static String getTimestampByMsgID(String msgID) {
            String timestamp = "";
            Cursor c = null;
            try {
                String where = "messageId=? ";
                String[] whereArgs = new String[] { msgID };
                c = XingeCursorFactory.query(XingeConnectTable.ChatMessage,
                        null, where, whereArgs,
                        "date", null, null,
                        null);
                if (c != null && c.moveToFirst()) {
                    timestamp = c.getString(c
                            .getColumnIndex("date"));
                    return timestamp;
                }
            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
            return timestamp;
        }

        /**
         * Reads attribute3 only for audio messages. Returns "" for other types or unknown ids.
         */
        public static String getFileLocalPath(String messageId) {
            String localPath = "";
            Cursor c = null;
            try {
                Preconditions.checkNotNull(messageId);
                String where = "messageId=? AND type=?";
                String[] whereArgs = new String[] { messageId,
                        XingeMessage.MessageContentType.audio.name() };
                String[] columns = new String[] { "attribute3" };

                c = XingeCursorFactory.query(XingeConnectTable.ChatMessage, columns, where, whereArgs,
                        "roomId", null, null, null);
                if (c != null && c.moveToFirst()) {
                    return c.getString(0);
                }
            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }

            return localPath;
        }

        /**
         * Returns six strings: [attribute1, direction, attribute2, formatted date, sender name,
         * sender jid]. The sender comes from a LEFT JOIN on senderID = participant _id, so the
         * last two are null when no participant matches. Returns null when the message is not
         * found or the read fails.
         */
        public static String[] getAttribute2(String msgId) {
            Cursor c = null;
            try {
                Preconditions.checkNotNull(msgId);

                String sql = "select a.attribute1,a.direction,a.attribute2,a.date,b.identity_name,b.jid"
                        + " from ChatMessage a "
                        + "left join  ChatParticipant b on a.senderID=b._id "
                        + "where  a.messageId=?";

                String[] selectionArgs = new String[] { msgId };
                SQLiteDatabase db = XingeConnectDb.getReadableDB();
                c = db.rawQuery(sql, selectionArgs);
                if (c == null) {
                    return null;
                } else if (!c.moveToFirst()) {
                    return null;
                } else {
                    String[] nFroms = new String[6];
                    String sAtt1 = c.getString(c
                            .getColumnIndex("attribute1"));
                    nFroms[0] = sAtt1;
                    int nDirect = c.getInt(c
                            .getColumnIndex("direction"));
                    nFroms[1] = nDirect + "";
                    String sAtt2 = c.getString(c
                            .getColumnIndex("attribute2"));
                    nFroms[2] = sAtt2;
                    String strTime = c
                            .getString(c
                                    .getColumnIndex("date"));
                    nFroms[3] = strToDate(strTime);

                    String idename = c.getString(c
                            .getColumnIndex("identity_name"));
                    String jid = c.getString(c
                            .getColumnIndex("jid"));
                    nFroms[4] = idename;
                    nFroms[5] = jid;
                    return nFroms;
                }
            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }

            return null;
        }

        /**
         * Turns epoch milliseconds in text form into "yyyy-MM-dd HH:mm" in the device's default
         * time zone. Empty input gives "". Non-numeric input throws NumberFormatException, which
         * getAttribute2 catches and turns into null.
         */
        private static String strToDate(String strTime) {
            if (Strings.isNullOrEmpty(strTime)) {
                return "";
            } else {
                long lTime = Long.parseLong(strTime);
                Date date = new Date(lTime);
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String sRString = sf.format(date);

                return sRString;
            }
        }

        /**
         * Name lookup order: roster displayName, then roster phone, then the profile name from
         * UserProfile.queryName, which may be null.
         */
        private static String strGetNameFromDB(String strJID) {
            String returnString = "";
            DBXingeUser xinge_User = XingeUser.queryXingeUserByJid(strJID);
            if (xinge_User != null) {
                returnString = xinge_User.getDisplayName();
                if ("".equals(returnString) || null == returnString) {
                    returnString = xinge_User.getPhone();
                }
            }
            if (Strings.isNullOrEmpty(returnString)) {
                returnString = UserProfile.queryName(strJID);
            }
            return returnString;
        }

        public static void updateAttribute2ByMsgId(String sOriginalLarge, String sNewLarge,
                String msgid) {
            Preconditions.checkNotNull(msgid);
            SQLiteDatabase mySQLiteDatabase = XingeConnectDb.getDB();
            // SQLite's replace() swaps every occurrence inside attribute2. Example: "x/large.jpg"
            // with "large" swapped for "big" becomes "x/big.jpg". String.valueOf turns a null
            // argument into the text "null".
            String sSql = "update ChatMessage set attribute2=replace(attribute2,?,?)"
                    + " where messageid=?";
            mySQLiteDatabase.execSQL(sSql, new Object[] { String.valueOf(sOriginalLarge),
                    String.valueOf(sNewLarge), msgid });
        }

        /**
         * Parses the stored date as a long. Returns 0 when the message is missing, the date is
         * blank, or the text is not a number.
         */
        public static long getMsgDate(String sMsgID) {
            long lReturnValue = 0;
            Cursor c = null;
            try {
                Preconditions.checkNotNull(sMsgID);
                String where = "messageId=? ";
                String[] whereArgs = new String[] { sMsgID };
                String[] columns = new String[] { "date" };

                c = XingeCursorFactory.query(XingeConnectTable.ChatMessage, columns, where, whereArgs,
                        "roomId", null, null, null);
                if (c != null && c.moveToFirst()) {
                    String strReturnValue = c.getString(0);
                    if (!Strings.isNullOrEmpty(strReturnValue)) {
                        lReturnValue = Long.parseLong(strReturnValue);
                        return lReturnValue;
                    }
                }
            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }

            return lReturnValue;
        }

        /**
         * Only audio rows are changed. soundStatus stores the enum ordinal of PLAYED.
         */
        public static void markSoundMsgAsPlayed(String messageId) {
            Preconditions.checkNotNull(messageId);
            String where = "messageId=? AND type=?";
            String[] whereArgs = new String[] { messageId,
                    XingeMessage.MessageContentType.audio.name() };
            ContentValues values = new ContentValues();
            values.put("soundStatus",
                    XingeMessage.SoundMessageStatus.PLAYED.ordinal());
            ManagedObjectContext.updateNow(DBChatMessage.TABLE, values, where, whereArgs);
        }

        /**
         * Writes a new attribute3 path through DBChatMessage.updateEntry.
         */
        public static void updatePathForImageDirectly(String messageId, String path) {// attribute3
            ContentValues newValues = new ContentValues();
            newValues.put("attribute3", path);
            DBChatMessage.updateEntry(messageId, newValues);
            Logger.d("HW_SOUND3 updateEntry = " + path);
        }

        /**
         * Sets this one message's status to OUTGOING_READ.
         */
        public static void updateOutgoingMsgAsRead(String messageId) {
            ContentValues values = new ContentValues();
            values.put("status", XingeMessage.MessageStatus.OUTGOING_READ.name());
            DBChatMessage.updateEntry(messageId, values);
        }

        public static void updateOutgoingMsgAsRead(String sRoomID, long lDate) {
            // Marks as read the messages in the room dated at or before lDate whose direction is
            // "0", except those still delivering or failed. Example: with lDate 5000, rows dated
            // 4000 and 5000 change and a row dated 6000 does not.
            String selection = "roomId =? and date<=? and direction =? and status !=? and status !=?";
            String creationDate = String.valueOf(lDate);
            String[] selectionArgs = new String[] { sRoomID, creationDate, "0",
                    XingeMessage.MessageStatus.OUTGOING_DELIVERY_FAILED.name(),
                    XingeMessage.MessageStatus.OUTGOING_DELIVERING.name() };

            ContentValues values = new ContentValues();
            values.put("status", XingeMessage.MessageStatus.OUTGOING_READ.name());

            SQLiteDatabase mDb = XingeConnectDb.getDB();

            int result = mDb.update(DBChatMessage.TABLE.name(), values, selection,
                    selectionArgs);
            Logger.d("HW_UDPATE_READ date = " + lDate + " result = " + result);
        }

        /**
         * Deletes every chat message row, the same as clearAll below.
         */
        public static void deleteAllMsg() {
            ManagedObjectContext.deleteNow(XingeConnectTable.ChatMessage, null, null);
        }

        /**
         * The deletion itself is done in ManagedObjectContext.deleteChatMessagesByRoom.
         */
        public static void deleteMsgByRoomId(String roomid) {
            ManagedObjectContext moc = new ManagedObjectContext();
            moc.deleteChatMessagesByRoom(roomid);
        }

        /**
         * Puts a welcome message into the fixed support room. It reuses the system participant if
         * present and creates it if not, then adds a recipient row for the current user, the
         * message itself, and the room row if needed. The recipient row is inserted on each call
         * without a lookup.
         */
        public static void setWelcomeMsg(String welcome) {
            String sRoomId = "feedback.xinge.com(SYSTEM_TEAM)";
            String sCPSystemJid = "feedback.ixlerix.com";

            long ssender = -1;
            DBChatParticipant cp = ChatParticipant.query(
                    sCPSystemJid,
                    sRoomId);
            if (cp == null) {
                cp = new DBChatParticipant();
                cp.setJid(sCPSystemJid);
                cp.setName("team@xinge");
                cp.setRoomId(sRoomId);
                cp.setType(XingeChatType.SYSTEM_TEAM);
                // insertObjectNow returns the new row id, which is used as the message's senderID.
                ssender = ManagedObjectContext.insertObjectNow(cp);
            } else {
                ssender = cp.getID();
            }

            DBChatParticipant recipient = new DBChatParticipant();
            String jid = DBSetting.get("com.ixlerix.user.current.user");
            String nickName = UserProfile.queryName(jid);
            recipient.setJid(jid);
            recipient.setName(nickName);
            recipient.setRoomId(sRoomId);
            recipient.setType(XingeChatType.NATIVE);
            long recputer = ManagedObjectContext.insertObjectNow(recipient);

            DBChatMessage dbChatMessage = new DBChatMessage();
            dbChatMessage.setBody(welcome);
            dbChatMessage.setCreationDate(XingeDateUtil.getCurrentTime());
            dbChatMessage.setRoomId(sRoomId);
            dbChatMessage.setStatus(XingeMessage.MessageStatus.INCOMING_UNREAD);// 接收设置为未读
            dbChatMessage.setType(XingeMessage.MessageContentType.normal);
            dbChatMessage.setMessageType(XingeMessage.MessageType.normal);
            dbChatMessage.setDirection(XingeMessage.MessageDirection.INCOMING);
            // The message id is "system_team" followed by the current time, so two calls within
            // the same clock tick produce the same id.
            String sMsgID = "system_team" + XingeDateUtil.getCurrentTime();
            dbChatMessage.setMessageId(sMsgID);
            dbChatMessage.setSenderID(ssender);
            dbChatMessage.setRecipientID(recputer);

            ManagedObjectContext.insertObjectNow(dbChatMessage);

            String roomtype = ChatRoom.queryRoomType(sRoomId);
            // queryRoomType returns "" for a missing room, so that case creates the room.
            // Otherwise only lastMessage, roomName and roomNamePinyin are updated.
            if (Strings.isNullOrEmpty(roomtype)) {
                DBChatRoom chatRoom = new DBChatRoom();
                chatRoom.setRoomId(sRoomId);
                Date date = new Date(System.currentTimeMillis());
                chatRoom.setCreateDate(date);
                chatRoom.setLastUpdate(date);
                chatRoom.setDraftUpdate(date);
                chatRoom.setDisplayStatus("show");
                chatRoom.setReadOnly(true);
                chatRoom.setType(XingeChatType.SYSTEM_TEAM);
                chatRoom.setLastMessageId(sMsgID);
                chatRoom.setTop(0);
                chatRoom.setNotify(1);
                chatRoom.setHasName(1);
                String get_name = "我的客服";
                chatRoom.setRoomName(get_name);
                String roomNamePinyin = "wodekefu";
                chatRoom.setRoomNamePinyin(roomNamePinyin);
                long chatRoomID = ManagedObjectContext.insertObjectNow(chatRoom);
                Logger.d("HW_ASSISTANT chatroomId = " + chatRoomID);
            } else {
                // 设置信鸽团队的默认名称
                String where = "roomId=?";
                String[] whereArgs = new String[] { sRoomId };
                ContentValues newValues = new ContentValues();
                newValues.put("lastMessage", sMsgID);
                // 修改我的客服名称
                String get_name = "我的客服";
                newValues.put("roomName", get_name);
                String roomNamePinyin = "wodekefu";
                newValues.put("roomNamePinyin", roomNamePinyin);
                int updateNum = ManagedObjectContext.updateNow(XingeConnectTable.ChatRoom, newValues, where,
                        whereArgs);
                Logger.d("HW_ASSISTANT updateNum = " + updateNum);
            }
        }

        public static void clearAll() {
            ManagedObjectContext.deleteNow(XingeConnectTable.ChatMessage, null, null);
        }

        /**
         * Builds the thumbnail path by putting "_thumb" before the last dot: "/a/photo.jpg"
         * becomes "/a/photo_thumb.jpg". An empty url returns "". A url without a dot makes
         * substring throw, which the catch turns into null. Null also means the message was not
         * found.
         */
        public static String getMessageThumbBitmap(String messageId) {
            Cursor c = null;
            try {
                Preconditions.checkNotNull(messageId);
                String where = "messageId=? ";
                String[] whereArgs = new String[] { messageId };

                c = XingeCursorFactory.query(XingeConnectTable.ChatMessage,
                        null, where, whereArgs,
                        "roomId", null, null,
                        null);
                if (c != null && c.moveToFirst()) {
                    XingeMessage chatMessage = XingeMessage.fromCurrentCursor(c);

                    String fullImagePath = chatMessage.getEmbeddedFile().url;
                    StringBuffer bf = new StringBuffer();
                    if (!Strings.isNullOrEmpty(fullImagePath)) {
                        int index = fullImagePath.lastIndexOf(".");
                        String startstr = fullImagePath.substring(0, index) + "_thumb";
                        String lastoking = fullImagePath.substring(index,
                                fullImagePath.length());
                        bf.append(startstr);
                        bf.append(lastoking);
                    }
                    return bf.toString();
                }

            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }

            return null;
        }

        public static DBChatMessage setVoipControlMsg(final String targetJid,
                final int direction,
                final long callbegintime,
                final long calllasttime) {
            // Shorthand for the five-argument version with a network flow of 0.
            return setVoipControlMsg(targetJid, direction, callbegintime, calllasttime, 0L);
        }
        
        /**
         * @param direction 0-receiver, 1-dialer
         */
        public static DBChatMessage setVoipControlMsg(final String targetJid,
                final int direction,
                final long callbegintime,
                final long calllasttime,
                final long callnetflow) {

            // The call is stored in the one-to-one room "<jid>(NATIVE)". Its message id is that
            // room id plus the current time, e.g. "bob@host(NATIVE)12345". attribute1, attribute2
            // and attribute3 hold the direction, call duration and network flow as text.
            long currenttime = XingeDateUtil.getCurrentTime();

            DBChatMessage dbChatMessage = new DBChatMessage();
            String sSenderRoomID = "";
            sSenderRoomID = targetJid + "(NATIVE)";
            dbChatMessage.setRoomId(sSenderRoomID);
            dbChatMessage.setMessageType(XingeMessage.MessageType.chat);
            dbChatMessage.setStatus(XingeMessage.MessageStatus.INCOMING_READ);

            String strMessageID = sSenderRoomID + currenttime;
            dbChatMessage.setMessageId(strMessageID);
            dbChatMessage.setType(XingeMessage.MessageContentType.voip);
            // The call start time is used when it is positive; otherwise the current time.
            dbChatMessage.setCreationDate(callbegintime > 0L ? callbegintime : XingeDateUtil
                    .getCurrentTime());
            dbChatMessage.setAttribute1(String.valueOf(direction));

            dbChatMessage.setAttribute2(String.valueOf(calllasttime));
            dbChatMessage.setAttribute3(String.valueOf(callnetflow));

            // Only 0 and 1 set a direction. Any other value leaves direction unset on the stored
            // message.
            if (direction == 0) {
                dbChatMessage.setDirection(XingeMessage.MessageDirection.INCOMING);
            } else if (direction == 1) {
                dbChatMessage.setDirection(XingeMessage.MessageDirection.OUTGOING);
            }

            // The insert result is only logged; the message object is returned even if the insert
            // failed.
            long ret = ManagedObjectContext.insertObjectNow(dbChatMessage);
            Logger.i("Param[jid:" + targetJid
                    + " type:" + direction
                    + " start:" + callbegintime
                    + " time:" + calllasttime
                    + " flow:" + callnetflow + "] ret: " + ret);
            return dbChatMessage;
        }

    }

    /**
     * Key/value access to the Setting table, which is separate from DBSetting used elsewhere for
     * the current user.
     */
    public static class Setting {
        /**
         * Returns the value column of the first row for the key. Returns "" when the key is
         * missing or the query fails, and null when the stored value is NULL.
         */
        public static String getObj(String key) {
            Cursor c = null;
            try {
                String where = "key=?";
                String[] whereArgs = new String[] { key };
                c = XingeCursorFactory.query(XingeConnectTable.Setting, where, whereArgs);
                if (c != null && c.moveToFirst()) {
                    return c.getString(c
                            .getColumnIndex("value"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }

            }

            return "";
        }

        /**
         * Inserts when getObj returns blank (no row or an error) and updates otherwise.
         */
        public static void insertOrUpdateSetting(String key, String value) {
            String content = getObj(key);
            if (Strings.isNullOrEmpty(content)) {
                insertContent(key, value);
            }
            else
            {
                updateObj(key, value);
            }
        }
        /**
         * Updates every row with this key. The number of rows changed is returned to the private
         * caller and ignored there.
         */
        private static int updateObj(String key, String value){
            int updateNum = 0;
            String where = "key=?";
            String[] whereArgs = new String[] { key };
            ContentValues cv = new ContentValues();
            cv.put("value", value);
            updateNum = ManagedObjectContext.updateNow(XingeConnectTable.Setting, cv, where, whereArgs);
            return updateNum;
        }



        /**
         * Stores a new row through DBSettingNew and insertObjectNow; the row id is not used.
         */
        private static void insertContent(String key, String value) {
            DBSettingNew dbsettingNew = new DBSettingNew();
            dbsettingNew.setKey(key);
            dbsettingNew.setValue(value);
            ManagedObjectContext.insertObjectNow(dbsettingNew);
        }
    }
    
    /**
     * Queries and updates on the Notify table: rows keyed by jid, carrying isAdd and isRead flags.
     */
    public static class Notify
    {
        /**
         * Deletes the jid's notification rows as passed, without reducing it to a bare jid, and
         * returns deleteNow's count.
         */
        public static int deleteNotifyByJid(String jid)
        {
            String whereClause = "jid=?";
            String[] whereArgs = new String[] { jid };
            
            return ManagedObjectContext.deleteNow(XingeConnectTable.Notify, whereClause, whereArgs);
        }
        
        /**
         * Sets isAdd to 1 on all notification rows for the jid, which takes them out of the
         * not-added queries below.
         */
        public static void changeToAdd(String jid)
        {
            String where = "jid=?";
            String[] whereArgs = new String[] { jid };
            ContentValues cv = new ContentValues();
            cv.put("isAdd", 1);
            ManagedObjectContext.updateNow(XingeConnectTable.Notify, cv, where, whereArgs);
        }
        
        /**
         * Sets isRead to 1 on the jid's rows, which lowers the count from queryNotifysUnreadNum.
         */
        public static void changeToRead(String jid)
        {
            String where = "jid=?";
            String[] whereArgs = new String[] { jid };
            ContentValues cv = new ContentValues();
            cv.put("isRead", 1);
            ManagedObjectContext.updateNow(XingeConnectTable.Notify, cv, where, whereArgs);
        }
        
        
        /**
         * Loads everything XingeCursorFactory.queryNotifys returns. On error the list holds the
         * rows read so far.
         */
        public static List<DBNotify> queryNotifys()
        {
            List<DBNotify> userList = Lists.newArrayList();

            Cursor c = null;
            try
            {
                c = XingeCursorFactory.queryNotifys();
                if (c != null && c.moveToFirst())
                {
                    while (!c.isAfterLast())
                    {
                        DBNotify xingeUser = newDBNotify();
                        xingeUser.fromCurrentCursor(c);
                        userList.add(xingeUser);
                        c.moveToNext();
                    }
                }

            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
            return userList;
        }
        
        
        /**
         * Same loop, over the rows that the factory's not-added query returns.
         */
        public static List<DBNotify> queryNotifysHasNotAdd()
        {
            List<DBNotify> userList = Lists.newArrayList();

            Cursor c = null;
            try
            {
                c = XingeCursorFactory.queryNotifysHasNotAdd();
                if (c != null && c.moveToFirst())
                {
                    while (!c.isAfterLast())
                    {
                        DBNotify xingeUser = newDBNotify();
                        xingeUser.fromCurrentCursor(c);
                        userList.add(xingeUser);
                        c.moveToNext();
                    }
                }

            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
            return userList;
        }

        /**
         * Counts not-added notifications, using the same query as queryNotifysHasNotAdd, not
         * unread ones. Returns 0 on error.
         */
        public static int queryNotifysNum()
        {
            int number=0;

            Cursor c = null;
            try
            {
                c = XingeCursorFactory.queryNotifysHasNotAdd();
                if (c != null)
                {
                    number = c.getCount(); 
                }

            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
            return number;
        }
        
        /**
         * Counts the rows from the factory's not-read query. This count goes down after
         * changeToRead.
         */
        public static int queryNotifysUnreadNum()
        {
            int number=0;

            Cursor c = null;
            try
            {
                c = XingeCursorFactory.queryNotifysHasNotRead();
                if (c != null)
                {
                    number = c.getCount(); 
                }

            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
            return number;
        }
        
        /**
         * The jid is reduced to its bare form before the lookup. Returns the first matching
         * notification, or null.
         */
        public static DBNotify queryNotifyByJid(String jid)
        {
            DBNotify notify = null;
            jid = XingeStringUtils.parseBareAddress(jid);

            Cursor c = null;
            try
            {
                c = XingeCursorFactory.queryNotifyByJid(jid);
                if (c != null && c.moveToFirst())
                {
                    notify = newDBNotify();
                    notify.fromCurrentCursor(c);
                }

            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
            return notify;
        }
        
        /**
         * Like queryNotifyByJid, but only among rows not yet marked as added.
         */
        public static DBNotify queryNotAddNotifyByJid(String jid)
        {
            DBNotify notify = null;
            jid = XingeStringUtils.parseBareAddress(jid);

            Cursor c = null;
            try
            {
                c = XingeCursorFactory.queryNotAddNotifyByJid(jid);
                if (c != null && c.moveToFirst())
                {
                    notify = newDBNotify();
                    notify.fromCurrentCursor(c);
                }

            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
            return notify;
        }
        
        
        /**
         * Deletes every notification row and returns deleteNow's count.
         */
        public static int clearAll()
        {
            return ManagedObjectContext.deleteNow(XingeConnectTable.Notify, null, null);
        }
    }
}
