/*
 * Parses incoming ping IQs in the urn:xmpp:ping namespace for Smack through one shared, lazily
 * created provider. Each parse returns a fresh XingePingPacket and reads nothing from the element.
 */
package com.ixlerix.connect.provider;

import com.ixlerix.connect.channel.packet.XingePingPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class XingePingProvider implements IQProvider{

	private static XingePingProvider _sharedProvider = null;
	
	public static void register() {
		ProviderManager.getInstance().addIQProvider("ping", "urn:xmpp:ping", getInstance());
	}

	public static XingePingProvider getInstance() {
        if (_sharedProvider == null)
            _sharedProvider = new XingePingProvider();
        return _sharedProvider;
    }
	XingePingProvider() {
		
	}
	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		// The parser is not advanced past the ping element.
		XingePingPacket ping = new XingePingPacket();
		return ping;
	}

}
