/*
 * Holds the server's roster-list reply: a list of entries with jid, name, avatar and signature,
 * plus a version string. parseIQ clears both, then walks parser events up to the closing action
 * tag. It opens a new entry at each object tag and fills it from the tags that follow. getXml
 * writes the same data back as list/object elements and a version element. getVersion reports the
 * parsed version rather than the base's "1.0".
 */
package com.ixlerix.connect.channel.protocal.iq.addFriend;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RosterListResultIQ extends XingeIQProcotal{
	
	public static final String MethodName = "list";
	public static final String ClassName = "roster";

	private List<RosterListResultItem> mItems ;
	private String mVersion;

	public RosterListResultIQ() {
		super();
		mItems = new ArrayList<RosterListResultItem>();
		init();
	}

	private void init() {
		className = RosterListResultIQ.ClassName;
		methodName = RosterListResultIQ.MethodName;
	}

	public List<RosterListResultItem> getItems() {
		return mItems;
	}

	@Override
	public IQ.Type getType() {
		return IQ.Type.RESULT;
	}

	@Override
	public String getVersion() {
		return mVersion;
	}


	@Override
	public String getXml() {
		final StringBuilder buf = new StringBuilder();
		
		// The list wrapper appears only when there is at least one entry, so an empty roster
		// yields just the version element, or nothing.
		final boolean isEmpty = mItems.isEmpty();
		if (!isEmpty) {
			buf.append("<list>");
		}
		for(final RosterListResultItem piece:mItems) {
			buf.append("<object>");
			buf.append("<jid>").append(escapeText(piece.jid)).append("</jid>");
			buf.append("<name>").append(escapeText(piece.name)).append("</name>");
			if(piece.avatar!=null)
				buf.append("<avatar>").append(escapeText(piece.avatar)).append("</avatar>");
			if(piece.signature !=null)
				buf.append("<signature>").append(escapeText(piece.signature)).append("</signature>");
			
			
			buf.append("</object>");
		}
		
		
		if (!isEmpty) {
			buf.append("</list>");
		}
		
		if(mVersion !=null && !"".equalsIgnoreCase(mVersion) )
			buf.append("<version>").append(mVersion).append("</version>");
		return buf.toString();
	}
	
	private static String escapeText(final String text) {
		if (text == null) {
			return null;
		}
		// & is replaced first; if it were replaced later, the & of an already written &lt; would
		// become &amp;lt;. For example, "a<b&c" becomes "a&lt;b&amp;c".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	@Override
	public IQ parseIQ(final XmlPullParser parser)
			throws IOException, XmlPullParserException {
		// Clearing first lets one instance be parsed again without mixing in old entries. mVersion
		// starts as "", so a reply with no version tag leaves it empty rather than null.
		mItems.clear();
		mVersion = "";
		
		RosterListResultItem item = null;
		while (true) {
			final int eventType = parser.getEventType();
			if (eventType == XmlPullParser.START_TAG) {
				final String name = parser.getName();
				if ("action".equals(name)) {

				} else if ("list".equals(name)) {

				} else if ("object".equalsIgnoreCase(name)) {
					item = new RosterListResultItem();
					mItems.add(item);
				} else if ("jid"
						.equalsIgnoreCase(name)) {
					// The jid, name, avatar and signature values always go to the entry opened by
					// the latest object tag, so these tags are expected inside an object.
					item.jid = parser.nextText();
				} else if ("name".equalsIgnoreCase(name)) {
					item.name = parser.nextText();
				}else if ("avatar".equalsIgnoreCase(name)) {
					item.avatar = parser.nextText();
				}else if ("signature".equalsIgnoreCase(name)) {
					item.signature = parser.nextText();
				}else if ("version".equalsIgnoreCase(name)) {
					mVersion = parser.nextText();
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				final String name = parser.getName();
				if ("action".equalsIgnoreCase(name)) {
					break;
				}
			} else if (eventType == XmlPullParser.END_DOCUMENT) {
				break;
			}
			parser.next();
		}
		return this;
	}

	public static class RosterListResultItem {
		public String jid ;
		public String name;
		public String avatar;
		public String signature;
	}

}
