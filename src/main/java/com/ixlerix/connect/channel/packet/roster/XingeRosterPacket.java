package com.ixlerix.connect.channel.packet.roster;

import com.ixlerix.connect.channel.packet.XingeIQ;
import com.ixlerix.connect.roster.XingeRosterItem;

import org.jivesoftware.smack.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * jabber:iq:roster query: sent with the stored roster version to ask for the roster, and what
 * XingeRosterProvider parses the server's roster answers and pushes into.
 */
public class XingeRosterPacket extends XingeIQ {
	private String version;
	private final List<XingeRosterItem> rosterItems = new ArrayList<XingeRosterItem>();

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void addRosterItem(XingeRosterItem item) {
		rosterItems.add(item);
	}

	public List<XingeRosterItem> getRosterItems() {
		return rosterItems;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"jabber:iq:roster\"");
		if (version != null) {
			buf.append(" ver=\"").append(StringUtils.escapeForXML(version)).append("\"");
		}
		buf.append(">");
		for (XingeRosterItem item : rosterItems) {
			buf.append(item.toXML());
		}
		buf.append("</query>");
		return buf.toString();
	}
}
