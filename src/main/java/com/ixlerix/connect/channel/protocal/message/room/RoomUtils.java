/*
 * Room maintenance helpers that reset a group's cached avatar when its member count moves, refresh
 * a room's member list from the server, and check whether a user name is the logged-in user. They
 * also drop a room's stored record once the server confirms the removal. Each helper relies on the
 * XingeMUC and connection singletons, and the member refresh and store deletion finish inside IQ
 * callbacks.
 */
package com.ixlerix.connect.channel.protocal.message.room;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.XingeChannel;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeMUC;
import com.ixlerix.connect.channel.chat.XingeMUCUtils;
import com.ixlerix.connect.channel.protocal.iq.roomManage.RoomMemberListGetIQ;
import com.ixlerix.connect.channel.protocal.iq.roomManage.RoomMemberListResultIQ;
import com.ixlerix.connect.channel.protocal.iq.roomManage.RoomStoreCannelSetIQ;
import com.ixlerix.connect.channel.reconnect.XingeConnectImpl;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RoomUtils {
	/** 如果人数改变了则清除该群头像记录 */
	public static boolean addOrDelMemberChangeAvatarPic(String roomId, int needModifyStatus) {
		// Counts above 10 are capped at 10 before the compare, so 15 becomes 10 and is then
		// checked against a stored 9.
		if (needModifyStatus > 10) {
			needModifyStatus = 10 ;
		}
		
		List<String> lists = ImDbFacade.queryRoomPicUrlAndNum(roomId);
		if (null != lists && lists.size() > 0) {
			String db_count = lists.get(0);
			// The first stored value is parsed as the count. If it differs from needModifyStatus
			// minus one, the picture URL is cleared, the count is set to 0 and the room is dropped
			// from ChangeAvatarList. A non-numeric value throws NumberFormatException.
			if (Integer.parseInt(db_count) != needModifyStatus -1 ) {
				ImDbFacade.updateRoomPicUrl(roomId, "", 0);
				ChatConstant.ChangeAvatarList.remove(roomId);
				return true; 
			}
		}
		return false;
	}

	// 更新人数
	public static void updateChatRoomMembers(String groupid, int memberCount) {
		final String roomId = groupid;
		XingeChatRoom group = XingeMUC.getInstance().getChatRoom(roomId);

		// A refresh request goes out only for a room already known locally whose member count
		// differs from memberCount.
		if (group != null && group.getMembers().size() != memberCount) {

			RoomMemberListGetIQ request = new RoomMemberListGetIQ();
			request.setTo(roomId + "@conference.im.example");

			XingeChannel channel = XingeConnectImpl.getInstance().getChannel();
			channel.sendIQ(request, new XingeIQCallback() {

				@Override
				public void complete(String from, XingeIQ iq) {
					if (iq instanceof RoomMemberListResultIQ) {
						RoomMemberListResultIQ rmIQ = (RoomMemberListResultIQ) iq;
						XingeMUC muc = XingeMUC.getInstance();

						// The room is looked up again because the reply arrives later and the room
						// may no longer be present.
						XingeChatRoom srcRoom = muc.getChatRoom(roomId);
						if (srcRoom != null) {
							Set<XingeChatMember> members = rmIQ.getXingeChatMembers();
							XingeMUCUtils.updateStatus(srcRoom, members, roomId);

							// Status is updated even for a null or empty set; members are added
							// only when the set has entries.
							if (members != null && members.size() > 0) {
								srcRoom.addMembers(members);
							}
						}
					}
				}

				@Override
				public void error(XingeIQ iq) {
				}
			});
		}
	}
	
	public static boolean isCurrentXingeUser(String userName) {
		boolean success = false;
		
		try {
			String currentUserName = null;
			IXingeConnect connection = XingeConnectImpl.getInstance();
			
			if (null != connection) {
				currentUserName = connection.getConfiguration().getCurrentUser();
			}
			
			// Names compare case-insensitively, and any exception is logged and gives false.
			if (null != currentUserName && currentUserName.equalsIgnoreCase(userName)) {
				success = true;
			}
		} catch (Exception e) {
			Logger.eForImModule(e.getMessage(), e);
		}
		
		return success;
	}
	
	public static void deleteRoomStore(final String roomId) {
		deleteChatRoomSync("groupchat", roomId, new XingeIQCallback() {
			@Override
			public void complete(String from, XingeIQ iq) {
				// The local room row is deleted only after the server confirms; on error it is
				// kept and a log line is written.
				ImDbFacade.deleteChatRoom(roomId);
				Logger.iForImModule("exit chatroom and delete room store is ok");
			}

			@Override
			public void error(XingeIQ iq) {
				Logger.iForImModule("exit chatroom and delete room store error");
			}
		});
	}
	
	private static void deleteChatRoomSync(String type, String roomId, XingeIQCallback callback) {
		XingeChannel channel = XingeConnectImpl.getInstance().getChannel();

		// Without a valid user connection nothing is sent and the callback is never invoked.
		if (channel != null && channel.isValidUserConnection()) {
			ArrayList<String> list = new ArrayList<String>();
			list.add(roomId);
			RoomStoreCannelSetIQ request = new RoomStoreCannelSetIQ(type, list);
			channel.sendIQSync(request, callback);
		}
	}
}
