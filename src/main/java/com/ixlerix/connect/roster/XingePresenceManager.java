package com.ixlerix.connect.roster;

import com.ixlerix.connect.channel.packet.XingePresence;
import com.ixlerix.connect.listener.IXingePresenceListener;

import java.util.Date;

/**
 * Presence lookup, last-seen queries and presence listener registration, keyed by jid.
 */
public interface XingePresenceManager {
	/**
	 * Receives the resolved last-seen date.
	 */
	interface LastSeenCallback {
		void lastSeen(Date date);
	}
	
	/**
	 * 通过jid获取指定rosterItem的iq信息
	 * @param jid 要获取的jid
	 * @return 如果指定的jid存在，返回对应的Presence，不存在返回null
	 */
	XingePresence getPresence(String jid);
	
	/**
	 * 获取指定jid的lastSeen信息
	 * @param jid
	 * @param callback 获取成功后的回调，在回调方法中处理获取的结果
	 * @return 异常码，如果返回非0，callback将不会被调用
	 */
	int getLastSeen(String jid, LastSeenCallback callback);
	
	void addPresenceListener(IXingePresenceListener listener);
	
	void removePresenceListener(IXingePresenceListener listener);
}
