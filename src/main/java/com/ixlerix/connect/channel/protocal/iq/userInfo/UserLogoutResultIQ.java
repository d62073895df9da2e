package com.ixlerix.connect.channel.protocal.iq.userInfo;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

/**
 * 注销登录请求IQ 结果回执
 * 
 * 
 */
public class UserLogoutResultIQ extends XingeIQProcotal {

	public static final String ClassName = "user";
	public static final String MethodName = "remove";

	/** 初始化ClassName & MethodName */
	private void init() {
		className = UserLogoutResultIQ.ClassName;
		methodName = UserLogoutResultIQ.MethodName;
	}

	/**
	 * Shares the names "user"/"remove" with UserLogoutSetIQ.
	 */
	public UserLogoutResultIQ() {
		super();
		init();
	}

	/**
	 * 需要返回iq{@link org.jivesoftware.smack.packet.g}
	 * 
	 * @return iq
	 */
	@Override
	public IQ.Type getType() {
		return IQ.Type.RESULT;
	}

	/**
	 * 需要返回有效的xml 参与拼装
	 * 
	 * @return xml
	 */
	@Override
	public String getXml() {
		// A logout reply has no body, so nothing is written.
		return "";
	}

	/**
	 * Parsing a iq and return a iq
	 * 
	 * @param parser
	 * @return IQ
	 */
	@Override
	public IQ parseIQ(XmlPullParser parser) {
		// Nothing is read and the parser is not advanced. This instance itself is the result.
		return this;
	}
}
