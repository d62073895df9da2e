package com.ixlerix.connect.channel.protocal.message.roster;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import com.ixlerix.connect.channel.protocal.ActionFields;
import org.jivesoftware.smack.h.IXingePacketExtension;
import org.jivesoftware.smack.h.IXingePacketExtensionProvider;
import org.jivesoftware.smack.h.AbstractXingePacketExtension;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Roster message <action class="roster" method="..."> carried by a message packet, with one text
 * child per field (sender, receiver, ...); also its own parser.
 */
public abstract class RosterMessage extends AbstractXingePacketExtension implements IXingePacketExtensionProvider {

	public static final String ClassName = "roster";

	/** The children in the order they are written; a null value is left out. */
	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	protected RosterMessage(String methodName, String... tags) {
		this.className = ClassName;
		this.methodName = methodName;
		for (String tag : tags) {
			fields.put(tag, null);
		}
	}

	/** A new, empty message of the same kind, which the parser fills. */
	protected abstract RosterMessage newMessage();

	protected String get(String tag) {
		return fields.get(tag);
	}

	protected void set(String tag, String value) {
		fields.put(tag, value);
	}

	// The fields' accessors: each kind of message holds some of these fields.

	public String getSender() {
		return get("sender");
	}

	public void setSender(String sender) {
		set("sender", sender);
	}

	public String getReceiver() {
		return get("receiver");
	}

	public void setReceiver(String receiver) {
		set("receiver", receiver);
	}

	public String getName() {
		return get("name");
	}

	public void setName(String name) {
		set("name", name);
	}

	public String getSync() {
		return get("sync");
	}

	public void setSync(String sync) {
		set("sync", sync);
	}

	public String getReason() {
		return get("reason");
	}

	public void setReason(String reason) {
		set("reason", reason);
	}

	@Override
	public String getXml() {
		StringBuilder builder = new StringBuilder();
		builder.append("<action class=\"").append(className).append("\" method=\"").append(methodName).append("\">");
		for (Map.Entry<String, String> field : fields.entrySet()) {
			ActionFields.append(builder, field.getKey(), field.getValue());
		}
		builder.append("</action>");
		return builder.toString();
	}

	/**
	 * Reads the children of the action element up to its end tag.
	 */
	@Override
	public IXingePacketExtension parseExtension(XmlPullParser parser) throws IOException, XmlPullParserException {
		RosterMessage result = newMessage();
		result.fields.putAll(ActionFields.read(parser, result.fields.keySet().toArray(new String[0])));
		return result;
	}
}
