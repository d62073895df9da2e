/*
 * Builds a GET request asking the profile service for one user's online status, using the
 * status/detail constants and a single jid element. getXml builds the body and parseIQ returns
 * null, because the reply is read by the result class with the same constants.
 */
package com.ixlerix.connect.channel.protocal.iq.userInfo;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

/**
 * 获取某人在线状态 请求IQ
 * 
 * 
 */
public class UserStatusGetIQ extends XingeIQProcotal {

	public static final String ClassName = "status";
	public static final String MethodName = "detail";

	private String jid;

	/** 初始化ClassName & MethodName */
	private void init() {
		className = UserStatusGetIQ.ClassName;
		methodName = UserStatusGetIQ.MethodName;
	}

	public UserStatusGetIQ(String jid) {
		super();
		init();
		
		this.jid = jid;
		this.setTo("profile.im.example");
	}

	/**
	 * 需要返回iq{@link org.jivesoftware.smack.packet.g}
	 * 
	 * @return iq
	 */
	@Override
	public IQ.Type getType() {
		return IQ.Type.GET;
	}

	/**
	 * 需要返回有效的xml 参与拼装
	 * 
	 * @return xml
	 */
	@Override
	public String getXml() {
		StringBuilder buffer = new StringBuilder();
		// For jid "u1" the body is <jid>u1</jid>, and an empty jid gives an empty body.
		if (!("".equalsIgnoreCase(jid))) {
			buffer.append("<jid>").append(jid).append("</jid>");
		}
		return buffer.toString();
	}

	/**
	 * 请求IQ 不解析回执
	 * 
	 * @param parser
	 * @return null
	 */
	@Override
	public IQ parseIQ(XmlPullParser parser) {
		return null;
	}
}
