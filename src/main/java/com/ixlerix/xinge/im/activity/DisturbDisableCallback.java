/*
 * Handles the reply to turning do-not-disturb off. On success, the room's notify value is saved as
 * 1 and the room id is removed from the shared ChatConstant.DisturbList. An error is only logged,
 * so the database and the list keep their previous state.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;

class DisturbDisableCallback implements XingeIQCallback {

	final ChatRoomInfoNewActivity activity;

	DisturbDisableCallback(ChatRoomInfoNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void complete(String id, XingeIQ iQ) {
		Logger.iForIm("sendSettingState ok");
		ImDbFacade.saveNotify(this.activity.chatRoomId, 1);
		// The containsKey check means a room that is not in the list is simply skipped.
		if (ChatConstant.DisturbList.containsKey(this.activity.chatRoomId)) {
			ChatConstant.DisturbList.remove(this.activity.chatRoomId);
		}
	}

	@Override
	public void error(XingeIQ iQ) {
		Logger.iForIm("sendSettingState error");
	}

}
