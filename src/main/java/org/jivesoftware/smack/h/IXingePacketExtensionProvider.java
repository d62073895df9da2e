package org.jivesoftware.smack.h;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public interface b {

	/**
	 * Parsers are registered by string key in c and build an a from the parser's current
	 * position.
	 */
	a parseExtension(XmlPullParser parser) throws IOException,
			XmlPullParserException;
}
