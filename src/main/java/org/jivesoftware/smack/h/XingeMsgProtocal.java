/*
 * Builds and reads the project's message stanza. Outgoing, toXML writes each set field as an
 * escaped attribute or a child element, then the packet extension and any error. Incoming,
 * Provider.register binds one Provider to the xinge element, to each name in CHILDREN and to the
 * muc#from x element. Each parse returns a Part holding what it read; fromMessage copies Smack's
 * standard fields, then calls applyTo on every Part in getExtensions order, keeping other
 * extensions as they are. parseMessage runs Smack's reader, then fromMessage.
 */
package org.jivesoftware.smack.h;

import com.ixlerix.connect.base.util.Md5Utils;
import com.ixlerix.connect.base.util.XingeStringUtils;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The project's message packet: a message stanza with the message types, sender, group, file,
 * card, emotion, html, application and action data of the Xinge protocol, written as attributes
 * of the message and child elements. Smack 3 reads a received message as a plain Message; the
 * attributes it drops come back on an added xinge child (XingeSocketFactory), Provider reads the
 * pieces, and fromMessage rebuilds the packet from them.
 */
public class XingeMsgProtocal extends Packet {

    /**
     * The Provider is registered under this name and namespace for the attribute-carrying element;
     * every Part also reports this namespace.
     */
    public static final String ELEMENT = "xinge";
    public static final String NAMESPACE = "urn:xinge:message";
    /**
     * Namespace of the x element whose sender child names who sent a room message.
     */
    public static final String MUC_FROM = "http://jabber.org/protocol/muc#from";

    /**
     * Message types of the Xinge protocol (the standard ones and the project's own).
     */
    public enum Type {
        /**
         * The constant names are the wire strings: toXML writes type.name() and fromString uses
         * valueOf, so renaming a constant changes what is sent and read.
         */
        normal, chat, groupchat, headline, error, masschat, bulletin, mycomputer, systemTeam, ack,
        activity, notice, request, sync, offack, require;

        public static Type fromString(String name) {
            // valueOf is case-sensitive and throws for unknown names and for null, so "Chat",
            // "foo" and null all come back as normal.
            try {
                return valueOf(name);
            } catch (Exception e) {
                return normal;
            }
        }
    }

    /**
     * Never null, because setType turns null into normal, so toXML can always write type.name().
     */
    private Type type = Type.normal;
    private String body;
    private String senderName;
    private String sendersJid;
    private String groupid;
    private String groupname;
    private String title;
    private String ask;
    public String echo;
    public String alert;
    public boolean isRead;
    /**
     * The three lists are never null, since their setters replace null with an empty list; the
     * getters return the live lists, so changes made through them reach toXML.
     */
    private List<String> jidList = new ArrayList<String>();
    private List<String> uidList = new ArrayList<String>();
    private List<String> nameList = new ArrayList<String>();
    /**
     * Maps a conversation to a message id. toXML writes one read-state element per entry, in
     * HashMap order, and when a conversation repeats on read, the last msgid is kept.
     */
    public HashMap<String, String> groupReadMap = new HashMap<String, String>();

    public String stampTime;
    public String mime;
    public String messagePacketId;
    public String groupSendMessage;
    /**
     * Appended as it is, without escaping, so it must already be well-formed XML.
     */
    public String feedbackString;
    public XingeAudioFile audioFileObject;
    public XingeEmotionFile emotionFile;
    public XingeEmbeddedCard embeddedCard;
    public XingeHtml xingeHtmlObj;
    public XingeApplicationNode applicationNode;
    
    /**
     * Written out by getXingeExtensionXml. On read, it comes from an action element whose class
     * and method have a parser registered in MsgExtensionFactory.
     */
    private IXingePacketExtension packetExtension;
    @Override
    public synchronized String getExtensionsXML() {
        // Standard extension XML is always empty; this packet's extension goes out only through
        // getXingeExtensionXml.
        return "";
    }
    public IXingePacketExtension getPacketExtension() {
        return packetExtension;
    }
    
    public void setPacketExtension(IXingePacketExtension packetExtension) {
        this.packetExtension = packetExtension;
    }
    
    public String getXingeExtensionXml() {
        StringBuilder builder = new StringBuilder();
        // No extension, or a null getXml result, yields an empty string.
        if(packetExtension != null) {
            String extXml = packetExtension.getXml();
            if(extXml != null) {
                builder.append(extXml);
            }
        }
        return builder.toString();
    }

    public Type getType() { return type; }
    public void setType(Type type) { this.type = type == null ? Type.normal : type; }
    public String getBody() { return body; }
    public void setBody(String body) { this.body = body; }
    public String getSenderName() { return senderName; }
    public void setSenderName(String senderName) { this.senderName = senderName; }
    public String getSendersJid() { return sendersJid; }
    public void setSenderJid(String sendersJid) { this.sendersJid = sendersJid; }
    public String getGroupid() { return groupid; }
    public void setGroupid(String groupid) { this.groupid = groupid; }
    public String getGroupname() { return groupname; }
    public void setGroupname(String groupname) { this.groupname = groupname; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getAsk() { return ask; }
    public void setAsk(String ask) { this.ask = ask; }
    public String getEcho() { return echo; }
    /** The server's copy of a message this user sent (echo "true"). */
    public boolean isEcho() { return "true".equals(echo); }
    public void setEcho(String echo) { this.echo = echo; }
    public String getAlert() { return alert; }
    public void setAlert(String alert) { this.alert = alert; }
    public boolean isRead() { return isRead; }
    public void setRead(boolean read) { this.isRead = read; }
    public List<String> getJidList() { return jidList; }
    public void setJidList(List<String> list) { this.jidList = list == null ? new ArrayList<String>() : list; }
    public List<String> getUidList() { return uidList; }
    public void setUidList(List<String> list) { this.uidList = list == null ? new ArrayList<String>() : list; }
    public List<String> getNameList() { return nameList; }
    public void setNameList(List<String> list) { this.nameList = list == null ? new ArrayList<String>() : list; }
    public HashMap<String, String> getGroupReadMap() { return groupReadMap; }

    /**
     * A null value drops the attribute entirely, while an empty string writes name=""; values are
     * escaped here, names are not.
     */
    private static void attr(StringBuilder sb, String name, String value) {
        if (value != null) {
            sb.append(' ').append(name).append("=\"").append(XingeStringUtils.escapeForXML(value)).append('"');
        }
    }

    private static String standardType(Type type) {
        switch (type) {
            case chat: case groupchat: case headline: case error: return type.name();
            default: return Message.Type.normal.name();
        }
    }

    @Override
    public String toXML() {
        StringBuilder sb = new StringBuilder("<message");
        attr(sb, "id", getPacketID());
        attr(sb, "to", getTo());
        attr(sb, "from", getFrom());
        // The project's own type names, such as masschat, go out unchanged; on read, a type on the
        // xinge element replaces the one Smack parsed.
        attr(sb, "type", type.name());
        attr(sb, "ask", ask);
        attr(sb, "echo", echo);
        attr(sb, "alert", alert);
        attr(sb, "sender-name", senderName);
        attr(sb, "sender-jid", sendersJid);
        attr(sb, "groupid", groupid);
        attr(sb, "groupname", groupname);
        // title travels as the subject attribute, and the Provider reads subject back into title.
        attr(sb, "subject", title);
        attr(sb, "mime", mime);
        attr(sb, "stamp", stampTime);
        attr(sb, "packet-id", messagePacketId);
        // Written only when true; a missing read attribute reads back as false.
        attr(sb, "read", isRead ? "true" : null);
        sb.append('>');
        if (body != null) {
            sb.append("<body>").append(XingeStringUtils.escapeForXML(body)).append("</body>");
        }
        // Each entry becomes its own element in list order, and each alt element read back appends
        // one entry.
        for (String s : jidList) sb.append("<alt-jid>").append(XingeStringUtils.escapeForXML(s)).append("</alt-jid>");
        for (String s : uidList) sb.append("<alt-uid>").append(XingeStringUtils.escapeForXML(s)).append("</alt-uid>");
        for (String s : nameList) sb.append("<alt-name>").append(XingeStringUtils.escapeForXML(s)).append("</alt-name>");
        for (Map.Entry<String, String> entry : groupReadMap.entrySet()) {
            sb.append("<read-state");
            attr(sb, "conversation", entry.getKey());
            attr(sb, "msgid", entry.getValue());
            sb.append("/>");
        }
        if (groupSendMessage != null) {
            sb.append("<multi-send>").append(XingeStringUtils.escapeForXML(groupSendMessage)).append("</multi-send>");
        }
        if (feedbackString != null) {
            sb.append(feedbackString);
        }
        // Each of these writes its own file element, and html adds title, plus forward when set,
        // after it. On read, parseFile sorts each file element by its attributes.
        if (audioFileObject != null) sb.append(audioFileObject.toXml());
        if (embeddedCard != null) sb.append(embeddedCard.toXML());
        if (emotionFile != null) sb.append(emotionFile.toXML());
        if (xingeHtmlObj != null) sb.append(xingeHtmlObj.toXML());
        // Written as three fixed children, which XingeApplicationNode.parseXml reads back when the
        // Provider meets an application element.
        if (applicationNode != null) {
            sb.append("<application>");
            sb.append("<domain>").append(XingeStringUtils.escapeForXML(applicationNode.domain)).append("</domain>");
            sb.append("<type>").append(XingeStringUtils.escapeForXML(applicationNode.type)).append("</type>");
            sb.append("<version>").append(XingeStringUtils.escapeForXML(applicationNode.version)).append("</version>");
            sb.append("</application>");
        }
        // Only the packet extension is written here: getExtensionsXML returns an empty string, so
        // extensions added with addExtension do not appear in the output.
        sb.append(getXingeExtensionXml());
        sb.append(getExtensionsXML());
        XMPPError error = getError();
        if (error != null) {
            sb.append(error.toXML());
        }
        sb.append("</message>");
        return sb.toString();
    }

    /**
     * Rebuilds the project's packet from a message Smack has read: the standard fields, then the
     * pieces the providers below read from its Xinge attributes and child elements.
     */
    public static XingeMsgProtocal fromMessage(Message message) {
        // isRead starts false and the lists start empty, so only what the Parts supply changes
        // them.
        XingeMsgProtocal packet = new XingeMsgProtocal();
        packet.setPacketID(message.getPacketID());
        packet.setTo(message.getTo());
        packet.setFrom(message.getFrom());
        packet.setBody(message.getBody());
        packet.setError(message.getError());
        // The five standard Smack type names also exist in Type, so they carry over; a Part from
        // the xinge element may replace the type afterwards.
        packet.setType(Type.fromString(message.getType().name()));
        // Parts are applied in the order getExtensions gives them. For single-valued fields a
        // later Part overwrites an earlier one, except where an applyTo below checks first.
        for (PacketExtension ext : message.getExtensions()) {
            if (ext instanceof Part) {
                ((Part) ext).applyTo(packet);
            } else {
                // Extensions that no Provider turned into a Part stay on the packet as ordinary
                // extensions.
                packet.addExtension(ext);
            }
        }
        return packet;
    }

    /**
     * Reads a message element (the parser on its start tag) into the project's packet, as
     * Smack's own reader does for the messages it receives.
     */
    public static XingeMsgProtocal parseMessage(XmlPullParser parser) throws XMPPException {
        // A result that is not a Message is wrapped in a new XMPPException, like any failure other
        // than XMPPException; an XMPPException passes through unwrapped.
        try {
            return fromMessage((Message) PacketParserUtils.parseMessage(parser));
        } catch (XMPPException e) {
            throw e;
        } catch (Exception e) {
            throw new XMPPException(e);
        }
    }

    /** One piece of a received message that Provider read; applyTo puts it into the packet. */
    public abstract static class Part implements PacketExtension {
        private final String element;

        Part(String element) {
            this.element = element;
        }

        /**
         * Writes what this piece read into the packet being built; fromMessage calls it once per
         * Part.
         */
        abstract void applyTo(XingeMsgProtocal packet);

        public String getElementName() {
            return element;
        }

        public String getNamespace() {
            return NAMESPACE;
        }

        /**
         * Parts carry read data only and are never written back; fromMessage keeps them off the
         * packet it builds.
         */
        public String toXML() {
            return "";
        }
    }

    /**
     * Reads the Xinge pieces of a message: the attributes (on the xinge element the socket adds)
     * and the child elements. register() makes Smack use it.
     */
    public static class Provider implements PacketExtensionProvider {

        /**
         * Child names of message, read in the jabber:client namespace. Each has its own branch in
         * parseExtension, and body is left to Smack.
         */
        static final String[] CHILDREN = { "alt-jid", "alt-uid", "alt-name", "read-state", "multi-send", "file",
                "forward", "title", "application", "action" };

        /**
         * Call this before any messages are read; one Provider instance serves every registration.
         */
        public static void register() {
            Provider provider = new Provider();
            ProviderManager.getInstance().addExtensionProvider(ELEMENT, NAMESPACE, provider);
            for (String child : CHILDREN) {
                ProviderManager.getInstance().addExtensionProvider(child, "jabber:client", provider);
            }
            ProviderManager.getInstance().addExtensionProvider("x", MUC_FROM, provider);
        }

        /**
         * Dispatches on the element name, with the parser on its start tag. Every branch leaves
         * the parser on that element's end tag, which Smack needs in order to keep reading. Each
         * branch returns a Part whose applyTo holds the values it read in a closure.
         */
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            // A scratch packet that only holds what one element yields until applyTo copies it.
            final XingeMsgProtocal part = new XingeMsgProtocal();
            final String name = parser.getName();
            if (ELEMENT.equals(name)) {
                // Kept null when the attribute is absent, so applyTo leaves the type Smack parsed.
                final Type type = parser.getAttributeValue("", "type") == null ? null
                        : Type.fromString(parser.getAttributeValue("", "type"));
                part.ask = parser.getAttributeValue("", "ask");
                part.echo = parser.getAttributeValue("", "echo");
                part.alert = parser.getAttributeValue("", "alert");
                part.senderName = parser.getAttributeValue("", "sender-name");
                part.sendersJid = parser.getAttributeValue("", "sender-jid");
                part.groupid = parser.getAttributeValue("", "groupid");
                part.groupname = parser.getAttributeValue("", "groupname");
                part.title = parser.getAttributeValue("", "subject");
                part.mime = parser.getAttributeValue("", "mime");
                part.stampTime = parser.getAttributeValue("", "stamp");
                part.messagePacketId = parser.getAttributeValue("", "packet-id");
                part.isRead = "true".equals(parser.getAttributeValue("", "read"));
                // The pieces may also come inside this element (as the stand-in server sends them).
                final java.util.List<Part> inner = new ArrayList<Part>();
                // Children of xinge are read by recursion until the parser reaches xinge's own end
                // tag; the cast holds because every branch returns a Part.
                int depth = parser.getDepth();
                while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                        inner.add((Part) parseExtension(parser));
                    }
                }
                // Inner Parts are applied first and the attributes after, so the attributes win
                // for the fields they set.
                return new Part(name) {
                    void applyTo(XingeMsgProtocal packet) {
                        for (Part p : inner) {
                            p.applyTo(packet);
                        }
                        if (type != null) {
                            packet.type = type;
                        }
                        // Assigned even when null, so a xinge element without ask clears an ask
                        // set earlier.
                        packet.ask = part.ask;
                        packet.echo = part.echo;
                        packet.alert = part.alert;
                        packet.senderName = part.senderName;
                        // sender-jid wins over the muc#from sender in either order: it is set here
                        // only when present, and the x Part fills sendersJid only while it is
                        // still null.
                        if (part.sendersJid != null) {
                            packet.sendersJid = part.sendersJid;
                        }
                        packet.groupid = part.groupid;
                        packet.groupname = part.groupname;
                        packet.title = part.title;
                        packet.mime = part.mime;
                        packet.stampTime = part.stampTime;
                        packet.messagePacketId = part.messagePacketId;
                        packet.isRead = part.isRead;
                    }
                };
            }
            if ("x".equals(name) && MUC_FROM.equals(parser.getNamespace())) {
                // A room message names its sender: <x xmlns="...muc#from"><sender>jid</sender></x>.
                String sender = null;
                int depth = parser.getDepth();
                // Loops to the x element's end tag; the text of the last sender child is kept.
                while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
                    if (parser.getEventType() == XmlPullParser.START_TAG && "sender".equals(parser.getName())) {
                        sender = parser.nextText();
                    }
                }
                final String sendersJid = sender;
                return new Part(name) {
                    void applyTo(XingeMsgProtocal packet) {
                        if (packet.sendersJid == null) {
                            packet.sendersJid = sendersJid;
                        }
                    }
                };
            }
            if ("alt-jid".equals(name) || "alt-uid".equals(name) || "alt-name".equals(name)) {
                // nextText leaves the parser on the child's end tag; each element adds one entry
                // to the list named like it.
                final String text = parser.nextText();
                return new Part(name) {
                    void applyTo(XingeMsgProtocal packet) {
                        ("alt-jid".equals(name) ? packet.jidList : "alt-uid".equals(name) ? packet.uidList : packet.nameList).add(text);
                    }
                };
            }
            if ("read-state".equals(name)) {
                final String conversation = parser.getAttributeValue("", "conversation");
                final String msgId = parser.getAttributeValue("", "msgid");
                // Both attributes are read first, because skip moves the parser off this element;
                // a self-closing read-state ends at once.
                skip(parser);
                return new Part(name) {
                    void applyTo(XingeMsgProtocal packet) {
                        packet.groupReadMap.put(conversation, msgId);
                    }
                };
            }
            if ("multi-send".equals(name)) {
                part.groupSendMessage = parser.nextText();
            } else if ("file".equals(name)) {
                parseFile(parser, part);
            } else if ("forward".equals(name)) {
                parseForward(parser, part);
            } else if ("title".equals(name)) {
                // A title alone still makes an XingeHtml, created by html, to hold it.
                html(part).title = parser.nextText();
            } else if ("application".equals(name)) {
                part.applicationNode = new XingeApplicationNode();
                part.applicationNode.parseXml(parser);
            } else if ("action".equals(name)) {
                // The parser is looked up with Md5Utils.md5Generator over the class and method
                // attributes, so registerMsgExtension keys must be built with that same call.
                IXingePacketExtensionProvider parserOfAction = MsgExtensionFactory.getInstance().getMsgExtension(Md5Utils.md5Generator(
                        parser.getAttributeValue("", "class"), parser.getAttributeValue("", "method")));
                if (parserOfAction != null) {
                    // The action parser must itself leave the parser on the action end tag; an
                    // unregistered action is skipped to that tag instead.
                    part.setPacketExtension(parserOfAction.parseExtension(parser));
                } else {
                    skip(parser);
                }
            }
            // Copies only non-null values, so Parts from separate elements add up. For example, a
            // file Part sets body and forward "0", a later forward Part sets forward "1", source
            // and name, and a title Part sets title, all in one XingeHtml.
            return new Part(name) {
                void applyTo(XingeMsgProtocal packet) {
                    if (part.groupSendMessage != null) packet.groupSendMessage = part.groupSendMessage;
                    if (part.audioFileObject != null) packet.audioFileObject = part.audioFileObject;
                    if (part.embeddedCard != null) packet.embeddedCard = part.embeddedCard;
                    if (part.emotionFile != null) packet.emotionFile = part.emotionFile;
                    if (part.applicationNode != null) packet.applicationNode = part.applicationNode;
                    if (part.getPacketExtension() != null) packet.setPacketExtension(part.getPacketExtension());
                    if (part.xingeHtmlObj != null) {
                        XingeHtml html = html(packet);
                        if (part.xingeHtmlObj.body != null) html.body = part.xingeHtmlObj.body;
                        if (part.xingeHtmlObj.forward != null) html.forward = part.xingeHtmlObj.forward;
                        if (part.xingeHtmlObj.source != null) html.source = part.xingeHtmlObj.source;
                        if (part.xingeHtmlObj.name != null) html.name = part.xingeHtmlObj.name;
                        if (part.xingeHtmlObj.title != null) html.title = part.xingeHtmlObj.title;
                    }
                }
            };
        }

        /** Moves the parser to the end tag of the element it is on. */
        private static void skip(XmlPullParser parser) throws Exception {
            int depth = parser.getDepth();
            while (!(parser.getEventType() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
                parser.next();
            }
        }

        private static XingeHtml html(XingeMsgProtocal packet) {
            // Created on first use, so the file, forward and title pieces share one object.
            if (packet.xingeHtmlObj == null) {
                packet.xingeHtmlObj = new XingeHtml();
            }
            return packet.xingeHtmlObj;
        }

        private static void parseForward(XmlPullParser parser, XingeMsgProtocal packet) throws Exception {
            XingeHtml html = html(packet);
            // "1" is the value XingeHtml.toXML needs in order to write the forward block again.
            html.forward = "1";
            int depth = parser.getDepth();
            while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if ("source".equals(parser.getName())) {
                        html.source = parser.nextText();
                    } else if ("name".equals(parser.getName())) {
                        // toXML XML-escapes the name before escapeForMessage, so the text the
                        // parser returns goes through unescapeFromXML once more.
                        html.name = XingeStringUtils.unescapeFromXML(parser.nextText());
                    }
                }
            }
        }

        /**
         * A file element is an emotion (emotion mime type), a card (uid attribute), a file (size
         * attribute) or, with no attributes, the content of an html message.
         */
        private static void parseFile(XmlPullParser parser, XingeMsgProtocal packet) throws Exception {
            // The checks run in order: an emotion/ mime-type wins over uid, and uid over size, so
            // an element with both uid and size is read as a card.
            String mimeType = parser.getAttributeValue("", "mime-type");
            if (mimeType != null && mimeType.startsWith("emotion/")) {
                XingeEmotionFile emotion = new XingeEmotionFile();
                emotion.type = mimeType;
                emotion.name = parser.getAttributeValue("", "name");
                if ("emotion/link".equals(mimeType)) {
                    // Copying name into url makes XingeEmotionFile.toXML write emotion/link again;
                    // any other emotion/ type leaves url null and is rewritten as emotion/prset.
                    emotion.url = emotion.name;
                }
                packet.emotionFile = emotion;
            } else if (parser.getAttributeValue("", "uid") != null) {
                XingeEmbeddedCard card = new XingeEmbeddedCard();
                card.mimeType = mimeType;
                card.name = parser.getAttributeValue("", "name");
                card.org_name = parser.getAttributeValue("", "org_name");
                card.uid = parser.getAttributeValue("", "uid");
                card.mobile = parser.getAttributeValue("", "mobile");
                card.tel = parser.getAttributeValue("", "tel");
                card.sex = parser.getAttributeValue("", "sex");
                card.signature = parser.getAttributeValue("", "signature");
                card.url = parser.getAttributeValue("", "url");
                card.position = parser.getAttributeValue("", "position");
                card.email = parser.getAttributeValue("", "email");
                card.isInvite = parser.getAttributeValue("", "isInvite");
                card.orgInfo = parser.getAttributeValue("", "org_info");
                card.custom_data = parser.getAttributeValue("", "custom_data");
                packet.embeddedCard = card;
            } else if (parser.getAttributeValue("", "size") != null) {
                XingeAudioFile file = new XingeAudioFile();
                file.name = parser.getAttributeValue("", "name");
                file.mimeType = mimeType;
                // A size or duration that is not a number throws NumberFormatException out of
                // parseExtension.
                file.size = Long.parseLong(parser.getAttributeValue("", "size"));
                String duration = parser.getAttributeValue("", "duration");
                // A missing duration becomes 0, which XingeAudioFile.toXml treats as unset.
                file.duration = duration == null ? 0 : Integer.parseInt(duration);
                file.url = parser.getAttributeValue("", "url");
                file.isOriginal = parser.getAttributeValue("", "isOriginal");
                file.expires = parser.getAttributeValue("", "expires");
                file.fileid = parser.getAttributeValue("", "file-id");
                file.filehash = parser.getAttributeValue("", "file-hash");
                packet.audioFileObject = file;
            } else {
                // An element with none of those attributes is read as html text. nextText already
                // leaves the parser on the end tag, hence the return before the loop below.
                html(packet).body = XingeStringUtils.unescapeFromXML(parser.nextText());
                // forward "0" keeps the forward block off unless a forward element later sets it
                // to "1".
                html(packet).forward = "0";
                return;
            }
            // The attribute branches have not moved the parser, so this walks to the file end tag,
            // past any children.
            int depth = parser.getDepth();
            while (!(parser.getEventType() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
                parser.next();
            }
        }
    }
}
