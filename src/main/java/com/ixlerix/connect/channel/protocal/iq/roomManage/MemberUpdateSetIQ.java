/*
 * Writes a "member"/"update" SET request that carries one member's receiver, name and role as
 * sibling elements. The values come only from the three-argument constructor; the no-argument
 * constructor leaves all three null.
 */
package com.ixlerix.connect.channel.protocal.iq.roomManage;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import com.ixlerix.connect.base.util.XingeStringUtils;
import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class MemberUpdateSetIQ extends XingeIQProcotal {
	
	public static final String ClassName = "member";
	public static final String MethodName = "update";
	
	private String receiver;
	private String role;
	private String name;
	
	public MemberUpdateSetIQ() {
		init();
	}
	
	public MemberUpdateSetIQ(String receiver, String name, String role) {
		init();
		this.receiver = receiver;
		this.name = name;
		this.role = role;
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
		// Each element is skipped only when its value equals the empty string; against "" the
		// case-insensitive check is just an exact empty test. For example receiver "a", name ""
		// and role "owner" give only the receiver and role elements.
		if (!"".equalsIgnoreCase(receiver)) {
			sb.append("<receiver>").append(receiver).append("</receiver>");
		}
		if (!"".equalsIgnoreCase(name)) {
			// Of the three values, only the name is escaped for message text.
			sb.append("<name>").append(null != name ? XingeStringUtils.escapeForMessage(name) : name).append("</name>");
		}
		if (!"".equalsIgnoreCase(role)) {
			sb.append("<role>").append(role).append("</role>");
		}
		return sb.toString();
	}

	@Override
	public IQ parseIQ(XmlPullParser parser){
		return null;
	}
	
}
