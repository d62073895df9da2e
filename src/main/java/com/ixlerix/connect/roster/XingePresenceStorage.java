/*
 * Keeps the latest presence received for each bare JID, so the client can check who is online and
 * ask a contact when they were last active. Every lookup first reduces the address to its bare
 * form, so "alice@host/phone" and "alice@host" share one entry. It also holds the presence
 * listeners through weak references. XingePresenceHandler fills the map and reads the listener
 * snapshot when it fires events.
 */
package com.ixlerix.connect.roster;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.ixlerix.connect.channel.packet.XingeIQ;
import com.ixlerix.connect.channel.packet.XingePresence;
import com.ixlerix.connect.channel.packet.lastactivity.LastActivityQuery;
import com.ixlerix.connect.channel.packet.lastactivity.LastActivityResponse;
import com.ixlerix.connect.connect.XingeService;
import com.ixlerix.connect.connect.object.XingeIQCallback;
import com.ixlerix.connect.listener.IXingePresenceListener;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeStringUtils;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XingePresenceStorage implements com.ixlerix.connect.connect.XingePresenceManager {
	
	private static XingePresenceStorage _sharedStorage = null;
	public static XingePresenceStorage getInstance(){
		if(_sharedStorage == null) {
			_sharedStorage = new XingePresenceStorage();
		}
		
		return _sharedStorage;
	}
	
	/**
	 * A mutable holder, so a later presence for the same jid replaces the value inside the entry
	 * that already exists.
	 */
	private static class StoredPresence {
		XingePresence presence;
	}

	/**
	 * The copy-on-write set lets the handler iterate over it while listeners are added or removed.
	 * The weak references mean a listener never removed is not kept alive by this set.
	 */
	private final Set<WeakReference<IXingePresenceListener>> presenceListeners = Sets
			.newCopyOnWriteArraySet();
	private final Map<String, StoredPresence> allPresences = Maps.newHashMap();
	
	/**
	 * Overwrites any earlier presence for the same bare jid, so only the most recent one is kept.
	 */
	public void addPresence(String jid, XingePresence presence) {
		jid = XingeStringUtils.parseBareAddress(jid);
		
		StoredPresence sp = allPresences.get(jid);
		if (sp == null) {
			sp = new StoredPresence();
		}
		
		sp.presence = presence;
		
		allPresences.put(jid, sp);
	}
	
	@Override
	public XingePresence getPresence(String jid) {
		jid = XingeStringUtils.parseBareAddress(jid);
		
		StoredPresence sp = allPresences.get(jid);
		return sp == null ? null : sp.presence;
	}
	
	public void removePresence(String jid) {
		jid = XingeStringUtils.parseBareAddress(jid);
		
		allPresences.remove(jid);
	}
	
	/**
	 * The order follows the hash map and not the order of arrival.
	 */
	public List<XingePresence> getPresences() {
		List<XingePresence> ret = Lists.newArrayList();
		
		for(StoredPresence sp : allPresences.values()) {
			ret.add(sp.presence);
		}
		
		return ret;
	}
	
	/**
	 * A jid counts as online only when its latest stored presence is available. An unavailable or
	 * error entry, or none at all, counts as offline.
	 */
	public boolean isUserOnline(String jid) {
		jid = XingeStringUtils.parseBareAddress(jid);
		
		StoredPresence sp = allPresences.get(jid);
		return sp != null && XingePresence.Type.available.equals(sp.presence.getType());
	}

	@Override
	public int getLastSeen(String jid, final com.ixlerix.connect.connect.XingePresenceManager.LastSeenCallback callback) {
		// Last-seen makes sense only for an offline contact, so an online one returns the
		// ILLEGAL_STATE code and no query is sent.
		if (isUserOnline(jid)) {
			return XingeError.ILLEGAL_STATE.code();
		}
		
		LastActivityQuery request = new LastActivityQuery();
		request.setTo(jid);
		
		int code = XingeService.getChannel().sendIQ(request, new XingeIQCallback() {
			@Override
			public void complete(String packetId, XingeIQ response) {
				try {
					LastActivityResponse lar = (LastActivityResponse)response;
					long time = System.currentTimeMillis();
					// The response gives idle seconds, so for example 90 seconds puts lastSeen at
					// the current time minus 90000 ms.
					time -= 1000L * lar.getSeconds();
					Date lastSeen = new Date(time);
					callback.lastSeen(lastSeen);
				} catch (Exception e) {
					Logger.e(e.getMessage(), e);
					// If the response cannot be read as a LastActivityResponse, the failure is
					// only logged and the callback is not called.
					return;
				}
			}

			@Override
			public void error(XingeIQ response) {
				// On an error response, the callback receives null in place of a date.
				callback.lastSeen(null);
			}
		});
		
		return code;
	}

	@Override
	public void addPresenceListener(IXingePresenceListener listener) {
		Preconditions.checkNotNull(listener);
		// Compares by equals with each live listener, so adding the same listener twice keeps one
		// entry.
		for (WeakReference<IXingePresenceListener> wc : this.presenceListeners) {
			if (listener.equals(wc.get())) {
				return;
			}
		}
		presenceListeners.add(new WeakReference<IXingePresenceListener>(
				listener));
	}

	@Override
	public void removePresenceListener(IXingePresenceListener listener) {
		Preconditions.checkNotNull(listener);
		// Collects the references to remove first and then removes them, pruning cleared
		// references met before the match. The loop stops at the first match, so cleared
		// references after it stay.
		Set<WeakReference<IXingePresenceListener>> toRemoved = Sets
				.newHashSet();
		for (WeakReference<IXingePresenceListener> wc : this.presenceListeners) {
			if (wc.get() == null) {
				toRemoved.add(wc);
			} else if (listener.equals(wc.get())) {
				toRemoved.add(wc);
				break;
			}
		}

		for (WeakReference<IXingePresenceListener> wc : toRemoved) {
			this.presenceListeners.remove(wc);
		}
	}
	
	public Collection<IXingePresenceListener> getRosterListeners() {
		// Returns strong references in a new hash set, so callers get no particular order and
		// changing the result does not change the registrations.
		Set<IXingePresenceListener> listeners = Sets.newHashSet();
		for (WeakReference<IXingePresenceListener> wrl : this.presenceListeners) {
			IXingePresenceListener l = wrl.get();
			if (l != null) {
				listeners.add(l);
			}
		}

		return listeners;
	}
}
