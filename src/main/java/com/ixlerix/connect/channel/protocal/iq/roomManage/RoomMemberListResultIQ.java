/*
 * Holds the reply to the member list query. parseIQ fills this instance's item list from the
 * stream, and getXingeChatMembers turns those items into chat member objects. getXml can write the
 * same list back out as list/object/jid/name/role elements. getDisplayName is a separate lookup
 * that falls back through several database queries.
 */
package com.ixlerix.connect.channel.protocal.iq.roomManage;

import com.google.common.base.Strings;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import com.ixlerix.connect.base.util.XingeStringUtils;
import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RoomMemberListResultIQ extends XingeIQProcotal {
	
	public static final String ClassName = "member";
	public static final String MethodName = "list";
	
	/**
	 * One parsed object element; any field stays null when its child element is missing.
	 */
	public static class RoomMemberListResultIQItem {
		public String jid;
		public String name;
		public String role;
	}
	
	private ArrayList<RoomMemberListResultIQItem> mItems = new ArrayList<RoomMemberListResultIQItem>(); 
	
	public RoomMemberListResultIQ() {
		init();
	}
	
	private void init() {
		className = ClassName;
		methodName = MethodName;
	}

	/**
	 * Tries name sources in order and keeps the first non-empty one: first a type-dependent
	 * choice, then the local contact lookup (only when contactName is non-empty), then the cached
	 * server nickname. If the first two give empty strings and the cache returns a name, that
	 * cached name is returned.
	 */
	public String getDisplayName(String contactName, String defaultName, String dataExt) {
		String displayName = "";
		if (getType() == null) {
			Logger.iForImModule("INVALID chat member:" + this.toString());
		} else if (XingeChatType.SYSTEM_TEAM.equals(getType())
				|| XingeChatType.MY_COMPUTER.equals(getType())) {
			displayName = defaultName;
		} else if (XingeChatType.NATIVE.equals(getType())) {
			//nick from server(others)
			displayName = ImDbFacade.queryXingeUserByJidExt(dataExt);
		}
		if (Strings.isNullOrEmpty(displayName)
				&& !Strings.isNullOrEmpty(contactName)) {
			//local phone contact(niceName)
			displayName = ImDbFacade.queryNameExt(dataExt, contactName);
		}
		if (Strings.isNullOrEmpty(displayName)) {
			//nick from server(cache)
			displayName = ImDbFacade.queryByJidExt(dataExt);
		}
		// Null and empty results both fall back to defaultName.
		return Strings.isNullOrEmpty(displayName) ? defaultName : displayName;
	}
	
	public ArrayList<RoomMemberListResultIQItem> getItems() {
		return mItems;
	}
	
	@Override
	public IQ.Type getType() {
		return IQ.Type.RESULT;
	}
	
	public Set<XingeChatMember> getXingeChatMembers() {
		Set<XingeChatMember> results = new HashSet<XingeChatMember>();
		// An empty item list still gives a set holding one member built by the no-argument
		// constructor, so the returned set is never empty.
		if (mItems.isEmpty()) {
			results.add(new XingeChatMember());
		} else {
			for (RoomMemberListResultIQItem item : mItems) {
				final XingeChatMember member = new XingeChatMember(item.jid);
				// A missing or empty name leaves the member's name as the constructor set it.
				if (null != item.name && !"".equalsIgnoreCase(item.name)) {
					member.setName(item.name);
				}
				// A member is the owner only when the role is a case-insensitive match for
				// "owner"; any other role, or none, gives a non-owner.
				member.setOwner("owner".equalsIgnoreCase(item.role));
				// Members that compare equal under XingeChatMember's equals collapse into one
				// entry in the HashSet.
				results.add(member);
			}
		}
		return results;
	}

	@Override
	public String getXml() {
		StringBuilder sb = new StringBuilder();
		if (null != mItems && !mItems.isEmpty()) {
			sb.append("<list>");
			for (RoomMemberListResultIQItem item : mItems) {
				sb.append("<object>");
				sb.append("<jid>").append(item.jid).append("</jid>");
				sb.append("<name>").append(null != item.name ? XingeStringUtils.escapeForMessage(item.name) : item.name).append("</name>");
				sb.append("<role>").append(item.role).append("</role>");
				sb.append("</object>");
			}
			sb.append("</list>");
		}
		return sb.toString();
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) throws IOException, XmlPullParserException {
		// Clearing first means a second parse replaces the earlier items instead of adding to
		// them.
		mItems.clear();
		RoomMemberListResultIQItem item = null;
		while (true) {
			int eventType = parser.getEventType();
			if (eventType == XmlPullParser.START_TAG) {
				String nodeName = parser.getName();
				// The action and list wrappers are passed over, and so is any other tag not named
				// below.
				if ("action".equals(nodeName) || "list".equalsIgnoreCase(nodeName)) {
					// do nothing
				} else if ("object".equalsIgnoreCase(nodeName)) {
					// Each object tag opens a new item, and the jid, name and role tags that
					// follow fill the most recently opened one, so they are expected inside an
					// object.
					item = new RoomMemberListResultIQItem();
					mItems.add(item);
				} else if ("jid".equalsIgnoreCase(nodeName)) {
					// nextText reads the element's text and leaves the parser on its closing tag.
					// The parser.next at the bottom of the loop then steps past that tag without
					// checking it.
					item.jid = parser.nextText();
				} else if ("name".equalsIgnoreCase(nodeName)) {
					item.name = parser.nextText();
				} else if ("role".equalsIgnoreCase(nodeName)) {
					item.role = parser.nextText();
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// Parsing stops at the closing action tag, or at the end of the document if no
				// such tag comes.
				if ("action".equalsIgnoreCase(parser.getName())) {
					return this;
				}
			} else if (eventType == XmlPullParser.END_DOCUMENT) {
				return this;
			}
			parser.next();
		}
	}

}
