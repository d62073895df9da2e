/*
 * Static entry point to the IM SQLite database. Most methods pass their arguments unchanged to a
 * table helper nested in ManagedObjectFactory, to XingeCursorFactory or to a cursor manager. The
 * rest, from clearLastMessageByRoomId on, build ContentValues or raw SQL themselves against
 * XingeConnectDb.getDB, through the private helpers db, table, updateRoom, deleteAll and
 * queryString. The class holds no fields. Methods that return a Cursor leave it open for the
 * caller to close.
 */
package com.ixlerix.connect.database.dbFacade;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.R;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.protocal.iq.roomManage.RoomStoreListResultIQ;
import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbBase.ManagedObject;
import com.ixlerix.connect.database.dbBase.ManagedObjectContext;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;
import com.ixlerix.connect.database.dbBase.XingeCursorFactory;
import com.ixlerix.connect.database.dbBase.RecentMember;
import com.ixlerix.connect.database.dbmanager.ChatMessageCursorMg;
import com.ixlerix.connect.database.dbmanager.ChatRoomCursorMg;
import com.ixlerix.connect.database.dbmodel.BulletinHtmlInfo;
import com.ixlerix.connect.database.dbTable.DBChatMessage;
import com.ixlerix.connect.database.dbTable.DBChatParticipant;
import com.ixlerix.connect.database.dbTable.DBChatRoom;
import com.ixlerix.connect.database.dbTable.DBFileDownLoad;
import com.ixlerix.connect.database.dbTable.DBNotify;
import com.ixlerix.connect.database.dbTable.DBUserProfile;
import com.ixlerix.connect.database.dbTable.DBXingeUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One entry point to the IM database: the operations of ManagedObjectFactory's tables, the
 * cursor queries and the cursor managers under the names the callers use.
 */
public class ImDbFacade {

    public static Map<Long, XingeChatMember> GetPartAndProfileAndUserList(String roomid) {
        return ManagedObjectFactory.UserProfile.GetPartAndProfileAndUserList(roomid);
    }

    /**
     * Each forwarder from here to updateSynTimeStamp passes its arguments unchanged to the named
     * helper and returns that helper's result. What happens on a missing row or a null argument is
     * up to the helper.
     */
    public static void XSubtractUnreadNum(String roomId) {
        ManagedObjectFactory.ChatRoom.XSubtractUnreadNum(roomId);
    }

    public static void batchInsertItems(List<RoomStoreListResultIQ.RoomStoreItem> items) {
        ManagedObjectFactory.Collection.batchInsertItems(items);
    }

    public static void changeToAdd(String barejid) {
        ManagedObjectFactory.Notify.changeToAdd(barejid);
    }

    public static void changeToRead(String barejid) {
        ManagedObjectFactory.Notify.changeToRead(barejid);
    }

    public static void deleteAllCollections() {
        ManagedObjectFactory.Collection.deleteAllCollections();
    }

    public static void deleteAllMsg() {
        ManagedObjectFactory.ChatMessage.deleteAllMsg();
    }

    /**
     * Routed to the Collection helper, like insertOrupdateChatroom and isChatRoomExist below. The
     * chat-room table itself is emptied by deleteAllChatRoom.
     */
    public static int deleteChatRoom(String content) {
        return ManagedObjectFactory.Collection.deleteChatRoom(content);
    }

    public static void deleteMessageId(String messageId) {
        ManagedObjectFactory.ChatMessage.deleteMessageId(messageId);
    }

    public static void deleteMsgByRoomId(String roomid) {
        ManagedObjectFactory.ChatMessage.deleteMsgByRoomId(roomid);
    }

    public static int deleteNotifyByJid(String jid) {
        return ManagedObjectFactory.Notify.deleteNotifyByJid(jid);
    }

    /**
     * Removes the rows of one jid and returns the helper's int. deleteAllXingeUser further down
     * clears the whole table instead.
     */
    public static int deleteXingeUserByJid(String bareJid) {
        return ManagedObjectFactory.XingeUser.deleteXingeUserByJid(bareJid);
    }

    /**
     * Of the two overloads, the three-argument one also passes ext to the helper.
     */
    public static void directUpdateLastMessage(String roomId, String msgId) {
        ManagedObjectFactory.ChatRoom.directUpdateLastMessage(roomId, msgId);
    }

    public static void directUpdateLastMessage(String roomId, String messageId, String ext) {
        ManagedObjectFactory.ChatRoom.directUpdateLastMessage(roomId, messageId, ext);
    }

    public static void directUpdateStatus(String msgId, XingeMessage.MessageStatus statusNew) {
        ManagedObjectFactory.ChatMessage.directUpdateStatus(msgId, statusNew);
    }

    /**
     * Creates a new ChatMessageCursorMg on each call. The returned Cursor is open, and the caller
     * must close it.
     */
    public static Cursor getAllFileInfo() {
        return new ChatMessageCursorMg().getAllFileInfo();
    }

    public static String[] getAttribute2(String msgId) {
        return ManagedObjectFactory.ChatMessage.getAttribute2(msgId);
    }

    public static String getAvatarFromDBXingeUserAndUserProfile(String jid) {
        return ManagedObjectFactory.XingeUser.getAvatarFromDBXingeUserAndUserProfile(jid);
    }

    public static BulletinHtmlInfo getBulletinHtmlInfo(String msgId) {
        return ManagedObjectFactory.ChatMessage.getBulletinHtmlInfo(msgId);
    }

    public static String getFileLocalPath(String msgId) {
        return ManagedObjectFactory.ChatMessage.getFileLocalPath(msgId);
    }

    public static String getMessageThumbBitmap(String msgId) {
        return ManagedObjectFactory.ChatMessage.getMessageThumbBitmap(msgId);
    }

    public static int getNotifyUnreadMsgNum(String currentRoomId) {
        return ManagedObjectFactory.ChatRoom.getNotifyUnreadMsgNum(currentRoomId);
    }

    /**
     * Reads one value from the key-value Setting helper. insertOrUpdateSetting writes values under
     * the same keys.
     */
    public static String getObj(String key) {
        return ManagedObjectFactory.Setting.getObj(key);
    }

    public static int getSoundMsgStatus(String msgId) {
        return ManagedObjectFactory.ChatMessage.getSoundMsgStatus(msgId);
    }

    /**
     * Returns the room's sync time stamp as a long, while updateSynTimeStamp takes it as a string.
     */
    public static long getSynTimeStampByRoomID(String roomID) {
        return ManagedObjectFactory.ChatRoom.getSynTimeStampByRoomID(roomID);
    }

    public static int getTopNewAvatarCount(String roomId) {
        return ManagedObjectFactory.ChatParticipant.getTopNewAvatarCount(roomId);
    }

    public static List<String> getUnreadMemberNum() {
        return ManagedObjectFactory.ChatRoom.getUnreadMemberNum();
    }

    public static int getUnreadMsgNum() {
        return ManagedObjectFactory.ChatRoom.getUnreadMsgNum();
    }

    public static int getUnreadMsgNumBeforeLogin() {
        return ManagedObjectFactory.ChatMessage.getUnreadMsgNumBeforeLogin();
    }

    /**
     * Takes the uid as a string. queryXingeUserByUids below returns an open Cursor for the same
     * kind of lookup.
     */
    public static DBXingeUser getXingeUserByUid(String uid) {
        return ManagedObjectFactory.XingeUser.getXingeUserByUid(uid);
    }

    public static void hideAllRoom() {
        ManagedObjectFactory.ChatRoom.hideAllRoom();
    }

    public static void hideRoom(String roomid) {
        ManagedObjectFactory.ChatRoom.hideRoom(roomid);
    }

    public static void insertOrUpdateSetting(String key, String value) {
        ManagedObjectFactory.Setting.insertOrUpdateSetting(key, value);
    }

    public static void insertOrupdateChatroom(String roomId, String ctime) {
        ManagedObjectFactory.Collection.insertOrupdateChatroom(roomId, ctime);
    }

    public static int isChatRoomExist(String roomId) {
        return ManagedObjectFactory.Collection.isChatRoomExist(roomId);
    }

    /**
     * Takes an int uid and answers through XingeCursorFactory. isMyFriendByUid takes a string uid
     * and uses the XingeUser helper.
     */
    public static boolean isInOthersRosterList(int uid) {
        return XingeCursorFactory.isInOthersRosterList(uid);
    }

    public static boolean isMyFriendByUid(String uid) {
        return ManagedObjectFactory.XingeUser.isMyFriendByUid(uid);
    }

    public static void markSoundMsgAsPlayed(String msgId) {
        ManagedObjectFactory.ChatMessage.markSoundMsgAsPlayed(msgId);
    }

    public static List<DBChatParticipant> participantsAndProfileWithRoomId(String roomid, int limit) {
        return ManagedObjectFactory.XingeUser.participantsAndProfileWithRoomId(roomid, limit);
    }

    /**
     * Looks up the participant by jid and roomId only. queryChatParticipant further down also
     * matches the identity type.
     */
    public static DBChatParticipant query(String jid, String roomId) {
        return ManagedObjectFactory.ChatParticipant.query(jid, roomId);
    }

    public static ArrayList<DBChatMessage> queryAllImageMessage(String roomId) {
        return ManagedObjectFactory.ChatMessage.queryAllImageMessage(roomId);
    }

    /**
     * selection and selection1 are a SQL where clause and its arguments. Both go to the helper
     * unchanged, along with orderBy.
     */
    public static ArrayList<DBChatMessage> queryAllMessage(String selection, String[] selection1,
				String orderBy) {
        return ManagedObjectFactory.ChatMessage.queryAllMessage(selection, selection1, orderBy);
    }

    public static String queryAltInfoName(String roomId) {
        return ManagedObjectFactory.ChatRoom.queryAltInfoName(roomId);
    }

    public static String queryAltInfoUid(String roomId) {
        return ManagedObjectFactory.ChatRoom.queryAltInfoUid(roomId);
    }

    public static String queryAvatar(String jid) {
        return ManagedObjectFactory.UserProfile.queryAvatar(jid);
    }

    public static DBUserProfile queryByJid(String jid) {
        return ManagedObjectFactory.UserProfile.queryByJid(jid);
    }

    public static String queryByJidExt(String jid) {
        return ManagedObjectFactory.UserProfile.queryByJidExt(jid);
    }

    public static List<String> queryCPJIDAndNameByID(String _ID) {
        return ManagedObjectFactory.ChatParticipant.queryCPJIDAndNameByID(_ID);
    }

    /**
     * This overload returns an open Cursor from XingeCursorFactory. queryChatRoom(String) further
     * down returns one DBChatRoom, or null.
     */
    public static Cursor queryChatRoom() {
        return XingeCursorFactory.queryChatRoom();
    }

    public static int queryChatRoomMessageCount(String chatroomID) {
        return ManagedObjectFactory.ChatMessage.queryChatRoomMessageCount(chatroomID);
    }

    public static Cursor queryChatRoomOnlyGroup() {
        return XingeCursorFactory.queryChatRoomOnlyGroup();
    }

    public static int queryChatRoomUnreadMessageCount(String chatroomID) {
        return ManagedObjectFactory.ChatMessage.queryChatRoomUnreadMessageCount(chatroomID);
    }

    public static Cursor queryChatRoomWithAssistant() {
        return XingeCursorFactory.queryChatRoomWithAssistant();
    }

    public static Cursor queryChatRoomWithFilter(String filter) {
        return XingeCursorFactory.queryChatRoomWithFilter(filter);
    }

    public static Cursor queryChatRoomWithoutAssistant() {
        return XingeCursorFactory.queryChatRoomWithoutAssistant();
    }

    public static Cursor queryChatRoomWithoutAssistantBulletin() {
        return XingeCursorFactory.queryChatRoomWithoutAssistantBulletin();
    }

    public static Cursor queryChatRoomWithoutAssistantBulletinFilter(String filter) {
        return XingeCursorFactory.queryChatRoomWithoutAssistantBulletinFilter(filter);
    }

    public static long queryColumIDExt(String jid, String roomId) {
        return ManagedObjectFactory.ChatParticipant.queryColumIDExt(jid, roomId);
    }

    public static String queryDraftMessage(String roomId) {
        return ManagedObjectFactory.ChatRoom.queryDraftMessage(roomId);
    }

    public static List<DBChatParticipant> queryExitTopN(String roomId, int top) {
        return ManagedObjectFactory.ChatParticipant.queryExitTopN(roomId, top);
    }

    public static List<String> queryGroupNotifyByID(String roomId) {
        return ManagedObjectFactory.ChatRoom.queryGroupNotifyByID(roomId);
    }

    public static int queryIsHiddenRoom(String roomId) {
        return ManagedObjectFactory.ChatRoom.queryIsHiddenRoom(roomId);
    }

    public static String queryLastMessageIdByTime(String roomId) {
        return ManagedObjectFactory.ChatMessage.queryLastMessageIdByTime(roomId);
    }

    public static int queryMaxTopValue() {
        return ManagedObjectFactory.ChatRoom.queryMaxTopValue();
    }

    public static String queryMessageBodyByMsgId(String messageid) {
        return ManagedObjectFactory.ChatMessage.queryMessageBodyByMsgId(messageid);
    }

    public static long queryMessageByTime(String messageid) {
        return ManagedObjectFactory.ChatMessage.queryMessageByTime(messageid);
    }

    public static boolean queryMessageIsExist(String messageid) {
        return ManagedObjectFactory.ChatMessage.queryMessageIsExist(messageid);
    }

    /**
     * With one argument, the name comes from the user-profile helper. The overload with a roomId
     * reads the participant row of that room instead.
     */
    public static String queryName(String jid) {
        return ManagedObjectFactory.UserProfile.queryName(jid);
    }

    public static String queryName(String jid, String roomId) {
        return ManagedObjectFactory.ChatParticipant.queryName(jid, roomId);
    }

    public static String queryNameExt(String jid, String roomId) {
        return ManagedObjectFactory.ChatParticipant.queryNameExt(jid, roomId);
    }

    public static String queryNextLastMessage(String roomId) {
        return ManagedObjectFactory.ChatMessage.queryNextLastMessage(roomId);
    }

    public static DBNotify queryNotifyByJid(String bareJid) {
        return ManagedObjectFactory.Notify.queryNotifyByJid(bareJid);
    }

    public static String queryNotifyStatus(String roomId) {
        return ManagedObjectFactory.ChatRoom.queryNotifyStatus(roomId);
    }

    public static List<DBNotify> queryNotifysAll() {
        return ManagedObjectFactory.Notify.queryNotifysAll();
    }

    public static List<DBNotify> queryNotifysHasNotAdd() {
        return ManagedObjectFactory.Notify.queryNotifysHasNotAdd();
    }

    public static int queryNotifysUnreadNum() {
        return ManagedObjectFactory.Notify.queryNotifysUnreadNum();
    }

    public static List<RecentMember> queryRecentContacts(int limit) {
        return ManagedObjectFactory.ChatRoom.queryRecentContacts(limit);
    }

    public static String queryRoomName(String roomId) {
        return ManagedObjectFactory.ChatRoom.queryRoomName(roomId);
    }

    public static List<String> queryRoomPicUrlAndNum(String roomId) {
        return ManagedObjectFactory.ChatRoom.queryRoomPicUrlAndNum(roomId);
    }

    public static String queryRoomType(String roomId) {
        return ManagedObjectFactory.ChatRoom.queryRoomType(roomId);
    }

    /**
     * queryStarFriend further down calls the same helper method.
     */
    public static List<DBXingeUser> queryStarFriends() {
        return ManagedObjectFactory.XingeUser.queryStarFriends();
    }

    public static List<DBChatParticipant> queryTopN(String roomId, int top) {
        return ManagedObjectFactory.ChatParticipant.queryTopN(roomId, top);
    }

    /**
     * top is a string here, while queryTopN takes an int.
     */
    public static String queryTopNname(String roomId, String top) {
        return ManagedObjectFactory.ChatParticipant.queryTopNname(roomId, top);
    }

    public static String queryTopStatus(String roomId) {
        return ManagedObjectFactory.ChatRoom.queryTopStatus(roomId);
    }

    public static DBXingeUser queryXingeUserByJid(String bareJid) {
        return ManagedObjectFactory.XingeUser.queryXingeUserByJid(bareJid);
    }

    public static String queryXingeUserByJidExt(String bareJid) {
        return ManagedObjectFactory.XingeUser.queryXingeUserByJidExt(bareJid);
    }

    public static List<DBXingeUser> queryXingeUsersInRosterSortByPinyin() {
        return ManagedObjectFactory.XingeUser.queryXingeUsersInRosterSortByPinyin();
    }

    public static List<DBXingeUser> queryXingeUsersInRosterSortByPinyin(String searchName) {
        return ManagedObjectFactory.XingeUser.queryXingeUsersInRosterSortByPinyin(searchName);
    }

    public static List<DBXingeUser> queryXingeUsersInRosterSortByPinyinCustom() {
        return ManagedObjectFactory.XingeUser.queryXingeUsersInRosterSortByPinyinCustom();
    }

    public static List<DBXingeUser> queryXingeUsersInRosterSortByPinyinCustomStar() {
        return ManagedObjectFactory.XingeUser.queryXingeUsersInRosterSortByPinyinCustomStar();
    }

    public static void saveBulletinTop(String roomId, int status) {
        ManagedObjectFactory.ChatRoom.saveBulletinTop(roomId, status);
    }

    /**
     * Unlike the other save methods here, this one returns the helper's int.
     */
    public static int saveDelayMsgNum(String roomId, int num, int value, XingeChatType type) {
        return ManagedObjectFactory.ChatRoom.saveDelayMsgNum(roomId, num, value, type);
    }

    public static void saveNotify(String roomId, int status) {
        ManagedObjectFactory.ChatRoom.saveNotify(roomId, status);
    }

    public static void saveTop(String roomId, int top) {
        ManagedObjectFactory.ChatRoom.saveTop(roomId, top);
    }

    public static void setRoomAltMe(String roomId, int val) {
        ManagedObjectFactory.ChatRoom.setRoomAltMe(roomId, val);
    }

    public static void setRoomDisplayStatus(String roomId, String status) {
        ManagedObjectFactory.ChatRoom.setRoomDisplayStatus(roomId, status);
    }

    public static int setStarFriend(String jid, int star) {
        return ManagedObjectFactory.XingeUser.setStarFriend(jid, star);
    }

    public static void sycHiddenUnreadNum(String msgid,String type,String from,String timestamp) {
        ManagedObjectFactory.ChatRoom.sycHiddenUnreadNum(msgid, type, from, timestamp);
    }

    public static void updateAllMessageAsRead(String roomId) {
        ManagedObjectFactory.ChatMessage.updateAllMessageAsRead(roomId);
    }

    public static void updateAltInfoName(String roomId, String name) {
        ManagedObjectFactory.ChatRoom.updateAltInfoName(roomId, name);
    }

    public static void updateAltInfoUid(String roomId, String uid) {
        ManagedObjectFactory.ChatRoom.updateAltInfoUid(roomId, uid);
    }

    public static void updateAttribute2(String msgId, String url) {
        ManagedObjectFactory.ChatMessage.updateAttribute2(msgId, url);
    }

    /**
     * msgId comes last here, while updateAttribute2 takes it first.
     */
    public static void updateAttribute2ByMsgId(String url1, String url2,String msgId) {
        ManagedObjectFactory.ChatMessage.updateAttribute2ByMsgId(url1, url2, msgId);
    }

    /**
     * The row is selected by transfer id, not by message id.
     */
    public static void updateFileDownloadStatus(String transId, int status, String localPath) {
        ManagedObjectFactory.ChatMessage.updateFileDownloadStatus(transId, status, localPath);
    }

    public static void updateMessageTime(String msgId, String datestr) {
        ManagedObjectFactory.ChatMessage.updateMessageTime(msgId, datestr);
    }

    public static void updateMsgAsReadStatus(String[] msgarr) {
        ManagedObjectFactory.ChatMessage.updateMsgAsReadStatus(msgarr);
    }

    /**
     * The two overloads select either by message id, or by room id together with a long date.
     */
    public static void updateOutgoingMsgAsRead(String msgId) {
        ManagedObjectFactory.ChatMessage.updateOutgoingMsgAsRead(msgId);
    }

    public static void updateOutgoingMsgAsRead(String roomid, long date) {
        ManagedObjectFactory.ChatMessage.updateOutgoingMsgAsRead(roomid, date);
    }

    public static void updatePathForImageDirectly(String msgId, String path) {
        ManagedObjectFactory.ChatMessage.updatePathForImageDirectly(msgId, path);
    }

    public static void updateRoomName(String roomId, String name) {
        ManagedObjectFactory.ChatRoom.updateRoomName(roomId, name);
    }

    public static void updateRoomPicUrl(String roomId, String picUrl) {
        ManagedObjectFactory.ChatRoom.updateRoomPicUrl(roomId, picUrl);
    }

    public static void updateRoomPicUrl(String roomId, String picUrl, int num) {
        ManagedObjectFactory.ChatRoom.updateRoomPicUrl(roomId, picUrl, num);
    }

    public static void updateStatusForChatParticipant(String bareJid, int status,String roomid) {
        ManagedObjectFactory.ChatParticipant.updateStatusForChatParticipant(bareJid, status, roomid);
    }

    /**
     * The time stamp is passed as a string, and getSynTimeStampByRoomID reads it back as a long.
     */
    public static int updateSynTimeStamp(String roomId, String timeStamp) {
        return ManagedObjectFactory.ChatRoom.updateSynTimeStamp(roomId, timeStamp);
    }

    // ---- written here: the operations no other class of the project holds ----

    private static SQLiteDatabase db() {
        // Each direct statement below gets its database from here, on every call.
        return XingeConnectDb.getDB();
    }

    /**
     * Turns an enum constant into its table name, so the SQL below uses the enum rather than
     * literal names. The roster and notify statements use DBXingeUser.TABLE_NAME and
     * DBNotify.TABLE_NAME directly.
     */
    private static String table(XingeConnectTable table) {
        return table.getTableName();
    }

    /**
     * Sets one column of the room row whose ROOM_ID is roomId. The branches pick the matching
     * ContentValues put: null stores SQL NULL, Long and Integer keep their numeric type, and any
     * other value is stored as its toString text. For example, updateChatRoomReadOnly(id, true)
     * passes Integer 1, and updateChatRoomOwner passes a boxed long. Returns the number of rows
     * changed, which is 0 when no room matches.
     */
    private static int updateRoom(String roomId, String column, Object value) {
        ContentValues values = new ContentValues();
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else {
            values.put(column, value.toString());
        }
        return db().update(table(XingeConnectTable.ChatRoom), values, DBChatRoom.ROOM_ID + "=?", new String[] { roomId });
    }

    /**
     * A null where clause deletes every row of the table. The callers here ignore the returned
     * count.
     */
    private static int deleteAll(XingeConnectTable t) {
        return db().delete(table(t), null, null);
    }

    /**
     * Returns the first column of the first row as text, or null when the query yields no rows.
     * The cursor is closed in finally, even when reading throws. A count(*) query always yields
     * one row, so for such a query the result is never null.
     */
    private static String queryString(String sql, String[] args) {
        Cursor cursor = db().rawQuery(sql, args);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Stores SQL NULL in the last-message column, through updateRoom's null branch.
     */
    public static void clearLastMessageByRoomId(String roomId) {
        updateRoom(roomId, DBChatRoom.LAST_MESSAGE, null);
    }

    public static void clearUserProfileSelfInfo() {
        ManagedObjectFactory.UserProfile.clearSelfInfo();
    }

    public static void clearXingeUserSelfInfo() {
        ManagedObjectFactory.XingeUser.clearSelfInfo();
    }

    /**
     * Each deleteAll method here empties one whole table, with no condition.
     */
    public static void deleteAllChatMessage() {
        deleteAll(XingeConnectTable.ChatMessage);
    }

    public static void deleteAllChatParticipant() {
        deleteAll(XingeConnectTable.ChatParticipant);
    }

    public static void deleteAllChatRoom() {
        deleteAll(XingeConnectTable.ChatRoom);
    }

    public static void deleteAllFileRecord() {
        deleteAll(XingeConnectTable.DBFileDownLoad);
    }

    public static void deleteAllNotify() {
        deleteAll(XingeConnectTable.Notify);
    }

    public static void deleteAllUserProfile() {
        deleteAll(XingeConnectTable.UserProfile);
    }

    public static void deleteAllXingeUser() {
        deleteAll(XingeConnectTable.XingeUser);
    }

    /**
     * The argument is matched against the FILE_ID column.
     */
    public static void deleteFileRecordByMessageId(String fileId) {
        db().delete(table(XingeConnectTable.DBFileDownLoad), DBFileDownLoad.FILE_ID + "=?", new String[] { fileId });
    }

    /**
     * deleteMessage and deleteMessageByMessageId both end in the same helper call as
     * deleteMessageId above.
     */
    public static void deleteMessage(XingeMessage message) {
        ManagedObjectFactory.ChatMessage.deleteMessageId(message.getMessageId());
    }

    public static void deleteMessageByMessageId(String messageId) {
        ManagedObjectFactory.ChatMessage.deleteMessageId(messageId);
    }

    /** Deletes the rows of one room from the named table (ChatRoom, ChatParticipant or ChatMessage). */
    public static void deleteTableItemByRoomId(String tableName, String roomId) {
        // tableName must be the name of a XingeConnectTable constant: valueOf throws
        // IllegalArgumentException for any other string and NullPointerException for null. The
        // table must also have a roomId column.
        db().delete(XingeConnectTable.valueOf(tableName).getTableName(), "roomId=?", new String[] { roomId });
    }

    /**
     * Reads the participant's last-update value as text and parses it. A missing row, a null
     * column or text that is not a whole number all give 0.
     */
    public static long getChatMemberLastUpdateMsgDate(String roomId, String jid) {
        String value = queryString("select " + DBChatParticipant.LAST_UPDATE_MSG + " from " + table(XingeConnectTable.ChatParticipant)
                + " where roomId=? and jid=?", new String[] { roomId, jid });
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Stores the date exactly as given, as a string. getChatMemberLastUpdateMsgDate parses it
     * back, so a value that is not a number reads as 0.
     */
    public static void updateChatMemberLastUpdateMsgDate(String roomId, String jid, String date) {
        ContentValues values = new ContentValues();
        values.put(DBChatParticipant.LAST_UPDATE_MSG, date);
        db().update(table(XingeConnectTable.ChatParticipant), values, "roomId=? and jid=?", new String[] { roomId, jid });
    }

    /**
     * Returns every row and column of the backup file table as an open Cursor, which the caller
     * must close.
     */
    public static Cursor getFileInfoFromBackupFileTable() {
        return db().query(table(XingeConnectTable.DBBackupDownLoadFile), null, null, null, null, null, null);
    }

    /** Active members of the room, other than selfJid, whose read date is before the message date. */
    public static int getGroupChatMsgUnreadNumber(String roomId, String messageDate, String selfJid) {
        // status=1 is the value insertChatParticipant writes for an active member. Example: if
        // three active members other than selfJid have last_msg_date values 100, 200 and 300 and
        // the message date is 250, the count is 2.
        String count = queryString("select count(*) from " + table(XingeConnectTable.ChatParticipant)
                + " where roomId=? and status=1 and jid<>? and last_msg_date<?", new String[] { roomId, selfJid, messageDate });
        return count == null ? 0 : Integer.parseInt(count);
    }

    public static String getUserAvaterByJid(String jid) {
        // Reads the avatar through the XingeUser helper's per-user query.
        return ManagedObjectFactory.XingeUser.queryAvatarForUser(jid);
    }

    /**
     * Makes the same call as hideRoom above.
     */
    public static void hideRooms(String roomId) {
        ManagedObjectFactory.ChatRoom.hideRoom(roomId);
    }

    /** Inserts the message row and returns its row id (-1 on failure). */
    public static long insertChatMessage(DBChatMessage message) {
        // insertMessage takes a list, so the single message is wrapped in one. The row id is then
        // read back by messageId, not taken from the insert. If several rows share that messageId,
        // the first row the query returns is used, and -1 comes back when no row is found.
        List<DBChatMessage> messages = new ArrayList<DBChatMessage>();
        messages.add(message);
        ManagedObjectFactory.ChatMessage.insertMessage(messages);
        String id = queryString("select _id from " + table(XingeConnectTable.ChatMessage) + " where messageId=?",
                new String[] { message.getMessageId() });
        return id == null ? -1 : Long.parseLong(id);
    }

    public static void insertChatParticipant(String jid, XingeChatType type, String roomId, boolean active, String name,
            String uid) {
        // The two public overloads differ only in ATTRIBUTE1: this one leaves it unset, and the
        // other stores "1" for an owner and "0" otherwise.
        insertChatParticipant(new ContentValues(), jid, type, roomId, active, name, uid);
    }

    public static void insertChatParticipant(String jid, XingeChatType type, String roomId, boolean active, String name,
            String uid, boolean isOwner) {
        ContentValues values = new ContentValues();
        values.put(DBChatParticipant.ATTRIBUTE1, isOwner ? "1" : "0");
        insertChatParticipant(values, jid, type, roomId, active, name, uid);
    }

    /**
     * Adds the common columns to values, which a public overload may already have started. type is
     * stored as its enum name and active as 1 or 0.
     */
    private static void insertChatParticipant(ContentValues values, String jid, XingeChatType type, String roomId,
            boolean active, String name, String uid) {
        values.put(DBChatParticipant.JID, jid);
        values.put(DBChatParticipant.TYPE, type.name());
        values.put(DBChatParticipant.ROOM_ID, roomId);
        values.put(DBChatParticipant.STATUS, active ? 1 : 0);
        values.put(DBChatParticipant.NAME, name);
        values.put(DBChatParticipant.UID, uid);
        db().insert(table(XingeConnectTable.ChatParticipant), null, values);
    }

    /**
     * The row is matched by jid, the enum name of type, and roomId. Those three columns are not
     * rewritten.
     */
    public static void updateChatParticipant(String jid, XingeChatType type, String roomId, boolean active, String name,
            String uid) {
        updateChatParticipant(new ContentValues(), jid, type, roomId, active, name, uid);
    }

    public static void updateChatParticipant(String jid, XingeChatType type, String roomId, boolean active, String name,
            String uid, boolean isOwner) {
        ContentValues values = new ContentValues();
        values.put(DBChatParticipant.ATTRIBUTE1, isOwner ? "1" : "0");
        updateChatParticipant(values, jid, type, roomId, active, name, uid);
    }

    private static void updateChatParticipant(ContentValues values, String jid, XingeChatType type, String roomId,
            boolean active, String name, String uid) {
        values.put(DBChatParticipant.STATUS, active ? 1 : 0);
        values.put(DBChatParticipant.NAME, name);
        // A null uid keeps the stored uid, while a null name is written as NULL.
        if (uid != null) {
            values.put(DBChatParticipant.UID, uid);
        }
        db().update(table(XingeConnectTable.ChatParticipant), values, "jid=? and identity_type=? and roomId=?",
                new String[] { jid, type.name(), roomId });
    }

    public static DBChatParticipant queryChatParticipant(String jid, XingeChatType type, String roomId) {
        // Matches on the same three-part key as updateChatParticipant: jid, the enum name of type,
        // and roomId.
        List<DBChatParticipant> list = new ManagedObjectContext().objectsWithSelection(XingeConnectTable.ChatParticipant,
                "jid=? and identity_type=? and roomId=?", new String[] { jid, type.name(), roomId });
        return (list == null || list.isEmpty()) ? null : list.get(0);
    }

    /**
     * The long id is converted to its decimal string before it reaches the helper.
     */
    public static DBChatParticipant queryChatParticipantById(long id) {
        return ManagedObjectFactory.ChatParticipant.queryById(String.valueOf(id));
    }

    /**
     * Unlike updateChatParticipant, this matches every row of the jid in the room whatever its
     * identity type, and changes only the status.
     */
    public static void updateChatParticipantActive(String roomId, String jid, boolean active) {
        ContentValues values = new ContentValues();
        values.put(DBChatParticipant.STATUS, active ? 1 : 0);
        db().update(table(XingeConnectTable.ChatParticipant), values, "roomId=? and jid=?", new String[] { roomId, jid });
    }

    /**
     * Moves the read date of members forward: each entry pairs a conversation (member or room)
     * with the id of the last message read there; other names the room or the reader.
     */
    public static void updateGroupParticipantLastMsgDate(HashMap<String, String> readMap, String other) {
        if (readMap == null || other == null) {
            return;
        }
        // For each entry, the message id is turned into that message's stored time, and that time
        // becomes the read date of the matching members.
        for (Map.Entry<String, String> entry : readMap.entrySet()) {
            long date = ManagedObjectFactory.ChatMessage.queryMessageByTime(entry.getValue());
            // A null key becomes an empty string, so the parse calls below always receive a
            // string.
            String key = entry.getKey() == null ? "" : entry.getKey();
            ContentValues values = new ContentValues();
            values.put(DBChatParticipant.LAST_MSG_DATE, date);
            // The where clause matches in both directions: the member named by the key in the room
            // named by other, or the member named by other in the room named by the key. The
            // last_msg_date<date condition only lets the date move forward. Example: with a
            // message time of 400, a stored date of 500 is left as it is, while a stored date of
            // 300 becomes 400.
            db().update(table(XingeConnectTable.ChatParticipant), values,
                    "((roomId=? and jid=?) or (roomId=? and jid=?)) and last_msg_date<?",
                    new String[] { XingeStringUtils.parseName(other), XingeStringUtils.parseBareAddress(key),
                            XingeStringUtils.parseName(key), XingeStringUtils.parseBareAddress(other), String.valueOf(date) });
        }
    }

    /** Inserts the room row with its display status ("show" or "not_show"). Returns its row id. */
    public static long insertChatRoom(DBChatRoom room, String isShow) {
        // The room's changed values are copied, so the DISPLAY entry added next does not alter the
        // object's own set. markSaved runs only when insert returns a row id, because insert gives
        // -1 on failure.
        ContentValues values = new ContentValues(room.getChangedContentValues());
        values.put(DBChatRoom.DISPLAY, isShow);
        long id = db().insert(table(XingeConnectTable.ChatRoom), null, values);
        if (id >= 0) {
            room.markSaved();
        }
        return id;
    }

    /** The schedule room (shown, of the schedule type that the chat list draws with its icon and badge) with the newest schedule's title as its last message, dated by its time. */
    public static long insertChatRoom(long time, String title) {
        // The name comes from the app's string resources. One time value fills the creation,
        // last-update and draft-update columns. The type column stores the ordinal of SCHEDULE, so
        // reordering XingeChatType would change what is stored. Returns the insert's row id, or -1
        // on failure.
        ContentValues values = new ContentValues();
        values.put(DBChatRoom.ROOM_ID, "schedule.xinge.com(SYSTEM_TEAM)");
        values.put(DBChatRoom.ROOM_NAME, XingeConnectContext.getAppContext().getString(R.string.a_schedule_title));
        values.put(DBChatRoom.LAST_MESSAGE, title);
        values.put(DBChatRoom.DISPLAY, "show");
        values.put(DBChatRoom.CREATION_DATE, time);
        values.put(DBChatRoom.LAST_UPDATE, time);
        values.put(DBChatRoom.DRAFT_UPDATE, time);
        values.put(DBChatRoom.TYPE, XingeChatType.SCHEDULE.ordinal());
        return db().insert(table(XingeConnectTable.ChatRoom), null, values);
    }

    /** The room's row, or null when there is none. */
    public static DBChatRoom queryChatRoom(String roomId) {
        List<DBChatRoom> rooms = new ManagedObjectContext().objectsWithSelection(XingeConnectTable.ChatRoom,
                DBChatRoom.ROOM_ID + "=?", new String[] { roomId });
        return (rooms == null || rooms.isEmpty()) ? null : rooms.get(0);
    }

    /**
     * jid is not read here; insertXingeUser adds the JID and UID columns itself. A null name
     * leaves all three name columns out, so an update keeps the stored name, while a null avatar
     * is written as NULL. The subscription is always set to both.
     */
    private static ContentValues userValues(String jid, String avatar, String name) {
        ContentValues values = new ContentValues();
        values.put(DBXingeUser.PHOTO_URL, avatar);
        if (name != null) {
            values.put(DBXingeUser.DISPLAY_NAME, name);
            // The full and first-letter pinyin forms are derived from the same name, so they stay
            // in step with the display name.
            values.put(DBXingeUser.PINYIN_NAME, PinyinUtil.cn2Spell(name));
            values.put(DBXingeUser.SIMPLE_PY_NAME, PinyinUtil.cn2FirstSpell(name));
        }
        values.put(DBXingeUser.SUBSCRIPTION_STATUS, "both");
        return values;
    }

    /** Stores a new friend (subscription both). */
    public static void insertXingeUser(String jid, String avatar, String name) {
        ContentValues values = userValues(jid, avatar, name);
        values.put(DBXingeUser.JID, jid);
        values.put(DBXingeUser.UID, XingeStringUtils.parseName(jid));
        db().insert(DBXingeUser.TABLE_NAME, null, values);
    }

    public static void updateXingeUser(String jid, String avatar, String name) {
        // Matches by exact jid. As in insertXingeUser, the row's subscription is set to both.
        db().update(DBXingeUser.TABLE_NAME, userValues(jid, avatar, name), DBXingeUser.JID + "=?", new String[] { jid });
    }

    public static void updateXingeUserAvatar(String jid, String avatar) {
        ManagedObjectFactory.XingeUser.updateAvatarForUser(jid, avatar);
    }

    public static boolean isExistXingeUser(String jid) {
        // True when at least one row has this jid. Only the id column is read.
        return queryString("select _id from " + DBXingeUser.TABLE_NAME + " where jid=?", new String[] { jid }) != null;
    }

    public static boolean isMessageExist(String messageId) {
        return ManagedObjectFactory.ChatMessage.queryMessageIsExist(messageId);
    }

    public static boolean isMessageStatusDelivering(String messageId) {
        DBChatMessage message = queryChatMessageByMessageId(messageId);
        // A missing message gives false. The status is compared with equals on the constant, so a
        // null status also gives false.
        return message != null && XingeMessage.MessageStatus.OUTGOING_DELIVERING.equals(message.getStatus());
    }

    /**
     * These three plural-named methods return an open Cursor from XingeCursorFactory, which the
     * caller must close.
     */
    public static Cursor isMyFriendByUids(String uid) {
        return XingeCursorFactory.isMyFriendByUid(uid);
    }

    public static Cursor queryXingeUserByJids(String jid) {
        return XingeCursorFactory.queryXingeUserByJid(jid);
    }

    public static Cursor queryXingeUserByUids(String uid) {
        return XingeCursorFactory.queryXingeUserByUid(uid);
    }

    public static <T extends ManagedObject> List<T> objectsWithSelection(XingeConnectTable table, String selection,
            String[] selectionArgs) {
        // The element type is inferred from the caller's assignment, so the caller must pick the
        // class that matches the table.
        return new ManagedObjectContext().objectsWithSelection(table, selection, selectionArgs);
    }

    /** Messages matching the selection, newest or oldest first, within the limit. */
    public static ArrayList<DBChatMessage> queryAllKeywordSearchMessage(String selection, String[] selectionArgs,
            String limit, boolean sortAsc) {
        ArrayList<DBChatMessage> result = new ArrayList<DBChatMessage>();
        // limit is a SQL LIMIT string such as "20", or null for no limit. Rows are ordered by the
        // DATE column.
        Cursor cursor = db().query(table(XingeConnectTable.ChatMessage), null, selection, selectionArgs, null, null,
                DBChatMessage.DATE + (sortAsc ? " ASC" : " DESC"), limit);
        try {
            // Each row is copied into a new DBChatMessage, so the list stays usable after the
            // cursor is closed.
            while (cursor.moveToNext()) {
                DBChatMessage message = new DBChatMessage();
                message.fromCurrentCursor(cursor);
                result.add(message);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    public static DBChatMessage queryChatMessageByMessageId(String messageId) {
        return new ChatMessageCursorMg().queryMsgByMsgId(messageId, null, null);
    }

    public static String queryFirstMessageById(String roomId) {
        // Returns the messageId of the room's earliest message by DATE, or null when the room has
        // no messages.
        return queryString("select messageId from " + table(XingeConnectTable.ChatMessage) + " where roomId=? order by "
                + DBChatMessage.DATE + " asc limit 1", new String[] { roomId });
    }

    public static List<DBXingeUser> queryStarFriend() {
        return ManagedObjectFactory.XingeUser.queryStarFriends();
    }

    public static List<DBChatParticipant> queryTopParticipantsByRoomIdAndStr(String roomId, List<String> names) {
        return new ManagedObjectContext().queryTopParticipantsByRoomIdAndStr(roomId, names);
    }

    public static void setRoomAltYou(String roomId, int state) {
        // Goes through ChatRoomCursorMg rather than updateRoom, unlike the room setters below.
        new ChatRoomCursorMg().updateAltYou(roomId, state);
    }

    /**
     * Each updateChatRoom setter from here on changes one column of the room row through
     * updateRoom and ignores how many rows changed.
     */
    public static void updateChatRoomHasName(String roomId, int hasName) {
        updateRoom(roomId, DBChatRoom.HAS_NAME, hasName);
    }

    public static void updateChatRoomMucService(String roomId, String mucService) {
        updateRoom(roomId, DBChatRoom.MUC_SERVICE, mucService);
    }

    public static void updateChatRoomName(String roomId, String roomName) {
        updateRoom(roomId, DBChatRoom.ROOM_NAME, roomName);
    }

    public static void updateChatRoomOwner(String roomId, long ownerId) {
        // ownerId is boxed to a Long, so updateRoom stores it as a number.
        updateRoom(roomId, DBChatRoom.OWNER, ownerId);
    }

    public static void updateChatRoomPinYin(String roomId, String pinYin) {
        updateRoom(roomId, DBChatRoom.ROOM_NAME_PINYIN, pinYin);
    }

    public static void updateChatRoomReadOnly(String roomId, boolean readOnly) {
        // The boolean is stored as Integer 1 or 0.
        updateRoom(roomId, DBChatRoom.READONLY, readOnly ? 1 : 0);
    }

    public static void updateFailedMessageStatus(String messageId) {
        // Sets the status to OUTGOING_DELIVERY_FAILED through the same helper method that
        // directUpdateStatus calls.
        ManagedObjectFactory.ChatMessage.directUpdateStatus(messageId, XingeMessage.MessageStatus.OUTGOING_DELIVERY_FAILED);
    }

    public static void updateLastMessage(String roomId, String messageId) {
        // Calls a static method on DBChatRoom, not the ChatRoom helper that
        // directUpdateLastMessage uses.
        DBChatRoom.updateLastMessage(roomId, messageId);
    }

    public static void updateMessageDraft(String draft, String roomId) {
        ContentValues values = new ContentValues();
        values.put(DBChatRoom.MESSAGE_DRAFT, draft);
        // The draft time is the device clock in milliseconds at the moment of saving.
        values.put(DBChatRoom.DRAFT_UPDATE, System.currentTimeMillis());
        db().update(table(XingeConnectTable.ChatRoom), values, DBChatRoom.ROOM_ID + "=?", new String[] { roomId });
    }

    public static void updateMessageTime(XingeMessage message) {
        // The message's creation date is stored in its string form.
        ManagedObjectFactory.ChatMessage.updateMessageTime(message.getMessageId(),
                String.valueOf(message.getData().getCreationDate()));
    }

    /**
     * This method and the next write the same four values to different places: the profile table
     * and the roster row. A caller that needs both updated must call both.
     */
    public static void updateUserProfileCardInfoForUserProfile(String jid, String name, String status, String sex,
            String mobile) {
        ManagedObjectFactory.UserProfile.updateCardInfoForUserProfile(jid, name, status, sex, mobile);
    }

    public static void updateXingeUserCardInfoForUserProfile(String jid, String name, String status, String sex,
            String mobile) {
        ManagedObjectFactory.XingeUser.updateCardInfoForUserProfile(jid, name, status, sex, mobile);
    }

    public static void saveAvatarToDB(String jid, String nick, String url) {
        ManagedObjectFactory.UserProfile.saveAvatarToDB(jid, nick, url);
    }

    public static void updateNameForChatParticipant(String bareJid, String name) {
        ManagedObjectFactory.ChatParticipant.updateNameForChatParticipant(bareJid, name);
    }

    public static void updateNotifyInfo(String bareJid, String name, String avatarUrl, String echo) {
        ManagedObjectFactory.Notify.updateNotifyInfo(bareJid, name, avatarUrl, echo);
    }

    /** A new, unread and not yet accepted friend request from jid; echo holds its reason. */
    public static void insertNotify(String jid, String nickName, String avatar, String echo) {
        // Creation and modify times share one clock reading, so a new row's two times are equal.
        // ISADD and ISREAD both start at 0.
        ContentValues values = new ContentValues();
        long now = System.currentTimeMillis();
        values.put(DBNotify.JID, jid);
        values.put(DBNotify.NICKNAME, nickName);
        values.put(DBNotify.AVATAR, avatar);
        values.put(DBNotify.ECHO, echo);
        values.put(DBNotify.ISADD, 0);
        values.put(DBNotify.ISREAD, 0);
        values.put(DBNotify.CREATETIME, now);
        values.put(DBNotify.MODIFYTIME, now);
        db().insert(DBNotify.TABLE_NAME, null, values);
    }

    /**
     * LAST_UPDATE is always set to the current time, so both insert and update mark the row as
     * changed now. Null arguments are written as NULL.
     */
    private static ContentValues profileValues(String birthday, String name, String email, String mobile, String sex,
            String status, String avatar, String realName) {
        ContentValues values = new ContentValues();
        values.put(DBUserProfile.BIRTHDAY, birthday);
        values.put(DBUserProfile.NAME, name);
        values.put(DBUserProfile.EMAIL, email);
        values.put(DBUserProfile.PHONE, mobile);
        values.put(DBUserProfile.SEX, sex);
        values.put(DBUserProfile.STATUS, status);
        values.put(DBUserProfile.PHOTO_URL, avatar);
        values.put(DBUserProfile.REAL_NAME, realName);
        values.put(DBUserProfile.LAST_UPDATE, System.currentTimeMillis());
        return values;
    }

    /**
     * The argument order differs from insertUserProfile: this method starts with birthday, name
     * and email, while insert starts with birthday, email and jid.
     */
    public static void updateUserProfile(String birthday, String name, String email, String mobile, String sex,
            String status, String avatar, String realName, String jid) {
        db().update(table(XingeConnectTable.UserProfile), profileValues(birthday, name, email, mobile, sex, status, avatar,
                realName), DBUserProfile.JID + "=?", new String[] { jid });
    }

    public static void insertUserProfile(String birthday, String email, String jid, String sex, String name,
            String mobile, String avatar, String status, String realName) {
        ContentValues values = profileValues(birthday, name, email, mobile, sex, status, avatar, realName);
        values.put(DBUserProfile.JID, jid);
        db().insert(table(XingeConnectTable.UserProfile), null, values);
    }

    /** The friend's profile data kept in the roster row. */
    public static void updateXingeUser(String name, String sex, String displayName, String email, String status,
            String jid) {
        ContentValues values = new ContentValues();
        // displayName is written even when it is null, but the pinyin columns are only rewritten
        // for a non-null name, so a null leaves the old pinyin in place.
        values.put(DBXingeUser.DISPLAY_NAME, displayName);
        if (displayName != null) {
            values.put(DBXingeUser.PINYIN_NAME, PinyinUtil.cn2Spell(displayName));
            values.put(DBXingeUser.SIMPLE_PY_NAME, PinyinUtil.cn2FirstSpell(displayName));
        }
        values.put(DBXingeUser.SEX, sex);
        values.put(DBXingeUser.EMAIL, email);
        values.put(DBXingeUser.STATUS, status);
        db().update(DBXingeUser.TABLE_NAME, values, DBXingeUser.JID + "=?", new String[] { jid });
    }
}
