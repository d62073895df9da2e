/*
 * Stand-in for the app's XMPP server, which cannot be had. A real XMPP server on a loopback port
 * (plain TCP, no TLS) that the app's Smack 3 client logs into, keeping all its state in memory.
 *
 * API (for the CMS stand-in, the tests and the start command):
 *   XmppStandIn xmpp = XmppStandIn.start(0);       // 0 = any free port; XmppStandIn.current() finds it
 *   xmpp.port(); xmpp.host(); xmpp.domain();        // "127.0.0.1", port, "im.example"
 *   xmpp.createAccount("10001", "secret");          // user = local part (or a bare JID); replaces the password
 *   xmpp.addSecret("10001", token);                 // one more secret that logs the user in (e.g. a CMS token)
 *   xmpp.setAuthenticator((user, secret) -> ...);   // accepts other logins (creating the account), e.g. CMS passports
 *   xmpp.setProfile("10001", "Name", avatarUrl, signature);
 *   xmpp.befriend("10001", "10002");                // both on each other's roster
 *   xmpp.createRoom("10001", "Room", "10002", ...)  // returns the room id; members get no notice
 *   xmpp.isOnline(u), rosterOf(u), offlineCount(u), roomMembers(id), sendMessage(from, to, body)
 *   xmpp.sendBulletin(from, org, orgName, text, html, members...) // from's bulletin to org's members
 *   xmpp.sendNotification("cms", to, type, body);  // a notice of the app's service cms.<domain> to a user
 *   xmpp.disconnect(u);                            // drops u's connections (to try reconnecting)
 *   xmpp.stop();
 *
 * What it answers (see Router, Iqs and Actions): login by SASL PLAIN or non-SASL jabber:iq:auth
 * (password or digest; the password may be any secret of the user), resource binding and session,
 * in-band registration, jabber:iq:roster with subscriptions and pushes, presence to contacts,
 * messages between logged-in users (server ack, with urn:xinge:receipts:server when asked; echo to
 * the sender's other resources; urn:xmpp:receipts passed on; group sends to mass.* fanned out),
 * offline storage with urn:xmpp:delay stamps (pushed at the first presence, or pulled by the
 * offline/list action), room messages fanned out to members, ping, last activity, time, version,
 * the project's <action class method> IQs and messages (roster, user, status, alert, offline,
 * room, member, collection, read) and its namespaced IQs (urn:xinge:group, jabber:iq:extramuc,
 * muc#extra, mms:iq:getuserbatch, user-property-temp, com.ixlerix.datetime, com.ixlerix.offline,
 * pubsub), with jabber:iq:xinge:management errors. The app's message data (type, echo, sender,
 * stamp, the <action> of a notice) travels in a child <xinge xmlns="urn:xinge:message">, as the
 * client's org.jivesoftware.smack.h.XingeMsgProtocal writes and reads it; see Router.
 */
package stubs.xmpp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiPredicate;

public final class XmppStandIn {
    private static volatile XmppStandIn current;

    private final ServerSocket listener;
    private final String domain;
    private BiPredicate<String, String> authenticator;
    final Router router = new Router(this);
    final Map<String, Account> accounts = new HashMap<>();
    final Map<String, Room> rooms = new LinkedHashMap<>();

    /** One user: secrets, profile, roster, pending friend requests, offline messages, settings. */
    static final class Account {
        final Set<String> secrets = new HashSet<>();
        String name, avatar, signature;
        long lastSeen = System.currentTimeMillis();
        /** contact local part -> subscription (none, to, from, both) */
        final Map<String, String> roster = new LinkedHashMap<>();
        final Map<String, String> rosterNames = new HashMap<>();
        /** requester local part -> {name, reason} of friend requests not answered yet */
        final Map<String, String[]> pending = new LinkedHashMap<>();
        /** Roster versions come from one server-wide sequence: a version names one state, no two accounts share one. */
        static final java.util.concurrent.atomic.AtomicInteger ROSTER_VERSIONS = new java.util.concurrent.atomic.AtomicInteger();
        int rosterVersion = ROSTER_VERSIONS.incrementAndGet();
        final List<Element> offline = new ArrayList<>();
        /** conversation JID -> reminder settings {alert, information, sound, vibrate} */
        final Map<String, String[]> alerts = new LinkedHashMap<>();
        /** collection type -> item -> time it was added */
        final Map<String, Map<String, Long>> collections = new HashMap<>();
    }

    /** One room: settings and members (local part -> {name, role}). */
    static final class Room {
        final String id;
        String name, subject, description, mode = "notice", owner;
        int level = 1;
        /** member local part -> id of the last room message that member read (or sent) */
        final Map<String, String> read = new LinkedHashMap<>();
        final long createTime = System.currentTimeMillis();
        final Map<String, String[]> members = new LinkedHashMap<>();

        Room(String id) {
            this.id = id;
        }
    }

    private XmppStandIn(int port, String domain) throws IOException {
        this.domain = domain;
        this.listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::accept, "xmpp-stand-in");
        t.setDaemon(true);
        t.start();
    }

    /** Starts a server for domain im.example on the port (0: any free one). */
    public static XmppStandIn start(int port) throws IOException {
        return start(port, "im.example");
    }

    public static XmppStandIn start(int port, String domain) throws IOException {
        current = new XmppStandIn(port, domain);
        return current;
    }

    /** The server started last, or null. */
    public static XmppStandIn current() {
        return current;
    }

    public int port() {
        return listener.getLocalPort();
    }

    public String host() {
        return listener.getInetAddress().getHostAddress();
    }

    public String domain() {
        return domain;
    }

    /** Closes the port and every connection; the state is dropped with the instance. */
    public void stop() {
        try {
            listener.close();
        } catch (IOException e) {
            // already closed
        }
        router.closeAll();
        if (current == this) {
            current = null;
        }
    }

    private void accept() {
        while (!listener.isClosed()) {
            try {
                Socket s = listener.accept();
                Thread t = new Thread(new Session(this, s), "xmpp-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /** Creates the account, or sets its password anew. */
    public synchronized void createAccount(String user, String password) {
        Account a = accounts.computeIfAbsent(node(user), k -> new Account());
        a.secrets.clear();
        a.secrets.add(password);
    }

    /** Adds a secret that logs the user in besides the password. */
    public synchronized void addSecret(String user, String secret) {
        Account a = accounts.get(node(user));
        if (a != null) {
            a.secrets.add(secret);
        }
    }

    /**
     * Checks the logins that no account secret matches, e.g. a user id and a CMS passport token:
     * a login it accepts creates the account if needed and adds the secret. While one is set, the
     * non-SASL login offers the plain password field only (a digest could not be checked by it).
     */
    public synchronized void setAuthenticator(BiPredicate<String, String> check) {
        authenticator = check;
    }

    synchronized boolean hasAuthenticator() {
        return authenticator != null;
    }

    public synchronized boolean hasAccount(String user) {
        return accounts.containsKey(node(user));
    }

    public synchronized void setProfile(String user, String name, String avatar, String signature) {
        Account a = accounts.get(node(user));
        if (a != null) {
            a.name = name;
            a.avatar = avatar;
            a.signature = signature;
        }
    }

    /** Puts the two users on each other's roster with subscription both. */
    public synchronized void befriend(String user, String other) {
        router.befriend(node(user), node(other));
    }

    /** Local parts of the user's roster contacts. */
    public synchronized List<String> rosterOf(String user) {
        Account a = accounts.get(node(user));
        return a == null ? new ArrayList<>() : new ArrayList<>(a.roster.keySet());
    }

    public boolean isOnline(String user) {
        return !router.sessions(node(user)).isEmpty();
    }

    /** Drops the user's connections as a network failure would; the client may reconnect. */
    public void disconnect(String user) {
        for (Session s : router.sessions(node(user))) {
            s.close();
        }
    }

    public synchronized int offlineCount(String user) {
        Account a = accounts.get(node(user));
        return a == null ? 0 : a.offline.size();
    }

    /** Creates a room owned by owner with the given members; returns its id. */
    public synchronized String createRoom(String owner, String name, String... members) {
        Room r = new Room(UUID.randomUUID().toString().replace("-", ""));
        r.name = name;
        r.owner = node(owner);
        r.members.put(r.owner, new String[] {displayName(r.owner), "owner"});
        for (String m : members) {
            r.members.put(node(m), new String[] {displayName(node(m)), "member"});
        }
        rooms.put(r.id, r);
        return r.id;
    }

    /** Local parts of the room's members (empty when there is no such room). */
    public synchronized List<String> roomMembers(String roomId) {
        Room r = rooms.get(node(roomId));
        return r == null ? new ArrayList<>() : new ArrayList<>(r.members.keySet());
    }

    /** The id of the last message of the room that user reported read (null when none). */
    public synchronized String lastRead(String roomId, String user) {
        Room r = rooms.get(node(roomId));
        return r == null ? null : r.read.get(node(user));
    }

    /** Sends a chat message from one user to another as if the first had sent it. */
    public void sendMessage(String from, String to, String body) {
        Element m = new Element("message").attr("type", "chat").attr("id", UUID.randomUUID().toString())
                .attr("from", jid(node(from)) + "/server").attr("to", jid(node(to)));
        synchronized (this) {
            router.deliver(m.add("body", body), node(to), null);
        }
    }

    /**
     * Publishes user from's bulletin of organization org to its members, as its bulletin service
     * (org@bulletin.<domain>) does: a message of type bulletin naming the organization and its
     * sender, with the bulletin's text and its html page (holding <bulletin>json</bulletin>) in a
     * file element.
     */
    public void sendBulletin(String from, String org, String orgName, String text, String html, String... members) {
        synchronized (this) {
            for (String u : members) {
                Element m = new Element("message").attr("type", "bulletin").attr("id", UUID.randomUUID().toString())
                        .attr("from", org + "@bulletin." + domain).attr("to", jid(node(u)))
                        .attr("groupid", org).attr("groupname", orgName).attr("sender-jid", jid(node(from)))
                        .attr("sender-name", displayName(node(from)));
                router.deliver(m.add("body", text).add("file", html), node(u), null);
            }
        }
    }

    /**
     * Sends a notice of the app's service (cms, topic, schedule: <service>.<domain>) to the user, as
     * its notification channel does: a message from the service whose body is the notice and whose
     * <application> element names the service's domain, the notice's type and the channel's
     * version. An offline user gets it at the next login.
     */
    public void sendNotification(String service, String to, String type, String body) {
        String from = service + "." + domain;
        Element application = new Element("application").add("domain", from).add("type", type).add("version", "2");
        Element m = new Element("message").attr("type", "normal").attr("id", UUID.randomUUID().toString())
                .attr("from", from).attr("to", jid(node(to)));
        synchronized (this) {
            router.deliver(m.add("body", body).add(application), node(to), null);
        }
    }

    // ---- helpers for the other classes

    String jid(String user) {
        return user + "@" + domain;
    }

    /** Local part of a JID ("10001@im.example/res" -> "10001"); null stays null. */
    static String node(String jid) {
        if (jid == null) {
            return null;
        }
        int at = jid.indexOf('@');
        int slash = jid.indexOf('/');
        if (at < 0) {
            return slash < 0 ? jid : jid.substring(0, slash);
        }
        return jid.substring(0, at);
    }

    synchronized String displayName(String user) {
        Account a = accounts.get(user);
        return a != null && a.name != null ? a.name : user;
    }

    synchronized boolean checkPassword(String user, String password) {
        Account a = accounts.get(user);
        if (a != null && a.secrets.contains(password)) {
            return true;
        }
        if (authenticator == null || !authenticator.test(user, password)) {
            return false;
        }
        accounts.computeIfAbsent(user, k -> new Account()).secrets.add(password);
        return true;
    }

    /** XEP-0078 digest: hex SHA-1 of stream id + password, for any secret of the user. */
    synchronized boolean checkDigest(String user, String streamId, String digest) {
        Account a = accounts.get(user);
        if (a == null || digest == null) {
            return false;
        }
        for (String s : a.secrets) {
            if (sha1(streamId + s).equalsIgnoreCase(digest)) {
                return true;
            }
        }
        return false;
    }

    private static String sha1(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
