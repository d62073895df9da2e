/*
 * Singleton roster that keeps the listener registry and the roster version, and creates an empty
 * concurrent map for presences. Creating the instance stores "0" as the version when none is saved
 * yet. fireRosterChangedEvent hands a version to onRosterCompleted of each listener that has not
 * been collected.
 */
package com.ixlerix.connect.channel.roster;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.ixlerix.connect.channel.base.IXingeRoster;
import com.ixlerix.connect.channel.base.IXingeRosterListener;
import com.ixlerix.connect.channel.oldProtocal.XingePresence;
import com.ixlerix.connect.database.dbTable.DBSetting;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Listeners are held by weak reference, so registering does not keep a listener alive. The roster
 * version lives in DBSetting under "com.ixlerix.roster.version".
 */
public class XingeRosterImpl implements IXingeRoster {
	private static XingeRosterImpl instance = null;
	private final Set<WeakReference<IXingeRosterListener>> rosterListeners = Sets
			.newCopyOnWriteArraySet();
	private Map<String, Map<String, XingePresence>> presenceStorage = null;

	XingeRosterImpl() {
		this.presenceStorage = Maps.newConcurrentMap();
		// Seeds only when nothing is stored, so a version saved by an earlier run is kept.
		if (getRosterVersion() == null) {
			setRosterVersion("0");
		}
	}

	public static XingeRosterImpl getInstance() {
		if (instance == null)
			instance = new XingeRosterImpl();
		return instance;
	}

	@Override
	public void addRosterListener(IXingeRosterListener rosterListener) {
		Preconditions.checkNotNull(rosterListener);
		// Duplicates are found by equals on the live referents; a cleared reference never matches,
		// so adding is skipped only while an equal listener is still reachable.
		for (WeakReference<IXingeRosterListener> weakRef : rosterListeners) {
			if (rosterListener.equals(weakRef.get()))
				return;
		}

		rosterListeners.add(new WeakReference<IXingeRosterListener>(
				rosterListener));
	}

	public void fireRosterChangedEvent(String version) {
		// getRosterListeners copies the live referents into a HashSet, so collected listeners are
		// skipped, equal listeners are called once and no call order is guaranteed.
		Collection<IXingeRosterListener> listeners = getRosterListeners();
		for (IXingeRosterListener listener : listeners) {
			listener.onRosterCompleted(version);
		}
	}

	public Collection<IXingeRosterListener> getRosterListeners() {
		Set<IXingeRosterListener> listeners = Sets.newHashSet();
		for (WeakReference<IXingeRosterListener> weakRef : rosterListeners) {
			IXingeRosterListener listener = weakRef.get();
			if (listener != null) {
				listeners.add(listener);
			}
		}
		return listeners;
	}

	@Override
	public String getRosterVersion() {
		return DBSetting.get("com.ixlerix.roster.version");
	}

	@Override
	public void removeRosterListener(IXingeRosterListener rosterListener) {
		// The scan also gathers cleared references met before the match. The break stops it there,
		// so cleared references after the match stay until a later removal.
		Preconditions.checkNotNull(rosterListener);
		Set<WeakReference<IXingeRosterListener>> toRemove = Sets.newHashSet();
		for (WeakReference<IXingeRosterListener> weakRef : rosterListeners) {
			// Cleanup listeners that have been GCed along the way
			if (weakRef.get() == null)
				toRemove.add(weakRef);
			else if (rosterListener.equals(weakRef.get())) {
				toRemove.add(weakRef);
				break;
			}
		}
		// Remove listeners that have been GCed or that we're removing
		for (WeakReference<IXingeRosterListener> weakRef : toRemove) {
			// Removal happens in a second pass, after the scan has ended.
			rosterListeners.remove(weakRef);
		}
	}

	public void setRosterVersion(String version) {
		DBSetting.set("com.ixlerix.roster.version", version);
	}
}
