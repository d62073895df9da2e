/*
 * Receives the server's reply to a chat room delete request. On success it deletes the room from
 * the local database; on error it posts a toast task to the main thread.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.connect.base.thread.XingeMainThread;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;

class ChatRoomDeleteCallback implements XingeIQCallback {
	
	final ChatRoomInfoNewActivity activity;

	ChatRoomDeleteCallback(ChatRoomInfoNewActivity activity) {
		this.activity = activity;
	}
	@Override
	public void complete(String id, XingeIQ iQ) {
		Logger.iForIm("delete storeChatRoom is ok");
		// chatRoomId is read when the reply arrives, not when the request was sent.
		ImDbFacade.deleteChatRoom(this.activity.chatRoomId);
	}

	@Override
	public void error(XingeIQ iQ) {
		Logger.iForIm("delete storeChatRoom is error");
		XingeMainThread.postTask(new ChatRoomDeleteErrorToastTask(this));
	}

}
