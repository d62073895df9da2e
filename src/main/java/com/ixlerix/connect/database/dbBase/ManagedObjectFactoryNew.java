/*
 * Gives static entry points to the local chat database. Factory methods create empty row objects
 * for each table, and nested groups for notifications, settings, nicknames, users, chat rooms,
 * participants, messages and profiles run the work. Most wrappers build a fresh cursor manager per
 * call and forward their arguments; the rest run SQL or go through ManagedObjectContext. No state
 * is held between calls, apart from the shared maps in ChatConstant, which the room methods edit.
 * The room and message groups work together: a message's stored date decides whether a room's last
 * message moves forward, and unread sync stores a room timestamp before marking earlier messages
 * read.
 */
package com.ixlerix.connect.database.dbBase;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.cynovel.java.string.Common;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeDateUtil;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.channel.protocal.iq.userInfo.UserDetailResultIQ;
import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbTable.DBAttribute;
import com.ixlerix.connect.database.dbTable.DBChatMessage;
import com.ixlerix.connect.database.dbTable.DBChatParticipant;
import com.ixlerix.connect.database.dbTable.DBChatRoom;
import com.ixlerix.connect.database.dbTable.DBNotify;
import com.ixlerix.connect.database.dbTable.DBSetting;
import com.ixlerix.connect.database.dbTable.DBUserProfile;
import com.ixlerix.connect.database.dbTable.DBXingeUser;
import com.ixlerix.connect.database.dbmanager.ChatMessageCursorMg;
import com.ixlerix.connect.database.dbmanager.ChatParticipantCursorMg;
import com.ixlerix.connect.database.dbmanager.ChatRoomCursorMg;
import com.ixlerix.connect.database.dbmanager.NickNameCursorMg;
import com.ixlerix.connect.database.dbmanager.NotifyCursorMg;
import com.ixlerix.connect.database.dbmanager.SettingCursorMg;
import com.ixlerix.connect.database.dbmanager.UserCursorMg;
import com.ixlerix.connect.database.dbmanager.UserProfileCursorMg;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields and is never instantiated by the shown code; every member is static, so callers
 * reach each table through the nested class names.
 */
public class ManagedObjectFactoryNew{

	// ************** Attribute *******************
	public static DBAttribute newAttribute() {
		return new DBAttribute();
	}

	// ************** ChatMessage *******************
	
	public static DBChatMessage newChatMessage() {
		return new DBChatMessage();
	}
	
	// ************** ChatParticipant *******************
	
	public static DBChatParticipant newChatParticipant() {
		return new DBChatParticipant();
	}
	
	// ************** ChatRoom *******************

	public static DBChatRoom newChatRoom() {
		return new DBChatRoom();
	}
	
	// ************** XingeUser *******************
	
	public static DBXingeUser newXingeUser() {
		return new DBXingeUser();
	}
	
	// ************** UserProfile *******************
	
	public static DBUserProfile newUserProfile() {
		return new DBUserProfile();
	}
	
	// ************** 通知 *******************
	
	public static DBNotify newDBNotify(){
		return new DBNotify();
	}
	
	/**
	 * Maps a table constant to a new empty row object by testing each supported constant in turn.
	 * T is chosen by the caller and erased here, so asking for the wrong subtype fails with
	 * ClassCastException at the caller's assignment, not inside this method.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends ManagedObject> T newObject(XingeConnectTable elementName){
		
		ManagedObjectImpl<? extends ManagedObject> result = null;
		
		if(XingeConnectTable.XingeUser.equals(elementName))
			result = ManagedObjectFactoryNew.newXingeUser();
		else if(XingeConnectTable.Attribute.equals(elementName))
			result = ManagedObjectFactoryNew.newAttribute();
		else if(XingeConnectTable.ChatMessage.equals(elementName))
			result = ManagedObjectFactoryNew.newChatMessage();
		else if(XingeConnectTable.ChatParticipant.equals(elementName))
			result = ManagedObjectFactoryNew.newChatParticipant();
		else if(XingeConnectTable.ChatRoom.equals(elementName))
			result = ManagedObjectFactoryNew.newChatRoom();
		else if(XingeConnectTable.UserProfile.equals(elementName))
			result = ManagedObjectFactoryNew.newUserProfile();
		else if(XingeConnectTable.Notify.equals(elementName))
			result = ManagedObjectFactoryNew.newDBNotify();
		else{
			// Any table not listed above logs and returns null. A null elementName matches none of
			// the equals tests and then throws NullPointerException on getTableName.
			Logger.iForImModule("NO FOUND IN XingeConnectTable:" + elementName.getTableName());
		}
		return (T) result;
	}
	
	public static class Notify{
		
		/**
		 * Returns the row count reported by the manager's delete for this jid.
		 */
		public static int deleteNotifyByJid(String jid){
			NotifyCursorMg mg = new NotifyCursorMg();
			return mg.deleteNotifyByJid(jid);
		}
		
		public static void changeToAdd(String barejid){
			NotifyCursorMg mg = new NotifyCursorMg();
			mg.changeToAdd(barejid);
		}
		
		public static void changeToRead(String barejid){
			NotifyCursorMg mg = new NotifyCursorMg();
			mg.changeToRead(barejid);
		}
		
		public static List<DBNotify> queryNotifysHasNotAdd(){
			NotifyCursorMg mg = new NotifyCursorMg();
			return mg.queryNotifysHasNotAdd();
		}
		
		public static int queryNotifysUnreadNum(){
			NotifyCursorMg mg = new NotifyCursorMg();
			return mg.queryNotifysUnreadNum();
		}
		
		public static DBNotify queryNotifyByJid(String bareJid){
			NotifyCursorMg mg = new NotifyCursorMg();
			return mg.queryNotifyByJid(bareJid);
		}
		
		public static int clearAll(){
			// Passes null selection and arguments, the same form every clearAll here uses, so no
			// row filter is given.
			return ManagedObjectContext.deleteNow(XingeConnectTable.Notify, null, null);
		}
		
		public static void updateNotifyInfo(String barejid,String name,String avatarUrl, String echo){
			NotifyCursorMg mg = new NotifyCursorMg();
			mg.updateNotifyInfo(barejid, name, avatarUrl, echo);
		}
	}

	public static class Setting{
		
		/**
		 * Reads the stored value for a key; insertOrUpdateSetting below writes it.
		 */
		public static String getObj(String key){
			SettingCursorMg mg = new SettingCursorMg();
			return mg.getObj(key);
		}
		
		public static void insertOrUpdateSetting(String key, String value) {
			SettingCursorMg mg = new SettingCursorMg();
			mg.insertOrUpdateSetting(key, value);
		}
	}
	
	public static class Nickname{
		
		public static void saveNickname(String bareJid,String Nickname){
			NickNameCursorMg mg = new NickNameCursorMg();
			mg.saveNickname(bareJid, Nickname);
		}
	}
	
	// ************** XingeUser *******************
	
	public static class XingeUser {
		
		public static void updateStatusForUser(String bareJid, String str_status){
			UserCursorMg mg = new UserCursorMg();
			mg.updateStatusForUser(bareJid, str_status);
		}
		
		public static void updateAvatarForUser(String bareJid, String str_avatar){
			UserCursorMg mg = new UserCursorMg();
			mg.updateAvatarForUser(bareJid, str_avatar);
		}
		
		public static void updateSexForUser(String bareJid,String str_sex){
			UserCursorMg mg = new UserCursorMg();
			mg.updateSexForUser(bareJid, str_sex);
		}
		
		public static void updateRealNameForUser(String bareJid, String str_realName){
			UserCursorMg mg = new UserCursorMg();
			mg.updateRealNameForUser(bareJid, str_realName);
		}
		
		/**
		 * Two overloads: this one forwards a row limit, the next one asks the manager for the
		 * room's participants without one.
		 */
		public static List<DBChatParticipant> participantsAndProfileWithRoomId(String roomid, int limit){
			ChatParticipantCursorMg mg = new ChatParticipantCursorMg();
			return mg.participantsAndProfileWithRoomId(roomid, limit);
		}
		
		public static List<DBChatParticipant> participantsAndProfileWithRoomId(String roomid){
			ChatParticipantCursorMg mg = new ChatParticipantCursorMg();
			return mg.participantsAndProfileWithRoomId(roomid);
		}
		
		public static String queryAvatarForUser(String bareJid){
			UserCursorMg mg = new UserCursorMg();
			return mg.queryAvatarForUser(bareJid);
		}
		
		public static DBXingeUser getXingeUserByUid(String uid){
			UserCursorMg mg = new UserCursorMg();
			return mg.getXingeUserByUid(uid);
		}
	
		public static boolean isMyFriendByUid(String uid){
			UserCursorMg mg = new UserCursorMg();
			return mg.isMyFriendByUid(uid);
		}
		
		public static List<DBXingeUser> queryXingeUsersByUid(String uid){
			UserCursorMg mg = new UserCursorMg();
			return mg.queryXingeUsersByUid(uid);
		}
		
		public static DBXingeUser queryXingeUserByJid(String jid) {
			UserCursorMg mg = new UserCursorMg();
			return mg.queryXingeUserByJid(jid);
		}
		
		public static String queryXingeUserByJidExt(String jid) {
			UserCursorMg mg = new UserCursorMg();
			return mg.queryXingeUserByJidExt(jid);
		}

		public static List<DBXingeUser> queryXingeUsersInRoster() {
			UserCursorMg mg = new UserCursorMg();
			return mg.queryXingeUsersInRoster();
		}

		public static List<DBXingeUser> queryXingeUsersInRosterSortByPinyin() {
			UserCursorMg mg = new UserCursorMg();
			return mg.queryXingeUsersInRosterSortByPinyin();
		}
		
		public static List<DBXingeUser> queryXingeUsersInRosterSortByPinyin(String raw) {
			UserCursorMg mg = new UserCursorMg();
			return mg.queryXingeUsersInRosterSortByPinyin(raw);
		}

		public static List<DBXingeUser> queryStarFriends(String raw) {
			UserCursorMg mg = new UserCursorMg();
			return mg.queryStarFriends(raw);
		}

		public static List<DBXingeUser> queryStarFriends() {
			UserCursorMg mg = new UserCursorMg();
			return mg.queryStarFriends();
		}
		
		/**
		 * Matches rows whose jid column equals the argument exactly through a bound parameter, and
		 * returns deleteNow's count.
		 */
		public static int deleteXingeUserByJid(String jid){
			String selection = "jid=?";
			String[] selectionArgs = new String[1];
			selectionArgs[0] = jid;
			return ManagedObjectContext
					.deleteNow(XingeConnectTable.XingeUser, selection, selectionArgs);
		}

		public static int clearAll(){
			return ManagedObjectContext.deleteNow(XingeConnectTable.XingeUser, null, null);
		}

		public static int queryStarFriend(String jid) {
			UserCursorMg mg = new UserCursorMg();
			return mg.queryStarFriend(jid);
		}

		/**
		 * Returns the manager's update result when a user row exists, otherwise 0 with no update
		 * attempted.
		 */
		public static int setStarFriend(String jid, int star) {
			
			// A null jid throws NullPointerException here, before any database access.
			Preconditions.checkNotNull(jid);
			
			UserCursorMg mg = new UserCursorMg();
			// The existence check comes first, so an unknown jid never reaches updateStarFriend.
			DBXingeUser user = queryXingeUserByJid(jid);
			if(user != null){
				int result = mg.updateStarFriend(jid, star);
				return result;
			}
			
			return 0;
		}

		public static void clearSelfInfo() {
			UserCursorMg mg = new UserCursorMg();
			mg.clearSelfInfo();
		}
	}

	// ************** ChatRoom *******************
	
	public static class ChatRoom {
		
		/**
		 * 更新room的lastMessage和lastUpdate字段.
		 * 
		 * @param roomId
		 * @param messageId
		 */
		public static void directUpdateLastMessage(String roomId,String messageId){
			
			// Compares the room's stored last-update date with the message's date from getMsgDate
			// before it moves the room's last message.
			ChatRoomCursorMg mg = new ChatRoomCursorMg();
			Date date = mg.querySingleByRoomId(roomId).getLastUpdate();
			long currentMsgDate = ChatMessage.getMsgDate(messageId);
			
			Logger.iForImModule("HW_LAST_MESSAGE before = " + date);
			if(date != null){
				Logger.iForImModule("HW_LAST_MESSAGE before.getTime() = " + date.getTime());
			}
			Logger.iForImModule("HW_LAST_MESSAGE date = " + currentMsgDate);
			
			// Loads the room a second time, through the private helper, to read the last message
			// id stored with it.
			DBChatRoom chatRoom = queryChatRoomByRoomId(roomId);
			
			String lastmsgidInDB = chatRoom.getLastMessageId();
			
			// Updates when the room has no date, or its stored last id is null, empty or the
			// literal text "null", or the stored date is not after the message date. Example:
			// stored 1000 and message 1000 updates, because the test is <=; stored 1500 and
			// message 1000 does not.
			if (date == null || Strings.isNullOrEmpty(lastmsgidInDB) || ("null").equals(lastmsgidInDB) || (date != null && date.getTime() <= currentMsgDate)) {
				mg.updateLastMessageTime(roomId, messageId, currentMsgDate);
			}
		}
		/**
		 * 新消息来的时候调用此方法。分两步走：
		 * 第一步通过消息ID获取消息的时间，即date字段，如果没有，用当前时间
		 * 第二步若新消息不早于聊天室记录的时间，则更新chatroom
		 * 
		 * @param roomID
		 * 		聊天室RoomID
		 * @param messageId
		 * 		最新的消息ID
		 */
		public static void directUpdateLastMessage(String roomID,String messageId,String action){
			// Does the same job with raw SQL on the room and message tables instead of cursor
			// managers, and also writes draftupdate.
			long roomDate = 0l;
			long currentMsgDate = 0l;
			String lastmsgidInDB = "";
			String selection = "roomId=?";
			
			String[] selectionArgs = new String[1];
			selectionArgs[0] = roomID;
			
			//读取聊天室当前记录的最后消息及时间
			Cursor cursor = XingeConnectDb.getReadableDB().rawQuery(
					"select lastMessage,lastUpdate from " + XingeConnectTable.ChatRoom + " where " + selection, selectionArgs);
			// With no room row, roomDate stays 0 and lastmsgidInDB stays empty, so the update
			// branch runs; its update then matches no row and logs 0.
			if (cursor != null && cursor.moveToFirst()) {
				// lastUpdate is read as epoch milliseconds, the same form this method writes
				// through getTime below.
				lastmsgidInDB = cursor.getString(0);
				roomDate = cursor.getLong(1);
			}
			// The cursor is closed whether or not a row was found, before it is reused for the
			// second query.
			if (cursor != null) {
				cursor.close();
			}
			Logger.iForImModule("HW_LAST_MESSAGE ChatRoom date = " + roomDate);
			
			//第一步,用新消息的属性来获取时间
			currentMsgDate = 0l;
			selection = "messageId=? ";
			
			selectionArgs = new String[1];
			selectionArgs[0] = messageId;
			
			cursor = XingeConnectDb.getReadableDB().rawQuery(
					"select date from " + XingeConnectTable.ChatMessage + " where " + selection, selectionArgs);
			// A message id that is not in the table leaves currentMsgDate at 0.
			if (cursor != null && cursor.moveToFirst()) {
				currentMsgDate = cursor.getLong(0);
			} 
			if (cursor != null) {
				cursor.close();
			}
			
			// Example: with roomDate 2000 and a stored last id, a message dated 3000 updates the
			// room; a missing message (0) does not, since 2000 <= 0 is false. An empty or "null"
			// last id, or a roomDate of 0, forces the update whatever the message date.
			if (roomDate == 0 || Common.isNullOrEmpty(lastmsgidInDB) || ("null").equals(lastmsgidInDB) || (roomDate != 0 && roomDate <= currentMsgDate)) {
				//第二步,更新
				ContentValues values = new ContentValues();
				values.put("lastMessage", messageId);//必更新
				Date lastUpdate;
				// currentMsgDate can only be 0 in this branch when the room had no date or no last
				// id, so the current clock time stands in for it.
				if (currentMsgDate != 0) {
					lastUpdate = new Date(currentMsgDate);
				}
				else {
					lastUpdate = new Date();
				}
				values.put("lastUpdate", lastUpdate.getTime());
				// draftupdate gets the same millisecond value as lastUpdate, which keeps the two
				// room time columns equal after a new message.
				values.put("draftupdate", lastUpdate.getTime());
				// Writes through the writable database handle, and targets the room by the same
				// roomId the select used.
				int val = XingeConnectDb.getDB().update(XingeConnectTable.ChatRoom.name(), values, "roomId=?", new String[]{roomID});
				Logger.iForImModule("directUpdateLastMessage update val:" + val);
			}
		}
		
		/**
		 * Dereferences the room returned by the helper directly.
		 */
		public static String queryRoomName(String roomid){
			DBChatRoom chatRoom = queryChatRoomByRoomId(roomid);
			return chatRoom.getRoomName();
		}
		
		/**
		 * Returns a two-element list indexed by position: room name at 0, room picture at 1.
		 */
		public static List<String> queryGroupNotifyByID(String iD){
			//搜索的时候，iD指代的是roomid，不是_ID
			DBChatRoom chatRoom = queryChatRoomByRoomId(iD);
			ArrayList<String> arr = new ArrayList<String>();
			arr.add(chatRoom.getRoomName());
			arr.add(chatRoom.getPicRoom());
			return arr;
		}

		public static void updateRoomName(String roomid, String roomName) {
			ChatRoomCursorMg mg = new ChatRoomCursorMg();
			mg.updateRoomName(roomid, roomName, null);
		}

		/**
		 * Lowers the count for roomid by one when it is positive; absent keys and counts of 0 or
		 * less are left alone. Example: 3 becomes 2. A key mapped to null throws
		 * NullPointerException on unboxing.
		 */
		private static void updateMapDataByRoomId(String roomid, HashMap<String, Integer> map) {
			if (map.containsKey(roomid)) {
				int latestNum = map.get(roomid);
				if (latestNum > 0) {
					// Removing before putting has the same effect on a HashMap as the put alone.
					map.remove(roomid);
					map.put(roomid, --latestNum);
				}
			}
		}
		
		public static int queryLocalUnreadMsgNum(String roomid){
			ChatMessageCursorMg mg = new ChatMessageCursorMg();
			return mg.queryLocalUnreadMsgNum(roomid);
		}
		
		/**
		 * Returns the same count as queryLocalUnreadMsgNum, since both call the same manager
		 * method with the room id.
		 */
		public static int queryUnreadMsgNumberByBulletin(String roomid){
			ChatMessageCursorMg mg = new ChatMessageCursorMg();
			return mg.queryLocalUnreadMsgNum(roomid);
		}
		
		public static String queryTopStatus(String roomid){
			DBChatRoom room = queryChatRoomByRoomId(roomid);
			String top = room.getTop();
			return top;
		}
		
		/**
		 * 更新聊天室的同步时间戳
		 * 
		 * @param roomid
		 */
		public static int updateSynTimeStamp(String roomid, String synTimeStamp){
			// Returns the manager's update count, so 0 shows no room row was changed.
			ChatRoomCursorMg mg = new ChatRoomCursorMg();
			return mg.updateSynTimeStamp(roomid, synTimeStamp);
		}
		
		/**
		 * 更新聊天室的@提醒状态
		 * @param roomid
		 * @param status
		 */
		public static void updateAltYou(String roomid,int status){
			ChatRoomCursorMg mg = new ChatRoomCursorMg();
			mg.updateAltYou(roomid, status);
		}
		
		/**
		 * Reads the syntimestamp column of the first room row matching roomid. It returns 0 when
		 * no row matches or when the query or read throws; the exception is only logged.
		 */
		public static long getSynTimeStampByRoomID(String roomid){
			
			long SynTimeStamp = 0;
			String selection = "roomId=? ";
			String[] selectionArgs = new String[1];
			selectionArgs[0] = roomid;
			Cursor cursor = null;
			try {
				cursor = XingeCursorFactory.query(XingeConnectTable.ChatRoom, selection, selectionArgs);
				if (cursor != null && cursor.moveToFirst()) {
					SynTimeStamp = cursor.getLong(cursor.getColumnIndex("syntimestamp"));					
				}
			} catch (Exception e) {
				Logger.iForImModule(e.toString());
			} finally {
				// Closing in finally releases the cursor on the success path, the no-row path and
				// the exception path alike.
				if (cursor != null) {
					cursor.close();
				}
			}
			Logger.iForImModule("getSynTimeStampByRoomID :" + roomid + " SYCTIMESTAMP:" +SynTimeStamp);
			return SynTimeStamp;
		}
		/**
		 * The shared lookup behind the room query methods; each call builds its own manager.
		 */
		private static DBChatRoom queryChatRoomByRoomId(String roomid){
			ChatRoomCursorMg mg = new ChatRoomCursorMg();
			return mg.querySingleByRoomId(roomid);
		}
		
		/**
		 * Derives the room id from the message type. For "groupchat" it is the part of fromjid
		 * before '@' ("room1@conference" gives "room1"); for "chat" it is fromjid plus "(NATIVE)";
		 * any other type uses fromjid unchanged. The comparisons are case-sensitive, and a null
		 * type throws NullPointerException.
		 */
		public static void sycHiddenUnreadNum(String messageid, String type,String fromjid,String timeutc){
			//标记聊天室已点击，并用同步消息的时间戳更新聊天室同步时间戳，将之前的消息置为已读。
			String toalljidString = null;
			if(type.equals("groupchat")){
				// split("@") on a jid with no '@' returns the whole string as element 0.
				toalljidString = (fromjid.split("@"))[0].toString();
			}else if(type.equals("chat")){
				StringBuffer buffer = new StringBuffer();
				buffer.append(fromjid).append("(NATIVE)");
				toalljidString = buffer.toString();
			}else{
				toalljidString = fromjid;
			}
			// ChatConstant.ISChatRoomClkMap is static and shared, so the clicked flag set here is
			// visible to every other reader of that map.
			ChatConstant.ISChatRoomClkMap.remove(toalljidString);
			ChatConstant.ISChatRoomClkMap.put(toalljidString, true);
			String realTimeStamp="";
			// Prefers the timestamp already stored for the message. If there is none, it parses
			// timeutc with XEP_0082_UTC_FORMAT and adds 2000 ms; for example, a parsed 5000 gives
			// "7000". A parse failure leaves the base at 0, so the stamp becomes "2000".
			if(!Common.isNullOrEmpty(messageid)){
				String getTimeStamp = ChatMessage.getTimestampByMsgID(messageid);
				if(!Common.isNullOrEmpty(getTimeStamp)){
					Logger.iForImModule("sycHiddenUnreadNum getTimestampByMsgID is null");
					realTimeStamp = getTimeStamp;
				}else{
					//没有记录的时间戳时，用消息的UTC时间加2秒
					DateFormat ft = XingeStringUtils.XEP_0082_UTC_FORMAT;
					Date tt = null;
					try {
						tt = ft.parse(timeutc);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					long newTimeStamp = 0;
					if(tt != null){
						newTimeStamp = tt.getTime();
					}
					long ltime = newTimeStamp + 2000;
					realTimeStamp = String.valueOf(ltime);
				}
				Logger.iForImModule("sycHiddenUnreadNum sycHiddenUnreadNum is :" +realTimeStamp);
			}
			// An empty messageid leaves realTimeStamp empty, and nothing is written. Otherwise the
			// room's sync stamp is stored first, then messages in the room up to that stamp are
			// marked read.
			if(!Common.isNullOrEmpty(realTimeStamp)){
				updateSynTimeStamp(toalljidString, realTimeStamp);
				//如果realtimestamp为空那么就不插阅读消息了。
				ChatMessage.updateAllMessageAsRead(messageid,toalljidString,realTimeStamp);
			}
		}
		
		/**
		 * 
		 * 更新聊天室的延迟消息数，聊天室不存在时插入
		 * 
		 * @param roomId
		 * @param num
		 * @param unreadnum
		 * @param chatType
		 */
		public static int saveDelayMsgNum(String roomId,int num,int unreadnum,XingeChatType chatType) {
			// Tries an update first. When it changes 0 rows, a new room is inserted with this id,
			// type and delay count. The return value is the update count, so 0 tells the caller
			// the insert path ran.
			ChatRoomCursorMg mg = new ChatRoomCursorMg();
			int updateNum = mg.updateChatTpyeAndNum(roomId, num, chatType);
			Logger.iForImModule("HW_DELAY2 saveDelayMsgNum updateNum = " + updateNum);
			if(updateNum == 0) { //更新不成功则插入一个
				DBChatRoom chatRoom = ManagedObjectFactoryNew.newChatRoom();
				chatRoom.setRoomId(roomId);
				chatRoom.setType(chatType);
				chatRoom.setDelayMsgNum(num);
				mg.insertSingleChatRoom(chatRoom);
			}
			
			return updateNum;
		}
		
		/**
		 * 设置延迟消息数为零
		 * 
		 */
		public static void zeroAllMsgNum() {
			// ChatConstant.UnReadNumMap is shared and static; only the fixed system team key is
			// dropped from it before every room's delay count in the database is zeroed.
			HashMap<String, Integer> map = ChatConstant.UnReadNumMap;
			if (map.containsKey("schedule.im.example(SYSTEM_TEAM)")) {
				map.remove("schedule.im.example(SYSTEM_TEAM)");
			}
			ChatRoomCursorMg mg = new ChatRoomCursorMg();
			mg.updateAllRoomDelayMsmZero();
		}
		
		public static void saveTop(String roomid, int isTop){
			ChatRoomCursorMg mg = new ChatRoomCursorMg();
			mg.saveTop(roomid, isTop);
		}
		
		/**
		 * Returns the room's notify value as stored; the empty default is overwritten by the
		 * lookup.
		 */
		public static String queryNotifyStatus(String roomid){
			String status ="";
			DBChatRoom chatRoom = queryChatRoomByRoomId(roomid);
			status = chatRoom.getNotify();
			return status;
		}
		
		public static void saveNotify(String roomid, int isNotify){
			ChatRoomCursorMg mg = new ChatRoomCursorMg();
			mg.saveNotify(roomid, isNotify);
		}
		
		public static void hideAllRoom(){
			ChatRoomCursorMg mg = new ChatRoomCursorMg();
			mg.hideAllRoom();
		}
		
		public static void hideRoom(String roomid){
			ChatRoomCursorMg mg = new ChatRoomCursorMg();
			mg.hideRoom(roomid);
		}
		
		public static void setRoomDisplayStatus(String roomid, String status){
			ChatRoomCursorMg mg = new ChatRoomCursorMg();
			mg.setRoomDisplayStatus(roomid, status);
		}
		
		/**
		 * Two overloads: this one also passes an avatar size, the next passes a file name.
		 */
		public static void updateRoomPicUrl(String roomid, String PicRoom, int avaSize){
			ChatRoomCursorMg mg = new ChatRoomCursorMg();//定义一个ChatRoom管理器
			mg.updateRoomPicUrl(roomid, PicRoom, avaSize);
		}
		
		public static void updateRoomPicUrl(String roomID, String filename){
			ChatRoomCursorMg mg = new ChatRoomCursorMg();
			mg.updateRoomPicUrl(roomID, filename);
		}
		
		/**
		 * Positional result: unread count text at 0, room picture at 1.
		 */
		public static List<String> queryRoomPicUrlAndNum(String roomid){
			DBChatRoom chatRoom = queryChatRoomByRoomId(roomid);
			List<String> retList = new ArrayList<String>();
			retList.add(chatRoom.getUnReadNum());
			retList.add(chatRoom.getPicRoom());
			return retList;
		}
		
		
		public static void clearAll(){
			ManagedObjectContext.deleteNow(XingeConnectTable.ChatRoom, null, null);
		}
		
		public static int queryMemberNumber(String roomid){
			ChatParticipantCursorMg mg = new ChatParticipantCursorMg();
			return mg.queryMemberNumber(roomid);
		}
		/**
		 * 查询最近联系人
		 * @param num
		 * @return
		 */
		public static List<RecentMember> queryRecentContacts(int num) {
			ChatRoomCursorMg mg = new ChatRoomCursorMg();
			return mg.queryRecentContacts(num);
		}
	}

	// ************** ChatParticipant *******************
	
	public static class ChatParticipant {
		
		/**
		 * Looks up one participant row by jid and room id together; the name and id helpers below
		 * all go through this.
		 */
		public static DBChatParticipant query(String jid ,String roomId) {
			ChatParticipantCursorMg chatP = new ChatParticipantCursorMg();
			DBChatParticipant temp =  chatP.queryByJidAndRoomId(jid, roomId);
			return temp;
		}
		
		public static String queryName (String jid ,String roomId) {
			DBChatParticipant chatP = query(jid, roomId);
			return chatP.getName();
		}
		
		public static String queryNameExt(String jid, String roomId){
			DBChatParticipant chatP = query(jid, roomId);
			// Turns a null or empty name into "".
			return Strings.isNullOrEmpty(chatP.getName()) ? "" : chatP.getName();
		}

		public static long queryColumIDExt(String jid, String roomId) {
			DBChatParticipant chatP = query(jid, roomId);
			// Returns -1 for an id of 0 or less, so a found row is always positive.
			return chatP.getID() > 0 ? chatP.getID() : -1;
		}
		
		public static String queryTopNname(String roomid,String top){
			ChatParticipantCursorMg mg = new ChatParticipantCursorMg();
			return mg.queryTopNname(roomid,top);
		}
		
		public static List<DBChatParticipant> queryTopN(String roomid,int N){
			ChatParticipantCursorMg mg = new ChatParticipantCursorMg();
			return mg.queryTopN(roomid,N);
		}
		
		public static int getTopNewAvatarCount(String roomid){
			ChatParticipantCursorMg mg = new ChatParticipantCursorMg();
			return mg.getTopNewAvatarCount(roomid);
		}
		
		/**
		 * Cuts the list to its first size entries when size is positive and the list is longer; a
		 * size of 0 or less returns the full list. subList is a view backed by the manager's list.
		 */
		public static List<DBChatParticipant> queryChatParticipantList(String roomid, int size){
			ChatParticipantCursorMg mg = new ChatParticipantCursorMg();
			List<DBChatParticipant> list = mg.queryChatParticipantList(roomid, 1);
			return (size > 0 && list != null && list.size() > size) ? list.subList(0, size) : list;
		}
		
		public static DBChatParticipant queryById(String _ID){
			ChatParticipantCursorMg mg = new ChatParticipantCursorMg();
			return mg.queryById(_ID);
		}
		
		public static void clearAll(){
			ManagedObjectContext.deleteNow(XingeConnectTable.ChatParticipant, null, null);
		}

		public static void updateNameForChatParticipant(String bareJid, String userName){
			ChatParticipantCursorMg mg = new ChatParticipantCursorMg();
			mg.updateNameForChatParticipant(bareJid, userName);
		}

		public static void updateStatusForChatParticipant(String bareJid,int status){
			ChatParticipantCursorMg mg = new ChatParticipantCursorMg();
			mg.updateStatusForChatParticipant(bareJid, status);
		}
		
		/**
		 * A null or empty id returns null. An id with no row returns an empty list. A found row
		 * returns [jid, name] in that order.
		 */
		public static List<String> queryCPJIDAndNameByID(String _ID) {
			List<String> retList = null;
			if(Strings.isNullOrEmpty(_ID))
				return retList;
			retList = new ArrayList<String>();
			
			DBChatParticipant chatP = queryById(_ID);
			if(chatP != null) {
				retList.add(chatP.getJid());
				retList.add(chatP.getName());
			}
			return retList;
		}
	}
	// ************** ChatMessage *******************
	
	public static class ChatMessage {
		
		public static void directUpdateStatus(String messageId, XingeMessage.MessageStatus status){
			ChatMessageCursorMg mg = new ChatMessageCursorMg();
			mg.directUpdateStatus(messageId, status);
		}
		
		public static void updateMsgAsReadStatus(String msgId) {
			ChatMessageCursorMg mg = new ChatMessageCursorMg();
			mg.updateMsgAsReadStatus(msgId);
		}

		/**
		 * Finds the first file-type message whose attribute2 contains transId anywhere, using LIKE
		 * with % on both sides. It returns "" when nothing matches or the query throws. SQLite
		 * LIKE ignores ASCII case by default, and a % or _ inside transId acts as a wildcard.
		 */
		private static String getMsgIdByTransId(String transId){
			
			String selection = "type=? and attribute2 like ?";
			String[] selectionArgs = new String[2];
			selectionArgs[0] = XingeMessage.MessageContentType.file.name();
			selectionArgs[1] = "%" + transId + "%";
			Cursor cursor = null;
			String msgid = "";
			try {
				cursor = XingeConnectDb.getReadableDB().rawQuery(
						"select messageId from " + XingeConnectTable.ChatMessage+ " where " + selection, selectionArgs);
				if (cursor != null && cursor.moveToFirst()) {
					msgid = cursor.getString(0);
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor != null){
					cursor.close();
				}
			}
			return msgid;
		}
		/**
		 * A null transid throws NullPointerException first. The status goes to attribute1, and the
		 * path goes to attribute3 only when it is non-empty. If the lookup returned "", the update
		 * targets rows whose messageId is empty.
		 */
		public static void updateFileDownloadStatus(String transid, int status,String path) {
			Preconditions.checkNotNull(transid);
			
			String msgId = getMsgIdByTransId(transid);
			
			Logger.iForImModule("HW_FILE_DOWNLOAD complete transId = " + transid + " realMsgId:" + msgId);
			
			String selection = "messageId=?";
			String[] selectionArgs = new String[1];
			selectionArgs[0] = msgId;
			
			ContentValues values = new ContentValues();
			// Leaving attribute3 out of the values when path is empty keeps whatever path was
			// stored before.
			values.put("attribute1", status);
			if(!Common.isNullOrEmpty(path)){
				values.put("attribute3", path);
			}
			
			int result = XingeConnectDb.getDB().update(DBChatMessage.TABLE.name(), values, selection, selectionArgs);
			Logger.iForImModule("HW_FILE_DOWNLOAD msgId = " + msgId + " result = " + result);
		}
		
		public static void updateFileDownloadStatusByMsgId(String msgId, int status,String path) {
			ChatMessageCursorMg mg = new ChatMessageCursorMg();
			mg.updateFileDownloadStatus(msgId, status, path);
		}
		
		public static void updateFileId(String msgId, String transId){
			ChatMessageCursorMg mg = new ChatMessageCursorMg();
			mg.updateFileId(msgId, transId);
		}
		
		public static void updateAttribute2(String msgId, String attribute2) {
			ChatMessageCursorMg mg = new ChatMessageCursorMg();
			mg.updateAttribute2(msgId, attribute2);
		}
		
		public static int getFileDownloadStatus(String msgId){
			ChatMessageCursorMg mg = new ChatMessageCursorMg();
			return mg.getFileDownloadStatus(msgId);
		}
		
		public static String getFileId(String msgId){
			ChatMessageCursorMg mg = new ChatMessageCursorMg();
			return mg.getFileId(msgId);
		}
		
		/**
		 * The caller's selection, arguments and limit string go to the manager unchanged.
		 */
		public static ArrayList<DBChatMessage> queryAllMessage(String roomId, String selection,
				String[] selectionArgs,String limitString){
			ChatMessageCursorMg mg = new ChatMessageCursorMg();
			return mg.queryAllMessage(selection, selectionArgs, limitString);
		}
		
		public static ArrayList<DBChatMessage>queryAllImageMessage(String roomid){
			ChatMessageCursorMg mg = new ChatMessageCursorMg();
			return mg.queryAllImageMessage(roomid);
		}
		

		
		public static void updateAllMessageAsRead(String roomid) {
			ChatMessageCursorMg mg = new ChatMessageCursorMg();
			mg.updateAllMessageAsRead(roomid);
		}

		/**
		 * sycHiddenUnreadNum calls this after storing the same timestamp as the room's sync stamp;
		 * the room id and timestamp are passed to the manager.
		 */
		public static void updateAllMessageAsRead(String messageid,String roomid,String timestamp) {
			ChatMessageCursorMg mg = new ChatMessageCursorMg();
			mg.updateAllMessageAsRead(roomid, timestamp);
		}

		public static void updateAllMessageExepertAudioAsRead(String roomId) {
			ChatMessageCursorMg mg = new ChatMessageCursorMg();
			mg.updateAllMessageExepertAudioAsRead(roomId);
		}
		
		public static int getSoundMsgStatus(String messageID){
			
			ChatMessageCursorMg mg = new ChatMessageCursorMg();
			return mg.getSoundMsgStatus(messageID);
		}
		
		/**
		 * sycHiddenUnreadNum treats a null or empty result here as "no stored timestamp" and falls
		 * back to the UTC time.
		 */
		public static String getTimestampByMsgID(String msgid){
			ChatMessageCursorMg mg = new ChatMessageCursorMg();
			return mg.getTimestampByMsgID(msgid);
		}
		
		public static String getFileLocalPath(String messageid){
			ChatMessageCursorMg mg = new ChatMessageCursorMg();
			return mg.getFileLocalPath(messageid);
		}

		public static String[] getAttribute2(String messageid){
			ChatMessageCursorMg mg = new ChatMessageCursorMg();
			return mg.getAttribute2(messageid);
		}

		public static void updateAttribute2ByMsgId(String oldUrl,String newUrl,String msgid){
			ChatMessageCursorMg mg = new ChatMessageCursorMg();
			mg.updateAttribute2ByMsgId(oldUrl, newUrl, msgid);
		}
		
		/**
		 * The one-argument-pair directUpdateLastMessage compares this value with the room's last
		 * update date.
		 */
		public static long getMsgDate(String messageId){
			ChatMessageCursorMg mg = new ChatMessageCursorMg();
			return mg.getMsgDate(messageId);
		}
		
		public static void markSoundMsgAsPlayed(String messageId){
			ChatMessageCursorMg mg = new ChatMessageCursorMg();
			mg.markSoundMsgAsPlayed(messageId);
		}
		
		public static void updatePathForImageDirectly(String realId,String path){
			
			
			ChatMessageCursorMg mg = new ChatMessageCursorMg();
			mg.updatePathForImageDirectly(realId, path);
		}
		
		public static void updateOutgoingMsgAsRead(String messageId){
			ChatMessageCursorMg mg = new ChatMessageCursorMg();
			mg.updateOutgoingMsgAsRead(messageId);
		}
		
		public static void updateOutgoingMsgAsRead(String roomid,long date){
			ChatMessageCursorMg mg = new ChatMessageCursorMg();
			mg.updateOutgoingMsgAsRead(roomid, date);
		}

		public static void deleteAllMsg(){
			ManagedObjectContext.deleteNow(XingeConnectTable.ChatMessage, null, null);
		}
		/**
		 * Uses a ManagedObjectContext instance, unlike the static deleteNow calls used for
		 * whole-table clears.
		 */
		public static void deleteMsgByRoomId(String roomId) {
			ManagedObjectContext context = new ManagedObjectContext();
			context.deleteChatMessagesByRoom(roomId);
		}

		/**
		 * Makes sure the system feedback participant exists and creates it when the lookup returns
		 * null. It then inserts a participant row for the current user, with no lookup, and stores
		 * an incoming unread text message from the first participant to the second. Last, it
		 * creates the system room or moves its last message to the new one.
		 */
		public static void setWelcomeMsg(String msg) {

			long senderId;
			long recipientId;
			String selfjid = "";
			String toalljidString = "feedback.im.example(SYSTEM_TEAM)";
			String name = "";
			DBChatParticipant contact = ManagedObjectFactory.ChatParticipant.query("feedback.im.example", toalljidString);
			
			if (contact == null) {
				DBChatParticipant cp = new DBChatParticipant();
				cp.setJid("feedback.im.example");
				cp.setName("team@im");
				cp.setRoomId("feedback.im.example(SYSTEM_TEAM)");
				cp.setType(XingeChatType.SYSTEM_TEAM);
				// insertObjectNow's returned row id becomes the message's sender id.
				senderId = ManagedObjectContext.insertObjectNow(cp);
			}else {
				senderId = contact.getID();
			}
			
			DBChatParticipant cp = new DBChatParticipant();
			// The current user's jid comes from the settings key shown; its profile name fills the
			// participant row.
			selfjid =  DBSetting.get("com.ixlerix.user.current.user");
			name = ManagedObjectFactory.UserProfile.queryName(selfjid);
			
			cp.setJid(selfjid);
			cp.setName(name);
			cp.setRoomId(toalljidString);
			cp.setType(XingeChatType.NATIVE);
			
			recipientId = ManagedObjectContext.insertObjectNow(cp);
			
			DBChatMessage message = new DBChatMessage();
			message.setBody(msg);
			
			message.setCreationDate(XingeDateUtil.getCurrentTime());
			message.setRoomId(toalljidString);
			message.setStatus(XingeMessage.MessageStatus.INCOMING_UNREAD);
			message.setType(XingeMessage.MessageContentType.normal);
			message.setMessageType(XingeMessage.MessageType.normal);
			message.setDirection(XingeMessage.MessageDirection.INCOMING);
			
			// The id is "system_team" followed by the current time, so two calls that read the
			// same time produce the same id.
			String messageid = "system_team" + XingeDateUtil.getCurrentTime();
			message.setMessageId(messageid);
			message.setSenderID(senderId);
			message.setRecipientID(recipientId);

			ManagedObjectContext.insertObjectNow(message);

			
			// An empty or null result from ManagedObjectFactory.ChatRoom.queryRoomType for the
			// system room id leads to inserting the room; any other value leads to updating it.
			String lastMessageId = ManagedObjectFactory.ChatRoom.queryRoomType("feedback.im.example(SYSTEM_TEAM)");
			
			if(Common.isNullOrEmpty(lastMessageId)){
				
				DBChatRoom chatRoom = new DBChatRoom();
				chatRoom.setRoomId("feedback.im.example(SYSTEM_TEAM)");
				Date curDate = new Date(System.currentTimeMillis());
				chatRoom.setCreateDate(curDate);
				chatRoom.setLastUpdate(curDate);
				chatRoom.setDraftUpdate(curDate);
				
				chatRoom.setDisplayStatus("show");
				// The new room is read-only, of type SYSTEM_TEAM, not pinned (top 0), has notify
				// set to 1, and gets a fixed name with its pinyin.
				chatRoom.setReadOnly(true);
				chatRoom.setType(XingeChatType.SYSTEM_TEAM);
				
				chatRoom.setLastMessageId(messageid);
				chatRoom.setTop(0);
				chatRoom.setNotify(1);
				chatRoom.setHasName(1);
				chatRoom.setRoomName("我的客服");
				chatRoom.setRoomNamePinyin("wodekefu");
				
				long chatroomId = ManagedObjectContext.insertObjectNow(chatRoom);
				
				Logger.iForImModule("HW_ASSISTANT chatroomId = " + chatroomId);
			}else{
				// The update branch writes only lastMessage and the two name columns; lastUpdate
				// and draftupdate keep their earlier values.
				String selection = "roomId=?";
				String[] selectionArgs = new String[1];
				selectionArgs[0] = "feedback.im.example(SYSTEM_TEAM)";
				
				ContentValues values = new ContentValues();
				values.put("lastMessage", messageid);
				values.put("roomName", "我的客服");
				values.put("roomNamePinyin", "wodekefu");
				
				int updateNum = ManagedObjectContext.updateNow(
						XingeConnectTable.ChatRoom, 
						values, 
						selection, 
						selectionArgs);
				Logger.iForImModule("HW_ASSISTANT updateNum = " + updateNum);
			}
		}
		
		public static void clearAll() {
			ManagedObjectContext.deleteNow(XingeConnectTable.ChatMessage, null, null);
		}
		
		/**
		 * 获取消息缩略图.
		 * @param messageId
		 * @return
		 */
		public static String getMessageThumbBitmap(String messageId){
			
			ChatMessageCursorMg mg = new ChatMessageCursorMg();
			// Loads the message row, converts it to a XingeMessage and reads the thumbnail URL
			// from that object.
			DBChatMessage msg = mg.queryMsgByMsgId(messageId, "roomId", null);
			XingeMessage message = XingeMessage.fromObject(msg);
			return message.getThumbUrl();
		}
		
		/**
		 * 插入语音控制消息
		 * @return
		 */
		public static DBChatMessage setVoipControlMsg(String touser, int actType, long id, long amount, long sno){
			
			ChatMessageCursorMg mg = new ChatMessageCursorMg();
			return mg.setVoipControlMsg(touser, actType, id, amount, sno);
		}

		/**
		 * Returns an open Cursor; the caller owns it and must close it.
		 */
		public static Cursor getAllFileInfo() {
			ChatMessageCursorMg mg = new ChatMessageCursorMg();
			return mg.getAllFileInfo();
		}

}
// ************** UserProfile *******************
	
	public static class UserProfile {

		public static String queryByJidExt(String jid) {
			UserProfileCursorMg mg = new UserProfileCursorMg();
			return mg.queryByJidExt(jid);
		}

		public static void updateNameForUserProfile(String bareJid, String userName){
			UserProfileCursorMg mg = new UserProfileCursorMg();
			mg.updateNameForUserProfile(bareJid, userName);
		}

		public static void updateStatusForUserProfile(String bareJid,String status){
			UserProfileCursorMg mg = new UserProfileCursorMg();
			mg.updateStatusForUserProfile(bareJid, status);
		}

		public static void updateAvatarForUserProfile(String bareJid,String photoPath){
			UserProfileCursorMg mg = new UserProfileCursorMg();
			mg.updateAvatarForUserProfile(bareJid, photoPath);
		}
		
		public static void updateByProfile(String jid ,UserDetailResultIQ profile){
			UserProfileCursorMg mg = new UserProfileCursorMg();
			mg.updateByProfile(jid, profile);
		}
		
		public static DBUserProfile queryByJid(String jid){
			UserProfileCursorMg mg = new UserProfileCursorMg();
			return mg.queryByJid(jid);
		}
		
		public static String queryAvatar(String jid) {
			UserProfileCursorMg mg = new UserProfileCursorMg();
			return mg.queryAvatar(jid);
		}

		public static String queryName(String userJid) {
			UserProfileCursorMg mg = new UserProfileCursorMg();
			return mg.queryName(userJid);
		}

		/**
		 * 将获取的userProfile信息保存至userProfile表中
		 *
		 * @param jid
		 * @param rcName
		 * @param filePath
		 */
		public static void saveAvatarToDB(String jid, String rcName, String filePath) {
			new UserProfileCursorMg();
			
			// saveAvatarToDB is called on UserProfileCursorMg itself, not on an instance.
			UserProfileCursorMg.saveAvatarToDB(jid, rcName, filePath);
		}
		
		public static ProfileBean queryProfileBeanWithAvatarSex(String userJid){
			UserProfileCursorMg mg = new UserProfileCursorMg();
			return mg.queryProfileBeanWithAvatarSex(userJid);
		}

		public static void clearAll() {
			ManagedObjectContext.deleteNow(XingeConnectTable.UserProfile, null, null);
		}

		/**
		 * Deletes only the profile rows whose jid equals the current user's jid, read from the
		 * same settings key setWelcomeMsg uses.
		 */
		public static void clearSelfInfo() {
			String selection = "jid=?";
			String selfjid = DBSetting.get("com.ixlerix.user.current.user");
			String[] selectionArgs = new String[1];
			selectionArgs[0] = selfjid;
			
			ManagedObjectContext.deleteNow(XingeConnectTable.UserProfile, selection, selectionArgs);
		}
		
		/**
		 * Returns the manager's map of chat members for the room, keyed by Long, as the manager
		 * builds it.
		 */
		public static Map<Long, XingeChatMember>GetPartAndProfileAndUserList(String roomid){
			UserProfileCursorMg mg = new UserProfileCursorMg();
			return mg.GetPartAndProfileAndUserList(roomid);
		}
	}

}
