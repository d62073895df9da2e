/*
 * Defines the payload elements a chat message can carry, each as a nested type that turns its
 * fields into an XMPP extension fragment. Most classes implement both XingeMessage.MessageElement
 * and Smack's PacketExtension, take their element name and namespace from a MessageElementType
 * constant, and build their XML by hand in toXML with a StringBuilder. ChatState,
 * MessageNotification, MessageApplicationNotification and MessageDelay instead extend
 * DefaultPacketExtension and keep their data as named values. EmbeddedFile, EmbeddedCard and
 * EmbeddedData also round-trip through fastjson. MessageProperty is read from an XmlPullParser.
 * Instances are plain mutable holders with no shared state, so callers fill in the fields before
 * calling toXML.
 */
package com.ixlerix.connect.chat;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.ixlerix.connect.model.PubSubEventItem;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeStringUtils;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.Set;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Has no fields or methods of its own; it only groups the nested element types so callers refer to
 * them as MessageElementFactory.X.
 */
public class MessageElementFactory {
    /**
     * MUC邀请
     *
     */
    public static class GroupCreateInvite implements
            XingeMessage.MessageElement, PacketExtension {

        /**
         * 类型
         */
        public GroupCreateType type;
        /**
         * 来源类型
         */
        public String sourceType;
        /**
         * 来源值
         */
        public String sourceValue;
        /**
         * 邀请或者拒绝理由
         */
        public String reason = null;

        /**
         * Room JID of the invite or decline, written into the to attribute as given, so the caller
         * must pass a value that is already safe inside a quoted attribute.
         */
        public String jid;

        @Override
        public String getElementName() {
            // Name and namespace come from GROUP_CREATE_INVITE, while toXML writes its own literal
            // x element and muc#user namespace, so changing the constant does not change the
            // emitted XML.
            return MessageElementType.GROUP_CREATE_INVITE.getName();
        }

        @Override
        public String getNamespace() {
            return MessageElementType.GROUP_CREATE_INVITE.getNamespace();
        }

        @Override
        public String toXML() {
            StringBuilder buf = new StringBuilder();
            buf.append("<x xmlns=\"http://jabber.org/protocol/muc#user\"");
            buf.append(">");
            // 邀请
            if (GroupCreateType.invite.equals(type)) {
                buf.append("<invite to=\"" + jid + "\">");
                buf.append("<reason>");
                if (reason != null) {
                    buf.append(StringUtils.escapeForXML(reason));
                }
                buf.append("</reason>");
                // 邀请来源
                if (sourceType != null) {
                    buf.append("<source type=")
                            .append("\"")
                            .append(StringUtils.escapeForXML(sourceType))
                            .append("\">");
                    buf.append(StringUtils.escapeForXML(sourceValue));
                    buf.append("</source>");
                }

                buf.append("</invite>");
            } else if (GroupCreateType.decline.equals(type)) {
                buf.append("<decline to=\"" + jid + "\">");
                buf.append("<reason>");
                if (reason != null) {
                    buf.append(StringUtils.escapeForXML(reason));
                }
                buf.append("</reason>");
                buf.append("</decline>");
            }

            buf.append("</x>");
            return buf.toString();
        }

    }

    /**
     * Counterpart of GroupCreateInvite for an invite that has been received, sharing the
     * GROUP_CREATE_INVITE name and namespace but carrying the inviter (from), create and
     * displayName. Only the invite type produces a child element; any other type gives an empty x
     * element.
     */
    public static class GroupReceivedInvite implements
            XingeMessage.MessageElement, PacketExtension {

        /**
         * 类型
         */
        public GroupCreateType type;
        /**
         * 邀请或者拒绝理由
         */
        public String reason = null;

        public String create;
        public String from;
        public String displayName;

        @Override
        public String getElementName() {
            return MessageElementType.GROUP_CREATE_INVITE.getName();
        }

        @Override
        public String getNamespace() {
            return MessageElementType.GROUP_CREATE_INVITE.getNamespace();
        }

        @Override
        public String toXML() {
            StringBuilder buf = new StringBuilder();
            buf.append("<x xmlns=\"http://jabber.org/protocol/muc#user\"");
            buf.append(">");
            // 邀请
            if (GroupCreateType.invite.equals(type)) {

                // from is written as given, while create and displayName are escaped. Unlike
                // GroupCreateInvite, this path has no null check on reason before escaping it.
                buf.append("<invite from=\"" + from + "\" create=\"" +
                        StringUtils.escapeForXML(create) + "\" displayName=\"" +
                        StringUtils.escapeForXML(displayName) + "\">");
                buf.append("<reason>");
                buf.append(StringUtils.escapeForXML(reason));
                buf.append("</reason>");
                buf.append("</invite>");
            }

            buf.append("</x>");
            return buf.toString();
        }
    }

    /**
     * Carries the sender of a group message in a muc#from x element. sender is concatenated
     * verbatim between the sender tags, so it must already be XML-safe text.
     */
    public static class GroupFrom implements XingeMessage.MessageElement,
            PacketExtension {

        public String sender;

        @Override
        public String getElementName() {
            return MessageElementType.GROUP_FROM.getName();
        }

        @Override
        public String getNamespace() {
            return MessageElementType.GROUP_FROM.getNamespace();
        }

        @Override
        public String toXML() {
            return "<x xmlns=\"http://jabber.org/protocol/muc#from\"><sender>" +
                    this.sender + "</sender></x>";
        }
    }

    /**
     * MUC邀请择类型
     *
     */
    public static enum GroupCreateType {
        /**
         * Order matters because valueOf(int) maps ordinals to constants: 0 is invite and 1 is
         * decline, so reordering or inserting constants changes how stored integers decode.
         */
        invite, decline;

        /**
         * Returns the type with the given ordinal, or <tt>invite</tt> when the value is out of range.
         *
         * @param state the ordinal of the type.
         * @return the matching type, or <tt>invite</tt>.
         */
        public static GroupCreateType valueOf(int state) {

            // Out-of-range input falls back to invite instead of throwing. Example: valueOf(1)
            // returns decline, while valueOf(2) and valueOf(-1) both return invite.
            if (state < 0 || state >= GroupCreateType.values().length)
                return invite;

            return GroupCreateType.values()[state];
        }

        /**
         * Matches by exact constant name, so "invite" and "decline" parse, while "Invite", an
         * unknown name or null throw inside valueOf. That exception is logged, and the default
         * invite is returned.
         */
        public static GroupCreateType fromString(String value) {
            GroupCreateType smeGroupCreateType = GroupCreateType.invite;
            try {
                smeGroupCreateType = GroupCreateType.valueOf(value);
            } catch (Exception e) {
                Logger.e(e.getMessage(), e);
            }
            return smeGroupCreateType;
        }
    }

    /**
     * Chat-state notification that stores the state as the element name, so getState simply
     * returns it and no separate state field exists.
     */
    public static class ChatState extends DefaultPacketExtension implements XingeMessage.MessageElement{

        /**
         * Two-argument form lets the caller choose the namespace as well as the state name.
         */
        public ChatState(String elementName, String namespace) {
            super(elementName, namespace);
        }

        /**
         * Pairs the given state name with the namespace of CHATSTATES_ACTIVE, so every state built
         * through this constructor shares that one namespace.
         */
        public ChatState(String xChatState) {
            super(xChatState, MessageElementType.CHATSTATES_ACTIVE.getNamespace());
        }

        public String getState() {
            return getElementName();
        }

        @Override
        public String toXML() {
            // Overrides the DefaultPacketExtension serialization so that any values set through
            // the base class are not written. Example: state composing gives <composing
            // xmlns="NS"/>, where NS is the stored namespace.
            return "<" + getState() + " xmlns=\"" + getNamespace() + "\"/>";
        }

    }

    /**
     * 文件
     *
     */
    public static class EmbeddedFile implements XingeMessage.MessageElement, PacketExtension {

        /**
         * Public fields let fastjson fill them in fromJson and write them in toJsonString; the
         * same fields supply the attributes of toXML.
         */
        public long size;
        public int duration;
        public String url;
        public String name;
        public String isOriginal;
        public String mimeType;
        public String thumbnail_cid;
        public String expiration;
        public String file_id;
        public String date;

        @Override
        @JSONField(serialize = false)
        public String getElementName() {
            return MessageElementType.EMBEDDED_FILE.getName();
        }

        @Override
        @JSONField(serialize = false)
        public String getNamespace() {
            return MessageElementType.EMBEDDED_FILE.getNamespace();
        }

        @Override
        public String toXML() {
            StringBuilder buf = new StringBuilder();
            buf.append("<file xmlns=\"urn:xinge:filesharing\"");
            if (name != null) {
                buf.append(" name=\"").append(StringUtils.escapeForXML(name))
                        .append("\"");
            }
            if (mimeType != null) {
                // Of the string attributes, only name is escaped; mime-type, thumbnail-cid,
                // file-id, date and expires are appended exactly as stored.
                buf.append(" mime-type=\"").append(mimeType).append("\"");
            }
            if (thumbnail_cid != null) {
                buf.append(" thumbnail-cid=\"").append(thumbnail_cid)
                        .append("\"");
            }
            Logger.d("file_id = " + file_id);
            if (file_id != null) {
                buf.append(" file-id=\"").append(file_id).append("\"");
            }
            buf.append(" size=\"").append(size).append("\"");
            buf.append(" isOriginal=\"").append(isOriginal).append("\"");
            buf.append(" duration=\"").append(duration).append("\"");
            if (date != null) {
                buf.append(" date=\"").append(date).append("\"");
            }
            if (expiration != null) {
                // The expiration field is written under the attribute name expires.
                buf.append(" expires=\"").append(expiration).append("\"");
            }
            buf.append(">");
            buf.append("<x xmlns=\"jabber:x:oob\">");
            // The download URL sits in a jabber:x:oob child, and the CDATA wrapper lets characters
            // such as & appear in the URL without entity escaping.
            buf.append("<url><![CDATA[").append(url).append("]]></url>");
            buf.append("</x>");
            buf.append("</file>");

            return buf.toString();
        }

        /**
         * Because getElementName and getNamespace are marked serialize=false, the JSON holds only
         * the data fields and not the fixed element name or namespace.
         */
        public String toJsonString() {
            return JSON.toJSONString(this);
        }

        /**
         * Inverse of toJsonString. Fields absent from the JSON keep their Java defaults: 0 for
         * size and duration, and null for the strings.
         */
        public static EmbeddedFile fromJson(String json) {
            EmbeddedFile file = JSON.parseObject(json, EmbeddedFile.class);
            return file;
        }

    }

    /**
     * 消息属性
     *
     */
    public static class MessageProperty {

        /**
         * Package-private fields hold the property name, its value, and setOn, a timestamp string
         * that getSetOnAsDate parses; toXML writes only name and value.
         */
        String name;
        String value;
        String setOn;

        public MessageProperty() {
        }

        public MessageProperty(String name, String value, String setOn) {
            this.name = name;
            this.value = value;
            this.setOn = setOn;
        }

        /**
         * Writes the property as a form field: name becomes the var attribute and the escaped
         * value becomes the value text. For FORM_TYPE, the var quote is closed early and
         * type="hidden is opened, so the shared closing quote that follows ends the type attribute
         * instead. Example: name=FORM_TYPE, value=x gives <field var="FORM_TYPE"
         * type="hidden"><value>x</value></field>, and any other name gives <field
         * var="name"><value>x</value></field>.
         */
        public String toXML() {
            StringBuilder sb = new StringBuilder();
            sb.append("<field var=\"").append(StringUtils.escapeForXML(name));

            if ("FORM_TYPE".equals(name)) {
                sb.append("\"");
                sb.append(" type=\"hidden");
            }

            sb.append("\">");
            sb.append("<value>");
            sb.append(StringUtils.escapeForXML(value));
            sb.append("</value>");
            sb.append("</field>");
            return sb.toString();
        }

        /**
         * Reads one property element at the parser's current position and returns null when the
         * parser is not on a property start tag or its event type cannot be read. On success,
         * nextText leaves the parser on the matching end tag, so the caller continues from there.
         * If reading the text fails, the error is printed and the value attribute is kept.
         */
        public static MessageProperty parseXML(XmlPullParser parser) {
            MessageProperty messageProperty = null;
            // A null parser throws NullPointerException here rather than producing a null result.
            Preconditions.checkNotNull(parser);
            try {
                if (XmlPullParser.START_TAG != parser.getEventType() ||
                        !"property".equals(parser.getName())) {
                    Logger.e("Cannot parse current tag:" + parser.getName());
                    return messageProperty;
                }
            } catch (XmlPullParserException e1) {
                e1.printStackTrace();
                return messageProperty;
            }

            // Attributes are read with an empty namespace, and they must be read before nextText
            // because that call moves the parser off the start tag.
            String name = parser.getAttributeValue("", "name");
            String value2 = parser.getAttributeValue("", "value");
            String setOn = parser.getAttributeValue("", "setOn");

            // the element text, if any, takes precedence over the value attribute
            try {
                String nextText = parser.nextText();
                if (nextText != null &&
                        !TextUtils.isEmpty(nextText)) {
                    value2 = nextText;
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            messageProperty = new MessageProperty();
            messageProperty.setName(name);
            messageProperty.setValue(value2);
            messageProperty.setSetOn(setOn);
            return messageProperty;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getSetOn() {
            return setOn;
        }

        /**
         * Parses setOn with the shared XEP-0082 UTC DateFormat from XingeStringUtils. Returns null
         * when setOn is null, and also when the text does not parse, in which case the
         * ParseException is printed.
         */
        public Date getSetOnAsDate() {
            String timestamp = getSetOn();
            if (null == timestamp) {
                return null;
            }

            DateFormat dateFormat = XingeStringUtils.XEP_0082_UTC_FORMAT;
            Date date = null;
            try {
                date = dateFormat.parse(timestamp);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return date;
        }

        public void setSetOn(String setOn) {
            this.setOn = setOn;
        }
    }

    /**
     * 退出群
     *
     */
    public static class GroupLeft implements XingeMessage.MessageElement, PacketExtension {

        /**
         * members is a HashSet, so duplicates collapse by XingeChatMember equality and iteration
         * order is not insertion order. members and memberNum travel with the element, but toXML
         * writes only jid.
         */
        Set<XingeChatMember> members = Sets.newHashSet();
        String memberNum;
        String jid = null;

        public String getMemberNum() {
            return memberNum;
        }

        public void setMemberNum(String memberNum) {
            this.memberNum = memberNum;
        }

        @Override
        public String getElementName() {
            return MessageElementType.GROUP_LEFT.getName();
        }

        @Override
        public String getNamespace() {
            return MessageElementType.GROUP_LEFT.getNamespace();
        }

        @Override
        public String toXML() {
            StringBuilder buf = new StringBuilder();

            buf.append("<x xmlns=\"http://jabber.org/protocol/muc#user\">");
            buf.append("<leave to=").append("\"").append(jid).append("\"").
                    append("/>");
            buf.append("</x>");

            return buf.toString();
        }

        public void addMember(XingeChatMember member) {
            members.add(member);
        }

        /**
         * Returns a read-only view backed by members, so members added later are visible through
         * an earlier returned view.
         */
        public Set<XingeChatMember> getMembers() {
            return Collections.unmodifiableSet(members);
        }

        public String getJid() {
            return jid;
        }

        public void setJid(String jid) {
            this.jid = jid;
        }
    }

    /**
     * Join notice that lists groups and then members inside a joined element in the
     * urn:xinge:group namespace. Both collections are hash sets, so output order follows set
     * iteration rather than the order of the add calls.
     */
    public static class GroupJoined implements
            XingeMessage.MessageElement, PacketExtension {

        Set<XingeChatGroup> groups = Sets.newHashSet();
        Set<XingeChatMember> members = Sets.newHashSet();
        String memberNum;

        public String getMemberNum() {
            return memberNum;
        }

        public void setMemberNum(String memberNum) {
            this.memberNum = memberNum;
        }

        @Override
        public String getElementName() {
            return MessageElementType.GROUP_JOINED.getName();
        }

        @Override
        public String getNamespace() {
            return MessageElementType.GROUP_JOINED.getNamespace();
        }

        @Override
        public String toXML() {
            StringBuilder buf = new StringBuilder();

            buf.append("<joined xmlns=\"urn:xinge:group\">");

            // Each group and member serializes itself through its own toXML, and all groups are
            // written before any member.
            for (XingeChatGroup group : groups) {
                buf.append(group.toXML());
            }

            for (XingeChatMember member : members) {
                buf.append(member.toXML());
            }
            buf.append("</joined>");

            return buf.toString();
        }

        public void addMember(XingeChatMember member) {
            members.add(member);
        }

        public Set<XingeChatMember> getMembers() {
            return Collections.unmodifiableSet(members);
        }

        /**
         * A group that is already present by equals is not added a second time.
         */
        public void addGroup(XingeChatGroup group) {
            if (!groups.contains(group)) {
                groups.add(group);
            }
        }

        /**
         * Read-only view backed by groups, so later addGroup calls show through it.
         */
        public Set<XingeChatGroup> getGroups() {
            return Collections.unmodifiableSet(groups);
        }
    }

    /**
     * Bulletin element with optional orgCode and orgName children, each written only when set. The
     * orgId field is written under the tag orgCode, and only orgName is escaped.
     */
    public static class MessageBulletin implements XingeMessage.MessageElement, PacketExtension {

        public String orgId = null;
        public String orgName = null;

        @Override
        public String getElementName() {
            return MessageElementType.BULLETIN.getName();
        }

        @Override
        public String getNamespace() {
            return MessageElementType.BULLETIN.getNamespace();
        }

        @Override
        public String toXML() {
            StringBuilder buf = new StringBuilder();
            buf.append("<bulletin xmlns=\"com.ixlerix.notification\">");
            if (orgId != null) {
                buf.append("<orgCode>").append(orgId).append(
                        "</orgCode>");
            }
            if (orgName != null) {
                buf.append("<orgName>").append(StringUtils.escapeForXML(orgName))
                        .append("</orgName>");
            }

            buf.append("</bulletin>");
            return buf.toString();
        }
    }

    /**
     * 消息回执
     *
     */
    public static class MessageReceipt implements PacketExtension, XingeMessage.MessageElement {

        /**
         * Unlike most elements here, name and namespace are held per instance, so one class serves
         * any receipt element. The no-argument constructor leaves all three fields null.
         */
        private String id;
        private String elementName;
        private String namespace;

        public MessageReceipt() {

        }

        public MessageReceipt(String elementName, String namespace, String id) {
            this.id = id;
            this.elementName = elementName;
            this.namespace = namespace;
        }

        public MessageReceipt(String elementName, String namespace) {
            this.id = null;
            this.elementName = elementName;
            this.namespace = namespace;
        }

        /**
         * Takes the name and namespace from a MessageElementType, and a null type fails fast with
         * NullPointerException from checkNotNull.
         */
        public MessageReceipt(MessageElementType type) {
            Preconditions.checkNotNull(type);
            this.id = null;
            this.elementName = type.getName();
            this.namespace = type.getNamespace();
        }

        /**
         * Returns the id attribute of the receipt.
         *
         * @return the id attribute of the receipt.
         */
        public String getId() {
            return id;
        }

        @Override
        public String getElementName() {
            return elementName;
        }

        @Override
        public String getNamespace() {
            return namespace;
        }

        /**
         * Always writes an open and close tag pair with an empty body, adding id only when it is
         * set. Example: name received, namespace NS, id 42 gives <received xmlns="NS"
         * id="42"></received>, and with no id it gives <received xmlns="NS"></received>.
         */
        @Override
        public String toXML() {
            StringBuilder buf = new StringBuilder();
            buf.append("<").append(elementName).append(" xmlns=\"").append(namespace)
                    .append("\"");
            if (id != null) {
                buf.append(" id=\"").append(id).append("\"");
            }

            buf.append(">");

            buf.append("</").append(elementName).append(">");
            return buf.toString();
        }
    }

    /**
     * Read-sync notice made of a single action that carries one item. All five fields are written
     * unescaped, and any unset field appears as the text null.
     */
    public static class ReadSyncItem implements XingeMessage.MessageElement, PacketExtension {
        String method;
        String timestamp;
        String id;
        String type;
        String sessionid;

        @Override
        public String getElementName() {
            return MessageElementType.READ_SYN.getName();
        }

        @Override
        public String getNamespace() {
            return MessageElementType.READ_SYN.getNamespace();
        }

        /**
         * Name and namespace come from READ_SYN. Example: method=read, id=1, sessionid=s,
         * type=chat, timestamp=t gives <NAME xmlns="NS"><action method="read"><item id="1"
         * sessionid="s" type="chat" timestamp="t"/></action></NAME>.
         */
        @Override
        public String toXML() {
            StringBuilder buf = new StringBuilder();
            buf.append("<").append(getElementName()).append(" xmlns=\"").append(getNamespace()).append("\"").append(">");

            buf.append("<action method=\"").append(method).append("\">");
            buf.append("<item id=\"").append(id).append("\" ");
            buf.append("sessionid=\"").append(sessionid).append("\" ");
            buf.append("type=\"").append(type).append("\" ");

            buf.append("timestamp=\"").append(timestamp).append("\"");
            buf.append("/></action>");

            buf.append("</").append(getElementName()).append(">");

            return buf.toString();
        }

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSessionid() {
            return sessionid;
        }

        public void setSessionid(String sessionid) {
            this.sessionid = sessionid;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }
    }

    /**
     * Notification whose tag string is stored as the format value of DefaultPacketExtension, so
     * the base class handles storage and serialization.
     */
    public static class MessageNotification extends DefaultPacketExtension
            implements XingeMessage.MessageElement {
        public static final String KEY_TAGS = "format";

        public MessageNotification(String elementName, String namespace) {
            super(elementName, namespace);
        }

        /**
         * Splits the format value on commas: "a,b" gives [a, b], and a value without commas gives
         * a single-element array. split is called on the value directly, so the format value must
         * be set first.
         */
        public String[] getTags() {
            String s = getValue(KEY_TAGS);
            String[] array = s.split(",");
            return array;
        }

        public String getTag() {
            Object value = getValue(KEY_TAGS);
            return (String) value;
        }

        public void setTag(String value) {
            this.setValue(KEY_TAGS, value);
        }

        /**
         * Returns true when the format value contains the substring notification anywhere, so both
         * "text,notification" and "sysnotification" match. Like getTags, it needs the format value
         * to be set.
         */
        public boolean isSystemNotification() {
            String tag = getTag();
            if (tag.contains("notification")) {
                return true;
            }
            return false;
        }
    }

    /**
     * 应用消息
     *
     */
    public static class MessageApplicationNotification extends DefaultPacketExtension
            implements XingeMessage.MessageElement {
        /**
         * Keys under which version, domain, type and sender are stored as values of
         * DefaultPacketExtension; each getter and setter pair reads and writes one of these keys.
         */
        public static final String KEY_VERSION = "version";
        public static final String KEY_DOMAIN = "domain";
        public static final String KEY_TYPE = "type";
        public static final String KEY_SENDER = "sender";

        public MessageApplicationNotification(String elementName, String namespace) {
            super(elementName, namespace);
        }

        public String getVersion() {
            return getValue(KEY_VERSION);
        }

        public void setVersion(String value) {
            this.setValue(KEY_VERSION, value);
        }

        public String getDomain() {
            return getValue(KEY_DOMAIN);
        }

        public void setDomain(String value) {
            this.setValue(KEY_DOMAIN, value);
        }

        public String getType() {
            return getValue(KEY_TYPE);
        }

        public void setType(String value) {
            this.setValue(KEY_TYPE, value);
        }

        public String getSender() {
            return getValue(KEY_SENDER);
        }

        public void setSender(String value) {
            this.setValue(KEY_SENDER, value);
        }
    }

    /**
     * Delay element whose timestamp is held as the stamp value of DefaultPacketExtension. The
     * public constructor uses the XMPP_DELAY name and namespace, while the package-private one
     * lets code in this package choose both.
     */
    public static class MessageDelay extends DefaultPacketExtension implements XingeMessage.MessageElement {
        private static final String STAMP = "stamp";

        MessageDelay(String elementName, String namespace) {
            super(elementName, namespace);
        }

        public MessageDelay() {
            super(MessageElementType.XMPP_DELAY.getName(), MessageElementType.XMPP_DELAY.getNamespace());
        }

        public String getStamp() {
            return getValue(STAMP);
        }

        public void setStamp(String stamp) {
            setValue(STAMP, stamp);
        }

        /**
         * Parses the stamp with Smack's XEP-0082 date parser. When parsing throws ParseException,
         * the error is printed and null is returned.
         */
        public Date getAsDate() {
            String strDate = getStamp();
            Logger.d("HW_XEP_0082 stamp = " + strDate);
            Date date = null;
            try {
                date = StringUtils.parseXEP0082Date(strDate);
                Logger.d("HW_XEP_0082 HW_DELAYDATE = " + date.toGMTString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return date;
        }

    }

    /**
     * PubSub事件消息拓展
     *
     */
    public static class MessagePubsubEvent implements PacketExtension, XingeMessage.MessageElement {

        /**
         * node names the pubsub node the event came from, and items holds its event items. items
         * stays null until a caller assigns a set.
         */
        public String node = null;
        public Set<PubSubEventItem> items;

        @Override
        public String getElementName() {
            return MessageElementType.PUBSUB_EVENT.getName();
        }

        @Override
        public String getNamespace() {
            return MessageElementType.PUBSUB_EVENT.getNamespace();
        }

        @Override
        public String toXML() {
            StringBuilder buf = new StringBuilder();
            return buf.toString();
        }
    }

    /**
     * Multi-send marker that carries user_structure as the text of a field named user_structure.
     * number is kept on the object but is not written to XML.
     */
    public static class MessageGroupSend implements XingeMessage.MessageElement, PacketExtension {

        public String user_structure = null;
        public int number = 0;

        @Override
        public String getElementName() {
            return MessageElementType.GROUP_SEND.getName();
        }

        @Override
        public String getNamespace() {
            return MessageElementType.GROUP_SEND.getNamespace();
        }

        @Override
        public String toXML() {
            // user_structure is concatenated unescaped, so it must already be valid XML text, and
            // an unset value appears as the text null.
            return "<multi-send xmlns=\"com.ixlerix.assistant.multisend\"><field name=\"user_structure\">" +
                    user_structure + "</field></multi-send>";
        }
    }

    /**
     * Contact card rendered as one self-closing card element whose attributes are its non-null
     * fields. Every field is a public string, which lets fastjson round-trip the whole card.
     */
    public static class EmbeddedCard implements XingeMessage.MessageElement, PacketExtension {

        public String jid = null;
        public String name = null;
        public String icon = null;
        public String type = null;
        public String signature = null;
        public String department = null;
        public String position = null;
        public String mobile = null;
        public String show_mobile = null;
        public String phone = null;
        public String email = null;
        public String mid = null;
        public String groupid = null;
        public String orgid = null;
        public String parentid = null;
        public String is_invite = null;
        public String custom_data = null;

        public EmbeddedCard() {
        }

        public EmbeddedCard(String jid, String name, String icon, String type) {
            this.jid = jid;
            this.name = name;
            this.icon = icon;
            this.type = type;
        }

        @Override
        @JSONField(serialize = false)
        public String getElementName() {
            return MessageElementType.EMBEDDED_CARD.getName();
        }

        @Override
        @JSONField(serialize = false)
        public String getNamespace() {
            return MessageElementType.EMBEDDED_CARD.getNamespace();
        }

        /**
         * Attribute order is fixed (type, jid, is_invite, name, signature, department, position,
         * mobile, show_mobile, custom_data, phone, email, mid, groupid, orgid, parentid, icon),
         * regardless of field order. Free-text values are escaped, while ids, mobile and
         * show_mobile are written as given. Example: new EmbeddedCard("u@x", "A&B", null, "user")
         * gives <card xmlns="urn:xinge:card" type="user" jid="u@x" name="A&amp;B"/>.
         */
        @Override
        public String toXML() {
            StringBuilder buf = new StringBuilder();
            buf.append("<card xmlns=\"urn:xinge:card\"");
            if (type != null) {
                buf.append(" type=\"").append(type).append("\"");
            }
            if (jid != null) {
                buf.append(" jid=\"").append(jid).append("\"");
            }
            if (is_invite != null) {
                buf.append(" is_invite=\"").append(is_invite).append("\"");
            }
            if (name != null) {
                buf.append(" name=\"").append(StringUtils.escapeForXML(name)).append("\"");
            }
            if (signature != null) {
                buf.append(" signature=\"").append(StringUtils.escapeForXML(signature)).append("\"");
            }
            if (department != null) {
                buf.append(" department=\"").append(StringUtils.escapeForXML(department)).append("\"");
            }
            if (position != null) {
                buf.append(" position=\"").append(StringUtils.escapeForXML(position)).append("\"");
            }
            if (mobile != null) {
                buf.append(" mobile=\"").append(mobile).append("\"");
            }
            if (show_mobile != null) {
                buf.append(" show_mobile=\"").append(show_mobile).append("\"");
            }
            if (custom_data != null) {
                buf.append(" custom_data=\"").append(StringUtils.escapeForXML(custom_data)).append("\"");
            }
            if (phone != null) {
                buf.append(" phone=\"").append(StringUtils.escapeForXML(phone)).append("\"");
            }
            if (email != null) {
                buf.append(" email=\"").append(StringUtils.escapeForXML(email)).append("\"");
            }
            if (mid != null) {
                buf.append(" mid=\"").append(mid).append("\"");
            }
            if (groupid != null) {
                buf.append(" groupid=\"").append(groupid).append("\"");
            }
            if (orgid != null) {
                buf.append(" orgid=\"").append(orgid).append("\"");
            }
            if (parentid != null) {
                buf.append(" parentid=\"").append(parentid).append("\"");
            }
            if (icon != null) {
                buf.append(" icon=\"").append(StringUtils.escapeForXML(icon)).append("\"");
            }
            buf.append("/>");
            return buf.toString();
        }

        /**
         * Only the data fields reach the JSON, because the element name and namespace getters are
         * marked serialize=false.
         */
        public String toJsonString() {
            return JSON.toJSONString(this);
        }

        /**
         * Fields missing from the JSON stay null.
         */
        public static EmbeddedCard fromJson(String json) {
            EmbeddedCard data = JSON.parseObject(json, EmbeddedCard.class);
            return data;
        }

    }

    /**
     * Emotion reference with optional type and src attributes, each written only when set; only
     * src is escaped. Example: type=gif, src=a.gif gives <emotion xmlns="urn:xinge:emotion"
     * type="gif" src="a.gif"/>.
     */
    public static class EmbeddedEmotion implements XingeMessage.MessageElement, PacketExtension {

        public String src = null;
        public String type = null;

        public EmbeddedEmotion() {
        }

        public EmbeddedEmotion(String src, String type) {
            this.src = src;
            this.type = type;
        }

        @Override
        public String getElementName() {
            return MessageElementType.EMBEDDED_EMOTION.getName();
        }

        @Override
        public String getNamespace() {
            return MessageElementType.EMBEDDED_EMOTION.getNamespace();
        }

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toXML() {
            StringBuilder buf = new StringBuilder();
            buf.append("<emotion xmlns=\"urn:xinge:emotion\"");
            if (type != null) {
                buf.append(" type=\"").append(type).append("\"");
            }
            if (src != null) {
                buf.append(" src=\"").append(StringUtils.escapeForXML(src)).append("\"");
            }
            buf.append("/>");
            return buf.toString();
        }

    }

    public static class EmbeddedData implements XingeMessage.MessageElement, PacketExtension {

        /**
         * cid, max-age, type and isOriginal are optional attributes. fileSize is always written
         * and stays -1 until set, while data becomes the element body.
         */
        public String maxAge = null;
        public String type = null;
        public String cid = null;
        // File Size
        public long fileSize = -1;
        public String isOriginal = null;

        public String data = null;

        @Override
        @JSONField(serialize = false)
        public String getElementName() {
            return MessageElementType.EMBEDDED_DATA.getName();
        }

        @Override
        @JSONField(serialize = false)
        public String getNamespace() {
            return MessageElementType.EMBEDDED_DATA.getNamespace();
        }

        public String getData() {
            return data;
        }

        /**
         * Example: cid=c1, type=image/png, fileSize=20, data=D gives <data xmlns="urn:xmpp:bob"
         * cid="c1" type="image/png" fileSize="20">D</data>.
         */
        @Override
        public String toXML() {
            StringBuilder buf = new StringBuilder();
            buf.append("<data xmlns=\"urn:xmpp:bob\"");
            if (cid != null) {
                buf.append(" cid=\"").append(cid).append("\"");
            }
            if (maxAge != null) {
                buf.append(" max-age=\"").append(maxAge).append("\"");
            }
            if (type != null) {
                buf.append(" type=\"").append(type).append("\"");
            }
            if (isOriginal != null) {
                buf.append(" isOriginal=\"").append(isOriginal).append("\"");
            }
            buf.append(" fileSize=\"").append(fileSize).append("\"");
            buf.append(">");
            // data is appended as is, so it must already be XML-safe text, and an unset data is
            // written as the text null.
            buf.append(data);
            buf.append("</data>");
            return buf.toString();
        }

        /**
         * Serializes only the data fields, since the name and namespace getters are excluded from
         * JSON.
         */
        public String toJsonString() {
            return JSON.toJSONString(this);
        }

        /**
         * Fields absent from the JSON keep their defaults: null for the strings and -1 for
         * fileSize.
         */
        public static EmbeddedData fromJson(String json) {
            EmbeddedData data = JSON.parseObject(json, EmbeddedData.class);
            return data;
        }

    }

    /**
     * Device and app details sent with feedback, emitted as attributes of a metadata element in
     * the urn:xmpp:bob namespace. All four values are inserted unescaped and appear as null when
     * unset.
     */
    public static class FeedbackMetadata implements XingeMessage.MessageElement, PacketExtension {

        public String deviceId;
        public String osidentifier;
        public String hardwareindentifier;
        public String app_version;

        @Override
        public String getElementName() {
            return MessageElementType.FEEDBACK_METADATA.getName();
        }

        @Override
        public String getNamespace() {
            return MessageElementType.FEEDBACK_METADATA.getNamespace();
        }

        @Override
        public String toXML() {
            return "<metadata xmlns=\"urn:xmpp:bob\" deviceid=\"" + deviceId + "\" osidentifier=\"" + osidentifier
                    + "\" hardwareindentifier=\"" + hardwareindentifier + "\" app_version=\"" + app_version + "\"/>";
        }
    }

    public static class GeoLoc implements XingeMessage.MessageElement, PacketExtension {

        /**
         * These constants match the child tag names that toXML writes literally.
         */
        public static final String TAG_LATITUDE = "lat";
        public static final String TAG_LONGITUDE = "lon";

        /**
         * Both coordinates start at -1.0, which the no-argument constructor keeps until the
         * setters are called.
         */
        public double latitude = -1.0D;
        public double longitude = -1.0D;

        public GeoLoc() {
        }

        public GeoLoc(double lat, double lon) {
            this.latitude = lat;
            this.longitude = lon;
        }

        @Override
        public String getElementName() {
            return MessageElementType.XMPP_GEOLOC.getName();
        }

        @Override
        public String getNamespace() {
            return MessageElementType.XMPP_GEOLOC.getNamespace();
        }

        /**
         * Coordinates are written with Java's default double formatting. Example: latitude 31.2
         * and longitude 121.5 give <lat>31.2</lat><lon>121.5</lon> inside the XMPP_GEOLOC element.
         */
        @Override
        public String toXML() {
            StringBuilder buf = new StringBuilder();
            buf.append("<").append(getElementName()).append(" xmlns=\"").append(getNamespace()).append("\"").append(">");

            buf.append("<lat>").append(latitude).append("</lat>");
            buf.append("<lon>").append(longitude).append("</lon>");

            buf.append("</").append(getElementName()).append(">");
            return buf.toString();
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

    }

    public static class Nick implements XingeMessage.MessageElement, PacketExtension {
        String nickname;

        @Override
        public String getElementName() {
            return MessageElementType.XMPP_NICK.getName();
        }

        @Override
        public String getNamespace() {
            return MessageElementType.XMPP_NICK.getNamespace();
        }

        /**
         * The escaped nickname is the only body of the element; name and namespace come from
         * XMPP_NICK.
         */
        @Override
        public String toXML() {
            StringBuilder buf = new StringBuilder();
            buf.append("<").append(getElementName()).append(" xmlns=\"").append(getNamespace()).append("\"").append(">");

            buf.append(StringUtils.escapeForXML(nickname));

            buf.append("</").append(getElementName()).append(">");
            return buf.toString();
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }

    public static class Source implements XingeMessage.MessageElement, PacketExtension {

        String target;

        @Override
        public String getElementName() {
            return MessageElementType.XMPP_SOURCE.getName();
        }

        @Override
        public String getNamespace() {
            return MessageElementType.XMPP_SOURCE.getNamespace();
        }

        /**
         * Wraps the escaped target in a single target child element under the XMPP_SOURCE name and
         * namespace.
         */
        @Override
        public String toXML() {
            StringBuilder buf = new StringBuilder();
            buf.append("<").append(getElementName()).append(" xmlns=\"").append(getNamespace()).append("\"").append(">");

            String nickName = StringUtils.escapeForXML(target);
            buf.append("<target>").append(nickName).append("</target>");

            buf.append("</").append(getElementName()).append(">");
            return buf.toString();
        }

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
        }

    }
}
