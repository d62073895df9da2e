/*
 * Builds the offline "list" GET request: the constructor sets the inherited class and method
 * names, addresses the request to the fixed store domain, and the request carries an empty body.
 */
package com.ixlerix.connect.channel.protocal.iq.offline;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class OfflineGetIQ extends XingeIQProcotal {
	
	public static final String ClassName = "offline";
	public static final String MethodName = "list";

	public OfflineGetIQ() {
		init();
		
		super.setTo("store.messenger.example");
	}

	private void init() {
		className = ClassName;
		methodName = MethodName;
	}

	@Override
	public IQ.Type getType() {
		return IQ.Type.GET;
	}

	@Override
	public String getXml() {
		return "";
	}


	@Override
	public IQ parseIQ(XmlPullParser parser) {
		// Returns null because this request reads no reply; OfflineResultIQ is the RESULT class
		// with the same class and method names.
		return null;
	}

	
}
