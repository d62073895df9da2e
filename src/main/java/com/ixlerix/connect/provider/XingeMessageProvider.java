/*
 * Parses custom XMPP message extensions into the packet-extension objects of
 * MessageElementFactory, and into group presence elements for some group payloads. register()
 * installs the one shared instance under the name and namespace of every MessageElementType, so
 * Smack calls parseExtension with the parser on the start tag of any such element. parseExtension
 * resolves the type and then runs one if-else chain. Flat elements are built from attributes
 * without moving the parser. Structured ones call next() until the end tag whose name matches the
 * element, reading attributes from start tags and child text with nextText(). Types with no
 * branch, and group-create payloads without a handled child, produce null.
 */
package com.ixlerix.connect.provider;

import android.text.TextUtils;

import com.ixlerix.connect.chat.MessageElementFactory.ChatState;
import com.ixlerix.connect.chat.MessageElementFactory.EmbeddedCard;
import com.ixlerix.connect.chat.MessageElementFactory.EmbeddedData;
import com.ixlerix.connect.chat.MessageElementFactory.EmbeddedEmotion;
import com.ixlerix.connect.chat.MessageElementFactory.EmbeddedFile;
import com.ixlerix.connect.chat.MessageElementFactory.GeoLoc;
import com.ixlerix.connect.chat.MessageElementFactory.GroupCreateType;
import com.ixlerix.connect.chat.MessageElementFactory.GroupFrom;
import com.ixlerix.connect.chat.MessageElementFactory.GroupJoined;
import com.ixlerix.connect.chat.MessageElementFactory.GroupLeft;
import com.ixlerix.connect.chat.MessageElementFactory.GroupReceivedInvite;
import com.ixlerix.connect.chat.MessageElementFactory.MessageApplicationNotification;
import com.ixlerix.connect.chat.MessageElementFactory.MessageBulletin;
import com.ixlerix.connect.chat.MessageElementFactory.MessageDelay;
import com.ixlerix.connect.chat.MessageElementFactory.MessageNotification;
import com.ixlerix.connect.chat.MessageElementFactory.MessagePubsubEvent;
import com.ixlerix.connect.chat.MessageElementFactory.MessageReceipt;
import com.ixlerix.connect.chat.MessageElementFactory.Nick;
import com.ixlerix.connect.chat.MessageElementFactory.ReadSyncItem;
import com.ixlerix.connect.chat.MessageElementType;
import com.ixlerix.connect.chat.XingeChatGroup;
import com.ixlerix.connect.chat.XingeChatMember;
import com.ixlerix.connect.model.PubSubEventItem;
import com.ixlerix.connect.roster.PresenceElementFactory.GroupDestroyPresence;
import com.ixlerix.connect.roster.PresenceElementFactory.GroupLeavePresence;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeStringUtils;

import java.util.HashSet;
import java.util.Set;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parser for the customized message extensions. It registers itself with the
 * ProviderManager for every {@link MessageElementType}.
 */
public class XingeMessageProvider implements PacketExtensionProvider
{
    /** The shared instance of XingeMessageProvider. */
    private static XingeMessageProvider _sharedProvider = null;

    /**
     * Register our provider instance as parser for all message element types.
     */
    public static void register()
    {
        // Each enum constant supplies a name and namespace pair, and all pairs map to the same
        // provider, so a new MessageElementType constant is routed here automatically; without a
        // matching branch below it falls into the final else and yields null.
        MessageElementType[] types = MessageElementType.values();

        for (MessageElementType type : types) {
            // Add our own chat element parsers
            ProviderManager.getInstance().addExtensionProvider(type.getName(), type.getNamespace(), XingeMessageProvider.getInstance());
        }
    }

    /**
     * Get the shared XingeMessageProvider instance.
     * 
     * @return the shared XingeMessageProvider instance.
     */
    public static XingeMessageProvider getInstance()
    {
        // Lazy creation with no locking: the first caller creates the instance and later calls
        // return that same object, so every type registered in the loop above shares one stateless
        // provider.
        if (_sharedProvider == null) {
            _sharedProvider = new XingeMessageProvider();
        }
        return _sharedProvider;
    }    
    
    @Override
    public PacketExtension parseExtension(XmlPullParser parser) throws Exception
    {
        // Stays null when no branch assigns it, which happens for types with no branch and for a
        // group-create element without any of the children handled there; null is then returned to
        // Smack.
        PacketExtension element = null;
        String e,n;
        // On entry the parser sits on the extension's own start tag, so the name and namespace
        // read here identify the element, and every branch below starts from this position.
        e = parser.getName();
        n = parser.getNamespace();
        Logger.d("Parser Msg: e = " + e + " n = " + n);
        // The resolved type alone drives the if-else chain below; each branch builds exactly one
        // extension object.
        MessageElementType type = MessageElementType.fromString(e, n);
        
        if (type.equals(MessageElementType.NOTIFY)) {
            element = new MessageNotification(e, n);
            // next() steps off the notify start tag; nextText() requires the new position to be a
            // start tag and returns that first child's text, leaving the parser on the child's end
            // tag.
            parser.next();
            String cdata = parser.nextText();
            ((MessageNotification) element).setTag(cdata);
        } else if (type.equals(MessageElementType.MY_COMPUTER)) {
            // Handled like NOTIFY with the same class and the same first-child text read; only the
            // element name and namespace passed to the constructor differ.
            element = new MessageNotification(e, n);
            parser.next();
            String cdata = parser.nextText();
            ((MessageNotification) element).setTag(cdata);
        } else if (type.equals(MessageElementType.APPLICATION)) {
            // Walks every event up to the closing application tag; each known child's text goes to
            // its setter, and unknown children are logged and skipped.
            MessageApplicationNotification application_element = new MessageApplicationNotification(e, n);
            while (true) 
            {
                // The first pass sees the application start tag itself, which matches the first
                // case and is ignored; next() then moves into the children.
                int eventType = parser.getEventType();
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if (tag.equals("application")) {
                        // the element itself carries no data
                    } else  if (tag.equals("version")) {
                        // After nextText() the parser is on the version end tag, but the end-tag
                        // check is in an else branch and is skipped this pass; next() moves past
                        // it.
                        application_element.setVersion(parser.nextText());
                    } else  if (tag.equals("domain")) {
                        application_element.setDomain(parser.nextText());
                    } else  if (tag.equals("type")) {
                        application_element.setType(parser.nextText());
                    } else  if (tag.equals("sender")) {
                        application_element.setSender(parser.nextText());
                    } else {
                        // Unknown children are only logged; their text stays unread and the loop
                        // steps through it event by event.
                        Logger.e("<application> NOT SUPPORTED XML TAG:" + tag);
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // The comparison ignores case, so </Application> also ends the loop;
                    // END_DOCUMENT stops the walk if the stream ends first.
                    if (parser.getName().equalsIgnoreCase("application")) {
                        break;  
                    }
                } else if (eventType == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                parser.next();
            }
            element = application_element;
        } else if (type.equals(MessageElementType.SERVER_RECEIPT) || type.equals(MessageElementType.CLIENT_RECEIPT)) {
            // The receipt id comes from the id attribute; a missing attribute gives null, which is
            // passed to the receipt unchanged.
            String id = parser.getAttributeValue(null, "id");
            if (id != null)
            {
                // Length is logged before and after trimming, so surrounding whitespace shows in
                // the log: an id of " 42 " logs 4 and then 2.
                Logger.i("id length is " + id.length());
                id = id.trim();
                Logger.i("id length is " + id.length());
            }
            element = new MessageReceipt(e, n, id);
        } else if (type.equals(MessageElementType.SERVER_REQUEST) || type.equals(MessageElementType.CLIENT_REQUEST) || type.equals(MessageElementType.MMS_SERVER_REQUEST)) {
            // Request elements carry no id, so the receipt gets null; the parser is not advanced
            // for these elements.
            element = new MessageReceipt(e, n, null);
        }else if (type.equals(MessageElementType.XMPP_DELAY)){
        	MessageDelay msgDelay = new MessageDelay();
        	// The stamp is kept as the raw attribute string without parsing; a missing attribute
        	// yields null.
        	String stamp = parser.getAttributeValue(null, "stamp");
        	msgDelay.setStamp(stamp);
        
        	element = msgDelay;
        } else if (type.equals(MessageElementType.CHATSTATES_ACTIVE)) {
            // Chat-state elements are built from name and namespace alone, so every state maps to
            // a ChatState distinguished only by those; the parser stays on the start tag.
            element = new ChatState(e, n);
        } else if (type.equals(MessageElementType.CHATSTATES_COMPOSING)) {
            element = new ChatState(e, n);
        } else if (type.equals(MessageElementType.CHATSTATES_PAUSED)) {
            element = new ChatState(e, n);
        } else if (type.equals(MessageElementType.CHATSTATES_INACTIVE)) {
            element = new ChatState(e, n);
        } else if (type.equals(MessageElementType.CHATSTATES_GONE)) {
            element = new ChatState(e, n);
        } else if (type.equals(MessageElementType.GROUP_JOINED)) {
            // Group and member children are handed to the XingeChatGroup and XingeChatMember
            // parseXML methods, which read from the current parser position; null results are
            // dropped.
            GroupJoined join = new GroupJoined();
            while (true) 
            {
                int eventType = parser.getEventType();
                if (eventType == XmlPullParser.START_TAG) 
                {
                    String tag = parser.getName();
                    if (tag.equals("joined")) {
                        // the element itself carries no data
                    } else  if (tag.equals("group")) {
                        XingeChatGroup group_item = XingeChatGroup.parseXML(parser);
                        if (group_item != null) {
                            join.addGroup(group_item);
                        }
                    } else  if (tag.equals("member")) {
                        XingeChatMember member_item = XingeChatMember.parseXML(parser);
                        if (member_item != null) {
                            join.addMember(member_item);
                        }
                    } else {
                        Logger.e("<joined> NOT SUPPORTED XML TAG:" + tag);
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // Only the joined end tag stops the loop; end tags of children are passed over
                    // by next().
                    if (parser.getName().equalsIgnoreCase("joined")) {
                        break;  
                    }
                } else if (eventType == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                // next() runs at the end of every pass that did not break, including after the
                // nested parseXML calls, so scanning resumes from wherever those calls left the
                // parser.
                parser.next();
            }
            element = join;
        } else if (type.equals(MessageElementType.GROUP_LEFT)) {
            // Same walk as the joined branch, but only member children are collected; a group
            // child here is logged as unsupported.
            GroupLeft left = new GroupLeft();
            while (true) 
            {
                int eventType = parser.getEventType();
                if (eventType == XmlPullParser.START_TAG) 
                {
                    String tag = parser.getName();
                    if (tag.equals("left")) {
                        // the element itself carries no data
                    } else  if (tag.equals("member")) {
                        XingeChatMember member_item = XingeChatMember.parseXML(parser);
                        if (member_item != null) {
                            left.addMember(member_item);
                        }
                    } else {
                        Logger.e("<left> NOT SUPPORTED XML TAG:" + tag);
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (parser.getName().equalsIgnoreCase("left")) {
                        break;  
                    }
                } else if (eventType == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                parser.next();
            }
            element = left;            
        } else if (type.equals(MessageElementType.EMBEDDED_DATA)) {
            // All values sit on the element's own start tag: four attributes, plus its text
            // content as data.
            EmbeddedData embeddedData = new EmbeddedData();
            while (true) 
            {
                int eventType = parser.getEventType();
                if (eventType == XmlPullParser.START_TAG) 
                {
                    String tag = parser.getName();
                    if (tag.equals(MessageElementType.EMBEDDED_DATA.getName())) {
                        embeddedData.cid = parser.getAttributeValue(null, "cid");
                        embeddedData.maxAge = parser.getAttributeValue(null, "max-age");
                        embeddedData.type = parser.getAttributeValue(null, "type");
                        embeddedData.isOriginal = parser.getAttributeValue(null, "isOriginal");
                        // nextText() returns the element's text, or an empty string for an element
                        // without content, and leaves the parser on the matching end tag.
                        embeddedData.data = parser.nextText();
                    }
                }
                // nextText() may have moved the parser onto the end tag
                eventType = parser.getEventType();
                // Because the event type was re-read, the end tag reached by nextText() is seen in
                // the same pass and the loop breaks without calling next(), leaving the parser on
                // the extension's end tag.
                if (eventType == XmlPullParser.END_TAG) 
                {
                    if (parser.getName().equalsIgnoreCase(MessageElementType.EMBEDDED_DATA.getName())) {
                        break;  
                    }
                } else if (eventType == XmlPullParser.END_DOCUMENT) 
                {
                    break;  
                }
                parser.next();
            }
            element = embeddedData;
        } else if (type.equals(MessageElementType.EMBEDDED_FILE)) {
            // File metadata comes from attributes of the start tag and the URL from a url child;
            // the element itself is matched by the type's name, and x elements are skipped.
            EmbeddedFile embeddedFile = new EmbeddedFile();
            while (true) 
            {
                int eventType = parser.getEventType();
                if (eventType == XmlPullParser.START_TAG) 
                {
                    String tag = parser.getName();
                    if (tag.equals(MessageElementType.EMBEDDED_FILE.getName())) {
                        embeddedFile.name = parser.getAttributeValue(null, "name");
                        embeddedFile.mimeType = parser.getAttributeValue(null, "mime-type");
                        embeddedFile.thumbnail_cid = parser.getAttributeValue(null, "thumbnail-cid");
                        embeddedFile.isOriginal = parser.getAttributeValue(null, "isOriginal");
                        embeddedFile.file_id = parser.getAttributeValue(null, "file-id");
                        // size is parsed only when present, so a missing attribute keeps the
                        // field's default; non-numeric text throws NumberFormatException out of
                        // parseExtension. Example: size="2048" gives 2048.
                        String sizeStr = parser.getAttributeValue(null, "size");
                        if (sizeStr != null) {
                            embeddedFile.size = Long.parseLong(sizeStr);
                        }                        
                        // duration is parsed only when non-empty, e.g. "15" gives 15; an empty or
                        // missing value leaves the field untouched, and non-numeric text throws
                        // NumberFormatException.
                        String speedStr = parser.getAttributeValue(null, "duration");
                        if (speedStr!=null && !TextUtils.isEmpty(speedStr)) {
                        	embeddedFile.duration = Integer.parseInt(speedStr);
						}
                        
                        // date and expires stay raw strings; no format is checked here.
                        embeddedFile.date = parser.getAttributeValue(null, "date"); 
                        embeddedFile.expiration = parser.getAttributeValue(null, "expires");
                    } else if (tag.equals("x")) {
                        // wrapper element, nothing to read
                    } else if (tag.equals("url")) {
                        // nextText() leaves the parser on the url end tag, which does not match
                        // the file element's name, so next() continues past it.
                        String url = parser.nextText();
                        embeddedFile.url = url;
                    }
                }
                // Re-reading the event type lets an end tag reached during this pass be checked at
                // once.
                eventType = parser.getEventType();
                if (eventType == XmlPullParser.END_TAG) {
                    if (parser.getName().equalsIgnoreCase(MessageElementType.EMBEDDED_FILE.getName())) {
                        break;  
                    }
                } else if (eventType == XmlPullParser.END_DOCUMENT) 
                {
                    break;  
                }
                parser.next();
            }
            element = embeddedFile;
        } else if (type.equals(MessageElementType.EMBEDDED_CARD)) {
            // The card keeps all its data in attributes of its start tag; each absent attribute is
            // stored as null, and any child content is skipped until the card's end tag.
            EmbeddedCard embeddedCard = new EmbeddedCard();
            while (true) 
            {
                int eventType = parser.getEventType();
                if (eventType == XmlPullParser.START_TAG) 
                {
                    String tag = parser.getName();
                    if (tag.equals(MessageElementType.EMBEDDED_CARD.getName())) {
                        embeddedCard.name = parser.getAttributeValue(null, "name");
                        embeddedCard.jid = parser.getAttributeValue(null, "jid");
                        embeddedCard.icon = parser.getAttributeValue(null, "icon");
                        embeddedCard.type = parser.getAttributeValue(null, "type");
                        embeddedCard.signature = parser.getAttributeValue(null, "signature");
                        embeddedCard.department = parser.getAttributeValue(null, "department");
                        embeddedCard.position = parser.getAttributeValue(null, "position");
                        embeddedCard.mobile = parser.getAttributeValue(null, "mobile");
                        embeddedCard.show_mobile = parser.getAttributeValue(null, "show_mobile");
                        embeddedCard.custom_data = parser.getAttributeValue(null, "custom_data");
                        embeddedCard.phone = parser.getAttributeValue(null, "phone");
                        embeddedCard.email = parser.getAttributeValue(null, "email");
                        embeddedCard.mid = parser.getAttributeValue(null, "mid");
                        embeddedCard.groupid = parser.getAttributeValue(null, "groupid");
                        embeddedCard.orgid = parser.getAttributeValue(null, "orgid");
                        embeddedCard.parentid = parser.getAttributeValue(null, "parentid");
                        embeddedCard.is_invite = parser.getAttributeValue(null, "is_invite");
                    }
                }
                // For an empty card element, next() moves from the start tag to its end tag, so
                // the loop ends on the second pass.
                eventType = parser.getEventType();
                if (eventType == XmlPullParser.END_TAG) 
                {
                    if (parser.getName().equalsIgnoreCase(MessageElementType.EMBEDDED_CARD.getName())) {
                        break;  
                    }
                } else if (eventType == XmlPullParser.END_DOCUMENT) 
                {
                    break;  
                }
                parser.next();
            }
            element = embeddedCard;
        } else if (type.equals(MessageElementType.EMBEDDED_EMOTION)) {
        	// Only the src and type attributes are taken from the start tag; content and children
        	// are skipped.
        	EmbeddedEmotion embeddedEmotion = new EmbeddedEmotion();
        	while (true) 
            {
                int eventType = parser.getEventType();
                if (eventType == XmlPullParser.START_TAG) 
                {
                    String tag = parser.getName();
                    if (tag.equals(MessageElementType.EMBEDDED_EMOTION.getName())) {
                    	embeddedEmotion.src = parser.getAttributeValue(null, "src");
                    	embeddedEmotion.type = parser.getAttributeValue(null, "type");
                    }
                }
                eventType = parser.getEventType();
                if (eventType == XmlPullParser.END_TAG) 
                {
                    if (parser.getName().equalsIgnoreCase(MessageElementType.EMBEDDED_EMOTION.getName())) {
                        break;  
                    }
                } else if (eventType == XmlPullParser.END_DOCUMENT) 
                {
                    break;  
                }
                parser.next();
            }
        	element = embeddedEmotion;
        }else if (type.equals(MessageElementType.BULLETIN)) {
        	// The orgCode child's text is stored in orgId and orgName's text in orgName; other
        	// children are passed over.
        	MessageBulletin embeddedBulletin = new MessageBulletin();
        	while (true) 
            {
                int eventType = parser.getEventType();
                if (eventType == XmlPullParser.START_TAG) 
                {
                    String tag = parser.getName();
                    if (tag.equals(MessageElementType.BULLETIN.getName())) {
                    	// the element itself carries no data
                    }else if(tag.equals("orgCode")){
                    	embeddedBulletin.orgId = parser.nextText();
                    }else if(tag.equals("orgName")){
                    	embeddedBulletin.orgName = parser.nextText();
                    }
                }
                eventType = parser.getEventType();
                if (eventType == XmlPullParser.END_TAG) 
                {
                    if (parser.getName().equalsIgnoreCase(MessageElementType.BULLETIN.getName())) {
                        break;  
                    }
                } else if (eventType == XmlPullParser.END_DOCUMENT) 
                {
                    break;  
                }
                parser.next();
            }
        	element = embeddedBulletin;
        } else if (type.equals(MessageElementType.GROUP_FROM)) {
        	// The sender child's text is the only value kept; the element itself and any x element
        	// are skipped.
        	GroupFrom embeddedGroupFrom = new GroupFrom();
        	while (true) 
            {
                int eventType = parser.getEventType();
                if (eventType == XmlPullParser.START_TAG) 
                {
                    String tag = parser.getName();
                    if (tag.equals(MessageElementType.GROUP_FROM.getName())) {
                    	// the element itself carries no data
                    }else if(tag.equals("x")){
                    	// wrapper element, nothing to read
                    }else if(tag.equals("sender")){
                    	embeddedGroupFrom.sender = parser.nextText();
                    }
                }
                eventType = parser.getEventType();
                if (eventType == XmlPullParser.END_TAG) 
                {
                    if (parser.getName().equalsIgnoreCase(MessageElementType.GROUP_FROM.getName())) {
                        break;  
                    }
                } else if (eventType == XmlPullParser.END_DOCUMENT) 
                {
                    break;  
                }
                parser.next();
            }
        	element = embeddedGroupFrom;
        }else if (type.equals(MessageElementType.PUBSUB_EVENT)) {
            // items opens a new set and records its node attribute. Each item starts a new
            // PubSubEventItem filled by its type and data children. An item end tag adds the item
            // to the set, and the items end tag stores the set on msgPubsub.
            MessagePubsubEvent msgPubsub = new MessagePubsubEvent();
            Set<PubSubEventItem> itemSet = null;
            PubSubEventItem pubsubEventItem = null;

            while (true)
            {
                int eventType = parser.getEventType();
                if (eventType == XmlPullParser.START_TAG)
                {
                    String tag = parser.getName();
                    if (tag.equals(MessageElementType.PUBSUB_EVENT.getName()))
                    {
                        // the element itself carries no data
                    }
                    else if (tag.equals("items"))
                    {
                        // A second items element replaces the set, so items collected under the
                        // first survive only through the assignment made at the first items end
                        // tag.
                        itemSet = new HashSet<PubSubEventItem>();
                        msgPubsub.node = parser.getAttributeValue(null, "node");
                    }
                    else if (tag.equals("item"))
                    {
                        // type and data children fill whichever item was opened most recently.
                        pubsubEventItem = new PubSubEventItem();
                    }
                    else if (tag.equals("entry"))
                    {
                        // wrapper element, nothing to read
                    }
                    else if (tag.equals("type"))
                    {
                    	pubsubEventItem.setType(parser.nextText());
                    }
                    else if (tag.equals("data"))
                    {
                    	pubsubEventItem.setData(parser.nextText());
                    }
                }
                eventType = parser.getEventType();
                if (eventType == XmlPullParser.END_TAG)
                {
                    if (parser.getName().equalsIgnoreCase(MessageElementType.PUBSUB_EVENT.getName()))
                    {
                    	// Unlike the other branches, this one assigns element at its two exits
                    	// inside the loop.
                    	element = msgPubsub;
                        break;
                    }
                    else if (parser.getName().equalsIgnoreCase("item"))
                    {
                        // An item closed before any items element has no set to go into, so it is
                        // dropped.
                        if (itemSet != null)
                        {
                            itemSet.add(pubsubEventItem);
                        }
                    }
                    else if (parser.getName().equalsIgnoreCase("items"))
                    {
                    	msgPubsub.items = itemSet;
                    }
                }
                else if (eventType == XmlPullParser.END_DOCUMENT)
                {
                	element = msgPubsub;
                    break;
                }

                parser.next();
            }
        } else if (type.equals(MessageElementType.GROUP_CREATE_INVITE)) {
            // The payload may carry an invite, a join, a leave, a member item or a destroy notice;
            // each candidate is tracked separately while walking the children.
            GroupReceivedInvite invite = null;
            GroupJoined join = null;
            GroupLeft left = null;
            
            GroupLeavePresence groupLeavePresence = null;
            GroupDestroyPresence groupDestroyPresence = null;
            
            while (true) 
            {
                int eventType = parser.getEventType();
                if (eventType == XmlPullParser.START_TAG) 
                {
                    String tag = parser.getName();
                    if (tag.equals(MessageElementType.GROUP_CREATE_INVITE.getName())) {
                        // the element itself carries no data
                    } else if (tag.equals("invite")) {
                        // Each invite child replaces any earlier one; its from, displayName and
                        // create attributes are kept as raw strings.
                        invite = new GroupReceivedInvite();
                        invite.type = GroupCreateType.invite;
                        invite.from = parser.getAttributeValue(null, "from");
                        invite.displayName = parser.getAttributeValue(null, "displayName");
                        invite.create = parser.getAttributeValue(null, "create");
                    } else if (tag.equals("decline")) {
                        // nothing to read
                    } else if (tag.equals("reason")) {
                        // reason is stored only when an invite has already been seen, so a reason
                        // that comes before any invite is discarded.
                        if (invite != null) {
                            invite.reason = parser.nextText();
                        }
                    } else if (tag.equals("join")) {
                        join = new GroupJoined();
                        // The member and its member count come from parseXMLForJoined reading at
                        // the join tag; a null result still leaves a non-null, empty GroupJoined,
                        // which can win the selection after the loop.
                        XingeChatMember member_item = XingeChatMember.parseXMLForJoined(parser);
                        if (member_item != null) {
                            join.addMember(member_item);
                            join.setMemberNum(member_item.getMemberNum());
                        }
                    } else if (tag.equals("leave")) {
                        left = new GroupLeft();
                        // Mirrors join: parseXMLForLeft supplies the member and count, and an
                        // empty GroupLeft is kept even when it returns null.
                        XingeChatMember member_item = XingeChatMember.parseXMLForLeft(parser);
                        if (member_item != null) {
                             left.addMember(member_item);
                             left.setMemberNum(member_item.getMemberNum());
                        }
                    }else if("item".equals(tag)){
                		String jid = parser.getAttributeValue(null, "jid");
                		String affiliation = parser.getAttributeValue(null, "affiliation");
                		// Only an item with affiliation exactly "none" and a non-empty jid counts
                		// as a departure; the jid goes through XingeStringUtils.parseBareAddress
                		// before being wrapped in a member. A later such item replaces the earlier
                		// presence, so only the last one survives.
                		if("none".equals(affiliation)){
                			if(jid != null && !"".equals(jid)){
                    			XingeChatMember xingeChatMember = new XingeChatMember(XingeStringUtils.parseBareAddress(jid));
                    			groupLeavePresence = new GroupLeavePresence();
                    			groupLeavePresence.addMember(xingeChatMember);
                			}
                		}
                	}else if("destroy".equals(tag)){
                		// destroy has no attributes to read; only the fact that it appeared is
                		// recorded.
                		groupDestroyPresence = new GroupDestroyPresence();
                	}
                }
                eventType = parser.getEventType();
                if (eventType == XmlPullParser.END_TAG) 
                {
                    if (parser.getName().equalsIgnoreCase(MessageElementType.GROUP_CREATE_INVITE.getName())) {
                        break;  
                    }
                } else if (eventType == XmlPullParser.END_DOCUMENT) 
                {
                    break;  
                }
                parser.next();
            }
            
            // Picks one result in the fixed order invite, join, leave, leave presence, destroy: a
            // payload with both an invite and a destroy child yields the invite, and one with none
            // of these leaves element null.
            if (invite != null) {
            	 element = invite;
            } else if (join != null) {
            	element = join;
            } else if (left != null) {
            	element = left;            	
            }else if (groupLeavePresence != null){
            	element = groupLeavePresence;
            }else if(groupDestroyPresence != null){
            	element = groupDestroyPresence;
            }
        }else if(type.equals(MessageElementType.XMPP_GEOLOC)){
        	// lat and lon children are parsed as doubles; the geoloc element itself and other
        	// children are skipped.
        	GeoLoc geoLoc = new GeoLoc();
        	while (true) 
            {
                int eventType = parser.getEventType();
                if (eventType == XmlPullParser.START_TAG) 
                {
                    String tag = parser.getName();
                    if(MessageElementType.XMPP_GEOLOC.getName().equalsIgnoreCase(tag)){
                    	//do nothing
                    }else if("lat".equalsIgnoreCase(tag)){
                    	// Example: <lat>39.9</lat> gives 39.9, while an empty lat element makes
                    	// nextText() return an empty string and stores -1; non-numeric text throws
                    	// NumberFormatException.
                    	String latitude = parser.nextText();
                    	if(latitude != null && !TextUtils.isEmpty(latitude))
							geoLoc.latitude = Double.parseDouble(latitude);
                    	else
                    		geoLoc.latitude = -1;
                    }else if("lon".equalsIgnoreCase(tag)){
                    	// Longitude follows the same rule as latitude: an empty lon element stores
                    	// -1.
                    	String loc = parser.nextText();
                    	if(loc != null && !TextUtils.isEmpty(loc))
							geoLoc.longitude = Double.parseDouble(loc);
                    	else
                    		geoLoc.longitude = -1;
                    }
                }
                eventType = parser.getEventType();
                if (eventType == XmlPullParser.END_TAG) 
                {
                    if (MessageElementType.XMPP_GEOLOC.getName().equalsIgnoreCase(parser.getName())) {
                        break;  
                    }
                } else if (eventType == XmlPullParser.END_DOCUMENT) 
                {
                    break;  
                }
                parser.next();
            }
            element = geoLoc;
        }else if(type.equals(MessageElementType.XMPP_NICK)){
        	Nick nickTag = new Nick();
        	while(true){
        		int eventType = parser.getEventType();
        		if(XmlPullParser.START_TAG == eventType){
        			String tag = parser.getName();
        			if(MessageElementType.XMPP_NICK.getName().equalsIgnoreCase(tag)){
        				// For a text-only nick element, nextText() stops on the nick end tag, so
        				// the check below breaks in the first pass.
        				final String nickname = parser.nextText();
        				nickTag.setNickname(nickname);
        			}
        		}
        		eventType = parser.getEventType();
        		if(XmlPullParser.END_TAG == eventType){
        			if(MessageElementType.XMPP_NICK.getName().equalsIgnoreCase(parser.getName()))
        				break;
        		}else if(XmlPullParser.END_DOCUMENT == eventType){
        			break;  
        		}
        		parser.next();
        		
        	}
        	element = nickTag;
        } else if(type.equals(MessageElementType.CLIENT_READ)){
        	// Read markers use the two-argument MessageReceipt constructor, so no id is read from
        	// the element.
        	element = new MessageReceipt(e, n);
        }else if(type.equals(MessageElementType.READ_SYN)){
        	// Only one ReadSyncItem is produced: each item child overwrites id, sessionid, type
        	// and timestamp, so with several items the last one wins.
        	ReadSyncItem readSyncItem = new ReadSyncItem();
        	while(true){
        		int eventType = parser.getEventType();
        		if(XmlPullParser.START_TAG == eventType){
        			String tag = parser.getName();
        			Logger.d("READ_SYNC tag = " + tag);
        			if("item".equalsIgnoreCase(tag)){
        				// Missing attributes are stored as null, and all four values stay strings,
        				// including the timestamp.
        				String id = parser.getAttributeValue(null, "id");
        				String sessionid = parser.getAttributeValue(null, "sessionid");
        				String read_type = parser.getAttributeValue(null, "type");
        				String timestamp = parser.getAttributeValue(null, "timestamp");
        				readSyncItem.setId(id);
        				readSyncItem.setSessionid(sessionid);
        				readSyncItem.setType(read_type);
        				readSyncItem.setTimestamp(timestamp);
        				Logger.d("READ_SYNC id = " + id + " sessionid = " + sessionid + " type = " + read_type + " timestamp = " + timestamp);
        			}else if("action".equals(tag)){
        				// action is matched case-sensitively, while item and the closing element
        				// are matched ignoring case.
        				String method = parser.getAttributeValue(null, "method");
        				readSyncItem.setMethod(method);
        			}
        		}
        		eventType = parser.getEventType();
        		if(XmlPullParser.END_TAG == eventType){
        			if(MessageElementType.READ_SYN.getName().equalsIgnoreCase(parser.getName()))
        				break;
        		}else if(XmlPullParser.END_DOCUMENT == eventType){
        			break;  
        		}
        		parser.next();
        		
        	}
        	element = readSyncItem;
        	
        }else {
            // Reached for any registered type without a branch above; the error is logged and null
            // is returned.
            Logger.e("Serious Error! Cannot parse this tag:"+type.getName()+" namespace:"+type.getNamespace());
        }
        
        // Loop branches return with the parser on the extension's end tag or at end of document;
        // NOTIFY and MY_COMPUTER stop on their first child's end tag, and the remaining branches
        // leave it on the start tag.
        return element;
    }    
    
}
