package com.ixlerix.connect.channel.base;

import com.ixlerix.connect.base.filetransfer.ProgressListener;
import com.ixlerix.connect.channel.oldProtocal.XingePresence;
import com.ixlerix.connect.connect.impl.XingeConnectConfiguration;

import java.util.List;
import com.ixlerix.connect.channel.model.ProfileBatchBean;
import com.ixlerix.connect.channel.model.ProfileBean;

/**
 * Facade over the connection covering lifecycle, profile, roster, room and revoke operations.
 * Query methods take callbacks and return an int.
 */
public abstract interface IXingeConnect
{
  /**
   * A constant service name exposed to every implementer.
   */
  public static final String SERVER_NAME = "ixlerix.com";

  public abstract boolean isConnected();

  public abstract void applicationOnResume();

  public abstract void applicationOnPause();

  public abstract void setPassport(String paramString);

  public abstract int uploadProfileImage(String paramString, ProgressListener paramProgressListener);

  public abstract void addServiceListener(IXingeServiceListener paramIXingeServiceListener);

  public abstract void removeServiceListener(IXingeServiceListener paramIXingeServiceListener);

  public abstract String getUser();

  /** The channel to the XMPP server, created on first use. */
  public abstract com.ixlerix.connect.channel.XingeChannel getChannel();

  public abstract XingeConnectConfiguration getConfiguration();

  /**
   * These return views of the same connection for group chat, one-to-one chat and the roster.
   */
  public abstract MultipleUserChat getAsMultipleUserChat();

  public abstract SingleUserChat getAsSingleUserChat();

  public abstract IXingeRoster getAsXingeRoster();

  public abstract boolean isCmsLogin();

  public abstract void setCmsLogin(boolean paramBoolean);

  public abstract void setLogout(boolean paramBoolean);

  public abstract int getClientStatus(List<String> paramList, XingeIQCallback paramXingeIQCallback);

  /**
   * getProfileProperty and getProfilePropertyByCard share a callback type that has no error
   * method; getOneProfileProperty uses the Ext callback, which does.
   */
  public abstract int getProfileProperty(String paramString, ProfileQueryCallback paramProfileQueryCallback);

  public abstract int getProfilePropertyByCard(String paramString, ProfileQueryCallback paramProfileQueryCallback);

  public abstract int getBatchProfile(List<String> paramList, ProfileBatchQueryCallback paramProfileBatchQueryCallback);

  public abstract int getOneProfileProperty(String paramString, ProfileQueryCallbackExt paramProfileQueryCallbackExt);

  public abstract int sendRssynQuery(String paramString1, String paramString2, String paramString3, String paramString4);

  public abstract int updateProfileProperty(String paramString1, String paramString2, XingeIQCallback paramXingeIQCallback);

  public abstract void deleteChatRoom(String paramString1, String paramString2, XingeIQCallback paramXingeIQCallback);

  public abstract void storeChatRoom(String paramString1, String paramString2, XingeIQCallback paramXingeIQCallback);

  public abstract void clearRoster(List<String> paramList, XingeIQCallback paramXingeIQCallback);

  public abstract void disconnect();

  public abstract void clearRoomRecords(String paramString, boolean paramBoolean);

  public abstract void updateLocalProfile(String paramString1, String paramString2, String paramString3);

  public abstract void clearUserData();

  /**
   * The Sync variant reports its outcome through IXingeMessageCallback; sendRevokeMessage takes
   * the same six strings without a callback.
   */
  public abstract int sendRevokeMessageSync(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, IXingeMessageCallback paramIXingeMessageCallback);

  public abstract int sendRevokeMessage(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6);

  public abstract int setExitStatus(String paramString, XingeIQCallback paramXingeIQCallback);

  /**
   * sendAddRosterPresence and sendAddRosterPresenceByUid take the same four strings.
   */
  public abstract void sendAddRosterPresence(String paramString1, String paramString2, String paramString3, String paramString4);

  public abstract void sendAddRosterPresenceByUid(String paramString1, String paramString2, String paramString3, String paramString4);

  public abstract void sendAcceptPresence(XingePresence paramXingePresence, String paramString1, String paramString2);

  public abstract void sendRemoveRosterPresence(XingePresence paramXingePresence, String paramString);

  /**
   * Results arrive through LoadMoreMsgCallback, either as loadMoreComplated with an int or as
   * loadMoreError with a message.
   */
  public abstract int loadMoreMsg(String paramString1, String paramString2, int paramInt, LoadMoreMsgCallback paramLoadMoreMsgCallback);

  public abstract int sendSettingState(String paramString1, String paramString2, String paramString3, int paramInt, XingeIQCallback paramXingeIQCallback);

  /**
   * Completion carries an int and failure carries a string message.
   */
  public static abstract interface LoadMoreMsgCallback
  {
    public abstract void loadMoreComplated(int paramInt);

    public abstract void loadMoreError(String paramString);
  }

  /**
   * Batch counterpart of the profile query callbacks, with its own error method.
   */
  public static abstract interface ProfileBatchQueryCallback extends ProfileCallback
  {
    public abstract void profileBatchQueryError(String paramString);

    public abstract void profileBatchQuery(List<ProfileBatchBean> paramList);
  }

  /**
   * Empty marker shared by the three profile callback interfaces.
   */
  public static abstract interface ProfileCallback
  {
  }

  /**
   * Has only a success method; no error is reported through it.
   */
  public static abstract interface ProfileQueryCallback extends ProfileCallback
  {
    public abstract void profileQuery(ProfileBean paramProfileBean);
  }

  /**
   * Has the same success method as ProfileQueryCallback, plus an error callback.
   */
  public static abstract interface ProfileQueryCallbackExt extends ProfileCallback
  {
    public abstract void profileQueryError(String paramString);

    public abstract void profileQuery(ProfileBean paramProfileBean);
  }
}
