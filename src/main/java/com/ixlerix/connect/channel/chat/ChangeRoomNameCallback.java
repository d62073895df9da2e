/*
 * Handles the server's reply to a room rename sent by XingeMUC.changeRoomName. On success it
 * builds a packet whose sender is the room's conference JID, passes it with the sender JID and new
 * subject to RoomUpdateUtils.changeRoomName, queues a name-changed notice for room listeners and
 * reports the bare room id. On failure it shows an update-error toast and reports UNKNOWN.
 */
package com.ixlerix.connect.channel.chat;

import com.ixlerix.connect.R;
import com.ixlerix.connect.base.util.ToastUtil;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.channel.base.MultipleUserChat.Callback;
import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.connect.channel.protocal.message.room.RoomUpdateUtils;

import org.jivesoftware.smack.h.XingeMsgProtocal;

class ChangeRoomNameCallback implements XingeIQCallback{
	
	final XingeMUC outer;
	final Callback callback;
	final String groupId;
	final String senderJid;
	final String subject;
	
	ChangeRoomNameCallback(XingeMUC outer, Callback callback, String groupId,String senderJid,String subject) {
		this.outer = outer;
		this.callback = callback;
		this.groupId = groupId;
		this.senderJid = senderJid;
		this.subject = subject;
	}

	@Override
	public void complete(String requestId, XingeIQ iq) {
		XingeMsgProtocal packet = new XingeMsgProtocal();
		packet.setFrom(groupId + "@conference.im.example");
		RoomUpdateUtils.changeRoomName(packet, senderJid, subject);
		XingeMUC.getInstance().fireChatRoomNameChanged(groupId, subject);
		// callback is used without a null check on both paths, so the caller of changeRoomName
		// must supply one.
		callback.complete(groupId);
	}

	@Override
	public void error(XingeIQ iq) {
		ToastUtil.getInstance(XingeConnectContext.getAppContext()).makeText(R.string.update_error);
		callback.error(XingeError.UNKNOWN,"");
	}

}
