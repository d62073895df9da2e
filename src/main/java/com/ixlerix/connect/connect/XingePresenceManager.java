/*
 * Returns a contact's presence by jid, manages presence listeners, and requests a contact's
 * last-seen time, which is returned as a Date through LastSeenCallback.
 */
package com.ixlerix.connect.connect;

import com.ixlerix.connect.channel.packet.XingePresence;
import com.ixlerix.connect.listener.IXingePresenceListener;

import java.util.Date;

public interface XingePresenceManager {
	public XingePresence getPresence(String jid);
	
	public void addPresenceListener(IXingePresenceListener xingePresenceListener);
	
	public void removePresenceListener(IXingePresenceListener xingePresenceListener);
	
	public int getLastSeen(String jid, LastSeenCallback callback);

	public interface LastSeenCallback{
		public void lastSeen(Date date);
	}
}
