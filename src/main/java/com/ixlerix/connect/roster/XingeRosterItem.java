/*
 * Holds one contact entry of a roster packet in public fields, with a nested result-set extension
 * carrying a count. toXML writes only the jid and subscription attributes as an empty item
 * element; the name, status, avatar, ask and groups are left out.
 */
package com.ixlerix.connect.roster;

import java.util.HashSet;
import java.util.Set;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.PacketExtension;

public class XingeRosterItem implements PacketExtension {
	public static enum Subscription {
		none,
		to,
		from,
		both,
		remove;
	}

	public String jid;
	public String status;
	public String avatar;
	public String name;
	/**
	 * Must be non-null when stored, because XingeRosterStorage calls name() on it. toXML prints a
	 * null value as "null".
	 */
	public Subscription subscription;
	public String ask;
	public Set<String> groups = new HashSet<String>();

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
		StringBuilder buf = new StringBuilder();
		buf.append("<item ");

		buf.append("jid=\"").append(jid).append("\"");

		buf.append(" subscription=\"").append(subscription).append("\"");

		buf.append(">");

		buf.append("</item>");
		return buf.toString();
	}

	public void addGroup(String group) {
		groups.add(group);
	}

	/**
	 * A result-set extension in the rsm namespace that holds a single count value.
	 */
	public static class RosterSet extends DefaultPacketExtension {
		public RosterSet() {
			super("set", "http://jabber.org/protocol/rsm");
		}

		public void setCount(int count) {
			this.setValue("count", String.valueOf(count));
		}

		/**
		 * Throws NumberFormatException when count is missing or not an integer.
		 */
		public int getCount() {
			String count = this.getValue("count");
			return Integer.parseInt(count);
		}
	}

}
