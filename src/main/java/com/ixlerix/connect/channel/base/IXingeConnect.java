/*
 * Contract of the client connection that the rest of the IM layer works through. It covers
 * connection state and app lifecycle hooks, and access to the channel, the configuration and the
 * group chat, single chat and roster views. It also covers profile, roster and room requests,
 * message revocation, history paging and local data cleanup. Requests that take a callback report
 * their outcome through it. The nested interfaces are those callbacks, and the profile ones share
 * the empty ProfileCallback parent.
 */
package com.ixlerix.connect.channel.base;

import com.ixlerix.connect.base.filetransfer.ProgressListener;
import com.ixlerix.connect.channel.oldProtocal.XingePresence;
import com.ixlerix.connect.connect.impl.XingeConnectConfiguration;

import java.util.List;
import com.ixlerix.connect.channel.model.ProfileBatchBean;
import com.ixlerix.connect.channel.model.ProfileBean;

public abstract interface IXingeConnect
{
  /**
   * A compile-time constant, so every implementation and caller sees the same service name.
   */
  public static final String SERVER_NAME = "ixlerix.com";

  public abstract boolean isConnected();

  public abstract void applicationOnResume();

  public abstract void applicationOnPause();

  public abstract void setPassport(String passport);

  public abstract int uploadProfileImage(String filepath, ProgressListener listener);

  public abstract void addServiceListener(IXingeServiceListener listener);

  public abstract void removeServiceListener(IXingeServiceListener listener);

  public abstract String getUser();

  /** The channel to the XMPP server, created on first use. */
  public abstract com.ixlerix.connect.channel.XingeChannel getChannel();

  public abstract XingeConnectConfiguration getConfiguration();

  public abstract MultipleUserChat getAsMultipleUserChat();

  public abstract SingleUserChat getAsSingleUserChat();

  public abstract IXingeRoster getAsXingeRoster();

  public abstract boolean isCmsLogin();

  public abstract void setCmsLogin(boolean isCmsLogin);

  public abstract void setLogout(boolean isLogout);

  /**
   * The reply comes back through callback: complete receives the packet id and the reply XingeIQ,
   * and error receives the reply.
   */
  public abstract int getClientStatus(List<String> jidList, XingeIQCallback callback);

  public abstract int getProfileProperty(String uid, ProfileQueryCallback callback);

  public abstract int getProfilePropertyByCard(String uid, ProfileQueryCallback callback);

  public abstract int getBatchProfile(List<String> userJids, ProfileBatchQueryCallback callback);

  public abstract int getOneProfileProperty(String uid, ProfileQueryCallbackExt callback);

  public abstract int sendRssynQuery(String to, String oldSeqId, String time, String postFormat);

  public abstract int updateProfileProperty(String url, String status, XingeIQCallback callback);

  public abstract void deleteChatRoom(String roomJid, String userJid, XingeIQCallback callback);

  public abstract void storeChatRoom(String roomJid, String userJid, XingeIQCallback callback);

  public abstract void clearRoster(List<String> keyList, XingeIQCallback callback);

  public abstract void disconnect();

  public abstract void clearRoomRecords(String roomJid, boolean isAll);

  public abstract void updateLocalProfile(String url, String status, String jid);

  public abstract void clearUserData();

  /**
   * The Sync variant reports the result through callback; sendRevokeMessage takes the same values
   * without one.
   */
  public abstract int sendRevokeMessageSync(String toJid, String fromJid, String offset, String removeAckId, String status, String postFormat, IXingeMessageCallback callback);

  public abstract int sendRevokeMessage(String toJid, String fromJid, String offset, String removeAckId, String status, String postFormat);

  public abstract int setExitStatus(String value, XingeIQCallback callback);

  public abstract void sendAddRosterPresence(String jid, String displayName, String audit, String from);

  public abstract void sendAddRosterPresenceByUid(String uid, String displayName, String audit, String from);

  public abstract void sendAcceptPresence(XingePresence presence, String bareJid, String displayName);

  public abstract void sendRemoveRosterPresence(XingePresence presence, String userId);

  public abstract int loadMoreMsg(String to, String beginTime, int count, LoadMoreMsgCallback callback);

  public abstract int sendSettingState(String command, String userJid, String value, int status, XingeIQCallback callback);

  /**
   * Completion reports a total through loadMoreComplated, and failure reports an error string
   * through loadMoreError.
   */
  public static abstract interface LoadMoreMsgCallback
  {
    public abstract void loadMoreComplated(int total);

    public abstract void loadMoreError(String error);
  }

  /**
   * Batch form: one list of ProfileBatchBean on success, or an error string.
   */
  public static abstract interface ProfileBatchQueryCallback extends ProfileCallback
  {
    public abstract void profileBatchQueryError(String error);

    public abstract void profileBatchQuery(List<ProfileBatchBean> profiles);
  }

  /**
   * Empty parent of the three profile callbacks, giving them one common type.
   */
  public static abstract interface ProfileCallback
  {
  }

  /**
   * Unlike ProfileQueryCallbackExt it has no error method, so a failed query cannot be reported to
   * it.
   */
  public static abstract interface ProfileQueryCallback extends ProfileCallback
  {
    public abstract void profileQuery(ProfileBean profile);
  }

  public static abstract interface ProfileQueryCallbackExt extends ProfileCallback
  {
    public abstract void profileQueryError(String error);

    public abstract void profileQuery(ProfileBean profile);
  }
}
