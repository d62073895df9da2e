/*
 * Creates the local copy of a group chat room after asking the server for its details, in several
 * variants that differ in what they do afterwards. Each variant sends a room detail query for the
 * room JID and, only when the reply is a RoomDetailResultIQ, registers the room under the server's
 * name with the current user as owner and refreshes its members. They then variously hide the
 * room, insert a create or invite system message, broadcast a completion intent or invoke a
 * callback. The insert helpers look the room up again by id, so they only act after
 * createChatRoomNow has registered it.
 */
package com.ixlerix.connect.channel.protocal.message.room;

import com.google.common.base.Strings;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.notification.XingePushNotificationType;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.channel.base.IRoomCreate;
import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeMUC;
import com.ixlerix.connect.channel.chat.XingeMUCUtils;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.protocal.iq.room.RoomDetailResultIQ;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;

import android.content.Intent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 创建群组消息解析后的工具类
 */

public class RoomCreateUtils {
	
	
	/**
	 * 查询群组信息后创建群聊,并插入创建消息
	 */
	public static void createRoom(final String from,final String sender,final long time){
		// The room id is the part before the first '@', so "1001@host" gives "1001"; a value
		// without '@' makes indexOf return -1 and substring throw.
		final String roomId = from.substring(0,from.indexOf("@"));
		// Everything below depends on the reply; a reply of another type, or an error, leaves no
		// local room and inserts no message.
		XingeMUC.getInstance().queryChatRoomInfoSync(from, new XingeIQCallback(){

			@Override
			public void complete(String jid, XingeIQ iq) {
				if (iq instanceof RoomDetailResultIQ){
					RoomDetailResultIQ roomDetailResultIQ = (RoomDetailResultIQ) iq;
					// Registers the room locally and makes the current user its owner, which
					// insertCreateRoomMessage relies on when it reads the room back by id.
					XingeMUC.getInstance().createChatRoomNow(roomId, roomDetailResultIQ.getName())
					.setOwner(XingeChatMember.getCurrentUserAsMember());
					
					// Uses ImDbFacade.hideRoom through the wrapper below, whereas the id-only
					// variants call ImDbFacade.hideRooms directly.
					hideRoom(roomId);
					XingeMUC.getInstance().updateChatRoomMember(from);
					
					// Must come after createChatRoomNow: the insert reads the room back and
					// silently does nothing if it is missing, and it builds the text from the
					// room's current member list.
					insertCreateRoomMessage(roomId,sender,time);
					Logger.iForImModule("createRoom(final String from, final String sender, final long time),"+
							"roomId:" + roomId+" name:"+roomDetailResultIQ.getName());
					XingeMUCUtils.updateChatRoomName(roomId,roomDetailResultIQ.getName());
				}
			}

			@Override
			public void error(XingeIQ iq) {
			}});
	}
	
	/**
	 * 查询群组信息后创建群聊,并插入邀请消息
	 */
	public static void createRoomByInvite(final String from,final String sender,final List<MemberAdd.Item> receiverList, final long time){
		// Same id derivation as createRoom, with the same exception for a value without '@'.
		final String roomId = from.substring(0,from.indexOf("@"));		
		XingeMUC.getInstance().queryChatRoomInfoSync(from, new XingeIQCallback(){

			@Override
			public void complete(String jid, XingeIQ iq) {
				if (iq instanceof RoomDetailResultIQ){
					RoomDetailResultIQ roomDetailResultIQ = (RoomDetailResultIQ) iq;
					XingeMUC.getInstance().createChatRoomNow(roomId, roomDetailResultIQ.getName())
					.setOwner(XingeChatMember.getCurrentUserAsMember());
					
					hideRoom(roomId);
					XingeMUC.getInstance().updateChatRoomMember(from);
					
					// The invite text is built from the receivers carried in the packet rather
					// than from the room's member list.
					insertInviteMessage(roomId, receiverList ,sender ,time);
					Logger.iForImModule("createRoomByInvite(final String from, final String sender),"+
							"roomId:" + roomId+" name:"+roomDetailResultIQ.getName());
					XingeMUCUtils.updateChatRoomName(roomId,roomDetailResultIQ.getName());
				}
			}

			@Override
			public void error(XingeIQ iq) {
			}});
	}
	
	/**
	 * 创建房间,但不插入初始化消息
	 */
	public static void createRoomNotInsertMessage(final String roomId){
		// Appends the fixed conference domain to turn the bare id into the room JID used for both
		// the query and the member refresh.
		final String groupId = roomId+"@conference.im.example";
		XingeMUC.getInstance().queryChatRoomInfoSync(groupId, new XingeIQCallback(){

			@Override
			public void complete(String jid, XingeIQ iq) {
				if (iq instanceof RoomDetailResultIQ){
					RoomDetailResultIQ roomDetailResultIQ = (RoomDetailResultIQ) iq;
					XingeMUC.getInstance().createChatRoomNow(roomId, roomDetailResultIQ.getName())
					.setOwner(XingeChatMember.getCurrentUserAsMember());

					XingeMUC.getInstance().updateChatRoomMember(groupId);
					
					// The broadcast carries the room id under the extra "roomid" and goes out only
					// after a successful detail reply; this variant does not hide the room.
					Intent intent = new Intent(XingePushNotificationType.CreateRoomComplete.getAlias());						
					intent.putExtra("roomid",roomId);
	
					XingeConnectContext.getAppContext().sendBroadcast(intent);
				}
			}

			@Override
			public void error(XingeIQ iq) {
			}});
	}
	
	
	/**
	 * 创建房间,但不插入初始化消息
	 */
	public static void createRoomNotInsertMessageByChatRoom(final String roomId){
		final String groupId = roomId+"@conference.im.example";
		XingeMUC.getInstance().queryChatRoomInfoSync(groupId, new XingeIQCallback(){

			@Override
			public void complete(String jid, XingeIQ iq) {
				if (iq instanceof RoomDetailResultIQ){
					RoomDetailResultIQ roomDetailResultIQ = (RoomDetailResultIQ) iq;
					XingeMUC.getInstance().createChatRoomNow(roomId, roomDetailResultIQ.getName())
					.setOwner(XingeChatMember.getCurrentUserAsMember());
					
					// Unlike createRoomNotInsertMessage, this variant hides the room before
					// broadcasting and uses a different intent action.
					ImDbFacade.hideRooms(roomId);
					XingeMUC.getInstance().updateChatRoomMember(groupId);
					
					Intent intent = new Intent(XingePushNotificationType.CreateRoomCompleteByChatRoom.getAlias());						
					intent.putExtra("roomid",roomId);

					XingeConnectContext.getAppContext().sendBroadcast(intent);
				}
			}

			@Override
			public void error(XingeIQ iq) {
			}});
	}	
		
	/**
	 * 不发广播创建房间
	 */
	public static void createRoomNotNotify(final String roomId){
		final String groupId = roomId+"@conference.im.example";
		XingeMUC.getInstance().queryChatRoomInfoSync(groupId, new XingeIQCallback(){

			@Override
			public void complete(String jid, XingeIQ iq) {
				if (iq instanceof RoomDetailResultIQ){
					RoomDetailResultIQ roomDetailResultIQ = (RoomDetailResultIQ) iq;
					XingeMUC.getInstance().createChatRoomNow(roomId, roomDetailResultIQ.getName())
					.setOwner(XingeChatMember.getCurrentUserAsMember());
					
					// The local room is only created, hidden and refreshed, with no message or
					// broadcast; RoomMemberExitProcessor calls this when it receives an exit for a
					// room it does not know.
					ImDbFacade.hideRooms(roomId);
					XingeMUC.getInstance().updateChatRoomMember(groupId);
				}
			}

			@Override
			public void error(XingeIQ iq) {
			}});
	}	
	
	/**
	 * 创建房间,完成后回调
	 */
	public static void createRoomNotNotify(final String roomId,final IRoomCreate roomCreateCallBack){
		final String groupId = roomId+"@conference.im.example";
		XingeMUC.getInstance().queryChatRoomInfoSync(groupId, new XingeIQCallback(){

			@Override
			public void complete(String jid, XingeIQ iq) {
				if (iq instanceof RoomDetailResultIQ){
					RoomDetailResultIQ roomDetailResultIQ = (RoomDetailResultIQ) iq;
					// The reference is kept so that the callback receives the same room object
					// that was registered.
					XingeChatRoom chatRoom = XingeMUC.getInstance().createChatRoomNow(roomId, roomDetailResultIQ.getName());					
					chatRoom.setOwner(XingeChatMember.getCurrentUserAsMember());
					
					XingeMUC.getInstance().updateChatRoomMember(groupId);
					
					// A null callback is allowed, and the room is still created; this overload
					// never hides the room.
					if (roomCreateCallBack != null){
						roomCreateCallBack.onCompleteCreate(chatRoom);
					}
				}
			}

			@Override
			public void error(XingeIQ iq) {
			}});
	}	
	
	public static void hideRoom(final String roomId){
		ImDbFacade.hideRoom(roomId);
	}
	
	public static void insertCreateRoomMessage(final String roomId,final String sender,final long time){		
		XingeChatRoom chatRoom = XingeMUC.getInstance().getChatRoom(roomId);
		if (chatRoom != null){
			// true selects the create wording, and the member list is the room's full current
			// list.
			String message = XingeMUCUtils.getCreateOrInviteMessage(true, chatRoom.getData().getRoomId(), chatRoom.getMembers(), null, sender);
			// A null or empty text skips the insert, so no blank system message is stored.
			if (!Strings.isNullOrEmpty(message)){
				XingeMessage.insertJoinedMessageForMember(chatRoom, message, new XingeChatMember(sender), time);
			}
		}
	}
	
	public static void insertInviteMessage(final String roomId, final List<MemberAdd.Item> receivers, final String sender, final long time){
		XingeChatRoom chatRoom = XingeMUC.getInstance().getChatRoom(roomId);
		if (chatRoom != null){
			List<XingeChatMember> members = new ArrayList<XingeChatMember>();
			for (MemberAdd.Item item : receivers){
				XingeChatMember member = new XingeChatMember(item.receiver);
				// The role match ignores case, so "Admin" also marks the member as owner; any
				// other role, including null, gives a non-owner.
				if ("admin".equalsIgnoreCase(item.role)){
					member.setOwner(true);
				}else{
					member.setOwner(false);
				}
				
				// The name is set only when it is non-empty, so a blank receiverName leaves the
				// member's default name in place.
				if (item.receiverName != null && ! "".equalsIgnoreCase(item.receiverName)){
					member.setName(item.receiverName);
				}
				members.add(member);
			}
						
			// false selects the invite wording; only the newly added receivers are listed.
			String message = XingeMUCUtils.getCreateOrInviteMessage(false, chatRoom.getData().getRoomId(), members, null, sender);
			if (!Strings.isNullOrEmpty(message)){
				XingeMessage.insertJoinedMessageForMember(chatRoom, message, new XingeChatMember(sender), time);
			}
		}
	}
	
	/**
	 * Adds the invited members straight to the room without inserting a message; unlike
	 * insertInviteMessage, it sets the name even when it is null or empty.
	 */
	public static void insertInviterToDatabase(
			XingeChatRoom chatRoom, List<MemberAdd.Item> inviterList) {
		// The members are gathered first so that addMembers is called once with the whole batch.
		Set<XingeChatMember> members = new HashSet<XingeChatMember>();
		for (MemberAdd.Item member:inviterList){
			XingeChatMember chatMember = new XingeChatMember(member.receiver);
			chatMember.setName(member.receiverName);
			chatMember.setOwner("admin".equalsIgnoreCase(member.role));
			members.add(chatMember);
		}
		chatRoom.addMembers(members);
		
	}
}
