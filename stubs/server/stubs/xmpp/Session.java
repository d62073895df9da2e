/*
 * Stand-in for the app's XMPP server (see XmppStandIn): one client connection. Reads the stream with
 * the XML pull parser, negotiates it (SASL PLAIN or non-SASL jabber:iq:auth with password or digest,
 * resource binding, session) and hands every stanza of a logged-in user to the server's Router.
 */
package stubs.xmpp;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

final class Session implements Runnable {
    static final String SASL = "urn:ietf:params:xml:ns:xmpp-sasl";

    private final XmppStandIn server;
    private final Socket socket;
    private final Writer out;
    final String streamId = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    final long loginTime = System.currentTimeMillis();
    /** local part of the user's JID once authenticated */
    volatile String user;
    volatile String resource;
    /** the last presence the user sent without a to; null until the first one */
    volatile Element presence;
    private boolean saslDone;

    Session(XmppStandIn server, Socket socket) throws IOException {
        this.server = server;
        this.socket = socket;
        this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
    }

    String bareJid() {
        return server.jid(user);
    }

    String fullJid() {
        return bareJid() + "/" + resource;
    }

    boolean bound() {
        return user != null && resource != null;
    }

    @Override
    public void run() {
        try {
            XmlPullParser p = new MXParser();
            p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            p.setInput(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            while (true) {
                int ev = p.next();
                if (ev == XmlPullParser.END_DOCUMENT) {
                    break;
                } else if (ev == XmlPullParser.END_TAG && "stream".equals(p.getName())) {
                    send("</stream:stream>");
                    break;
                } else if (ev == XmlPullParser.START_TAG) {
                    if ("stream".equals(p.getName())) {
                        openStream();
                    } else {
                        handle(Element.parse(p));
                    }
                }
            }
        } catch (Exception e) {
            // a dropped or closed connection ends the session
        } finally {
            close();
            server.router.closed(this);
        }
    }

    private void openStream() {
        StringBuilder b = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>");
        b.append("<stream:stream xmlns=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\"")
                .append(" from=\"").append(server.domain()).append("\" id=\"").append(streamId)
                .append("\" version=\"1.0\"><stream:features>");
        if (user == null) {
            b.append("<mechanisms xmlns=\"").append(SASL).append("\"><mechanism>PLAIN</mechanism></mechanisms>")
                    .append("<auth xmlns=\"http://jabber.org/features/iq-auth\"/>")
                    .append("<register xmlns=\"http://jabber.org/features/iq-register\"/>");
        } else {
            b.append("<bind xmlns=\"urn:ietf:params:xml:ns:xmpp-bind\"/>")
                    .append("<session xmlns=\"urn:ietf:params:xml:ns:xmpp-session\"/>");
        }
        send(b.append("</stream:features>").toString());
    }

    private void handle(Element e) {
        if (SASL.equals(e.ns)) {
            saslPlain(e);
        } else if (!e.name.equals("iq") && !e.name.equals("message") && !e.name.equals("presence")) {
            // stream-level elements other than SASL (starttls, compress) are not offered
        } else if (bound()) {
            e.attr("from", fullJid());
            try {
                server.router.route(this, e);
            } catch (RuntimeException ex) {
                // a stanza the stand-in cannot handle: say so instead of dropping the connection
                ex.printStackTrace();
                if (e.name.equals("iq")) {
                    send(Router.error(e, "internal-server-error", 500));
                }
            }
        } else if (e.name.equals("iq")) {
            preLogin(e);
        }
    }

    /** SASL PLAIN: base64 of [authzid] NUL user NUL password. */
    private void saslPlain(Element e) {
        if (!e.name.equals("auth") || saslDone) {
            return;
        }
        String[] parts = new String(Base64.getDecoder().decode(e.text().trim()), StandardCharsets.UTF_8)
                .split("\u0000", -1);
        String name = parts.length == 3 ? XmppStandIn.node(parts[1]) : null;
        if (name != null && server.checkPassword(name, parts[2])) {
            user = name;
            saslDone = true;
            send("<success xmlns=\"" + SASL + "\"/>");
        } else {
            send("<failure xmlns=\"" + SASL + "\"><not-authorized/></failure>");
        }
    }

    /** Before login: jabber:iq:auth, jabber:iq:register, and bind/session after SASL. */
    private void preLogin(Element iq) {
        Element q = iq.children().isEmpty() ? null : iq.children().get(0);
        String ns = q == null ? "" : q.ns;
        if ("jabber:iq:auth".equals(ns)) {
            nonSaslAuth(iq, q);
        } else if ("jabber:iq:register".equals(ns)) {
            server.router.iqs.register(this, iq, q);
        } else if ("urn:ietf:params:xml:ns:xmpp-bind".equals(ns) && user != null) {
            String res = q.find("resource");
            bind(res == null || res.isEmpty() ? streamId : res);
            send(Router.result(iq).add(new Element("bind", ns).add("jid", fullJid())));
        } else if ("urn:ietf:params:xml:ns:xmpp-session".equals(ns) && user != null) {
            send(Router.result(iq));
        } else {
            send(Router.error(iq, "not-authorized", 401));
        }
    }

    /** XEP-0078: a get lists the fields, a set logs in with password or SHA-1 digest. */
    private void nonSaslAuth(Element iq, Element q) {
        if ("get".equals(iq.attr("type"))) {
            Element fields = new Element("query", "jabber:iq:auth").add("username", q.find("username"));
            fields.add(new Element("password")).add(new Element("resource"));
            if (!server.hasAuthenticator()) {
                fields.add(new Element("digest"));
            }
            send(Router.result(iq).add(fields));
            return;
        }
        String name = XmppStandIn.node(q.find("username"));
        String res = q.find("resource");
        String password = q.find("password") != null ? q.find("password") : q.find("token");
        boolean ok = name != null && res != null && !res.isEmpty()
                && (password != null ? server.checkPassword(name, password)
                        : server.checkDigest(name, streamId, q.find("digest")));
        if (!ok) {
            send(Router.error(iq, "not-authorized", 401));
            return;
        }
        user = name;
        bind(res);
        send(Router.result(iq).attr("to", fullJid()));
    }

    private void bind(String res) {
        resource = res;
        server.router.bound(this);
    }

    void send(Element e) {
        send(e.toString());
    }

    synchronized void send(String xml) {
        try {
            out.write(xml);
            out.flush();
        } catch (IOException e) {
            close();
        }
    }

    /** Ends the stream with a stream error (e.g. conflict when the same resource logs in again). */
    void kick(String condition) {
        send("<stream:error><" + condition + " xmlns=\"urn:ietf:params:xml:ns:xmpp-streams\"/></stream:error></stream:stream>");
        close();
    }

    void close() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
