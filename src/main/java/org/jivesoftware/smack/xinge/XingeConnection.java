package org.jivesoftware.smack.xinge;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * An XMPP connection whose settings (XingeConnectionConfiguration) the client reads: login uses
 * the configured token as the password and records the JID the server bound.
 */
public class XingeConnection extends XMPPConnection {

    private final XingeConnectionConfiguration configuration;

    public XingeConnection(XingeConnectionConfiguration configuration) {
        super(configuration);
        this.configuration = configuration;
    }

    @Override
    public XingeConnectionConfiguration getConfiguration() {
        return configuration;
    }

    /** Logs in with the configured token; afterwards getConfiguration().getJID() is the full JID. */
    public synchronized void login(String username, String resource) throws XMPPException {
        login(username, configuration.getToken(), resource);
        configuration.setJID(getUser());
    }
}
