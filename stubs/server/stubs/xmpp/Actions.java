/*
 * Stand-in for the app's XMPP server (see XmppStandIn): the app's own protocol, IQs whose child is
 * <action class="..." method="..." version="1.0"> with plain child elements, answered with an
 * <action> of the same class and method, and the notices the server sends as messages carrying an
 * <action> in their <xinge xmlns="urn:xinge:message"> child (roster add/agree/refuse/remove,
 * pending.roster remove, member add/remove, room update/remove, user update). Everything comes
 * from and goes to the server's state.
 */
package stubs.xmpp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Actions {
    private final Router router;
    private final XmppStandIn server;

    Actions(Router router) {
        this.router = router;
        this.server = router.server;
    }

    void iq(Session s, Element iq, Element q, XmppStandIn.Room room) {
        if (room == null && iq.attr("to") != null) {
            room = server.rooms.get(XmppStandIn.node(iq.attr("to")));
        }
        String cls = q.attr("class");
        String method = q.attr("method");
        XmppStandIn.Account me = server.accounts.get(s.user);
        Element out = new Element("action").attr("class", cls).attr("method", method).attr("version", "1.0");
        int error;
        switch (cls + "/" + method) {
            case "PingClassName/PingMethodName":
                out = new Element("pang");
                error = 0;
                break;
            case "user/login":
                out.add("date", System.currentTimeMillis());
                error = 0;
                break;
            case "roster/add":
                error = q.find("answer") == null ? rosterRequest(s, q) : rosterAnswer(s, q, out);
                break;
            case "roster/remove":
                error = rosterRemove(s, q);
                break;
            case "roster/list":
                Element friends = new Element("list");
                for (Map.Entry<String, String> c : me.roster.entrySet()) {
                    if (c.getValue().equals("both")) {
                        friends.add(user(c.getKey()));
                    }
                }
                out.add(friends).add("version", me.rosterVersion);
                error = 0;
                break;
            case "pending.roster/remove":
                error = pendingRemove(s, q);
                break;
            case "user/detail":
                String jid = XmppStandIn.node(q.find("jid"));
                error = server.accounts.containsKey(jid) ? 0 : 404;
                if (error == 0) {
                    out.content.addAll(user(jid).content);
                }
                break;
            case "user/list":
                Element users = new Element("list");
                for (Element j : q.all("jid")) {
                    if (server.accounts.containsKey(XmppStandIn.node(j.text().trim()))) {
                        users.add(user(XmppStandIn.node(j.text().trim())));
                    }
                }
                out.add(users);
                error = 0;
                break;
            case "user/update":
                if (q.find("signature") != null) {
                    me.signature = q.find("signature");
                }
                if (q.find("avatar") != null) {
                    me.avatar = q.find("avatar");
                }
                notifyUserUpdate(s.user);
                error = 0;
                break;
            case "user/remove":
                error = 0;
                break;
            case "status/detail":
                error = status(q, out);
                break;
            case "alert/detail":
                Element alerts = new Element("list");
                for (Map.Entry<String, String[]> a : me.alerts.entrySet()) {
                    String[] v = a.getValue();
                    alerts.add(new Element("object").add("jid", a.getKey()).add("alert", v[0]).add("information", v[1])
                            .add("sound", v[2]).add("vibrate", v[3]));
                }
                out.add(alerts);
                error = 0;
                break;
            case "alert/update":
                me.alerts.put(q.find("jid"), new String[] {q.find("alert"), q.find("information"), q.find("sound"), q.find("vibrate")});
                error = 0;
                break;
            case "offline/list":
            case "offline/count":
                offlineList(s, me, out);
                error = 0;
                break;
            case "offline/detail":
                offlineDetail(me, q.find("conversation"), out);
                error = 0;
                break;
            case "offline/remove":
                String conversation = q.find("conversation");
                me.offline.removeIf(m -> "all".equals(conversation) || same(conversation(m), conversation));
                error = 0;
                break;
            case "room/add":
                error = roomAdd(s, q, out);
                break;
            case "room/list":
                Element rooms = new Element("list");
                for (XmppStandIn.Room r : server.rooms.values()) {
                    if (r.members.containsKey(s.user)) {
                        rooms.add(room(new Element("object"), r));
                    }
                }
                out.add(rooms);
                error = 0;
                break;
            case "room/detail":
                error = room == null ? 404 : 0;
                if (room != null) {
                    room(out, room);
                }
                break;
            case "room/update":
                error = roomUpdate(s, q, room);
                break;
            case "room/remove":
                error = room == null ? 404 : !s.user.equals(room.owner) ? 403 : 0;
                if (error == 0) {
                    server.rooms.remove(room.id);
                    for (String m : room.members.keySet()) {
                        roomNotice(room, m, "room", "remove", s).add("sender", server.jid(s.user));
                    }
                }
                break;
            case "member/add":
                error = memberAdd(s, q, room);
                break;
            case "member/remove":
                error = memberRemove(s, q, room);
                break;
            case "member/list":
                error = room == null ? 404 : 0;
                if (room != null) {
                    Element members = new Element("list");
                    for (Map.Entry<String, String[]> m : room.members.entrySet()) {
                        members.add(new Element("object").add("jid", server.jid(m.getKey())).add("name", m.getValue()[0])
                                .add("role", m.getValue()[1]));
                    }
                    out.add(members);
                }
                break;
            case "member/update":
                String[] member = room == null ? null : room.members.get(XmppStandIn.node(q.find("receiver")));
                error = member == null ? 404 : 0;
                if (member != null) {
                    member[0] = q.find("name") != null ? q.find("name") : member[0];
                    member[1] = q.find("role") != null ? q.find("role") : member[1];
                }
                break;
            case "collection/add":
                long now = System.currentTimeMillis();
                me.collections.computeIfAbsent(q.find("type"), k -> new LinkedHashMap<>()).put(q.find("item"), now);
                out.add("ctime", now).add("mtime", now);
                for (Session mine : router.sessions(s.user)) {
                    if (mine != s) {
                        notice(server.domain(), s.user, "collection", "add", mine).add("type", q.find("type"))
                                .add("item", q.find("item")).add("ctime", now).add("sync", "true");
                    }
                }
                error = 0;
                break;
            case "collection/list":
                Map<String, Long> items = me.collections.getOrDefault(q.find("type"), new LinkedHashMap<>());
                Element list = new Element("list");
                for (Map.Entry<String, Long> i : items.entrySet()) {
                    list.add(new Element("object").add("item", i.getKey()).add("ctime", i.getValue()).add("mtime", i.getValue()));
                }
                out.add("type", q.find("type")).add(list).add("version", items.size());
                error = 0;
                break;
            case "collection/remove":
                Map<String, Long> stored = me.collections.getOrDefault(q.find("type"), new LinkedHashMap<>());
                for (Element i : q.all("item")) {
                    stored.remove(i.text().trim());
                }
                for (Session mine : router.sessions(s.user)) {
                    if (mine != s) {
                        notice(server.domain(), s.user, "collection", "remove", mine).add("type", q.find("type"))
                                .add(q.child("list") != null ? q.child("list").copy() : null).add("sync", "true");
                    }
                }
                error = 0;
                break;
            case "read/list":
                error = room == null ? 404 : 0;
                if (room != null) {
                    Element reads = new Element("list");
                    for (Map.Entry<String, String> r : room.read.entrySet()) {
                        reads.add(new Element("object").add("conversation", server.jid(r.getKey())).add("msgid", r.getValue()));
                    }
                    out.add(reads);
                }
                break;
            default:
                s.send(Router.error(iq, "feature-not-implemented", 501));
                return;
        }
        if (error != 0) {
            String condition = error == 404 ? "item-not-found" : error == 403 || error == 1003 ? "forbidden" : "bad-request";
            s.send(Router.error(iq, condition, error));
        } else {
            s.send(Router.result(iq).add(out));
        }
    }

    /**
     * A message to the server. A read sync (offline/update) goes on to the user's other sessions
     * (and, for a room, is kept as what the member read: read/list answers it);
     * client acks (type ack) and offline acks (count/update) need nothing, as offline/list already
     * took the messages out of the store.
     */
    void message(Session s, Element m) {
        Element action = Router.action(m);
        if (action != null && "offline".equals(action.attr("class")) && "update".equals(action.attr("method"))) {
            XmppStandIn.Room room = server.rooms.get(XmppStandIn.node(String.valueOf(action.find("conversation"))));
            if ("groupchat".equals(action.find("type")) && room != null && room.members.containsKey(s.user)) {
                room.read.put(s.user, action.find("messageid"));
            }
            for (Session mine : router.sessions(s.user)) {
                if (mine != s) {
                    mine.send(m.copy().attr("from", server.domain()).attr("to", mine.fullJid()));
                }
            }
        }
    }

    // ---- roster

    private int rosterRequest(Session s, Element q) {
        String to = XmppStandIn.node(q.find("receiver"));
        XmppStandIn.Account other = server.accounts.get(to);
        if (other == null || to.equals(s.user)) {
            return other == null ? 404 : 400;
        }
        other.pending.put(s.user, new String[] {q.find("name"), q.find("reason")});
        notice(server.domain(), to, "roster", "add", null).add("sender", server.jid(s.user))
                .add("receiver", server.jid(to)).add("name", q.find("name")).add("reason", q.find("reason"));
        return 0;
    }

    /** Agree (answer true) or refuse (false) a pending request of receiver. */
    private int rosterAnswer(Session s, Element q, Element out) {
        String requester = XmppStandIn.node(q.find("receiver"));
        String[] request = server.accounts.get(s.user).pending.remove(requester);
        if (request == null) {
            return 404;
        }
        boolean agree = "true".equalsIgnoreCase(q.find("answer"));
        if (agree) {
            router.befriend(s.user, requester);
            out.add("sender", server.jid(requester)).add("name", request[0]);
            for (Session other : router.sessions(s.user)) {
                if (other != s) {
                    Element sync = notice(server.domain(), s.user, "roster", "add", other);
                    sync.add("sender", server.jid(s.user)).add("receiver", server.jid(requester)).add("answer", "true")
                            .add("sync", "true");
                }
            }
        }
        notice(server.domain(), requester, "roster", "add", null).add("sender", server.jid(s.user))
                .add("receiver", server.jid(requester)).add("name", q.find("name")).add("answer", String.valueOf(agree))
                .add("sync", agree ? "false" : null);
        return 0;
    }

    private int rosterRemove(Session s, Element q) {
        String other = XmppStandIn.node(q.find("receiver"));
        if (!server.accounts.get(s.user).roster.containsKey(other)) {
            return 404;
        }
        router.unfriend(s.user, other);
        notice(server.domain(), other, "roster", "remove", null).add("sender", server.jid(s.user))
                .add("receiver", server.jid(other)).add("name", q.find("name")).add("reason", q.find("reason"))
                .add("sync", "false");
        for (Session mine : router.sessions(s.user)) {
            if (mine != s) {
                notice(server.domain(), s.user, "roster", "remove", mine).add("sender", server.jid(s.user))
                        .add("receiver", server.jid(other)).add("sync", "true");
            }
        }
        return 0;
    }

    /** Drops pending requests (those listed, or all) and tells the user's other sessions. */
    private int pendingRemove(Session s, Element q) {
        Map<String, String[]> pending = server.accounts.get(s.user).pending;
        List<Element> jids = q.all("jid");
        if (jids.isEmpty()) {
            pending.clear();
        }
        Element list = new Element("list");
        for (Element j : jids) {
            pending.remove(XmppStandIn.node(j.text().trim()));
            list.add(new Element("object").add("jid", j.text().trim()));
        }
        for (Session mine : router.sessions(s.user)) {
            if (mine != s) {
                notice(server.domain(), s.user, "pending.roster", "remove", mine).add(list.copy());
            }
        }
        return 0;
    }

    void notifyUserUpdate(String user) {
        XmppStandIn.Account a = server.accounts.get(user);
        for (Map.Entry<String, String> c : a.roster.entrySet()) {
            if (c.getValue().equals("both")) {
                notice(server.domain(), c.getKey(), "user", "update", null).content
                        .addAll(user(user).content);
            }
        }
    }

    private int status(Element q, Element out) {
        String user = XmppStandIn.node(q.find("jid"));
        XmppStandIn.Account a = server.accounts.get(user);
        if (a == null) {
            return 404;
        }
        Element list = new Element("list");
        for (Session t : router.sessions(user)) {
            boolean away = t.presence != null && "unavailable".equals(t.presence.attr("type"));
            list.add(new Element("object").add("jid", server.jid(user)).add("presence", away ? "unavailable" : "available")
                    .add("last", a.lastSeen).add("terminal", t.resource.toLowerCase().contains("pc") ? "pc" : "mobile")
                    .add("login", t.loginTime));
        }
        if (list.content.isEmpty()) {
            list.add(new Element("object").add("jid", server.jid(user)).add("presence", "unavailable")
                    .add("last", a.lastSeen).add("terminal", "mobile"));
        }
        out.add(list);
        return 0;
    }

    // ---- offline messages

    /**
     * Chat and room messages stored for the user, grouped by conversation (newest first), which
     * leave the store; stored notices (<action> messages) are sent to the session as they are.
     */
    private void offlineList(Session s, XmppStandIn.Account me, Element out) {
        Map<String, List<Element>> byConversation = new LinkedHashMap<>();
        for (Element m : new ArrayList<>(me.offline)) {
            if (Router.action(m) != null || !m.name.equals("message")) {
                s.send(m.attr("to", s.fullJid()));
            } else {
                byConversation.computeIfAbsent(conversation(m), k -> new ArrayList<>()).add(0, m);
            }
        }
        me.offline.clear();
        int count = 0;
        Element list = new Element("list");
        for (Map.Entry<String, List<Element>> c : byConversation.entrySet()) {
            list.add(object(c.getKey(), c.getValue()));
            count += c.getValue().size();
        }
        out.add("messagecount", count).add("usercount", byConversation.size()).add(list);
    }

    private void offlineDetail(XmppStandIn.Account me, String conversation, Element out) {
        List<Element> messages = new ArrayList<>();
        for (Iterator<Element> i = me.offline.iterator(); i.hasNext(); ) {
            Element m = i.next();
            if (Router.action(m) == null && same(conversation(m), conversation)) {
                messages.add(0, m);
                i.remove();
            }
        }
        out.content.addAll(object(conversation, messages).content);
    }

    private Element object(String conversation, List<Element> messages) {
        boolean group = !messages.isEmpty() && "groupchat".equals(messages.get(0).attr("type"));
        Element list = new Element("list");
        for (Element m : messages) {
            list.add(m);
        }
        return new Element("object").add("type", group ? "groupchat" : "chat").add("conversation", conversation)
                .add("count", messages.size()).add("unread", messages.size()).add(list);
    }

    /** Whether two conversation JIDs name the same user or room (the client varies the domain). */
    private static boolean same(String a, String b) {
        return b != null && XmppStandIn.node(a).equals(XmppStandIn.node(b));
    }

    /** The peer of a stored message: the sender's bare JID, or the room's. */
    private static String conversation(Element m) {
        String from = m.attr("from") == null ? "" : m.attr("from");
        return from.indexOf('/') < 0 ? from : from.substring(0, from.indexOf('/'));
    }

    // ---- rooms

    private int roomAdd(Session s, Element q, Element out) {
        XmppStandIn.Room r = new XmppStandIn.Room(UUID.randomUUID().toString().replace("-", ""));
        r.owner = s.user;
        r.name = q.find("name");
        r.mode = q.find("mode") != null ? q.find("mode") : r.mode;
        r.level = q.find("level") != null ? Integer.parseInt(q.find("level")) : r.level;
        r.members.put(s.user, new String[] {server.displayName(s.user), "owner"});
        String structure = q.find("user_structure");
        Matcher include = Pattern.compile("\"include\"\\s*:\\s*\\[([^\\]]*)\\]").matcher(structure == null ? "" : structure);
        if (include.find()) {
            for (String uid : include.group(1).split(",")) {
                String u = uid.replaceAll("[\"\\s]", "");
                if (!u.isEmpty()) {
                    r.members.putIfAbsent(XmppStandIn.node(u), new String[] {server.displayName(XmppStandIn.node(u)), "member"});
                }
            }
        }
        server.rooms.put(r.id, r);
        room(out, r);
        List<String[]> invited = new ArrayList<>();
        for (Map.Entry<String, String[]> m : r.members.entrySet()) {
            if (!m.getKey().equals(s.user)) {
                invited.add(new String[] {m.getKey(), m.getValue()[0], m.getValue()[1]});
            }
        }
        for (String m : r.members.keySet()) {
            // the creator's other sessions get an empty list, which the client reads as "room created"
            memberAdd(roomNotice(r, m, "member", "add", s), s.user, r, m.equals(s.user) ? new ArrayList<>() : invited);
        }
        return 0;
    }

    private int roomUpdate(Session s, Element q, XmppStandIn.Room room) {
        if (room == null || !room.members.containsKey(s.user)) {
            return room == null ? 404 : 403;
        }
        room.name = q.find("name") != null ? q.find("name") : room.name;
        room.subject = q.find("subject") != null ? q.find("subject") : room.subject;
        room.description = q.find("description") != null ? q.find("description") : room.description;
        room.mode = q.find("mode") != null ? q.find("mode") : room.mode;
        for (String m : room.members.keySet()) {
            roomNotice(room, m, "room", "update", s).add("name", q.find("name")).add("subject", q.find("subject"))
                    .add("description", q.find("description")).add("mode", q.find("mode")).add("sender", server.jid(s.user));
        }
        return 0;
    }

    private int memberAdd(Session s, Element q, XmppStandIn.Room room) {
        if (room == null || !room.members.containsKey(s.user)) {
            return room == null ? 404 : 403;
        }
        List<String[]> added = new ArrayList<>();
        for (Element o : q.all("object")) {
            String u = XmppStandIn.node(o.find("receiver"));
            if (u != null && !room.members.containsKey(u)) {
                String name = o.find("receivername");
                String[] m = {name == null || name.isEmpty() ? server.displayName(u) : name,
                        o.find("role") != null ? o.find("role") : "member"};
                room.members.put(u, m);
                added.add(new String[] {u, m[0], m[1]});
            }
        }
        for (String m : room.members.keySet()) {
            memberAdd(roomNotice(room, m, "member", "add", s), s.user, room, added);
        }
        return 0;
    }

    private void memberAdd(Element action, String sender, XmppStandIn.Room room, List<String[]> items) {
        action.add("sender", server.jid(sender)).add("count", room.members.size());
        if (!items.isEmpty()) {
            Element list = new Element("list");
            for (String[] i : items) {
                list.add(new Element("object").add("receiver", server.jid(i[0])).add("receivername", i[1]).add("role", i[2]));
            }
            action.add(list);
        }
    }

    /** Leave (receiver is the sender) or, for the owner, remove another member. */
    private int memberRemove(Session s, Element q, XmppStandIn.Room room) {
        String leaving = q.find("receiver") != null ? XmppStandIn.node(q.find("receiver")) : s.user;
        if (room == null || !room.members.containsKey(leaving)) {
            return 404;
        }
        if (!leaving.equals(s.user) && !s.user.equals(room.owner)) {
            return 403;
        }
        List<String> told = new ArrayList<>(room.members.keySet());
        room.members.remove(leaving);
        if (room.members.isEmpty()) {
            server.rooms.remove(room.id);
        } else if (leaving.equals(room.owner)) {
            room.owner = room.members.keySet().iterator().next();
            room.members.get(room.owner)[1] = "owner";
        }
        for (String m : told) {
            roomNotice(room, m, "member", "remove", s).add("sender", server.jid(s.user)).add("receiver", server.jid(leaving))
                    .add("count", room.members.size());
        }
        return 0;
    }

    private Element room(Element e, XmppStandIn.Room r) {
        return e.add("id", r.id).add("name", r.name).add("subject", r.subject).add("description", r.description)
                .add("mode", r.mode).add("level", r.level).add("createTime", r.createTime);
    }

    // ---- notices

    /** A notice from the room to a member, to all its sessions but the one that caused it. */
    private Element roomNotice(XmppStandIn.Room room, String member, String cls, String method, Session cause) {
        return notice(router.roomJid(room.id), member, cls, method, null, cause);
    }

    private Element notice(String from, String user, String cls, String method, Session only) {
        return notice(from, user, cls, method, only, null);
    }

    /**
     * Queues a message carrying an action to the user (to the session only, when given; else to
     * every session but except, or into the offline store) and returns the action for the caller
     * to fill. The queue goes out by flush, after the answer to the stanza being handled.
     */
    private Element notice(String from, String user, String cls, String method, Session only, Session except) {
        Element action = new Element("action").attr("class", cls).attr("method", method);
        Element m = new Element("message").attr("id", Router.newId()).attr("type", "normal").attr("from", from)
                .attr("to", server.jid(user)).add(new Element("xinge", Router.XINGE).attr("type", "normal").add(action));
        queued.add(new Object[] {m, user, only, except});
        return action;
    }

    private final List<Object[]> queued = new ArrayList<>();

    /** Queues a stanza for one session, sent after the answer being built. */
    void queue(Element m, Session only) {
        queued.add(new Object[] {m, null, only, null});
    }

    void flush() {
        for (Object[] q : queued) {
            if (q[2] != null) {
                ((Session) q[2]).send((Element) q[0]);
            } else {
                router.deliver((Element) q[0], (String) q[1], (Session) q[3]);
            }
        }
        queued.clear();
    }

    /** An object with the user's jid, name, avatar (empty for a user with no photo) and signature. */
    private Element user(String u) {
        XmppStandIn.Account a = server.accounts.get(u);
        return new Element("object").add("jid", server.jid(u)).add("name", a.name != null ? a.name : u)
                .add("avatar", a.avatar != null ? a.avatar : "").add("signature", a.signature);
    }
}
