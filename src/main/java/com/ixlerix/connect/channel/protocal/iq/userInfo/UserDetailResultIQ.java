package com.ixlerix.connect.channel.protocal.iq.userInfo;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;
import java.io.IOException;
import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import com.ixlerix.connect.channel.model.ProfileBean;

/**
 * Answer to UserDetailGetIQ: one user's profile.
 */
public class UserDetailResultIQ extends XingeIQProcotal {

	public static final String ClassName = "user";
	public static final String MethodName = "detail";

	private String jid;
	private String name;
	private String sex;
	private String email;
	private String mobile;
	private String birthday;
	private String avatar;
	private String signature;

	public UserDetailResultIQ() {
		super();
		className = ClassName;
		methodName = MethodName;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	@Override
	public IQ.Type getType() {
		return IQ.Type.RESULT;
	}

	@Override
	public String getXml() {
		StringBuilder buffer = new StringBuilder();
		if (jid != null) {
			buffer.append("<jid>").append(org.jivesoftware.smack.util.StringUtils.escapeForXML(jid)).append("</jid>");
		}
		if (name != null) {
			buffer.append("<name>").append(org.jivesoftware.smack.util.StringUtils.escapeForXML(name)).append("</name>");
		}
		if (sex != null) {
			buffer.append("<sex>").append(org.jivesoftware.smack.util.StringUtils.escapeForXML(sex)).append("</sex>");
		}
		if (email != null) {
			buffer.append("<email>").append(org.jivesoftware.smack.util.StringUtils.escapeForXML(email)).append("</email>");
		}
		if (mobile != null) {
			buffer.append("<mobile>").append(org.jivesoftware.smack.util.StringUtils.escapeForXML(mobile)).append("</mobile>");
		}
		if (birthday != null) {
			buffer.append("<birthday>").append(org.jivesoftware.smack.util.StringUtils.escapeForXML(birthday)).append("</birthday>");
		}
		if (avatar != null) {
			buffer.append("<avatar>").append(org.jivesoftware.smack.util.StringUtils.escapeForXML(avatar)).append("</avatar>");
		}
		if (signature != null) {
			buffer.append("<signature>").append(org.jivesoftware.smack.util.StringUtils.escapeForXML(signature)).append("</signature>");
		}
		return buffer.toString();
	}

	/**
	 * Reads the fields up to the closing action tag into this instance and returns it.
	 */
	@Override
	public IQ parseIQ(XmlPullParser parser) throws IOException, XmlPullParserException {
		jid = null;
		name = null;
		sex = null;
		email = null;
		mobile = null;
		birthday = null;
		avatar = null;
		signature = null;
		while (true) {
			int eventType = parser.getEventType();
			if (eventType == XmlPullParser.START_TAG) {
				String tagName = parser.getName();
				if ("jid".equalsIgnoreCase(tagName)) {
					jid = parser.nextText();
				} else if ("name".equalsIgnoreCase(tagName)) {
					name = parser.nextText();
				} else if ("sex".equalsIgnoreCase(tagName)) {
					sex = parser.nextText();
				} else if ("email".equalsIgnoreCase(tagName)) {
					email = parser.nextText();
				} else if ("mobile".equalsIgnoreCase(tagName)) {
					mobile = parser.nextText();
				} else if ("birthday".equalsIgnoreCase(tagName)) {
					birthday = parser.nextText();
				} else if ("avatar".equalsIgnoreCase(tagName)) {
					avatar = parser.nextText();
				} else if ("signature".equalsIgnoreCase(tagName)) {
					signature = parser.nextText();
				}
			} else if (eventType == XmlPullParser.END_TAG && "action".equalsIgnoreCase(parser.getName())) {
				break;
			} else if (eventType == XmlPullParser.END_DOCUMENT) {
				break;
			}
			parser.next();
		}
		return this;
	}

	/**
	 * The answer as a ProfileBean (the signature is the bean's status).
	 */
	public ProfileBean getBean() {
		ProfileBean bean = new ProfileBean(signature, avatar, "", name, sex, 0, mobile, email, birthday);
		bean.setJid(jid);
		return bean;
	}
}
