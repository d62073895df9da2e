/*
 * Builds one XingeChannel lazily from the stored XingeConnectConfiguration, registers this object
 * and the presence and roster handlers on it, and then sends presence, profile, pubsub,
 * delayed-message and status requests through it as presence or IQ packets. Passport strings and
 * provisioning JSON are written to DBSetting and copied into the channel's own configuration.
 * Switching to a different logged-in user first wipes every local table. Profile reads are
 * answered from the local UserProfile row while it is under five minutes old; otherwise a
 * ProfileQuery is sent and its answer is written back to the database. Profile image uploads chain
 * a background file upload, a ProfileUpdateRequest, a local row update and a pubsub publish. Most
 * request methods return the packet id from sendIQ, and their results arrive later through
 * callbacks.
 */
package com.ixlerix.connect.connect.impl;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Sets;
import com.ixlerix.connect.channel.ChannelConfiguration;
import com.ixlerix.connect.channel.XingeChannel;
import com.ixlerix.connect.channel.XingeJid;
import com.ixlerix.connect.channel.packet.XingeIQ;
import com.ixlerix.connect.channel.packet.XingePresence;
import com.ixlerix.connect.channel.packet.delay.XingeDelayItem;
import com.ixlerix.connect.channel.packet.delay.XingeDelayPacket;
import com.ixlerix.connect.channel.packet.delay.XingeDelayQueryItem;
import com.ixlerix.connect.channel.packet.delay.XingeDelayQueryPacket;
import com.ixlerix.connect.channel.packet.delay.XingeDelayQueryRepagePacket;
import com.ixlerix.connect.channel.packet.filter.XingePacketFilter;
import com.ixlerix.connect.channel.packet.filter.XingePacketTypeFilter;
import com.ixlerix.connect.channel.packet.function.FunctionSupportRequest;
import com.ixlerix.connect.channel.packet.profile.ProfileBatchQuery;
import com.ixlerix.connect.channel.packet.profile.ProfileBatchResponse;
import com.ixlerix.connect.channel.packet.profile.ProfileQuery;
import com.ixlerix.connect.channel.packet.profile.ProfileResponse;
import com.ixlerix.connect.channel.packet.profile.ProfileUpdateRequest;
import com.ixlerix.connect.channel.packet.pubsub.PubsubPublishRequest;
import com.ixlerix.connect.channel.packet.pubsub.PubsubQueryRequest;
import com.ixlerix.connect.channel.packet.pubsub.PubsubQueryResponse;
import com.ixlerix.connect.channel.packet.roster.XingeRosterPacket;
import com.ixlerix.connect.channel.packet.rssyn.RssynQuery;
import com.ixlerix.connect.chat.XingeMUC;
import com.ixlerix.connect.chat.XingeSUC;
import com.ixlerix.connect.connect.IXingeConnect;
import com.ixlerix.connect.connect.MultipleUserChat;
import com.ixlerix.connect.connect.SingleUserChat;
import com.ixlerix.connect.connect.XingePresenceManager;
import com.ixlerix.connect.connect.XingeService;
import com.ixlerix.connect.connect.object.XingeIQCallback;
import com.ixlerix.connect.database.DBSetting;
import com.ixlerix.connect.database.DBUserProfile;
import com.ixlerix.connect.database.DBXingeUser;
import com.ixlerix.connect.database.ManagedObjectContext;
import com.ixlerix.connect.database.ManagedObjectFactory;
import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.XingeContentProvider;
import com.ixlerix.connect.database.XingeDatabase;
import com.ixlerix.connect.filetransfer.FileManager;
import com.ixlerix.connect.filetransfer.FileServer;
import com.ixlerix.connect.filetransfer.FileUpload;
import com.ixlerix.connect.base.filetransfer.ProgressListener;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.model.PubSubEventItem;
import com.ixlerix.connect.base.notification.XingePushNotificationListener;
import com.ixlerix.connect.roster.IXingeRoster;
import com.ixlerix.connect.roster.PresenceElementFactory;
import com.ixlerix.connect.roster.XingePresenceHandler;
import com.ixlerix.connect.roster.XingePresenceStorage;
import com.ixlerix.connect.roster.XingeRosterImpl;
import com.ixlerix.connect.base.thread.XingeExecutor;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.util.XingeSimpleCrypto;
import com.ixlerix.connect.base.util.XingeStringUtils;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the listener for channel creation, channel connection and roster events, because
 * it registers itself for them in the constructor and in createNewChannel.
 */
public class XingeConnectImpl extends XingeConnectImplBase {

    /**
     * Volatile so the double-checked creation in getChannel publishes a fully built channel to
     * other threads. It stays null until the first getChannel call succeeds.
     */
    private volatile XingeChannel channel = null;
    private XingeConnectConfiguration configuration = null;
    /**
     * Copy-on-write set, so callers iterating it see a stable snapshot while listeners are added
     * or removed on other threads. Duplicate registrations are ignored.
     */
    private Set<XingePushNotificationListener> systemNotificationListeners =
            Sets.newCopyOnWriteArraySet();
    /**
     * Cache lifetime for profile rows in milliseconds: 300000 ms is 5 minutes.
     */
    private static final long INTERVAL = 300000;

    static
    {
        // Runs once per class load, so every packet id produced in this process shares one random
        // five-character prefix followed by a dash.
        XingeChannel.setDefautPacketIDPrefix(StringUtils.randomString(5) + "-");
    }

    /**
     * Creates and binds the configuration before anything else, because the crypto seed is read
     * from its device id. Registration as a channel-creation and roster listener happens here,
     * before any channel exists.
     */
    public XingeConnectImpl() {
        configuration = new XingeConnectConfiguration();
        configuration.setXingeConnect(this);
        Logger.d(" ... " + "FQDN" +" ...");
        XingeSimpleCrypto.setDefaultSeed(configuration.getDeviceId());
        // 监听各种通道创建事件
        XingeChannel.addChannelCreationListener(this);
        // 监听roster包
        getAsXingeRoster().addRosterListener(this);
    }

    @Override
    public XingeChannel getChannel() {
        Logger.d("LOGIN_123 getChannel");

        // Double-checked locking: the unlocked read keeps the common path lock-free, and the
        // second check under the lock stops two threads from both building a channel. If
        // createNewChannel throws, the exception is only logged, the field stays null, and this
        // method returns null; the next call tries again.
        if (channel == null) {
            synchronized (this) {
                if (channel == null) {
                    try {
                        channel = createNewChannel();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.e(e.getMessage(), e);
                    }
                }
            }
        }
        return channel;
    }

    public XingeChannel getChannelNotCreate() {
        return channel;
    }

    /**
     * Copies TLS, port, server, resource, carrier, user name and token from the stored
     * configuration into a new ChannelConfiguration. It attaches listeners and, when the network
     * is up, schedules a reconnect in the background. The channel is returned before that
     * reconnect runs.
     */
    private synchronized XingeChannel createNewChannel() {
        Logger.d("LOGIN_123 createNewChannel");
        ChannelConfiguration channelConfiguration = new ChannelConfiguration();
        // 配置安全登录TLS
        channelConfiguration.setEnabledTLS(configuration.isSignupEnabledTLS());
        // 配置IM端口
        channelConfiguration.setDefaultServerPort(configuration.getDefaultServerPort());
        // 配置IM server地址
        String server = configuration.getDefaultServer();
        Logger.d("HW_SAVE_SERVER defaultServer = " + server);
        // 未配置IM server时使用备用地址
        if (!Strings.isNullOrEmpty(server)) {
            channelConfiguration.addDefaultServer(server);
        } else {
            channelConfiguration.addDefaultServer(configuration.getBackupSignupServer());
        }
        Logger.d(" ... " + "FQDN" +" ... " + 0);
        // 配置资源
        channelConfiguration.setResource(configuration.getBindResource());
        Logger.d(" ... " + "FQDN" +" ... " + 1);
        // 配置carrier
        channelConfiguration.setCarrier(configuration.getCarrierName());
        Logger.d(" ... " + "FQDN" +" ... " + 2);
        // 配置用户名
        String userName = configuration.getCurrentUsername();
        // TextUtils.isEmpty already treats null as empty, so a null or empty user name simply
        // leaves the channel configuration's default in place. The token check below works the
        // same way.
        if (userName != null && !TextUtils.isEmpty(userName)) {
            channelConfiguration.setUserName(userName);
        }
        Logger.d(" ... " + "FQDN" +" ... " + 3);
        // 配置用户token
        String token = configuration.getUserToken();
        if (token != null && !TextUtils.isEmpty(token)) {
            channelConfiguration.setUserToken(token);
        }
        Logger.d(" ... " + "FQDN" +" ... " + 4);

        // Listeners are attached to this new instance, not to the field, so each channel built
        // after a failed attempt gets its own set of registrations.
        final XingeChannel newChannel = new XingeChannel(
                channelConfiguration);
        Logger.d(" ... " + "FQDN" +" ... " + 5);

        // 监听channel连接的事件
        newChannel.addChannelConnectionListener(this);
        Logger.d(" ... " + "FQDN" +" ... " + 6);
        // 拦截presence包
        XingePacketFilter xingePresenceFilter = new XingePacketTypeFilter(XingePresence.class);
        Logger.d(" ... " + "FQDN" +" ... " + 7);
        // Presence packets go to the shared presence handler and roster packets to the roster
        // singleton. Each is selected by packet class through XingePacketTypeFilter.
        newChannel.addResponseListener(XingePresenceHandler.getInstance(),
                xingePresenceFilter);
        Logger.d(" ... " + "FQDN" +" ... " + 8);
        // 拦截roster包
        XingePacketFilter rosterFilter = new XingePacketTypeFilter(XingeRosterPacket.class);
        Logger.d(" ... " + "FQDN" +" ... " + 9);
        newChannel.addResponseListener(XingeRosterImpl.getInstance(),
                rosterFilter);

        Logger.d(" ... " + "FQDN" +" ... " + 10);

        // Network state is read through the service's ConnectivityManager. No active network, or
        // one not in the CONNECTED state, only suppresses the background reconnect; the channel is
        // still created and returned.
        boolean networkSuccess = true;
        ConnectivityManager connectivityManager = (ConnectivityManager) XingeService.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null || !NetworkInfo.State.CONNECTED.equals(activeNetworkInfo.getState())) {
            networkSuccess = false;
            Logger.w("NOT ALLOWED! NETWORK IS NOT AVAILABLE");
        }

        if (networkSuccess) {
            // 网络可用时在后台重新连接
            XingeExecutor.getSharedExecutor().executeTask(
                    new Runnable() {

                // Captures newChannel rather than reading the field, so the reconnect targets the
                // channel built by this call even if the field later changes.
                @Override
                public void run() {
                    // 仅在CMS登录状态下重连
                    if (XingeService.getBinder() != null
                            && XingeService.getBinder().getConfiguration().isCmsLogin()) {
                        // Reached only when a service binder exists and its configuration reports
                        // a CMS login. An empty stored signup server also skips the reconnect.
                        String signupServer =
                                XingeDatabase.SDKConfiguration.SignupServer.value();
                        if (!Strings.isNullOrEmpty(signupServer)) {
                            Logger.d("LOGIN_123 reconnect 33333");
                            newChannel.reconnect();
                            Logger.d("createNewChannel.newChannel.reconnect()...");
                        }
                    }
                }
            });
        }

        Logger.d(" ... " + "FQDN" +" ... " + 11);

        return newChannel;
    }

    @Override
    public XingeConnectConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Each call starts a new thread and returns at once. The null check on username therefore
     * fails on that thread, not in the caller. getChannel may create the channel on that thread.
     */
    public void connect(final String username) {
        Thread sheduler = new Thread(new Runnable() {
            public void run() {
                Preconditions.checkNotNull(username, "connect:Username cannot be null");
                String carrier = configuration.getCarrierName();
                String token = getConfiguration().getUserToken();

                Logger.d("LOGIN_123 connect aaaaaaaaaaaaaa");
                getChannel().connect(username, carrier, token);
            }
        });

        sheduler.setName("XingeConnect connecting...");
        sheduler.start();
    }

    /**
     * Derives the login name from the stored current user with XingeStringUtils.parseName and
     * hands it to the threaded connect above.
     */
    @Override
    public void connect() {
        Logger.d("LOGIN_123 connect 11111");
        connect(XingeStringUtils.parseName(getUser()));
    }

    /**
     * Reads the field directly so that disconnecting never creates a channel. It does nothing when
     * none was built.
     */
    @Override
    public void disconnect() {
        if (channel != null) {
            channel.disconnectInSubThread();
        }
    }

    /**
     * Unlike disconnect, this goes through getChannel, so asking whether we are connected can
     * build a channel as a side effect. It returns false only when creation fails.
     */
    @Override
    public boolean isConnected() {

        XingeChannel channel_ = getChannel();
        boolean result = false;
        if (channel_ != null) {
            result = getChannel().isValidUserConnection();
            Logger.d("isConnected:" + result);
        }
        return result;
    }

    @Override
    public String getUser() {
        return getConfiguration().getCurrentUser();
    }

    @Override
    public boolean isLogout() {
        return getConfiguration().isLogout();
    }

    @Override
    public void setLogout(boolean isLogout) {
        Logger.d("HW_LOGOUT setLogout " + " isLogout = " + isLogout);
        getConfiguration().setLogout(isLogout);
    }

    @Override
    public boolean isCmsLogin() {
        return getConfiguration().isCmsLogin();
    }

    @Override
    public void setCmsLogin(boolean isCmsLogin) {
        getConfiguration().setCmsLogin(isCmsLogin);
    }

    @Override
    public String getUserPassword() {
        return getConfiguration().getUserPassword();
    }

    /**
     * Returns whatever XingeChannel.sendPresence returns for the assembled presence.
     */
    @Override
    public int sendPresence(XingePresence.Type type, String status, XingePresence.Mode mode, String language) {
        XingePresence xingePresence = new XingePresence();
        xingePresence.setType(type);
        xingePresence.setStatus(status);
        xingePresence.setMode(mode);
        xingePresence.setLanguage(language);
        return getChannel().sendPresence(xingePresence);
    }

    /**
     * Truncates every table listed in XingeConnectTable. It is used when the logged-in user
     * changes, so no data from the previous account remains.
     */
    @Override
    public void clearUserData() {
        for (XingeConnectTable table : XingeConnectTable.values()) {
            XingeConnectDb.truncateTable(table);
        }
    }

    @Override
    public SingleUserChat getAsSingleUserChat() {
        return XingeSUC.getInstance();
    }

    @Override
    public MultipleUserChat getAsMultipleUserChat() {
        return XingeMUC.getInstance();
    }

    @Override
    public IXingeRoster getAsXingeRoster() {
        return XingeRosterImpl.getInstance();
    }

    /**
     * Non-null only when the runtime object is a XingeConnectMassMaketImpl subclass. The base
     * implementation returns null.
     */
    @Override
    public XingeConnectMassMaketImpl getAsMassMarket() {
        return this instanceof XingeConnectMassMaketImpl ? (XingeConnectMassMaketImpl) this : null;
    }

    @Override
    public XingeContentProvider getContentProvider() {
        return XingeService.getInstance().getInternalResolver();
    }

    @Override
    public XingePresenceManager getPresenceManager() {
        return XingePresenceStorage.getInstance();
    }

    @Override
    public void applicationOnResume() {
        try {
            ApplicationDaemon.getInstance().applicationOnResume();
        } catch (Exception e) {
            Logger.e("applicationOnResume exception:", e);
        }
    }

    @Override
    public void applicationOnPause() {
        try {
            ApplicationDaemon.getInstance().applicationOnPause();
        } catch (Exception e) {
            Logger.e("applicationonPause exception:", e);
        }
    }

    @Override
    public void addSystemNotificationoListener(XingePushNotificationListener listener) {
        // The contains check guards the add. The copy-on-write set would ignore a duplicate
        // anyway.
        if (!systemNotificationListeners.contains(listener)) {
            systemNotificationListeners.add(listener);
        }
        // Wakes every thread waiting on this instance's monitor after the listener set changes.
        // This is the same monitor that getChannel and createNewChannel lock.
        synchronized (this) {
            this.notifyAll();
        }
    }

    @Override
    public void removeSystemNotificationListener(XingePushNotificationListener listener) {
        systemNotificationListeners.remove(listener);
        synchronized (this) {
            this.notifyAll();
        }
    }

    /**
     * Read-only view over the live copy-on-write set, so callers cannot change membership but see
     * later additions.
     */
    public Set<XingePushNotificationListener> getSystemNotificationListeners() {
        return Collections.unmodifiableSet(systemNotificationListeners);
    }

    @Override
    public void setProvisionInfo(String provisionInfo) {
        DBSetting.set("com.ixlerix.provision", provisionInfo);
    }

    /**
     * Stores the bare jid built from uid and carrier, the carrier, the expiry, the sign as the
     * user password, and the token. It does not touch the live channel or clear data on a user
     * change.
     */
    @Override
    public void setParamters(String uid, String sign, String carrierName,
                             String token, long expires) {
        XingeJid user = new XingeJid(uid, carrierName);

        DBSetting.set("com.ixlerix.user.current.user", user.toBareJid());
        DBSetting.set("com.ixlerix.user.current.carrier", carrierName);
        DBSetting.set("com.ixlerix.user.current.expired", expires);
        XingeDatabase.User.setCurrentUserPassword(sign);
        XingeDatabase.User.setCurrentUserToken(token);
    }

    //bareJid = userId@domain
    @Override
    public void sendAcceptPresence(XingePresence presence, String bareJid) {
        // Sends "subscribed" to grant the request and then "subscribe" to request the reverse
        // subscription, so both sides end up subscribed. The calling thread is blocked for about
        // half a second between the two packets.
        Logger.i("send accept presence.....");
        XingePresence accept = new XingePresence(XingePresence.Type.subscribed);
        accept.setTo(bareJid);
        getChannel().sendPresence(accept);
        try {
            // The pause keeps the two presences apart on the wire. If interrupted, the stack trace
            // is printed and the subscribe is still sent.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // A fresh subscribe presence, distinct from the "subscribed" one above, asks the other
        // side to accept us in return.
        XingePresence addPresence = new XingePresence(XingePresence.Type.subscribe);
        addPresence.setTo(bareJid);
        getChannel().sendPresence(addPresence);
    }

    //bareJid = userId@domain
    @Override
    public void sendRejectPresence(XingePresence presence, String bareJid) {
        // Sends "unsubscribed", which refuses the other side's subscription request to the given
        // bare jid.
        XingePresence reject = new XingePresence(XingePresence.Type.unsubscribed);
        reject.setTo(bareJid);
        getChannel().sendPresence(reject);
    }

    @Override
    public void sendAddRosterPresenceByUid(String userId, String nick, String reason, String echo) {
        // Builds the bare jid from the uid and the stored carrier; for example uid "42" with
        // carrier "c" gives "42@c".
        sendAddRosterPresence(userId + "@" + XingeDatabase.User.Carrier.value(), nick, reason, echo);
    }

    //bareJid = userId@domain
    @Override
    public void sendAddRosterPresence(String bareJid, String nick, String reason, String echo) {
        // A subscribe presence carrying a RosterInvite element. The invite holds the echo value
        // and, in its nick field, the reason text.
        XingePresence addPresence = new XingePresence(XingePresence.Type.subscribe);
        addPresence.setTo(bareJid);
        PresenceElementFactory.RosterInvite inv = new PresenceElementFactory.RosterInvite();
        inv.setEcho(echo);
        inv.setNick(reason);
        addPresence.addPresenceElement(inv);
        getChannel().sendPresence(addPresence);
    }

    //bareJid = userId@domain
    @Override
    public void sendRemoveRosterPresence(XingePresence presence, String bareJid) {
        // Sends "unsubscribe", which drops our subscription to the given contact's presence.
        XingePresence removePresence = new XingePresence(XingePresence.Type.unsubscribe);
        removePresence.setTo(bareJid);
        getChannel().sendPresence(removePresence);
    }

    /**
     * Parses the passport as JSON, derives the user jid from its integer "uid" on the fixed
     * carrier domain, and switches the stored user when it differs. It then stores the token,
     * resets the channel retry count and clears the logout flag.
     */
    @Override
    public void setPassport(String passport) {
        Logger.i("passport set");
        try {
            // A malformed passport or a missing "uid" throws JSONException. The user-switch and
            // user-name steps are then skipped, but the carrier, token, retry count and logout
            // flag below are still updated.
            JSONObject object = new JSONObject(passport);
            XingeJid user = new XingeJid(String.valueOf(object.getInt("uid")), "ixlerix.com");
            // An empty or absent stored user means there was no previous login, so no wipe happens
            // on a first login.
            String currUser = DBSetting.get("com.ixlerix.user.current.user");
            //判断上一个用户是不是之前登陆的
            if (null != currUser && !"".equals(currUser)) {
                // 如果登陆用户变化了。则清空所有表。重新登陆
                if (!currUser.equals(user.toBareJid())) {
                    // Clearing happens before the new jid is stored, so no rows from the previous
                    // account survive into the new session.
                    clearUserData();
                    configuration.resetCurrentUser();
                }
            }
            // Also pushed into the channel's own configuration, so the next connect or reconnect
            // authenticates as the new user with this passport as its token.
            DBSetting.set("com.ixlerix.user.current.user", user.toBareJid());
            if (getChannel() != null) {
                getChannel().getConfiguration().setUserName(user.toBareJid());
                getChannel().getConfiguration().setUserToken(passport);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even when the passport failed to parse, so the carrier and token are always
        // refreshed from this call.
        DBSetting.set("com.ixlerix.user.current.carrier", "ixlerix.com");
        XingeDatabase.User.setCurrentUserToken(passport);
        if (getChannel() != null) {
            // Resetting the retry count lets the channel start a fresh series of connection
            // attempts with the new credentials.
            getChannel().setRetryCount(0);
        }
        //passport获取成功，表示已经不再处于logout模式，如果处于logout来模式，就修复为false
        configuration.setLogout(false);
    }

    /**
     * Same user-switch and credential flow as setPassport, plus parsing of the provisioning JSON's
     * "allocations" array into stored server hosts and ports. The JSONException handling covers
     * both org.json and fastjson parse errors.
     */
    @Override
    public void setPassportAndProvisionInfo(String passport, String provisionInfo) {
        Logger.i("provisionInfo is" + "...." + provisionInfo);
        try {
            JSONObject object = new JSONObject(passport);
            XingeJid user = new XingeJid(String.valueOf(object.getInt("uid")), "ixlerix.com");
            String currUser = DBSetting.get("com.ixlerix.user.current.user");

            //判断上一个用户是不是之前登陆的
            if (null != currUser && !"".equals(currUser)) {
                // 如果登陆用户变化了。则清空所有表。重新登陆
                if (!currUser.equals(user.toBareJid())) {
                    clearUserData();
                    getConfiguration().resetCurrentUser();
                }
            }
            // Provisioning is processed after the user-switch check but before the new user jid is
            // stored. A fastjson error here therefore skips the jid and channel user-name update,
            // while a wipe that already happened stays done.
            if (!TextUtils.isEmpty(provisionInfo)) {
                // A missing "allocations" key yields null, and the loop condition then runs zero
                // iterations instead of throwing.
                JSONArray jsonArr = JSON.parseObject(provisionInfo).getJSONArray("allocations");
                for (int i = 0; jsonArr != null && i < jsonArr.size(); i++) {
                    com.alibaba.fastjson.JSONObject obj = jsonArr.getJSONObject(i);
                    String host = obj.getString("host");
                    String sm_port = obj.getString("port");
                    obj.getString("protocal");
                    String resource_type = obj.getString("resource_type");
                    // Each allocation is matched by its resource_type against the key of the
                    // SignupServer, FileServer or CMSServer setting. Entries matching none of them
                    // are skipped.
                    if (XingeDatabase.SDKConfiguration.SignupServer.key().equals(resource_type)) {
                        // HW_SAVE_SERVER 本地保存2个server
                        Logger.d("HW_SAVE_SERVER " + "host = " + host);
                        // The same host goes into both the primary and the backup key. For
                        // example, a signup entry with host "h" and port "p" stores "h" under
                        // SignupServer and SignupServerBK and "p" under SignupServerPort.
                        DBSetting.setObject(XingeDatabase.SDKConfiguration.SignupServer.key(), host);
                        DBSetting.setObject(XingeDatabase.SDKConfiguration.SignupServerBK.key(), host);
                        DBSetting.setObject(XingeDatabase.SDKConfiguration.SignupServerPort.key(), sm_port);
                        Logger.d("20150526 HW_IM_RESOUCE getChannel() = " + getChannel());
                        if (getChannel() != null) {
                            // The channel's host list is cleared before the new host is added, so
                            // a provisioned signup server replaces any earlier one for the next
                            // connection.
                            getChannel().getConfiguration().clearHost();
                            getChannel().getConfiguration().addDefaultServer(host);
                        }
                    } else if (XingeDatabase.SDKConfiguration.FileServer.key().equals(
                            resource_type)) {
                        DBSetting.setObject(
                                XingeDatabase.SDKConfiguration.FileServer.key(), host);
                        DBSetting.setObject(
                                XingeDatabase.SDKConfiguration.FileServerBK.key(), host);
                        DBSetting.setObject(XingeDatabase.SDKConfiguration.FileServerPort.key(),
                                sm_port);
                    } else if (XingeDatabase.SDKConfiguration.CMSServer.key().equals(resource_type)) {
                        DBSetting.setObject(
                                XingeDatabase.SDKConfiguration.CMSServer.key(), host);
                        DBSetting.setObject(
                                XingeDatabase.SDKConfiguration.CMSServerBK.key(), host);
                        DBSetting
                                .setObject(XingeDatabase.SDKConfiguration.CMSServerPort.key(),
                                        sm_port);
                    }
                }
            }
            // Executed only when the whole provisioning block parsed without error. The new jid
            // and passport are then written both to storage and to the channel configuration.
            DBSetting.set("com.ixlerix.user.current.user", user.toBareJid());
            if (getChannel() != null) {
                getChannel().getConfiguration().setUserName(user.toBareJid());
                getChannel().getConfiguration().setUserToken(passport);
            }
        } catch (JSONException | com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
            Logger.e("setPassportAndProvisionInfo error.", e);
        }
        // Like setPassport, these final steps run regardless of parse errors.
        DBSetting.set("com.ixlerix.user.current.carrier", "ixlerix.com");
        XingeDatabase.User.setCurrentUserToken(passport);
        if (getChannel() != null) {
            getChannel().setRetryCount(0);
        }
        //passport获取成功，表示已经不再处于logout模式，如果处于logout来模式，就修复为false
        configuration.setLogout(false);
    }

    @Override
    public void setCarrier(String carrier) {
        DBSetting.set("com.ixlerix.user.current.carrier", carrier);
    }

    /**
     * Only stores the jid on the fixed carrier domain and the token. Unlike setPassport, there is
     * no user-change wipe and no channel update.
     */
    @Override
    public void setUidAndPassport(String uid, String passport) {
        Logger.i(String.format("uid = %s", uid));

        DBSetting.set("com.ixlerix.user.current.user", new XingeJid(uid, "ixlerix.com").toBareJid());
        XingeDatabase.User.setCurrentUserToken(passport);
    }

    /**
     * Schedules the whole upload on a background thread and returns NO_ERROR immediately, so the
     * return value says nothing about the upload's outcome; the listener reports that.
     */
    @Override
    public int uploadProfileImage(final String filePath, final ProgressListener listener) {
        XingeExecutor.executeOnBackgroundThread(new Runnable() {

            @Override
            public void run() {
                try {
                    FileServer.Store store = FileServer.Store.profile;
                    final String user = getUser();

                    // Progress events are forwarded to the caller's listener, which may be null;
                    // every forward is null-checked.
                    FileUpload.getInstance().uploadFile(user, filePath, store, new ProgressListener() {

                        @Override
                        public void transferStarted(String saveFile, long size) {
                            if (listener != null) {
                                listener.transferStarted(saveFile, size);
                            }
                        }

                        @Override
                        public void transferred(long curSize) {
                            if (listener != null) {
                                listener.transferred(curSize);
                            }
                        }

                        // Once the file is on the server, the remote path is sent as the new photo
                        // URL. The caller hears the final result only after that IQ answers.
                        @Override
                        public void transferFinished(int resultCode, final String remotePath, final String localPath, String uuid, String expires) {
                            // update database
                            final String _u = getConfiguration().getCurrentUser();
                            XingeStringUtils.parseName(_u);
                            XingeStringUtils.parseServer(_u);

                            // A successful IQ updates the local rows and reports NO_ERROR. An IQ
                            // error reports UNKNOWN while still passing the remote path, local
                            // path, uuid and expiry through.
                            updateProfileProperty(remotePath, null, new XingeIQCallback() {

                                @Override
                                public void complete(String tid, XingeIQ iq) {
                                    // The jid read when the transfer finished is used, so the rows
                                    // of the user current at that moment are updated.
                                    updateLocalProfile(remotePath, null, _u);

                                    if (listener != null) {
                                        listener.transferFinished(XingeError.NO_ERROR.code(), remotePath, localPath, uuid, expires);
                                    }
                                }

                                @Override
                                public void error(XingeIQ iq) {
                                    if (listener != null) {
                                        listener.transferFinished(XingeError.UNKNOWN.code(), remotePath, localPath, uuid,
                                                expires);
                                    }
                                }
                            });

                        }

                        @Override
                        public void transferFailed(int errorCode, String localPath) {
                            if (listener != null) {
                                listener.transferFailed(errorCode, localPath);
                            }
                        }

                    });

                } catch (NumberFormatException e) {
                    Logger.e(e.getMessage(), e);
                } catch (Exception e) {
                    Logger.e("Failed to upload profile image:", e);
                }
            }

        });

        // Returned before the background task has run.
        return XingeError.NO_ERROR.code();
    }


    /**
     * Writes the bitmap to a local file first and then follows the same upload, profile update and
     * local update chain as the path-based overload.
     */
    @Override
    public int uploadProfileImage(final Bitmap source, final ProgressListener listener) {
        XingeExecutor.executeOnBackgroundThread(new Runnable() {

            @Override
            public void run() {
                try {
                    FileServer.Store store = FileServer.Store.profile;
                    final String user = getUser();

                    // If no file results, the task ends silently with no listener callback at all.
                    File localImage = FileManager.getInstance().saveLocalImage(source, 0);
                    if(null == localImage || !localImage.exists())return;
                    // Recycling happens once the image is saved, so the caller must not draw or
                    // reuse the bitmap after this call.
                    if (null != source && !source.isRecycled())source.recycle();
                    FileUpload.getInstance().uploadFile(user, localImage.getAbsolutePath(), store, new ProgressListener() {

                        @Override
                        public void transferStarted(String saveFile, long size) {
                            if (listener != null) {
                                listener.transferStarted(saveFile, size);
                            }
                        }

                        @Override
                        public void transferred(long curSize) {
                            if (listener != null) {
                                listener.transferred(curSize);
                            }
                        }

                        @Override
                        public void transferFinished(int resultCode, final String remotePath, final String localPath, String uuid, String expires) {
                            // An empty remote path ends the task here without a profile update or
                            // a listener callback.
                            if(Strings.isNullOrEmpty(remotePath)){
                            	return;
                            }

                            // update database
                            final String _u = getConfiguration().getCurrentUser();
                            XingeStringUtils.parseName(_u);
                            XingeStringUtils.parseServer(_u);

                            updateProfileProperty(remotePath, null, new XingeIQCallback() {

                                @Override
                                public void complete(String tid, XingeIQ iq) {
                                    updateLocalProfile(remotePath, null, _u);

                                    if (listener != null) {
                                        listener.transferFinished(XingeError.NO_ERROR.code(), remotePath, localPath, uuid, expires);
                                    }
                                }

                                @Override
                                public void error(XingeIQ iq) {
                                    if (listener != null) {
                                        listener.transferFinished(XingeError.UNKNOWN.code(), remotePath, localPath, uuid,
                                                expires);
                                    }
                                }
                            });

                        }

                        @Override
                        public void transferFailed(int errorCode, String localPath) {
                            if (listener != null) {
                                listener.transferFailed(errorCode, localPath);
                            }
                        }

                    });

                } catch (NumberFormatException e) {
                    Logger.e(e.getMessage(), e);
                } catch (Exception e) {
                    Logger.e("Failed to upload profile image:", e);
                }
            }

        });

        return XingeError.NO_ERROR.code();
    }


    /**
     * Null fields are left out of the request, so only the supplied properties change on the
     * server. Returns the packet id from sendIQ.
     */
    @Override
    public int updateProfileProperty(String photoUrl, String status, XingeIQCallback callback) {
        ProfileUpdateRequest request = new ProfileUpdateRequest();
        if (photoUrl != null) {
            request.setPhotoUrl(photoUrl);
        }
        if (!(status == null)) {
            request.setStatus(status);
        }
        int tid = getChannel().sendIQ(request, callback);
        Logger.d("UPDATE_AVATAR send iq ... ");
        return tid;
    }

    /**
     * Writes status and photo URL into the UserProfile and XingeUser rows for the given jid,
     * updating only rows that already exist. It then publishes the same values as pubsub items to
     * the user's node.
     */
    @Override
    public void updateLocalProfile(final String photoUrl, final String status, String user) {
        String where;
        String args[];
        String photo;
        //UserProfile
        DBUserProfile userProfile = ManagedObjectFactory.UserProfile.queryByJid(user);
        if (userProfile != null) {
            ContentValues profileValue = new ContentValues();

            if (status != null) {
                profileValue.put("status", status);
                Logger.d("updateLocalProfile UserProfile STATUS = " + status);
            }

            if (photoUrl != null) {
            	// The "_small" marker is stripped before storing; for example "a_small.jpg"
            	// becomes "a.jpg". The pubsub avatar below keeps the unmodified URL.
            	photo = photoUrl.replace("_small", "");
                profileValue.put("photoUrl", photo);
                Logger.d("updateLocalProfile UserProfile PHOTO_URL = " + photo);
            }

            // Stamping lastUpdateDate restarts the five-minute cache window that
            // getProfileProperty checks for this row.
            profileValue.put("lastUpdateDate", System.currentTimeMillis());
            where = "jid=?";
            args = new String[]{user};
            ManagedObjectContext.updateNow(XingeConnectTable.UserProfile, profileValue, where, args);
            Logger.d("updateLocalProfile UserProfile ...");
        }
        //XingeUser
        DBXingeUser xingeUser = ManagedObjectFactory.XingeUser.queryXingeUserByJid(user);
        if (xingeUser != null) {
            ContentValues xingeUserValue = new ContentValues();

            if (status != null) {
                xingeUserValue.put("status", status);
                Logger.d("updateLocalProfile XingeUser STATUS = " + status);
            }

            if (photoUrl != null) {
            	photo = photoUrl.replace("_small", "");
                xingeUserValue.put("photoUrl", photo);
                Logger.d("updateLocalProfile XingeUser PHOTO_URL = " + photo);
            }

            xingeUserValue.put("modifyTime", System.currentTimeMillis());
            where = "jid=?";
            args = new String[]{user};
            ManagedObjectContext.updateNow(XingeConnectTable.XingeUser, xingeUserValue, where, args);
            Logger.d("updateLocalProfile XingeUser ...");
        }

        // Publishing waits for the pubsub domain and node, which may come from storage at once or
        // from a server query later.
        getPubsubNode(new IXingeConnect.PubsubQueryCallback() {

            @Override
            public void pubsubQuery(String domain, String node) {
                if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(node)) {
                    return;
                }

                // Empty values are skipped here although they may still have been stored locally
                // above. With neither value set, an empty item set is still sent.
                Set<PubSubEventItem> items = new HashSet<PubSubEventItem>();
                if (!TextUtils.isEmpty(status)) {
                    items.add(new PubSubEventItem("status", status));
                }
                if (!TextUtils.isEmpty(photoUrl)) {
                    items.add(new PubSubEventItem("avatar", photoUrl));
                }
                sendPubsubEvent(node, domain, items, null);
                Logger.d("UPDATE_AVATAR sendPubsubEvent ... ");
            }
        });
    }

    /**
     * Uses the domain and node stored in DBSetting when both are present, calling back
     * synchronously and returning NO_ERROR. Otherwise it asks the server and calls back only if
     * the answer is a PubsubQueryResponse; on error the callback is never invoked.
     */
    @Override
    public int getPubsubNode(final IXingeConnect.PubsubQueryCallback callback) {
        String _domain = DBSetting.get("com.ixlerix.pubsub.domain");
        String _node = DBSetting.get("com.ixlerix.pubsub.node");
        // A single missing value is enough to trigger the server query, and both values are then
        // replaced from the response.
        if (TextUtils.isEmpty(_domain) || TextUtils.isEmpty(_node)) {
            PubsubQueryRequest request = new PubsubQueryRequest();
            return getChannel().sendIQ(request, new XingeIQCallback() {
                @Override
                public void error(XingeIQ iq) {
                    Logger.d("getPusbsubNode error......");
                }

                @Override
                public void complete(String tid, XingeIQ iq) {
                    Logger.d("getPusbsubNode complete......");
                    // Only non-empty parts are stored, so an empty field in the answer keeps any
                    // value saved earlier.
                    if (iq instanceof PubsubQueryResponse) {
                        PubsubQueryResponse response = (PubsubQueryResponse) iq;
                        if(!TextUtils.isEmpty(response.getDomain())){
                        	DBSetting.set("com.ixlerix.pubsub.domain", response.getDomain());
                        }
                        if(!TextUtils.isEmpty(response.getNode())){
                        	DBSetting.set("com.ixlerix.pubsub.node", response.getNode());
                        }
                        // The callback receives the response's values as they are, including empty
                        // ones, which the updateLocalProfile callback treats as "nothing to
                        // publish".
                        callback.pubsubQuery(response.getDomain(), response.getNode());
                    }
                }
            });
        } else {
            callback.pubsubQuery(_domain, _node);
            return XingeError.NO_ERROR.code();
        }
    }

    /**
     * Publishes the items to the given node, addressed to the pubsub domain. A null callback is
     * passed straight to sendIQ.
     */
    @Override
    public int sendPubsubEvent(String node, String domain, Set<PubSubEventItem> items, XingeIQCallback callback) {
        PubsubPublishRequest request = new PubsubPublishRequest();
        request.setNode(node);
        request.setItems(items);
        request.setTo(domain);
        return getChannel().sendIQ(request, callback);
    }

    /**
     * Serves a cached profile when the UserProfile row is younger than INTERVAL. For example, a
     * row stamped 300001 ms ago is refetched with isInProfile true, so the existing row is
     * updated, while one stamped 299999 ms ago is answered from the cache.
     */
    @Override
    public int getProfileProperty(final String user, final IXingeConnect.ProfileQueryCallback callback) {
        Preconditions.checkNotNull(user, "user can not be set null..");
        DBUserProfile userCache =
                ManagedObjectFactory.UserProfile.queryByJid(user);
        if ((userCache != null)) {
            // An expired row leads to an update of that row. A missing row leads to a query with
            // isInProfile false, which inserts a new row.
            if (System.currentTimeMillis() - userCache.getLastUpdateTime() > INTERVAL) {
                return queryProfile(null,true, user, callback);
            } else {
                // The cached answer is built from the row's stored fields and delivered
                // synchronously on the caller's thread. A network answer arrives later on the IQ
                // callback thread.
                ProfileBean userCacheBean =
                        new ProfileBean(userCache.getStatus(), userCache.getPhotoUrl(), userCache.getHobby(),
                                userCache.getName(), userCache.getSex(), 0, userCache.getPhone(), userCache.getEmail(), userCache.getBirthDay());
                userCacheBean.setRealname(userCache.getRealName());
                callback.profileQuery(userCacheBean);
                return XingeError.NO_ERROR.code();
            }
        } else {
            return queryProfile(null,false, user, callback);
        }
    }

    /**
     * Skips the freshness check and always queries the server. The presence of a cached row only
     * decides between updating and inserting.
     */
    @Override
    public int getProfileProperty(String user, String property, final IXingeConnect.ProfileQueryCallback callback) {
        DBUserProfile userCache =
                ManagedObjectFactory.UserProfile.queryByJid(user);
        if(userCache != null){
            return queryProfile(null,true, user, callback);
        }else{
            return queryProfile(null,false, user, callback);
        }
    }

    /**
     * Same cache rules as the callback-only overload, but the TextView is handed back with the
     * profile so the callback can fill that view.
     */
    @Override
    public int getProfileProperty(final String user, final TextView textView, final IXingeConnect.ProfileQueryWithViewCallback callback) {
        Preconditions.checkNotNull(user, "user can not be set null..");
        DBUserProfile userCache =
                ManagedObjectFactory.UserProfile.queryByJid(user);
        if ((userCache != null)) {
            if (System.currentTimeMillis() - userCache.getLastUpdateTime() > INTERVAL) {
                return queryProfile(textView,true, user, callback);
            } else {

                ProfileBean userCacheBean = new ProfileBean(userCache.getStatus(), userCache.getPhotoUrl(), userCache.getHobby(), userCache.getName(), userCache.getSex(), 0, userCache.getPhone(), userCache.getEmail(), userCache.getBirthDay());
                userCacheBean.setRealname(userCache.getRealName());
                callback.profileQuery(userCacheBean, textView);
                return XingeError.NO_ERROR.code();
            }
        } else {
            return queryProfile(textView,false, user, callback);
        }
    }

    /**
     * Sends a ProfileQuery and, on answer, stores the profile (updating the row when isInProfile
     * is true, inserting when false), copies the sex into the XingeUser row, and dispatches to the
     * callback by its interface type. Returns the packet id, or 0 for the rejected jid.
     */
    private int queryProfile(final TextView textView,final boolean isInProfile, final String user, final IXingeConnect.ProfileCallback callback) {
        final String _u = user;
        // The jid with uid 0 on the fixed domain is refused before any packet is sent.
        if(user.equals("0@ixlerix.com")){
        	Logger.e("user jid can NOT be 0@ixlerix.com!!!!!");
        	return 0;
        }else{
	        ProfileQuery query = new ProfileQuery();
	        query.setUser(user);
	        return getChannel().sendIQ(query, new XingeIQCallback() {
	
	            public void complete(String tid, XingeIQ iq) {
	                try {
	                    // If the response is not a ProfileResponse, the cast throws, the exception
	                    // is logged by the catch below, and no callback fires.
	                    ProfileResponse response = (ProfileResponse) iq;
	                    ProfileBean bean = response.getProfile();
	                    if (null != bean) {
	                        // isInProfile must match the database state. True assumes a row for
	                        // this jid exists to update; false inserts a new row, so calling it
	                        // when a row already exists adds a second one.
	                        if (isInProfile) {
	                            ContentValues value = new ContentValues();
	
	                            value.put("birthday", bean.getBirthday());
	                            value.put("name", bean.getName());
	                            value.put("email", bean.getEmail());
	                            value.put("phone", bean.getMobile());
	                            value.put("hobby", bean.getHobby());
	                            value.put("sex", bean.getSex() );
	                            value.put("status", bean.getStatus());
	                            value.put("photoUrl", bean.getAvatar());
	                            value.put("realname", bean.getRealname());
	                            value.put("lastUpdateDate", System.currentTimeMillis());
	
	                            String where = "jid=?";
	                            String[] args = {_u};
	                            ManagedObjectContext.updateNow(XingeConnectTable.UserProfile, value, where, args);
	                        } else {
	
	                            // A fresh ManagedObjectContext builds the inserted object, and
	                            // saveContext persists it.
	                            ManagedObjectContext mContext = new ManagedObjectContext();
	                            DBUserProfile userProfile = (DBUserProfile) mContext.insertObject(XingeConnectTable.UserProfile);
	                            userProfile.setBirthDay(bean.getBirthday());
	                            userProfile.setEmail(bean.getEmail());
	                            userProfile.setHobby(bean.getHobby());
	                            userProfile.setJid(user);
	                            userProfile.setSex(bean.getSex());
	                            userProfile.setLastUpdate(System.currentTimeMillis());
	                            userProfile.setName(bean.getName());
	                            userProfile.setPhone(bean.getMobile());
	                            userProfile.setPhotoUrl(bean.getAvatar());
	                            userProfile.setStatus(bean.getStatus());
	                            userProfile.setRealName(bean.getRealname());
	                            mContext.saveContext();
	                        }
	
	                        // The sex value is mirrored into the XingeUser row for every non-null
	                        // profile, whether or not the UserProfile row was updated or inserted.
	                        ContentValues value = new ContentValues();
	                        value.put("sex", bean.getSex());
	                        String where = "jid=?";
	                        String[] args = {_u};
	                        ManagedObjectContext.updateNow(XingeConnectTable.XingeUser, value, where, args);
	
	                    }
	                    // Checked in order, so a callback implementing more than one of these
	                    // interfaces receives only the first matching call. The profile is passed
	                    // even when it is null.
	                    if (callback != null) {
	                        if (callback instanceof IXingeConnect.ProfileQueryCallback) {
	                            ((IXingeConnect.ProfileQueryCallback) callback).profileQuery(response.getProfile());
	                        } else if (callback instanceof IXingeConnect.ProfileQueryWithViewCallback) {
	                            ((IXingeConnect.ProfileQueryWithViewCallback) callback).profileQuery(bean, textView);
	                        }else if(callback instanceof IXingeConnect.ProfileQueryCallbackExt){
	                        	((IXingeConnect.ProfileQueryCallbackExt) callback).profileQuery(response.getProfile());
	                        }
	                    }
	                } catch (Exception e) {
	                    Logger.e(e.getMessage(), e);
	                }
	            }
	
	            // Only ProfileQueryCallbackExt callbacks hear about errors. The other callback
	            // types get no notice when the query fails.
	            public void error(XingeIQ iq) {
	            	if(callback!= null && callback instanceof IXingeConnect.ProfileQueryCallbackExt){
	            		 ((IXingeConnect.ProfileQueryCallbackExt) callback).profileQueryError("error");
	            	}
	            }
	        });
        }
    }

    /**
     * Fixed values: auto-add is always off, and the three notify getters below always return true.
     * Their setters store nothing.
     */
    @Override
    public boolean isAutoAdd() {
        return false;
    }

    @Override
    public void setAutoAdd(boolean isAuto) {
    }

    @Override
    public void setIsNeedNotifyUser(boolean isNeedNotify) {

    }

    @Override
    public boolean isNeedNotifyUser() {
        return true;
    }

    @Override
    public void setIsNeedNotifyBySound(boolean isNeedNotifyBySound) {

    }

    @Override
    public boolean isNeedNotifyBySound() {
        return true;
    }

    @Override
    public void setIsNeedNotifyByShock(boolean isNeedNotifyByShock) {

    }

    @Override
    public boolean isNeedNotifyByShock() {
        return true;
    }

    /**
     * Roster lifecycle callbacks from XingeRosterImpl. Only completion is logged.
     */
    @Override
    public void onRosterStart() {

    }

    @Override
    public void onRosterCompleted(String remoteVersion) {
        Logger.i("roster comple....");
    }

    @Override
    public void onRosterFailed(int errorCode) {

    }

    /**
     * Sends the uid list in one ProfileBatchQuery. The callback must be non-null because both
     * outcomes call it.
     */
    @Override
    public int getBatchProfile(List<String> uidList, final IXingeConnect.ProfileBatchQueryCallback callback) {
        ProfileBatchQuery request = new ProfileBatchQuery();
        request.setUidList(uidList);
        return getChannel().sendIQ(request, new XingeIQCallback() {

            @Override
            public void complete(String tid, XingeIQ iq) {
                // Assumes the answer is a ProfileBatchResponse; the cast is not guarded.
                ProfileBatchResponse response = (ProfileBatchResponse) iq;
                callback.profileBatchQuery(response.getProfileList());
            }

            @Override
            public void error(XingeIQ iq) {
                // The IQ's string form is logged and also passed to the callback as the error
                // text.
                Logger.e(iq.toString());
                callback.profileBatchQueryError(iq.toString());
            }
        });
    }

    /**
     * Sends an RssynQuery with message id, session id, query type and timestamp. Both responses
     * are received and ignored, so the returned packet id is the only result.
     */
    @Override
    public int sendRssynQuery(String id, String sid, String type, String timeStamp) {
        RssynQuery rssynQuery = new RssynQuery();
        rssynQuery.setMessageId(id);
        rssynQuery.setSessionId(sid);
        rssynQuery.setQueryType(type);
        rssynQuery.setTimeStamp(timeStamp);

        return getChannel().sendIQ(rssynQuery, new XingeIQCallback() {
            @Override
            public void error(XingeIQ xingeIQ) {

            }

            @Override
            public void complete(String s, XingeIQ xingeIQ) {


            }
        });
    }

    /**
     * Requests delayed messages with a single query item and reports the counter from the first
     * item of the answer.
     */
    @Override
    public int loadMoreMsg(String jid, String gid, int opt, final IXingeConnect.LoadMoreMsgCallback callback) {
        Logger.d("HW_DELAY " + "loadMoreMsg start ... ");
        XingeDelayQueryPacket req = new XingeDelayQueryPacket();
        XingeDelayQueryItem item = new XingeDelayQueryItem();
        // The item carries opt as its cursor, the jid as its name and gid as its type.
        item.cursor = String.valueOf(opt);
        item.name = jid;
        item.type = gid;
        req.addDelayItem(item);
        // Sent as a GET query.
        req.setType(IQ.Type.GET);

        return getChannel().sendIQ(
                req, new XingeIQCallback() {

                    @Override
                    public void complete(String tid, XingeIQ iq) {
                        Logger.d("HW_DELAY " + "loadMoreMsg complete");
                        XingeDelayPacket packet = (XingeDelayPacket) iq;
                        Collection<XingeDelayItem> items = packet.getDelayItems();
                        // The counter defaults to 0 when the answer has no items, its first item
                        // has no counter, or the counter is not an integer; for example "12" gives
                        // 12 and "abc" gives 0.
                        int counter = 0;
                        if (items != null && !items.isEmpty()) {
                            // Only the first item returned by the collection's iterator is read.
                            XingeDelayItem item = items.iterator().next();
                            if (item != null && item.counter != null) {
                                try {
                                    counter = Integer.parseInt(item.counter);
                                } catch (NumberFormatException e) {
                                    // invalid counter.
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Called on every successful answer, including the 0 default.
                        callback.loadMoreComplated(counter);
                    }

                    @Override
                    public void error(XingeIQ iq) {
                        Logger.e(iq.toString());
                        callback.loadMoreError(iq.toString());
                    }
                });

    }

    /**
     * Sends a XingeDelayQueryRepagePacket as a GET. It returns -1 when no channel could be
     * created, otherwise the packet id.
     */
    @Override
    public int queryDelayMsg(final IXingeConnect.LoadMoreMsgCallback callback) {
        Logger.d("HW_DELAY_REPAGE start ... ");
        XingeDelayQueryRepagePacket req = new XingeDelayQueryRepagePacket();
        req.setType(IQ.Type.GET);

        // The local variable shadows the field. getChannel may still create a channel here, and
        // returns null only when creation failed.
        XingeChannel channel = getChannel();
        if (channel != null) {
            return channel.sendIQ(
                    req, new XingeIQCallback() {

                        // A successful answer is only logged and does not reach the callback.
                        @Override
                        public void complete(String tid, XingeIQ iq) {
                            Logger.d("HW_DELAY_REPAGE " + " complete");
                            Logger.d("HW_DELAY_REPAGE " + "response = " + iq.toString());
                        }

                        // Errors do reach the callback through loadMoreError, with the IQ's string
                        // form as text.
                        @Override
                        public void error(XingeIQ iq) {
                            Logger.e("HW_DELAY_REPAGE " + " error : " + iq.toString());
                            callback.loadMoreError(iq.toString());
                        }
                    });
        }

        // -1 marks that the packet was never sent because no channel was available.
        return -1;
    }

    /**
     * Same five-minute cache rules as the first getProfileProperty. Errors from the server query
     * reach this Ext callback through profileQueryError.
     */
    @Override
    public int getProfileProperty(String user, final IXingeConnect.ProfileQueryCallbackExt callback) {
    	Preconditions.checkNotNull(user, "user can not be set null..");
		DBUserProfile userCache =
		ManagedObjectFactory.UserProfile.queryByJid(user);
		if(userCache!=null){
			// The same INTERVAL comparison: past five minutes refetches into the existing row,
			// otherwise the cached row answers synchronously.
			if (System.currentTimeMillis() - userCache.getLastUpdateTime() > INTERVAL) {
				  return queryProfile(null,true, user, callback);
			}else {
			    ProfileBean userCacheBean =
			            new ProfileBean(userCache.getStatus(), userCache.getPhotoUrl(), userCache.getHobby(),
			                    userCache.getName(), userCache.getSex(), 0, userCache.getPhone(), userCache.getEmail(), userCache.getBirthDay());
			    userCacheBean.setRealname(userCache.getRealName());
			    callback.profileQuery(userCacheBean);
			    return XingeError.NO_ERROR.code();
				
			}
		}else{
			return queryProfile(null,false, user, callback);
		}
    }

    /**
     * Always queries the server and hands the profile straight to the callback, with no cache
     * check and no database write. The uid-0 jid is refused with 0 as in queryProfile.
     */
    @Override
    public int getOneProfileProperty(final String user, final IXingeConnect.ProfileQueryCallbackExt callback) {
        if(user.equals("0@ixlerix.com")){
        	Logger.e("user jid can NOT be 0@ixlerix.com!!!!!");
        	return 0;
        }else{
	        ProfileQuery query = new ProfileQuery();
	        query.setUser(user);
	        // The response is cast to ProfileResponse, and the callback is null-checked for both
	        // outcomes.
	        return getChannel().sendIQ(query, new XingeIQCallback() {
	            public void complete(String tid, XingeIQ iq) {
	                    ProfileResponse response = (ProfileResponse) iq;
	                    if (callback != null) {
	                      callback.profileQuery(response.getProfile());
	                          }
	            }
	
	            public void error(XingeIQ iq) {
	            	if(callback != null){
	            		callback.profileQueryError("error");
	            	}
	            }
	        });
        }
    }
    /**
     *
     * @param userList  好友列表
     * @param callback  接受回调
     * @return 返回packetId
     */
    @Override
    public int getClientStatus(List<String> userList,XingeIQCallback callback){
        // Sends the user list with the action "status" and returns the packet id; the answer goes
        // to the caller's callback.
        FunctionSupportRequest request = new FunctionSupportRequest();
        // Each entry of the list is carried as given in the request's uid list.
        request.uidList = userList;
        request.action = "status";
        return getChannel().sendIQ(request, callback);
    }

    /**
     * Sends a FunctionSupportRequest with the action "exit" as a SET, and returns the packet id.
     */
    @Override
    public int setExitStatus(final String from,XingeIQCallback callback) {
        FunctionSupportRequest request = new FunctionSupportRequest();
        // The caller-supplied origin is carried in the request's reason field.
        request.reason = from;
        request.action = "exit";
        // Unlike getClientStatus, which leaves the request type unset, this request is explicitly
        // a SET.
        request.setType(IQ.Type.SET);
        return getChannel().sendIQ(request, callback);
    }
}
