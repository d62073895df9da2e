/*
 * Carries a user-update action with three optional fields: jid, signature and avatar.
 * parseExtension builds a new instance from the action's children, and getXml writes the non-null
 * fields back. processPacket takes a received message and, when its extension is of this kind and
 * holds both a jid and an avatar, stores the avatar through ImDbFacade. The signature is never
 * stored.
 */
package com.ixlerix.connect.channel.protocal.message.user;

import com.ixlerix.connect.channel.protocal.ActionFields;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;

import java.io.IOException;
import java.util.Map;

import org.jivesoftware.smack.h.IXingePacketExtension;
import org.jivesoftware.smack.h.IXingePacketExtensionProvider;
import org.jivesoftware.smack.h.XingeMsgProtocal;
import org.jivesoftware.smack.h.AbstractXingePacketExtension;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Message <action class="user" method="update"> telling that a user changed the profile data
 * UserUpdateSetIQ sends (jid, signature, avatar); processPacket stores the change.
 */
public class UserInfoUpdate extends AbstractXingePacketExtension implements IXingePacketExtensionProvider {

	public static final String ClassName = "user";
	public static final String MethodName = "update";

	/**
	 * There are no setters, so these fields stay null until parseExtension fills a new instance.
	 */
	private String jid;
	private String signature;
	private String avatar;

	public UserInfoUpdate() {
		className = ClassName;
		methodName = MethodName;
	}

	public String getJid() {
		return jid;
	}

	public String getSignature() {
		return signature;
	}

	public String getAvatar() {
		return avatar;
	}

	@Override
	public String getXml() {
		StringBuilder builder = new StringBuilder();
		builder.append("<action class=\"").append(className).append("\" method=\"").append(methodName).append("\">");
		// jid is appended as it is, while signature and avatar go through ActionFields.append,
		// which escapes the value and skips a null.
		if (jid != null) {
			builder.append("<jid>").append(jid).append("</jid>");
		}
		ActionFields.append(builder, "signature", signature);
		if (avatar != null) {
			ActionFields.append(builder, "avatar", avatar);
		}
		builder.append("</action>");
		return builder.toString();
	}

	@Override
	public IXingePacketExtension parseExtension(XmlPullParser parser) throws IOException, XmlPullParserException {
		UserInfoUpdate result = new UserInfoUpdate();
		Map<String, String> fields = ActionFields.read(parser, "jid", "signature", "avatar");
		result.jid = fields.get("jid");
		result.signature = fields.get("signature");
		result.avatar = fields.get("avatar");
		return result;
	}

	/**
	 * Stores the avatar of a user-update message in the friend's row; other packets are ignored.
	 */
	public void processPacket(XingeMsgProtocal packet) {
		IXingePacketExtension extension = packet.getPacketExtension();
		if (extension instanceof UserInfoUpdate) {
			UserInfoUpdate update = (UserInfoUpdate) extension;
			// An update without an avatar, such as one that only changes the signature, leaves the
			// database untouched.
			if (update.jid != null && update.avatar != null) {
				ImDbFacade.updateXingeUserAvatar(update.jid, update.avatar);
			}
		}
	}
}
