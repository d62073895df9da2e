/*
 * Produces a jabber:iq:register query that carries a data form for registering the profile held in
 * self with a group room. Each non-null profile field (name, sex, mobile, email) becomes a form
 * field, and text values are escaped for XML. setUser must be called before getChildElementXML,
 * since every field is read from self.
 */
package com.ixlerix.connect.channel.packet.muc;

import com.ixlerix.connect.channel.packet.XingeIQ;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.base.util.Logger;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 申请自己进入公开群的消息封装
 */

public class ApplySelfToRoomRequest extends XingeIQ {
	private ProfileBean self = null;

	/**
	 * The no-argument constructor marks the packet as a set request.
	 */
	public ApplySelfToRoomRequest() {
		setType(Type.SET);
	}

	public ApplySelfToRoomRequest(IQ uidRequest) {
		super(uidRequest);
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"jabber:iq:register\">");

		buf.append("<x xmlns=\"jabber:x:data\" type=\"form\">");
		buf.append("<field var=\"FORM_TYPE\" type=\"hidden\">");
		buf.append("<value>").append("http://jabber.org/protocol/muc#register")
				.append("</value>").append("</field>");
		if (self.getName() != null) {
			buf.append(
					"<field var=\"muc#displayName\" type=\"text-single\">")
					.append("<value>").append(StringUtils.escapeForXML(self.getName()))
					.append("</value>").append("</field>");
		}
		if (self.getSex() != null) {
			buf.append(
					"<field var=\"muc#sex\" type=\"text-single\">")
					.append("<value>");
			// Sex is sent as a code: "Male" gives 2, "Female" gives 1, and any other non-null text
			// gives 0. For example, "male" in lower case gives 0, because equals is
			// case-sensitive.
			if("Male".equals(self.getSex())){
				buf.append(2);
			}
			else if("Female".equals(self.getSex())){
				buf.append(1);
			}
			else{
				buf.append("0");
			}
			
			buf.append("</value>").append("</field>");
		}
		
		if (self.getMobile() != null) {
			buf.append(
					"<field var=\"muc#register_mobile\" type=\"text-single\">")
					.append("<value>").append(StringUtils.escapeForXML(self.getMobile()))
					.append("</value>").append("</field>");
		}
		if (self.getEmail() != null) {
			buf.append(
					"<field var=\"muc#register_email\" type=\"text-single\">")
					.append("<value>").append(StringUtils.escapeForXML(self.getEmail()))
					.append("</value>").append("</field>");
		}
		// The comment field is always added with the fixed text Hello, whatever the profile holds.
		buf.append("<field var=\"muc#register_comment\" type=\"text-single\">")
				.append("<value>").append("Hello")
				.append("</value>").append("</field>");
		buf.append("</x>");
		buf.append("</query>");

		Logger.i(buf.toString());
		return buf.toString();
	}

	public ProfileBean getUser() {
		return self;
	}

	public void setUser(ProfileBean user) {
		this.self = user;
	}

}
