/*
 * Reads the server's result for a roster add and exposes its sender and name. parseIQ clears both
 * fields, then walks parser events until the closing action tag or the end of the document. It
 * takes the text of the sender and name tags. getXml sends no body, so written out the packet is
 * an empty action element with class "roster" and method "add".
 */
package com.ixlerix.connect.channel.protocal.iq.addFriend;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RosterAddAgreeResultIQ extends XingeIQProcotal {
	public static final String MethodName = "add";
	public static final String ClassName = "roster";

	private String sender;
	private String name;

	public RosterAddAgreeResultIQ() {
		super();
		init();
	}

	private void init() {
		className = RosterAddAgreeResultIQ.ClassName;
		methodName = RosterAddAgreeResultIQ.MethodName;
	}

	public String getName() {
		return name;
	}

	public String getSender() {
		return sender;
	}

	@Override
	public IQ.Type getType() {
		return IQ.Type.RESULT;
	}

	@Override
	public String getXml() {
		return "";
	}

	@Override
	public IQ parseIQ(final XmlPullParser parser) throws IOException, XmlPullParserException {
		// Reset first, so a reused instance does not keep an earlier packet's values when a tag is
		// missing.
		name = null;
		sender = null;

		while (true) {
			final int eventType = parser.getEventType();
			if (eventType == XmlPullParser.START_TAG) {
				// This local name hides the field, which is why the name branch writes through
				// this.name.
				final String name = parser.getName();
				if ("action".equals(name)) {

				} else if ("sender".equalsIgnoreCase(name)) {
					sender = parser.nextText();
				} else if ("name".equalsIgnoreCase(name)) {
					
					this.name = parser.nextText();
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				final String name = parser.getName();
				if ("action".equalsIgnoreCase(name)) {
					break;
				}
			} else if (eventType == XmlPullParser.END_DOCUMENT) {
				break;
			}
			parser.next();
		}
		return this;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setSender(final String sender) {
		this.sender = sender;
	}

}
