package com.ixlerix.connect.channel.protocal;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The text children of an &lt;action&gt; element, as the IQs and message extensions of the
 * protocol read and write them.
 */
public class ActionFields {

	/**
	 * Reads the text of the named children (names matched ignoring case) up to the closing action
	 * tag; a child that is not there has no entry.
	 */
	public static Map<String, String> read(XmlPullParser parser, String... tags) throws IOException, XmlPullParserException {
		Map<String, String> fields = new HashMap<String, String>();
		while (true) {
			int eventType = parser.getEventType();
			if (eventType == XmlPullParser.START_TAG) {
				for (String tag : tags) {
					if (tag.equalsIgnoreCase(parser.getName())) {
						fields.put(tag, parser.nextText());
						break;
					}
				}
			} else if (eventType == XmlPullParser.END_TAG && "action".equalsIgnoreCase(parser.getName())) {
				break;
			} else if (eventType == XmlPullParser.END_DOCUMENT) {
				break;
			}
			parser.next();
		}
		return fields;
	}

	/** Appends &lt;tag&gt;value&lt;/tag&gt; with the value escaped; a null value is left out. */
	public static void append(StringBuilder builder, String tag, String value) {
		if (value != null) {
			builder.append('<').append(tag).append('>').append(org.jivesoftware.smack.util.StringUtils.escapeForXML(value))
					.append("</").append(tag).append('>');
		}
	}
}
