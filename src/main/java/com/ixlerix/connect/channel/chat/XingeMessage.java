/*
 * Represents one chat message in three forms: the wire packet it extends, a DBChatMessage row held
 * in data, and an Android Parcel. fromPacket turns an incoming packet into a message, working out
 * its direction, content type and room id; fromObject and fromCurrentCursor rebuild a message from
 * a stored row by decoding its attribute columns; toPacket goes back to the wire form.
 * insertToDatabase resolves participant row ids, fills the row through insertImageImage or
 * insertNormalMessage by content type, then inserts it. The embedded-content getters convert
 * protocol objects into Embedded* objects on first use and cache them. writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package com.ixlerix.connect.channel.chat;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.collect.Lists;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.UUIDGenerator;
import com.ixlerix.connect.base.util.XingeDateUtil;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.channel.base.IXingePacket;
import com.ixlerix.connect.channel.oldProtocal.XingePacketError;
import com.ixlerix.connect.channel.protocal.GroupMessageReadExtension;
import com.ixlerix.connect.channel.protocal.MessageReadExtension;
import com.ixlerix.connect.channel.reconnect.XingeConnectImpl;
import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBChatMessage;
import com.ixlerix.connect.database.dbTable.DBChatParticipant;
import com.ixlerix.connect.database.dbTable.DBSetting;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.h.XingeAudioFile;
import org.jivesoftware.smack.h.XingeEmbeddedCard;
import org.jivesoftware.smack.h.XingeEmotionFile;
import org.jivesoftware.smack.h.XingeMsgProtocal;
import com.ixlerix.connect.channel.chat.MessageElementFactory.*;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.packet.PacketExtension;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class XingeMessage extends XingeMsgProtocal implements Parcelable,
        IXingePacket, Serializable, Cloneable, Comparable {

    /**
     * Parcelable factory; XingeMessageCreator rebuilds instances through the Parcel constructor
     * below.
     */
    public static final Creator<XingeMessage> CREATOR = new XingeMessageCreator();

    /**
     * Account id read from DBSetting by the private constructor. configureNewMessage uses it as
     * the sender, and fromPacket uses it as the prefix of a generated packet id.
     */
    protected String currentUser = null;

    /**
     * Copy-on-write list, so the loops in toPacket and getExtension iterate over a snapshot and do
     * not fail if extensions are added or removed during iteration.
     */
    protected List<PacketExtension> extensions = Lists.newCopyOnWriteArrayList();

    /**
     * Mention lists. altUidList and altNameList are parallel: index i of one pairs with index i of
     * the other when they are written to or read from attribute4 as a JSON array.
     */
    public List<String> altJidList = new ArrayList();

    public List<String> altNameList = new ArrayList();

    public List<String> altUidList = new ArrayList();

    /**
     * Backing database row. Most methods dereference it without a null check, so it must be set
     * first; configureNewMessage, fromObject and fromPacket all set it.
     */
    public DBChatMessage data = null;

    public String from = null;

    public String to = null;

    public String body = null;

    /**
     * Takes precedence over data's message id in getMessageId and in toPacket.
     */
    public String packetID = null;

    /**
     * Set only by fromPacket, and only for groupchat messages, where it holds the packet's from
     * address.
     */
    public String mucService = null;

    /**
     * Parcelled as a code and a message rather than as an object; see the Parcel constructor.
     */
    public XMPPError error = null;

    public String mSendJidName;

    public String mRecpJidName;

    /**
     * Cached embedded-content objects. A null value makes the matching getter try to convert the
     * superclass's protocol object on each call until it gets a result.
     */
    public EmbeddedFile mEmbeddedFile;

    public EmbeddedEmotion mEmotion;

    public EmbeddedCard mEmbeddedCard;

    public EmbeddedData mEmbeddedData;

    public EmbeddedHtml mEmbeddedHtml;

    /**
     * Chooses which fill method insertToDatabase uses and how fromObject decodes the attribute
     * columns.
     */
    public MessageContentType contentType;

    public MessageGroupSend mGroupMessage;

    public FeedbackMetadata mFeedbackMetadata;

    public MessageApplicationNotification mApplication;

    private List<XingeChatMember> mMembers;

    /**
     * Leaves data null, so every factory that calls this must assign data before other methods are
     * used.
     */
    private XingeMessage() {
        this.currentUser = DBSetting.get("com.ixlerix.user.current.user");
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field in one method without the other shifts every later read.
     */
    protected XingeMessage(Parcel parcel) {
        this.currentUser = parcel.readString();
        this.extensions = Lists.newCopyOnWriteArrayList();
        parcel.readList(this.extensions, PacketExtension.class.getClassLoader());
        this.altJidList = parcel.createStringArrayList();
        this.altNameList = parcel.createStringArrayList();
        this.altUidList = parcel.createStringArrayList();
        this.data = (DBChatMessage)parcel.readParcelable(DBChatMessage.class.getClassLoader());
        this.from = parcel.readString();
        this.to = parcel.readString();
        this.body = parcel.readString();
        this.packetID = parcel.readString();
        this.mucService = parcel.readString();
        this.mSendJidName = parcel.readString();
        this.mRecpJidName = parcel.readString();
        // Smack 3's XMPPError is not Parcelable: its code and message travel instead.
        int errorCode = parcel.readInt();
        String errorMessage = parcel.readString();
        // A code below zero is the sentinel writeToParcel uses for a null error.
        this.error = errorCode < 0 ? null : new XMPPError(errorCode, errorMessage);
        this.mEmbeddedFile = (EmbeddedFile)parcel.readParcelable(EmbeddedFile.class.getClassLoader());
        this.mEmotion = (EmbeddedEmotion)parcel.readParcelable(EmbeddedEmotion.class.getClassLoader());
        this.mEmbeddedCard = (EmbeddedCard)parcel.readParcelable(EmbeddedCard.class.getClassLoader());
        this.mEmbeddedData = (EmbeddedData)parcel.readParcelable(EmbeddedData.class.getClassLoader());
        this.mEmbeddedHtml = (EmbeddedHtml)parcel.readParcelable(EmbeddedHtml.class.getClassLoader());
        int contentTypeOrdinal = parcel.readInt();
        // -1 is the sentinel for a null content type; any other value is used as an index into the
        // declaration order of MessageContentType.
        this.contentType = contentTypeOrdinal == -1?null: MessageContentType.values()[contentTypeOrdinal];
        this.mGroupMessage = (MessageGroupSend)parcel.readParcelable(MessageGroupSend.class.getClassLoader());
        this.mFeedbackMetadata = (FeedbackMetadata)parcel.readParcelable(FeedbackMetadata.class.getClassLoader());
        this.mApplication = (MessageApplicationNotification)parcel.readParcelable(MessageApplicationNotification.class.getClassLoader());
        this.mMembers = new ArrayList();
        parcel.readList(this.mMembers, XingeChatMember.class.getClassLoader());
    }

    /**
     * Gives the message a fresh outgoing row with a new UUID message id and copies that id into
     * packetID, so getMessageId and the stored row agree. The current user becomes the sender. Any
     * row the message already had is replaced; newOutgoingMessage and clone depend on this.
     */
    public static XingeMessage configureNewMessage(XingeMessage message) {
        message.data = new DBChatMessage();
        message.data.setMessageId(UUIDGenerator.getUUID());
        message.packetID = message.data.getMessageId();
        message.data.setDirection(MessageDirection.OUTGOING);
        message.data.setMsgVersion(XingeConnectDb.getVersionCode());
        message.setFrom(message.currentUser);
        return message;
    }

    /**
     * Reads the cursor's current row without moving the cursor, then builds the message through
     * fromObject.
     */
    public static XingeMessage fromCurrentCursor(Cursor cursor) {
        DBChatMessage chatMessage = new DBChatMessage();
        chatMessage.fromCurrentCursor(cursor);
        return fromObject(chatMessage);
    }

    /**
     * Rebuilds a message from a stored row. A sender or recipient id of -1 means there is none,
     * and the address lookup is skipped. The lookup returns a list with the JID at index 0 and the
     * display name at index 1. The attribute columns are decoded according to the content type:
     * attribute1 holds EmbeddedData JSON, attribute2 holds EmbeddedFile JSON, and attribute4 holds
     * either card JSON or the mention array.
     */
    public static XingeMessage fromObject(DBChatMessage data) {
        XingeMessage message = new XingeMessage();
        message.data = data;
        message.contentType = message.data.getType();
        message.packetID = message.data.getMessageId();
        long senderID = message.data.getSenderID();
        long recipientID = message.data.getRecipientID();
        List jidAndName;
        if(-1L != senderID) {
            jidAndName = ImDbFacade.queryCPJIDAndNameByID(String.valueOf(senderID));
            if(jidAndName != null && jidAndName.size() > 0) {
                // The sender JID is stored both as from and as senderJid, so getSender can resolve
                // the sender through either field.
                message.setFrom((String)jidAndName.get(0));
                message.setSenderJid((String)jidAndName.get(0));
                message.setSendJIDName((String)jidAndName.get(1));
            }
        }

        if(-1L != recipientID) {
            jidAndName = ImDbFacade.queryCPJIDAndNameByID(String.valueOf(recipientID));
            if(jidAndName != null && jidAndName.size() > 0) {
                message.setTo((String)jidAndName.get(0));
                message.setRecpJIDName((String)jidAndName.get(1));
            }
        }

        String attribute1 = message.data.getAttribute1();
        String attribute2 = message.data.getAttribute2();
        message.data.getAttribute3();
        String attribute4 = message.data.getAttribute4();
        if(message.data.getBody() != null) {
            message.body = message.data.getBody();
            Logger.iForImModule("ALT attribute4 = " + attribute4);
            // Mentions are decoded only for normal messages with a non-empty body. For example,
            // [{"uid":"u1","name":"Ann"}] adds u1 to altUidList and Ann to altNameList. A
            // JSONException stops the loop, but pairs added before it are kept.
            if(!message.body.equals("") && !StringUtils.isNullOrEmpty(attribute4) && MessageContentType.normal.equals(message.contentType)) {
                try {
                    JSONArray altArray = (JSONArray)(new JSONTokener(attribute4)).nextValue();

                    for(int index = 0; index < altArray.length(); ++index) {
                        JSONObject altObject = (JSONObject)altArray.get(index);
                        String uid = altObject.getString("uid");
                        String name = altObject.getString("name");
                        message.altUidList.add(uid);
                        message.altNameList.add(name);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }

        EmbeddedData embeddedData;
        EmbeddedFile embeddedFile;
        // Image and audio rows use the same layout: descriptive data in attribute1 and the file
        // description in attribute2. A parse result of null leaves the field unset.
        if(MessageContentType.image.equals(message.contentType)) {
            if(attribute1 != null) {
                embeddedData = EmbeddedData.fromJson(attribute1);
                if(embeddedData != null) {
                    message.mEmbeddedData = embeddedData;
                }
            }

            if(attribute2 != null) {
                embeddedFile = EmbeddedFile.fromJson(attribute2);
                if(embeddedFile != null) {
                    message.mEmbeddedFile = embeddedFile;
                }
            }
        } else if(MessageContentType.audio.equals(message.contentType)) {
            if(attribute1 != null) {
                embeddedData = EmbeddedData.fromJson(attribute1);
                if(embeddedData != null) {
                    message.mEmbeddedData = embeddedData;
                }
            }

            if(attribute2 != null) {
                embeddedFile = EmbeddedFile.fromJson(attribute2);
                if(embeddedFile != null) {
                    message.mEmbeddedFile = embeddedFile;
                }
            }
        } else if(MessageContentType.card.equals(message.contentType)) {
            // A card gets a vcard mime type, and its details are read from attribute4.
            message.mime = "text/vcard";
            if(attribute4 != null) {
                EmbeddedCard card = EmbeddedCard.fromJson(attribute4);
                if(card != null) {
                    message.mEmbeddedCard = card;
                }
            }
        } else {
            if(MessageContentType.file.equals(message.contentType)) {
                if(attribute2 != null) {
                    embeddedFile = EmbeddedFile.fromJson(attribute2);
                    if(embeddedFile != null) {
                        message.mEmbeddedFile = embeddedFile;
                    }
                }
            } else {
                EmbeddedEmotion emotion;
                // For this type the body column holds the emotion's source, and no attribute
                // column is used.
                if(MessageContentType.other_emotion.equals(message.contentType)) {
                    if(message.body != null) {
                        emotion = new EmbeddedEmotion(message.body, "otheremotion");
                        message.mEmotion = emotion;
                    }
                } else if(MessageContentType.normal.equals(message.contentType)) {
                }
            }
        }

        Logger.iForImModule("message.getChatType() = " + message.getChatType());
        // getChatType reads the direction and the to/from addresses, so it must run after those
        // have been restored above.
        if(message.getChatType().equals(XingeChatType.GROUP_SEND)) {
            MessageGroupSend groupSend = new MessageGroupSend();
            groupSend.user_structure = message.data.getGroupSendInfo();
            message.mGroupMessage = groupSend;
        }

        return message;
    }

    /**
     * Converts a received or echoed packet into a message with a fresh row. The order matters: the
     * packet id must be settled before the row gets its message id, and the protocol objects must
     * be copied before the embedded getters derive the content type. The room id is then chosen
     * from the message type.
     */
    public static XingeMessage fromPacket(XingeMsgProtocal packet) {
        XingeMessage message = new XingeMessage();
        // A packet without an id gets the current user followed by the current milliseconds; for
        // user "u1" at 1234 ms that is "u11234". The id is written back onto the packet that was
        // passed in.
        if(packet.getPacketID() == null) {
            packet.setPacketID(message.currentUser + System.currentTimeMillis());
        }

        message.packetID = packet.getPacketID();
        // packetID was just set, so this returns the packet's id.
        String messageId = message.getMessageId();
        message.data = new DBChatMessage();
        message.data.setMessageId(messageId);
        message.data.setMsgVersion(XingeConnectDb.getVersionCode());
        message.stampTime = packet.stampTime;
        message.from = packet.getFrom();
        message.to = packet.getTo();
        message.body = packet.getBody();
        message.echo = packet.getEcho();
        message.alert = packet.getAlert();
        message.mime = packet.mime;
        message.altJidList = packet.getJidList();
        message.altNameList = packet.getNameList();
        message.altUidList = packet.getUidList();
        message.groupReadMap = packet.getGroupReadMap();
        message.setType(packet.getType());
        if(packet instanceof XingeMsgProtocal) {
            message.setPacketExtension(packet.getPacketExtension());
        }

        // MessageType.fromString already maps unknown names to normal. This catch covers a
        // packet with no type, which is stored as error.
        try {
            message.data.setMessageType(MessageType.fromString(packet.getType().name()));
        } catch (Exception ex) {
            message.data.setMessageType(MessageType.error);
        }

        // An echo of "true" is stored as an outgoing message the server has already received;
        // anything else, including null, is stored as incoming.
        if(message.echo != null && message.echo.equals("true")) {
            message.getData().setDirection(MessageDirection.OUTGOING);
            message.getData().setStatus(MessageStatus.OUTGOING_SERVER_RECEIVED);
        } else {
            message.getData().setDirection(MessageDirection.INCOMING);
        }

        message.error = packet.getError();
        message.audioFileObject = packet.audioFileObject;
        message.emotionFile = packet.emotionFile;
        message.embeddedCard = packet.embeddedCard;
        message.xingeHtmlObj = packet.xingeHtmlObj;
        // These getters convert the protocol objects copied just above. The order of the checks
        // sets precedence: a mime type containing "image" (for example "image/png") wins, then the
        // exact value "common/file", then a mime type containing "audio", then card, emotion and
        // html. An html forward value other than "0" or "1" leaves contentType null.
        EmbeddedFile embeddedFile = message.getEmbeddedFile();
        EmbeddedCard embeddedCard = message.getEmbeddedCard();
        EmbeddedEmotion embeddedEmotion = message.getEmbeddedEmotion();
        EmbeddedHtml embeddedHtml = message.getEmbeddedHtml();
        if(embeddedFile != null && embeddedFile.mimeType != null && embeddedFile.mimeType.contains("image")) {
            message.contentType = MessageContentType.image;
        } else if(embeddedFile != null && "common/file".equals(embeddedFile.mimeType)) {
            message.contentType = MessageContentType.file;
        } else if(embeddedFile != null && embeddedFile.mimeType != null && embeddedFile.mimeType.contains("audio")) {
            message.contentType = MessageContentType.audio;
        } else if(embeddedCard != null) {
            message.contentType = MessageContentType.card;
        } else if(embeddedEmotion != null) {
            message.contentType = MessageContentType.other_emotion;
        } else if(embeddedHtml != null) {
            if(embeddedHtml.forward.equals("0")) {
                message.contentType = MessageContentType.normal_html;
            } else if(embeddedHtml.forward.equals("1")) {
                message.contentType = MessageContentType.forward_html;
            }
        } else {
            message.contentType = MessageContentType.normal;
        }

        // For groupchat the room id is the local part of the from address. For chat it is the
        // packet's group id when both group id and group name are present; otherwise it is the
        // row's existing room id, or one built from the other participant.
        if(MessageType.groupchat.equals(message.data.getMessageType())) {
            String mucService = message.from;
            message.mucService = mucService;
            String roomId = XingeStringUtils.parseName(mucService);
            message.getData().setRoomId(roomId);
        } else if(MessageType.chat.equals(message.data.getMessageType())) {
            String roomId = "";
            if(packet.getGroupid() != null && packet.getGroupname() != null) {
                roomId = packet.getGroupid();
            } else {
                String currentRoomId = message.data.getRoomId();
                if(StringUtils.isNullOrEmpty(currentRoomId)) {
                    XingeChatMember participant = message.getParticipant();
                    if(participant != null) {
                        roomId = XingeSUC.getInstance().makeRoomId(participant);
                    }
                } else {
                    roomId = currentRoomId;
                }
            }

            if(roomId != null) {
                message.getData().setRoomId(roomId);
            }
        }

        message.setType(packet.getType());
        message.messagePacketId = packet.messagePacketId;
        if(packet instanceof XingeMsgProtocal) {
            message.setRead(packet.isRead());
        }

        message.setSenderName(packet.getSenderName());
        message.setSenderJid(packet.getSendersJid());
        message.setGroupid(packet.getGroupid());
        message.setGroupname(packet.getGroupname());
        message.setTitle(packet.getTitle());
        // The group-send structure is kept both on the protocol field and wrapped in
        // mGroupMessage, which toPacket reads when sending.
        if(packet.groupSendMessage != null) {
            message.groupSendMessage = packet.groupSendMessage;
            MessageGroupSend groupSend = new MessageGroupSend();
            groupSend.user_structure = packet.groupSendMessage;
            message.mGroupMessage = groupSend;
        }

        // Only version, type and domain are copied from the application node.
        if(packet.applicationNode != null) {
            MessageApplicationNotification notification = new MessageApplicationNotification();
            notification.version = packet.applicationNode.version;
            notification.type = packet.applicationNode.type;
            notification.domain = packet.applicationNode.domain;
            message.mApplication = notification;
        }

        return message;
    }

    /**
     * Builds an outgoing activity message that reports read state for a group through a
     * GroupMessageReadExtension. A null map yields no message.
     */
    public static XingeMessage genClientGroupReadResponse(String roomId, HashMap<String, String> readMap, String to) {
        Object noResponse = null;
        if(readMap == null) {
            return (XingeMessage)noResponse;
        } else {
            XingeMessage message = newOutgoingMessage(roomId, MessageType.activity);
            message.setTo(to);
            message.setType(XingeMsgProtocal.Type.activity);
            message.setPacketExtension(new GroupMessageReadExtension(readMap));
            return message;
        }
    }

    /**
     * Builds an outgoing activity message that reports a single read message id through a
     * MessageReadExtension. A null id yields no message.
     */
    public static XingeMessage genClientReadResponse(String roomId, String readMessageId, String to) {
        if(readMessageId == null) {
            return null;
        } else {
            XingeMessage message = newOutgoingMessage(roomId, MessageType.activity);
            message.setTo(to);
            message.setType(XingeMsgProtocal.Type.activity);
            message.setPacketExtension(new MessageReadExtension(readMessageId));
            return message;
        }
    }

    /**
     * Returns the text between the first "<bulletin>" and the last "</bulletin>". For example,
     * "<p><bulletin>{"k":1}</bulletin></p>" gives {"k":1}. Both tags must be present, with the
     * opening tag first; otherwise it returns null.
     */
    private String getSourceJsonFromHtml(String html) {
        int begin = html.indexOf("<bulletin>");
        int end = html.lastIndexOf("</bulletin>");
        // One check covers two cases: a missing closing tag (-1), and a closing tag that ends
        // before the opening tag does. "<bulletin></bulletin>" passes and gives an empty string.
        if(begin < 0 || end < begin + "<bulletin>".length()) {
            return null;
        }
        String sourceJson = html.substring("<bulletin>".length() + begin, end);
        Logger.iForImModule("getSourceJsonFromHtml begin:" + begin + " end:" + end + " " + sourceJson);
        return sourceJson;
    }

    /**
     * Fills the row for media, card, emotion, file and html content without writing it;
     * insertToDatabase does the insert afterwards. Returns false if any step throws. Later steps
     * can overwrite earlier ones: EmbeddedData replaces attribute1 and EmbeddedFile replaces
     * attribute2, even after the html step has set them.
     */
    private boolean insertImageImage(MessageStatus status, long senderID, long recipientID) {
        boolean inserted = false;

        try {
            // a delayed message not newer than the room's sync time counts as already read
            boolean alreadySynced = false;
            Long creationDate = XingeDateUtil.getCurrentTime();
            MessageDelay delay = this.getDelayTime();
            // A delay stamp marks the row as delayed and moves its creation date to the stamp. For
            // example, a stamp of 1000 against a room sync time of 1500 counts as synced, so the
            // row is stored as read.
            if(delay != null) {
                this.data.setDELAY(1);
                Date delayDate = delay.getAsDate();
                if(delayDate != null) {
                    creationDate = Long.valueOf(delayDate.getTime());
                    long syncTimeStamp = ImDbFacade.getSynTimeStampByRoomID(this.getData().getRoomId());
                    if(creationDate.longValue() <= syncTimeStamp) {
                        alreadySynced = true;
                    } else {
                        alreadySynced = false;
                    }
                }
            }

            if(this.getBody() != null) {
                this.data.setBody(this.getBody());
            } else {
                // A null body is stored as an empty string, so the row always has a body value.
                this.data.setBody("");
            }

            this.data.setCreationDate(creationDate.longValue());
            this.data.setRoomId(this.getData().getRoomId());
            this.data.setType(this.contentType);
            // Incoming rows become read or unread according to the sync check. Outgoing rows
            // become OUTGOING_READ when synced; otherwise they keep the status the caller passed.
            if(this.data.getDirection() == MessageDirection.INCOMING) {
                if(alreadySynced) {
                    this.data.setStatus(MessageStatus.INCOMING_READ);
                } else {
                    this.data.setStatus(MessageStatus.INCOMING_UNREAD);
                }
            } else if(alreadySynced) {
                this.data.setStatus(MessageStatus.OUTGOING_READ);
            } else {
                this.data.setStatus(status);
            }

            this.data.setSenderID(senderID);
            this.data.setRecipientID(recipientID);
            EmbeddedData embeddedData = this.getEmbeddedData();
            EmbeddedFile embeddedFile = this.getEmbeddedFile();
            EmbeddedCard embeddedCard = this.getEmbeddedCard();
            EmbeddedEmotion embeddedEmotion = this.getEmbeddedEmotion();
            EmbeddedHtml embeddedHtml = this.getEmbeddedHtml();
            String attribute;
            if(embeddedHtml != null) {
                // Html rows store the body with blanks replaced in attribute1, the JSON extracted
                // from its bulletin tags in attribute2, and a forward or normal JSON form in
                // attribute3.
                attribute = XingeStringUtils.replaceBlank(embeddedHtml.body);
                this.data.setAttribute1(attribute);
                String sourceJson = this.getSourceJsonFromHtml(attribute);
                this.data.setAttribute2(sourceJson);
                if(embeddedHtml.forward.equals("1")) {
                    this.data.setAttribute3(embeddedHtml.toForwardJsonString());
                } else {
                    this.data.setAttribute3(embeddedHtml.toNormalJsonString(this.getTitle(), this.getGroupid(), this.getGroupname()));
                }
            }

            if(embeddedData != null) {
                this.data.setAttribute1(embeddedData.toJsonString());
            }

            if(embeddedFile != null) {
                this.data.setAttribute2(embeddedFile.toJsonString());
            }

            if(embeddedCard != null) {
                attribute = embeddedCard.toJsonString();
                this.data.setAttribute4(attribute);
            }

            if(embeddedEmotion != null) {
                // An emotion replaces the body with its source, which matches what fromObject
                // reads back for other_emotion.
                this.data.setBody(embeddedEmotion.src);
            }

            inserted = true;
            return inserted;
        } catch (Exception ex) {
            Logger.eForImModule(ex.getMessage(), ex);
            return false;
        }
    }

    /**
     * Writes a groupchat_joined notice row straight to the database, without building a message.
     * The id is the type name followed by a five-character random string. If the member has no
     * participant row in the room, the sender id is left unset. The row is stored as incoming and
     * already read.
     */
    public static void insertJoinedMessageForMember(XingeChatRoom room, String body, XingeChatMember member, long creationDate) {
        DBChatMessage chatMessage = new DBChatMessage();
        String roomId = room.getData().getRoomId();
        chatMessage.setMessageId(MessageContentType.groupchat_joined.name() + XingeStringUtils.randomString(5));
        chatMessage.setBody(body);
        chatMessage.setType(MessageContentType.groupchat_joined);
        DBChatParticipant participant = ImDbFacade.queryChatParticipant(member.getJid(), member.getType(), roomId);
        if(participant != null) {
            chatMessage.setSenderID(participant.getID());
        }

        chatMessage.setCreationDate(creationDate);
        chatMessage.setRoomId(roomId);
        chatMessage.setDirection(MessageDirection.INCOMING);
        chatMessage.setStatus(MessageStatus.INCOMING_READ);
        long rowId = ImDbFacade.insertChatMessage(chatMessage);
        chatMessage.setID(rowId);
    }

    /**
     * Fills the row for plain-text and other non-media types without writing it. With a null body
     * it returns false and only the delay flag may have been set. Otherwise it applies the same
     * delay and sync rules as insertImageImage and stores the mentions.
     */
    private boolean insertNormalMessage(MessageStatus status, long senderID, long recipientID) {
        boolean inserted = true;
        String roomId = this.data.getRoomId();
        Long creationDate = XingeDateUtil.getCurrentTime();
        MessageDelay delay = this.getDelayTime();
        // a delayed message not newer than the room's sync time counts as already read
        boolean alreadySynced = false;
        if(delay != null) {
            this.data.setDELAY(1);
            Date delayDate = delay.getAsDate();
            if(delayDate != null) {
                creationDate = Long.valueOf(delayDate.getTime());
                long syncTimeStamp = ImDbFacade.getSynTimeStampByRoomID(roomId);
                Logger.iForImModule("Normal HW_DELAYDATE creationDate = " + creationDate + " syctime:" + syncTimeStamp);
                if(creationDate.longValue() <= syncTimeStamp) {
                    alreadySynced = true;
                } else {
                    alreadySynced = false;
                }
            }
        }

        if(this.getBody() != null) {
            this.data.setBody(this.getBody());
            this.data.setCreationDate(creationDate.longValue());
            this.data.setRoomId(roomId);
            this.data.setType(this.contentType);
            MessageStatus previousStatus = this.data.getStatus();
            if(this.data.getDirection() == MessageDirection.INCOMING) {
                if(alreadySynced) {
                    this.data.setStatus(MessageStatus.INCOMING_READ);
                } else {
                    this.data.setStatus(MessageStatus.INCOMING_UNREAD);
                }
            } else if(alreadySynced) {
                this.data.setStatus(MessageStatus.OUTGOING_READ);
            } else {
                this.data.setStatus(status);
            }

            // An id of -1 means the participant could not be resolved. It is logged but still
            // stored.
            if(senderID == -1L || recipientID == -1L) {
                Logger.iForImModule("senderID==-1||recipientID ==-1------senderId=" + senderID + " and recipientID=" + recipientID);
            }

            this.data.setSenderID(senderID);
            this.data.setRecipientID(recipientID);
            // Serialises the parallel mention lists into attribute4, for example
            // [{"uid":"u1","name":"Ann"}]. altNameList needs an entry for every index of
            // altUidList, because get(index) outside its range throws, and that exception is not
            // caught here.
            if(this.altUidList != null && this.altUidList.size() > 0) {
                JSONArray altArray = new JSONArray();

                for(int index = 0; index < this.altUidList.size(); ++index) {
                    try {
                        JSONObject altObject = new JSONObject();
                        altObject.put("uid", this.altUidList.get(index));
                        altObject.put("name", this.altNameList.get(index));
                        altArray.put(altObject);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }

                this.data.setAttribute4(altArray.toString());
            }

            return inserted;
        } else {
            inserted = false;
            return inserted;
        }
    }

    /**
     * Writes a not_friend notice row for the room, stamped with the current time and stored as
     * incoming and read. The id is the type name followed by five random characters.
     */
    public static void insertNotFriendMsg(XingeChatRoom room, String body) {
        DBChatMessage chatMessage = new DBChatMessage();
        String roomId = room.getData().getRoomId();
        Long creationDate = XingeDateUtil.getCurrentTime();
        chatMessage.setMessageId(MessageContentType.not_friend.name() + XingeStringUtils.randomString(5));
        chatMessage.setBody(body);
        chatMessage.setType(MessageContentType.not_friend);
        chatMessage.setCreationDate(creationDate.longValue());
        chatMessage.setRoomId(roomId);
        chatMessage.setDirection(MessageDirection.INCOMING);
        chatMessage.setStatus(MessageStatus.INCOMING_READ);
        long rowId = ImDbFacade.insertChatMessage(chatMessage);
        chatMessage.setID(rowId);
    }

    /**
     * Creates a message with a fresh outgoing row, then sets its room and protocol message type.
     */
    public static XingeMessage newOutgoingMessage(String roomId, MessageType type) {
        XingeMessage message = new XingeMessage();
        configureNewMessage(message);
        message.getData().setRoomId(roomId);
        message.getData().setMessageType(type);
        return message;
    }

    /**
     * Copies the protocol file object into an EmbeddedFile. A null input leaves mEmbeddedFile
     * untouched.
     */
    private static void parserAudioFile(XingeMessage message, XingeAudioFile fileObject) {
        if(fileObject != null) {
            EmbeddedFile embeddedFile = new EmbeddedFile();
            embeddedFile.name = fileObject.name;
            embeddedFile.file_id = fileObject.fileid;
            embeddedFile.mimeType = fileObject.mimeType;
            embeddedFile.url = fileObject.url;
            embeddedFile.size = fileObject.size;
            embeddedFile.duration = fileObject.duration;
            embeddedFile.isOriginal = fileObject.isOriginal;
            embeddedFile.expires = fileObject.expires;
            embeddedFile.file_hash = fileObject.filehash;
            message.mEmbeddedFile = embeddedFile;
        }

    }

    /**
     * Copies the protocol card field by field into an EmbeddedCard. A null input leaves
     * mEmbeddedCard untouched.
     */
    private static void parserCardFile(XingeMessage message, XingeEmbeddedCard cardObject) {
        if(cardObject != null) {
            EmbeddedCard card = new EmbeddedCard();
            card.mimeType = cardObject.mimeType;
            card.name = cardObject.name;
            card.org_name = cardObject.org_name;
            card.uid = cardObject.uid;
            card.mobile = cardObject.mobile;
            card.tel = cardObject.tel;
            card.sex = cardObject.sex;
            card.signature = cardObject.signature;
            card.url = cardObject.url;
            card.position = cardObject.position;
            card.email = cardObject.email;
            card.isInvite = cardObject.isInvite;
            card.isRegister = cardObject.isRegister;
            card.orgInfo = cardObject.orgInfo;
            card.custom_data = cardObject.custom_data;
            message.mEmbeddedCard = card;
        }

    }

    /**
     * Copies the protocol html object into an EmbeddedHtml. A null input leaves mEmbeddedHtml
     * untouched.
     */
    private static void parserEmbedHtml(XingeMessage message, org.jivesoftware.smack.h.XingeHtml htmlObject) {
        if(htmlObject != null) {
            EmbeddedHtml html = new EmbeddedHtml();
            html.body = htmlObject.body;
            html.forward = htmlObject.forward;
            html.source = htmlObject.source;
            html.name = htmlObject.name;
            message.mEmbeddedHtml = html;
        }

    }

    /**
     * Copies the protocol emotion into an EmbeddedEmotion, mapping its name to src. A null input
     * leaves mEmotion untouched.
     */
    private static void parserEmotionFile(XingeMessage message, XingeEmotionFile emotionObject) {
        if(emotionObject != null) {
            EmbeddedEmotion emotion = new EmbeddedEmotion();
            emotion.src = emotionObject.name;
            emotion.type = emotionObject.type;
            emotion.url = emotionObject.url;
            message.mEmotion = emotion;
        }

    }

    /**
     * Builds the wire packet from the message. The packet id falls back to getMessageId. The type
     * is mapped by enum name from the row's message type, so MessageType and XingeMsgProtocal.Type
     * must share constant names. Embedded objects are copied back into their protocol forms, and
     * every stored extension is added to the packet.
     */
    public static XingeMsgProtocal toPacket(XingeMessage message) {
        XingeMsgProtocal packet = new XingeMsgProtocal();
        if(message.packetID != null) {
            packet.setPacketID(message.packetID);
        } else {
            packet.setPacketID(message.getMessageId());
        }

        if(message.from != null) {
            packet.setFrom(message.from);
        }

        if(message.to != null) {
            packet.setTo(message.to);
        }

        if(message.body != null) {
            packet.setBody(message.body);
        }

        if(message.data != null) {
            if(message.data.getMessageType() != null) {
                packet.setType(XingeMsgProtocal.Type.fromString(message.data.getMessageType().name()));
            }
        }

        if(message.getSenderName() != null) {
            packet.setSenderName(message.getSenderName());
        }

        Iterator iterator = message.extensions.iterator();

        while(iterator.hasNext()) {
            PacketExtension extension = (PacketExtension)iterator.next();
            packet.addExtension(extension);
        }

        packet.stampTime = message.stampTime;
        if(message.mGroupMessage != null) {
            packet.groupSendMessage = message.mGroupMessage.user_structure;
        }

        if(message.mFeedbackMetadata != null) {
            packet.feedbackString = message.mFeedbackMetadata.toXML();
        }

        packet.setSenderJid(message.getSendersJid());
        packet.mime = message.mime;
        packet.setJidList(message.altJidList);
        packet.setUidList(message.altUidList);
        packet.setNameList(message.altNameList);
        // Every packet built here has ask set to "true".
        packet.setAsk("true");
        packet.setPacketExtension(message.getPacketExtension());
        packet.setGroupid(message.getGroupid());
        packet.setGroupname(message.getGroupname());
        packet.setTitle(message.getTitle());
        XingeAudioFile fileObject;
        if(message.mEmbeddedFile != null) {
            fileObject = new XingeAudioFile();
            fileObject.name = message.mEmbeddedFile.name;
            fileObject.url = message.mEmbeddedFile.url;
            // A duration of 0 and a null expiry are not copied, so the packet keeps its own
            // defaults for them.
            if(message.mEmbeddedFile.duration != 0) {
                fileObject.duration = message.mEmbeddedFile.duration;
            }

            if(message.mEmbeddedFile.expires != null) {
                fileObject.expires = message.mEmbeddedFile.expires;
            }

            fileObject.size = message.mEmbeddedFile.size;
            fileObject.mimeType = message.mEmbeddedFile.mimeType;
            fileObject.isOriginal = message.mEmbeddedFile.isOriginal;
            fileObject.fileid = message.mEmbeddedFile.file_id;
            fileObject.filehash = message.mEmbeddedFile.file_hash;
            packet.audioFileObject = fileObject;
        }

        org.jivesoftware.smack.h.XingeHtml htmlObject;
        if(message.mEmbeddedHtml != null) {
            htmlObject = new org.jivesoftware.smack.h.XingeHtml();
            htmlObject.body = message.mEmbeddedHtml.body;
            htmlObject.source = message.mEmbeddedHtml.source;
            htmlObject.name = message.mEmbeddedHtml.name;
            htmlObject.forward = message.mEmbeddedHtml.forward;
            htmlObject.title = message.mEmbeddedHtml.title;
            packet.xingeHtmlObj = htmlObject;
        }

        XingeEmotionFile emotionObject;
        if(message.mEmotion != null) {
            emotionObject = new XingeEmotionFile();
            emotionObject.name = message.mEmotion.src;
            emotionObject.type = message.mEmotion.type;
            emotionObject.url = message.mEmotion.url;
            packet.emotionFile = emotionObject;
        }

        XingeEmbeddedCard cardObject;
        if(message.mEmbeddedCard != null) {
            cardObject = new XingeEmbeddedCard();
            cardObject.mimeType = message.mEmbeddedCard.mimeType;
            cardObject.name = message.mEmbeddedCard.name;
            cardObject.org_name = message.mEmbeddedCard.org_name;
            cardObject.uid = message.mEmbeddedCard.uid;
            cardObject.url = message.mEmbeddedCard.url;
            cardObject.sex = message.mEmbeddedCard.sex;
            cardObject.signature = message.mEmbeddedCard.signature;
            cardObject.position = message.mEmbeddedCard.position;
            cardObject.mobile = message.mEmbeddedCard.mobile;
            cardObject.tel = message.mEmbeddedCard.tel;
            cardObject.email = message.mEmbeddedCard.email;
            cardObject.isInvite = message.mEmbeddedCard.isInvite;
            cardObject.isRegister = message.mEmbeddedCard.isRegister;
            cardObject.orgInfo = message.mEmbeddedCard.orgInfo;
            cardObject.custom_data = message.mEmbeddedCard.custom_data;
            packet.embeddedCard = cardObject;
        }

        return packet;
    }

    /**
     * Updates the stored path of a message's image by message id alone, without loading the
     * message.
     */
    public static void updatePathForImageDirectly(String messageId, String path) {
        Logger.iForImModule("HW_SOUND3 updatePathForImageDirectly = " + path);
        ImDbFacade.updatePathForImageDirectly(messageId, path);
    }

    public void addExtension(PacketExtension extension) {
        this.extensions.add(extension);
    }

    /**
     * Object.clone makes a shallow copy, so lists and embedded objects are shared with the
     * original. configureNewMessage then gives the copy its own outgoing row with a new message id
     * and packetID, and the content columns, date, room, type, status and sender id are copied
     * across from the original row.
     */
    public Object clone() throws CloneNotSupportedException {
        XingeMessage message = (XingeMessage)super.clone();
        configureNewMessage(message);
        DBChatMessage copy = message.getData();
        if(this.getData().getBody() != null) {
            copy.setBody(this.getData().getBody());
        }

        copy.setCreationDate(this.getData().getCreationDate());
        copy.setRoomId(this.getData().getRoomId());
        copy.setType(this.getData().getType());
        copy.setStatus(this.getData().getStatus());
        copy.setSenderID(this.getData().getSenderID());
        copy.setAttribute1(this.getData().getAttribute1());
        copy.setAttribute2(this.getData().getAttribute2());
        copy.setAttribute3(this.getData().getAttribute3());
        copy.setAttribute4(this.getData().getAttribute4());
        return message;
    }

    /**
     * Orders messages newest first: a creation date of 200 compared with 100 gives -1, so a sort
     * places the newer message earlier. Both messages must have a row.
     */
    public int compareTo(Object other) {
        return this.data.getCreationDate() > ((XingeMessage)other).data.getCreationDate()?-1:(this.data.getCreationDate() < ((XingeMessage)other).data.getCreationDate()?1:0);
    }

    public int describeContents() {
        return 0;
    }

    public String getBody() {
        return this.body;
    }

    /**
     * The peer is the to address for outgoing messages and the from address otherwise. Special JID
     * prefixes are checked first. Without a match, a groupchat row type means GROUP. Then a group
     * id plus group name, or a room id shorter than 9 characters (for example "12345678") or one
     * containing "+", means BULLETIN. Finally, join, leave, subject and add-friend content
     * override the result with SYSTEM_MSG.
     */
    public XingeChatType getChatType() {
        XingeChatType chatType = XingeChatType.NATIVE;
        String peer;
        if(MessageDirection.OUTGOING.equals(this.data.getDirection())) {
            peer = this.getTo();
        } else {
            peer = this.getFrom();
        }

        if(peer != null && ChatConstant.isSystemTeamJid(peer)) {
            chatType = XingeChatType.SYSTEM_TEAM;
        } else if(peer != null && ChatConstant.isMyComputerJid(peer)) {
            chatType = XingeChatType.MY_COMPUTER;
        } else if(peer != null && ChatConstant.isGroupSendJid(peer)) {
            chatType = XingeChatType.GROUP_SEND;
        } else if(peer != null && ChatConstant.isGroupJid(peer)) {
            chatType = XingeChatType.GROUP;
        } else {
            try {
                if(XingeMsgProtocal.Type.groupchat.name().equalsIgnoreCase(this.data.getMessageType().name())) {
                    return XingeChatType.GROUP;
                }

                if(this.getGroupid() != null && this.getGroupname() != null || this.data.getRoomId() != null && (this.data.getRoomId().length() < 9 || this.data.getRoomId().contains("+"))) {
                    chatType = XingeChatType.BULLETIN;
                }
            } catch (Exception ex) {
                Logger.eForImModule(ex.getMessage(), ex);
            }

            MessageContentType contentType = this.getContentType();
            if(MessageContentType.groupchat_joined.equals(contentType) || MessageContentType.groupchat_left.equals(contentType) || MessageContentType.groupchat_subject.equals(contentType) || MessageContentType.addFriend.equals(contentType)) {
                chatType = XingeChatType.SYSTEM_MSG;
            }
        }

        return chatType;
    }

    public MessageContentType getContentType() {
        return this.contentType;
    }

    public DBChatMessage getData() {
        return this.data;
    }

    /**
     * Returns a new MessageDelay on each call, or null when the packet had no stamp; isDelayMsg
     * relies on that null.
     */
    public MessageDelay getDelayTime() {
        return this.stampTime == null?null:new MessageDelay(this.stampTime);
    }

    /**
     * Converts the protocol card on the first call that finds mEmbeddedCard null.
     */
    public EmbeddedCard getEmbeddedCard() {
        if(this.mEmbeddedCard == null) {
            parserCardFile(this, this.embeddedCard);
        }

        return this.mEmbeddedCard;
    }

    public EmbeddedData getEmbeddedData() {
        return this.mEmbeddedData;
    }

    /**
     * Converts the protocol emotion on the first call that finds mEmotion null.
     */
    public EmbeddedEmotion getEmbeddedEmotion() {
        if(this.mEmotion == null) {
            parserEmotionFile(this, this.emotionFile);
        }

        return this.mEmotion;
    }

    /**
     * Converts the protocol file object on the first call that finds mEmbeddedFile null.
     */
    public EmbeddedFile getEmbeddedFile() {
        if(this.mEmbeddedFile == null) {
            parserAudioFile(this, this.audioFileObject);
        }

        return this.mEmbeddedFile;
    }

    /**
     * Converts the protocol html object on the first call that finds mEmbeddedHtml null.
     */
    public EmbeddedHtml getEmbeddedHtml() {
        if(this.mEmbeddedHtml == null) {
            parserEmbedHtml(this, this.xingeHtmlObj);
        }

        return this.mEmbeddedHtml;
    }

    /**
     * Returns the first extension in the given namespace. A null elementName matches any element,
     * a null namespace always gives null, and null entries are logged and skipped.
     */
    public PacketExtension getExtension(String elementName, String namespace) {
        if(namespace != null) {
            Iterator iterator = this.extensions.iterator();

            while(iterator.hasNext()) {
                PacketExtension extension = (PacketExtension)iterator.next();
                if(extension == null) {
                    Logger.iForImModule("Error!!!getExtension:element name:" + elementName + " namespace:" + namespace + " xml:" + this.toXML());
                } else if((elementName == null || elementName.equals(extension.getElementName())) && namespace.equals(extension.getNamespace())) {
                    return extension;
                }
            }
        }

        return null;
    }

    public String getFrom() {
        return this.from;
    }

    /**
     * The local file path is kept in the row's attribute3 column; setLocalPathForFile writes the
     * same column.
     */
    public String getLocalPathForFile() {
        return this.data.getAttribute3();
    }

    public List<XingeChatMember> getMembers() {
        return this.mMembers;
    }

    /**
     * Prefers packetID, then the row's message id, and returns null when neither is set.
     */
    public String getMessageId() {
        String messageId = null;
        if(this.packetID != null) {
            messageId = this.packetID;
        } else if(this.data != null) {
            messageId = this.data.getMessageId();
        }

        return messageId;
    }

    /**
     * Wraps the error even when it is null.
     */
    public XingePacketError getPacketError() {
        return new XingePacketError(this.error);
    }

    public String getPacketID() {
        return this.getMessageId();
    }

    public MessageType getPacketType() {
        return this.data.getMessageType();
    }

    /**
     * Returns the other party. Outgoing groupchat gives null. Any other outgoing message, or an
     * incoming echo, gives the recipient. A normal incoming message gives the sender.
     */
    public XingeChatMember getParticipant() {
        return MessageDirection.OUTGOING.equals(this.data.getDirection())?(MessageType.groupchat.equals(this.data.getMessageType())?null:this.getRecipient()):(this.echo != null && this.echo.equals("true")?this.getRecipient():this.getSender());
    }

    /**
     * The recipient is the to address for outgoing messages (null for groupchat), the raw to field
     * for echoes, and the connected user for incoming messages. The address is reduced to its bare
     * form before the member is built.
     */
    public XingeChatMember getRecipient() {
        XingeChatMember member = null;
        Object address;
        if(MessageDirection.OUTGOING.equals(this.data.getDirection())) {
            if(MessageType.groupchat.equals(this.data.getMessageType())) {
                Logger.iForImModule("DO NOT create chat member for jid:" + this.getTo());
                return member;
            }

            address = this.getTo();
        } else if(this.echo != null && this.echo.equals("true")) {
            address = this.to;
        } else {
            address = XingeConnectImpl.getInstance().getUser();
        }

        if(address == null) {
            Logger.iForImModule("can NOT get recipient\'s address");
        } else {
            address = XingeStringUtils.parseBareAddress((String)address);
            member = new XingeChatMember((String)address);
        }

        return member;
    }

    public String getSendJIDName() {
        return this.mSendJidName;
    }

    /**
     * For an outgoing echo the sender is senderJid, falling back to from. For other outgoing
     * messages it is the connected user. Bulletin messages use senderJid, system-team messages use
     * a fixed address, and everything else uses bare senderJid falling back to from. Echoes get an
     * empty name; otherwise the packet's sender name is used when present.
     */
    public XingeChatMember getSender() {
        Object address;
        if(MessageDirection.OUTGOING.equals(this.data.getDirection())) {
            if(this.echo != null && "true".equalsIgnoreCase(this.echo)) {
                String sendersJid = this.getSendersJid();
                if(sendersJid == null) {
                    sendersJid = this.getFrom();
                }

                address = XingeStringUtils.parseBareAddress(sendersJid);
            } else {
                address = XingeConnectImpl.getInstance().getUser();
            }
        } else if(this.getChatType().equals(XingeChatType.BULLETIN)) {
            address = this.getSendersJid();
        } else if(this.getChatType().equals(XingeChatType.SYSTEM_TEAM)) {
            address = "feedback.chatapp.example";
        } else {
            address = XingeStringUtils.parseBareAddress(this.getSendersJid());
            if(address == null) {
                address = this.getFrom();
            }
        }

        XingeChatMember member = null;
        if(address == null) {
            Logger.iForImModule("getSender can NOT get sender\'s address");
        } else {
            String bareAddress = XingeStringUtils.parseBareAddress((String)address);
            member = new XingeChatMember(bareAddress);
            if(this.echo != null && this.echo.equalsIgnoreCase("true")) {
                member.setName("");
            } else {
                String senderName = this.getSenderName();
                if(senderName != null) {
                    member.setName(senderName);
                }
            }
        }

        return member;
    }

    public String getState() {
        return this.getData().getStatus().name();
    }

    public String getThumbUrl() {
        String url = this.getEmbeddedFile().url;
        StringBuffer thumbUrl = new StringBuffer();
        if(!StringUtils.isNullOrEmpty(url)) {
            int extensionIndex = url.lastIndexOf(".");
            String baseName = url.substring(0, extensionIndex) + "_thumb";
            String extension = url.substring(extensionIndex, url.length());
            thumbUrl.append(baseName);
            thumbUrl.append(extension);
        }

        return thumbUrl.toString();
    }

    /**
     * The group-send room id maps to a fixed group-send address; every other room returns the
     * stored to field.
     */
    public String getTo() {
        return "assistant.messenger.example(GROUP_SEND)".equals(this.getData().getRoomId())?"assistant.messenger.example.group_send":this.to;
    }

    /**
     * Writes a control row straight to the database and returns it with its new row id.
     * participantID becomes the recipient for outgoing messages and the sender otherwise. The
     * direction is copied from this message, the status is always INCOMING_READ, and the room
     * stored is the roomId argument, because it is set last.
     */
    public DBChatMessage insertAsControlMessage(String messageId, String body, long creationDate, MessageContentType type, long participantID, String attribute1, String roomId) {
        String currentRoomId = this.data.getRoomId();
        DBChatMessage chatMessage = new DBChatMessage();
        chatMessage.setMessageId(messageId);
        if(body != null) {
            chatMessage.setBody(body);
        }

        chatMessage.setType(type);
        if(MessageDirection.OUTGOING.equals(this.data.getDirection())) {
            chatMessage.setRecipientID(participantID);
        } else {
            chatMessage.setSenderID(participantID);
        }

        chatMessage.setCreationDate(creationDate);
        chatMessage.setRoomId(currentRoomId);
        chatMessage.setDirection(this.data.getDirection());
        chatMessage.setStatus(MessageStatus.INCOMING_READ);
        chatMessage.setAttribute1(attribute1);
        chatMessage.setRoomId(roomId);
        long rowId = ImDbFacade.insertChatMessage(chatMessage);
        chatMessage.setID(rowId);
        return chatMessage;
    }

    /**
     * Writes a control row in this message's room and direction. Outgoing rows get only the
     * recipient id; incoming rows get both ids. Returns the row with its new row id.
     */
    public DBChatMessage insertAsControlMessage(String messageId, String body, String attribute1, String attribute2, long creationDate, MessageContentType type, long senderID, long recipientID) {
        DBChatMessage chatMessage = new DBChatMessage();
        chatMessage.setMessageId(messageId);
        if(body != null) {
            chatMessage.setBody(body);
        }

        chatMessage.setType(type);
        if(MessageDirection.OUTGOING.equals(this.data.getDirection())) {
            chatMessage.setRecipientID(recipientID);
        } else {
            chatMessage.setSenderID(senderID);
            chatMessage.setRecipientID(recipientID);
        }

        chatMessage.setAttribute1(attribute1);
        chatMessage.setAttribute2(attribute2);
        chatMessage.setCreationDate(creationDate);
        chatMessage.setRoomId(this.data.getRoomId());
        chatMessage.setDirection(this.data.getDirection());
        chatMessage.setStatus(MessageStatus.INCOMING_READ);
        long rowId = ImDbFacade.insertChatMessage(chatMessage);
        chatMessage.setID(rowId);
        return chatMessage;
    }

    /**
     * Inserts the sender and recipient as participants of the message's room and returns their row
     * ids as {sender, recipient}. -1 marks a missing member. Without a room id, nothing is
     * inserted and both are -1.
     */
    public long[] insertParticipants(XingeChatMember sender, XingeChatMember recipient) {
        long recipientRowId = -1L;
        Object recipientParticipant = null;
        String roomId = this.data.getRoomId();
        if(roomId != null) {
            Object senderParticipant;
            if(sender != null) {
                senderParticipant = sender.insertToDatabaseWithRoom(roomId);
            } else {
                senderParticipant = null;
            }

            if(recipient != null) {
                recipientParticipant = recipient.insertToDatabaseWithRoom(roomId);
            }

            long senderRowId;
            if(senderParticipant != null) {
                senderRowId = ((DBChatParticipant)senderParticipant).getID();
            } else {
                senderRowId = -1L;
            }

            if(recipientParticipant != null) {
                recipientRowId = ((DBChatParticipant)recipientParticipant).getID();
            }

            long[] rowIds = new long[]{senderRowId, recipientRowId};
            return rowIds;
        } else {
            long[] noRowIds = new long[]{-1L, -1L};
            return noRowIds;
        }
    }

    /**
     * Resolves participant ids, fills the row and inserts it, then stores the new row id on data.
     * If the message has a room id but no room is given, nothing is written. In group rooms the
     * existing participant ids are looked up rather than inserted. Exceptions are printed and
     * swallowed.
     */
    public void insertToDatabase(XingeChatRoom room, MessageStatus status) {
        try {
            long recipientID = -1L;
            long senderID = -1L;
            XingeChatMember sender = this.getSender();
            XingeChatMember recipient = this.getRecipient();
            if(this.getData().getRoomId() != null) {
                if(room == null) {
                    return;
                }

                if(room.getData().getType().equals(XingeChatType.GROUP)) {
                    if(sender != null) {
                        senderID = ImDbFacade.queryColumIDExt(sender.getJid(), this.getData().getRoomId());
                    }

                    if(recipient != null) {
                        recipientID = ImDbFacade.queryColumIDExt(recipient.getJid(), this.getData().getRoomId());
                    }
                } else {
                    long[] participantIds = this.insertParticipants(sender, recipient);
                    senderID = participantIds[0];
                    recipientID = participantIds[1];
                }
            }

            room.updateTop();
            boolean inserted;
            // These seven content types go through insertImageImage; every other type goes through
            // insertNormalMessage.
            if(MessageContentType.image.equals(this.contentType) || MessageContentType.audio.equals(this.contentType) || MessageContentType.card.equals(this.contentType) || MessageContentType.other_emotion.equals(this.contentType) || MessageContentType.file.equals(this.contentType) || MessageContentType.normal_html.equals(this.contentType) || MessageContentType.forward_html.equals(this.contentType)) {
                Logger.iForImModule("Start inserting message of image. status = " + status);
                inserted = this.insertImageImage(status, senderID, recipientID) | false;
                // A delayed message passed as INCOMING_UNREAD decrements the room's unread counter
                // through XSubtractUnreadNum.
                if(!StringUtils.isNullOrEmpty(this.getData().getRoomId()) && status.name().equals("INCOMING_UNREAD") && !StringUtils.isNullOrEmpty(this.getData().getDELAY())) {
                    Logger.iForImModule("XSubtractUnreadNum query run roomid:" + this.getData().getRoomId() + " chattype:" + room.getData().getType());
                    ImDbFacade.XSubtractUnreadNum(this.getData().getRoomId());
                }
            } else {
                Logger.iForImModule("Start inserting normal message");
                inserted = false | this.insertNormalMessage(status, senderID, recipientID);
                if(!StringUtils.isNullOrEmpty(this.getData().getRoomId()) && status.name().equals("INCOMING_UNREAD") && this.getBody() != null && !StringUtils.isNullOrEmpty(this.getData().getDELAY())) {
                    Logger.iForImModule("XSubtractUnreadNum query run roomid:" + this.getData().getRoomId() + " chattype:" + room.getData().getType());
                    ImDbFacade.XSubtractUnreadNum(this.getData().getRoomId());
                }
            }

            // The row is inserted whatever the fill method returned.
            long rowId = ImDbFacade.insertChatMessage(this.data);
            this.data.setID(rowId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Same flow as the room overload, but the group check uses the given message's chat type.
     * There is no room argument, so there is no null-room early return and no updateTop call.
     */
    public void insertToDatabase(XingeMessage message, MessageStatus status) {
        try {
            long recipientID = -1L;
            long senderID = -1L;
            XingeChatMember sender = this.getSender();
            XingeChatMember recipient = this.getRecipient();
            if(this.getData().getRoomId() != null) {
                if(XingeChatType.GROUP.equals(message.getChatType())) {
                    if(sender != null) {
                        senderID = ImDbFacade.queryColumIDExt(sender.getJid(), this.getData().getRoomId());
                    }

                    if(recipient != null) {
                        recipientID = ImDbFacade.queryColumIDExt(recipient.getJid(), this.getData().getRoomId());
                    }
                } else {
                    long[] participantIds = this.insertParticipants(sender, recipient);
                    senderID = participantIds[0];
                    recipientID = participantIds[1];
                }
            }

            boolean inserted;
            if(MessageContentType.image.equals(this.contentType) || MessageContentType.audio.equals(this.contentType) || MessageContentType.card.equals(this.contentType) || MessageContentType.other_emotion.equals(this.contentType) || MessageContentType.file.equals(this.contentType) || MessageContentType.normal_html.equals(this.contentType) || MessageContentType.forward_html.equals(this.contentType)) {
                Logger.iForImModule("Start inserting message of image. status = " + status);
                inserted = false | this.insertImageImage(status, senderID, recipientID);
                if(!StringUtils.isNullOrEmpty(this.getData().getRoomId()) && status.name().equals("INCOMING_UNREAD") && !StringUtils.isNullOrEmpty(this.getData().getDELAY())) {
                    ImDbFacade.XSubtractUnreadNum(this.getData().getRoomId());
                }
            } else {
                Logger.iForImModule("Start inserting normal message");
                inserted = false | this.insertNormalMessage(status, senderID, recipientID);
                if(!StringUtils.isNullOrEmpty(this.getData().getRoomId()) && status.name().equals("INCOMING_UNREAD") && this.getBody() != null && !StringUtils.isNullOrEmpty(this.getData().getDELAY())) {
                    ImDbFacade.XSubtractUnreadNum(this.getData().getRoomId());
                }
            }

            long rowId = ImDbFacade.insertChatMessage(this.data);
            this.data.setID(rowId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public boolean isDelayMsg() {
        return this.getDelayTime() != null;
    }

    /**
     * When the body is null, each clause needs a different content type at the same time, so the
     * result is true exactly when the body is non-null.
     */
    public boolean needSaveAsLastMessage() {
        return (MessageContentType.image.equals(this.contentType) || this.getBody() != null) && (MessageContentType.audio.equals(this.contentType) || this.getBody() != null) && (MessageContentType.card.equals(this.contentType) || this.getBody() != null) && (MessageContentType.file.equals(this.contentType) || this.getBody() != null);
    }

    public void removeExtension(PacketExtension extension) {
        this.extensions.remove(extension);
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setContentType(MessageContentType contentType) {
        this.contentType = contentType;
    }

    public void setData(DBChatMessage data) {
        this.data = data;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Writes to the attribute3 column that getLocalPathForFile reads.
     */
    public void setLocalPathForFile(String path) {
        this.data.setAttribute3(path);
    }

    public void setMembers(List<XingeChatMember> members) {
        this.mMembers = members;
    }

    public void setPacketID(String packetID) {
        this.packetID = packetID;
    }

    public void setPacketType(MessageType type) {
        this.data.setMessageType(type);
    }

    public void setRecpJIDName(String recpJidName) {
        this.mRecpJidName = recpJidName;
    }

    public void setSendJIDName(String sendJidName) {
        this.mSendJidName = sendJidName;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String toString() {
        return "XingeMessage{currentUser=\'" + this.currentUser + '\'' + ", body=\'" + this.body + '\'' + ", packetID=\'" + this.packetID + '\'' + '}';
    }

    /**
     * Serialises by first building a full packet through toPacket.
     */
    public String toXML() {
        XingeMsgProtocal packet = toPacket(this);
        return packet.toXML();
    }

    /**
     * Order must match the Parcel constructor. A null error is written as code -1 with a null
     * message, and a null content type as -1.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.currentUser);
        parcel.writeList(this.extensions);
        parcel.writeStringList(this.altJidList);
        parcel.writeStringList(this.altNameList);
        parcel.writeStringList(this.altUidList);
        parcel.writeParcelable(this.data, flags);
        parcel.writeString(this.from);
        parcel.writeString(this.to);
        parcel.writeString(this.body);
        parcel.writeString(this.packetID);
        parcel.writeString(this.mucService);
        parcel.writeString(this.mSendJidName);
        parcel.writeString(this.mRecpJidName);
        parcel.writeInt(this.error != null ? this.error.getCode() : -1);
        parcel.writeString(this.error != null ? this.error.getMessage() : null);
        parcel.writeParcelable(this.mEmbeddedFile, flags);
        parcel.writeParcelable(this.mEmotion, flags);
        parcel.writeParcelable(this.mEmbeddedCard, flags);
        parcel.writeParcelable(this.mEmbeddedData, flags);
        parcel.writeParcelable(this.mEmbeddedHtml, flags);
        parcel.writeInt(this.contentType == null?-1:this.contentType.ordinal());
        parcel.writeParcelable(this.mGroupMessage, flags);
        parcel.writeParcelable(this.mFeedbackMetadata, flags);
        parcel.writeParcelable(this.mApplication, flags);
        parcel.writeList(this.mMembers);
    }

  /**
   * Constant names must match XingeMsgProtocal.Type names, because both conversions go through
   * name().
   */
  public static enum  MessageType {

      chat,
      groupchat,
      masschat,
      bulletin,
      mycomputer,

      // 系统小助手号 消息
      systemTeam,

      normal,
      ack,

      headline,

      activity,
      notice,
      request,
      sync,
      offack,

      error,
      require,

      MessageType;

      /**
       * Unknown names, and null (which makes valueOf throw), are logged and become normal.
       */
      public static MessageType fromString(String string) {
          MessageType result = normal;

          try {
              result = valueOf(string);
          } catch (Exception e) {
              Logger.eForImModule(e.getMessage(), e);
              return result;
          }

          return result;
      }

      /**
       * Maps a protocol type by its constant name, so the fallback to normal in fromString applies
       * here too.
       */
      protected static MessageType fromType(XingeMsgProtocal.Type type) {
          return fromString(type.name());
      }
  }

  public static enum  MessageStatus {

      /**
       * Invalid status
       */
      INVALID,

      /**
       * The message is received, but unread
       */
      INCOMING_UNREAD,

      /**
       * The message received is or has already been read
       */
      INCOMING_READ,

      /**
       * The XMPP producing state, waiting for server receipt acknowledgment
       */
      OUTGOING_DELIVERING,

      /**
       * The XMPP producing state, waiting for client receipt acknowledgment
       */
      OUTGOING_DELIVERED,

      /**
       * The XMPP producing state, sent and failed to receive the receipt
       */
      OUTGOING_DELIVERY_FAILED,

      /**
       * The message is received by the server
       */
      OUTGOING_SERVER_RECEIVED,

      /**
       * The message is received by the client
       */
      OUTGOING_CLIENT_RECEIVED,

      /**
       * The message sent has been acknowledged
       */
      OUTGOING_READ;

      /**
       * Unknown names and null are logged and become INVALID.
       */
      public static MessageStatus fromString(String string) {
          MessageStatus result = INVALID;
          try {
              result = valueOf(string);
          } catch (Exception e) {
              Logger.eForImModule(e.getMessage(), e);
              result = INVALID;
          }
          return result;
      }

      /**
       * Maps an index to a constant; for example, 2 gives INCOMING_READ. Indexes outside 0..8 give
       * INVALID.
       */
      public static MessageStatus valueOf(int ordinal) {
          if (ordinal < MessageStatus.values().length && ordinal >= 0) {
              return MessageStatus.values()[ordinal];
          }
          return INVALID;
      }
  }

  public static enum MessageContentType {
      /* 普通消息 */
      normal,
      /* 群内成员加入 */
      groupchat_joined,
      /* 群内成员退出 */
      groupchat_left,
      /* 群名称更改 */
      groupchat_subject,
      /* 群内添加主题 */
      groupchat_theme,
      /* 群内更改参数 */
      groupchat_property,
      /* 群内更改头像 */
      groupchat_image,
      /* 好友邀请提示 */
      addFriend,
      /* 图片消息*/
      image,
      /* 语音消息 */
      audio,
      /* 名片消息  */
      card,
      /* 错误消息 */
      error,
      /* json形式 message */
      json,
      /* 其他表情 消息 */
      other_emotion,
      /* voip */
      voip,
      /* file */
      file,
      /* not friend */
      not_friend,
      /* require */
      require,
      /* normal html*/
      normal_html,
      /* forward_html*/
      forward_html,
      /* 提醒 */
      remind;
      /**
       * Unknown names and null are logged and become normal.
       */
      public static MessageContentType fromString(String string) {
          MessageContentType result = normal;
          try {
              result = valueOf(string);
          } catch (Exception e) {
              Logger.eForImModule(e.getMessage(), e);
              result = normal;
          }
          return result;
      }
  }

  public static enum SoundMessageStatus {
      /** 未播放 */
      UNPLAY,
      /** 已播放 */
      PLAYED;
      /**
       * Unknown names and null are logged and become UNPLAY.
       */
      public static SoundMessageStatus fromString(String string) {
          SoundMessageStatus result = UNPLAY;
          try {
              result = valueOf(string);
          } catch (Exception e) {
              Logger.eForImModule(e.getMessage(), e);
              result = UNPLAY;
          }
          return result;
      }

      /**
       * 1 gives PLAYED; any index outside 0..1 gives UNPLAY.
       */
      public static SoundMessageStatus valueOf(int ordinal) {
          if (ordinal < SoundMessageStatus.values().length && ordinal >= 0) {
              return SoundMessageStatus.values()[ordinal];
          }
          return UNPLAY;
      }
  }

  public static enum MessageDirection {

      /**
       * 发件盒
       */
      OUTGOING,

      /**
       * 收件盒
       */
      INCOMING;

      /**
       * Unlike the other enums, an out-of-range index returns null rather than a default constant.
       */
      public static MessageDirection valueOf(int ordinal) {
          if (ordinal < MessageDirection.values().length && ordinal >= 0) {
              return MessageDirection.values()[ordinal];
          }
          return null;
      }
  }
}
