package org.jivesoftware.smack.h;

import com.ixlerix.connect.base.util.Md5Utils;
import com.ixlerix.connect.base.util.XingeStringUtils;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The project's message packet: a message stanza with the message types, sender, group, file,
 * card, emotion, html, application and action data of the Xinge protocol. Smack 3 reads a
 * received message as a plain Message; the data of this class travels in one child element
 * (ELEMENT, NAMESPACE) that Provider reads back, and fromMessage rebuilds the packet from both.
 */
public class i extends Packet {

    public static final String ELEMENT = "xinge";
    public static final String NAMESPACE = "urn:xinge:message";

    /**
     * Message types of the Xinge protocol (the standard ones and the project's own).
     */
    public enum Type {
        normal, chat, groupchat, headline, error, masschat, bulletin, mycomputer, systemTeam, ack,
        activity, notice, request, sync, offack, require;

        public static Type fromString(String name) {
            try {
                return valueOf(name);
            } catch (Exception e) {
                return normal;
            }
        }
    }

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
    private boolean read;
    private List<String> jidList = new ArrayList<String>();
    private List<String> uidList = new ArrayList<String>();
    private List<String> nameList = new ArrayList<String>();
    public HashMap<String, String> groupReadMap = new HashMap<String, String>();

    public String stampTime;
    public String mime;
    public String messagePacketId;
    public String groupSendMessage;
    public String feedbackString;
    public e audioFileObject;
    public g emotionFile;
    public f embeddedCard;
    public h xingeHtmlObj;
    public d applicationNode;
    
    private a packetExtension;
    @Override
    public synchronized String getExtensionsXML() {
        // Standard extension XML is always empty; this packet's extension goes out only through
        // getXingeExtensionXml.
        return "";
    }
    public a getPacketExtension() {
        return packetExtension;
    }
    
    public void setPacketExtension(a packetExtension) {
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
    public void setEcho(String echo) { this.echo = echo; }
    public String getAlert() { return alert; }
    public void setAlert(String alert) { this.alert = alert; }
    public boolean isRead() { return read; }
    public void setRead(boolean read) { this.read = read; }
    public List<String> getJidList() { return jidList; }
    public void setJidList(List<String> list) { this.jidList = list == null ? new ArrayList<String>() : list; }
    public List<String> getUidList() { return uidList; }
    public void setUidList(List<String> list) { this.uidList = list == null ? new ArrayList<String>() : list; }
    public List<String> getNameList() { return nameList; }
    public void setNameList(List<String> list) { this.nameList = list == null ? new ArrayList<String>() : list; }
    public HashMap<String, String> getGroupReadMap() { return groupReadMap; }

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
        attr(sb, "type", standardType(type));
        sb.append('>');
        if (body != null) {
            sb.append("<body>").append(XingeStringUtils.escapeForXML(body)).append("</body>");
        }
        sb.append('<').append(ELEMENT).append(" xmlns=\"").append(NAMESPACE).append('"');
        attr(sb, "type", type.name());
        attr(sb, "ask", ask);
        attr(sb, "echo", echo);
        attr(sb, "alert", alert);
        attr(sb, "sender-name", senderName);
        attr(sb, "sender-jid", sendersJid);
        attr(sb, "groupid", groupid);
        attr(sb, "groupname", groupname);
        attr(sb, "title", title);
        attr(sb, "mime", mime);
        attr(sb, "stamp", stampTime);
        attr(sb, "packet-id", messagePacketId);
        attr(sb, "read", read ? "true" : null);
        sb.append('>');
        for (String s : jidList) sb.append("<jid>").append(XingeStringUtils.escapeForXML(s)).append("</jid>");
        for (String s : uidList) sb.append("<uid>").append(XingeStringUtils.escapeForXML(s)).append("</uid>");
        for (String s : nameList) sb.append("<name>").append(XingeStringUtils.escapeForXML(s)).append("</name>");
        for (Map.Entry<String, String> entry : groupReadMap.entrySet()) {
            sb.append("<read");
            attr(sb, "room", entry.getKey());
            attr(sb, "id", entry.getValue());
            sb.append("/>");
        }
        if (groupSendMessage != null) {
            sb.append("<multi-send>").append(XingeStringUtils.escapeForXML(groupSendMessage)).append("</multi-send>");
        }
        if (feedbackString != null) {
            sb.append(feedbackString);
        }
        if (audioFileObject != null) sb.append(audioFileObject.toXml());
        if (embeddedCard != null) sb.append(embeddedCard.toXML());
        if (emotionFile != null) sb.append(emotionFile.toXML());
        if (xingeHtmlObj != null) sb.append(xingeHtmlObj.toXML());
        if (applicationNode != null) {
            sb.append("<application>");
            sb.append("<domain>").append(XingeStringUtils.escapeForXML(applicationNode.b)).append("</domain>");
            sb.append("<type>").append(XingeStringUtils.escapeForXML(applicationNode.c)).append("</type>");
            sb.append("<version>").append(XingeStringUtils.escapeForXML(applicationNode.a)).append("</version>");
            sb.append("</application>");
        }
        sb.append(getXingeExtensionXml());
        sb.append("</").append(ELEMENT).append('>');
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
     * data of the Xinge element when the message has one.
     */
    public static i fromMessage(Message message) {
        PacketExtension ext = message.getExtension(ELEMENT, NAMESPACE);
        i packet = ext instanceof Data ? ((Data) ext).packet : new i();
        packet.setPacketID(message.getPacketID());
        packet.setTo(message.getTo());
        packet.setFrom(message.getFrom());
        packet.setBody(message.getBody());
        packet.setError(message.getError());
        if (!(ext instanceof Data)) {
            packet.setType(Type.fromString(message.getType().name()));
        }
        return packet;
    }

    /** The Xinge element of a received message, holding the packet it was read into. */
    public static class Data implements PacketExtension {
        final i packet;

        Data(i packet) {
            this.packet = packet;
        }

        public String getElementName() {
            return ELEMENT;
        }

        public String getNamespace() {
            return NAMESPACE;
        }

        public String toXML() {
            return "";
        }
    }

    /**
     * Reads the Xinge element of a message; register() makes Smack use it.
     */
    public static class Provider implements PacketExtensionProvider {

        public static void register() {
            ProviderManager.getInstance().addExtensionProvider(ELEMENT, NAMESPACE, new Provider());
        }

        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            i packet = new i();
            packet.setType(Type.fromString(parser.getAttributeValue("", "type")));
            packet.ask = parser.getAttributeValue("", "ask");
            packet.echo = parser.getAttributeValue("", "echo");
            packet.alert = parser.getAttributeValue("", "alert");
            packet.senderName = parser.getAttributeValue("", "sender-name");
            packet.sendersJid = parser.getAttributeValue("", "sender-jid");
            packet.groupid = parser.getAttributeValue("", "groupid");
            packet.groupname = parser.getAttributeValue("", "groupname");
            packet.title = parser.getAttributeValue("", "title");
            packet.mime = parser.getAttributeValue("", "mime");
            packet.stampTime = parser.getAttributeValue("", "stamp");
            packet.messagePacketId = parser.getAttributeValue("", "packet-id");
            packet.read = "true".equals(parser.getAttributeValue("", "read"));
            int depth = parser.getDepth();
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) {
                    break;
                }
                if (event != XmlPullParser.START_TAG || parser.getDepth() != depth + 1) {
                    continue;
                }
                String name = parser.getName();
                if ("jid".equals(name)) {
                    packet.jidList.add(parser.nextText());
                } else if ("uid".equals(name)) {
                    packet.uidList.add(parser.nextText());
                } else if ("name".equals(name)) {
                    packet.nameList.add(parser.nextText());
                } else if ("read".equals(name)) {
                    packet.groupReadMap.put(parser.getAttributeValue("", "room"), parser.getAttributeValue("", "id"));
                } else if ("multi-send".equals(name)) {
                    packet.groupSendMessage = parser.nextText();
                } else if ("file".equals(name)) {
                    parseFile(parser, packet);
                } else if ("forward".equals(name)) {
                    parseForward(parser, packet);
                } else if ("title".equals(name)) {
                    html(packet).e = parser.nextText();
                } else if ("application".equals(name)) {
                    packet.applicationNode = new d();
                    packet.applicationNode.parseXml(parser);
                } else if ("action".equals(name)) {
                    b parserOfAction = c.getInstance().getMsgExtension(Md5Utils.md5Generator(
                            parser.getAttributeValue("", "class"), parser.getAttributeValue("", "method")));
                    if (parserOfAction != null) {
                        packet.setPacketExtension(parserOfAction.parseExtension(parser));
                    }
                }
            }
            return new Data(packet);
        }

        private static h html(i packet) {
            if (packet.xingeHtmlObj == null) {
                packet.xingeHtmlObj = new h();
            }
            return packet.xingeHtmlObj;
        }

        private static void parseForward(XmlPullParser parser, i packet) throws Exception {
            h html = html(packet);
            html.b = "1";
            int depth = parser.getDepth();
            while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if ("source".equals(parser.getName())) {
                        html.c = parser.nextText();
                    } else if ("name".equals(parser.getName())) {
                        html.d = XingeStringUtils.unescapeFromXML(parser.nextText());
                    }
                }
            }
        }

        /**
         * A file element is an emotion (emotion mime type), a card (uid attribute), a file (size
         * attribute) or, with no attributes, the content of an html message.
         */
        private static void parseFile(XmlPullParser parser, i packet) throws Exception {
            String mimeType = parser.getAttributeValue("", "mime-type");
            if (mimeType != null && mimeType.startsWith("emotion/")) {
                g emotion = new g();
                emotion.b = mimeType;
                emotion.a = parser.getAttributeValue("", "name");
                if ("emotion/link".equals(mimeType)) {
                    emotion.c = emotion.a;
                }
                packet.emotionFile = emotion;
            } else if (parser.getAttributeValue("", "uid") != null) {
                f card = new f();
                card.a = mimeType;
                card.b = parser.getAttributeValue("", "name");
                card.c = parser.getAttributeValue("", "org_name");
                card.d = parser.getAttributeValue("", "uid");
                card.e = parser.getAttributeValue("", "mobile");
                card.f = parser.getAttributeValue("", "tel");
                card.g = parser.getAttributeValue("", "sex");
                card.h = parser.getAttributeValue("", "signature");
                card.i = parser.getAttributeValue("", "url");
                card.j = parser.getAttributeValue("", "position");
                card.k = parser.getAttributeValue("", "email");
                card.l = parser.getAttributeValue("", "isInvite");
                card.n = parser.getAttributeValue("", "org_info");
                card.o = parser.getAttributeValue("", "custom_data");
                packet.embeddedCard = card;
            } else if (parser.getAttributeValue("", "size") != null) {
                e file = new e();
                file.a = parser.getAttributeValue("", "name");
                file.b = mimeType;
                file.c = Long.parseLong(parser.getAttributeValue("", "size"));
                String duration = parser.getAttributeValue("", "duration");
                file.e = duration == null ? 0 : Integer.parseInt(duration);
                file.d = parser.getAttributeValue("", "url");
                file.f = parser.getAttributeValue("", "isOriginal");
                file.g = parser.getAttributeValue("", "expires");
                file.h = parser.getAttributeValue("", "file-id");
                file.i = parser.getAttributeValue("", "file-hash");
                packet.audioFileObject = file;
            } else {
                html(packet).a = XingeStringUtils.unescapeFromXML(parser.nextText());
                return;
            }
            int depth = parser.getDepth();
            while (!(parser.getEventType() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
                parser.next();
            }
        }
    }
}
