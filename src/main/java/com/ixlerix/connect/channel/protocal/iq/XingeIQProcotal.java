/*
 * Base for the app's IQ packets. Subclasses set className and methodName and supply the body
 * through getXml. getChildElementXML wraps that body in an action element that carries class,
 * method and version attributes. The no-argument constructor sets the sender from a stored
 * setting, and subclasses that read replies fill their own fields in parseIQ.
 */
package com.ixlerix.connect.channel.protocal.iq;

import com.ixlerix.connect.channel.base.IXingePacket;
import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.oldProtocal.XingePacketError;
import com.ixlerix.connect.database.dbTable.DBSetting;

import java.io.IOException;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class XingeIQProcotal extends XingeIQ implements IXingePacket,
		IQProvider, org.jivesoftware.smack.h.IXingePacketExtension {
	/**
	 * classname or action
	 */
	protected String className;
	protected String methodName;

	/**
	 * Written as the version attribute of the wrapping action element.
	 */
	protected String version = "1.0";

	protected XingeIQProcotal() {
		super();
		// The sender address is read from the stored setting once, when the packet is built; the
		// IQ-copy constructor does not read it.
		setFrom(DBSetting.get("com.ixlerix.user.current.user"));
	}

	protected XingeIQProcotal(final IQ p) {
		super(p);
	}

	@Override
	public String getChildElementXML() {
		final StringBuilder builder = new StringBuilder();

		// Ping 包直接输出内容，不包裹 action 元素
		if ("PingClassName".equals(className) && "PingMethodName".equals(methodName)) {
			builder.append(getXml());
		} else {
			// For class "roster", method "add" and body "<answer>true</answer>", the result is
			// <action class="roster"  method="add" version="1.0"><answer>true</answer></action>,
			// with two spaces before method because both appends add one.
			if (!("".equalsIgnoreCase(className))) {
				builder.append("<action class=\"").append(className).append("\" ");
			}
			if (!("".equalsIgnoreCase(methodName))) {
				builder.append(" method=\"").append(methodName).append("\" ");
			}
			builder.append("version=\"").append(version).append("\">");
			builder.append(getXml());
			builder.append("</action>");
		}
		return builder.toString();
	}

	@Override
	public String getClassName() {
		return className;
	}

	@Override
	public String getFrom() {
		return super.getFrom();
	}

	@Override
	public String getMethodName() {
		return methodName;
	}

	@Override
	public XingePacketError getPacketError() {
		// Callers always get null here; no packet error is reported through this interface.
		return null;
	}

	@Override
	public String getPacketID() {
		return super.getPacketID();
	}

	@Override
	public String getTo() {
		return super.getTo();
	}

	@Override
	public String getVersion() {
		return version;
	}

	@Override
	public abstract String getXml();
	
	@Override
	public abstract IQ parseIQ(
			XmlPullParser parser) throws IOException, XMPPException, XmlPullParserException;

	@Override
	public void setClassName(final String className) {
		this.className = className;
	}

	@Override
	public void setMethodName(final String methodName) {
		this.methodName = methodName;
	}
}
