/*
 * Declares the client-side contract for a messaging connection: starting and stopping it, holding
 * the user's credentials and notification flags, registering listeners for packets and system
 * notifications, and issuing profile, presence, roster, pubsub and message-history requests. Chat,
 * roster, presence and mass-market features are reached through the getAs accessors rather than
 * declared here. Many requests report results through the nested callback interfaces, and most
 * return an int whose meaning the implementation defines.
 */
package com.ixlerix.connect.connect;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.ixlerix.connect.channel.packet.XingePresence;
import com.ixlerix.connect.channel.packet.filter.XingePacketFilter;
import com.ixlerix.connect.connect.impl.XingeConnectConfiguration;
import com.ixlerix.connect.connect.impl.XingeConnectMassMaketImpl;
import com.ixlerix.connect.connect.object.IXingePacketListener;
import com.ixlerix.connect.channel.base.IXingeServiceListener;
import com.ixlerix.connect.connect.object.XingeIQCallback;
import com.ixlerix.connect.database.XingeContentProvider;
import com.ixlerix.connect.base.filetransfer.ProgressListener;
import com.ixlerix.connect.channel.model.ProfileBatchBean;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.model.PubSubEventItem;
import com.ixlerix.connect.base.notification.XingePushNotificationListener;
import com.ixlerix.connect.roster.IXingeRoster;

import java.util.List;
import java.util.Set;

public interface IXingeConnect {
	
	/**
	 * Interface fields are implicitly public static final, so this host name is a compile-time
	 * constant shared by every implementer and caller.
	 */
	public static final String SERVER_NAME = "ixlerix.com";
	
	public void connect();

	public void disconnect();

	/**
	 * Supplies in one call the values that the narrower setters below change one or two at a time.
	 */
	public void setParamters(String uid, String passport, String serviceUrl, String carrier,long loginTime);


	public void setUidAndPassport(String uid, String passport);
	
	public void setProvisionInfo(String info);
	
	public void setPassport(String passport);
	
	public void setCarrier(String carrier);
	
	public void setPassportAndProvisionInfo(String passport, String info);
	
	public void setAutoAdd(boolean isAutoAdd);
	
	public void setLogout(boolean isSignOut);
	
	public void clearUserData();


	
	public String getUser();
	public String getUserPassword();
	
	public boolean isLogout();
	
	public boolean isAutoAdd();
	
	public boolean isConnected();
	
	/**
	 * Each of the three notification flags has a matching getter below.
	 */
	public void setIsNeedNotifyUser(boolean flag);
	public void setIsNeedNotifyByShock(boolean flag);
	public void setIsNeedNotifyBySound(boolean flag);	
	
	public boolean isNeedNotifyUser();
	public boolean isNeedNotifyBySound();
	public boolean isNeedNotifyByShock();
	


	public void addServiceListener(IXingeServiceListener serviceListener);

	public void removeServiceListener(IXingeServiceListener serviceListener);

	/**
	 * A listener is registered together with a filter, but removal takes only the listener, so the
	 * filter is bound to that registration.
	 */
	public void addPacketListener(IXingePacketListener packetListener, XingePacketFilter filter);

	public void removePacketListener(IXingePacketListener packetListener);

	/**
	 * Kept separate from addPacketListener, with its own add and remove pair, so the two
	 * registrations do not mix.
	 */
	public void addSendingPacketListener(IXingePacketListener packetListener, XingePacketFilter filter);

	public void removeSendingPacketListener(IXingePacketListener packetListener);

	public void addSystemNotificationoListener(XingePushNotificationListener notificationListener);

	public void removeSystemNotificationListener(XingePushNotificationListener notificationListener);

	public int sendRssynQuery(String rssynJid, String offset, String maxCount, String token);
	
	public int updateProfileProperty(String fieldName, String content, XingeIQCallback xingeIQCallback);

	public void updateLocalProfile(String photoUrl, String status, String user);
	
	/**
	 * Two overloads: one takes an in-memory Bitmap, the other a String; both report through the
	 * same ProgressListener type.
	 */
	public int uploadProfileImage(Bitmap btp, ProgressListener listener);
	
	public int uploadProfileImage(String jid, ProgressListener listener);

	public int sendPresence(XingePresence.Type type, String status, XingePresence.Mode mode, String pid);
	
	public void applicationOnPause();
	
	public void applicationOnResume();
	
	public void sendAcceptPresence(XingePresence presence, String from);
	
	public void sendRejectPresence(XingePresence presence, String from);
	
	public void sendRemoveRosterPresence(XingePresence presence, String from);

	/**
	 * A final modifier on an interface method parameter does not bind implementers; it only
	 * documents intent.
	 */
	public void sendAddRosterPresence(final String contactjid, String requestStr, String nickName, String pid);
	
	public void sendAddRosterPresenceByUid(final String contactuid, String requestStr, String nickName, String pid);
	
	
	public void setCmsLogin(boolean cmsLogin);
	
	public boolean isCmsLogin();

	/**
	 * These accessors hand out the chat, roster, presence and mass-market facades of the same
	 * connection.
	 */
	public MultipleUserChat getAsMultipleUserChat();
	
	public SingleUserChat getAsSingleUserChat();
	
	public IXingeRoster getAsXingeRoster();
	
	public XingePresenceManager getPresenceManager();
	
	/**
	 * Returns the concrete XingeConnectMassMaketImpl type rather than the XingeConnectMassMarket
	 * interface.
	 */
	public  XingeConnectMassMaketImpl getAsMassMarket() ;
	
	/**
	 * The overloads differ by callback type: ProfileQueryCallback has no error method, while
	 * ProfileQueryCallbackExt also receives an error code.
	 */
	public int getProfileProperty(String jid, TextView nickNameTextView, ProfileQueryWithViewCallback profileQueryWithViewCallback);
	
	public int getProfileProperty(String jid, ProfileQueryCallback profileQueryCallback);
	
	public int getProfileProperty(String jid, ProfileQueryCallbackExt callbackExt);
	
	public int getProfileProperty(String jid, String nickName, ProfileQueryCallback profileQueryCallback);
	
	public int getOneProfileProperty(String jid, ProfileQueryCallbackExt callbackExt);
	
	/**
	 * Results for the whole list arrive together as ProfileBatchBean entries, or as a single error
	 * code.
	 */
	public int getBatchProfile(List<String> jids,ProfileBatchQueryCallback queryBatchExCallback);
	
	
	public int getClientStatus(List<String> jids,XingeIQCallback xingeIQCallback);

	public int queryDelayMsg(LoadMoreMsgCallback callback);

	public int setExitStatus(String info,XingeIQCallback callback);
	

	public int loadMoreMsg(String parent, String creation, int latency, LoadMoreMsgCallback callback);
	
	public int sendPubsubEvent(String node,
                              String nodeType,
                              Set<PubSubEventItem> pubSubEventItem,
                              XingeIQCallback
                              callback);
	
	public int getPubsubNode(PubsubQueryCallback pubsubQueryCallback);
	
	/**
	 * Empty marker interface grouping the profile callbacks below; PubsubQueryCallback and
	 * LoadMoreMsgCallback do not extend it.
	 */
	public static interface ProfileCallback {
		
	}
	
	/**
	 * The TextView passed to the request is handed back with the result, so the caller can tell
	 * which view the profile belongs to.
	 */
	public static interface ProfileQueryWithViewCallback extends ProfileCallback {
		public void profileQuery(ProfileBean profileBean, TextView textView);
	}
	
	public static interface ProfileBatchQueryCallback extends ProfileCallback {
		
		public void profileBatchQuery(List<ProfileBatchBean> profileBatchBeans);
		
		public void profileBatchQueryError(String errorCode);
	}
	
	public static interface ProfileQueryCallback extends ProfileCallback {
		
		public void profileQuery(ProfileBean profileBean);
	}
	
	/**
	 * Same success method as ProfileQueryCallback, plus an error path carrying a code string.
	 */
	static public interface ProfileQueryCallbackExt extends ProfileCallback {
		public void profileQuery(ProfileBean profileBean);

		public void profileQueryError(String errorCode);
	}
	
	public static interface PubsubQueryCallback {
		public void pubsubQuery(String nodeId, String nodeType);
	}
	
	/**
	 * Receives either a count on completion or an error code string.
	 */
	public static interface LoadMoreMsgCallback {
		public void loadMoreComplated(int count);
		
		public void loadMoreError(String errorCode);
	}
	
	public XingeContentProvider getContentProvider();
	
	public XingeConnectConfiguration getConfiguration();

}
