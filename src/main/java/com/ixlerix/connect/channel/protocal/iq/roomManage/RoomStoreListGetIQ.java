/*
 * Asks for the stored room collection of a given type as a "collection"/"list" GET addressed to
 * the fixed profile service. The caller's version value is sent along with the type. Its class and
 * method names match those of RoomStoreListResultIQ.
 */
package com.ixlerix.connect.channel.protocal.iq.roomManage;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class RoomStoreListGetIQ extends XingeIQProcotal {
	
	public static final String ClassName = "collection";
	public static final String MethodName = "list";
	
	
	private String type;
	private String version;
	
	public RoomStoreListGetIQ(String type,String version) {
		setTo("profile.chat.example");
		this.type=type;
		this.version=version;
		init();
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
		StringBuilder sb = new StringBuilder();
		
		// Both elements are always written, type first and then version.
		sb.append("<type>").append(type).append("</type>");
		sb.append("<version>").append(version).append("</version>");
		
		return sb.toString();
	}

	@Override
	public IQ parseIQ(XmlPullParser parser){
		return null;
	}
	
}
