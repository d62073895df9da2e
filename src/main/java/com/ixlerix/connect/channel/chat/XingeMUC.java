/*
 * Group chat manager. A single lazily created instance sends room IQs through the current channel
 * and pairs each request with a callback class that updates local storage and listeners when the
 * server replies. Room listeners live in chatRoomListeners, keyed by room id, with the null key
 * used by the list-wide variants. The fire methods post notifier runnables that read that map on
 * the main thread. Message listeners and message firing are delegated to XingeSUC. Request methods
 * return the channel's request id, or an XingeError code, 0 or -1 when nothing was sent.
 */
package com.ixlerix.connect.channel.chat;

import android.annotation.SuppressLint;
import android.content.ContentValues;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.thread.XingeExecutor;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.connect.base.util.XingeDateUtil;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.channel.XingeChannel;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.channel.base.IMessageListener;
import com.ixlerix.connect.channel.base.MultipleUserChat;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageDirection;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageStatus;
import com.ixlerix.connect.channel.protocal.iq.room.RoomCreateSetIQ;
import com.ixlerix.connect.channel.protocal.iq.room.RoomDetailGetIQ;
import com.ixlerix.connect.channel.protocal.iq.room.RoomReadListGetIQ;
import com.ixlerix.connect.channel.protocal.iq.room.RoomUpdateSetIQ;
import com.ixlerix.connect.channel.protocal.iq.roomManage.MemberAddSetIQ;
import com.ixlerix.connect.channel.protocal.iq.roomManage.RoomExitSetIQ;
import com.ixlerix.connect.channel.protocal.iq.roomManage.RoomMemberListGetIQ;
import com.ixlerix.connect.channel.protocal.message.room.MemberAdd;
import com.ixlerix.connect.channel.reconnect.XingeConnectImpl;
import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBChatMessage;
import com.ixlerix.connect.database.dbTable.DBChatRoom;
import com.ixlerix.connect.database.dbTable.DBSetting;
import com.ixlerix.connect.database.dbmanager.CurrentUserInfoMg;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class XingeMUC extends XingeChat implements MultipleUserChat{
	private static XingeMUC _sharedInstance = null;
	/**
	 * The add and remove methods synchronize on this instance, but the notifier runnables read the
	 * map without locking.
	 */
	Map<String, Set<ChatRoomListener>> chatRoomListeners = Maps.newHashMap();
	
	XingeMUC(){
	}
	
	public static synchronized XingeMUC getInstance() {
		if(_sharedInstance==null){
			_sharedInstance = new XingeMUC();
			
		}
		return _sharedInstance;
	}
	
	@Override
	public synchronized void addChatRoomListListener(ChatRoomListener listener){
		addChatRoomListener(null,listener);
	}
	
	@Override
	public synchronized void addChatRoomListener(String roomId, ChatRoomListener listener){
		Preconditions.checkNotNull(listener,"listener cannot be null");
		// Each room gets its own set on first registration, and because it is a HashSet, adding
		// the same listener twice keeps one entry.
		Set<ChatRoomListener> listeners = chatRoomListeners.get(roomId);
		if(listeners == null){
			listeners = Sets.newHashSet();
			chatRoomListeners.put(roomId, listeners);
		}
		listeners.add(listener);
	}

	@Override
	public void addMessageListener(IMessageListener listener) {
		XingeSUC.getInstance().addMessageListener(listener);
	}

	@Override
	public int changeRoomName(String roomId, final String subject, final Callback callback) {
		XingeChatRoom room = getChatRoom(roomId);
		if(room == null){
			Logger.iForImModule("Chat room not exists");
			return XingeError.ILLEGAL_STATE.code();
		}
		// The sender JID is the stored user uid plus the IM domain, and ChangeRoomNameCallback
		// uses it when recording the rename.
		String senderJid = CurrentUserInfoMg.getUserUid(XingeConnectContext.getAppContext())+"@im.example";
		String jid = room.getMucService();
		if(StringUtils.isNullOrEmpty(jid)){
			jid = roomId + "@conference.im.example";
		}
		RoomUpdateSetIQ requeset = new RoomUpdateSetIQ();
		requeset.setName(subject);
		requeset.setTo(jid);
		requeset.setSenderName(CurrentUserInfoMg.getUserName(XingeConnectContext.getAppContext()));
		int requestId = XingeConnectImpl.getInstance().getChannel().sendIQ(requeset, new ChangeRoomNameCallback(this,callback,roomId,senderJid,subject));
		return requestId;
	}
	
	/**
	 * Gets or creates the local room for a server-assigned id through XingeSUC, asking for type
	 * GROUP, then stores the name and its lowercase pinyin spelling. The name-show flag is set to
	 * 0 only when the room's stored type is GROUP.
	 */
	public XingeChatRoom createChatRoomNow(String groupID,String roomNamne) {
		XingeChatRoom room = XingeSUC.getInstance().getOrCreateRoomNow(groupID, XingeChatType.GROUP, null, false);
		room.setRoomName(roomNamne);
		if(room.getData().getType().equals(XingeChatType.GROUP)){
			room.setRoomNameShow(0);
		}
		room.setRoomNamePinyin(PinyinUtil.cn2Spell(roomNamne).toLowerCase(Locale.getDefault()));
		return room;
	}

	@Override
	public int createRoom(Set<XingeChatMember> members,String subject, Set<Map<String, Integer>> mParticipant, final Callback callback) {			
        // No exclusions or organisation info are sent. The subject is given only to the callback
        // for the local room name and is not put into the IQ.
        return createRoom(members, null, mParticipant, subject, null, callback);
	}

	@SuppressLint("UseValueOf") 
	@Override
	public int createRoom(Set<XingeChatMember> members,Set<XingeChatMember> excludeInfo, 
			Set<Map<String, Integer>> mParticipant,final String subject,
			Map<String, Integer> orgInfo, final Callback callback) {
		XingeChannel client = XingeConnectImpl.getInstance().getChannel();
		int requestId = XingeError.UNKNOWN.code();
		if(client != null) {
			// Without a valid user connection, the callback gets NETWORK_NOT_AVAILABLE at once and
			// no IQ is sent, so callback must be non-null here.
			if(!client.isValidUserConnection()) {
				callback.error(XingeError.NETWORK_NOT_AVAILABLE, "Create Room");
				Logger.iForImModule("create MUC error ....NetWork error..");
				return XingeError.NETWORK_NOT_AVAILABLE.code();
			}

			JSONObject jObject = new JSONObject();
			// orgInfo must hold both orgID and groupID, because a missing key unboxes null and
			// throws.
			if(orgInfo != null) {
				int orgID = orgInfo.get("orgID");
				int groupID = orgInfo.get("groupID");
				jObject.put("orgID", orgID);
				jObject.put("groupID", groupID);
			}
			// "include" lists participant userIDs first, then member JIDs converted to int uids,
			// so two maps with userID 5 and 6 and no members give [5, 6] in set order. Without
			// participants only members are used, and with neither, no include key is written.
			if(mParticipant != null &&! mParticipant.isEmpty()) {
				JSONArray jsUser = new JSONArray();
				for(Map<String, Integer> us : mParticipant) {
					jsUser.add(us.get("userID").intValue());
				}
				if (members != null) {
					for (XingeChatMember user : members) {
						jsUser.add(XingeStringUtils.jid2uidInt(user.getJid()));
					}
				}
				jObject.put("include", jsUser.toArray());
			} else if (members != null) {
				JSONArray jsUser = new JSONArray();
				for (XingeChatMember user : members) {
					jsUser.add(XingeStringUtils.jid2uidInt(user.getJid()));
				}
				jObject.put("include", jsUser.toArray());
			}
			if (excludeInfo != null && !excludeInfo.isEmpty()) {
				JSONArray jsUser = new JSONArray();
				for(XingeChatMember user : excludeInfo) {
					jsUser.add(XingeStringUtils.jid2uidInt(user.getJid()));
				}
				jObject.put("exclude", jsUser.toArray());
			}

			String user = jObject.toJSONString();
			// CreateRoomCallback gets the subject so it can name the local room once the server
			// returns its id.
			requestId = client.sendIQ(new RoomCreateSetIQ(user, "", "", "description", "notice", 1), new CreateRoomCallback(this,callback,subject));
		}
		return requestId;
	}
	
	
	/**
	 * Stores a group message in its local room, and drops it if the room is unknown. If a stored
	 * copy of type "require" exists, only its time and the room's last message are updated.
	 * Otherwise the message is inserted, downloadAudioFile is called and the last message may be
	 * set. The sender's read position is then advanced, and listeners are fired unless the message
	 * is delayed.
	 */
	public void deliverMessageToRoomExt(XingeMessage message, MessageStatus status) {
		String id = message.getMessageId();
		String roomId = message.getData().getRoomId();
		XingeChatRoom room = getChatRoom(roomId);
		if(room != null){
			// An incoming message whose altUidList holds the current user's uid, taken from the
			// stored current-user JID before '@', marks the room with setRoomAltYou(…, 1).
			if (message.getData().getDirection().equals(MessageDirection.INCOMING)
					&& message.altUidList != null && message.altUidList.size()>0) {
				String jid = DBSetting.get("com.ixlerix.user.current.user");
				if (jid != null
						&& message.altUidList.contains(jid.split("@")[0].toString())) {
					room.setRoomAltYou(room.getData().getRoomId(),1);
				}
			}
			DBChatMessage dbChatMessage =ImDbFacade.queryChatMessageByMessageId(message.getMessageId());
			if(dbChatMessage != null
					&& "require".equalsIgnoreCase(dbChatMessage.getType().name())){
				long directTime = XingeDateUtil.getIncommingMessageTime(message);
				ImDbFacade.updateMessageTime(message.getMessageId(), String.valueOf(directTime));
				ImDbFacade.directUpdateLastMessage(dbChatMessage.getRoomId(), message.getMessageId());
			}else{
				message.insertToDatabase(room, status);
				XingeMUCUtils.downloadAudioFile(message);
				
				if (message.needSaveAsLastMessage()) {
					ImDbFacade.directUpdateLastMessage(roomId, id,"ext");
				}
				
				//update read state
				DBChatMessage dbMessage = ImDbFacade.queryChatMessageByMessageId(message.getMessageId());
				ContentValues values = new ContentValues();
				values.put("last_msg_date", dbMessage.getCreationDate());
				// last_msg_date moves forward to this message's creation date only on rows with an
				// older date, so an older or replayed message never moves it back.
				long affected =  XingeConnectDb.getDB().update(XingeConnectTable.ChatParticipant.name(), values, "jid =? and roomId  =? and last_msg_date < ?", new String[]{message.getSender().mBareJid,message.getData().getRoomId(),String.valueOf(dbMessage.getCreationDate())});
				
				if(!message.isDelayMsg()){
					fireMessageComing(roomId, message);
				}
			}
		}
	}

	/**
	 * Both fire methods hand a notifier to the main-thread executor, and the listener set is
	 * looked up when the notifier runs, not at this call.
	 */
	public void fireChatRoomMemberChanged(String roomId,int count){
		XingeExecutor.executeOnMainThread(new MemberChangedNotifier(this,roomId,count));
	}
	public void fireChatRoomNameChanged(String roomId,String subject){
		XingeExecutor.executeOnMainThread(new NameChangedNotifier(this,roomId,subject));
	}

	@Override
	public void fireMessageComing(String peer, XingeMessage message) {
		XingeSUC.getInstance().fireMessageComing(peer, message);
	}

	@Override
	public List<IMessageListener> getMessageListeners() {
		return XingeSUC.getInstance().getMessageListeners();
	}

	@Override
	public XingeChatRoom getMucChatRoom(String roomId) {
		// The room is built from the database row through makeRoom, and null is returned when
		// there is no row.
		DBChatRoom dbChatRoom = ImDbFacade.queryChatRoom(roomId);
		if(dbChatRoom == null){
			return null;
		}
		return makeRoom(dbChatRoom);
	}

	@Override
	public int inviteOtherToRooms(String jid, String userList, final Callback callback) {
		MemberAddSetIQ requeset =new MemberAddSetIQ();
		StringTokenizer stToken = new StringTokenizer(userList, ";");
		while (stToken.hasMoreElements()) {
			String element = (String) stToken.nextElement();
			StringTokenizer innertoken = new StringTokenizer(element, ",");
			int index = 0;
			MemberAdd.Item item = new MemberAdd.Item();
			while (innertoken.hasMoreElements()) {
				String info = (String) innertoken.nextElement();
				if (index == 0) {// 如果是userid
					item.receiver = info;
				} else {
					item.receiverName = info;
				}
				index++;
			}
			item.role = "member";
			requeset.add(item);
		}

		requeset.setTo(jid);
		int requestid = 0;
		// A channel that is present but not connected reports an error to the callback, and with
		// no channel nothing is sent or reported. Both cases return 0.
		if(XingeConnectImpl.getInstance().getChannel() != null &&!XingeConnectImpl.getInstance().getChannel()
				.isValidUserConnection()) {
			if (callback != null) {
				callback.error(null, "");
			}
		}else if (XingeConnectImpl.getInstance().getChannel() != null) {
			requestid = XingeConnectImpl.getInstance().getChannel().sendIQ(requeset, new InviteCallback(this,callback,jid,requeset));
		}
		return requestid;
	}

	/**
	 * Removes jid from roomId on the server, and LeaveRoomCallback later either drops the room or
	 * removes the member. A room not known locally returns ILLEGAL_STATE's code without sending
	 * anything.
	 */
	@Override
	public int leaveRoom(String roomId, final String jid, final Callback callback) {
		XingeChatRoom room = getChatRoom(roomId);
		if(room == null){
			Logger.iForImModule("Chat room not exists");
			return XingeError.ILLEGAL_STATE.code();
		}
		String currentJid = CurrentUserInfoMg.getUserUid(XingeConnectContext.getAppContext())+"@im.example";
		final String groupId = roomId;
		final RoomExitSetIQ requeset = new RoomExitSetIQ(jid);
		requeset.setTo(roomId + "@conference.im.example");

		int requestId = 0;
		if(XingeConnectImpl.getInstance().getChannel() != null &&!XingeConnectImpl.getInstance().getChannel().isValidUserConnection()) {
			if (callback != null) {
				callback.error(null, "");
			}
		}else if (XingeConnectImpl.getInstance().getChannel() != null) {
			requestId = XingeConnectImpl.getInstance().getChannel().sendIQ(requeset, new LeaveRoomCallback(this,callback,currentJid,jid,groupId));
		}
		return requestId;
	}
	/**
	 * Local-only removal: it drops the room through removeChatRoom and notifies member listeners
	 * with count 0. LeaveRoomCallback calls it after the current user leaves.
	 */
	@Override
	public void leaveRoom(String roomId) {
		removeChatRoom(roomId);
		getInstance().fireChatRoomMemberChanged(roomId,0);
	}

	public int queryChatRoomIndex(String groupID, XingeIQCallback listener) {
		return 0;
	}

	/**
	 * Sends a room detail request through the channel's synchronous send, with the caller's
	 * listener wrapped in RoomInfoCallback. A null or empty roomId returns -1 without sending, and
	 * roomId is used as the target as given, without adding the conference suffix.
	 */
	public int queryChatRoomInfoSync(String roomId, XingeIQCallback listener) {
		if (StringUtils.isNullOrEmpty(roomId)) {
			return -1;
		}
		RoomDetailGetIQ requeset = new RoomDetailGetIQ();
		requeset.setTo(roomId);
		int requestId = XingeConnectImpl.getInstance().getChannel().sendIQSync(requeset, new RoomInfoCallback(this,listener));
		return requestId;
	}

	public int queryGroupChatMemberRegisterInfo(String contact, String password, XingeIQCallback listener) {
		return 0;
	}

	public int queryGroupInfo(String groupid) {
		return 0;
	}

	@Override
	public synchronized void removeChatRoomListListener(ChatRoomListener listener){
		removeChatRoomListener(null,listener);
	}
	
	@Override
	public synchronized void removeChatRoomListener(String roomId, ChatRoomListener listener){
		Preconditions.checkNotNull(listener,"listener cannot be null");
		Set<ChatRoomListener> listeners = chatRoomListeners.get(roomId);
		if(listeners != null){
			listeners.remove(listener);
		}
	}

	@Override
	public void reomoveMessageListener(IMessageListener listener) {
		XingeSUC.getInstance().reomoveMessageListener(listener);
	}
	
	/**
	 * Asks for read positions in the room, sent from userId, and does nothing without a channel.
	 * ReadStateCallback gets the full room JID, not the bare id.
	 */
	@SuppressWarnings("deprecation")
	public void syncGroupReadState(final String roomId,String userId) {
		final String roomJid = roomId+"@conference.im.example";
		XingeChannel client = XingeConnectImpl.getInstance().getChannel();
		if (client != null) {
			RoomReadListGetIQ iq = new RoomReadListGetIQ();
			iq.setTo(roomJid);
			iq.setFrom(userId);
			client.sendIQ(iq, new ReadStateCallback(this,roomJid));
		}		
	}
	
	/**
	 * Accepts a bare id or a full room JID and adds the conference suffix only when it is missing.
	 * The name that XingeStringUtils.parseName takes from the JID is the key MemberListCallback
	 * uses to look up the room.
	 */
	public int updateChatRoomMember(String rJid) {
		Logger.iForImModule("LOG_updateStatus updateChatRoomMember ");
		RoomMemberListGetIQ iq = new RoomMemberListGetIQ();
		if(!rJid.contains("@conference.im.example")){
			rJid = rJid +"@conference.im.example";
		}
		iq.setTo(rJid);
		String rID = XingeStringUtils.parseName(rJid);
		int requestId = XingeConnectImpl.getInstance().getChannel().sendIQSync(iq, new MemberListCallback(this,rID));
		return requestId;
	}
}
