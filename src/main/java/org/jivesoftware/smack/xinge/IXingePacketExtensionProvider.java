/*
 * Contract for turning the parser's current position into a payload object; parsing failures
 * propagate as exceptions.
 */
package org.jivesoftware.smack.xinge;

import org.xmlpull.v1.XmlPullParser;

public interface IXingePacketExtensionProvider {
	public IXingePacketExtension parseExtension(XmlPullParser parser)
			throws Exception;
}
