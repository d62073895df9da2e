/*
 * Stand-in for the app's XMPP server (see XmppStandIn): routes the stanzas of logged-in users.
 * Messages go to every session of the addressee, or into its offline store with a urn:xmpp:delay
 * stamp; the sender gets a server ack (type "ack", same id) and its other sessions an echo copy
 * (echo="true"). Room messages fan out to the members, from room@conference.<domain>/<sender>.
 * Presence goes to roster contacts by subscription. IQs to the server go to Iqs, IQs to a user to
 * its session.
 */
package stubs.xmpp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

final class Router {
    static final String STANZAS = "urn:ietf:params:xml:ns:xmpp-stanzas";
    private static final AtomicLong ids = new AtomicLong();

    final XmppStandIn server;
    final Iqs iqs;
    final Actions actions;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();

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
            if (a != null) {
                a.lastSeen = System.currentTimeMillis();
            }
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
                if (e.child("body") != null) {
                    ackAndEcho(s, e, e);
                }
            } else if (room != null) {
                groupchat(s, e, room);
            } else if (!"ack".equals(e.attr("type"))) {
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
        deliver(m, node, null);
        ackAndEcho(s, m, m);
    }

    private void groupchat(Session s, Element m, XmppStandIn.Room room) {
        if (!room.members.containsKey(s.user)) {
            s.send(error(m, "forbidden", 1003));
            return;
        }
        room.lastMessageId = m.attr("id");
        Element out = m.copy().attr("from", roomJid(room.id) + "/" + server.jid(s.user));
        out.add(new Element("x", "http://jabber.org/protocol/muc#from").add("sender", server.jid(s.user)));
        for (String member : room.members.keySet()) {
            if (!member.equals(s.user)) {
                deliver(out.copy(), member, null);
            }
        }
        ackAndEcho(s, m, out);
    }

    /** Server receipt to the sender and a copy marked echo="true" to its other sessions. */
    private void ackAndEcho(Session s, Element m, Element copy) {
        if (m.attr("id") != null && !"error".equals(m.attr("type"))) {
            s.send(new Element("message").attr("type", "ack").attr("id", m.attr("id"))
                    .attr("from", server.domain()).attr("to", s.fullJid()));
        }
        for (Session other : sessions(s.user)) {
            if (other != s) {
                other.send(copy.copy().attr("echo", "true"));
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
        if (list.isEmpty() && a != null && (m.child("body") != null || m.child("action") != null
                || !"message".equals(m.name))) {
            Element stored = m.copy();
            stored.add(new Element("delay", "urn:xmpp:delay").attr("from", server.domain()).attr("stamp", stamp(System.currentTimeMillis())));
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
        a.rosterVersion++;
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
