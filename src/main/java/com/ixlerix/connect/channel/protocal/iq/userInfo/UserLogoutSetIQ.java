/*
 * Builds a SET request with an empty body that carries the user/remove class and method constants
 * and is addressed to a fixed service domain separate from the profile requests. getXml returns an
 * empty string and parseIQ returns null, so this object is only sent. The reply is modelled by the
 * result class with the same constants and a RESULT type.
 */
package com.ixlerix.connect.channel.protocal.iq.userInfo;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

/**
 * 用户注销登录请求
 * 
 * 
 */
public class UserLogoutSetIQ extends XingeIQProcotal {

	public static final String ClassName = "user";
	public static final String MethodName = "remove";

	/** 初始化ClassName & MethodName */
	private void init() {
		className = UserLogoutSetIQ.ClassName;
		methodName = UserLogoutSetIQ.MethodName;
	}

	public UserLogoutSetIQ() {
		super();
		init();
		this.setTo("sso.im.example");
	}

	/**
	 * 需要返回iq{@link org.jivesoftware.smack.packet.g}
	 * 
	 * @return iq
	 */
	@Override
	public IQ.Type getType() {
		return IQ.Type.SET;
	}

	/**
	 * 需要返回有效的xml 参与拼装
	 * 
	 * @return xml
	 */
	@Override
	public String getXml() {
		return "";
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
