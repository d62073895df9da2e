/*
 * Holds one Smack XingeConnection per channel. reconnect builds it from the ChannelConfiguration,
 * registers listeners on it before login and reports the outcome to the channel creation and
 * connection listeners that ChannelPacket keeps. Each received packet is converted from a Message
 * where possible and routed to the room, roster or general message handler. It is then offered to
 * two listener sets: the newer store of IXingePacketListener wrappers and the older layer's maps,
 * which get the packet converted to the older types. connection, lost and retryCount are volatile
 * because the constructor's background task, connection callbacks and callers all read or write
 * them.
 */
package com.ixlerix.connect.channel;

import com.ixlerix.connect.base.thread.XingeExecutor;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.channel.base.ChannelConnectionListener;
import com.ixlerix.connect.channel.base.ChannelCreationListener;
import com.ixlerix.connect.channel.base.IXingePacketListener;
import com.ixlerix.connect.channel.base.XingePacketFilter;
import com.ixlerix.connect.channel.chat.MessageListener;
import com.ixlerix.connect.channel.packet.XingePresence;
import com.ixlerix.connect.channel.packet.filter.XingePacketTypeFilter;
import com.ixlerix.connect.channel.packet.roster.XingeRosterPacket;
import com.ixlerix.connect.channel.protocal.IQProviderManager;
import com.ixlerix.connect.channel.protocal.MsgExtensionManager;
import com.ixlerix.connect.channel.protocal.message.room.RoomManager;
import com.ixlerix.connect.channel.protocal.message.room.RoomPacketFilter;
import com.ixlerix.connect.channel.protocal.message.roster.XingeRosterManager;
import com.ixlerix.connect.channel.protocal.message.roster.XingeRosterPacketFilter;
import com.ixlerix.connect.roster.XingeRosterItem;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.h.XingeMsgProtocal;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.xinge.XingeConnection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The client's channel to the XMPP server: one Smack connection, logged in with the user's token,
 * that hands received packets to the project's handlers and registered listeners and sends
 * packets through ChannelPacket.
 */
public class XingeChannel extends ChannelPacket {

    /**
     * Static, so the provider registration in registerProviders happens once per process, however
     * many channels are built.
     */
    private static boolean providersRegistered = false;

    /** The project's parsers of message data and IQs, registered once for all channels. */
    private static synchronized void registerProviders() {
        // The method is static synchronized, so two channels built at once cannot both see false
        // and register twice.
        if (!providersRegistered) {
            XingeMsgProtocal.Provider.register();
            MsgExtensionManager.regisetrMsgExtension();
            IQProviderManager.registerIQProvider();
            providersRegistered = true;
        }
    }

    private final ChannelConfiguration configuration;

    /**
     * Holds the newer layer's listeners with their filters; its wrapper maps are what deliver
     * walks for received and sent packets.
     */
    private final ChannelPacketListenerStore listenerStore = new ChannelPacketListenerStore() {
    };

    /**
     * Checked before the roster filter in listenTo, so a packet that both filters accept goes to
     * RoomManager only.
     */
    private final RoomPacketFilter roomFilter = new RoomPacketFilter();

    private final XingeRosterPacketFilter rosterFilter = new XingeRosterPacketFilter();

    /**
     * Replaced on each reconnect; readers copy it to a local first so one call never mixes two
     * connections.
     */
    private volatile XingeConnection connection;

    /**
     * Set once the first login succeeds and never cleared here; reconnect reads its earlier value
     * to tell a first login from a later one.
     */
    private volatile boolean wasAuthenticated = false;

    /** True after the connection closed on an error, until the next successful login. */
    private volatile boolean lost = false;

    /**
     * Counts failed logins and failed Smack reconnection attempts since the last successful login,
     * which resets it to 0.
     */
    private volatile int retryCount = 0;

    /**
     * Tells the creation listeners, then connects in the background when the configuration names
     * a user and a server (the connection's listeners are registered by then).
     */
    public XingeChannel(ChannelConfiguration configuration) {
        this.configuration = configuration;
        // Providers are registered before any connection exists, so they are in place when the
        // first packets are parsed.
        registerProviders();
        // The loop finishes before the background task is queued, so channelCreated always
        // precedes channelAuthenticated or channelAuthenticationFailed for this channel.
        for (ChannelCreationListener listener : getChannelCreationListeners()) {
            listener.channelCreated(this);
        }
        String user = configuration.getUserName();
        String host = configuration.getServerInfo().getHost();
        // With a null or empty user or host no connection is tried here; connect has to be called
        // later.
        if (user != null && user.length() > 0 && host != null && host.length() > 0) {
            XingeExecutor.executeOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    reconnect();
                }
            });
        }
    }

    @Override
    protected XingeConnection getConnection() {
        return connection;
    }

    @Override
    public ChannelConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public boolean isChannelConnected() {
        // Read once into a local so a concurrent reconnect cannot swap the field between the null
        // check and isConnected.
        XingeConnection c = connection;
        return c != null && c.isConnected();
    }

    /** Connected and logged in as the configured user. */
    public boolean isValidUserConnection() {
        XingeConnection c = connection;
        return c != null && c.isConnected() && c.isAuthenticated();
    }

    public boolean WasAuthenticated() {
        return wasAuthenticated;
    }

    public boolean isLost() {
        return lost;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /** The bare JID of the configured user. */
    public String getCurrentUser() {
        XingeConnection c = connection;
        // After login the connection's full JID, resource included, is cut to its bare address;
        // before that the configured name is returned as given, which may be just the local part.
        if (c != null && c.getUser() != null) {
            return XingeStringUtils.parseBareAddress(c.getUser());
        }
        return configuration.getUserName();
    }

    /**
     * Connects with the given user, carrier (the server's domain) and token, then reports the
     * outcome to the channel creation listeners. Runs on the caller's thread.
     */
    public synchronized void connect(String username, String carrier, String token) {
        // The configuration is changed before reconnect reads it; because both methods are
        // synchronized, this cannot interleave with another connect or reconnect.
        configuration.setUserName(username);
        configuration.setCarrier(carrier);
        configuration.setUserToken(token);
        reconnect();
    }

    /** Connects again with the configured user, closing any earlier connection first. */
    public synchronized void reconnect() {
        // Listeners hear serverConnecting before the old connection is closed.
        for (ChannelConnectionListener listener : getChannelConnectionListeners()) {
            listener.serverConnecting();
        }
        // The field keeps pointing to the closed old connection until the new one has connected,
        // so a failed connect leaves isChannelConnected false.
        if (connection != null) {
            connection.disconnect();
        }
        // The user is given as a bare JID or as its local part.
        String user = configuration.getUserName();
        // indexOf > 0 keeps a name that starts with '@' as it is; for example "1001@host" becomes
        // "1001".
        if (user != null && user.indexOf('@') > 0) {
            user = XingeStringUtils.parseName(user);
        }
        String service = configuration.getCarrier();
        // With no carrier configured, the service comes from the configured user name's domain, so
        // "1001@host" gives "host".
        if ((service == null || service.length() == 0) && configuration.getUserName() != null) {
            service = XingeStringUtils.parseServer(configuration.getUserName());
        }
        XingeConnection newConnection = new XingeConnection(XingeChannelUtils.createConfiguration(service,
                configuration.getUserToken(), false, configuration.getServerInfo()));
        try {
            // listenTo runs after connect and before login, so packets arriving during login
            // already reach the handlers; the field is set before login so getConnection returns
            // the new connection in those callbacks.
            newConnection.connect();
            listenTo(newConnection);
            connection = newConnection;
            newConnection.login(user, configuration.getResource());
        } catch (XMPPException e) {
            // A failed connect or login counts as one retry, closes the new connection if it is
            // still open and passes the exception's message to the creation listeners;
            // wasAuthenticated and lost keep their values.
            Logger.eForImModule("channel login failed", e);
            retryCount++;
            if (newConnection.isConnected()) {
                newConnection.disconnect();
            }
            for (ChannelCreationListener listener : getChannelCreationListeners()) {
                listener.channelAuthenticationFailed(e.getMessage());
            }
            return;
        }
        // Read before it is overwritten: the first successful login sees false and sends only
        // channelAuthenticated, while any later one sees true and also sends
        // reconnectionSuccessful.
        boolean reconnected = wasAuthenticated;
        wasAuthenticated = true;
        lost = false;
        retryCount = 0;
        for (ChannelCreationListener listener : getChannelCreationListeners()) {
            listener.channelAuthenticated(this, newConnection.getUser());
        }
        if (reconnected) {
            for (ChannelConnectionListener listener : getChannelConnectionListeners()) {
                listener.reconnectionSuccessful();
            }
        }
    }

    /** Received packets go to the project's handlers and the response listeners; sent ones to the send listeners. */
    private void listenTo(final XingeConnection c) {
        c.addPacketListener(new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                // Only a Message goes through XingeMsgProtocal.fromMessage; any other packet is
                // used as received, and the result decides the routing below.
                Packet received = packet instanceof Message ? XingeMsgProtocal.fromMessage((Message) packet) : packet;
                // Only XingeMsgProtocal packets reach a handler, and each reaches exactly one of
                // room, roster or general message handling; every packet, handled or not, then
                // goes to both listener sets.
                if (received instanceof XingeMsgProtocal) {
                    if (roomFilter.accept(received)) {
                        RoomManager.getInstance().processPacket(received);
                    } else if (rosterFilter.accept(received)) {
                        XingeRosterManager.getInstance().processPacket(received);
                    } else {
                        MessageListener.getInstance().processPacket(received);
                    }
                }
                deliver(listenerStore.getResponseWrappers(), received);
                deliverToOlder(olderResponseListeners, received);
            }
        }, null);
        c.addPacketWriterListener(new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                // Sent packets go only to the send listeners, with no handler routing.
                deliver(listenerStore.getSendWrappers(), packet);
                deliverToOlder(olderSendListeners, packet);
            }
        }, null);
        c.addConnectionListener(new ConnectionListener() {
            @Override
            public void connectionClosed() {
                for (ChannelConnectionListener listener : getChannelConnectionListeners()) {
                    listener.channelClosed();
                }
            }

            @Override
            public void connectionClosedOnError(Exception e) {
                // Marks the channel lost before the listeners run, so isLost is already true
                // inside channelClosedOnError.
                lost = true;
                for (ChannelConnectionListener listener : getChannelConnectionListeners()) {
                    listener.channelClosedOnError(e);
                }
            }

            @Override
            public void reconnectingIn(int seconds) {
                for (ChannelConnectionListener listener : getChannelConnectionListeners()) {
                    listener.reconnectingIn(seconds);
                }
            }

            @Override
            public void reconnectionSuccessful() {
                // Same order as after a manual reconnect: the creation listeners'
                // channelAuthenticated first, then the connection listeners'
                // reconnectionSuccessful.
                lost = false;
                // Smack logged in again: what follows a login (offline messages, rooms, roster) runs again
                for (ChannelCreationListener listener : getChannelCreationListeners()) {
                    listener.channelAuthenticated(XingeChannel.this, c.getUser());
                }
                for (ChannelConnectionListener listener : getChannelConnectionListeners()) {
                    listener.reconnectionSuccessful();
                }
            }

            @Override
            public void reconnectionFailed(Exception e) {
                // Each failed automatic reconnection adds to the same counter that failed manual
                // logins use.
                retryCount++;
                for (ChannelConnectionListener listener : getChannelConnectionListeners()) {
                    listener.reconnectionFailed(e);
                }
            }
        });
    }

    private static void deliver(Map<IXingePacketListener, ListenerWrapper> wrappers, Packet packet) {
        for (ListenerWrapper wrapper : wrappers.values()) {
            // A RuntimeException from one listener is logged and skipped, so the remaining
            // listeners still run and the exception does not reach the caller.
            try {
                wrapper.process(packet.getPacketID(), packet);
            } catch (RuntimeException e) {
                Logger.eForImModule("packet listener failed", e);
            }
        }
    }

    /** The older layer's listeners with their filters (an accept-all filter where none was given). */
    private final Map<com.ixlerix.connect.connect.object.IXingePacketListener, com.ixlerix.connect.channel.packet.filter.XingePacketFilter> olderResponseListeners =
            new ConcurrentHashMap<com.ixlerix.connect.connect.object.IXingePacketListener, com.ixlerix.connect.channel.packet.filter.XingePacketFilter>();

    private final Map<com.ixlerix.connect.connect.object.IXingePacketListener, com.ixlerix.connect.channel.packet.filter.XingePacketFilter> olderSendListeners =
            new ConcurrentHashMap<com.ixlerix.connect.connect.object.IXingePacketListener, com.ixlerix.connect.channel.packet.filter.XingePacketFilter>();

    /** Hands the packet, as the older layer's type, to each older listener whose filter accepts it. */
    private static void deliverToOlder(Map<com.ixlerix.connect.connect.object.IXingePacketListener, com.ixlerix.connect.channel.packet.filter.XingePacketFilter> listeners,
            Packet packet) {
        // Converted lazily, only once some filter accepts the packet, and the result is reused for
        // every later listener. A packet of none of the four kinds ends delivery, so no older
        // listener receives it.
        com.ixlerix.connect.connect.object.IXingePacket older = null;
        for (Map.Entry<com.ixlerix.connect.connect.object.IXingePacketListener, com.ixlerix.connect.channel.packet.filter.XingePacketFilter> entry : listeners.entrySet()) {
            // Filters are given the Smack packet, not the converted one.
            if (!entry.getValue().accept(packet)) {
                continue;
            }
            if (older == null) {
                // The order matters: a packet already of the older type is passed as it is, before
                // the Presence, message and IQ checks could wrap it.
                if (packet instanceof com.ixlerix.connect.connect.object.IXingePacket) {
                    older = (com.ixlerix.connect.connect.object.IXingePacket) packet;
                } else if (packet instanceof Presence) {
                    older = new XingePresence((Presence) packet);
                } else if (packet instanceof XingeMsgProtocal) {
                    older = com.ixlerix.connect.chat.XingeMessage.fromPacket((XingeMsgProtocal) packet);
                } else if (packet instanceof IQ) {
                    older = new com.ixlerix.connect.channel.packet.XingeIQ((IQ) packet);
                } else {
                    return;
                }
            }
            try {
                entry.getKey().process(packet.getPacketID(), older);
            } catch (RuntimeException e) {
                Logger.eForImModule("packet listener failed", e);
            }
        }
    }

    public void addResponseListener(com.ixlerix.connect.connect.object.IXingePacketListener listener,
            com.ixlerix.connect.channel.packet.filter.XingePacketFilter filter) {
        // Keyed by listener, so adding the same listener again replaces its filter instead of
        // registering it twice.
        olderResponseListeners.put(listener, filter != null ? filter : new XingePacketTypeFilter());
    }

    public void removeResponseListener(com.ixlerix.connect.connect.object.IXingePacketListener listener) {
        olderResponseListeners.remove(listener);
    }

    public void addSendListener(com.ixlerix.connect.connect.object.IXingePacketListener listener,
            com.ixlerix.connect.channel.packet.filter.XingePacketFilter filter) {
        // As with response listeners, a second add of the same listener replaces its filter.
        olderSendListeners.put(listener, filter != null ? filter : new XingePacketTypeFilter());
    }

    public void removeSendListener(com.ixlerix.connect.connect.object.IXingePacketListener listener) {
        olderSendListeners.remove(listener);
    }

    /** Closes the connection on another thread, so the caller (often the UI thread) does not wait. */
    public void disconnectInSubThread() {
        // The connection is captured now, so a later reconnect does not change which connection
        // gets closed; the field itself is not cleared.
        final XingeConnection c = connection;
        if (c == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                c.disconnect();
            }
        }, "XingeChannelDisconnect").start();
    }

    public int sendPresence(XingePresence presence) {
        // Sends the Smack presence held inside XingePresence through ChannelPacket.sendPacket with
        // no callback.
        return sendPacket(presence.getPresence(), null);
    }

    /**
     * Static, so every channel shares one prefix and one counter; while it is null, sendIQ keeps
     * each IQ's own id.
     */
    private static String packetIdPrefix;

    /**
     * Never reset, so ids keep growing across channels and connections: with prefix "q" the IQs
     * get "q0", "q1", "q2" and so on.
     */
    private static long packetIdCount = 0;

    /** The prefix of the ids that sendIQ gives the older layer's IQs (Smack 3 lets no one set its own). */
    public static void setDefautPacketIDPrefix(String prefix) {
        packetIdPrefix = prefix;
    }

    /**
     * The older layer's form: its IQ is sent as it is, and the answer with the same id reaches the
     * callback as parsed (error answers to error()).
     */
    public int sendIQ(com.ixlerix.connect.channel.packet.XingeIQ iq,
            final com.ixlerix.connect.connect.object.XingeIQCallback rc) {
        final XingeConnection c = connection;
        // Without a live connection nothing is sent, no listener is added and
        // NOT_CONNECTED_SERVER's code is returned.
        if (c == null || !c.isConnected()) {
            return XingeError.NOT_CONNECTED_SERVER.code();
        }
        // The id is set before the reply filter below is built from it, so the filter matches the
        // id actually sent; the class lock keeps two threads from taking the same count.
        if (packetIdPrefix != null) {
            synchronized (XingeChannel.class) {
                iq.setPacketID(packetIdPrefix + (packetIdCount++));
            }
        }
        if (rc != null) {
            // Added before sending so a reply that arrives at once is not missed; it removes
            // itself on the first IQ with this id, so a later packet with that id is not
            // delivered.
            c.addPacketListener(new PacketListener() {
                @Override
                public void processPacket(Packet packet) {
                    c.removePacketListener(this);
                    // A reply already parsed into a XingeIQ subclass keeps that type; a plain IQ
                    // is wrapped.
                    com.ixlerix.connect.channel.packet.XingeIQ reply =
                            packet instanceof com.ixlerix.connect.channel.packet.XingeIQ
                                    ? (com.ixlerix.connect.channel.packet.XingeIQ) packet
                                    : new com.ixlerix.connect.channel.packet.XingeIQ((IQ) packet);
                    if (IQ.Type.ERROR.equals(reply.getType())) {
                        rc.error(reply);
                    } else {
                        rc.complete(packet.getPacketID(), reply);
                    }
                }
            }, new AndFilter(new PacketIDFilter(iq.getPacketID()), new PacketTypeFilter(IQ.class)));
        }
        // NO_ERROR only means the IQ was handed to the connection, not that an answer came back.
        c.sendPacket(iq);
        return XingeError.NO_ERROR.code();
    }

    /** The older layer's message, sent as the packet it converts itself to. */
    public int sendXingeMessage(com.ixlerix.connect.chat.XingeMessage message) {
        // Sends whatever packet toPacket produces, with no callback.
        return sendPacket(com.ixlerix.connect.chat.XingeMessage.toPacket(message), null);
    }

    /** Asks the server to take the user off the roster (a roster item with subscription remove). */
    public int sendRemoveRoster(String jid) {
        XingeRosterPacket request = new XingeRosterPacket();
        request.setType(IQ.Type.SET);
        XingeRosterItem item = new XingeRosterItem();
        // The bare address drops any resource, since a roster item names an account.
        item.jid = XingeStringUtils.parseBareAddress(jid);
        item.subscription = XingeRosterItem.Subscription.remove;
        request.addRosterItem(item);
        // Sent through ChannelPacket.sendPacket with no callback, and its return code is passed
        // on.
        return sendPacket(request, null);
    }

    public void addResponseListener(IXingePacketListener listener, XingePacketFilter filter) {
        listenerStore.addResponseListener(listener, filter);
    }

    public void removeResponseListener(IXingePacketListener listener) {
        listenerStore.removeResponseListener(listener);
    }

    public void addSendListener(IXingePacketListener listener, XingePacketFilter filter) {
        listenerStore.addSendListener(listener, filter);
    }

    public void removeSendListener(IXingePacketListener listener) {
        listenerStore.removeSendListener(listener);
    }

    public void removeAllListeners() {
        // Clears the newer store and both older maps; channel creation and connection listeners
        // are left as they are.
        listenerStore.removeAllListeners();
        olderResponseListeners.clear();
        olderSendListeners.clear();
    }

    public void removeChannelConnectionListener(ChannelConnectionListener listener) {
        // Removes the listener from the list ChannelPacket keeps; the listeners that listenTo
        // added on the connection stay.
        getChannelConnectionListeners().remove(listener);
    }
}
