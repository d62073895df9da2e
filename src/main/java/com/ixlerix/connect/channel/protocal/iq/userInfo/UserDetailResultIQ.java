/*
 * Holds one user's profile from a result IQ of class user, method detail. parseIQ reads the eight
 * text fields from the action's children and getXml writes them back, while getBean converts the
 * answer into a ProfileBean. A parse overwrites every field, so a child missing from the packet
 * leaves its field null even if it was set before.
 */
package com.ixlerix.connect.channel.protocal.iq.userInfo;

import com.ixlerix.connect.channel.protocal.ActionFields;
import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;
import java.io.IOException;
import java.util.Map;
import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import com.ixlerix.connect.channel.model.ProfileBean;

/**
 * Answer to UserDetailGetIQ: one user's profile.
 */
public class UserDetailResultIQ extends XingeIQProcotal {

	/**
	 * The constructor copies these two constants into the inherited className and methodName,
	 * which tie this IQ to its action element.
	 */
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

	/**
	 * Always RESULT, so this class only ever models the answer side of the exchange.
	 */
	@Override
	public IQ.Type getType() {
		return IQ.Type.RESULT;
	}

	@Override
	public String getXml() {
		// Only the action's children are produced here. ActionFields.append skips null fields, so
		// a profile with only jid and name yields just a jid element followed by a name element.
		StringBuilder buffer = new StringBuilder();
		ActionFields.append(buffer, "jid", jid);
		ActionFields.append(buffer, "name", name);
		ActionFields.append(buffer, "sex", sex);
		ActionFields.append(buffer, "email", email);
		ActionFields.append(buffer, "mobile", mobile);
		ActionFields.append(buffer, "birthday", birthday);
		ActionFields.append(buffer, "avatar", avatar);
		ActionFields.append(buffer, "signature", signature);
		return buffer.toString();
	}

	/**
	 * Reads the fields up to the closing action tag into this instance and returns it.
	 */
	@Override
	public IQ parseIQ(XmlPullParser parser) throws IOException, XmlPullParserException {
		// Tags match ignoring case, but the map keys are the spellings passed here, so the lookups
		// below must use exactly these strings.
		Map<String, String> fields = ActionFields.read(parser, "jid", "name", "sex", "email", "mobile", "birthday", "avatar", "signature");
		jid = fields.get("jid");
		name = fields.get("name");
		sex = fields.get("sex");
		email = fields.get("email");
		mobile = fields.get("mobile");
		birthday = fields.get("birthday");
		avatar = fields.get("avatar");
		signature = fields.get("signature");
		return this;
	}

	/**
	 * The answer as a ProfileBean (the signature is the bean's status).
	 */
	public ProfileBean getBean() {
		// The third argument is an empty string and the sixth is 0, because this answer has no
		// field for either. jid is not a constructor argument and is set on the bean afterwards.
		ProfileBean bean = new ProfileBean(signature, avatar, "", name, sex, 0, mobile, email, birthday);
		bean.setJid(jid);
		return bean;
	}
}
