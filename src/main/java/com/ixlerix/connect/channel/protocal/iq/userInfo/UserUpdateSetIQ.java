/*
 * Builds a SET request to the profile service that updates the current user's signature and
 * avatar. The constructor takes the jid from the local settings store under the current-user key
 * and the two values from the caller. The setters can replace any of the three before getXml
 * builds the body. parseIQ returns null because this object is only sent.
 */
package com.ixlerix.connect.channel.protocal.iq.userInfo;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;
import com.ixlerix.connect.database.dbTable.DBSetting;

import com.ixlerix.connect.base.util.XingeStringUtils;
import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

/**
 * 用户行为更新 包含签名和头像
 * 
 */
public class UserUpdateSetIQ extends XingeIQProcotal {

	public static final String ClassName = "user";
	public static final String MethodName = "update";
	
	private String jid;
	private String signature;
	private String avatar;
	
	/** 初始化ClassName & MethodName */
	private void init() {
		className = UserUpdateSetIQ.ClassName;
		methodName = UserUpdateSetIQ.MethodName;
	}

	public UserUpdateSetIQ(String avatar, String signature) {
		super();
		init();
		// The jid is read once here, so a later change to the stored current user does not affect
		// this request unless setJid is called.
		this.jid = DBSetting.get("com.ixlerix.user.current.user");
		
		this.signature = signature;
		this.avatar = avatar;
		
		this.setTo("profile.im.example");
	}

	public String getAvatar() {
		return avatar;
	}

	public String getJid() {
		return jid;
	}

	public String getSignature() {
		return signature;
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
		StringBuilder buffer = new StringBuilder();
		// jid and avatar are written only when they are non-null and non-empty, but signature is
		// written whenever it is non-null. So with avatar "" and signature "", the body holds the
		// jid element and a signature element, and no avatar element.
		if (jid != null && !("".equalsIgnoreCase(jid))) {
			buffer.append("<jid>").append(jid).append("</jid>");
		}
		if (signature != null ) {
			// The signature and the avatar go through v.escapeForMessage. jid is appended as
			// given.
			buffer.append("<signature>").append(XingeStringUtils.escapeForMessage(signature)).append("</signature>");
		}
		if (avatar != null && !("".equalsIgnoreCase(avatar))) {
			buffer.append("<avatar>").append(XingeStringUtils.escapeForMessage(avatar)).append("</avatar>");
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

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
