package com.ixlerix.connect.channel;

import com.ixlerix.connect.base.thread.XingeExecutor;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.channel.base.ChannelConnectionListener;
import com.ixlerix.connect.channel.base.ChannelCreationListener;
import com.ixlerix.connect.channel.base.IXingePacketListener;
import com.ixlerix.connect.channel.base.XingePacketFilter;
import com.ixlerix.connect.channel.chat.MessageListener;
import com.ixlerix.connect.channel.oldProtocal.XingePresence;
import com.ixlerix.connect.channel.protocal.IQProviderManager;
import com.ixlerix.connect.channel.protocal.MsgExtensionManager;
import com.ixlerix.connect.channel.protocal.message.room.RoomManager;
import com.ixlerix.connect.channel.protocal.message.room.RoomPacketFilter;
import com.ixlerix.connect.channel.protocal.message.roster.XingeRosterManager;
import com.ixlerix.connect.channel.protocal.message.roster.XingeRosterPacketFilter;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.h.i;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.xinge.XingeConnection;

import java.util.Map;

/**
 * The client's channel to the XMPP server: one Smack connection, logged in with the user's token,
 * that hands received packets to the project's handlers and registered listeners and sends
 * packets through ChannelPacket.
 */
public class XingeChannel extends ChannelPacket {

    private static boolean providersRegistered = false;

    /** The project's parsers of message data and IQs, registered once for all channels. */
    private static synchronized void registerProviders() {
        if (!providersRegistered) {
            i.Provider.register();
            MsgExtensionManager.regisetrMsgExtension();
            IQProviderManager.registerIQProvider();
            providersRegistered = true;
        }
    }

    private final ChannelConfiguration configuration;

    private final ChannelPacketListenerStore listenerStore = new ChannelPacketListenerStore() {
    };

    private final RoomPacketFilter roomFilter = new RoomPacketFilter();

    private final XingeRosterPacketFilter rosterFilter = new XingeRosterPacketFilter();

    private volatile XingeConnection connection;

    private volatile boolean wasAuthenticated = false;

    /** True after the connection closed on an error, until the next successful login. */
    private volatile boolean lost = false;

    private volatile int retryCount = 0;

    /**
     * Tells the creation listeners, then connects in the background when the configuration names
     * a user and a server (the connection's listeners are registered by then).
     */
    public XingeChannel(ChannelConfiguration configuration) {
        this.configuration = configuration;
        registerProviders();
        for (ChannelCreationListener listener : getChannelCreationListeners()) {
            listener.channelCreated(this);
        }
        String user = configuration.getUserName();
        String host = configuration.getServerInfo().getHost();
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
        configuration.setUserName(username);
        configuration.setCarrier(carrier);
        configuration.setUserToken(token);
        reconnect();
    }

    /** Connects again with the configured user, closing any earlier connection first. */
    public synchronized void reconnect() {
        for (ChannelConnectionListener listener : getChannelConnectionListeners()) {
            listener.serverConnecting();
        }
        if (connection != null) {
            connection.disconnect();
        }
        // The user is given as a bare JID or as its local part.
        String user = configuration.getUserName();
        if (user != null && user.indexOf('@') > 0) {
            user = XingeStringUtils.parseName(user);
        }
        String service = configuration.getCarrier();
        if ((service == null || service.length() == 0) && configuration.getUserName() != null) {
            service = XingeStringUtils.parseServer(configuration.getUserName());
        }
        XingeConnection newConnection = new XingeConnection(XingeChannelUtils.createConfiguration(service,
                configuration.getUserToken(), false, configuration.getServerInfo()));
        try {
            newConnection.connect();
            listenTo(newConnection);
            connection = newConnection;
            newConnection.login(user, configuration.getResource());
        } catch (XMPPException e) {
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
                Packet received = packet instanceof Message ? i.fromMessage((Message) packet) : packet;
                if (received instanceof i) {
                    if (roomFilter.accept(received)) {
                        RoomManager.getInstance().processPacket(received);
                    } else if (rosterFilter.accept(received)) {
                        XingeRosterManager.getInstance().processPacket(received);
                    } else {
                        MessageListener.getInstance().processPacket(received);
                    }
                }
                deliver(listenerStore.getResponseWrappers(), received);
            }
        }, null);
        c.addPacketWriterListener(new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                deliver(listenerStore.getSendWrappers(), packet);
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
                lost = false;
                for (ChannelConnectionListener listener : getChannelConnectionListeners()) {
                    listener.reconnectionSuccessful();
                }
            }

            @Override
            public void reconnectionFailed(Exception e) {
                retryCount++;
                for (ChannelConnectionListener listener : getChannelConnectionListeners()) {
                    listener.reconnectionFailed(e);
                }
            }
        });
    }

    private static void deliver(Map<IXingePacketListener, ListenerWrapper> wrappers, Packet packet) {
        for (ListenerWrapper wrapper : wrappers.values()) {
            try {
                wrapper.process(packet.getPacketID(), packet);
            } catch (RuntimeException e) {
                Logger.eForImModule("packet listener failed", e);
            }
        }
    }

    /** Closes the connection on another thread, so the caller (often the UI thread) does not wait. */
    public void disconnectInSubThread() {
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
        return sendPacket(presence.getPresence(), null);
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
        listenerStore.removeAllListeners();
    }

    public void removeChannelConnectionListener(ChannelConnectionListener listener) {
        getChannelConnectionListeners().remove(listener);
    }
}
