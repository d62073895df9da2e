/*
 * Builds the SET request that removes stored messages, using class "offline" and method "remove",
 * addressed to the store domain. The constructor flags choose whether one room's conversation or
 * all conversations are named in the body.
 */
package com.ixlerix.connect.channel.protocal.iq.room;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class RoomClearSetIQ extends XingeIQProcotal {
	
	public static final String ClassName = "offline";
	public static final String MethodName = "remove";
	
	private String roomId;
	private boolean isAll = false;
	
	/**
	 * 
	 * @param roomId  room whose messages are removed when isAll is false
	 * @param isAll   if true, remove the messages of all conversations
	 */
	public RoomClearSetIQ(String roomId,boolean isAll) {
		
		this.roomId = roomId;
		this.isAll = isAll;
		
		init();
		super.setTo("store.messenger.example");
	}

	private void init() {
		className = ClassName;
		methodName = MethodName;
	}

	@Override
	public IQ.Type getType() {
		return IQ.Type.SET;
	}

	@Override
	public String getXml() {
		StringBuilder buf = new StringBuilder();
		
		// isAll takes precedence: with isAll true the body is <conversation>all</conversation> and
		// roomId is ignored; with isAll false and roomId "r1" the body is "r1" followed by the
		// fixed conference domain suffix inside the same element.
		if(isAll){
			buf.append("<conversation>").append("all").append("</conversation>");
		}else{
			buf.append("<conversation>").append(roomId).append("@conference.messenger.example").append("</conversation>");
		}
		
		return buf.toString();
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) {
		return null;
	}

}
