/*
 * Parses jabber:iq:roster query IQs into a XingeRosterPacket through one shared provider
 * registered with Smack. parseIQ walks the query element, records its ver attribute and hands each
 * item element to parseItem until the closing </query>. parseItem builds a XingeRosterItem from
 * the item's attributes and group children. It also reads the stored user for that JID and, when
 * the subscription moves from "from" to "both", inserts a friend-added message into that member's
 * chat room.
 */
package com.ixlerix.connect.provider;

import com.google.common.base.Strings;
import com.ixlerix.connect.channel.packet.roster.XingeRosterPacket;
import com.ixlerix.connect.chat.XingeChatMember;
import com.ixlerix.connect.chat.XingeChatRoom;
import com.ixlerix.connect.chat.XingeMessage;
import com.ixlerix.connect.chat.XingeSUC;
import com.ixlerix.connect.database.DBXingeUser;
import com.ixlerix.connect.database.ManagedObjectFactory;
import com.ixlerix.connect.roster.XingeRosterItem;
import com.ixlerix.connect.base.util.Logger;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XingeRosterProvider implements IQProvider {

	private static XingeRosterProvider _sharedProvider = null;
	
	public static void register() {
		ProviderManager.getInstance().addIQProvider("query",
				"jabber:iq:roster", getInstance());	
	}
	
	
	public static XingeRosterProvider getInstance() {
        if (_sharedProvider == null)
            _sharedProvider = new XingeRosterProvider();
        return _sharedProvider;
    }

	/**
	 * The constructor is public, so instances can exist besides the shared one from getInstance.
	 */
	public XingeRosterProvider() {
		Logger.i("new RosterProvider....");
	}
	
	/**
     * roster group item
     * @param parser item parser
     * @return XingeRosterItem
     * @throws java.io.IOException
     * @throws org.xmlpull.v1.XmlPullParserException
     */
    public XingeRosterItem parseItem(XmlPullParser parser) throws XmlPullParserException, IOException {
        // item stays null until an <item> start tag is seen. Group tags before it are ignored, and
        // null is returned if no item appears before the end.
        XingeRosterItem item = null;

        while (true) {
            int eventType = parser.getEventType();
            if (XmlPullParser.START_TAG == eventType) {
                String tagName = parser.getName();
                if (tagName.equals("item")) {
                    item = new XingeRosterItem();

                    String jid = parser.getAttributeValue("", "jid");
                    String name = parser.getAttributeValue("", "name");
                    Logger.d("LiMing name = "+name);
                    
                    item.jid = jid;
                    item.name = name;

                    String ask = parser.getAttributeValue("", "ask");
                    item.ask = ask;

                    
                    String subscription = parser.getAttributeValue("", "subscription");
                    Logger.d("subscription = "+subscription);
                    
                    // Each parsed item costs one database lookup by JID. A JID that is not stored
                    // leaves the previous status as the empty string.
                    DBXingeUser  dbXingeUser =  ManagedObjectFactory.XingeUser.queryXingeUserByJid(jid);
                  //判断以前的状态是不是好友添加确认，新添加进来的，发消息.
                    String brforeSubscription = "";
                    if(dbXingeUser != null){
                    	brforeSubscription = dbXingeUser.getUbscriptionStatus();
                    }
                    Logger.d("LM_ADD brforeSubscription = "+brforeSubscription +" subscription = "+subscription);
                    // Example: a stored status of "from" and an incoming "both" inserts the
                    // message. A stored "both", or an empty stored status, does not. The
                    // comparison uses the raw attribute, before null is turned into "none".
                    if("both".equals(subscription) && !Strings.isNullOrEmpty(brforeSubscription) && brforeSubscription.equals("from")){
                    	XingeChatMember member = new XingeChatMember(jid);
                    	XingeChatRoom room = XingeSUC.getInstance().getChatRoom(member);
                    	XingeMessage.insertFriendAddMessageForMember(room, member);
                    }
                    // valueOf needs the string to match a Subscription constant name exactly. Any
                    // other value throws IllegalArgumentException out of the parse.
                    if (subscription == null)
                        subscription = "none";
                    
                    item.subscription = XingeRosterItem.Subscription.valueOf(subscription);
                    
                    item.avatar = parser.getAttributeValue("", "avatar");
                    // The signature attribute is stored as the item's status.
                    item.status = parser.getAttributeValue("", "signature");
                }
                
                if (item != null) {
                	if(tagName.equals("group")) {
                		// nextText leaves the parser on </group>. Names that are empty or only
                		// whitespace are not added.
                		String groupName = parser.nextText();
                		if(groupName != null && groupName.trim().length() > 0)
                			item.addGroup(groupName);
                	}
                }
            }
            // The event type is read again because nextText may have moved the parser onto an end
            // tag.
            eventType = parser.getEventType();
            if (XmlPullParser.END_TAG == eventType) {
                // The loop stops on </item> and leaves the parser there. parseIQ then calls next
                // to continue with the query.
                if (parser.getName().equals("item"))
                    break;
            } else if (XmlPullParser.END_DOCUMENT == eventType) {
                break;
            }

            parser.next();
        }
        return item;
    }
	
	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		XingeRosterPacket roster = new XingeRosterPacket();
		for (;;) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String tagName = parser.getName();
				if (tagName.equals("query")) {
					// version is null when the query has no ver attribute.
					String version = parser.getAttributeValue(null, "ver");
					roster.setVersion(version);
				}else if (tagName.equals("item")) {
					XingeRosterItem item = parseItem(parser);
					roster.addRosterItem(item);
				}else if(tagName.equals("set")){
					XingeRosterItem.RosterSet set = new XingeRosterItem.RosterSet();
					parser.nextTag();
					// nextTag moves to the first child of <set>. A non-numeric count makes
					// Integer.parseInt throw NumberFormatException, which propagates out of
					// parseIQ.
					if ("count".equalsIgnoreCase(parser.getName())) {
						String count = parser.nextText();
						set.setCount(Integer.parseInt(count));
					}
				}
			}

			int eventType = parser.getEventType();
			// Parsing ends on </query>, or at end of document if the closing tag never comes.
			if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("query"))
					break;
			} else if (eventType == XmlPullParser.END_DOCUMENT) {
				break;
			}

			parser.next();
		}

		return roster;
	}

}
