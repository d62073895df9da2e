/*
 * Bridges the channel's lifecycle callbacks to the registered service listeners, and passes
 * packet-listener registration straight to the channel the subclass supplies through getChannel().
 * The flow depends on where the connection is. While it connects, listeners get serviceCreating.
 * After authentication, the user and token are stored, and a valid user connection also sends a
 * presence carrying a VoIP capability flag, starts the roster and fetches the team room. Closures
 * and failures are sorted by stream error code before listeners hear of them, and the sorting
 * decides whether reconnection is started.
 */
package com.ixlerix.connect.connect.impl;

import android.os.Binder;
import android.os.Build;

import com.google.common.collect.Sets;
import com.ixlerix.connect.channel.base.ChannelConnectionListener;
import com.ixlerix.connect.channel.base.ChannelCreationListener;
import com.ixlerix.connect.channel.XingeChannel;
import com.ixlerix.connect.channel.packet.XingePresence;
import com.ixlerix.connect.channel.packet.filter.XingePacketFilter;
import com.ixlerix.connect.chat.XingeSUC;
import com.ixlerix.connect.connect.IXingeConnect;
import com.ixlerix.connect.connect.object.IXingePacketListener;
import com.ixlerix.connect.channel.base.IXingeServiceListener;
import com.ixlerix.connect.channel.base.IXingeRosterListener;
import com.ixlerix.connect.roster.PresenceElementFactory;
import com.ixlerix.connect.roster.XingeRosterImpl;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeStringUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;
import java.util.Set;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.util.StringUtils;

public abstract class XingeConnectImplBase extends Binder implements IXingeConnect,
		ChannelCreationListener, ChannelConnectionListener, IXingeRosterListener {

	/**
	 * Guava's copy-on-write set iterates over a snapshot, so a listener can add or remove
	 * listeners from inside a callback without breaking the loops below.
	 */
	protected final Set<IXingeServiceListener> serviceListeners = Sets
			.newCopyOnWriteArraySet();

	protected abstract XingeChannel getChannel();

	@Override
	public void addServiceListener(IXingeServiceListener serviceListener) {
		if (!serviceListeners.contains(serviceListener)) {
			serviceListeners.add(serviceListener);
		}
	}

	@Override
	public void removeServiceListener(IXingeServiceListener serviceListener) {
		serviceListeners.remove(serviceListener);
	}

	/**
	 * Clears both this object's service listeners and every listener registered on the current
	 * channel.
	 */
	public void removeAllListeners() {
		this.serviceListeners.clear();
		getChannel().removeAllListeners();
	}

	@Override
	public void addPacketListener(IXingePacketListener pl,
			XingePacketFilter filter) {
		getChannel().addResponseListener(pl, filter);
	}

	@Override
	public void removePacketListener(IXingePacketListener pl) {
		getChannel().removeResponseListener(pl);
	}

	@Override
	public void addSendingPacketListener(IXingePacketListener pl,
			XingePacketFilter preFilter) {
		getChannel().addSendListener(pl, preFilter);
	}

	@Override
	public void removeSendingPacketListener(IXingePacketListener pl) {
		getChannel().removeSendListener(pl);
	}

	@Override
	public void channelClosed() {
		Logger.d("HW_LOGIN --- channelClosedOnError ---");

		// On a normal close, reconnection is started before listeners are told about the
		// disconnect.
		ApplicationDaemon.getInstance().startReconnection();
		for (IXingeServiceListener serviceListener : serviceListeners) {
			serviceListener.serviceDisconnected();
		}
	}

	@Override
	public void channelClosedOnError(Exception e) {
		 Logger.d("HW_LOGIN --- channelClosedOnError ---");

		// This flag is shared across loop iterations. Once a conflict or passport_change sets it
		// to false, later listeners in the same pass also skip the reconnection call.
		boolean isNeedToLogin = true;
		for (IXingeServiceListener serviceListener : serviceListeners) {
			Logger.i("serviceListeners ..." + serviceListeners.toString()
					+ "....current is " + serviceListener.toString());
			Logger.e(e.getMessage(), e);
			if (e instanceof XMPPException) {

				StreamError se = ((XMPPException) e).getStreamError();
                Logger.d("se.getCode() = " + (se != null ? se.getCode() : null));
                if (se != null) {
					// A not-authorized error jumps to the next listener without clearing the flag
					// and without reaching the reconnection call, so this listener's pass never
					// starts reconnection.
					if ("not-authorized".equals(se.getCode())) {
						Logger.i("not-authorized ...");
                        Logger.d("HW_KICK not-authorized ...");
						serviceListener.serviceDisconnectedOnError(
								XingeError.STREAM_NO_AUTHORIED, e.getMessage());
						continue;
					}
					// 被踢
					if ("conflict".equals(se.getCode())) {
						Logger.i("stream error conflict will notify ...");
                        Logger.d("HW_KICK stream error conflict will notify ...");
						serviceListener.serviceDisconnectedOnError(
								XingeError.STREAM_CONFLICT, e.getMessage());
						isNeedToLogin = false;
						continue;
					}
					// 密码修改
					if ("passport_change".equals(se.getCode())) {
						Logger.i("stream error passport_change will notify ...");
						serviceListener.serviceDisconnectedOnError(
								XingeError.STREAM_PASSPORT_CHANGE,
								e.getMessage());
						isNeedToLogin = false;
						continue;
					}
				}
			}
			// This is reached for any non-XMPP exception, an XMPP exception with no stream error,
			// or an unrecognized code. Reconnection is then started once for each listener that
			// reaches here, and not at all when no listeners are registered.
			serviceListener.serviceDisconnectedOnError(XingeError.UNKNOWN,
					e.getMessage());

			if (isNeedToLogin) {
				ApplicationDaemon.getInstance().startReconnection();
			}

		}

	}

	@Override
	public void reconnectingIn(int seconds) {
		for (IXingeServiceListener serviceListener : serviceListeners) {
			serviceListener.reconnectingIn(seconds);
		}
	}

	@Override
	public void reconnectionSuccessful() {
		for (IXingeServiceListener serviceListener : serviceListeners) {
			serviceListener.reconnectionSuccessful();
		}
	}

	@Override
	public void reconnectionFailed(Exception e) {
		for (IXingeServiceListener serviceListener : serviceListeners) {
			Logger.e(e.getMessage(), e);
			serviceListener.reconnectionFailed(e.getMessage());
		}
	}

	@Override
	public void channelCreated(XingeChannel channel) {
	}

	@Override
	public void channelAuthenticated(XingeChannel xingeChannel, String userToken) {
		 Logger.d("HW_LOGIN --- channelAuthenticated ---");

		long tTime = System.currentTimeMillis();
		Logger.d("channelAuthenticated...");
		getConfiguration().setLogout(false);

		// Smack strips the resource part, so "alice@host/phone" becomes "alice@host".
		final String user = StringUtils.parseBareAddress(userToken);

		XingeStringUtils.parseName(userToken);
		XingeStringUtils.parseServer(userToken);

		// The stored token is taken from the channel's own configuration, not from the userToken
		// argument.
		getConfiguration().setUserToken(
				xingeChannel.getConfiguration().getUserToken());
		getConfiguration().setCurrentUser(user);

		Logger.d("store token cost:" + (System.currentTimeMillis() - tTime));
		// Presence, roster and team-room setup only run for a valid user connection. Listeners are
		// notified of serviceCreated in either case.
		if (xingeChannel.isValidUserConnection()) {
			Logger.d("HW_LOGIN @@ ---send presence !---");
			XingePresence pp = new XingePresence();

			PresenceElementFactory.Capacity capacity = new PresenceElementFactory.Capacity();
			if (isSupportVoIP()) {
				// The capability element carries "1" when VoIP is supported and "0" otherwise, and
				// is attached to the presence sent below.
				capacity.setS_m_voip("1");
			} else {
				capacity.setS_m_voip("0");
			}
			pp.addPresenceElement(capacity);
			xingeChannel.sendPresence(pp);

			Logger.d("HW_LOGIN @@ --- get roster ---");
			XingeRosterImpl.getInstance().startRoster();

            Logger.d("HW_LOGIN --- getxingeTeamRoom ---");
            XingeSUC.getInstance().getxingeTeamRoom();

			Logger.d("set status cost:" + (System.currentTimeMillis() - tTime));
		}

		for (IXingeServiceListener serviceListener : serviceListeners) {
			serviceListener.serviceCreated(user);
		}

	}

	public static String getCpuString() {
		String ret = "";

		// An x86 ABI returns "Intel" without reading cpuinfo.
		if (Build.CPU_ABI.equalsIgnoreCase("x86")) {
			return "Intel";
		}
		RandomAccessFile reader = null;
		try {
			byte[] buf = new byte[1024];
			reader = new RandomAccessFile("/proc/cpuinfo", "r");
			// A single read fills at most 1024 bytes. If it throws, the method returns the empty
			// string.
			reader.read(buf);
			ret = new String(buf);
			// The unfilled tail of the buffer is zero bytes, so cutting at the first NUL keeps
			// only what was read. For example, a 300-byte read leaves bytes 300 to 1023 as zero,
			// and the string is cut there.
			int index = ret.indexOf(0);
			if (index != -1) {
				ret = ret.substring(0, index);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}

		return ret;
	}

	/**
	 * Reports support when the lowercased CPU text mentions armv5, armv6 or armv7. The x86 result
	 * "Intel", or cpuinfo text without any of those substrings, gives false.
	 */
	private boolean isSupportVoIP() {

		String cpuString = getCpuString();
		boolean isArmv5 = false;
		boolean isArmv6 = false;
		boolean isArmv7 = false;
		if (cpuString != null) {
			String tmp = cpuString.toLowerCase(Locale.getDefault());
			if (tmp.contains("armv7")) {
				isArmv7 = true;
			} else if (tmp.contains("armv6")) {
				isArmv6 = true;
			} else if (tmp.contains("armv5")) {
				isArmv5 = true;
			}
		}
		return isArmv5 || isArmv6 || isArmv7;

	}

	@Override
	public void channelAuthenticationFailed(String userName) {
		for (IXingeServiceListener serviceListener : serviceListeners) {
			serviceListener.serviceCreationFailed(userName);
		}
	}

	@Override
	public void serverConnecting() {
		for (IXingeServiceListener serviceListener : serviceListeners) {
            Logger.d("HW_NETWORK serverConnecting");
			serviceListener.serviceCreating();
		}
	}

}
