/*
 * Declares the roster contract: starting the roster and checking whether it runs, reporting its
 * version, looking up presence by JID, and adding or removing listeners.
 */
package com.ixlerix.connect.roster;

import com.ixlerix.connect.channel.packet.XingePresence;
import com.ixlerix.connect.channel.base.IXingeRosterListener;

public interface IXingeRoster {

	public void startRoster();
	public boolean isRosterRunning();
	
	public String getRosterVersion();
	XingePresence getPresence(String jid);
	void addRosterListener(IXingeRosterListener listener);
	void removeRosterListener(IXingeRosterListener listener);
}
