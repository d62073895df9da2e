/*
 * Handles the RESULT reply to the offline "list" request, but keeps no data of its own. parseIQ
 * feeds the parser into the OfflineDataManager singleton, and getXml reads the XML back from that
 * same singleton, so all instances share one store.
 */
package com.ixlerix.connect.channel.protocal.iq.offline;

import com.ixlerix.connect.channel.offline.OfflineDataManager;
import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import java.io.IOException;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OfflineResultIQ extends XingeIQProcotal {
	
	public static final String ClassName = "offline";
	public static final String MethodName = "list";

	public OfflineResultIQ() {
		init();
	}

	private void init() {
		className = ClassName;
		methodName = MethodName;
	}

	@Override
	public IQ.Type getType() {
		return IQ.Type.RESULT;
	}

	@Override
	public String getXml() {
		return OfflineDataManager.getInstance().getXml();
	}


	@Override
	public IQ parseIQ(XmlPullParser parser) throws IOException,
			XMPPException, XmlPullParserException {
		// Returns this object even though the parsed data lives in the manager; callers reach the
		// results through OfflineDataManager.getInstance(), not through this packet.
		OfflineDataManager.getInstance().parser(parser);
		return this;
	}

	
}
