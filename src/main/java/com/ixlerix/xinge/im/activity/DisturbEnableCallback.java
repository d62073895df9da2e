/*
 * Handles the reply to turning do-not-disturb on. On success, the room's notify value is saved as
 * 0 and the room id is added to the shared ChatConstant.DisturbList. An error is only logged, so
 * local state stays unchanged.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;

class DisturbEnableCallback implements XingeIQCallback {

	final ChatRoomInfoNewActivity activity;

	DisturbEnableCallback(ChatRoomInfoNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void complete(String id, XingeIQ iQ) {
		Logger.iForIm("sendSettingState ok");
		ImDbFacade.saveNotify(this.activity.chatRoomId, 0);
		// The room id is used as both key and value; if the id is already present, the entry is
		// left as it is.
		if (!ChatConstant.DisturbList.containsKey(this.activity.chatRoomId)) {
			ChatConstant.DisturbList.put(this.activity.chatRoomId, this.activity.chatRoomId);
		}
	}

	@Override
	public void error(XingeIQ iQ) {
		Logger.iForIm("sendSettingState error");
	}

}
