/*
 * Stand-in for the app's XMPP server (see XmppStandIn): the IQs that the server answers itself.
 * Standard ones (roster, register, ping, last, time, version, disco, session) and the namespaced
 * queries of the app's older client layer (user-property-temp, mms:iq:getuserbatch,
 * jabber:iq:extramuc, muc#extra, urn:xinge:group, com.ixlerix.datetime, com.ixlerix.functionsupport,
 * pubsub, read-status sync), each from the server's state. <action> IQs go to Actions.
 */
package stubs.xmpp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Answers IQs sent to the server, to a user's bare JID or to a room from the in-memory accounts,
 * rooms and offline stores, replying on the asking session. Where a standard XMPP protocol is
 * involved it often does less than a full server would, as noted at those branches.
 */
final class Iqs {
    private final Router router;
    private final XmppStandIn server;
    private final long started = System.currentTimeMillis();

    Iqs(Router router) {
        this.router = router;
        this.server = router.server;
    }

    /** An IQ to the server, to a user's bare JID, or to a room (room is then not null). */
    void handle(Session s, Element iq, XmppStandIn.Room room) {
        String type = iq.attr("type");
        if (!"get".equals(type) && !"set".equals(type)) {
            return;
        }
        Element q = iq.children().isEmpty() ? null : iq.children().get(0);
        if (q == null) {
            s.send(Router.error(iq, "bad-request", 400));
            return;
        }
        String to = XmppStandIn.node(iq.attr("to"));
        String user = to != null && server.accounts.containsKey(to) ? to : s.user;
        if (q.name.equals("action")) {
            router.actions.iq(s, iq, q, room);
            return;
        }
        if (q.name.equals("ping") && !"urn:xmpp:ping".equals(q.ns)) {
            // the app's own ping, answered with a pang
            s.send(Router.result(iq).add(new Element("pang")));
            return;
        }
        Element answer = new Element(q.name, q.ns);
        switch (q.ns) {
            // Pubsub IQs of every kind and read-status sync get an empty result here and change
            // nothing, whereas a XEP-0060 service returns the requested items or stores what is
            // published.
            case "urn:xmpp:ping":
            case "urn:ietf:params:xml:ns:xmpp-session":
            case "com.ixlerix.read.status.syn":
            case "http://jabber.org/protocol/pubsub":
                s.send(Router.result(iq));
                return;
            case "jabber:iq:roster":
                roster(s, iq, q);
                return;
            case "jabber:iq:register":
                if (room != null) {
                    memberInfo(s, iq, q, room);
                } else {
                    register(s, iq, q);
                }
                return;
            case "jabber:iq:last":
                if (user.equals(s.user) && to == null) {
                    answer.attr("seconds", (System.currentTimeMillis() - started) / 1000);
                } else {
                    last(s, iq, user);
                    return;
                }
                break;
            case "urn:xmpp:time":
                answer = new Element("time", q.ns).add("tzo", "+00:00").add("utc", Router.stamp(System.currentTimeMillis()));
                break;
            case "jabber:iq:time":
                SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss");
                f.setTimeZone(TimeZone.getTimeZone("UTC"));
                answer.add("utc", f.format(new Date())).add("tz", "UTC");
                break;
            case "com.ixlerix.datetime":
                answer.add("now", System.currentTimeMillis());
                break;
            case "jabber:iq:version":
                answer.add("name", "xmpp-stand-in").add("version", "1.0");
                break;
            // The same fixed identity and feature list goes back whatever the target (server, user
            // or room) and whatever node is asked. XEP-0030 has a room report a conference
            // identity, and has every responder list the disco#info feature itself, which is left
            // out here.
            case "http://jabber.org/protocol/disco#info":
                answer.add(new Element("identity").attr("category", "server").attr("type", "im"));
                for (String ns : new String[] {"jabber:iq:roster", "jabber:iq:last", "urn:xmpp:ping", "urn:xmpp:time",
                        "urn:xmpp:receipts", "urn:xmpp:delay", "jabber:iq:register"}) {
                    answer.add(new Element("feature").attr("var", ns));
                }
                break;
            case "user-property-temp":
                profile(s, iq, q, answer, user);
                break;
            case "mms:iq:getuserbatch":
                Element list = new Element("list");
                for (Element who : q.all("who")) {
                    list.add(who(XmppStandIn.node(who.text().trim())));
                }
                answer.add(list);
                break;
            case "com.ixlerix.functionsupport":
                for (Element who : q.all("who")) {
                    String u = XmppStandIn.node(who.text().trim());
                    XmppStandIn.Account a = server.accounts.get(u);
                    boolean online = !router.sessions(u).isEmpty();
                    answer.add(new Element("who").attr("uid", u).attr("online", online ? "1" : "0")
                            .attr("loginStatus", online ? "1" : "0").attr("osType", "android")
                            .attr("lastTime", a == null ? null : a.lastSeen));
                }
                break;
            case "jabber:iq:extramuc":
                if (!extramuc(s, q, answer)) {
                    s.send(Router.error(iq, "bad-request", 400));
                    return;
                }
                break;
            case "http://jabber.org/protocol/muc#extra":
                if (room == null) {
                    s.send(Router.error(iq, "item-not-found", 404));
                    return;
                }
                mucExtra(q, answer, room);
                break;
            case "com.ixlerix.offline":
                delayed(s, q, answer);
                break;
            case "urn:xinge:group":
                group(s, q, answer);
                break;
            default:
                s.send(Router.error(iq, "feature-not-implemented", 501));
                return;
        }
        s.send(Router.result(iq).add(answer));
    }

    /** XEP-0012 for a user: 0 seconds while logged in, else the seconds since the last logout. */
    void last(Session s, Element iq, String user) {
        // Any requester gets the answer, with no check for a presence subscription, which XEP-0012
        // requires before a user's last activity is revealed.
        long seconds = router.sessions(user).isEmpty()
                ? (System.currentTimeMillis() - server.accounts.get(user).lastSeen) / 1000 : 0;
        s.send(Router.result(iq).attr("from", server.jid(user))
                .add(new Element("query", "jabber:iq:last").attr("seconds", seconds)));
    }

    private void roster(Session s, Element iq, Element q) {
        XmppStandIn.Account a = server.accounts.get(s.user);
        if ("get".equals(iq.attr("type"))) {
            Element answer = new Element("query", "jabber:iq:roster");
            for (String contact : a.roster.keySet()) {
                answer.add(router.rosterItem(a, contact));
            }
            s.send(Router.result(iq).add(answer));
            return;
        }
        // Every item in the set is handled, where RFC 6121 rejects a roster set with more than one
        // item. Items whose JID is not a local account are skipped silently, whereas a real roster
        // accepts any JID.
        for (Element item : q.all("item")) {
            String contact = XmppStandIn.node(item.attr("jid"));
            if (!server.accounts.containsKey(contact)) {
                continue;
            }
            if ("remove".equals(item.attr("subscription"))) {
                if (a.roster.containsKey(contact)) {
                    router.unfriend(s.user, contact);
                }
            } else {
                a.rosterNames.put(contact, item.attr("name"));
                a.roster.putIfAbsent(contact, "none");
                router.push(s.user, contact);
            }
        }
        s.send(Router.result(iq));
    }

    /** In-band registration (XEP-0077): fields, new account, password change, removal. */
    void register(Session s, Element iq, Element q) {
        // The form is always bare username and password fields. XEP-0077 has the server add a
        // registered element and the current username when the asker is already registered.
        if ("get".equals(iq.attr("type"))) {
            s.send(Router.result(iq).add(new Element("query", "jabber:iq:register").add(new Element("username"))
                    .add(new Element("password"))));
            return;
        }
        String name = s.user != null ? s.user : XmppStandIn.node(q.find("username"));
        String password = q.find("password");
        if (q.child("remove") != null && s.user != null) {
            server.accounts.remove(s.user);
            s.send(Router.result(iq));
            s.close();
        } else if (name == null || name.isEmpty() || password == null) {
            s.send(Router.error(iq, "not-acceptable", 406));
        } else if (s.user == null && server.hasAccount(name)) {
            s.send(Router.error(iq, "conflict", 409));
        } else {
            server.createAccount(name, password);
            s.send(Router.result(iq));
        }
    }

    /** user-property-temp: get answers fields labelled by property, valued in var; set stores them. */
    private void profile(Session s, Element iq, Element q, Element answer, String user) {
        if ("set".equals(iq.attr("type"))) {
            XmppStandIn.Account a = server.accounts.get(s.user);
            for (Element field : q.all("field")) {
                String value = field.find("value");
                if ("self.signature".equals(field.attr("var"))) {
                    a.signature = value;
                } else if ("self.avatar".equals(field.attr("var"))) {
                    a.avatar = value;
                }
            }
            router.actions.notifyUserUpdate(s.user);
            return;
        }
        String who = q.find("who");
        XmppStandIn.Account a = server.accounts.get(who != null ? XmppStandIn.node(who) : user);
        Element x = new Element("x", "jabber:x:data").attr("type", "result");
        if (a != null) {
            x.add(new Element("field").attr("label", "name").attr("var", a.name));
            x.add(new Element("field").attr("label", "self.signature").attr("var", a.signature));
            x.add(new Element("field").attr("label", "self.avatar").attr("var", a.avatar));
        }
        answer.add(x);
    }

    Element who(String user) {
        XmppStandIn.Account a = server.accounts.get(user);
        Element who = new Element("who").attr("uid", user);
        if (a != null) {
            who.attr("name", a.name).attr("avatar", a.avatar).attr("signature", a.signature);
        }
        return who;
    }

    /** jabber:iq:extramuc: the user's rooms (conference), room creation (roomadd), pubsub node. */
    private boolean extramuc(Session s, Element q, Element answer) {
        Element inner = q.children().isEmpty() ? null : q.children().get(0);
        if (inner == null) {
            return false;
        }
        Element out = new Element(inner.name, inner.ns);
        if (inner.name.equals("conference") || inner.name.equals("groupindex")) {
            for (XmppStandIn.Room r : server.rooms.values()) {
                if (r.members.containsKey(s.user)) {
                    out.add(new Element("item").attr("jid", router.roomJid(r.id)).attr("name", r.name)
                            .attr("createTime", r.createTime));
                }
            }
        } else if (inner.name.equals("roomadd")) {
            String id = null;
            String desc = null;
            for (Element field : inner.all("field")) {
                if ("muc#roomconfig_roomID".equals(field.attr("var"))) {
                    id = field.find("value");
                } else if ("muc#roomconfig_roomdesc".equals(field.attr("var"))) {
                    desc = field.find("value");
                }
            }
            XmppStandIn.Room r = new XmppStandIn.Room(id != null ? id : Router.newId());
            r.owner = s.user;
            r.description = desc;
            r.members.put(s.user, new String[] {server.displayName(s.user), "owner"});
            server.rooms.put(r.id, r);
            out.add(new Element("item").attr("jid", router.roomJid(r.id)));
        } else if (inner.name.equals("pubsub")) {
            out.add(new Element("item").attr("domain", "pubsub." + server.domain()).attr("node", s.user));
        } else {
            return false;
        }
        answer.add(out);
        return true;
    }

    /** muc#extra to a room: its settings (roomconfig) or its members (spelled membsers, as the client reads). */
    private void mucExtra(Element q, Element answer, XmppStandIn.Room room) {
        if (q.child("roomconfig") != null) {
            Element x = new Element("x", "jabber:x:data").attr("type", "result");
            x.add(new Element("field").attr("label", "muc#roomconfig_roomname").attr("var", room.name));
            x.add(new Element("field").attr("label", "muc#roomconfig_roomdesc").attr("var", room.description));
            x.add(new Element("field").attr("label", "muc#roomconfig_createTime").attr("var", room.createTime));
            answer.add(new Element("roomconfig").add(x));
        } else {
            Element members = new Element("membsers");
            for (Map.Entry<String, String[]> m : room.members.entrySet()) {
                members.add(new Element("item").attr("jid", server.jid(m.getKey())).attr("affiliation", m.getValue()[1])
                        .attr("displayName", m.getValue()[0]));
            }
            answer.add(members);
        }
    }

    /** jabber:iq:register to a room: the registration form of one member (who) or of the sender. */
    private void memberInfo(Session s, Element iq, Element q, XmppStandIn.Room room) {
        String who = q.find("who") != null ? XmppStandIn.node(q.find("who")) : s.user;
        if ("set".equals(iq.attr("type"))) {
            room.members.putIfAbsent(s.user, new String[] {server.displayName(s.user), "member"});
            s.send(Router.result(iq));
            return;
        }
        String[] m = room.members.get(who);
        if (m == null) {
            s.send(Router.error(iq, "item-not-found", 404));
            return;
        }
        Element x = new Element("x", "jabber:x:data").attr("type", "result");
        x.add(new Element("field").attr("var", "muc#displayName").add("value", m[0]));
        x.add(new Element("field").attr("var", "muc#regTime").add("value", room.createTime));
        s.send(Router.result(iq).add(new Element("query", "jabber:iq:register").add(x)));
    }

    /**
     * com.ixlerix.offline: for each page item (name = conversation), its count of stored messages;
     * those messages then follow as delayed messages and leave the store.
     */
    private void delayed(Session s, Element q, Element answer) {
        XmppStandIn.Account a = server.accounts.get(s.user);
        Element pages = new Element("pages", "msg.statistics");
        List<Element> out = new ArrayList<>();
        for (Element item : q.all("item")) {
            String conversation = item.attr("name") == null ? "" : XmppStandIn.node(item.attr("name"));
            int count = 0;
            for (Iterator<Element> i = a.offline.iterator(); i.hasNext(); ) {
                Element m = i.next();
                if (m.name.equals("message") && conversation.equals(XmppStandIn.node(m.attr("from")))) {
                    out.add(m.attr("to", s.fullJid()));
                    i.remove();
                    count++;
                }
            }
            pages.add(new Element("item").attr("type", item.attr("type")).attr("name", item.attr("name")).attr("counter", count));
        }
        answer.add(pages);
        for (Element m : out) {
            router.actions.queue(m, s);
        }
    }

    /** urn:xinge:group query: the sender's rooms as groups. */
    private void group(Session s, Element q, Element answer) {
        answer.attr("id", q.attr("id"));
        Element membership = new Element("membership");
        for (XmppStandIn.Room r : server.rooms.values()) {
            if (r.members.containsKey(s.user) && (q.attr("id") == null || q.attr("id").equals(r.id))) {
                Element group = new Element("group").add(new Element("item").attr("jid", router.roomJid(r.id))
                        .attr("name", r.name).attr("createTime", r.createTime));
                for (Map.Entry<String, String[]> m : r.members.entrySet()) {
                    group.add(new Element(m.getValue()[1].equals("owner") ? "owner" : "member")
                            .attr("jid", server.jid(m.getKey())).attr("name", m.getValue()[0]));
                }
                membership.add(group);
            }
        }
        answer.add(membership);
    }
}
