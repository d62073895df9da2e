/*
 * Stand-in for the app's XMPP server (see XmppStandIn): routes the stanzas of logged-in users.
 * Messages go to every session of the addressee, or into its offline store with a urn:xmpp:delay
 * stamp; the sender gets a server ack (type "ack", same id) and its other sessions an echo copy
 * (echo="true"); a message id that its sender sends again (the client resends a message until its
 * ack, and on each ack the oldest one still waiting) is acked again, not delivered again. Room
 * messages fan out to the members, from room@conference.<domain>/<sender>.
 * The app's message data travels in a child <xinge xmlns="urn:xinge:message" type=... echo=...
 * sender-jid=... stamp=...> (see the client's org.jivesoftware.smack.h.XingeMsgProtocal), which also holds the
 * <action> of a notice: the server reads and writes those attributes there.
 * Presence goes to roster contacts by subscription. IQs to the server go to Iqs, IQs to a user to
 * its session.
 */
package stubs.xmpp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Router {
    static final String STANZAS = "urn:ietf:params:xml:ns:xmpp-stanzas";
    private static final AtomicLong ids = new AtomicLong();

    final XmppStandIn server;
    final Iqs iqs;
    final Actions actions;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    /** Sender and id of each chat message delivered (routing runs under the server's lock). */
    private final Set<String> delivered = new HashSet<>();

    Router(XmppStandIn server) {
        this.server = server;
        this.iqs = new Iqs(this);
        this.actions = new Actions(this);
    }

    // ---- sessions

    void bound(Session s) {
        for (Session old : sessions) {
            if (old.user.equals(s.user) && old.resource.equals(s.resource)) {
                sessions.remove(old);
                old.kick("conflict");
            }
        }
        sessions.add(s);
    }

    void closed(Session s) {
        if (!sessions.remove(s)) {
            return;
        }
        synchronized (server) {
            XmppStandIn.Account a = server.accounts.get(s.user);
            if (a == null) {
                return;
            }
            a.lastSeen = System.currentTimeMillis();
            if (s.presence != null && !"unavailable".equals(s.presence.attr("type"))) {
                broadcast(s, new Element("presence").attr("type", "unavailable").attr("from", s.fullJid()));
            }
        }
    }

    void closeAll() {
        for (Session s : sessions) {
            s.close();
        }
        sessions.clear();
    }

    List<Session> sessions(String user) {
        List<Session> list = new ArrayList<>();
        for (Session s : sessions) {
            if (s.user.equals(user)) {
                list.add(s);
            }
        }
        return list;
    }

    // ---- routing

    void route(Session s, Element e) {
        synchronized (server) {
            try {
                dispatch(s, e);
            } finally {
                actions.flush();
            }
        }
    }

    private void dispatch(Session s, Element e) {
        String to = e.attr("to");
        String node = XmppStandIn.node(to);
        boolean toServer = to == null || to.indexOf('@') < 0;
        XmppStandIn.Room room = !toServer && !server.accounts.containsKey(node) ? server.rooms.get(node) : null;
        if (e.name.equals("iq")) {
            // the server answers IQs to a bare JID for the user (XMPP core)
            if (toServer || room != null || to.indexOf('/') < 0) {
                iqs.handle(s, e, room);
            } else {
                routeIq(s, e, node);
            }
        } else if (e.name.equals("message")) {
            if (toServer) {
                actions.message(s, e);
                if ("masschat".equals(type(e))) {
                    massChat(s, e);
                }
                if (e.child("body") != null) {
                    ackAndEcho(s, e, e);
                }
            } else if (room != null) {
                groupchat(s, e, room);
            } else if (!"ack".equals(type(e))) {
                chat(s, e, node);
            }
        } else if (toServer) {
            presence(s, e);
        } else if (room != null) {
            s.send(new Element("presence").attr("from", to).attr("to", s.fullJid()).add(
                    new Element("x", "http://jabber.org/protocol/muc#user").add(new Element("item")
                            .attr("affiliation", room.members.containsKey(s.user) ? "member" : "none")
                            .attr("role", "participant"))));
        } else {
            directedPresence(s, e, node);
        }
    }

    private void routeIq(Session s, Element iq, String node) {
        String type = iq.attr("type");
        Session target = target(iq.attr("to"), node);
        if (target != null) {
            target.send(iq);
        } else if ("get".equals(type) || "set".equals(type)) {
            Element q = iq.children().isEmpty() ? null : iq.children().get(0);
            if (q != null && "jabber:iq:last".equals(q.ns) && server.accounts.containsKey(node)) {
                iqs.last(s, iq, node);
            } else {
                s.send(error(iq, "service-unavailable", 503));
            }
        }
    }

    /** The session of that full JID, else the user's first one. */
    private Session target(String to, String node) {
        List<Session> list = sessions(node);
        for (Session t : list) {
            if (t.fullJid().equals(to)) {
                return t;
            }
        }
        return list.isEmpty() ? null : list.get(0);
    }

    private void chat(Session s, Element m, String node) {
        if (!server.accounts.containsKey(node)) {
            s.send(error(m, "item-not-found", 404));
            return;
        }
        if (m.attr("id") == null || delivered.add(s.user + " " + m.attr("id"))) {
            deliver(m, node, null);
        }
        ackAndEcho(s, m, m);
    }

    private void groupchat(Session s, Element m, XmppStandIn.Room room) {
        if (!room.members.containsKey(s.user)) {
            s.send(error(m, "forbidden", 1003));
            return;
        }
        room.read.put(s.user, m.attr("id"));
        Element out = m.copy().attr("from", roomJid(room.id) + "/" + server.jid(s.user));
        out.add(new Element("x", "http://jabber.org/protocol/muc#from").add("sender", server.jid(s.user)));
        mark(out, "sender-jid", server.jid(s.user));
        for (String member : room.members.keySet()) {
            if (!member.equals(s.user)) {
                deliver(out.copy(), member, null);
            }
        }
        ackAndEcho(s, m, out);
    }

    /**
     * A group send (the app's masschat to mass.*): a chat message to each user named by uid in the
     * JSON of its multi-send element ({"includembr":[{"uid":12,"name":"..."}]}).
     */
    private void massChat(Session s, Element m) {
        Element multi = m.child("multi-send");
        Matcher uid = Pattern.compile("\"uid\"\\s*:\\s*\"?(\\w+)").matcher(multi == null ? "" : multi.text());
        while (uid.find()) {
            String user = uid.group(1);
            if (server.accounts.containsKey(user) && !user.equals(s.user)) {
                Element copy = m.copy().attr("type", "chat").attr("to", server.jid(user));
                copy.content.remove(copy.child("multi-send"));
                mark(copy, "type", "chat");
                deliver(copy, user, null);
            }
        }
    }

    /** Server receipt to the sender and a copy marked echo="true" to its other sessions. */
    private void ackAndEcho(Session s, Element m, Element copy) {
        if (m.attr("id") != null && !"error".equals(m.attr("type"))) {
            Element ack = new Element("message").attr("type", "normal").attr("id", m.attr("id"))
                    .attr("from", server.domain()).attr("to", s.fullJid());
            mark(ack, "type", "ack");
            for (String ns : new String[] {"urn:xinge:receipts:server", "com.ixlerix.mms"}) {
                if (m.child("request", ns) != null) {
                    // the older client layer asks for the server's receipt this way
                    ack.add(new Element("received", ns).attr("id", m.attr("id")));
                }
            }
            s.send(ack);
        }
        for (Session other : sessions(s.user)) {
            if (other != s) {
                Element echo = copy.copy();
                mark(echo, "echo", "true");
                other.send(echo);
            }
        }
    }

    /** To every session of the user (but except), or into its offline store with a delay stamp. */
    void deliver(Element m, String user, Session except) {
        List<Session> list = sessions(user);
        for (Session t : list) {
            if (t != except) {
                t.send(m);
            }
        }
        XmppStandIn.Account a = server.accounts.get(user);
        if (list.isEmpty() && a != null && (m.child("body") != null || action(m) != null
                || !"message".equals(m.name))) {
            Element stored = m.copy();
            long millis = System.currentTimeMillis();
            stored.add(new Element("delay", "urn:xmpp:delay").attr("from", server.domain()).attr("stamp", stamp(millis)));
            if (stored.name.equals("message")) {
                // the client reads its own stamp as milliseconds since the epoch
                mark(stored, "stamp", String.valueOf(millis));
            }
            a.offline.add(stored);
        }
    }

    // ---- presence and roster

    private void presence(Session s, Element p) {
        boolean first = s.presence == null;
        s.presence = p;
        broadcast(s, p);
        if (!first || "unavailable".equals(p.attr("type"))) {
            return;
        }
        XmppStandIn.Account a = server.accounts.get(s.user);
        for (Map.Entry<String, String> c : a.roster.entrySet()) {
            if (c.getValue().equals("to") || c.getValue().equals("both")) {
                for (Session t : sessions(c.getKey())) {
                    if (t.presence != null) {
                        s.send(t.presence.copy().attr("to", s.fullJid()));
                    }
                }
            }
        }
        // offline messages and subscription requests wait for the first presence
        for (Element m : a.offline) {
            s.send(m.attr("to", s.fullJid()));
        }
        a.offline.clear();
    }

    /** The user's presence to contacts with subscription from/both and to its other sessions. */
    private void broadcast(Session s, Element p) {
        XmppStandIn.Account a = server.accounts.get(s.user);
        for (Map.Entry<String, String> c : a.roster.entrySet()) {
            if (c.getValue().equals("from") || c.getValue().equals("both")) {
                for (Session t : sessions(c.getKey())) {
                    t.send(p.copy().attr("to", t.fullJid()));
                }
            }
        }
        for (Session t : sessions(s.user)) {
            if (t != s) {
                t.send(p.copy().attr("to", t.fullJid()));
            }
        }
    }

    private void directedPresence(Session s, Element p, String node) {
        XmppStandIn.Account from = server.accounts.get(s.user);
        XmppStandIn.Account to = server.accounts.get(node);
        if (to == null) {
            return;
        }
        String type = p.attr("type") == null ? "" : p.attr("type");
        p.attr("to", server.jid(node));
        switch (type) {
            case "subscribe":
                from.rosterNames.putIfAbsent(node, null);
                from.roster.putIfAbsent(node, "none");
                push(s.user, node);
                break;
            case "subscribed":
                subscription(s.user, node, "from", true);
                subscription(node, s.user, "to", true);
                break;
            case "unsubscribe":
                subscription(s.user, node, "to", false);
                subscription(node, s.user, "from", false);
                break;
            case "unsubscribed":
                subscription(s.user, node, "from", false);
                subscription(node, s.user, "to", false);
                break;
            default:
                break;
        }
        deliver(p, node, null);
        if (type.equals("subscribed") && s.presence != null) {
            for (Session t : sessions(node)) {
                t.send(s.presence.copy().attr("to", t.fullJid()));
            }
        }
    }

    /** Adds or removes one direction ("to" or "from") of owner's subscription to contact. */
    void subscription(String owner, String contact, String dir, boolean add) {
        XmppStandIn.Account a = server.accounts.get(owner);
        String cur = a.roster.getOrDefault(contact, "none");
        boolean to = cur.equals("to") || cur.equals("both");
        boolean from = cur.equals("from") || cur.equals("both");
        if (dir.equals("to")) {
            to = add;
        } else {
            from = add;
        }
        a.roster.put(contact, to && from ? "both" : to ? "to" : from ? "from" : "none");
        push(owner, contact);
    }

    void befriend(String a, String b) {
        subscription(a, b, "to", true);
        subscription(a, b, "from", true);
        subscription(b, a, "to", true);
        subscription(b, a, "from", true);
    }

    void unfriend(String a, String b) {
        server.accounts.get(a).roster.remove(b);
        server.accounts.get(b).roster.remove(a);
        push(a, b);
        push(b, a);
    }

    /** Roster push of owner's item for contact (subscription remove when gone) to owner's sessions. */
    void push(String owner, String contact) {
        XmppStandIn.Account a = server.accounts.get(owner);
        a.rosterVersion = XmppStandIn.Account.ROSTER_VERSIONS.incrementAndGet();
        for (Session t : sessions(owner)) {
            t.send(new Element("iq").attr("type", "set").attr("id", "push" + ids.incrementAndGet()).attr("to", t.fullJid())
                    .add(new Element("query", "jabber:iq:roster").add(rosterItem(a, contact))));
        }
    }

    Element rosterItem(XmppStandIn.Account a, String contact) {
        String sub = a.roster.get(contact);
        String name = a.rosterNames.get(contact);
        return new Element("item").attr("jid", server.jid(contact)).attr("name", name != null ? name : server.displayName(contact))
                .attr("subscription", sub == null ? "remove" : sub);
    }

    // ---- stanza helpers

    static final String XINGE = "urn:xinge:message";

    /** The app's data child of a message, or null. */
    static Element xinge(Element m) {
        return m.child("xinge", XINGE);
    }

    /** The message's type in the app's terms (ack, masschat, ...): the data child's, else the stanza's. */
    static String type(Element m) {
        Element x = xinge(m);
        return x != null && x.attr("type") != null ? x.attr("type") : m.attr("type");
    }

    /** The <action> of a message, in its data child or right under the message. */
    static Element action(Element m) {
        Element a = m.child("action");
        return a == null && xinge(m) != null ? xinge(m).child("action") : a;
    }

    /** Sets an attribute of the message's data child, adding the child when there is none. */
    static void mark(Element m, String key, String value) {
        if (xinge(m) == null) {
            m.add(new Element("xinge", XINGE).attr("type", m.attr("type") == null ? "normal" : m.attr("type")));
        }
        xinge(m).attr(key, value);
    }

    String roomJid(String id) {
        return id + "@conference." + server.domain();
    }

    static String stamp(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    static String newId() {
        return "srv" + ids.incrementAndGet();
    }

    /** Empty result to an IQ, from its to (or the server), to its sender. */
    static Element result(Element iq) {
        return new Element("iq").attr("type", "result").attr("id", iq.attr("id")).attr("from", iq.attr("to"))
                .attr("to", iq.attr("from"));
    }

    /**
     * Error answer: the stanza's own children, and an error with the XMPP condition and the app's
     * management-error (jabber:iq:xinge:management) carrying the code and the XingeError name.
     */
    static Element error(Element stanza, String condition, int code) {
        Element e = new Element(stanza.name).attr("type", "error").attr("id", stanza.attr("id"))
                .attr("from", stanza.attr("to")).attr("to", stanza.attr("from"));
        for (Element c : stanza.children()) {
            e.add(c.copy());
        }
        String name = code == 401 ? "STREAM_NO_AUTHORIED" : code == 1003 ? "GROUPCHAT_NO_MEMBER" : "UNKNOWN";
        return e.add(new Element("error").attr("code", code).attr("type", code == 401 ? "auth" : "cancel")
                .add(new Element(condition, STANZAS))
                .add(new Element("management-error", "jabber:iq:xinge:management").attr("code", code).attr("name", name)));
    }
}
