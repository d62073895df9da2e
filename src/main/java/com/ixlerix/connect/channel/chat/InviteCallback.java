/*
 * Handles the server reply to a member-add IQ built by XingeMUC.inviteOtherToRooms. On success it
 * finds the local room from the room JID, records the invitees and may derive a default room name
 * from their names. It then inserts an invite message, broadcasts a CreateRoomComplete intent with
 * the room id, notifies member listeners and completes the caller's callback. If the room is not
 * known locally, nothing happens and the callback is never called.
 */
package com.ixlerix.connect.channel.chat;

import android.content.Intent;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.notification.XingePushNotificationType;
import com.ixlerix.connect.base.util.ToastUtil;
import com.ixlerix.connect.base.util.XingeDateUtil;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.channel.base.MultipleUserChat.Callback;
import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.connect.channel.protocal.iq.roomManage.MemberAddSetIQ;
import com.ixlerix.connect.channel.protocal.message.room.RoomCreateUtils;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;

class InviteCallback implements XingeIQCallback{
	final XingeMUC outer;
	final Callback callback;
	final String groupId;
	final MemberAddSetIQ request;

	InviteCallback(XingeMUC outer, Callback callback, String groupId,MemberAddSetIQ request) {
		this.outer = outer;
		this.callback = callback;
		this.groupId = groupId;
		this.request = request;
	}

	@Override
	public void complete(String requestId, XingeIQ iq) {
		// groupId is the full room JID, and the room id is the part before '@', so
		// "123@conference…" gives "123". A JID without '@' makes indexOf return -1, and substring
		// then throws.
		int index = groupId.indexOf("@");
		String roomId = groupId.substring(0, index);
		XingeChatRoom room = XingeMUC.getInstance().getChatRoom(roomId);
		if (room != null) {
			RoomCreateUtils.insertInviterToDatabase(room,request.getItems());
			StringBuffer sb = new StringBuffer();
			// This runs only when no explicit name is set. The stored name, if it is not longer
			// than 25 characters, is kept as a prefix unless it is the placeholder 群聊. Up to eight
			// invitee names follow, comma separated, and the trailing comma is cut. Example:
			// stored "A,B" with invitees C and D gives "A,B,C,D".
			if(StringUtils.isNullOrEmpty(room.getRoomName())){
				String roomName = room.getData().getRoomName();
				if(StringUtils.isNullOrEmpty(roomName) || roomName.length() <= 25){
					//set roomName
					if(!StringUtils.isNullOrEmpty(roomName) && !roomName.equals("群聊")){
						sb.append(roomName).append(",");
					}
					int inviteeNumber = 8;
					if(request.getItems().size() >= inviteeNumber){
						inviteeNumber = inviteeNumber;
					}else{
						inviteeNumber = request.getItems().size();
					}
					for(int i= 0;i< inviteeNumber;i++){
						sb.append(request.getItems().get(i).receiverName).append(",");
					}
					if(sb.length()>1){
						sb.deleteCharAt(sb.length()-1);
					}
					ImDbFacade.updateRoomName(roomId, sb.toString());
				}
			}
			
			String currentJid = XingeChatMember.getCurrentUserAsMember().getJid();
			RoomCreateUtils.insertInviteMessage(roomId,request.getItems(),currentJid, XingeDateUtil.getCurrentTime());
			Intent intent = new Intent(XingePushNotificationType.CreateRoomComplete.getAlias());
			intent.putExtra("roomid", roomId);
			XingeConnectContext.getAppContext().sendBroadcast(intent);
			XingeMUC.getInstance().fireChatRoomMemberChanged(roomId,0);
			
			if (callback != null) {
				callback.complete(roomId);
			}
		}
	}

	@Override
	public void error(XingeIQ iq) {
		ToastUtil.getInstance(XingeConnectContext.getAppContext()).makeText("邀请失败");
		if(callback!=null){
			callback.error(null, "");
		}
	}
	
}
