/*
 * Reads an application element's domain, type and version children from a pull parser into public
 * fields.
 */
package org.jivesoftware.smack.h;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XingeApplicationNode {
	/** 域名 */
	public String domain;
	/** 类型 */
	public String type;
	/** 版本 */
	public String version;

	/**
	 * Starts at the parser's current event and advances one event per pass, stopping at a closing
	 * application tag or at document end; other tags are ignored. nextText leaves the parser on
	 * the child's end tag, and the following next() moves past it.
	 */
	public void parseXml(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		while (true) {
			int eventType = parser.getEventType();
			if (eventType == XmlPullParser.START_TAG) {
				String tag = parser.getName();
				if ("application".equals(tag)) {

				} else if ("domain".equalsIgnoreCase(tag)) {
					domain = parser.nextText();
				} else if ("type".equalsIgnoreCase(tag)) {
					type = parser.nextText();
				} else if ("version".equalsIgnoreCase(tag)) {
					version = parser.nextText();
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				String tag = parser.getName();
				if ("application".equalsIgnoreCase(tag)) {
					break;
				}
			} else if (eventType == XmlPullParser.END_DOCUMENT) {
				break;
			}
			parser.next();
		}
	}
}
