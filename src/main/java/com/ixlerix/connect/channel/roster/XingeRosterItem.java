/*
 * Holds one roster entry. toXML writes only jid and subscription as attributes of an empty item
 * element; groups, status, name, avatar and ask are never serialized.
 */
package com.ixlerix.connect.channel.roster;

import java.util.HashSet;
import java.util.Set;

import org.jivesoftware.smack.packet.PacketExtension;

// 通讯录的节点定义
public class XingeRosterItem implements PacketExtension {
	public enum Subscription {
		none, // 没有订阅关系
		to, // 本人订阅jid
		from, // jid订阅本人
		both, // 双方互相订阅
		remove; // 删除
	}

	public Set<String> groups = new HashSet<String>();
	/**
	 * jid Xinge id.
	 */
	public String jid;

	/**
	 * Presence status.
	 */
	public String status;

	/**
	 * 订阅状态，见 {@link Subscription}
	 */
	public Subscription subscription;

	/**
	 * A contact present name
	 */
	public String name;

	public String avatar;

	public String ask;

	@Override
	public String getElementName() {
		return null;
	}

	@Override
	public String getNamespace() {
		return null;
	}

	@Override
	public String toXML() {
		StringBuilder xml = new StringBuilder();
		xml.append("<item ");
		// A null jid or subscription is written as the text null, because StringBuilder appends
		// null that way. A set subscription is written by its constant name, for example
		// subscription="both".
		xml.append("jid=\"").append(jid).append("\"");
		xml.append(" subscription=\"").append(subscription).append("\"");
		xml.append(">").append("</item>");
		return xml.toString();
	}
}
