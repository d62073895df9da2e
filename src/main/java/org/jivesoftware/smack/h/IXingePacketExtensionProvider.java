package org.jivesoftware.smack.h;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public interface IXingePacketExtensionProvider {

	/**
	 * Parsers are registered by string key in MsgExtensionFactory and build an
	 * IXingePacketExtension from the parser's current position.
	 */
	IXingePacketExtension parseExtension(XmlPullParser parser) throws IOException,
			XmlPullParserException;
}
