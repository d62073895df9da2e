/*
 * Turns channel connection events into service-level notifications. Each callback first tells
 * every IXingeServiceListener in serviceListeners, then the ConversationNotify singleton.
 * Subclasses supply the channel and two hooks for the login stages. On a valid user login,
 * authentication also starts the offline, room, setting, roster, team-room and cached-message
 * loads.
 */
package com.ixlerix.connect.channel.reconnect;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.channel.ConversationNotify;
import com.ixlerix.connect.channel.XingeChannel;
import com.ixlerix.connect.channel.base.ChannelConnectionListener;
import com.ixlerix.connect.channel.base.ChannelCreationListener;
import com.ixlerix.connect.channel.base.IOfflineMessageCallBack;
import com.ixlerix.connect.channel.base.IXingeServiceListener;
import com.ixlerix.connect.channel.chat.XingeDelaySendProxy;
import com.ixlerix.connect.channel.chat.XingeSUC;
import com.ixlerix.connect.channel.offline.OfflineDataManager;
import com.ixlerix.connect.channel.protocal.message.roster.XingeRosterManager;
import com.ixlerix.connect.channel.setting.RoomStoreManager;
import com.ixlerix.connect.channel.setting.SettingManager;

import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.StreamError;

public abstract class XingeConnectImplBase implements ChannelConnectionListener,
		ChannelCreationListener {
	/**
	 * Copy-on-write, so each loop below walks a snapshot. Listeners added or removed during a
	 * dispatch do not throw, and they take effect from the next event.
	 */
	protected final CopyOnWriteArrayList<IXingeServiceListener> serviceListeners = new CopyOnWriteArrayList<IXingeServiceListener>();

	@Override
	public void channelAuthenticated(XingeChannel channel, final String user) {
		Logger.iForImModule("HW_LOGIN --- channelAuthenticated ---");

		// The subclass hook runs before the validity check, so it runs for every authenticated
		// channel, including connections that are not valid user connections.
		onChannelAuthenticated(channel, user);

		if (channel.isValidUserConnection()) {
			ConversationNotify.getInstance().serviceStartToGetOffline();
			// Registered before startOfflineMessage is called, so the callback is in place when
			// the offline fetch begins. When it finishes, control passes to the subclass hook with
			// the same user.
			OfflineDataManager.getInstance().addListener(new IOfflineMessageCallBack() {
				@Override
				public void onFinished() {
					onChannelAuthenticaledFinished(user);
				}
			});
			RoomStoreManager rm = new RoomStoreManager();
			rm.getChatRoomStores();
			SettingManager.getInstance().getAllSettings();
			XingeRosterManager.getInstance().startRoster();
			OfflineDataManager.getInstance().startOfflineMessage();
			
			XingeSUC.getInstance().getxingeTeamRoom();
			XingeDelaySendProxy.sendCacheMessage();
		}
	}

	/**
	 * Called with the logged-in user once OfflineDataManager reports that the offline messages are
	 * done.
	 */
	abstract protected void onChannelAuthenticaledFinished(String user);

	abstract protected void onChannelAuthenticated(XingeChannel channel,
			String user);

	@Override
	public void channelAuthenticationFailed(String reason) {
		// Service listeners are told before ConversationNotify; every dispatch method here keeps
		// that order.
		for (IXingeServiceListener s : serviceListeners) {
			s.serviceCreationFailed(reason);
		}
		ConversationNotify.getInstance().serviceCreationFailed(reason);
	}

	@Override
	public void channelClosed() {
		Logger.iForImModule("HW_LOGIN --- channelClosedOnError ---");

		for (IXingeServiceListener s : serviceListeners) {
			s.serviceDisconnected();
		}
		ConversationNotify.getInstance().serviceDisconnected();
	}

	@Override
	public void channelClosedOnError(Exception e) {
		Logger.iForImModule("HW_LOGIN --- channelClosedOnError ---");

		for (IXingeServiceListener s : serviceListeners) {
			Logger.iForImModule("serviceListeners ..." + serviceListeners
					+ "....current is " + s);
			Logger.eForImModule(e.getMessage(), e);
			// Stream error codes map to specific errors: "401" gives STREAM_NO_AUTHORIED, "421"
			// gives STREAM_CONFLICT and "402" gives STREAM_PASSPORT_CHANGE, and continue skips the
			// UNKNOWN fallback. For example, a conflict with code "421" reaches each listener as
			// STREAM_CONFLICT. Other codes, a null stream error or a non-XMPP exception fall
			// through to UNKNOWN.
			if (e instanceof XMPPException) {
				StreamError se = ((XMPPException) e)
						.getStreamError();
				if (se != null) {
					Logger.iForImModule("se.getCode() = " + se.getCode());
					if ("401".equals(se.getCode())) {
						Logger.iForImModule("not-authorized ...");
						Logger.iForImModule("HW_KICK not-authorized ...");
						s.serviceDisconnectedOnError(
								XingeError.STREAM_NO_AUTHORIED, e.getMessage());
						continue;
					} else if ("421".equals(se.getCode())) {
						Logger.iForImModule("stream error conflict will notify ...");
						Logger.iForImModule("HW_KICK stream error conflict will notify ...");
						s.serviceDisconnectedOnError(
								XingeError.STREAM_CONFLICT, e.getMessage());
						continue;
					} else if ("402".equals(se.getCode())){
						Logger.iForImModule("stream error passport_change will notify ...");
						s.serviceDisconnectedOnError(
								XingeError.STREAM_PASSPORT_CHANGE, e.getMessage());
						continue;
					}
				}
			}
			s.serviceDisconnectedOnError(XingeError.UNKNOWN, e.getMessage());
		}
		// ConversationNotify always receives UNKNOWN, whatever stream error code the listeners
		// were given.
		ConversationNotify.getInstance().serviceDisconnectedOnError(
				XingeError.UNKNOWN, e.getMessage());
	}

	/**
	 * Nothing happens on creation; the real work starts in channelAuthenticated.
	 */
	@Override
	public void channelCreated(XingeChannel channel) {

	}

	@Override
	public void reconnectingIn(int seconds) {
		for (IXingeServiceListener s : serviceListeners) {
			s.reconnectingIn(seconds);
		}
		ConversationNotify.getInstance().reconnectingIn(seconds);
	}

	@Override
	public void reconnectionFailed(Exception e) {
		for (IXingeServiceListener s : serviceListeners) {
			// The exception is logged once per listener, so with no listeners it is not logged at
			// all.
			Logger.eForImModule(e.getMessage(), e);
			s.reconnectionFailed(e.getMessage());
		}
		ConversationNotify.getInstance().reconnectionFailed(e.getMessage());
	}

	@Override
	public void reconnectionSuccessful() {
		for (IXingeServiceListener s : serviceListeners) {
			s.reconnectionSuccessful();
		}
		ConversationNotify.getInstance().reconnectionSuccessful();
	}

	/**
	 * After this, events still reach ConversationNotify but no service listener.
	 */
	public void removeAllListeners() {
		serviceListeners.clear();
	}

	abstract protected XingeChannel getChannel();

	@Override
	public void serverConnecting() {
		for (IXingeServiceListener s : serviceListeners) {
			Logger.iForImModule("HW_NETWORK serverConnecting");
			s.serviceCreating();
		}
		ConversationNotify.getInstance().serviceCreating();
	}

}
