/*
 * Wraps a caller's IQ callback for XingeMUC.queryChatRoomInfoSync. It logs the outcome, then
 * forwards the request id and reply, or the error reply, unchanged to the wrapped callback, which
 * must be non-null.
 */
package com.ixlerix.connect.channel.chat;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;

class RoomInfoCallback implements XingeIQCallback{
	final XingeMUC outer;
	final XingeIQCallback callback;
	
	RoomInfoCallback(XingeMUC outer, XingeIQCallback callback){
		this.outer = outer;
		this.callback = callback;
	}

	@Override
	public void complete(String requestId, XingeIQ iq) {
		Logger.iForImModule("get room info complete....");
		callback.complete(requestId, iq);
	}

	@Override
	public void error(XingeIQ iq) {
		Logger.iForImModule("get room info error..."+iq.getPacketError().getMessage());
		callback.error(iq);
	}
}
