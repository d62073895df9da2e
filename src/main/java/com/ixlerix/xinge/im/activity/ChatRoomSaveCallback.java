/*
 * Handles the server's reply to storing a chat room. On success, a RoomStoreResultIQ reply has its
 * ctime saved with the activity's chatRoomId in the local database. Errors post a toast task to
 * the main thread.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.connect.base.thread.XingeMainThread;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.connect.channel.protocal.iq.roomManage.RoomStoreResultIQ;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;

class ChatRoomSaveCallback implements XingeIQCallback {
	
	final ChatRoomInfoNewActivity activity;

	ChatRoomSaveCallback(ChatRoomInfoNewActivity activity) {
		this.activity = activity;
	}
	@Override
	public void complete(String id, XingeIQ iQ) {
		Logger.iForIm("setChatRoomToServer is ok");
		// Any other reply type is only logged, and the database is left untouched.
		if (iQ instanceof RoomStoreResultIQ) {
			RoomStoreResultIQ iq = ((RoomStoreResultIQ)iQ);
			ImDbFacade.insertOrupdateChatroom(this.activity.chatRoomId, iq.ctime);
		}

		
	}

	@Override
	public void error(XingeIQ iQ) {
		Logger.iForIm("setChatRoomToServer error");
		XingeMainThread.postTask(new ChatRoomSaveErrorToastTask(this));
	}

}
