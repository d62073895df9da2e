/*
 * Declares the group-chat contract: looking up rooms by id, registering message listeners and
 * room-change listeners, joining, leaving and inviting members, renaming, querying room data, and
 * creating rooms with an optional completion callback. Creation reports the new room id or an
 * error through the nested Callback.
 */
package com.ixlerix.connect.connect;

import com.ixlerix.connect.chat.XingeChatMember;
import com.ixlerix.connect.chat.XingeChatRoom;
import com.ixlerix.connect.connect.object.XingeIQCallback;
import com.ixlerix.connect.listener.IMessageListener;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.base.util.XingeError;

import java.util.Map;
import java.util.Set;

public interface MultipleUserChat {
	
	public XingeChatRoom getMucChatRoom(final String roomId);
	
	public void addMessageListener(IMessageListener messageListener);
	
	public void reomoveMessageListener(IMessageListener messageListener);
	

	
	
	/**
	 * Registers a listener for one room, keyed by its jid; addChatRoomListListener below registers
	 * one that is not tied to a room.
	 */
	public void addChatRoomListener(final String roomJid, ChatRoomListener chatRoomListener);
	
	public void removeChatRoomListener(final String roomJid, ChatRoomListener chatRoomListener);
	
	public void addChatRoomListListener(ChatRoomListener chatRoomListener);
	
	public void removeChatRoomListListener(ChatRoomListener chatRoomListener);

	/**
	 * Both events carry only the room jid, so a listener has to fetch the new names or members
	 * itself, for example through getMucChatRoom.
	 */
	public interface ChatRoomListener {
		public void memberChanged(String roomJid);
		public void nameChanged(String roomJid);
	}
	
	public void removeChatRoom(String roomId);	
	public void leaveRoom(String roomId);
	
	/**
	 * Unlike the void overload above, this one takes a sync uid and returns an int.
	 */
	public int leaveRoom(String roomId,  String syncUid);
	public int inviteOtherToRoom(String roomId,  String otheruid);
	public int inviteOtherToRoom(String roomId,  String otheruid, String nameCardString);
	
	public int inviteOtherToRoomFromOrganization(String roomId,  String organizationId, String inviteReason);
	public int inviteOtherToRoomByService(String roomId,  String groupId, String serviceUid);	
	
	public int applySelfToRoom(String roomId,  ProfileBean profileBean, XingeIQCallback xingeIQCallback);
	
	public int changeRoomName(String roomId, String newName);
	
	public int queryGroupChatMemberRegisterInfo(String groupId, String uid, XingeIQCallback xingeIQCallback);
	
	public int queryGroupInfo(String rss);
	
	/**
	 * On success only the room id is passed back; on failure a XingeError and a message. The
	 * semicolon after the body is legal and has no effect.
	 */
	public interface Callback{
		public void complete(String roomId);
		public void error(XingeError error, String message);
	};
	
	/**
	 * The createRoom overloads differ in whether they take name cards (maps of String to Integer),
	 * separate invited members, options and a callback.
	 */
	public int createRoom(Set<XingeChatMember> set,  String name, Callback callback);
	
	public int createRoom(Set<XingeChatMember> set, String name, Set<Map<String, Integer>> namecard, Callback callback);

	public int createRoom(Set<XingeChatMember> set, Set<XingeChatMember> invitedSet, Set<Map<String, Integer>> namecard, String name, Map<String, Integer> option, Callback callback);

	/**
	 * This overload has no callback, so the caller learns nothing beyond the returned int.
	 */
	public int createRoom(Set<XingeChatMember> set,  String name);
	
	public int createRoom(Set<XingeChatMember> set, String name, Map<String, Integer> option, Callback callback);
	
	public int queryChatRoomIndex(String jid, XingeIQCallback callback);
	
	public int getNumberOfUnreadChatRoom();
	
}
