/*
 * Wraps one chat message in two forms: the wire-side fields and extension list of a packet, and a
 * database row held in a per-message managed context. Incoming packets enter through fromPacket,
 * which picks direction, content type and room id from the attached elements. Stored rows come
 * back through fromObject or the cursor readers, which rebuild elements from the row's attribute
 * columns, and new outgoing messages start from configureNewMessage. toPacket and toXML turn the
 * object back into a packet. insertToDatabase resolves participants, fills the row from the body
 * or embedded elements, adds separate control rows for subject, join, leave and property changes,
 * then commits them all with one saveContext.
 */
package com.ixlerix.connect.chat;

import android.database.Cursor;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.ixlerix.connect.R;
import com.ixlerix.connect.channel.packet.XingePacketError;
import com.ixlerix.connect.chat.MessageElementFactory.ChatState;
import com.ixlerix.connect.chat.MessageElementFactory.EmbeddedCard;
import com.ixlerix.connect.chat.MessageElementFactory.EmbeddedData;
import com.ixlerix.connect.chat.MessageElementFactory.EmbeddedEmotion;
import com.ixlerix.connect.chat.MessageElementFactory.EmbeddedFile;
import com.ixlerix.connect.chat.MessageElementFactory.GeoLoc;
import com.ixlerix.connect.chat.MessageElementFactory.GroupFrom;
import com.ixlerix.connect.chat.MessageElementFactory.GroupJoined;
import com.ixlerix.connect.chat.MessageElementFactory.GroupLeft;
import com.ixlerix.connect.chat.MessageElementFactory.MessageBulletin;
import com.ixlerix.connect.chat.MessageElementFactory.MessageDelay;
import com.ixlerix.connect.chat.MessageElementFactory.MessageNotification;
import com.ixlerix.connect.chat.MessageElementFactory.MessageProperty;
import com.ixlerix.connect.chat.MessageElementFactory.MessageReceipt;
import com.ixlerix.connect.chat.MessageElementFactory.Nick;
import com.ixlerix.connect.connect.XingeService;
import com.ixlerix.connect.connect.object.IXingePacket;
import com.ixlerix.connect.database.DBChatMessage;
import com.ixlerix.connect.database.DBChatParticipant;
import com.ixlerix.connect.database.DBSetting;
import com.ixlerix.connect.database.ManagedObjectContext;
import com.ixlerix.connect.database.ManagedObjectFactory;
import com.ixlerix.connect.database.ManagedObjectFactory.ChatParticipant;
import com.ixlerix.connect.database.ManagedObjectFactory.ChatRoom;
import com.ixlerix.connect.database.ManagedObjectFactory.Nickname;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeDateUtil;
import com.ixlerix.connect.base.util.XingeStringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.h.XingeMsgProtocal;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Message.Type;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Packet-side state (from, to, body, subject, extensions, alt lists) sits beside the stored row in
 * data, and getters read one side or the other: getBody returns the field, while getPacketType and
 * the content accessors for file paths read the row.
 */
public class XingeMessage implements IXingePacket ,Cloneable
{
    /**
     * Namespaces of the receipt, MMS request and multi-user chat extensions; hasMUCUserRequest
     * uses the last one, while the receipt and MMS checks pass the same values as literals.
     */
    public static final String XMLNS_XINGE_REQUEST_MMS_SERVER = "com.ixlerix.mms";
    public static final String XMLNS_XMPP_RECEIPT_SERVER = "urn:xmpp:receipts";
    public static final String XMLNS_XMPP_MUC_USER = "http://jabber.org/protocol/muc#user";

    /**
     * User id read from settings when the object is built; it prefixes generated message ids and
     * becomes the from address of new outgoing messages.
     */
    protected String currentUser = null;

    /**
     * Every element of the message lives in this list, and each typed getter finds its element by
     * name and namespace. The copy-on-write list lets getExtension iterate while another thread
     * adds or removes, because each iteration sees a snapshot; every add copies the whole list.
     */
    protected List<PacketExtension> extensions = Lists.newCopyOnWriteArrayList();

    /**
     * Parallel lists of mentioned users: fromPacket takes them from the packet, fromObject
     * rebuilds the uid and name lists from attribute4, insertNormalMessage writes them back
     * pairing uid i with name i, and toPacket always sends all three.
     */
    public List<String> altJidList = new ArrayList<String>();
    public List<String> altNameList = new ArrayList<String>();
    public List<String> altUidList = new ArrayList<String>();

    /**
     * Each message owns its own context; data is registered in it, and saveContext in
     * insertToDatabase commits data together with any control rows created on the same context.
     */
    protected ManagedObjectContext managedContext = new ManagedObjectContext();
    /**
     * Stored row, null until a factory method or setData fills it. attribute1 holds the embedded
     * data JSON, attribute2 the embedded file JSON, attribute3 the local file path, and attribute4
     * either the card JSON, the mentioned-user array or the original file path.
     */
    protected DBChatMessage data = null;

    String from = null;
    String to = null;
    /**
     * Echo value from the packet; "1" makes fromPacket store the message as outgoing and makes
     * getRecipient and getParticipant take the recipient side.
     */
    public String echo = null;
    public String alert = null;
    String body = null;
    String subject = null;
    String packetID = null;
    /**
     * Set to the original from address of group-chat and join or leave packets before from is
     * replaced by the group sender.
     */
    String mucService = null;
    String mSendJidName = null;
    String mRecpJidName = null;
    /**
     * Chooses the storage branch in insertToDatabase and the element rebuild in fromObject;
     * getChatType calls equals on it, so it must be set before that call.
     */
    protected MessageContentType contentType = null;
    protected XMPPError error = null;


    /**
     * Private so instances come only from the factory methods; every path reads the current user
     * here first.
     */
    private XingeMessage()
    {
        currentUser = DBSetting.get("com.ixlerix.user.current.user");
    }
    public String getMucService()
    {
        return mucService;
    }
    public void setMucService(String muc)
    {
        mucService = muc;
    }


    public static XingeMessage fromPacket(XingeMsgProtocal packet)
    {
        XingeMessage message = new XingeMessage();
        // A packet without an id gets one built from the current user and the clock in
        // milliseconds, for example user "u" at 1000 ms gives "u1000".
        if(packet.getPacketID()==null)
            packet.setPacketID(message.currentUser+System.currentTimeMillis());
        message.packetID = packet.getPacketID();

        // Extensions must be copied before getMessageId runs, because that id comes from a client
        // or server receipt element when one is attached; with none, data is still null here so
        // the packet id is used.
        for (PacketExtension ext : packet.getExtensions())
        {
            message.extensions.add(ext);
        }
        String messageID = message.getMessageId();
        // The row for that id comes from the managed context, and the id is set on it again
        // afterwards.
        message.data = message.managedContext.messageWithId(messageID, true);
        message.data.setMessageId(messageID);
        message.from = packet.getFrom();
        message.to = packet.getTo();
        message.body = packet.getBody();

        message.echo = packet.getEcho();
        message.alert = packet.getAlert();
        message.altJidList = packet.getJidList();
        message.altNameList = packet.getNameList();
        message.altUidList = packet.getUidList();
        Logger.d("HW_ALT msg.altUidList = " + message.altUidList.toString());
        // The packet type is mapped by name; if reading or mapping it throws, the row is typed
        // error. fromString itself turns an unknown name into normal without throwing.
        try
        {
            message.data.setMessageType(MessageType.fromString(packet.getType().name()));
        }
        catch (Exception e)
        {
            message.data.setMessageType(MessageType.error);
        }

        // Direction has to be set here, before the room id branch below, because getParticipant,
        // getSender and getRecipient read it.
        if (message.echo != null && message.echo.equals("1"))
        {
            message.getData().setDirection(MessageDirection.OUTGOING);
            message.getData().setStatus(MessageStatus.OUTGOING_SERVER_RECEIVED);
        }
        else
        {
            message.getData().setDirection(MessageDirection.INCOMING);
        }

        String subject = packet.getTitle();
        if (subject != null)
        {
            message.subject = subject;
        }
        message.error = packet.getError();

        MessageElementFactory.EmbeddedData data = message.getEmbeddedData();
        MessageElementFactory.EmbeddedFile file = message.getEmbeddedFile();
        MessageElementFactory.EmbeddedCard card = message.getEmbeddedCard();
        MessageElementFactory.EmbeddedEmotion emotion = message.getEmbeddedEmotion();
        MessageElementFactory.MessageBulletin bulletin = message.getBulletinMsg();

        // Content type is picked in this order: image needs embedded data whose value is neither
        // null nor the text "null" plus a file element of mime image/jpeg; file needs the same
        // data with mime common/file; audio needs only a file element of mime audio/x-mpeg; then
        // card, then emotion, else normal. A jpeg file element without data therefore falls
        // through to card, emotion or normal.
        if (data != null && data.getData()!=null && !"null".equals(data.getData())
                && file != null && "image/jpeg".equals(file.mimeType))
        {
            message.contentType = MessageContentType.image;
        }
        else if (data != null && data.getData()!=null && !"null".equals(data.getData())
                && file != null && "common/file".equals(file.mimeType))
        {
            message.contentType = MessageContentType.file;
        }
        else if (file != null && "audio/x-mpeg".equals(file.mimeType))
        {
            message.contentType = MessageContentType.audio;
        }
        else if (card != null)
        {
            message.contentType = MessageContentType.card;
        }
        else if (emotion != null)
        {
            message.contentType = MessageContentType.other_emotion;
        }
        else
        {
            message.contentType = MessageContentType.normal;
        }


        // For group chat the packet's from is the room address: it is kept in mucService, from
        // becomes the group-from sender when that element exists, and the room id is parsed from
        // the original address.
        if (MessageType.groupchat.equals(message.data.getMessageType()))
        {
            String groupTag = message.from;
            Logger.i("HW_GROUPCHAT groupchat muc jid =" + groupTag);
            message.mucService = groupTag;
            if ( message.getGroupFrom() != null)
                message.from = message.getGroupFrom().sender;

            message.getData().setRoomId(XingeStringUtils.parseName(groupTag));
        }
        else if (MessageType.chat.equals(message.data.getMessageType()))
        {
            // For one-to-one chat a bulletin element supplies the room id; otherwise an id already
            // on the row is kept, and only an empty one is built from the participant, which for
            // an incoming message without echo is the sender.
            String roomId;
            if (bulletin != null)
            {
                roomId = bulletin.orgId;
            }
            else
            {
                roomId = message.data.getRoomId();
                if (Strings.isNullOrEmpty(roomId))
                {
                    XingeChatMember participant = message.getParticipant();
                    // Derive the room id from the participant.
                    roomId = XingeSUC.getInstance().makeRoomId(participant);
                }
            }
            message.getData().setRoomId(roomId);
        }
        else if (MessageType.normal.equals(message.data.getMessageType()))
        {
            // Normal messages are handled like group chat only when they carry a join or leave
            // element, so membership changes land in the group's room; other normal messages get
            // no room id from this branch.
            MessageElementFactory.GroupJoined groupJoined = (MessageElementFactory.GroupJoined) message.getMessageElement(MessageElementType.GROUP_JOINED);
            MessageElementFactory.GroupLeft groupLeft = (MessageElementFactory.GroupLeft) message.getMessageElement(MessageElementType.GROUP_LEFT);
            if (groupJoined != null || groupLeft != null)
            {
                String groupTag = message.from;
                Logger.i("HW_GROUPCHAT normal muc jid =" + groupTag);
                message.mucService = groupTag;
                if ( message.getGroupFrom() != null)
                    message.from = message.getGroupFrom().sender;

                message.getData().setRoomId(XingeStringUtils.parseName(groupTag));
            }

        }

        return message;
    }

    public static XingeMsgProtocal toPacket(XingeMessage message)
    {
        XingeMsgProtocal packet = new XingeMsgProtocal();
        Logger.d("@@@@@@@@@@@@@ message.packetID = "+message.packetID + " message.getMessageId() = "+message.getMessageId());

        // The explicit packetID is preferred; getMessageId is only the fallback, and it checks
        // receipt elements and the row before packetID.
        if (message.packetID != null)
        {
            packet.setPacketID(message.packetID);
        }
        else
        {
            packet.setPacketID(message.getMessageId());
        }
        if (message.from != null)
        {
            packet.setFrom(message.from);
        }
        if (message.to != null)
        {
            packet.setTo(message.to);
        }
        if (message.body != null)
        {
            packet.setBody(message.body);
        }
        // The type is mapped by enum name and left unset when there is no row or the row has no
        // type.
        if (message.data != null && message.data.getMessageType() != null)
        {
            packet.setType(XingeMsgProtocal.Type.fromString(message.data.getMessageType().name()));
        }
        if (message.subject != null)
        {
            packet.setTitle(message.subject);
        }
        if (message.error != null)
        {
            packet.setError(message.error);
        }
        // Every extension is attached in list order, including chat states and receipts added
        // through the helper methods.
        for (PacketExtension ext : message.extensions)
        {
            packet.addExtension(ext);
        }
        // The alt lists are set on every packet, even when empty.
        packet.setJidList(message.altJidList);
        packet.setUidList(message.altUidList);
        packet.setNameList(message.altNameList);

        return packet;
    }

    /**
     * Builds a fresh packet on every call, so the XML reflects the current fields; getExtension
     * and insertToDatabase call it to log.
     */
    public String toXML()
    {
        return toPacket(this).toXML();
    }






    public static XingeMessage fromObject(DBChatMessage data)
    {
        XingeMessage message = new XingeMessage();
        message.data = data;

        message.contentType = message.data.getType();
        // The stored message id becomes packetID, so toPacket sends it unchanged.
        message.packetID = message.data.getMessageId();
        long sendID = message.data.getSenderID();
        long recID = message.data.getRecipientID();
        // A participant id of -1 means none; otherwise the query's first entry becomes the address
        // and the second the display name.
        if (-1 != sendID)
        {
            List<String> sjn = ChatParticipant.queryCPJIDAndNameByID(Long.toString(sendID));
            if (null != sjn && sjn.size() > 0)
            {
                message.setFrom(sjn.get(0));
                message.setSendJIDName(sjn.get(1));
            }
        }
        if (-1 != recID)
        {
            List<String> rjn = ChatParticipant.queryCPJIDAndNameByID(Long.toString(recID));
            if (null != rjn && rjn.size() > 0)
            {
                message.setTo(rjn.get(0));
                message.setRecpJIDName(rjn.get(1));
            }
        }

        // attribute3 is read and dropped here; the local path stays reachable through
        // getLocalPathForFile.
        String image = message.data.getAttribute1();
        String file = message.data.getAttribute2();
        message.data.getAttribute3();
        String other = message.data.getAttribute4();

        if (message.data.getBody() != null)
        {
            message.body = message.data.getBody();
            Logger.d("ALT attribute4 = " + other);
            // The mentioned-user lists are rebuilt only when the body is not empty and attribute4
            // has text. attribute4 is parsed as an array of objects with uid and name, so
            // [{"uid":"u1","name":"A"}] adds u1 and A to the uid and name lists while the jid list
            // stays empty. A JSON error is printed and the lists keep what they already had.
            if (! message.body.equals("") && !Strings.isNullOrEmpty(other))
            {
                try
                {
                    JSONTokener jsonParser = new JSONTokener(other);
                    JSONArray person = (JSONArray) jsonParser.nextValue();
                    for (int i = 0; i < person.length(); i++)
                    {
                        JSONObject ob = (JSONObject) person.get(i);
                        String jid = ob.getString("uid");
                        String name = ob.getString("name");
                        message.altUidList.add(jid);
                        message.altNameList.add(name);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }

        }

        // Elements are rebuilt from the attribute columns by content type: image and audio read
        // data from attribute1 and file from attribute2, file reads only attribute2, card reads
        // attribute4, and other_emotion wraps the body. A fromJson result of null is skipped.
        if(MessageContentType.image.equals(message.contentType))
        {
            if (image != null)
            {
                MessageElementFactory.EmbeddedData embeddedData = MessageElementFactory.EmbeddedData.fromJson(image);
                if(embeddedData!=null)
                {
                    message.addMessageElement(embeddedData);
                }
            }
            if (file != null)
            {
                MessageElementFactory.EmbeddedFile embeddedFile = MessageElementFactory.EmbeddedFile.fromJson(file);
                if(embeddedFile!=null)
                {
                    message.addMessageElement(embeddedFile);
                }
            }
        }
        else if (MessageContentType.audio.equals(message.contentType))
        {
            if (image != null)
            {
                MessageElementFactory.EmbeddedData embeddedData = MessageElementFactory.EmbeddedData.fromJson(image);
                if(embeddedData!=null)
                {
                    message.addMessageElement(embeddedData);
                }
            }
            if (file != null)
            {
                MessageElementFactory.EmbeddedFile embeddedFile = MessageElementFactory.EmbeddedFile.fromJson(file);
                if(embeddedFile!=null)
                {
                    message.addMessageElement(embeddedFile);
                }
            }
        }
        else if (MessageContentType.card.equals(message.contentType))
        {
            if (other != null)
            {
                MessageElementFactory.EmbeddedCard embeddedCard = MessageElementFactory.EmbeddedCard.fromJson(other);
                if(embeddedCard!=null)
                {
                    message.addMessageElement(embeddedCard);
                }
            }
        }
        else if (MessageContentType.file.equals(message.contentType))
        {
            if (file != null)
            {
                MessageElementFactory.EmbeddedFile embeddedFile = MessageElementFactory.EmbeddedFile.fromJson(file);
                if (embeddedFile != null)
                {
                    message.addMessageElement(embeddedFile);
                }
            }
        }
        else if (MessageContentType.other_emotion.equals(message.contentType))
        {
            if (message.body != null)
            {
                // The emotion element is rebuilt from the body with the "otheremotion" marker,
                // because insertImageImage stored the emotion's src as the body.
                MessageElementFactory.EmbeddedEmotion embeddedEmotion = new MessageElementFactory.EmbeddedEmotion(message.body, "otheremotion");
                message.addMessageElement(embeddedEmotion);
            }
        }
        else if (MessageContentType.normal.equals(message.contentType))
        {
        }

        // Addition info for group send message element
        Logger.d("message.getChatType() = " + message.getChatType());
        // getChatType reads the direction first, so outgoing rows test the to address, which getTo
        // maps for the fixed group-send conversation; rows resolving to GROUP_SEND get a
        // group-send element carrying the row's stored group-send info.
        if (message.getChatType().equals(XingeChatType.GROUP_SEND))
        {
            MessageElementFactory.MessageGroupSend groupSendElement = new MessageElementFactory.MessageGroupSend();
            groupSendElement.user_structure = message.data.getGroupSendInfo();
            message.addMessageElement(groupSendElement);
        }

        // Registering the row lets a later saveContext on this message write changes back to it.
        message.managedContext.addManagedObject(message.data);
        return message;
    }


    /**
     * Fills a new row through its own cursor mapping, then rebuilds the elements as fromObject
     * does.
     */
    public static XingeMessage fromCurrentCursor(Cursor cursor)
    {
        DBChatMessage data = ManagedObjectFactory.newChatMessage();
        data.fromCurrentCursor(cursor);
        return fromObject(data);
    }


    /**
     * Reads named columns one by one. direction is stored as an index (0 outgoing, 1 incoming,
     * anything else null), status goes through fromString and yields INVALID for unknown text,
     * while the content type and message type use the built-in valueOf and throw on an unknown
     * name.
     */
    public static XingeMessage fromCurrentCursor(Cursor cursor, String where)
    {
        DBChatMessage data = ManagedObjectFactory.newChatMessage();
        data.setID(cursor.getLong(cursor.getColumnIndex("_id")));
        data.setBody(cursor.getString(cursor.getColumnIndex("content")));
        data.setCreationDate(cursor.getLong(cursor.getColumnIndex("date")));
        data.setMessageId(cursor.getString(cursor.getColumnIndex("messageId")));
        data.setRoomId(cursor.getString(cursor.getColumnIndex("roomId")));
        data.setSenderID(cursor.getLong(cursor.getColumnIndex("senderID")));
        data.setRecipientID(cursor.getLong(cursor.getColumnIndex("recipientID")));
        data.setDirection(MessageDirection.valueOf(cursor.getInt(cursor.getColumnIndex("direction"))));
        data.setStatus(MessageStatus.fromString(cursor.getString(cursor.getColumnIndex("status"))));
        data.setType(MessageContentType.valueOf(cursor.getString(cursor.getColumnIndex("type"))));
        data.setMessageType(MessageType.valueOf(cursor.getString(cursor.getColumnIndex("MessageType"))));
        data.setSoundStatus(cursor.getInt(cursor.getColumnIndex("soundStatus")));
        data.setDELAY(cursor.getInt(cursor.getColumnIndex("delay")));
        data.setReadStatus(cursor.getInt(cursor.getColumnIndex("read_status")));
        data.setAttribute1(cursor.getString(cursor.getColumnIndex("attribute1")));
        data.setAttribute2(cursor.getString(cursor.getColumnIndex("attribute2")));
        data.setAttribute3(cursor.getString(cursor.getColumnIndex("attribute3")));
        data.setAttribute4(cursor.getString(cursor.getColumnIndex("attribute4")));
        return fromObject(data);
    }


    /**
     * Creates a new row in the message's context, so it is saved with that context. The id is the
     * current user, ".out." and the clock in milliseconds, for example user "u" at 1000 ms gives
     * "u.out.1000"; packetID copies it so toPacket sends the same id. Two calls in the same
     * millisecond give the same id.
     */
    public static XingeMessage configureNewMessage(XingeMessage message)
    {
        message.data = (DBChatMessage) message.managedContext.insertObject(XingeConnectTable.ChatMessage);
        message.data.setMessageId(message.currentUser + ".out." + System.currentTimeMillis());
        message.packetID=message.data.getMessageId();

        message.data.setDirection(MessageDirection.OUTGOING);
        // Direction is fixed to outgoing before from is set, and getSender, getRecipient and
        // getChatType all branch on it.
        message.setFrom(message.currentUser);
        return message;
    }


    /**
     * A null type keeps whatever type the new row starts with.
     */
    public static XingeMessage newOutgoingMessage(String roomId, MessageType type)
    {
        XingeMessage message = new XingeMessage();
        configureNewMessage(message);
        message.data.setRoomId(roomId);
        if (type != null)
        {
            message.data.setMessageType(type);
        }
        return message;
    }


    /**
     * Returns a message with no row; getTo, getChatType, getPacketType and the insert methods need
     * data, so setData or configureNewMessage must come first.
     */
    public static XingeMessage newOutgoingMessageWithOutStore()
    {
        XingeMessage message = new XingeMessage();
        return message;
    }


    /**
     * Builds messages numbered from to to1 inclusive, with the number as body, and hands each to
     * deliverMessageToRoom: even numbers as incoming read messages from the given address, odd
     * ones as outgoing delivered messages to it. For 1 to 4 that gives out, in, out, in.
     */
    public static void createFakeMessages(String roomId, String to, int from, int to1)
    {


        for (int i = from; i <= to1; i++)
        {
            String value = Integer.toString(i);

            XingeMessage msg = newOutgoingMessage(roomId, MessageType.chat);
            msg.setBody(value);
            msg.setContentType(MessageContentType.normal);

            if (i % 2 == 0)
            {// incoming message
                msg.setFrom(to);
                msg.setTo(msg.currentUser);
                msg.data.setDirection(MessageDirection.INCOMING);

                XingeSUC.getInstance().deliverMessageToRoom(msg, MessageStatus.INCOMING_READ, null);
            }
            else
            {
                // outgoing message
                msg.setTo(to);
                XingeSUC.getInstance().deliverMessageToRoom(msg, MessageStatus.OUTGOING_DELIVERED, null);
            }

        }
    }
    // / element accessor
    public DBChatMessage getData()
    {
        return data;
    }

    public void setData(DBChatMessage msg)
    {
        data = msg;
    }

    public Object clone() throws CloneNotSupportedException
    {
        // Object.clone copies fields shallowly, so the copy shares this message's extensions list,
        // alt lists and managed context. configureNewMessage then gives it a new row with a fresh
        // id, outgoing direction and the current user as sender; body, date, room, content type,
        // status, sender id and the four attributes are copied into it, while recipient id and
        // message type are not.
        XingeMessage instance = (XingeMessage) super.clone();
        XingeMessage.configureNewMessage(instance);
        DBChatMessage instace_data = instance.getData();
        if(this.getData().getBody()!=null)
            instace_data.setBody(this.getData().getBody());

        instace_data.setCreationDate(this.getData().getCreationDate());
        instace_data.setRoomId(this.getData().getRoomId());
        instace_data.setType(this.getData().getType());
        instace_data.setStatus(this.getData().getStatus());
        instace_data.setSenderID(this.getData().getSenderID());
        instace_data.setAttribute1(this.getData().getAttribute1());
        instace_data.setAttribute2(this.getData().getAttribute2());
        instace_data.setAttribute3(this.getData().getAttribute3());
        instace_data.setAttribute4(this.getData().getAttribute4());

        return instance;
    }
    // / getter /setter
    public String getFrom()
    {
        return from;
    }

    public void setFrom(String from)
    {
        this.from = from;
    }

    public String getTo()
    {
        // For the fixed group-send conversation id the fixed group-send address is returned
        // instead of the stored to; every other room returns the field. Needs data set.
        String conversationID = getData().getRoomId();
        return "assistant.chatservice.example(GROUP_SEND)".equals(conversationID) ? "assistant.chatservice.example.group_send" : to;
    }

    public void setTo(String to)
    {
        this.to = to;
    }

    public MessageContentType getContentType()
    {
        return contentType;
    }

    public void setContentType(MessageContentType content)
    {
        // content must not be null because its name is logged.
        Logger.i("setMessageContentType " + content.name());
        contentType = content;
    }


    public MessageType getPacketType()
    {
        // The message type lives on the row, not in a field, so it is saved with the row.
        return data.getMessageType();
    }

    public void setPacketType(MessageType type)
    {
        data.setMessageType(type);
    }

    public String getBody()
    {
        // Returns the field; the row's body is filled from it only during an insert.
        return this.body;
    }

    public void setBody(String body)
    {
        this.body = body;
    }

    public void setSubject(String subject)
    {
        this.subject = subject;
    }

    public String getSubject()
    {
        return subject;
    }

    public EmbeddedData getEmbeddedData()
    {
        return (EmbeddedData) getMessageElement(MessageElementType.EMBEDDED_DATA);
    }

    public EmbeddedFile getEmbeddedFile()
    {
        return (EmbeddedFile) getMessageElement(MessageElementType.EMBEDDED_FILE);
    }

    public EmbeddedCard getEmbeddedCard()
    {
        return (EmbeddedCard) getMessageElement(MessageElementType.EMBEDDED_CARD);
    }

    public EmbeddedEmotion getEmbeddedEmotion()
    {
        return (EmbeddedEmotion) getMessageElement(MessageElementType.EMBEDDED_EMOTION);
    }

    public MessageBulletin getBulletinMsg()
    {
        return (MessageBulletin) getMessageElement(MessageElementType.BULLETIN);
    }

    public boolean isDelayMsg()
    {
        // True when a delay element is attached, whatever its stamp.
        MessageDelay delay = (MessageDelay) getMessageElement(MessageElementType.XMPP_DELAY);
        if (delay != null)
        {
            return true;
        }
        return false;
    }

    public void setSendJIDName(String jid)
    {
        mSendJidName = jid;
    }

    public String getSendJIDName()
    {
        return mSendJidName;
    }

    public void setRecpJIDName(String jid)
    {
        mRecpJidName = jid;
    }

    public String getRecpJIDName()
    {

        return mRecpJidName;
    }

    public GroupFrom getGroupFrom()
    {
        return (GroupFrom) getMessageElement(MessageElementType.GROUP_FROM);
    }



    public String getLocalPathForFile()
    {
        // The local path is kept in attribute3, a column fromObject does not parse.
        return data.getAttribute3();
    }

    public void setLocalPathForFile(String path)
    {
        data.setAttribute3(path);
    }

    public String getOriginalFilePath()
    {
        // attribute4 also receives card JSON from insertImageImage and the mentioned-user array
        // from insertNormalMessage, so the value returned here can be either.
        return data.getAttribute4();
    }

    public void setOriginalFilePath(String path)
    {
        data.setAttribute4(path);
    }
    public boolean needSaveAsLastMessage()
    {

        boolean isno = true;
        // Returns false only when the content type is not image, audio, card or file and the body
        // is null; any media message, or an emotion or normal message with a body, returns true.
        if (!MessageContentType.image.equals(contentType)
                && !MessageContentType.audio.equals(contentType)
                && !MessageContentType.card.equals(contentType)
                && !MessageContentType.file.equals(contentType)
                && getBody() == null)
        {
            Logger.e(
                    "No need to store into database if message's (" + getMessageId() + ") body is " + getBody());
            isno = false;
        }
        return isno;
    }

    /**
     * Return message id of current context data. <br/>
     * Method calling priority order : client receipt -> server receipt ->
     * internal data -> packet id
     *
     * @return message id
     */
    public String getMessageId()
    {
        // The row is checked before packetID, so once a row exists its id wins over a packet id
        // set with setPacketID; fromPacket calls this before the row exists, so there the packet
        // id is used.
        String msgId = null;
        MessageElement clientReceipt = getMessageElement(MessageElementType.CLIENT_RECEIPT);
        if (clientReceipt != null)
        {
            msgId = ((MessageReceipt) clientReceipt).getId();
        }
        else
        {
            MessageElement serverReceipt = getMessageElement(MessageElementType.SERVER_RECEIPT);
            if (serverReceipt != null)
            {
                msgId = ((MessageReceipt) serverReceipt).getId();
            }
            else
            {
                if (data != null)
                {
                    msgId = data.getMessageId();
                }
                else if (packetID != null)
                {
                    msgId = packetID;
                }
            }
        }
        return msgId;
    }

    /**
     * Return type of chat of this message. In controlling of message element.
     *
     * @return chat type of this message.
     */
    public XingeChatType getChatType()
    {
        String jid;
        XingeChatType tempType = XingeChatType.NATIVE;
        // The address tested is the to address for outgoing messages and the from address
        // otherwise; the three fixed-address checks win over everything below.
        if (MessageDirection.OUTGOING.equals(data.getDirection()))
        {
            jid = this.getTo();
        }
        else
        {
            jid = this.getFrom();
        }

        if (jid != null && ChatConstant.isSystemTeamJid(jid))
        {
            tempType = XingeChatType.SYSTEM_TEAM;
        }
        else if (jid != null && ChatConstant.isMyComputerJid(jid))
        {
            tempType = XingeChatType.MY_COMPUTER;
        }
        else if (jid != null && ChatConstant.isGroupSendJid(jid))
        {
            tempType = XingeChatType.GROUP_SEND;

        }
        else
        {
            // Group chat returns at once and skips the notification and content checks. Otherwise
            // a bulletin element, or a room id shorter than 9 characters or containing a plus
            // sign, gives BULLETIN: a room id of "12345" does. A null message type throws inside
            // the try and is only logged, leaving the result as it was.
            try
            {
                if (Type.groupchat.name().equalsIgnoreCase(data.getMessageType().name()))
                {
                    tempType = XingeChatType.GROUP;
                    return tempType;
                }
                else if (getBulletinMsg() != null
                        || (data.getRoomId() != null && (data.getRoomId().length() < 9 || data.getRoomId().contains("+"))))
                {
                    tempType = XingeChatType.BULLETIN;
                }
            }
            catch (Exception e)
            {
                Logger.e(e.getMessage(), e);
            }


            // A notification element whose tag contains "notification" overrides a bulletin result
            // and returns system team.
            MessageElement notifyExtension = getMessageElement(MessageElementType.NOTIFY);
            if (notifyExtension != null)
            {
                String tag = ((MessageNotification) notifyExtension).getTag();
                if (tag != null && tag.contains("notification"))
                {
                    tempType = XingeChatType.SYSTEM_TEAM;
                    return tempType;
                }
            }

            // Join, leave, subject and add-friend content also give system team; this runs outside
            // the try, so contentType must not be null here.
            MessageContentType contentType = getContentType();
            if (contentType.equals(MessageContentType.groupchat_joined) ||
                    contentType.equals(MessageContentType.groupchat_left) ||
                    contentType.equals(MessageContentType.groupchat_subject) ||
                    contentType.equals(MessageContentType.addFriend))
                tempType = XingeChatType.SYSTEM_TEAM;
        }
        return tempType;
    }

    public XingeIdentity getIdentity()
    {
        return (XingeIdentity) getMessageElement(MessageElementType.XINGE_IDENTITY);
    }

    public void addIdentity(XingeIdentity identity)
    {
        addMessageElement(identity);
    }


    /**
     * Creating a dbs entity of sender.
     *
     * @return sender whom send this message.
     */
    public XingeChatMember getSender()
    {
        String senderAddress = null;
        // Outgoing messages are sent by the signed-in user taken from the service binder; with no
        // binder the sender address stays null and null is returned.
        if (MessageDirection.OUTGOING.equals(this.data.getDirection()))
        {
            if (XingeService.getBinder()!=null)
            {
                senderAddress = XingeService.getBinder().getUser();
            }
        }
        else
        {
            // Incoming bulletin messages use the group-from sender when that element is present;
            // every other incoming message uses from.
            if(getChatType().equals(XingeChatType.BULLETIN))
            {
                MessageElementFactory.GroupFrom groupFrom = (MessageElementFactory.GroupFrom) getMessageElement(MessageElementType.GROUP_FROM);
                if(groupFrom!=null)
                {
                    senderAddress = groupFrom.sender;
                    Logger.d("groupFrom bareJid = " + senderAddress);
                }
                else
                {
                    senderAddress = getFrom();
                    Logger.d("DBChatParticipant bareJid = " + senderAddress);
                }
            }
            else
                senderAddress = getFrom();
        }

        if (senderAddress == null)
        {
            Logger.e("getSender can NOT get sender's address");
            return null;
        }

        // The resource part is dropped, so "a@host/res" becomes "a@host".
        senderAddress = StringUtils.parseBareAddress(senderAddress);
        XingeChatMember member;

        // An identity element supplies social id, type and display name; without one the member is
        // built from the address alone.
        XingeIdentity identity = getIdentity();
        if (identity != null)
        {
            Logger.d("identity = " + identity);
            member = new XingeChatMember();
            member.setSocialId(identity.getId());
            member.setType(identity.getType());
            member.setName(identity.getDisplayName());
            member.setJid(senderAddress);
        }
        else
        {
            Logger.d("identity = null");
            member = new XingeChatMember(senderAddress);
        }
        return member;

    }

    /**
     * Creating a dbs entity of recipient.
     *
     * @return recipient of this message.
     */
    public XingeChatMember getRecipient()
    {
        XingeChatMember member = null;
        String recAddress = null;
        // Outgoing group chat has no single recipient, so null is returned; other outgoing
        // messages use getTo.
        if (MessageDirection.OUTGOING.equals(data.getDirection()))
        {
            if (MessageType.groupchat.equals(data.getMessageType()))
            {
                Logger.e("DO NOT create chat member for jid:" + getTo());
                return member;
            }
            recAddress = getTo();
        }
        else
        {
            // With echo "1" the raw to field is used, without the group-send mapping in getTo;
            // other incoming messages are addressed to the signed-in user from the binder, or null
            // when there is no binder.
            if(echo != null && echo.equals("1")){
                recAddress = to;
            }else{
                if (XingeService.getBinder()!=null)
                {
                    recAddress = XingeService.getBinder().getUser();
                }
            }
        }

        if (recAddress == null)
        {
            Logger.e("can NOT get recipient's address");
            return member;
        }

        recAddress = StringUtils.parseBareAddress(recAddress);
        member = new XingeChatMember(recAddress);
        return member;
    }

    /**
     * Gets who should be displayed in UI list view.
     *
     * @return participant
     */

    public XingeChatMember getParticipant()
    {

        XingeChatMember participant;
        // The participant is the other side of the conversation: the recipient for outgoing and
        // echoed messages, the sender for other incoming ones, and null for outgoing group chat.
        // fromPacket uses it to build a room id for chat messages that arrive without one.
        if (MessageDirection.OUTGOING.equals(data.getDirection()))
        {
            if (MessageType.groupchat.equals(data.getMessageType()))
            {
                participant = null;
            }
            else
            {
                participant = getRecipient();
            }
        }
        else
        {
            if(echo != null && echo.equals("1")){
                participant = getRecipient();
            }else{
                participant = getSender();
            }
        }
        return participant;
    }

    public List<String> getAltList()
    {
        // Returns the live jid list, not a copy.
        return altJidList;
    }
    /**
     * Checks if the given message is a system notification message,
     * if so, only the notification title should shown on screen.
     *
     * @return true or false
     */
    public boolean isSystemNotification()
    {
        // Same tag test as getChatType but without its fixed-address and group checks, so a group
        // message carrying a notification tag also returns true.
        PacketExtension ext = getExtension(MessageElementType.NOTIFY.getName(), MessageElementType.NOTIFY.getNamespace());
        if (ext != null && ext instanceof MessageNotification)
        {
            MessageNotification te = (MessageNotification) ext;
            if (te.getTag().contains("notification"))
            {
                return true;
            }
        }

        return false;
    }

    public void addReceiptRequest()
    {
        // Attaches a server receipt request element, which toPacket then sends with the other
        // extensions.
        addMessageElement(new MessageReceipt(MessageElementType.SERVER_REQUEST));
    }

    public void addLocation(double latitude, double longitude)
    {
        GeoLoc geoloc = new GeoLoc(latitude, longitude);
        addMessageElement(geoloc);
    }

    public GeoLoc getLocation()
    {
        GeoLoc location = (GeoLoc) getMessageElement(MessageElementType.XMPP_GEOLOC);
        return location;
    }


    public MessageElement createElement(MessageElementType type)
    {
        // Builds a chat state element named after the requested state type; receipt types and any
        // other type give null. Each MessageState maps to one of the five chat state types, so
        // addChatState always gets an element.
        MessageElement elem = null;
        if (type.equals(MessageElementType.SERVER_RECEIPT) || type.equals(MessageElementType.CLIENT_RECEIPT))
        {
        }
        else if (type.equals(MessageElementType.CHATSTATES_ACTIVE))
        {
            elem = new ChatState(MessageElementType.CHATSTATES_ACTIVE.getName());
        }
        else if (type.equals(MessageElementType.CHATSTATES_COMPOSING))
        {
            elem = new ChatState(MessageElementType.CHATSTATES_COMPOSING.getName());
        }
        else if (type.equals(MessageElementType.CHATSTATES_PAUSED))
        {
            elem = new ChatState(MessageElementType.CHATSTATES_PAUSED.getName());
        }
        else if (type.equals(MessageElementType.CHATSTATES_INACTIVE))
        {
            elem = new ChatState(MessageElementType.CHATSTATES_INACTIVE.getName());
        }
        else if (type.equals(MessageElementType.CHATSTATES_GONE))
        {
            elem = new ChatState(MessageElementType.CHATSTATES_GONE.getName());
        }

        return elem;
    }

    /**
     * Gets message element by specify type.
     *
     * @return message element if exist, otherwise null
     */
    public MessageElement getMessageElement(MessageElementType type)
    {
        // The first extension with the type's name and namespace wins; an extension of another
        // class under that name is logged and treated as absent.
        PacketExtension ext = getExtension(type.getName(),type.getNamespace());
        if(ext==null)
            return null;
        if (ext instanceof MessageElement)
        {
            return (MessageElement) ext;
        }
        else
        {
            Logger.e("NOT SUPPORT THIS EXTENSTION TYPE:" + ext.getClass().getSimpleName());
            return null;
        }
    }

    public boolean hasClientReceiptRequest()
    {
        PacketExtension e= getExtension("request", "urn:xmpp:receipts");
        return e!=null;
    }

    public boolean hasServerReceiptRequest()
    {
        PacketExtension e= getExtension("request", "urn:xmpp:receipts");
        return e!=null;
    }

    public boolean hasServerRequestForMMS()
    {
        PacketExtension e= getExtension("request","com.ixlerix.mms");
        return e!=null;
    }

    public boolean hasClientReadReceived()
    {
        PacketExtension e= getExtension("received",MessageElementType.CLIENT_READ.getNamespace());
        return e!=null;
    }

    public boolean hasMUCUserRequest()
    {
        PacketExtension e= getExtension("x",XingeMessage.XMLNS_XMPP_MUC_USER);
        return e!=null;
    }

    public XingeMessage genReceiptResponse(String id)
    {
        // Returns null when id is null or the sender has no bare address. The reply is a normal
        // message in this message's room sent to the full from address; the row and the receipt
        // take the acknowledged id, while packetID keeps the id configureNewMessage generated,
        // which toPacket sends.
        XingeMessage newMessage = null;
        if (id != null)
        {
            String from = getFrom();
            from = StringUtils.parseBareAddress(from);
            if (from == null)
            {
                Logger.e("CANNOT get from");
                return null;
            }

            newMessage = XingeMessage.newOutgoingMessage(this.data.getRoomId(), MessageType.normal);
            newMessage.setTo(getFrom());
            newMessage.getData().setMessageId(id);
            MessageReceipt receipt = new MessageReceipt(MessageElementType.CLIENT_RECEIPT.getName(),
                    MessageElementType.CLIENT_RECEIPT.getNamespace(), id);
            newMessage.addExtension(receipt);
        }
        return newMessage;
    }

    /**
     * Generate message receipt for server. Including mms receipt.
     *
     * @param id packet id being acknowledged
     * @return message receipt for server.
     */
    public XingeMessage genMMSReceiptResponse(String id)
    {
        XingeMessage newMessage = null;
        if (id != null)
        {
            String from = getFrom();
            from = StringUtils.parseBareAddress(from);
            if (from == null)
            {
                Logger.e("CANNOT get from");
                return null;
            }

            // The reply keeps this message's room and type and goes to the fixed acknowledgement
            // address. packetID is set to the acknowledged id so the packet itself carries it, and
            // the receipt element is built without an id.
            newMessage =XingeMessage.newOutgoingMessage(this.data.getRoomId(), data.getMessageType());
            newMessage.setTo("trackack.chatservice.example");
            newMessage.packetID = id;
            MessageReceipt receipt = new MessageReceipt(MessageElementType.MMS_SERVER_RECEIPT.getName(),
                    MessageElementType.MMS_SERVER_RECEIPT.getNamespace());
            newMessage.addExtension(receipt);
        }
        return newMessage;
    }

    public static XingeMessage genClientReadResponse(String roomId, String id, String to)
    {
        // Static because no incoming message is needed: the read receipt goes to the given address
        // with the acknowledged id both as packetID and inside the element; a null id gives null.
        XingeMessage newMessage = null;
        if (id != null)
        {
            newMessage = XingeMessage.newOutgoingMessage(roomId, MessageType.normal);
            newMessage.setTo(to);
            newMessage.packetID = id;
            MessageReceipt receipt = new MessageReceipt(MessageElementType.CLIENT_READ.getName(),
                    MessageElementType.CLIENT_READ.getNamespace(), id);
            newMessage.addExtension(receipt);
        }
        return newMessage;
    }

    protected PacketExtension getExtension(String elementName, String namespace)
    {
        // A null namespace never matches and a null element name matches any name. Null entries in
        // the list are logged with the full XML, which builds a packet from the same list, and are
        // then skipped.
        if(namespace==null)
            return null;
        for (PacketExtension ext : extensions)
        {
            if( ext == null)
            {
                Logger.e("Error!!!getExtension:element name:"+elementName+" namespace:"+namespace+" xml:"+toXML());
                continue;
            }
            if (elementName == null || elementName.equals(ext.getElementName()))
            {
                if(namespace.equals(ext.getNamespace()))
                    return ext;
            }
        }
        return null;
    }

    protected void addExtension(PacketExtension extension)
    {
        extensions.add(extension);
    }

    protected void removeExtension(PacketExtension extension)
    {
        extensions.remove(extension);
    }


    public void insertToDatabase(XingeChatRoom room, MessageStatus status)
    {
        Logger.i("Start inserting to database...");
        try
        {


            // Sender and recipient are resolved before the room check, and either may be null; an
            // outgoing group chat, for example, has no recipient.
            XingeChatMember sender = getSender();
            XingeChatMember recipient = getRecipient();
            long senderID = -1;
            long recipientID = -1;
            // With a room id but no room object nothing is written. Group rooms only look up
            // existing participants by address within the room, while other rooms insert sender
            // and recipient through insertParticipants. Without a room id both ids stay -1.
            if (this.getData().getRoomId() != null)
            {
                Logger.d("HW_SEND_MUC_SPEED 111111111111");
                if (room == null)
                {
                    Logger.e("ChatRoom Not Exists! No Inserting");
                    return;
                }
                else
                {
                    Logger.d("HW_SEND_MUC_SPEED 3333333333333");
                    if (room.getData().getType().equals(XingeChatType.GROUP))
                    {

                        if (sender != null)
                        {
                            Logger.i("sender.getJid =" +sender.getJid()+" and roomid ="+this.getData().getRoomId());
                            senderID = ChatParticipant.queryColumIDExt(sender.getJid(), this.getData().getRoomId());
                        }

                        if (recipient != null)
                        {
                            recipientID = ChatParticipant.queryColumIDExt(recipient.getJid(), this.getData().getRoomId());
                        }
                    }
                    else
                    {
                        long[] ids = insertParticipants(sender, recipient);
                        senderID = ids[0];
                        recipientID = ids[1];
                    }

                }
            }
            else
            {
                Logger.e("roomId is null .........Be careful ......!!!!!!!!!!!!!!!!!!");
            }
            Logger.d("HW_SEND_MUC_SPEED 4444444444");
            Logger.d("sender's _id is:" + senderID);
            Logger.d("recipient's _id is:" + recipientID);
            boolean insertSuccess = false;

            // Image, audio, card, emotion and file messages go through insertImageImage,
            // everything else through insertNormalMessage; each sets the delay flag on the row
            // before the unread check below reads it.
            if (MessageContentType.image.equals(contentType)||
                    MessageContentType.audio.equals(contentType)||
                    MessageContentType.card.equals(contentType)
                    || MessageContentType.other_emotion.equals(contentType)
                    || MessageContentType.file.equals(contentType))
            {
                Logger.d("Start inserting message of image. status = " + status);
                insertSuccess |= insertImageImage(managedContext, status, senderID, recipientID);
                if(!Strings.isNullOrEmpty(this.getData().getRoomId()))
                {
                    // A delayed message stored as unread makes XSubtractUnreadNum run for the
                    // room; the normal branch also needs a body, since insertNormalMessage leaves
                    // a row without one unfilled.
                    if(status.name().equals("INCOMING_UNREAD") && !Strings.isNullOrEmpty(this.getData().getDELAY()))
                    {
                        Logger.d("XSubtractUnreadNum query run roomid:"+this.getData().getRoomId() + " chattype:"+room.getData().getType()) ;
                        ManagedObjectFactory.ChatRoom.XSubtractUnreadNum(this.getData().getRoomId());
                    }

                }

            }
            else
            {
                Logger.d("Start inserting normal message");
                insertSuccess |= insertNormalMessage(managedContext, status, senderID, recipientID);
                if(!Strings.isNullOrEmpty(this.getData().getRoomId()))
                {

                    if(status.name().equals("INCOMING_UNREAD") && this.getBody()!=null && !Strings.isNullOrEmpty(this.getData().getDELAY()))
                    {

                        Logger.d("XSubtractUnreadNum query run roomid:"+this.getData().getRoomId()+ " chattype:"+room.getData().getType()) ;
                        ManagedObjectFactory.ChatRoom.XSubtractUnreadNum(this.getData().getRoomId());
                    }

                }
            }
            Logger.d("1 result = " + insertSuccess);

            Logger.d("Start parsing and inserting control message");
            // When getSender returned a member, its display name labels the control rows.
            insertSuccess |= insertControlMessage(managedContext, senderID, sender != null ? sender.getDisplayName(null) : null, recipientID,room);
            Logger.d("2 result = " + insertSuccess);
            // When the content insert failed, for example a join notice with no body, the main row
            // is taken out of the context so only the control rows are saved.
            if (!insertSuccess)
            {
                // remove object created above;
                Logger.d("remove message content, no need to insert, may just control message");
                managedContext.removeManagedObject(data);

            }

            Logger.d("Start push all data in thie context");
            // One commit writes the main row and every control row created on this context.
            managedContext.saveContext();
            Logger.d("HW_SEND_MUC_SPEED 5555555555555555");
            Logger.i("Already inserted to database");


        }
        catch (Exception e)
        {
            // Any exception stops the insert and is printed and logged with the message XML but
            // not rethrown, so the void return gives callers no sign of it.
            e.printStackTrace();
            Logger.e("Failed to insert message to database:" + toXML());
        }

    }

    public long[] insertParticipants(XingeChatMember sender, XingeChatMember recipient)
    {
        // Returns {senderID, recipientID}, with -1 for a side that is null, when the row has no
        // room id, or when its insert returned null. A nickname element is saved for the sender
        // before the sender's participant row is inserted.
        DBChatParticipant parSender = null;
        DBChatParticipant parRecipitent = null;
        String roomId = this.data.getRoomId();
        long senderID = -1;
        long recipientID = -1;
        if (this.data.getRoomId() != null)
        {
            if (sender != null)
            {
                Nick chatNickName = (Nick) this.getMessageElement(MessageElementType.XMPP_NICK);
                if (chatNickName != null && chatNickName.getNickname() != null)
                {
                    Nickname.saveNickname(sender.getJid(), chatNickName.getNickname());

                }
                parSender = sender.insertToDatabaseWithRoom(roomId);


            }
            if (recipient != null)
            {

                parRecipitent = recipient.insertToDatabaseWithRoom(roomId);
            }


        }

        if (parSender != null)
        {
            senderID = parSender.getID();


        }

        if (parRecipitent != null)
        {
            recipientID = parRecipitent.getID();
        }

        return new long[]{senderID, recipientID};

    }



    private boolean insertNormalMessage(ManagedObjectContext context, MessageStatus status, long senderID, long recipientID)
    {
        String roomId = this.data.getRoomId();
        Long creationDate = XingeDateUtil.getCurrentTime();
        boolean isdelayStamp = false;
        // A delay element marks the row delayed and takes the creation date from its stamp. A
        // stamp at or before the room's sync timestamp marks the message as already present: stamp
        // 1000 with sync time 2000 sets that flag.
        MessageDelay delay = (MessageDelay) this.getMessageElement(MessageElementType.XMPP_DELAY);
        if (delay != null)
        {
            // delay stamp
            data.setDELAY(1);
            java.util.Date delayDate = delay.getAsDate();
            if(delayDate!=null)
            {
                creationDate = delayDate.getTime();

                long syctime = ChatRoom.getSynTimeStampByRoomID(roomId);
                Logger.d("Normal HW_DELAYDATE creationDate = "+creationDate + " syctime:"+ syctime);
                if(creationDate <=syctime) // this message exist
                    isdelayStamp = true;



            }
        }
        boolean isSuccess;
        // A null body stores nothing but the delay flag and returns false, which makes
        // insertToDatabase drop the row.
        if (getBody() != null)
        {
            Logger.d("body = " + getBody());
            data.setBody(getBody());
            data.setCreationDate(creationDate);
            data.setRoomId(roomId);
            data.setType(contentType);

            MessageStatus chatStatus = data.getStatus();
            Logger.d("HW_FILE5 insertNormalMessage status = "+status);
            Logger.d("HW_FILE5 insertNormalMessage chatStatus = "+chatStatus);
            Logger.d("HW_FILE5 insertNormalMessage status.compareTo(chatStatus) = "+status.compareTo(chatStatus));
            // Status only moves forward in declaration order: stored INCOMING_UNREAD with new
            // INCOMING_READ advances, stored OUTGOING_SERVER_RECEIVED with new OUTGOING_DELIVERED
            // stays. The else binds to the inner if, so an already-present delayed message that
            // advances gets INCOMING_READ instead of the given status. Neither status may be null,
            // as compareTo is called on them.
            if (status.compareTo(chatStatus) > 0)
                if(!isdelayStamp)
                    data.setStatus(status);
                else
                {
                    data.setStatus(MessageStatus.INCOMING_READ);
                }

            // Unknown ids are only logged; -1 is stored as it is.
            if(senderID ==-1 || recipientID ==-1)
            {
                Logger.e("senderID==-1||recipientID ==-1------senderId="+senderID+" and recipientID="+recipientID);
            }
            data.setSenderID(senderID);
            data.setRecipientID(recipientID);
            // The mentioned users go to attribute4 as an array of uid and name objects, pairing
            // uid i with name i, so the name list must be at least as long as the uid list;
            // fromObject reads the same shape back.
            if (altUidList != null && altUidList.size() > 0)
            {
                JSONArray person = new JSONArray();
                for (int i = 0; i < altUidList.size(); i++)
                {
                    try
                    {
                        JSONObject pp = new JSONObject();
                        pp.put("uid", altUidList.get(i));
                        pp.put("name", altNameList.get(i));
                        person.put(pp);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }


                }
                Logger.d("ALT -DB---- " + person.toString());
                data.setAttribute4(person.toString());
            }

            isSuccess = true;
        }
        else
        {
            Logger.d("body = null");
            isSuccess = false;
        }
        return isSuccess;
    }

    private boolean insertControlMessage(ManagedObjectContext context, long senderID, String senderName, long participantID,XingeChatRoom room)
    {
        // Control rows reuse this message's id as a prefix and take the delay stamp as their date
        // when there is one, the current time otherwise.
        String messageID = getMessageId();
        String roomId = data.getRoomId();

        Long creationDate = XingeDateUtil.getCurrentTime();

        MessageDelay delay = (MessageDelay) this.getMessageElement(MessageElementType.XMPP_DELAY);
        if (delay != null)
        {
            java.util.Date delayDate = delay.getAsDate();
            if(delayDate!=null)
                creationDate = delayDate.getTime();
        }

        // Only incoming messages with a room produce control rows; insertToDatabase has already
        // returned when such a message has no room object, so room is not null below.
        if (MessageDirection.INCOMING.equals(data.getDirection()) && roomId!=null)
        {
            String newSubject = getSubject();
            GroupJoined joined = (GroupJoined) getMessageElement(MessageElementType.GROUP_JOINED);
            GroupLeft left = (GroupLeft) getMessageElement(MessageElementType.GROUP_LEFT);
            Set<MessageProperty> newProperties = Sets.newHashSet();
            // A subject produces a subject row only when the sender is known, labelled with the
            // sender name in attribute1.
            if (newSubject != null)
            {
                if ( -1 != senderID)
                {
                    DBChatMessage subjData = insertAsControlMessage(context, messageID, newSubject, creationDate, MessageContentType.groupchat_subject, senderID);
                    subjData.setAttribute1(senderName);
                }

            }

            if (joined != null)
            {
                Logger.d("GROUP_LEFT joined roomId = " +roomId);
                // Members are gathered from every joined group and from the element itself into
                // one set. Each group's subject gives a subject row and its properties are kept
                // for later, both only when the sender is known.
                Set<XingeChatMember> members = Sets.newHashSet();

                if (joined.getGroups() != null)
                {
                    for (XingeChatGroup chatGroup : joined.getGroups())
                    {
                        if (chatGroup.getMembers() != null)
                        {
                            members.addAll(chatGroup.getMembers());
                        }
                        String subject = chatGroup.getSubject();
                        if (subject != null )
                        {
                            if ( -1 != senderID)
                            {
                                DBChatMessage subjData = insertAsControlMessage(context, messageID, subject, creationDate, MessageContentType.groupchat_subject, senderID);
                                subjData.setAttribute1(senderName);
                            }
                        }

                        Collection<MessageProperty> properties = chatGroup.getProperties();
                        if (properties != null && !properties.isEmpty())
                        {
                            if ( -1 != senderID)
                            {
                                newProperties.addAll(properties);
                            }
                        }
                    }
                }

                if (joined.getMembers() != null)
                {
                    members.addAll(joined.getMembers());
                }

                String addTeamName = "";
                for (XingeChatMember member : members)
                {
                    // Each member already registered as a participant of the room gets a join row
                    // whose body is the participant name and whose sender id is that participant's
                    // row id; attribute2 holds the group-from sender or, without one, the sender's
                    // display name. Members with no participant row are skipped.
                    DBChatParticipant p = context.participantWithJid(member.getJid(), member.getType(), roomId, false);
                    if (p == null)
                    {
                        continue;
                    }

                    Logger.d("------------- 1 ------------");
                    Logger.d("HW_JOIN senderName = "+senderName);
                    String side = getSender().getDisplayName(null);
                    Logger.d("HW_JOIN  senderName1 = "+side);
                    GroupFrom originFrom = (GroupFrom) getMessageElement(MessageElementType.GROUP_FROM);
                    if(originFrom!=null)
                    {
                        side = originFrom.sender;
                        Logger.d("HW_JOIN GroupFrom senderName1 = "+side);
                    }
                    insertAsControlJoinMessage(context, messageID, p.getName(), null, side, creationDate, MessageContentType.groupchat_joined, p.getID());
                    // Names are concatenated without a separator, so members A and B give "AB".
                    addTeamName += p.getName();
                }
                    // The room id is recorded in the static ChatConstant fields whenever a join
                    // element is handled, even if no join row was added.
                    ChatConstant.TmpConRoomId = roomId;
                    if(!ChatConstant.TmpConRoomIdMap.containsKey(roomId))
                    {
                        ChatConstant.TmpConRoomIdMap.put(roomId,roomId);
                    }

                    // An unnamed room (hasName "0") whose name has no comma is renamed to the
                    // joined names, a comma, the sender name and "...": members A and B with
                    // sender S give "AB,S...".
                    if(!addTeamName.equals("") && room.getData().getHasName().equals("0") && !room.getData().getRoomName().contains(","))
                    {
                        addTeamName = addTeamName + "," +senderName + "...";
                        Logger.d("HW_SET_ROOMNAME 22222222") ;
                        ChatRoom.updateRoomName(roomId,addTeamName);
                    }
            }
            Logger.d("GROUP_LEFT left = "+left);
            if(left!=null)
            {
                Logger.d("GROUP_LEFT left.getMembers() = "+left.getMembers());
            }
            // Leave rows need both the sender and recipient ids, so with either unknown every
            // member is skipped. Each row stores the member address as body, the participant name
            // in attribute1 and the sender name in attribute2.
            if (left != null && left.getMembers() != null)
            {
                List<String> delTeamName = new ArrayList<String>();
                for (XingeChatMember member : left.getMembers())
                {
                    if (senderID == -1 || participantID == -1)
                    {
                        continue;
                    }

                    DBChatParticipant p = context.participantWithJid(member.getJid(), member.getType(), roomId, false);
                    Logger.d("GROUP_LEFT p = "+p);
                    if (p == null)
                    {
                        continue;
                    }
                    Logger.d("GROUP_LEFT left roomId = "+roomId);
                    Logger.d("GROUP_LEFT p.getName() = "+p.getName());
                    insertAsControlMessage(context, messageID, member.getJid(), p.getName(), senderName, creationDate, MessageContentType.groupchat_left, senderID, participantID);
                    delTeamName.add(String.valueOf(p.getName()));

                    // When the current user is among those who left and a sender name is known,
                    // saveNotify is called for the room with 1.
                    if(member.getJid().equals(DBSetting.get("com.ixlerix.user.current.user")))
                    {
                        if(senderName!=null)
                        {
                             ChatRoom.saveNotify(roomId,1);
                        }
                    }
                }

                ChatConstant.TmpConRoomId = roomId;
                // delTeamName holds the removed names (a missing one as the text "null"), which
                // the participant query leaves out. If the query returns one participant, the fixed
                // single-member name is used. Otherwise up to two names other than the current
                // user are used, for example "X,Y...", or just "X" when only one other is found.
                if(!delTeamName.isEmpty() && room.getData().getHasName().equals("0"))
                {
                    String newRname ="";
                    List<DBChatParticipant> cps = context.queryTopParticipantsByRoomIdAndStr(roomId, delTeamName);
                    int num =0;
                   if(cps.size() == 1) // only 1  member
                   {
                       newRname = "群聊";
                   }
                    else
                   {
                       String myJid = DBSetting.get("com.ixlerix.user.current.user");
                       for (DBChatParticipant cp : cps)
                       {
                           if (!cp.getJid().equals(myJid))
                           {
                               if (num == 1)
                               {
                                   newRname = newRname + "," + cp.getName() + "...";
                                   break;
                               }

                               newRname = newRname + cp.getName();
                               num++;

                           }
                       }


                   }
                    if(!newRname.equals(""))
                    ChatRoom.updateRoomName(roomId,newRname);
                }

            }

            // Each collected property becomes a control row whose type follows its name:
            // groupImage, theme, or the generic property type. A set-on date replaces creationDate
            // and stays in effect for the properties after it.
            if (!newProperties.isEmpty())
            {
                for (MessageProperty item : newProperties)
                {
                    String newValue = item.getName();
                    Date changeTime = item.getSetOnAsDate();
                    if (changeTime != null)
                    {
                        creationDate = changeTime.getTime();
                    }

                    DBChatMessage propertyData;
                    if (item.name.equals(XingeChatRoom.Property.groupImage.name()))
                    {
                        propertyData = insertAsControlMessage(context, messageID, newValue, creationDate, MessageContentType.groupchat_image, senderID);
                    }
                    else if (item.name.equals(XingeChatRoom.Property.theme.name()))
                    {
                        propertyData = insertAsControlMessage(context, messageID, newValue, creationDate, MessageContentType.groupchat_theme,
                                senderID);
                    }
                    else
                    {
                        propertyData = insertAsControlMessage(context, messageID, newValue, creationDate, MessageContentType.groupchat_property, senderID);
                    }
                    // attribute2 repeats the value already held in the body.
                    propertyData.setAttribute2(newValue);
                    if ( -1 != senderID)
                    {
                        propertyData.setAttribute1(senderName);
                    }
                }
            }

        }

        // Returns false on every path, so in insertToDatabase only the content insert decides
        // whether the main row is kept.
        return false;
    }

    private DBChatMessage insertAsControlMessage(ManagedObjectContext context, String messageId, String body, long creationDate,
                                                 MessageContentType type, long participantID)
    {
        // Creates a row in the given context, saved when that context is. The id appends the
        // content type name and one random character to the message id, so "m1" with
        // groupchat_subject gives "m1groupchat_subject" plus one character. The participant id
        // fills the recipient side for outgoing messages and the sender side otherwise, and the
        // row is always marked read.
        Preconditions.checkNotNull(context);
        String roomId = this.data.getRoomId();

        DBChatMessage data = (DBChatMessage) context.insertObject(XingeConnectTable.ChatMessage);
        // appending tag message id to avoid the duplicated message id
        data.setMessageId(messageId + type.name() + StringUtils.randomString(1));
        if (body != null)
        {
            data.setBody(body);
        }
        data.setType(type);
        if (MessageDirection.OUTGOING.equals(this.data.getDirection()))
        {
            data.setRecipientID(participantID);
        }
        else
        {
            data.setSenderID(participantID);
        }
        data.setCreationDate(creationDate);
        data.setRoomId(roomId);
        data.setDirection(this.data.getDirection());
        data.setStatus(MessageStatus.INCOMING_READ);
        return data;
    }
    private DBChatMessage insertAsControlJoinMessage(ManagedObjectContext context, String messageId, String body, String person, String side, long creationDate,
                                                 MessageContentType type, long participantID)
    {
        // Like the shorter control insert, but the participant id also goes into the message id,
        // so join rows for different members of one message get distinct ids, and attribute2 takes
        // the side value.
        Preconditions.checkNotNull(context);
        String roomId = this.data.getRoomId();

        DBChatMessage data = (DBChatMessage) context.insertObject(XingeConnectTable.ChatMessage);
        // appending tag message id to avoid the duplicated message id
        data.setMessageId(messageId + type.name() + participantID + StringUtils.randomString(1));
        if (body != null)
        {
            data.setBody(body);
        }
        data.setType(type);
        if (MessageDirection.OUTGOING.equals(this.data.getDirection()))
        {
            data.setRecipientID(participantID);
        }
        else
        {
            data.setSenderID(participantID);
        }
        data.setAttribute2(side);
        data.setCreationDate(creationDate);
        data.setRoomId(roomId);
        data.setDirection(this.data.getDirection());
        data.setStatus(MessageStatus.INCOMING_READ);
        return data;
    }

    private DBChatMessage insertAsControlMessage(ManagedObjectContext context, String messageId, String identifier, String name, String reason,
                                                 long creationDate, MessageContentType type, long senderID, long participantID)

    {
        // Leave row: body is the identifier, attribute1 the name and attribute2 the reason.
        // Incoming rows store both sender and participant ids; outgoing rows store only the
        // participant as recipient.
        Preconditions.checkNotNull(context);
        Logger.d("messageId  = "+ messageId + " leftJid = "+identifier + " leftName = " + name + " kickerName = "+reason );
        Logger.d("senderID  = "+ senderID  + " participantID = "+participantID);
        String roomId = this.data.getRoomId();

        DBChatMessage data = (DBChatMessage) context.insertObject(XingeConnectTable.ChatMessage);
        // appending tag message id to avoid the duplicated message id
        data.setMessageId(messageId + type.name() + StringUtils.randomString(1));
        if (identifier != null)
        {
            data.setBody(identifier);
        }
        data.setType(type);
        if (MessageDirection.OUTGOING.equals(this.data.getDirection()))
        {
            data.setRecipientID(participantID);
        }
        else
        {
            data.setSenderID(senderID);
            data.setRecipientID(participantID);
        }
        data.setAttribute1(name);
        data.setAttribute2(reason);
        data.setCreationDate(creationDate);
        data.setRoomId(roomId);
        data.setDirection(this.data.getDirection());
        data.setStatus(MessageStatus.INCOMING_READ);
        return data;

    }

    public static void insertJoinedMessageForMember(XingeChatRoom room, XingeChatMember member)
    {
        // Writes and commits one join row on its own context at once: the id is the content type
        // name plus five random characters, the body is the member's display name, the sender is
        // the member's participant row when one exists, and the date is the member's join time or
        // now.
        ManagedObjectContext context = new ManagedObjectContext();
        String roomId = room.getData().getRoomId();
        DBChatMessage data = (DBChatMessage) context.insertObject(XingeConnectTable.ChatMessage);

        Logger.d("------------- 4 ------------");
        data.setMessageId(MessageContentType.groupchat_joined.name() + StringUtils.randomString(5));
        data.setBody(member.getDisplayName(null));
        data.setType(MessageContentType.groupchat_joined);
        DBChatParticipant dbp = context.participantWithJid(member.getJid(), member.getType(), roomId, false);
        if (dbp != null)
        {
            data.setSenderID(dbp.getID());
        }
        Date joinedOn = member.getJoinedOnAsDate();
        if (joinedOn != null)
        {
            data.setCreationDate(joinedOn.getTime());
        }
        else
        {
            data.setCreationDate(XingeDateUtil.getCurrentTime());
        }
        data.setRoomId(roomId);
        data.setDirection(MessageDirection.INCOMING);
        data.setStatus(MessageStatus.INCOMING_READ);
        context.saveContext();
    }

    public void insertJoinedMessageForMember(XingeChatRoom room, String roomName, XingeChatMember member)
    {
        // Same as the static version, except the body is the room name and the date comes from
        // this message's delay stamp or the current time.
        ManagedObjectContext context = new ManagedObjectContext();
        String roomId = room.getData().getRoomId();

        Long creationDate = XingeDateUtil.getCurrentTime();
        MessageDelay delay = (MessageDelay) this.getMessageElement(MessageElementType.XMPP_DELAY);
        if (delay != null)
        {
            java.util.Date delayDate = delay.getAsDate();
            if(delayDate!=null)
                creationDate = delayDate.getTime();
        }
        DBChatMessage data = (DBChatMessage) context.insertObject(XingeConnectTable.ChatMessage);

        Logger.d("------------- 3 ------------");
        data.setMessageId(MessageContentType.groupchat_joined.name() + StringUtils.randomString(5));
        data.setBody(roomName);
        data.setType(MessageContentType.groupchat_joined);
        DBChatParticipant dbp = context.participantWithJid(member.getJid(), member.getType(), roomId, false);
        if (dbp != null)
        {
            data.setSenderID(dbp.getID());
        }
        data.setCreationDate(creationDate);
        data.setRoomId(roomId);
        data.setDirection(MessageDirection.INCOMING);
        data.setStatus(MessageStatus.INCOMING_READ);

        context.saveContext();
    }
    public void insertJoinedMessageForMember(XingeChatRoom room, long senderID,String roomName)
    {
        // Stores the room name in attribute1 instead of the body and uses the given sender id
        // directly, with no participant lookup.
        ManagedObjectContext context = new ManagedObjectContext();
        String roomId = room.getData().getRoomId();
        Long creationDate = XingeDateUtil.getCurrentTime();
        MessageDelay delay = (MessageDelay) this.getMessageElement(MessageElementType.XMPP_DELAY);
        if (delay != null)
        {
            java.util.Date delayDate = delay.getAsDate();
            if(delayDate!=null)
                creationDate = delayDate.getTime();
        }
        DBChatMessage data = (DBChatMessage) context.insertObject(XingeConnectTable.ChatMessage);

        Logger.d("------------- 2 ------------");
        data.setMessageId(MessageContentType.groupchat_joined.name() + StringUtils.randomString(5));
        data.setAttribute1(roomName);
        data.setType(MessageContentType.groupchat_joined);
        data.setSenderID(senderID);
        data.setCreationDate(creationDate);
        data.setRoomId(roomId);
        data.setDirection(MessageDirection.INCOMING);
        data.setStatus(MessageStatus.INCOMING_READ);

        context.saveContext();
    }

    public static void insertFriendAddMessageForMember(XingeChatRoom room, XingeChatMember member)
    {
        // Writes an add-friend row whose body formats the receiver string resource with the
        // member's display name, and commits it before pointing the room's last message at its id.
        ManagedObjectContext context = new ManagedObjectContext();
        String roomId = room.getData().getRoomId();
        Long creationDate = XingeDateUtil.getCurrentTime();
        DBChatMessage data = (DBChatMessage) context.insertObject(XingeConnectTable.ChatMessage);
        data.setMessageId(MessageContentType.addFriend.name() + StringUtils.randomString(5));
        data.setBody(String.format(XingeService.getInstance().getString(R.string.chat_system_msg_add_friend_receiver), member.getDisplayName(null)));
        data.setType(MessageContentType.addFriend);
        DBChatParticipant dbp = context.participantWithJid(member.getJid(), member.getType(), roomId, false);
        if (dbp != null)
        {
            data.setSenderID(dbp.getID());
        }
        data.setCreationDate(creationDate);
        data.setRoomId(roomId);
        data.setDirection(MessageDirection.INCOMING);
        data.setStatus(MessageStatus.INCOMING_READ);

        context.saveContext();
        ChatRoom.directUpdateLastMessage(roomId, data.getMessageId());
    }

    public static void insertFriendAddMessageForSelf(XingeChatRoom room, XingeChatMember member)
    {
        // Writes a plain chat row with the sender string resource as body, shown as incoming from
        // the member, and makes it the room's last message after the commit.
        ManagedObjectContext context = new ManagedObjectContext();
        String roomId = room.getData().getRoomId();
        Long creationDate = XingeDateUtil.getCurrentTime();
        DBChatMessage data = (DBChatMessage) context.insertObject(XingeConnectTable.ChatMessage);
        data.setMessageId(MessageContentType.normal.name() + StringUtils.randomString(5));
        data.setBody(XingeService.getInstance().getString(R.string.chat_system_msg_add_friend_sender));
        data.setType(MessageContentType.normal);
        data.setMessageType(MessageType.chat);
        DBChatParticipant dbp = context.participantWithJid(member.getJid(), member.getType(), roomId, false);
        if (dbp != null)
        {
            data.setSenderID(dbp.getID());
        }
        data.setCreationDate(creationDate);
        data.setRoomId(roomId);
        data.setDirection(MessageDirection.INCOMING);
        data.setStatus(MessageStatus.INCOMING_READ);
        context.saveContext();
        ChatRoom.directUpdateLastMessage(roomId, data.getMessageId());
    }

    private boolean insertImageImage(ManagedObjectContext context, MessageStatus status, long senderID, long recipientID)
    {
        try
        {
            boolean isSuccess;
            boolean isdelayStamp = false;
            Long creationDate = XingeDateUtil.getCurrentTime();
            // Delay handling matches insertNormalMessage: the stamp sets the date, and a stamp at
            // or before the room sync time marks the message as already present.
            MessageDelay delay = (MessageDelay) this.getMessageElement(MessageElementType.XMPP_DELAY);
            if (delay != null)
            {
                data.setDELAY(1);
                // delay stamp
                java.util.Date delayDate = delay.getAsDate();
                if(delayDate!=null)
                {
                    creationDate = delayDate.getTime();


                    long syctime = ChatRoom.getSynTimeStampByRoomID(getData().getRoomId());
                    Logger.d("Image HW_DELAYDATE creationDate = "+creationDate + " syctime:"+ syctime);
                    if(creationDate <=syctime) // this message exist
                        isdelayStamp = true;
                }
            }

            // A missing body is stored as an empty string, so media rows always have a body and
            // this path returns true unless something throws.
            if (getBody() != null)
            {
               data.setBody(getBody());
            }
            else
            {
                data.setBody("");
            }

            Logger.d("save local image time =  "+creationDate + " messageid:"+data.getMessageId()+" imgurl:"+ data.getAttribute3());
            data.setCreationDate(creationDate);
            data.setRoomId(getData().getRoomId());
            data.setType(contentType);

            MessageStatus chatStatus = data.getStatus();
            Logger.d("HW_FILE5 status = "+status);
            Logger.d("HW_FILE5 chatStatus = "+chatStatus);
            Logger.d("HW_FILE5 status.compareTo(chatStatus) = "+status.compareTo(chatStatus));
            // Same forward-only status rule as insertNormalMessage, with the already-present case
            // set to INCOMING_READ.
            if (status.compareTo(chatStatus) > 0)
            {
                if (!isdelayStamp) {
                    data.setStatus(status);
                } else {
                    data.setStatus(MessageStatus.INCOMING_READ);
                }
            }

            data.setSenderID(senderID);
            data.setRecipientID(recipientID);

            Logger.d("HW_FILE5 setSenderID setRecipientID");

            EmbeddedData imageElement = (EmbeddedData) getMessageElement(MessageElementType.EMBEDDED_DATA);
            EmbeddedFile fileElement = (EmbeddedFile) getMessageElement(MessageElementType.EMBEDDED_FILE);
            EmbeddedCard cardElement = (EmbeddedCard) getMessageElement(MessageElementType.EMBEDDED_CARD);
            EmbeddedEmotion emotionElement = (EmbeddedEmotion) getMessageElement(MessageElementType.EMBEDDED_EMOTION);

            Logger.d("HW_FILE5 embeddedEmotion");

            // Each element present is serialised into its column: data to attribute1, file to
            // attribute2, card to attribute4, and an emotion's src replaces the body. Absent
            // elements leave their column as it was.
            if (imageElement != null)
            {
                data.setAttribute1(imageElement.toJsonString());

                // For images the embedded data extension is also removed from this message, so
                // later toPacket and toXML calls no longer include it.
                if (MessageContentType.image.equals(contentType))
                {
                    Logger.d("HW_IMAGE ............ remove embedded data");
                    // drop the embedded data element from this message once it is stored
                    removeExtension(imageElement);
                }

            }
            Logger.d("HW_FILE5 setAttribute1");
            if (fileElement != null)
            {
                data.setAttribute2(fileElement.toJsonString());
            }
            Logger.d("HW_FILE5 setAttribute2");
            if (cardElement != null)
            {
                data.setAttribute4(cardElement.toJsonString());
            }
            Logger.d("HW_FILE5 setAttribute");
            if(emotionElement!=null)
            {
                data.setBody(emotionElement.src);
            }
            Logger.d("HW_FILE5 loc");

            isSuccess = true;
            return isSuccess;
        }
        catch (Exception e)
        {
            // Any exception is printed, logged and reported as false, which makes insertToDatabase
            // drop the main row.
            e.printStackTrace();

            Logger.d("HW_FILE5 insertImageImage:" + e.toString());
            return false;

        }

    }


    public static void updatePathForImageDirectly(String messageID,String filePath)
    {
        Logger.d("HW_SOUND3 updatePathForImageDirectly = "+filePath);
        // Updates the stored path by message id without loading the message.
        ManagedObjectFactory.ChatMessage.updatePathForImageDirectly(messageID,filePath);
    }

    // / Chat State Stuff
    public void addChatState(MessageState state)
    {
        MessageElement element = createElement(state.getElementType());
        addExtension((PacketExtension) element);
    }

    public void addMessageElement(MessageElement element)
    {
        // Null is ignored, and an element that is not also a PacketExtension is dropped without
        // notice, since only extensions are stored.
        if(element==null){
            return;
        }
        if(element instanceof PacketExtension)
            addExtension((PacketExtension) element);
    }
    public void removeMessageElement(MessageElement element){
        if(element==null){
            return;
        }
        if(element instanceof PacketExtension)
            removeExtension((PacketExtension) element);
    }
    public String getState()
    {
        String state = null;

        // When several chat states are attached, the first found in the order active, composing,
        // gone, inactive, paused is returned; with none, null.
        ChatState activeState = (ChatState) getMessageElement(MessageElementType.CHATSTATES_ACTIVE);
        if (activeState != null)
        {
            state = activeState.getState();
        }
        else
        {
            ChatState composingState = (ChatState) getMessageElement(MessageElementType.CHATSTATES_COMPOSING);
            if (composingState != null)
            {
                state = composingState.getState();
            }
            else
            {
                ChatState goneState = (ChatState) getMessageElement(MessageElementType.CHATSTATES_GONE);
                if (goneState != null)
                {
                    state = goneState.getState();
                }
                else
                {
                    ChatState inactiveState = (ChatState) getMessageElement(MessageElementType.CHATSTATES_INACTIVE);
                    if (inactiveState != null)
                    {
                        state = inactiveState.getState();
                    }
                    else
                    {
                        ChatState pausedState = (ChatState) getMessageElement(MessageElementType.CHATSTATES_PAUSED);
                        if (pausedState != null)
                        {
                            state = pausedState.getState();
                        }
                    }
                }
            }
        }

        return state;
    }

    public boolean hasJoinRequest(){
        MessageElement element = getMessageElement(MessageElementType.GROUP_JOINED);
        return element!=null;
    }
    public boolean hasLeftRequest(){
        MessageElement element = getMessageElement(MessageElementType.GROUP_LEFT);
        return element!=null;
    }
    public boolean hasReadSyncRequest(){
        MessageElement element = getMessageElement(MessageElementType.READ_SYN);
        return element!=null;
    }

    /**
     * Each state names the element type that createElement turns into a chat state element.
     */
    public static enum MessageState
    {
        ACTIVE(MessageElementType.CHATSTATES_ACTIVE), COMPOSING(MessageElementType.CHATSTATES_COMPOSING), //
        PAUSE(MessageElementType.CHATSTATES_PAUSED), INACTIVE(MessageElementType.CHATSTATES_INACTIVE), GONE(MessageElementType.CHATSTATES_GONE);

        protected MessageElementType elementType;

        private MessageState(MessageElementType type)
        {
            elementType = type;
        }

        protected MessageElementType getElementType()
        {
            return elementType;
        }
    }

    /**
     * The audio message playing status :</p>
     * <p/>
     * UNPLAY - not yet play. </p> PLAYED - already played.
     */
    public enum SoundMessageStatus
    {
        UNPLAY, PLAYED;

        /**
         * Maps a stored index to a status, defaulting to UNPLAY when out of range: 1 gives PLAYED,
         * 5 or -1 give UNPLAY.
         */
        public static SoundMessageStatus valueOf(int statusCode)
        {
            SoundMessageStatus mode = UNPLAY;
            SoundMessageStatus[] values = values();
            if (statusCode >= 0 && statusCode < values.length)
            {
                mode = values[statusCode];
            }
            return mode;
        }

        /**
         * The single-argument valueOf is the built-in name lookup, so an unknown or null name is
         * logged and gives UNPLAY.
         */
        public static SoundMessageStatus fromString(String status)
        {
            SoundMessageStatus type;
            try
            {
                type = valueOf(status);
            }
            catch (Exception e)
            {
                Logger.e(e.getMessage(), e);
                type = UNPLAY;
            }
            return type;
        }
    }

    /**
     * Chat message transfer status :</p>
     * <p/>
     * INVALID - Invalid chat message.<br/> INCOMING_UNREAD - Incoming unread
     * message.<br/> INCOMING_READ - Incoming read message.<br/>
     * OUTGOING_DELIVERING - Out going message is delivering.<br/>
     * OUTGOING_DELIVERED - Out going message has been delivered.<br/>
     * OUTGOING_DELIVERY_FAILED - Out going message has been failed to deliver.<br/>
     * OUTGOING_SERVER_RECEIVED - The server has received the outgoing message.<br/>
     * OUTGOING_CLIENT_RECEIVED - The client has send back a message receipt.<br/>
     */
    public static enum MessageStatus
    {
        /**
         * Declaration order matters: the insert helpers advance a status only to a later constant,
         * and valueOf(int) maps stored indexes by position, so reordering or inserting constants
         * changes both.
         */
        INVALID, INCOMING_UNREAD, INCOMING_READ, OUTGOING_DELIVERING, OUTGOING_DELIVERED, OUTGOING_DELIVERY_FAILED, OUTGOING_SERVER_RECEIVED, OUTGOING_CLIENT_RECEIVED, OUTGOING_READ;

        /**
         * Out-of-range codes give INVALID, for example 9 or -1; 8 gives OUTGOING_READ.
         */
        public static MessageStatus valueOf(int statusCode)
        {
            MessageStatus status = INVALID;
            MessageStatus[] values = values();
            if (statusCode >= 0 && statusCode < values.length)
            {
                status = values[statusCode];
            }
            return status;
        }

        /**
         * Unknown names are logged and give INVALID; the cursor reader parses the status column
         * through this.
         */
        public static MessageStatus fromString(String status)
        {
            MessageStatus type;
            try
            {
                type = valueOf(status);
            }
            catch (Exception e)
            {
                Logger.e(e.getMessage(), e);
                type = INVALID;
            }
            return type;
        }
    }

    public static enum MessageType
    {
        /**
         * Normal type.
         */
        normal,

        /**
         * 单聊消息
         */
        chat,

        /**
         * Group chat type.
         */
        groupchat,

        /**
         * Headline type.
         */
        headline,

        /**
         * Error type.
         */
        error;

        /**
         * Maps a Smack message type by name through fromString.
         */
        protected static MessageType fromType(Type type)
        {
            return fromString(type.name());
        }

        /**
         * Unknown names fall back to normal, not error; fromPacket reaches its error type only
         * when the packet's type itself cannot be read or mapped.
         */
        public static MessageType fromString(String type)
        {
            MessageType bundleType;
            try
            {
                bundleType = valueOf(type);
            }
            catch (Exception e)
            {
                Logger.e(e.getMessage(), e);
                bundleType = normal;
            }
            return bundleType;
        }
    }

    public static enum MessageDirection
    {
        OUTGOING, INCOMING;

        /**
         * Index 0 gives OUTGOING and 1 INCOMING; any other code gives null rather than a default.
         */
        public static MessageDirection valueOf(int directionCode)
        {

            MessageDirection direction = null;
            MessageDirection[] values = values();
            if (directionCode < values.length && directionCode >= 0)
            {
                direction = values[directionCode];
            }
            return direction;
        }
    }

    /**
     * The cursor reader rebuilds this with the built-in valueOf on the stored name, so renaming a
     * constant breaks reading existing rows, and the position of the control types matters to
     * isControlMessage.
     */
    public static enum MessageContentType
    {

        /**
         * Chat content type.
         */
        normal,
        /**
         * joined.
         */
        groupchat_joined,
        /**
         * left.
         */
        groupchat_left,
        /**
         * subject.
         */
        groupchat_subject,
        /**
         * theme.
         */
        groupchat_theme,
        /**
         * property.
         */
        groupchat_property,
        /**
         * image.
         */
        groupchat_image,
        /**
         * 好友添加
         */
        addFriend,
        /**
         * embedded image.
         */
        image,
        /**
         * embedded audio.
         */
        audio,
        /**
         * embedded card.
         */
        card,
        /**
         * Error content type.
         */
        error,
        /**
         * Json content type.
         */
        json,
        /**
         * Other emotion type.
         */
        other_emotion,
        /**
         * VOIP type.
         */
        voip,
        /**
         *file
         */
        file,
        /**
         *group send
         */
        group_send;

        protected static MessageContentType fromType(Type type)
        {
            return fromString(type.name());
        }

        public static MessageContentType fromString(String type)
        {
            MessageContentType bundleType;
            try
            {
                bundleType = valueOf(type);
            }
            catch (Exception e)
            {
                Logger.e(e.getMessage(), e);
                bundleType = normal;
            }
            return bundleType;
        }

        public boolean isControlMessage()
        {
            // True for the six constants from groupchat_joined to groupchat_image in declaration
            // order: joined, left, subject, theme, property and image; addFriend, just after them,
            // is excluded.
            return compareTo(groupchat_joined) >= 0 && compareTo(groupchat_image) <= 0;
        }

    }

    /**
     * Marker for message elements; addMessageElement and getMessageElement only handle those that
     * are also PacketExtensions.
     */
    public interface MessageElement
    {
    }

    /**
     * Returns the resolved id through getMessageId, not the packetID field that setPacketID
     * writes, so a receipt element or the row's id can differ from what was set.
     */
    @Override
    public String getPacketID() {
        return getMessageId();
    }
    public void setPacketID(String id) {
        packetID = id;
    }
    @Override
    public XingePacketError getPacketError() {
        // Wraps the packet error, which is null for a message without one.
        return new XingePacketError(error);
    }
}
