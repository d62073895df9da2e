package com.ixlerix.connect;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.xmpp.XmppStandIn;

/** The other party of a test: a plain Smack client of the stand-in that sends the project's action IQs. */
public final class Peer {
    public final XMPPConnection connection;
    public final List<String> received = new CopyOnWriteArrayList<String>();

    public Peer(XmppStandIn xmpp, String user) throws Exception {
        xmpp.createAccount(user, "pw" + user);
        ConnectionConfiguration config = new ConnectionConfiguration(xmpp.host(), xmpp.port(), xmpp.domain());
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        connection = new XMPPConnection(config);
        connection.connect();
        connection.addPacketListener(new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                received.add(packet.toXML());
            }
        }, null);
        connection.login(user, "pw" + user, "peer");
    }

    /** Sends &lt;action class method&gt;body&lt;/action&gt; to the server. */
    public void action(final String className, final String methodName, final String body) {
        IQ iq = new IQ() {
            @Override
            public String getChildElementXML() {
                return "<action class=\"" + className + "\" method=\"" + methodName + "\">" + body + "</action>";
            }
        };
        iq.setType(IQ.Type.SET);
        iq.setTo(connection.getServiceName());
        connection.sendPacket(iq);
    }

    /**
     * Ends the stream first: Smack 3's disconnect closes its reader, which waits for good on a busy
     * machine when its writer has missed the wake-up to write the stream's end; the server's own
     * end of the stream, the answer to this one, lets the reader go.
     */
    public void close() {
        connection.sendPacket(new Packet() {
            @Override
            public String toXML() {
                return "</stream:stream>";
            }
        });
        connection.disconnect();
    }
}
