/*
 * Builds a "member"/"remove" SET request that names the single member to remove. The receiver is
 * fixed at construction, and the body is empty when it is null.
 */
package com.ixlerix.connect.channel.protocal.iq.roomManage;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class RoomExitSetIQ extends XingeIQProcotal {
	
	public static final String ClassName = "member";
	public static final String MethodName = "remove";
	
	private String receiver;
	
	public RoomExitSetIQ(String receiver) {
		init();
		this.receiver = receiver;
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
		StringBuilder sb = new StringBuilder();
		// Only null leaves the element out, unlike the update request, so an empty receiver still
		// gives an empty receiver element.
		if (null != receiver) {
			sb.append("<receiver>").append(receiver).append("</receiver>");
		}
		return sb.toString();
	}

	@Override
	public IQ parseIQ(XmlPullParser parser){
		return null;
	}

}
