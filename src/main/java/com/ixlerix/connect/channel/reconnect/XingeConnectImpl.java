/*
 * Acts as the single entry point of the messaging connection: it lazily builds one XingeChannel
 * from the stored connection settings, and nearly every operation sends an IQ or message through
 * that channel. Profile lookups check the local profile table first, then ask the server, write
 * the answer into several local tables and report it to typed callbacks. Login state is shared
 * through the XingeConnectConfiguration field: setPassport and onChannelAuthenticated write the
 * current user and token, and getChannel reads them only when it first builds the channel. Chat,
 * group chat and roster work is passed to their own singletons. Authentication events fan out to
 * the registered service listeners.
 */
package com.ixlerix.connect.channel.reconnect;

import android.content.ContentValues;
import android.widget.TextView;

import com.google.common.base.Preconditions;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.filetransfer.FileServer;
import com.ixlerix.connect.base.filetransfer.FileUpload;
import com.ixlerix.connect.base.filetransfer.ProgressListener;
import com.ixlerix.connect.base.thread.XingeExecutor;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.channel.ChannelConfiguration;
import com.ixlerix.connect.connect.impl.ApplicationDaemon;
import com.ixlerix.connect.connect.impl.XingeConnectConfiguration;
import com.ixlerix.connect.channel.ConversationNotify;
import com.ixlerix.connect.channel.XingeChannel;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.base.IXingeMessageCallback;
import com.ixlerix.connect.channel.base.IXingeRoster;
import com.ixlerix.connect.channel.base.IXingeServiceListener;
import com.ixlerix.connect.channel.base.MultipleUserChat;
import com.ixlerix.connect.channel.base.SingleUserChat;
import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.connect.channel.chat.MessageListener;
import com.ixlerix.connect.channel.chat.XingeMUC;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.chat.XingeSUC;
import com.ixlerix.connect.channel.model.ProfileBatchBean;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.channel.model.XingeJid;
import com.ixlerix.connect.channel.offline.OfflineAckContainer;
import com.ixlerix.connect.channel.offline.OfflineData;
import com.ixlerix.connect.channel.oldProtocal.XingePresence;
import com.ixlerix.connect.channel.protocal.iq.addFriend.RosterClearSetIQ;
import com.ixlerix.connect.channel.protocal.iq.offline.OfflineMoreMessageGetIQ;
import com.ixlerix.connect.channel.protocal.iq.offline.OfflineMoreMessageResultIQ;
import com.ixlerix.connect.channel.protocal.iq.room.RoomClearSetIQ;
import com.ixlerix.connect.channel.protocal.iq.roomManage.RoomStoreCannelSetIQ;
import com.ixlerix.connect.channel.protocal.iq.roomManage.RoomStoreSetIQ;
import com.ixlerix.connect.channel.protocal.iq.userInfo.UserDetailGetIQ;
import com.ixlerix.connect.channel.protocal.iq.userInfo.UserDetailResultIQ;
import com.ixlerix.connect.channel.protocal.iq.userInfo.UserJidGetIQ;
import com.ixlerix.connect.channel.protocal.iq.userInfo.UserJidResultIQ;
import com.ixlerix.connect.channel.protocal.iq.userInfo.UserLogoutSetIQ;
import com.ixlerix.connect.channel.protocal.iq.userInfo.UserStatusGetIQ;
import com.ixlerix.connect.channel.protocal.iq.userInfo.UserUpdateSetIQ;
import com.ixlerix.connect.channel.protocal.message.dispatcher.ReadSyncMessage;
import com.ixlerix.connect.channel.protocal.message.dispatcher.RemovalMessage;
import com.ixlerix.connect.channel.protocal.message.roster.XingeRosterManager;
import com.ixlerix.connect.channel.roster.XingeRosterImpl;
import com.ixlerix.connect.channel.setting.SettingManager;
import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbBase.XingeDatabase;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBSetting;
import com.ixlerix.connect.database.dbTable.DBUserProfile;
import com.ixlerix.connect.database.dbmanager.CurrentUserInfoMg;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.h.XingeMsgProtocal;
import org.json.JSONException;
import org.json.JSONObject;

public class XingeConnectImpl extends XingeConnectImplBase implements IXingeConnect {

    /**
     * Lazily created singleton, guarded by the class lock in getInstance.
     */
    private static XingeConnectImpl mInstance;
    /**
     * Volatile so that the double-checked creation in getChannel publishes a fully built channel
     * to other threads; it stays null until the first getChannel call, and again after a failed
     * build.
     */
    private volatile XingeChannel channel = null;
    /**
     * Freshness window for cached profiles in milliseconds, 300000 ms being five minutes;
     * getProfileProperty asks the server again only once a stored row is older than this.
     */
    private static final long INTERVAL = 300000L;
    /**
     * Holds the login state (current user, token, logout and CMS flags) that channel creation
     * reads and the authentication callbacks write.
     */
    private XingeConnectConfiguration configuration = new XingeConnectConfiguration();

    /**
     * Registers for channel creation events before any channel exists, so that the first channel
     * built by getChannel is seen as well.
     */
    private XingeConnectImpl() {
        XingeChannel.addChannelCreationListener(this);
    }

    /**
     * Copies the configuration values into a new ChannelConfiguration and returns an unconnected
     * channel; null carrier, user and token become empty strings so the channel never holds nulls
     * for them. It locks the same monitor as the synchronized block in getChannel, which is
     * reentrant.
     */
    private synchronized XingeChannel createNewChannel() {

        ChannelConfiguration channelConfiguration = new ChannelConfiguration();
        boolean isEnableTLS = configuration.isSignupEnabledTLS();
        String defaultServerPort = configuration.getDefaultServerPort();
        String defaultServer = configuration.getDefaultServer();
        // An empty or null default server falls back to the backup signup server, so the channel
        // always gets one server entry.
        defaultServer = StringUtils.isNullOrEmpty(defaultServer) ? configuration
                .getBackupSignupServer()
                : defaultServer;
        String resource = configuration.getBindResource();
        String carrier = configuration.getCarrierName();
        String user = configuration.getCurrentUsername();
        String token = configuration.getUserToken();


        StringBuilder msg = new StringBuilder();
        msg.append("XingeChannel's configuration ");
        msg.append("isEnableTLS:").append(isEnableTLS).append(",");
        msg.append("defaultServerPort:").append(defaultServerPort).append(",");
        msg.append("defaultServer:").append(defaultServer).append(",");
        msg.append("resource:").append(resource).append(",");
        msg.append("carrier:").append(carrier).append(",");
        msg.append("currentUsername:").append(user).append(",");
        // the token is a secret, only its presence is logged
        msg.append("token:").append(token == null ? "null" : "***");

        Logger.iForImModule(msg.toString());

        channelConfiguration.setEnabledTLS(isEnableTLS);
        channelConfiguration.setDefaultServerPort(defaultServerPort);
        channelConfiguration.addDefaultServer(defaultServer);
        channelConfiguration.setResource(resource);
        channelConfiguration.setCarrier(carrier == null ? "" : carrier);
        channelConfiguration.setUserName(user == null ? "" : user);
        channelConfiguration.setUserToken(token == null ? "" : token);

        XingeChannel xingeChannel = new XingeChannel(channelConfiguration);

        // Registers this object for the channel's connection events, which lead to
        // onChannelAuthenticated and the other overridden hooks.
        xingeChannel.addChannelConnectionListener(this);

        return xingeChannel;
    }

    /**
     * Get the only instance of XingeConnect.
     */
    public static synchronized XingeConnectImpl getInstance() {
        // Lazy creation under the class lock, so concurrent first calls still produce a single
        // instance.
        if (mInstance == null) {
            mInstance = new XingeConnectImpl();
        }
        return mInstance;
    }

    /**
     * Query the profile of the user jid by IQ.
     */
    private int queryProfile(final TextView textView, final boolean inProfile, final String user, IXingeConnect.ProfileCallback mRequestCallback) {
        // Stays 0 when the reserved jid is rejected; otherwise it holds whatever sendIQ returns.
        int IQID = 0;
        final ProfileCallback callback = mRequestCallback;

        if (user.equals("0@im.example")) {
            Logger.iForImModule("user jid can NOT be 0@im.example!!!!!");
            return IQID;
        }

        XingeIQ iq = new UserDetailGetIQ(user);
        IQID = getChannel().sendIQ(iq, new XingeIQCallback() {
            @Override
            public void complete(String packetId, XingeIQ iq) {
                // Only a UserDetailResultIQ reply is handled; any other reply type silently ends
                // the request.
                if (iq instanceof UserDetailResultIQ) {
                    try {
                        UserDetailResultIQ result = (UserDetailResultIQ) iq;
                        if (null != result) {
                            // inProfile tells whether a USER_PROFILE row already exists, so the
                            // row is updated rather than inserted; getProfileProperty and
                            // getProfilePropertyByCard work this out before calling.
                            if (inProfile) {
                                ImDbFacade.updateUserProfile(result.getBirthday(), result.getName(), result.getEmail(), result.getMobile(), result.getSex(),
                                        result.getSignature(), result.getAvatar(), result.getName(), user);
                            } else {
                                ImDbFacade.insertUserProfile(result.getBirthday(), result.getEmail(), user, result.getSex(), result.getName(),
                                        result.getMobile(), result.getAvatar(), result.getSignature(), result.getName());
                            }

                            // Beyond the profile row, the fetched name is also copied into the
                            // user table, the room named by the jid plus "(NATIVE)" and the chat
                            // participant records, so names stay the same across screens.
                            ImDbFacade.updateXingeUser(result.getName(), result.getSex(), result.getName(), result.getEmail(), result.getSignature(), user);
                            ImDbFacade.updateRoomName(user + "(NATIVE)", result.getName());
                            ImDbFacade.updateNameForChatParticipant(user, result.getName());
                        }

                        if (null != callback) {
                            // The callback is dispatched by its runtime type; a ProfileCallback of
                            // any other subtype receives nothing.
                            if (callback instanceof IXingeConnect.ProfileQueryCallback) {
                                ProfileQueryCallback mCallback = (ProfileQueryCallback) callback;
                                mCallback.profileQuery(result.getBean());
                            } else if (callback instanceof IXingeConnect.ProfileQueryCallbackExt) {
                                ProfileQueryCallbackExt mCallback = (ProfileQueryCallbackExt) callback;
                                mCallback.profileQuery(result.getBean());
                            }
                        }
                    } catch (Exception e) {
                        Logger.eForImModule(e.getMessage(), e);
                    }
                }
            }

            @Override
            public void error(XingeIQ iq) {
                // On error only the extended callback type is told; a plain ProfileQueryCallback
                // gets no notice.
                if (null != callback && callback instanceof IXingeConnect.ProfileQueryCallbackExt) {
                    ProfileQueryCallbackExt mCallback = (ProfileQueryCallbackExt) callback;
                    mCallback.profileQueryError("error");
                }
            }
        });

        return IQID;
    }


    @Override
    public void applicationOnPause() {
        // Lifecycle calls are passed to ApplicationDaemon, and any exception is logged instead of
        // reaching the activity lifecycle.
        try {
            ApplicationDaemon.getInstance().applicationOnPause();
        } catch (Exception e) {
            Logger.eForImModule("applicationonPause exception:", e);
        }
    }

    @Override
    public void applicationOnResume() {
        try {
            ApplicationDaemon.getInstance().applicationOnResume();
        } catch (Exception e) {
            Logger.eForImModule("applicationOnResume exception:", e);
        }
    }

    @Override
    protected void onChannelAuthenticaledFinished(String fullJid) {
        // Strips the resource from the full jid, so listeners are keyed by the bare user address.
        String bareJid = org.jivesoftware.smack.util.StringUtils.parseBareAddress(fullJid);

        // Registered service listeners are told first, and ConversationNotify afterwards.
        for (IXingeServiceListener listener : serviceListeners) {
            listener.serviceCreated(bareJid);
        }
        ConversationNotify.getInstance().serviceCreated(bareJid);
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

    @Override
    public void clearRoomRecords(String roomJid, boolean flag) {
        // Asks the channel, which may build it; unlike the calls below, it does not require an
        // authenticated connection. The reply is ignored because both callback methods are empty.
        XingeChannel channel = XingeConnectImpl.getInstance().getChannel();
        if (channel != null) {
            RoomClearSetIQ roomClearSetIQ = new RoomClearSetIQ(roomJid, flag);
            channel.sendIQ(roomClearSetIQ, new XingeIQCallback() {
                @Override
                public void complete(String packetId, XingeIQ iq) {

                }

                @Override
                public void error(XingeIQ iq) {

                }
            });
        }
    }

    @Override
    public void storeChatRoom(String roomJid, String userJid, XingeIQCallback requestCallback) {
        XingeChannel channel = XingeConnectImpl.getInstance().getChannel();
        // Without an authenticated connection nothing is sent, and requestCallback is never
        // called.
        if (channel != null && channel.isValidUserConnection()) {
            RoomStoreSetIQ roomStoreSetIQ = new RoomStoreSetIQ(roomJid, userJid);
            channel.sendIQ(roomStoreSetIQ, requestCallback);
        }
    }

    @Override
    public void deleteChatRoom(String roomJid, String userJid, XingeIQCallback requestCallback) {
        XingeChannel channel = XingeConnectImpl.getInstance().getChannel();
        if (channel != null && channel.isValidUserConnection()) {
            // The cancel IQ takes a list of users; a single-element list removes just this user.
            ArrayList<String> nameJid = new ArrayList<>();
            nameJid.add(userJid);
            RoomStoreCannelSetIQ roomStoreCannelSetIQ = new RoomStoreCannelSetIQ(roomJid, nameJid);
            channel.sendIQ(roomStoreCannelSetIQ, requestCallback);
        }
    }

    @Override
    public void clearRoster(List<String> keyList, XingeIQCallback requestCallback) {
        XingeChannel channel = XingeConnectImpl.getInstance().getChannel();
        if (channel != null && channel.isValidUserConnection()) {
            RosterClearSetIQ rosterClearSetIQ = new RosterClearSetIQ();
            // Every key from keyList goes into the one IQ, so the whole list is cleared in a
            // single request.
            rosterClearSetIQ.jids.addAll(keyList);
            channel.sendIQ(rosterClearSetIQ, requestCallback);
        }
    }

    /**
     * Clear local user data by truncating every table of the connect database.
     */
    @Override
    public void clearUserData() {
        // Walks every enum constant, so adding a table to XingeConnectTable also puts it in scope
        // for truncation.
        for (XingeConnectTable table : XingeConnectTable.values()) {
            XingeConnectDb.truncateTable(table);
        }
    }

    @Override
    public void setCmsLogin(boolean isCmsLogin) {
        getConfiguration().setCmsLogin(isCmsLogin);
    }

    @Override
    public boolean isCmsLogin() {
        return getConfiguration().isCmsLogin();
    }

    @Override
    public int updateProfileProperty(String url, String status, XingeIQCallback requestCallback) {
        UserUpdateSetIQ iq = new UserUpdateSetIQ(url, status);
        // The local update runs only when sendIQ reports that the request went out, which is
        // before the server has answered.
        int IQID = getChannel().sendIQ(iq, requestCallback);
        if (IQID == XingeError.NO_ERROR.code()) {
            // Writes the change for the current user straight away, so the local profile shows it
            // even before the reply arrives.
            updateLocalProfile(url, status, getUser());// 更新本地数据库数据
        }
        return IQID;
    }

    /**
     * Update the local profile of the given jid with the new photo url and status.
     *
     * @param url    new photo url, or null
     * @param status new status, or null
     */
    @Override
    public void updateLocalProfile(String url, String status, String jid) {
        // -------------1.test USER_PROFILE table data for image url
        DBUserProfile beanProfile = ImDbFacade.queryByJid(jid);
        if (beanProfile != null) {
            ContentValues valuesP = new ContentValues();
            // Null arguments leave their columns untouched; only the timestamp is always
            // refreshed.
            if (status != null) {
                valuesP.put("status", status);
                Logger.iForImModule("updateLocalProfile UserProfile STATUS = " + status);
            }
            if (url != null) {
                // Stores the full-size image URL by removing every "_small" marker, so
                // "a/b_small.jpg" becomes "a/b.jpg".
                String urlNew = url.replace("_small", "");
                valuesP.put("photoUrl", urlNew);
                Logger.iForImModule("updateLocalProfile UserProfile PHOTO_URL = " + urlNew);
            }
            // This timestamp is what getProfileProperty compares with INTERVAL, so updating it
            // makes the row count as fresh for the next five minutes.
            valuesP.put("lastUpdateDate", System.currentTimeMillis());
            String[] whereArgs = new String[]{jid};

            XingeConnectDb.getDB().update(XingeConnectTable.UserProfile.getTableName(), valuesP,
                    "jid=?", whereArgs);
            Logger.iForImModule("updateLocalProfile UserProfile ...");

        }

        //-------------2.test XINGE_USER table data for image url
        if (ImDbFacade.queryXingeUserByJid(jid) != null) {
            ContentValues values = new ContentValues();
            if (status != null) {
                values.put("status", status);
                Logger.iForImModule("updateLocalProfile XingeUser STATUS = " + status);
            }
            if (url != null) {
                String urlNew = url.replace("_small", "");
                values.put("photoUrl", urlNew);
                Logger.iForImModule("updateLocalProfile XingeUser PHOTO_URL = " + urlNew);
            }
            // The user table keeps its change time in modifyTime rather than lastUpdateDate.
            values.put("modifyTime", System.currentTimeMillis());
            String[] whereArgs = new String[]{jid};

            XingeConnectDb.getDB().update(XingeConnectTable.XingeUser.getTableName(), values, "jid=?",
                    whereArgs);
            Logger.iForImModule("updateLocalProfile XingeUser ...");
        }

    }

    /**
     * Get a batch of user profile in one IQ.
     */
    @Override
    public int getBatchProfile(List<String> userJids, final ProfileBatchQueryCallback callback) {
        // All jids go into one request, and the reply is handed to the callback as a list without
        // touching the local database.
        XingeIQ iq = new UserJidGetIQ(userJids);
        return getChannel().sendIQ(iq, new XingeIQCallback() {
            @Override
            public void complete(String packetId, XingeIQ iq) {
                if (iq instanceof UserJidResultIQ) {
                    UserJidResultIQ result = (UserJidResultIQ) iq;
                    List<UserJidResultIQ.UserJidResultItem> listTemp = result.getItems();
                    List<ProfileBatchBean> list = new ArrayList<>();
                    // Each result item becomes one ProfileBatchBean carrying only jid, avatar,
                    // display name and signature.
                    for (UserJidResultIQ.UserJidResultItem item : listTemp) {
                        ProfileBatchBean bean = new ProfileBatchBean();
                        bean.setJid(item.jid);
                        bean.setAvatar(item.avatar);
                        bean.setDisplayname(item.name);
                        bean.setSignature(item.signature);
                        list.add(bean);
                    }

                    callback.profileBatchQuery(list);
                }
            }

            @Override
            public void error(XingeIQ iq) {
                // The error path logs the IQ and passes its string form to the callback as the
                // error text.
                Logger.iForImModule(iq.toString());
                callback.profileBatchQueryError(iq.toString());
            }
        });
    }

    /**
     * Get the user profile by the IQ and update the local database when nesscessary.
     */
    @Override
    public int getProfileProperty(String uid, ProfileQueryCallback callback) {
        // A null uid throws NullPointerException at once, before any database or network access.
        Preconditions.checkNotNull(uid, "user can not be set null..");
        int ID = 0;
        Logger.iForImModule("GETPROPERTYzzzz 111111 user = " + uid);
        DBUserProfile user = ImDbFacade.queryByJid(uid);
        if (user != null) {
            // A stored profile older than five minutes is fetched again with inProfile set to
            // true. For example, a row last updated 600000 ms ago exceeds 300000 and triggers the
            // IQ, while one updated 60000 ms ago is served from the database.
            if (System.currentTimeMillis() - user.getLastUpdateTime() > INTERVAL) {
                ID = queryProfile(null, true, uid, callback);
                return ID;
            } else {
                // A fresh row is answered synchronously from the database, with the fixed 0 in the
                // same argument position as getOneProfileProperty, and the method returns NO_ERROR
                // without any network use.
                ProfileBean bean = new ProfileBean(user.getStatus(), user.getPhotoUrl(), user.getHobby(),
                        user.getName(), user.getSex(), 0, user.getPhone(), user.getEmail(), user.getBirthDay());
                bean.setRealname(user.getRealName());
                callback.profileQuery(bean);
                return XingeError.NO_ERROR.code();
            }

        } else {
            // With no local row, the server result is inserted rather than updated.
            ID = queryProfile(null, false, uid, callback);
            return ID;
        }
    }

    @Override
    public int getProfilePropertyByCard(String uid, ProfileQueryCallback callback) {
        int IQID = 0;
        // Always asks the server, whatever the age of the stored row; only the update-or-insert
        // choice depends on the database. The reserved jid returns 0 with no request.
        if (!uid.equals("0@im.example")) {
            boolean inProfile = ImDbFacade.queryByJid(uid) != null;
            IQID = queryProfile(null, inProfile, uid, callback);
        }
        return IQID;
    }

    @Override
    public int getOneProfileProperty(String uid, ProfileQueryCallbackExt mCallback) {
        int IQID = 0;
        if (uid.equals("0@im.example")) {
            Logger.iForImModule("user jid can NOT be 0@im.example!!!!!");
            return IQID;
        }

        final ProfileQueryCallbackExt callback = mCallback;
        XingeIQ iq = new UserDetailGetIQ(uid);
        IQID = getChannel().sendIQ(iq, new XingeIQCallback() {
            @Override
            public void complete(String packetId, XingeIQ iq) {
                // Builds the bean straight from the reply and writes nothing to the database. The
                // signature goes into the first constructor slot, which getProfileProperty fills
                // with the stored status, and hobby is an empty string.
                if (iq instanceof UserDetailResultIQ) {
                    UserDetailResultIQ result = (UserDetailResultIQ) iq;
                    if (null != callback && null != result) {
                        ProfileBean bean = new ProfileBean(result.getSignature(),
                                result.getAvatar(), "", result.getName(),
                                result.getSex(), 0, result.getMobile(),
                                result.getEmail(), result.getBirthday());
                        callback.profileQuery(bean);
                    }
                }
            }

            @Override
            public void error(XingeIQ iq) {
                if (null != callback) {
                    callback.profileQueryError("error");
                }
            }
        });

        return IQID;
    }


    @Override
    public int uploadProfileImage(final String filepath, final ProgressListener listener) {
        // The upload runs on a background thread, so this method returns NO_ERROR at once and
        // reports progress and results only through the listener.
        XingeExecutor.executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.iForImModule("filepath=" + filepath);
                    FileServer.Store fileType = FileServer.Store.profile;
                    String username = getUser();
                    FileUpload.getInstance().uploadFile(username, filepath, fileType,
                            new ProgressListener() {

                                @Override
                                public void transferStarted(String fileId, long fileSize) {
                                    if (listener != null) {
                                        listener.transferStarted(fileId, fileSize);
                                    }
                                }

                                @Override
                                public void transferred(long nowSize) {
                                    if (listener != null) {
                                        listener.transferred(nowSize);
                                    }
                                }

                                @Override
                                public void transferFinished(int errorCode, final String url,
                                                             final String localPath, final String fileId,
                                                             final String expires) {
                                    // A finished transfer with an empty or null URL is not passed
                                    // to the listener; with a URL, the profile change is sent to
                                    // the server before the listener hears of success.
                                    if (!StringUtils.isNullOrEmpty(url)) {
                                        // The current user is captured before the IQ is sent, so
                                        // the local update after the reply targets the account
                                        // that started the upload.
                                        final String currentUser = getConfiguration().getCurrentUser();
                                        updateProfileProperty(url, null,
                                                new XingeIQCallback() {
                                                    @Override
                                                    public void complete(String packetId, XingeIQ iq) {
                                                        // Writes the local tables again after the server
                                                        // confirms; updateProfileProperty has already done
                                                        // so once when the request went out.
                                                        updateLocalProfile(url, null,
                                                                currentUser);
                                                        if (listener != null) {
                                                            listener.transferFinished(
                                                                    XingeError.NO_ERROR.code(),
                                                                    url, localPath, fileId, expires);
                                                        }
                                                    }

                                                    // If the server rejects the profile change, the
                                                    // listener gets UNKNOWN even though the file itself
                                                    // was uploaded, along with the uploaded URL.
                                                    @Override
                                                    public void error(XingeIQ iq) {
                                                        if (listener != null) {
                                                            listener.transferFinished(
                                                                    XingeError.UNKNOWN.code(), url,
                                                                    localPath, fileId, expires);
                                                        }
                                                    }
                                                });
                                    }
                                }

                                @Override
                                public void transferFailed(int errorCode, String md5) {
                                    if (listener != null) {
                                        listener.transferFailed(errorCode, md5);
                                    }
                                }
                            });

                } catch (NumberFormatException e) {
                    Logger.eForImModule(e.getMessage(), e);
                } catch (Exception e) {
                    Logger.eForImModule("Failed to upload profile image:", e);
                }
            }
        });

        return XingeError.NO_ERROR.code();
    }

    /**
     * Update a setting value of a chat, group chat, bulletin or user through the setting manager.
     *
     * @param command  chat type: groupchat, chat, bulletin or other
     * @param userJid  id of the chat or user
     * @param value    setting value
     * @param callback IQ callback
     */

    @Override
    public int sendSettingState(String command, String userJid, String value, int status, XingeIQCallback callback) {
        // The -1 start value is always overwritten by the SettingManager result.
        int id = -1;
        String to = userJid;
        if (command.equalsIgnoreCase("groupchat")) {
            to = to + "@conference.im.example";
        } else if (command.equalsIgnoreCase("chat")) {
            to = to.replace("(NATIVE)", "");
        } else if (command.equalsIgnoreCase("bulletin")) {
            to = to + "@bulletin.im.example";
        } else {
            to = to + "@im.example";
        }
        SettingManager manager = SettingManager.getInstance();
        id = manager.updateValue(to, status, value, callback);

        return id;
    }


    /**
     * Get the roster status by IQ.
     *
     * @return -1 when jidList is empty.
     */
    @Override
    public int getClientStatus(List<String> jidList, XingeIQCallback callback) {
        // Returns -1 without sending anything when the list is empty.
        int IQID = -1;
        if (!jidList.isEmpty()) {
            XingeIQ iq = new UserStatusGetIQ(jidList.get(0) + "@im.example");
            IQID = getChannel().sendIQ(iq, callback);
        }
        return IQID;
    }


    /**
     * Send the logout IQ.
     */
    @Override
    public int setExitStatus(String value, XingeIQCallback callback) {
        XingeIQ iq = new UserLogoutSetIQ();
        // The value argument is not sent; the logout IQ has no payload taken from it.
        return getChannel().sendIQ(iq, callback);
    }

    @Override
    public void setPassport(String response) {
        // the passport is the user token, so its content is not logged
        Logger.iForImModule("passport received");
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The passport is JSON whose integer "uid" becomes the user's bare jid under the
            // "im.example" domain. A missing or non-integer uid throws JSONException, which skips
            // the user switch and the channel update.
            XingeJid jid = new XingeJid(String.valueOf(jsonObject.getInt("uid")), "im.example");
            String currentUser = DBSetting.get("com.ixlerix.user.current.user");
            // A different user than the stored one wipes all local tables and resets the
            // configuration's user, so one account's data never mixes with another's. An empty or
            // missing stored value counts as a first login and clears nothing.
            if (currentUser != null && !"".equals(currentUser) && !currentUser.equals(jid.toBareJid())) {
                clearUserData();
                configuration.resetCurrentUser();
            }

            DBSetting.set("com.ixlerix.user.current.user", jid.toBareJid());
            // An existing channel gets the new user name and the whole raw passport as its token,
            // so a later connect uses them.
            if (getChannel() != null) {
                getChannel().getConfiguration().setUserName(jid.toBareJid());
                getChannel().getConfiguration().setUserToken(response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // These last steps run even when parsing failed: the carrier and token are stored, and the
        // logout flag is cleared.
        DBSetting.set("com.ixlerix.user.current.carrier", "im.example");
        XingeDatabase.User.setCurrentUserToken(response);
        configuration.setLogout(false);
    }

    @Override
    public XingeConnectConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public void setLogout(boolean flag) {
        getConfiguration().setLogout(flag);
    }

    @Override
    public int sendRssynQuery(String to, String oldSeqId, String time, String postFormat) {
        // Builds a sync message addressed to the store service; it is sent once with no delivery
        // check, and NO_ERROR is returned either way.
        XingeMessage message = XingeMessage.newOutgoingMessage(oldSeqId, XingeMessage.MessageType.sync);
        message.setTo("store.im.example");
        message.setPacketType(XingeMessage.MessageType.sync);
        message.setPacketExtension(new ReadSyncMessage(oldSeqId,
                time, to, postFormat));
        getChannel().sendXingeMessage(message);

        return XingeError.NO_ERROR.code();
    }

    @Override
    public int sendRevokeMessage(String toJid, String fromJid,
                                 String offset, String removeAckId, String status,
                                 String postFormat) {

        // The offset argument becomes the recipient address, and the removal extension carries the
        // sender, ack id, status, format and the locally stored user name.
        XingeMessage message = XingeMessage.newOutgoingMessage(toJid, XingeMessage.MessageType.require);
        message.setPacketType(XingeMessage.MessageType.require);
        message.setTo(offset);
        String userName = CurrentUserInfoMg.getUserName(XingeConnectContext.getAppContext());
        message.setPacketExtension(new RemovalMessage(fromJid,
                removeAckId, status, postFormat, userName));
        getChannel().sendXingeMessage(message);

        return XingeError.NO_ERROR.code();

    }


    /**
     * 同步发送撤消
     */
    @Override
    public int sendRevokeMessageSync(String toJid, String fromJid,
                                     String offset, String removeAckId, String status,
                                     String postFormat, IXingeMessageCallback callback) {

        // Same message as sendRevokeMessage, but it is sent through the channel's synchronous
        // path, with the callback receiving the outcome.
        XingeMessage message = XingeMessage.newOutgoingMessage(toJid, XingeMessage.MessageType.require);
        message.setPacketType(XingeMessage.MessageType.require);
        message.setTo(offset);
        String userName = CurrentUserInfoMg.getUserName(XingeConnectContext.getAppContext());
        message.setPacketExtension(new RemovalMessage(fromJid,
                removeAckId, status, postFormat, userName));
        getChannel().sendXingeMessageSync(message, callback);

        return XingeError.NO_ERROR.code();

    }

    @Override
    public int loadMoreMsg(String to, String beginTime, int count, final LoadMoreMsgCallback callback) {
        // The count argument is not part of the request; only the peer and the begin time are
        // sent.
        OfflineMoreMessageGetIQ iq = new OfflineMoreMessageGetIQ(to, beginTime);
        return getChannel().sendIQ(iq, new XingeIQCallback() {
            @Override
            public void complete(String packetId, XingeIQ iq) {
                if (iq instanceof OfflineMoreMessageResultIQ) {
                    OfflineData data = ((OfflineMoreMessageResultIQ) iq).getMsg();
                    int total = 0;
                    if (data.getMessages() != null) {
                        // Each returned packet is passed to MessageListener just as a live message
                        // would be, so stored and incoming messages are handled the same way.
                        for (XingeMsgProtocal packet : data.getMessages()) {
                            MessageListener.getInstance().processPacket(packet);
                        }

                        // The unread count arrives as a string and is parsed only when there are
                        // messages; otherwise the callback receives 0.
                        total = Integer.parseInt(data.getUnread());
                    }

                    callback.loadMoreComplated(total);

                    // After the callback runs, the batch is acknowledged: the result ack is
                    // prepared and then the final ack is sent, in that order.
                    ArrayList<OfflineData> myList = new ArrayList<>();
                    myList.add(((OfflineMoreMessageResultIQ) iq).getMsg());
                    OfflineAckContainer ack = new OfflineAckContainer(myList);

                    ack.initSendResultAck();
                    ack.sendFinalResultAck();
                }
            }

            @Override
            public void error(XingeIQ iq) {
                Logger.e(iq.toString());
                callback.loadMoreError(iq.toString());
            }
        });
    }

    @Override
    protected void onChannelAuthenticated(XingeChannel connection, String userFullJid) {
        Logger.iForImModule("onChannelAuthenticated user:" + userFullJid);
        // A successful authentication clears the logout flag and copies the channel's token and
        // the bare jid into the shared configuration, which getUser and later channel builds then
        // read.
        getConfiguration().setLogout(false);
        String bareJid = org.jivesoftware.smack.util.StringUtils.parseBareAddress(userFullJid);
        getConfiguration().setUserToken(connection.getConfiguration().getUserToken());
        getConfiguration().setCurrentUser(bareJid);
    }

    @Override
    public void removeServiceListener(IXingeServiceListener listener) {
        serviceListeners.remove(listener);
    }

    @Override
    public void addServiceListener(IXingeServiceListener listener) {
        // Duplicates are skipped, so a listener that registers twice is still notified only once
        // per event.
        if (!serviceListeners.contains(listener)) {
            serviceListeners.add(listener);
        }
    }

    @Override
    public boolean isConnected() {
        // Reads the field, as disconnect does: a channel built here, before a login names the
        // user and server, would never connect.
        return channel != null && channel.isValidUserConnection();
    }

    @Override
    public String getUser() {
        return getConfiguration().getCurrentUser();
    }

    @Override
    public XingeChannel getChannel() {

        // Double-checked creation: the unlocked read avoids taking the lock once a channel exists,
        // and the second check inside the lock stops two threads from each building one.
        if (channel == null) {
            synchronized (this) {
                if (channel == null) {
                    // A failed build is logged and leaves the field null, so this call returns
                    // null and the next call tries again.
                    try {
                        channel = createNewChannel();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.eForImModule(e.getMessage(), e);
                    }
                }
            }
        }
        return channel;
    }

    public boolean isValidUserConnection() {
        // Unlike isConnected, this builds the channel when none exists yet.
        return getChannel().isValidUserConnection();
    }


    @Override
    public void disconnect() {
        // Does nothing before any channel has been built; otherwise the disconnect runs on a
        // separate thread and this call does not wait for it.
        if (channel != null) {
            channel.disconnectInSubThread();
        }
    }

    @Override
    public void sendRemoveRosterPresence(XingePresence presence, String userId) {
        // The presence argument is not used; removal goes through the roster manager by user id
        // only.
        XingeRosterManager.getInstance().removeFriend(userId);
    }


    @Override
    public void sendAddRosterPresence(String jid, String displayName, String audit, String from) {
        // Only the jid, audit and from values reach the roster manager; displayName is not passed
        // on.
        XingeRosterManager.getInstance().addFriend(jid, audit, from);
    }


    @Override
    public void sendAcceptPresence(XingePresence presence, String bareJid, String displayname) {
        // Acceptance passes the bare jid and display name to the roster manager, and the presence
        // object is not used.
        XingeRosterManager.getInstance().agreeFriend(bareJid, displayname);
    }

    @Override
    public void sendAddRosterPresenceByUid(String uid, String displayname, String audit, String from) {
        // Builds the full jid from the uid and the stored carrier value, for example "42" becoming
        // "42@" plus the carrier.
        sendAddRosterPresence(uid + "@" + XingeDatabase.User.Carrier.value(), displayname, audit, from);
    }
}
