/*
 * Keeps the user's contact roster in step with the server. startRoster sends a roster request
 * carrying the stored version over a valid channel and registers a connection listener. Roster
 * packets that reach process are handed to a shared executor, where StoreItemsTask writes each
 * item through XingeRosterStorage into a ManagedObjectContext, saves it, stores the new version
 * and may notify listeners. Listeners are held as weak references, and each fire method works on a
 * snapshot of the live ones and updates the running flag. When the channel closes, a synthetic
 * unavailable presence is passed to the presence handler for every cached jid and resource.
 */
package com.ixlerix.connect.roster;

import android.content.Intent;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.ixlerix.connect.channel.base.ChannelConnectionListener;
import com.ixlerix.connect.channel.XingeChannel;
import com.ixlerix.connect.channel.XingeJid;
import com.ixlerix.connect.channel.packet.XingeIQ;
import com.ixlerix.connect.channel.packet.XingePacketError;
import com.ixlerix.connect.channel.packet.XingePacketType;
import com.ixlerix.connect.channel.packet.XingePresence;
import com.ixlerix.connect.channel.packet.roster.XingeRosterPacket;
import com.ixlerix.connect.connect.XingeService;
import com.ixlerix.connect.connect.object.IXingePacket;
import com.ixlerix.connect.connect.object.IXingePacketListener;
import com.ixlerix.connect.connect.object.XingeIQCallback;
import com.ixlerix.connect.database.DBSetting;
import com.ixlerix.connect.database.DBXingeUser;
import com.ixlerix.connect.database.ManagedObjectContext;
import com.ixlerix.connect.database.ManagedObjectFactory;
import com.ixlerix.connect.database.XingeDatabase;
import com.ixlerix.connect.channel.base.IXingeRosterListener;
import com.ixlerix.connect.base.notification.XingePushNotificationType;
import com.ixlerix.connect.base.thread.XingeExecutor;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.base.util.Logger;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class XingeRosterImpl implements IXingeRoster, IXingePacketListener {
	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	private static XingeRosterImpl instance = null;

	/**
	 * Copied into each new instance by the constructor and only exposed through getSubscriptMode.
	 */
	private static XingeRosterImpl.SubscriptionMode defaultSubscriptionMode = XingeRosterImpl.SubscriptionMode.manual;
	/**
	 * Weak references let registered listeners still be garbage collected. The copy-on-write set
	 * allows listeners to be added or removed while it is being iterated. Cleared references are
	 * pruned only in removeRosterListener.
	 */
	private final Set<WeakReference<IXingeRosterListener>> rosterListeners = Sets.newCopyOnWriteArraySet();
	boolean rosterInitialized = false;
	private XingeRosterStorage rosterStorage = null;
	private XingeChannel channel;
	private XingeRosterImpl.SubscriptionMode subscriptionMode;
	/**
	 * Maps jid to resource to the latest available presence. It is filled by storePresence and
	 * walked by setOfflinePresence when the channel closes.
	 */
	private Map<String, Map<String, XingePresence>> presenceStorage;
	private ChannelConnectionListener connectionListener;
	/**
	 * Set to true by fireRosterStarted and back to false by the completed and failed events.
	 */
	private boolean mIsRosterRunning = false;

	public static XingeRosterImpl getInstance() {
		if (instance == null) {
			instance = new XingeRosterImpl();
		}

		return instance;
	}

	/**
	 * Seeds the stored roster version with "0" when none exists, so the first request carries "0"
	 * instead of a null version.
	 */
	XingeRosterImpl() {
		this.subscriptionMode = defaultSubscriptionMode;
		this.presenceStorage = null;
		this.connectionListener = null;
		this.channel = null;
		this.rosterStorage = new XingeRosterStorage();
		this.presenceStorage = Maps.newConcurrentMap();
		this.connectionListener = new ChannelConnectionListenerImpl();
		String version = getRosterVersion();
		if (version == null) {
			setRosterVersion("0");
		}

	}

	/**
	 * Requires a channel that reports a valid user connection; otherwise it throws
	 * IllegalStateException. The connection listener is registered before sending, so a later
	 * close produces offline presences. Any code other than NO_ERROR from sendIQ is also reported
	 * through fireRosterFailed. Roster contents are stored only when a roster packet reaches
	 * process.
	 */
	public synchronized int startRoster(XingeChannel channel) {
		if (channel != null && channel.isValidUserConnection()) {
			this.channel = channel;
			channel.addChannelConnectionListener(this.connectionListener);
			Logger.i("connection listener is ready");
			XingeRosterPacket request = new XingeRosterPacket();
			String version = this.getRosterVersion();
			request.setVersion(version);
			int code = channel.sendIQ(request, new RosterCallback());
			if (code != XingeError.NO_ERROR.code()) {
				this.fireRosterFailed(code);
			}
			return code;
		} else {
			Logger.i("Channel is null or not connected or not valid connection");
			throw new IllegalStateException("Channel is null or not connected");
		}
	}

	public synchronized XingeRosterImpl.SubscriptionMode getSubscriptMode() {
		return this.subscriptionMode;
	}

	/**
	 * Assumes startRoster has set the channel; with a null channel this throws
	 * NullPointerException.
	 */
	public synchronized void stopRoster() {
		this.channel.removeChannelConnectionListener(this.connectionListener);
		this.channel = null;
	}

	/**
	 * Walks the existing references and returns without adding if one already refers to an equal
	 * listener. Otherwise a new weak reference is appended once the iterator is exhausted.
	 */
	public void addRosterListener(IXingeRosterListener listener) {
		Preconditions.checkNotNull(listener);
		Iterator iterator = this.rosterListeners.iterator();

		WeakReference<IXingeRosterListener> wc;
		do {
			if (!iterator.hasNext()) {
				this.rosterListeners.add(new WeakReference(listener));
				return;
			}

			wc = (WeakReference) iterator.next();
		} while (!listener.equals(wc.get()));

	}

	/**
	 * Collects cleared references seen before the match, plus the match itself, and removes them
	 * after iterating. The scan stops at the first match. For example, with [cleared A, L, cleared
	 * B], removing L drops A and L but keeps B.
	 */
	public void removeRosterListener(IXingeRosterListener listener) {
		Preconditions.checkNotNull(listener);
		Set<WeakReference<IXingeRosterListener>> toRemoved = Sets.newHashSet();
		Iterator iterator = this.rosterListeners.iterator();

		WeakReference removed;
		while (iterator.hasNext()) {
			WeakReference wc = (WeakReference) iterator.next();
			if (wc.get() == null) {
				toRemoved.add(wc);
			} else if (listener.equals(wc.get())) {
				toRemoved.add(wc);
				break;
			}
		}

		iterator = toRemoved.iterator();

		while (iterator.hasNext()) {
			removed = (WeakReference) iterator.next();
			this.rosterListeners.remove(removed);
		}

	}

	public Collection<IXingeRosterListener> getRosterListeners() {
		// Builds a fresh set of the still-reachable listeners, so callers iterate a snapshot.
		Set listeners = Sets.newHashSet();
		Iterator iterator = this.rosterListeners.iterator();

		while (iterator.hasNext()) {
			WeakReference wrl = (WeakReference) iterator.next();
			IXingeRosterListener listener = (IXingeRosterListener) wrl.get();
			if (listener != null) {
				listeners.add(listener);
			}
		}
		return listeners;
	}

	/**
	 * Called by the presence handler for each presence of a contact: an available one is kept under
	 * its jid and resource, an unavailable one drops that resource.
	 */
	void storePresence(String jid, String resource, XingePresence presence) {
		Map<String, XingePresence> userPresences = this.presenceStorage.get(jid);
		// Any type other than available removes the resource. A jid's inner map stays in place
		// even after its last resource is removed.
		if (presence.getType() == XingePresence.Type.available) {
			if (userPresences == null) {
				// Concurrent maps keep iteration in setOfflinePresence weakly consistent while
				// entries change.
				userPresences = Maps.newConcurrentMap();
				this.presenceStorage.put(jid, userPresences);
			}
			userPresences.put(resource, presence);
		} else if (userPresences != null) {
			userPresences.remove(resource);
		}
	}

	/**
	 * Reuses one unavailable presence object, changing only its from address to the jid with each
	 * cached resource before passing it to XingePresenceHandler.
	 */
	private void setOfflinePresence() {
		XingePresence unavailable = new XingePresence();
		unavailable.setType(XingePresence.Type.unavailable);
		Iterator jidIterator = this.presenceStorage.keySet().iterator();

		while (jidIterator.hasNext()) {
			String jid = (String) jidIterator.next();
			Map userPresences = (Map) this.presenceStorage.get(jid);
			if (userPresences != null) {
				Iterator resourceIterator = userPresences.keySet().iterator();

				while (resourceIterator.hasNext()) {
					String resource = (String) resourceIterator.next();
					XingeJid xingeJid = XingeJid.fromString(jid);
					xingeJid.setResource(resource);
					unavailable.setFrom(xingeJid.toString());
					XingePresenceHandler.getInstance().process(unavailable.getPacketID(), unavailable);
				}
			}
		}

	}

	/**
	 * Clears the running flag, then passes the packet's version string to onRosterCompleted; that
	 * string is null when the packet carried none.
	 */
	public void fireRosterChangedEvent(String action) {
		this.mIsRosterRunning = false;
		Iterator iterator = this.getRosterListeners().iterator();

		while (iterator.hasNext()) {
			IXingeRosterListener listener = (IXingeRosterListener) iterator.next();
			listener.onRosterCompleted(action);
		}

	}

	/**
	 * Clears the running flag and reports the server or sendIQ error code to each live listener.
	 */
	public void fireRosterFailed(int code) {
		this.mIsRosterRunning = false;
		Iterator iterator = this.getRosterListeners().iterator();

		while (iterator.hasNext()) {
			IXingeRosterListener listener = (IXingeRosterListener) iterator.next();
			listener.onRosterFailed(code);
		}

	}

	public void fireRosterStarted() {
		this.mIsRosterRunning = true;
		Iterator iterator = this.getRosterListeners().iterator();

		while (iterator.hasNext()) {
			IXingeRosterListener listener = (IXingeRosterListener) iterator.next();
			listener.onRosterStart();
		}

	}

	/**
	 * Fetches the service channel and returns after logging if the connection is invalid. Any
	 * exception, including the overload's IllegalStateException, is caught and logged rather than
	 * thrown.
	 */
	public void startRoster() {
		Logger.d("HW_LOGIN --- startRoster ---");
		try {
			XingeChannel channel = XingeService.getChannel();
			if (!channel.isValidUserConnection()) {
				Logger.e("Connection is not valid");
				return;
			}

			this.startRoster(channel);
		} catch (Exception e) {
			Logger.e(e.getMessage(), e);
		}

	}

	/**
	 * Read by startRoster for the request, and by StoreItemsTask when a packet has no version.
	 */
	public String getRosterVersion() {
		return DBSetting.get("com.ixlerix.roster.version");
	}

	public void setRosterVersion(String version) {
		DBSetting.set("com.ixlerix.roster.version", version);
	}

	/**
	 * Answers from XingePresenceStorage, not from this class's presenceStorage map.
	 */
	public XingePresence getPresence(String jid) {
		return XingePresenceStorage.getInstance().getPresence(jid);
	}

	public boolean isRosterRunning() {
		return this.mIsRosterRunning;
	}

	/**
	 * Only the two close events act; they mark every cached contact resource offline.
	 */
	private class ChannelConnectionListenerImpl implements ChannelConnectionListener {
		private ChannelConnectionListenerImpl() {
		}

		public void reconnectingIn(int seconds) {
		}

		public void reconnectionSuccessful() {
		}

		public void reconnectionFailed(Exception e) {
		}

		public void channelClosed() {
			XingeRosterImpl.this.setOfflinePresence();
		}

		public void channelClosedOnError(Exception e) {
			XingeRosterImpl.this.setOfflinePresence();
		}

		public void serverConnecting() {
		}
	}

	/**
	 * complete only logs; stored data comes through process. error notifies listeners only when
	 * the response carries a packet error, so an error without one goes unreported.
	 */
	private class RosterCallback implements XingeIQCallback {
		public RosterCallback() {
		}

		public void complete(String packetId, XingeIQ response) {
			if (response instanceof XingeRosterPacket) {
				Logger.i("roster callback Complete.....");
			}

		}

		public void error(XingeIQ response) {
			XingePacketError error = response.getPacketError();
			if (error != null) {
				int code = error.getCode();
				XingeRosterImpl.this.fireRosterFailed(code);
			}

		}
	}

	@Override
	public void process(String id, IXingePacket packet) {
		Logger.d("HW_PACKET process packet = " + packet);
		Logger.d("process ...");
		if (packet instanceof XingeRosterPacket) {
			XingeRosterPacket rosterPactet = (XingeRosterPacket) packet;
			StoreItemsTask task = new StoreItemsTask();
			task.rosterPacket = rosterPactet;
			XingeExecutor.getSharedExecutor().submit(task);
		}
	}

	/**
	 * process sets rosterPacket before submitting the task.
	 */
	class StoreItemsTask implements Runnable {
		XingeRosterPacket rosterPacket;

		@Override
		public void run() {
			try {
				// A null version makes items fall back to the stored version. String.valueOf turns
				// a missing setting into the text "null".
				String version = rosterPacket.getVersion();
				Logger.d("Roster Version:" + version);

				XingeDatabase.User.CurrentUser.value();
				ManagedObjectContext context = new ManagedObjectContext();
				// Resets the set of inserted jids, so repeated jids within this packet insert at
				// most one row.
				rosterStorage.prepare();
				// Each item overwrites this flag, so only the last item decides whether listeners
				// hear about the packet, and an empty packet fires. For example, [both, remove]
				// gives false, while [remove, both] gives true.
				boolean needFire = true;

				for (XingeRosterItem item : rosterPacket.getRosterItems()) {
					Logger.d("Roster Version:" + version + " item.subscription = " + item.subscription);
					if (!item.subscription.equals(XingeRosterItem.Subscription.remove)) {
						// A "from" item is stored and fires. In a SET packet it also broadcasts
						// FRIENDDELETE.
						if (item.subscription.equals(XingeRosterItem.Subscription.from)) {
							needFire = true;
							Logger.i("item.subscription.equals(XingeRosterItem.Subscription.from)");
							if (version != null) {
								rosterStorage.addEntry(item, version, context);
							} else {
								String ver = String.valueOf(getRosterVersion());
								rosterStorage.addEntry(item, ver, context);
							}

							XingePacketType packetType = rosterPacket.getPacketType();
							if (XingePacketType.SET.equals(packetType)) {
								Intent intent = new Intent(XingePushNotificationType.FRIENDDELETE.getAlias());
								XingeService.getInstance().sendBroadcast(intent);
							}
							continue;
						} else if (item.subscription.equals(XingeRosterItem.Subscription.none)) {
							Logger.i("item.subscription.equals(XingeRosterItem.Subscription.none)");
							DBXingeUser dbXingeUser = ManagedObjectFactory.XingeUser.queryXingeUserByJid(item.jid);
							String brforeSubscription = "";
							if (dbXingeUser != null) {
								brforeSubscription = dbXingeUser.getUbscriptionStatus();
							}
							Logger.d("Roster Version:" + version + " brforeSubscription = " + brforeSubscription);
							if (!Strings.isNullOrEmpty(brforeSubscription)) {
								if (brforeSubscription.equals("to")) {
									needFire = true;
								} else {
									needFire = false;
								}

								if (version != null) {
									rosterStorage.addEntry(item, version, context);
								} else {
									String ver = String.valueOf(getRosterVersion());
									rosterStorage.addEntry(item, ver, context);
								}

								XingePacketType packetType2 = rosterPacket.getPacketType();
								if (XingePacketType.SET.equals(packetType2)) {
									Intent intent = new Intent(XingePushNotificationType.FRIENDDELETE.getAlias());
									XingeService.getInstance().sendBroadcast(intent);
								}
							}
							continue;
						} else if (item.subscription.equals(XingeRosterItem.Subscription.both)) {
							Logger.i("item.subscription both");
							needFire = true;
							if (version != null) {
								rosterStorage.addEntry(item, version, context);
							} else {
								String ver = String.valueOf(getRosterVersion());
								rosterStorage.addEntry(item, ver, context);
							}

							ManagedObjectFactory.Notify.changeToAdd(item.jid);
							ManagedObjectFactory.Notify.deleteNotifyByJid(item.jid);
							Logger.d("add sucessful, delete notify. .... ");
							Intent intent = new Intent(XingePushNotificationType.FRIENDADD.getAlias());
							XingeService.getInstance().sendBroadcast(intent);
							continue;
						} else {
							Logger.i("item.subscription other: to");
							needFire = false;
							if (version != null) {
								rosterStorage.addEntry(item, version, context);
							} else {
								String ver = String.valueOf(getRosterVersion());
								rosterStorage.addEntry(item, ver, context);
							}
						}
					} else {
						// A removal deletes the user row at once rather than through the context,
						// so it takes effect even if a later item throws before saveContext.
						needFire = false;
						rosterStorage.removeEntry(item);
						Logger.i("item.subscription.equals(XingeRosterItem.Subscription.remove)");
					}
				}
				// Saved only after every item succeeds. Any exception skips the save, the version
				// update and the event, and the outer catch logs it.
				context.saveContext();
				rosterStorage.finished();
				// The version is stored only after saving, so a failed run keeps the old version
				// for the next request.
				if (version != null) {
					try {
						setRosterVersion(version);
					} catch (IllegalArgumentException e) {
						Logger.e(e.getMessage(), e);
					}
				}

				if (needFire) {
					XingeRosterImpl.this.fireRosterChangedEvent(version);
				}
			} catch (Exception e) {
				Logger.e("failed to save roster " + e.getMessage(), e);
			}
		}
	}

	/**
	 * Only the manual default is read in this class.
	 */
	public enum SubscriptionMode {
		accept_all,
		reject_all,
		manual;

	}
}
