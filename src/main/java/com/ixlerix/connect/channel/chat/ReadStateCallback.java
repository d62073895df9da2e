/*
 * Stores the per-participant read positions returned for a group room, as requested by
 * XingeMUC.syncGroupReadState, which passes the full room JID as roomId. A non-empty map is cloned
 * and handed to the database facade. Errors are ignored.
 */
package com.ixlerix.connect.channel.chat;

import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.connect.channel.protocal.iq.room.RoomReadListResultIQ;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;

import java.util.HashMap;

class ReadStateCallback implements XingeIQCallback {
	final XingeMUC outer;
	final String roomId;
	
	ReadStateCallback(XingeMUC outer,String roomId){
		this.outer = outer;
		this.roomId = roomId;
	}
	@SuppressWarnings("unchecked")
	@Override
	public void complete(String requestId, XingeIQ iq) {
		// Any other reply type makes this cast throw.
		RoomReadListResultIQ result = (RoomReadListResultIQ) iq;
		if(!result.getGroupReadMap().isEmpty()){
			HashMap map = (HashMap) result.getGroupReadMap().clone();
			ImDbFacade.updateGroupParticipantLastMsgDate(map,roomId);
		}
	}

	@Override
	public void error(XingeIQ iq) {
		
	}
}
