/*
 * Exposes an IXingeConnect implementation through an android.os.Binder, so it can be handed out as
 * an IBinder, and a caller in the same process can cast that binder back to IXingeConnect. Every
 * interface method forwards its arguments unchanged to the IXingeConnect given to the constructor
 * and returns that object's result as is. All behaviour, threading and error codes therefore come
 * from the wrapped implementation. The binder holds no state of its own beyond that one reference.
 */
package com.ixlerix.connect.channel;

import android.os.Binder;

import com.ixlerix.connect.base.filetransfer.ProgressListener;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.base.IXingeMessageCallback;
import com.ixlerix.connect.channel.base.IXingeRoster;
import com.ixlerix.connect.channel.base.IXingeServiceListener;
import com.ixlerix.connect.channel.base.MultipleUserChat;
import com.ixlerix.connect.channel.base.SingleUserChat;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.connect.channel.oldProtocal.XingePresence;
import com.ixlerix.connect.connect.impl.XingeConnectConfiguration;

import java.util.List;

/**
 * Ipc通信binder
 *
 */
public class ChannelBinder extends Binder implements IXingeConnect {

    /**
     * Target of every forwarded call. It is set once in the constructor and never reassigned, so
     * the binder stays tied to one connection for its whole lifetime.
     */
    private IXingeConnect mXingeConnectProxy;

    /**
     * No null check is made here. With a null argument, every later call on the binder throws
     * NullPointerException.
     */
    public ChannelBinder(IXingeConnect connect) {
        mXingeConnectProxy = connect;
    }

    /**
     * Registration goes straight to the wrapped connection, so its rules decide how duplicates and
     * removal are handled. removeServiceListener undoes it the same way.
     */
    @Override
    public void addServiceListener(IXingeServiceListener listener) {
        mXingeConnectProxy.addServiceListener(listener);
    }

    /**
     * The pause and resume calls change no state here. They only relay the application's lifecycle
     * to the wrapped connection.
     */
    @Override
    public void applicationOnPause() {
        mXingeConnectProxy.applicationOnPause();
    }

    @Override
    public void applicationOnResume() {
        mXingeConnectProxy.applicationOnResume();
    }

    @Override
    public void clearRoomRecords(String roomId, boolean deleteContacts) {
        mXingeConnectProxy.clearRoomRecords(roomId, deleteContacts);
    }

    @Override
    public void clearRoster(List<String> userNames, XingeIQCallback rc) {
        mXingeConnectProxy.clearRoster(userNames, rc);
    }

    @Override
    public void clearUserData() {
        mXingeConnectProxy.clearUserData();
    }

    @Override
    public void deleteChatRoom(String roomId, String operator, XingeIQCallback rc) {
        mXingeConnectProxy.deleteChatRoom(roomId, operator, rc);
    }

    @Override
    public void disconnect() {
        mXingeConnectProxy.disconnect();
    }

    /**
     * The three getAs methods return whatever object the wrapped connection returns, without
     * wrapping it. Callers therefore work directly on the connection's chat and roster objects.
     */
    @Override
    public MultipleUserChat getAsMultipleUserChat() {
        return mXingeConnectProxy.getAsMultipleUserChat();
    }

    @Override
    public SingleUserChat getAsSingleUserChat() {
        return mXingeConnectProxy.getAsSingleUserChat();
    }

    @Override
    public IXingeRoster getAsXingeRoster() {
        return mXingeConnectProxy.getAsXingeRoster();
    }

    /**
     * Integer-returning methods such as this one pass the wrapped call's code back untouched, and
     * the binder never translates or checks it. Any reply data arrives through the callback
     * argument, which is passed along as given.
     */
    @Override
    public int getBatchProfile(List<String> userName,
                               IXingeConnect.ProfileBatchQueryCallback rc) {
        return mXingeConnectProxy.getBatchProfile(userName, rc);
    }

    @Override
    public int getClientStatus(List<String> userNames, XingeIQCallback rc) {
        return mXingeConnectProxy.getClientStatus(userNames, rc);
    }

    @Override
    public XingeConnectConfiguration getConfiguration() {
        return mXingeConnectProxy.getConfiguration();
    }

    @Override
    public int getOneProfileProperty(String userName, IXingeConnect.ProfileQueryCallbackExt rc) {
        return mXingeConnectProxy.getOneProfileProperty(userName, rc);
    }

    @Override
    public int getProfileProperty(String querySeq, IXingeConnect.ProfileQueryCallback rc) {
        return mXingeConnectProxy.getProfileProperty(querySeq, rc);
    }

    @Override
    public int getProfilePropertyByCard(String cardId, IXingeConnect.ProfileQueryCallback rc) {
        return mXingeConnectProxy.getProfilePropertyByCard(cardId, rc);
    }

    @Override
    public String getUser() {
        return mXingeConnectProxy.getUser();
    }

    /**
     * Returns the XingeChannel held by the wrapped connection. This lets callers reach the channel
     * layer directly instead of going through this binder.
     */
    @Override
    public XingeChannel getChannel() {
        return mXingeConnectProxy.getChannel();
    }

    @Override
    public boolean isCmsLogin() {
        return mXingeConnectProxy.isCmsLogin();
    }

    @Override
    public boolean isConnected() {
        return mXingeConnectProxy.isConnected();
    }

    @Override
    public int loadMoreMsg(String roderID, String mid, int count, IXingeConnect.LoadMoreMsgCallback rc) {
        return mXingeConnectProxy.loadMoreMsg(roderID, mid, count, rc);
    }

    @Override
    public void removeServiceListener(IXingeServiceListener listener) {
        mXingeConnectProxy.removeServiceListener(listener);
    }

    @Override
    public void sendAcceptPresence(XingePresence rep, String nick, String group) {
        mXingeConnectProxy.sendAcceptPresence(rep, nick, group);
    }

    @Override
    public void sendAddRosterPresence(String to, String groupname, String nick, String teamid) {
        mXingeConnectProxy.sendAddRosterPresence(to, groupname, nick, teamid);
    }

    @Override
    public void sendAddRosterPresenceByUid(String to, String groupname, String nick, String teamid) {
        mXingeConnectProxy.sendAddRosterPresenceByUid(to, groupname, nick, teamid);
    }

    @Override
    public void sendRemoveRosterPresence(XingePresence rep, String teamid) {
        mXingeConnectProxy.sendRemoveRosterPresence(rep, teamid);
    }

    /**
     * Of the two revoke variants, this one returns only the wrapped code. sendRevokeMessageSync
     * also forwards an IXingeMessageCallback for the outcome. The binder treats both the same way.
     */
    @Override
    public int sendRevokeMessage(String roomID, String messageID, String messageBody,
                                 String senderName, String room, String exitCode) {
        return mXingeConnectProxy.sendRevokeMessage(roomID, messageID, messageBody,
                senderName, room, exitCode);
    }

    @Override
    public int sendRevokeMessageSync(String roomID, String messageID, String messageBody,
                                 String senderName, String room, String exitCode, final IXingeMessageCallback rc) {
        return mXingeConnectProxy.sendRevokeMessageSync(roomID, messageID, messageBody, senderName, room,
                exitCode, rc);
    }

    @Override
    public int sendRssynQuery(String from, String fromNick, String groupID, String module) {
        return mXingeConnectProxy.sendRssynQuery(from, fromNick, groupID, module);
    }

    @Override
    public int sendSettingState(String Jid, String groupId, String userToken, int type, XingeIQCallback rc) {
        return mXingeConnectProxy.sendSettingState(Jid, groupId, userToken, type, rc);
    }

    /**
     * Setters such as setCmsLogin, setLogout and setPassport change state only in the wrapped
     * connection. isCmsLogin reads the value back from there, so the binder never caches anything.
     */
    @Override
    public void setCmsLogin(boolean cmsLogin) {
        mXingeConnectProxy.setCmsLogin(cmsLogin);
    }

    @Override
    public int setExitStatus(String queryType, XingeIQCallback rc) {
        return mXingeConnectProxy.setExitStatus(queryType, rc);
    }

    @Override
    public void setLogout(boolean logout) {
        mXingeConnectProxy.setLogout(logout);
    }

    @Override
    public void setPassport(String passport) {
        mXingeConnectProxy.setPassport(passport);
    }

    @Override
    public void storeChatRoom(String memmbers, String operator, XingeIQCallback rc) {
        mXingeConnectProxy.storeChatRoom(memmbers, operator, rc);
    }

    @Override
    public void updateLocalProfile(String name, String portrait, String passport) {
        mXingeConnectProxy.updateLocalProfile(name, portrait, passport);
    }

    @Override
    public int updateProfileProperty(String nickName, String gender, XingeIQCallback rc) {
        return mXingeConnectProxy.updateProfileProperty(nickName, gender, rc);
    }

    /**
     * Upload progress is reported through the given ProgressListener, which is handed to the
     * wrapped connection unchanged.
     */
    @Override
    public int uploadProfileImage(String imgPath, ProgressListener listener) {
        return mXingeConnectProxy.uploadProfileImage(imgPath, listener);
    }

}
