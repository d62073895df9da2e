/*
 * Builds a SET request with class "pending.roster" and method "remove", sent to
 * profile.chat.example. It lists the JIDs that callers add to the public jids list. getXml writes
 * one object/jid entry per list item inside a list element, in list order.
 */
package com.ixlerix.connect.channel.protocal.iq.addFriend;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class RosterClearSetIQ extends XingeIQProcotal {
	
	public static final String ClassName = "pending.roster";

	public static final String MethodName = "remove";

	public List<String> jids = new ArrayList<String>();
	
	public RosterClearSetIQ(){
		super();
		this.setTo("profile.chat.example");
		init();
	}

	private void init() {
		className = RosterClearSetIQ.ClassName;
		methodName = RosterClearSetIQ.MethodName;
	}
	
	@Override
	public IQ.Type getType() {
		return IQ.Type.SET;
	}

	@Override
	public String getXml() {
		final StringBuilder buf = new StringBuilder();
		// With no JIDs the body is empty, so only the bare action element goes out.
		if (jids.isEmpty())
		return buf.toString();
		
		
		buf.append("<list>");
		for(String jid:jids){
			buf.append("<object>");
			buf.append("<jid>").append(jid).append("</jid>");
			buf.append("</object>");
		}
		buf.append("</list>");
		
		return buf.toString();
	}

	@Override
	public IQ parseIQ(final XmlPullParser parser) {
		return null;
	}

	
}
