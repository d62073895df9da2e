package org.jivesoftware.smack.h;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public interface b_2 {

	/**
	 * Parsers are registered by string key in c and build an a_2 from the parser's current
	 * position.
	 */
	a_2 parseExtension(XmlPullParser parser) throws IOException,
			XmlPullParserException;
}
