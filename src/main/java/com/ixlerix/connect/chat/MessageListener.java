/*
 * Turns each incoming chat Message packet into a XingeMessage and handles it as one task on a
 * single-thread executor. The handling answers receipt requests, handles group invites, pubsub
 * avatar and status items, member-count changes and read sync, then updates stored outgoing
 * statuses from receipts, marks errored messages failed, and otherwise routes the message to
 * push-notification handling, the single-chat store or the group-room store. When a group message
 * names a room not known locally, a room-info query and then a member query start. While that
 * runs, the room's address sits in queue and later messages for it wait in
 * pendingMessagesForRooms. They are replayed through processPendingMessage once the member query
 * completes. isNeedUpdateRoomInfo links a join or leave count mismatch to the fireTask handed to
 * the next group delivery.
 */
package com.ixlerix.connect.chat;

import android.content.Intent;
import android.text.TextUtils;

import com.google.common.base.Strings;
import com.ixlerix.connect.channel.packet.XingeIQ;
import com.ixlerix.connect.channel.packet.XingePresence;
import com.ixlerix.connect.channel.packet.muc.GroupChatMemberRegisterInfoResponse;
import com.ixlerix.connect.channel.packet.muc.GroupChatRoomInfoResponse;
import com.ixlerix.connect.chat.MessageElementFactory.EmbeddedFile;
import com.ixlerix.connect.chat.MessageElementFactory.GroupCreateType;
import com.ixlerix.connect.chat.MessageElementFactory.GroupJoined;
import com.ixlerix.connect.chat.MessageElementFactory.GroupLeft;
import com.ixlerix.connect.chat.MessageElementFactory.GroupReceivedInvite;
import com.ixlerix.connect.chat.MessageElementFactory.MessageApplicationNotification;
import com.ixlerix.connect.chat.MessageElementFactory.MessageDelay;
import com.ixlerix.connect.chat.MessageElementFactory.MessageNotification;
import com.ixlerix.connect.chat.MessageElementFactory.MessagePubsubEvent;
import com.ixlerix.connect.chat.MessageElementFactory.MessageReceipt;
import com.ixlerix.connect.chat.MessageElementFactory.ReadSyncItem;
import com.ixlerix.connect.chat.XingeChat.TestUtils;
import com.ixlerix.connect.chat.XingeMessage.MessageContentType;
import com.ixlerix.connect.chat.XingeMessage.MessageStatus;
import com.ixlerix.connect.connect.XingeService;
import com.ixlerix.connect.connect.impl.XingeConnectImpl;
import com.ixlerix.connect.connect.object.XingeIQCallback;
import com.ixlerix.connect.database.DBChatMessage;
import com.ixlerix.connect.database.DBChatParticipant;
import com.ixlerix.connect.database.DBSetting;
import com.ixlerix.connect.database.ManagedObjectContext;
import com.ixlerix.connect.database.ManagedObjectFactory;
import com.ixlerix.connect.model.GroupMemberInfoBean;
import com.ixlerix.connect.model.PubSubEventItem;
import com.ixlerix.connect.base.notification.XingePushNotification;
import com.ixlerix.connect.base.notification.XingePushNotificationListener;
import com.ixlerix.connect.base.notification.XingePushNotificationParser;
import com.ixlerix.connect.base.notification.XingePushNotificationType;
import com.ixlerix.connect.roster.PresenceElementFactory.GroupInvitePresence;
import com.ixlerix.connect.roster.XingeRosterImpl;
import com.ixlerix.connect.base.thread.XingeExecutor;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeDateUtil;
import com.ixlerix.connect.base.util.XingeStringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListener implements PacketListener{

    /**
     * These domain strings are compared with the domain of a message's application element in
     * processIncomingNotificationsV2, and they are passed on as the domain argument of
     * XingeService.processNotification. DOMAIN_CMS_MSG is the one constant that is never
     * forwarded.
     */
    public static final String DOMAIN_AFFAIR = "affair.extends.service.example";
    public static final String DOMAIN_CMS_MSG = "message.cms.extends.service.example";
    public static final String DOMAIN_CMS_NOTIFY = "notification.cms.extends.service.example";
    public static final String DOMAIN_SCHEDULE = "schedule.extends.service.example";
    public static final String DOMAIN_VOIP = "voip.extends.service.example";

    //控制聊天消息优化
    private boolean isNeedUpdateRoomInfo;
    
    /**
     * Keys are room address strings: message.mucService for ordinary room messages and
     * message.from for invites. Each list holds parked messages in arrival order. A whole entry is
     * removed and replayed only when a member query for that room completes. Entries are read and
     * written both inside executor tasks and inside IQ callbacks.
     */
    private Map<String, LinkedList<XingeMessage>> pendingMessagesForRooms =
            new HashMap<String, LinkedList<XingeMessage>>();

    /**
     * Created lazily by getInstance. The constructor is public, so any other instance gets its own
     * executor, queue and pending map.
     */
    private static MessageListener _sharedMessageListener;

    /**
     * A single worker thread, so packets and replayed messages run strictly one at a time in
     * submit order. The field is replaced with a fresh executor whenever it is found shut down.
     */
    private ExecutorService dbOperationExecutor;
    
    /**
     * Holds room addresses that have a room query in flight. A contains check before each query
     * stops duplicate queries for one room. Both callbacks remove the address, so a later message
     * can query again.
     */
    private Queue<String> queue;
    
    /**
     * Starts with an empty in-flight queue and no parked messages. isNeedUpdateRoomInfo starts
     * false.
     */
    public MessageListener() {
        dbOperationExecutor = Executors.newSingleThreadExecutor();
        queue = new LinkedList<String>();
    }

    /**
     * Returns the one shared listener, creating it on first call. There is no locking around the
     * null check.
     */
    public static MessageListener getInstance() {
        if (_sharedMessageListener == null) {
            _sharedMessageListener = new MessageListener();
        }
        return _sharedMessageListener;
    }
    
    // keeps a message until the info of the room behind mucService has been loaded
    private void storePendingMessageForMUC(XingeMessage packet,String mucService) {
        LinkedList<XingeMessage> pendingMessages = pendingMessagesForRooms.get(mucService);
        // The first parked message for a room creates its list, and later ones are appended.
        // Replay therefore follows arrival order. Nothing filters out a message that is already in
        // the list.
        if (pendingMessages == null) {
            pendingMessages = new LinkedList<XingeMessage>();
            pendingMessagesForRooms.put(mucService, pendingMessages);
        }

        pendingMessages.add(packet);
    }
    
    /**
     * Replays a parked message through the full handling path. It runs on dbOperationExecutor,
     * one at a time with incoming packets.
     */
    public  void processPendingMessage(final XingeMessage message){
        // A shut-down executor is swapped for a new one so the submit below still runs.
        // processPacket uses the same check.
        if (dbOperationExecutor.isShutdown()) {
            dbOperationExecutor = Executors.newSingleThreadExecutor();
        }
        dbOperationExecutor.submit(new Runnable() {
            @Override
            public void run() {
                Logger.d("processPendingMessage listener :::" + message.toXML());
                processXingeMessage(message);
            }
        });
    }

    /**
     * Only org.jivesoftware.smack Message packets are handled; any other Packet is ignored. The
     * conversion and all later handling happen inside the executor task, not on the connection's
     * calling thread.
     */
    public void processPacket(final Packet packet) {
        if (packet instanceof Message) {
            if (dbOperationExecutor.isShutdown()) {
                dbOperationExecutor = Executors.newSingleThreadExecutor();
            }
            Logger.d("processPacket ......... ");
            dbOperationExecutor.submit(new Runnable() {

                @Override
                public void run() {
                    TestUtils.record(packet.getPacketID(), "Message received by listener");
                    Logger.d("message listener :::" + packet.toXML());
                    // Conversion takes two steps: the Smack Message goes through
                    // XingeMsgProtocal.fromMessage, and that result goes through
                    // XingeMessage.fromPacket. All later steps work only on the XingeMessage.
                    XingeMessage message = XingeMessage.fromPacket(org.jivesoftware.smack.h.XingeMsgProtocal.fromMessage((Message) packet));

                    TestUtils.record(packet.getPacketID(), "Converting to XingeMessage finished");
                    processXingeMessage(message);
                }
            });
        }
    }

    /**
     * Method call when new message received. This will check for message type and update message data accordingly.
     * 
     * @param message - XingeMessage object
     */
    void processIncomingMessage(final XingeMessage message) {
        //优化消息处理
        Runnable fireTask = new Runnable() {
            
            @Override
            public void run() {
                // fireTask does work only after a join or leave message in processXingeMessage
                // found that the member count differs from the stored one. It clears the flag
                // before querying, so one mismatch leads to a single refresh. It then reloads room
                // info and members for this message's room and fires a member-changed event when
                // the member query completes.
                if(isNeedUpdateRoomInfo){
                    
                    isNeedUpdateRoomInfo = false;
                    final String roomid = message.getMucService();
                    Logger.d("roomid = " + roomid);
                    XingeMUC.getInstance().queryChatRoomInfo(roomid, new XingeIQCallback() {
                        
                        @Override
                        public void error(XingeIQ response) {
                            // roomid is removed from queue on either outcome, so later messages
                            // for the room may start their own query.
                            queue.remove(roomid);
                        }
                        
                        @Override
                        public void complete(String packetId,XingeIQ response) {
                            if (response instanceof GroupChatRoomInfoResponse) {
                                GroupChatRoomInfoResponse chatRoomInfoResponse = (GroupChatRoomInfoResponse) response;
                                String roomName = chatRoomInfoResponse.getRoomName();
                                chatRoomInfoResponse.getRoomDesc();
                                String joidOn = chatRoomInfoResponse.getCreateTime();
                                XingeChatGroup newGroup = new XingeChatGroup();
                                newGroup.setSubject(roomName);
                                newGroup.setCreatedOn(joidOn);
                                // The group id is the name part of the responding address, and the
                                // full responding address becomes the chat-room service. The
                                // unknown-room path further down uses the bare mucService address
                                // for the service instead.
                                newGroup.setGroupId(XingeStringUtils.parseName(response.getFrom()));
                                newGroup.setChatRoomService(response.getFrom());
                                
                                // An empty inviter name and two false flags are passed. The invite
                                // path in processXingeMessage passes a display name, true and a
                                // create-derived flag.
                                XingeMUC.getInstance().queryChatRoomMembersByGroupService(message, response.getFrom(), "", newGroup,
                                        false, false,new XingeIQCallback() {
                                    
                                    @Override
                                    public void error(XingeIQ response) {
                                        queue.remove(roomid);
                                    }
                                    
                                    @Override
                                    public void complete(String packetId, XingeIQ response) {
                                        queue.remove(roomid);
                                        XingeMUC.getInstance().fireChatRoomMemberChanged(roomid);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        };
        
        boolean isMutiTerminal = false;
        // An echo value of exactly "1" sets isMutiTerminal. Such a message is recorded as
        // OUTGOING, and in the chat branch it is stored with OUTGOING_SERVER_RECEIVED instead of
        // INCOMING_UNREAD. A null echo or any other value leaves the message INCOMING.
        if (message.echo != null && message.echo.equals("1")) {
            isMutiTerminal = true;
        }

        if (isMutiTerminal) {
            message.getData().setDirection(XingeMessage.MessageDirection.OUTGOING);
        } else {
            message.getData().setDirection(XingeMessage.MessageDirection.INCOMING);
            
        }

        // All elements that the routing below needs are looked up once here. A missing element
        // comes back as null and makes its branch not apply.
        MessageNotification messageTags =
                (MessageNotification) message.getMessageElement(MessageElementType.NOTIFY);
        MessageNotification myComputerTags =
                (MessageNotification) message.getMessageElement(MessageElementType.MY_COMPUTER);
        Logger.d("myComputerTags = " + myComputerTags);
        MessageApplicationNotification applicationTags;
        applicationTags =
                (MessageApplicationNotification) message
                        .getMessageElement(MessageElementType.APPLICATION);

        EmbeddedFile fileTags =
                (EmbeddedFile) message.getMessageElement(MessageElementType.EMBEDDED_FILE);
        // The mime type defaults to an empty string, so a message with no embedded file matches
        // neither the file nor the image comparison.
        String fileMineType = "";
        if (fileTags != null) {
            fileMineType = fileTags.mimeType;
        }
        Logger.d("HW_ASSISTANT message.from = " + message.from);
        // Routing is checked in a fixed order. An application element always wins and goes to
        // processIncomingNotificationsV2. Next comes a notify element flagged as a system
        // notification, or the fixed notification sender, which goes to
        // processIncomingNotifications. Only the rest are handled as chat. For example, a message
        // with both application and notify elements takes the V2 path alone.
        if (applicationTags != null) {
            Logger.d("HW_PUSH_V2 ----------------- " + message);
            processIncomingNotificationsV2(message);
        } else if ((messageTags != null && messageTags.isSystemNotification())
                || ("notification@chat.example").equals(message.from)) {
            processIncomingNotifications(message);

        } else {

            // check for message type for 'json' type and set to contentType ...
            if (!Strings.isNullOrEmpty(message.getBody())
                    && JSON_TYPE_MESSAGE_REGX.matcher(message.getBody()).matches()) {
                message.contentType = XingeMessage.MessageContentType.json;
            } else if ("common/file".equals(fileMineType)) {
                Logger.d("HW_FILE incoming msg ...");
                message.contentType = XingeMessage.MessageContentType.file;
                message.getData().setType(XingeMessage.MessageContentType.file);
            } else if ("image/jpeg".equals(fileMineType)) {
                Logger.d("HW_IMAGE incoming msg ...");
                message.contentType = XingeMessage.MessageContentType.image;
                message.getData().setType(XingeMessage.MessageContentType.image);
            }

            // A MY_COMPUTER element overrides the packet type. The sender is rewritten to the
            // fixed assistant address, and the message is stored through XingeSUC as unread.
            if (myComputerTags != null) {
                message.setFrom("assistant.chat.example");
                XingeSUC.getInstance().deliverMessageToRoom(message,
                        XingeMessage.MessageStatus.INCOMING_UNREAD,null);
            } else {
                // Single-chat storage needs the chat packet type and either a sender other than
                // the current user or an echo copy. A chat message from the current user without
                // an echo falls through to the room branch below, as does every non-chat packet.
                if (message.getPacketType().equals(XingeMessage.MessageType.chat)
                        && (!message.getSender().isCurrentXingeUser() || isMutiTerminal)) {
                    //消息入库
                    Logger.i("XingeSUC deliverMessageToRoom ......  ");
                    if (isMutiTerminal) {
                        XingeSUC.getInstance().deliverMessageToRoom(message,
                                XingeMessage.MessageStatus.OUTGOING_SERVER_RECEIVED,null);
                    } else {
                        XingeSUC.getInstance().deliverMessageToRoom(message,
                                XingeMessage.MessageStatus.INCOMING_UNREAD,null);
                    }
                } else {
                    // Check for key to decide, what to do on receive of server receipt.
                    MessageReceipt receipt =
                            (MessageReceipt) message
                                    .getMessageElement(MessageElementType.SERVER_RECEIPT);
                    // Receipt-bearing messages are not stored here. processXingeMessage has
                    // already run processReceiptExt for them before calling this method.
                    if (receipt != null) {
                        Logger.i("The MessageReceipt.......don't check  ");
                    } else {
                        //消息入库
                        String roomid = message.getData().getRoomId();
                        XingeChatRoom chatRoom=null;
                        // The local room lookup runs only for a non-empty room id. Otherwise
                        // chatRoom stays null and the message takes the unknown-room path with its
                        // query.
                        if (!Strings.isNullOrEmpty(roomid)) {
                            chatRoom = XingeMUC.getInstance().getChatRoom(message.getData().getRoomId());
                        }

                        // A known room must also carry a mucService. The participant lookup uses
                        // the sender's bare address and the name part of the message's mucService.
                        if (chatRoom != null && !TextUtils.isEmpty(chatRoom.getMucService())) {
                            Logger.w("Chat room is exsits chat room mucservice is "+message.mucService);
                            DBChatParticipant sp =
                                    ManagedObjectFactory.ChatParticipant.query(
                                            XingeStringUtils.parseBareAddress(message.from),XingeStringUtils.parseName(message.mucService));
                            if (sp == null) {
                                // When the message carries a non-empty nickname, the sender is
                                // added from it at once and no register-info query goes out.
                                MessageElementFactory.Nick nick = (MessageElementFactory.Nick)message.getMessageElement(MessageElementType.XMPP_NICK);
                                if(nick != null && !Strings.isNullOrEmpty(nick.getNickname())){
                                    Logger.w("DBChatParticipant is null begin to query member register info from NICK message element!");
                                    String name = nick.getNickname();
                                    // The member is built with the same fixed id and type
                                    // arguments as in the register-info callback below, and it
                                    // differs only in how the display name is found.
                                    XingeChatMember member = new XingeChatMember(XingeStringUtils.parseBareAddress(message.from), "-1",
                                            XingeChatType.NATIVE,name);
                                    chatRoom.addMember(member);
                                    Logger.i("The Participant add in this chat room at the moment..");
                                    XingeMUC.getInstance().deliverMessageToRoom(message,
                                            XingeMessage.MessageStatus.INCOMING_UNREAD,fireTask);
                                    
                                }else{
                                    Logger.w("DBChatParticipant is null begin to queryGroupChatMemberRegisterInfo message.from is "+message.from);
                                    // room is a final copy of chatRoom so that the anonymous
                                    // callback can add the member to it.
                                    final XingeChatRoom room = chatRoom;
                                    // For a register info response the sender is added before
                                    // delivery. On error the message is delivered without adding
                                    // the sender. Any other response type is logged at most and
                                    // never delivered.
                                    XingeMUC.getInstance().queryGroupChatMemberRegisterInfo(
                                            XingeStringUtils.parseBareAddress(message.mucService),
                                            XingeStringUtils.parseBareAddress(message.from), 
                                            new XingeIQCallback() {
                                        
                                        @Override
                                        public void error(XingeIQ response) {
                                            Logger.e("queryGroupChatMemberRegisterInfo error "+response.getError().getMessage());
                                            XingeMUC.getInstance().deliverMessageToRoom(message,
                                                    XingeMessage.MessageStatus.INCOMING_UNREAD,fireTask);
                                        }
                                        
                                        @Override
                                        public void complete(String packetId,XingeIQ response) {
                                            Logger.e("queryGroupChatMemberRegisterInfo complete ");
                                            if(response instanceof GroupChatMemberRegisterInfoResponse){
                                                GroupChatMemberRegisterInfoResponse registerInfo = (GroupChatMemberRegisterInfoResponse)response;
                                                GroupMemberInfoBean bean = registerInfo.getRegisterInfoBean();
                                                XingeChatMember member = new XingeChatMember(XingeStringUtils.parseBareAddress(message.from), "-1",
                                                        XingeChatType.NATIVE,bean.getDisplayName());
                                                // This path also records when the member joined,
                                                // taken from the register-info bean. The nickname
                                                // path above leaves the join time unset.
                                                member.setJoinedOn(bean.getJoinOn());
                                                room.addMember(member);
                                                Logger.i("The Participant add in this chat room at the moment..");
                                                XingeMUC.getInstance().deliverMessageToRoom(message,
                                                        XingeMessage.MessageStatus.INCOMING_UNREAD,fireTask);
                                            }
                                        }
                                    });
                                    
                                }
                            } else{ 
                                Logger.i("The Participant alreay stored in this chat room ");
                                // A known participant needs no query, so the message is stored at
                                // once together with fireTask.
                                XingeMUC.getInstance().deliverMessageToRoom(message,
                                        XingeMessage.MessageStatus.INCOMING_UNREAD,fireTask);
                            }
                        } else {
                            // Only the first message for an unknown room starts a query. Every
                            // further message for the same mucService goes to the pending map
                            // until the chain finishes. For example, three messages arriving
                            // together give one query with two messages parked.
                            if (!queue.contains(message.mucService)) {
                                queue.add(message.mucService);
                                Logger.w("Chat room is null begin to query chat room mucservice is "+message.mucService);
                                // The chain runs room info, then members, then delivery of this
                                // message, then replay of the parked ones. The queue and pending
                                // keys use mucService as it arrives, while the query itself uses
                                // its bare address.
                                XingeMUC.getInstance().queryChatRoomInfo(
                                        XingeStringUtils.parseBareAddress(message.mucService),
                                        new XingeIQCallback() {
                                            
                                            @Override
                                            public void error(XingeIQ response) {
                                                Logger.e("queryChatRoomInfo error :"+response.getError().getMessage());
                                                // On error the room leaves the queue, and the triggering
                                                // message is parked with the others. They are replayed
                                                // only after a later query for the same room completes.
                                                storePendingMessageForMUC(message, message.mucService);
                                                queue.remove(message.mucService);
                                            }
                                            
                                            @Override
                                            public void complete(String packetId, XingeIQ response) {
                                                Logger.d("query queryChatRoomInfo complete");
                                                if(response instanceof GroupChatRoomInfoResponse){
                                                    GroupChatRoomInfoResponse chatRoomInfoResponse = (GroupChatRoomInfoResponse)response;
                                                    String roomName = chatRoomInfoResponse.getRoomName();
                                                    chatRoomInfoResponse.getRoomDesc();
                                                    String joidOn = chatRoomInfoResponse.getCreateTime();
                                                    XingeChatGroup newGroup = new XingeChatGroup();
                                                    newGroup.setCreatedOn(joidOn);
                                                    newGroup.setSubject(roomName);
                                                    newGroup.setGroupId(XingeStringUtils.parseName(response.getFrom()));
                                                    // The service is set from the bare mucService
                                                    // address rather than from the responder, which the
                                                    // other two room-info callbacks use.
                                                    newGroup.setChatRoomService(XingeStringUtils
                                                            .parseBareAddress(message.mucService));
                                                  
                                                    // A null inviter and two false flags are passed, and
                                                    // the message itself goes along with the query.
                                                    XingeMUC.getInstance().queryChatRoomMembersByGroupService(message, response.getFrom(), null,
                                                      newGroup, false,  false,new XingeIQCallback() {
                                                          
                                                          @Override
                                                          public void error(XingeIQ response) {
                                                              Logger.e("query ChatRoomMembersByGroupService error:"+response.getError().getMessage());
                                                              // The triggering message is parked with the others
                                                              // until a later query completes. Its room is freed
                                                              // for a new query by the next message.
                                                              storePendingMessageForMUC(message, message.mucService);
                                                              queue.remove(message.mucService);
                                                              
                                                          }
                                                          
                                                          @Override
                                                          public void complete(String packetId, XingeIQ response) {
                                                              Logger.d("query ChatRoomMembersByGroupService complete");
                                                              // This message is stored with no fireTask, so a
                                                              // pending room-info refresh is not triggered from
                                                              // this delivery.
                                                              XingeMUC.getInstance().deliverMessageToRoom(message,XingeMessage.MessageStatus.INCOMING_UNREAD,null);
                                                              
                                                              // The room leaves queue before the parked messages
                                                              // are resubmitted. A replayed message that still
                                                              // finds no local room therefore starts a fresh query
                                                              // instead of being parked where nothing would replay
                                                              // it.
                                                              queue.remove(message.mucService);
                                                              LinkedList<XingeMessage> pendingMessages = pendingMessagesForRooms.get(message.mucService);
                                                              if(pendingMessages != null && pendingMessages.size() > 0){
                                                                  pendingMessagesForRooms.remove(message.mucService);
                                                                  // This loop variable shadows the outer message. Each
                                                                  // parked message goes back through
                                                                  // processXingeMessage on dbOperationExecutor, after
                                                                  // packets already queued there.
                                                                  for (XingeMessage message : pendingMessages) {
                                                                      processPendingMessage(message);
                                                                  }
                                                              }
                                                          }
                                                      });
                                                }
                                            }
                                        });
                            }else{
                                // A query for this room is already in flight, so the message waits
                                // for that query's completion to replay it.
                                storePendingMessageForMUC(message,message.mucService);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles a system notification whose body is push-notification JSON. A null body, or one the
     * parser rejects, ends handling with nothing stored. Otherwise every registered
     * system-notification listener is offered the notification. If none claims it, the body is
     * rewritten and may be stored as an assistant message. If one claims it, the notification is
     * forwarded to XingeService with DOMAIN_CMS_NOTIFY.
     */
    void processIncomingNotifications(XingeMessage message) {
        String body = message.getBody();
        
        boolean ignoreDefaultAction = false;
        if (body != null) {
            XingePushNotification notification = XingePushNotificationParser.parseJson(body);
            if (notification != null) {

                MessageDelay delay =
                        (MessageDelay) message.getMessageElement(MessageElementType.XMPP_DELAY);
                // The XMPP delay stamp is copied onto the notification when present, so listeners
                // see the original send time of an offline message.
                if (delay != null) {
                    notification.setDelayTimeStamp(delay.getStamp());
                }
                try {
                        XingeConnectImpl xingeConnect = XingeService.getBinder();
                        // The loop ends only through one of the two returns or an exception. It
                        // re-reads the binder until that is non-null, and it re-reads the listener
                        // set after each wait until the set is non-empty.
                        while (true) {
                                if (xingeConnect == null) {
                                    // the service is not bound yet
                                    xingeConnect = XingeService.getBinder();
                                    continue;
                                }
                                Set<XingePushNotificationListener> listeners = xingeConnect.getSystemNotificationListeners();
                                if (listeners != null && listeners.size() != 0) {
                                    for (XingePushNotificationListener listener : listeners) {
                                        // The non-short-circuit |= calls every listener even after
                                        // one has returned true. Any single true result suppresses
                                        // the default action.
                                        ignoreDefaultAction |= listener.processSystemNotification(notification);
                                    }
                                    
                                    String msgBody = "";
                                    if (!ignoreDefaultAction) {
                                        if (notification.getMessage() != null) {
                                            Logger.d("HW_ASSISTANT notification.getMessage() "
                                                    + notification.getMessage());
                                            XingePushNotificationType type = notification.getType();
                                            if (type
                                                    .equals(XingePushNotificationType.XingeAssistantMsg)) {
                                                // An assistant message yields the rawdata content
                                                // through parseBody, and a welcome message uses the
                                                // raw text. Any other type leaves msgBody empty, so
                                                // the body becomes the fixed welcome text but
                                                // nothing is delivered below, because delivery needs
                                                // a non-empty msgBody.
                                                msgBody =
                                                        parseBody(notification.getMessage());
                                            } else if (type
                                                    .equals(XingePushNotificationType.XingeAssistantWelcomeMsg)) {
                                                msgBody = notification.getMessage();
                                            }
                                            if (!Strings.isNullOrEmpty(msgBody)) {
                                                message.setBody(msgBody);
                                            } else {
                                                message.setBody("Welcome to Xinge!");
                                            }

                                            // check for JSONType Message in Notification
                                            if (notification.getMessage() != null
                                                    && JSON_TYPE_MESSAGE_REGX.matcher(
                                                            notification.getMessage()).matches()) {
                                                message.contentType = MessageContentType.json;
                                            }
                                        }

                                        // Only the six listed content types are stored, under the
                                        // fixed feedback sender. Any other content type, or an
                                        // empty msgBody, ends handling with nothing stored, and
                                        // the method still returns.
                                        if (!Strings.isNullOrEmpty(msgBody)) {
                                            Logger.d("message.contentType 222 = "
                                                    + message.contentType);
                                            switch (message.contentType) {
                                            case image:
                                            case audio:
                                            case normal:
                                            case card:
                                            case other_emotion:
                                            case json:
                                                message.setFrom("feedback.chat.example");
                                                XingeSUC.getInstance().deliverMessageToRoom(message,
                                                        XingeMessage.MessageStatus.INCOMING_UNREAD,null);
                                                break;
                                            default:
                                                break;
                                            }
                                        }
                                        return;
                                    } else {
                                        Logger.d("ignored default action by listener");
                                        // Once a listener claims the notification, the default
                                        // storage is skipped and the notification goes to
                                        // XingeService with the CMS notify domain.
                                        XingeService.getInstance().processNotification(notification,
                                                DOMAIN_CMS_NOTIFY);
                                        return;
                                    }
                                } else {
                                    // wait releases the monitor and returns after at most 5000 ms,
                                    // or earlier if something notifies xingeConnect. The loop then
                                    // checks the listeners again. An interrupt lands in the outer
                                    // catch, which ends handling.
                                    synchronized (xingeConnect) {
                                        Logger.d("Wait for System NotificationListeners ready");
                                        xingeConnect.wait(5000);
                                        Logger.d("System NotificationListeners is ready");
                                    }
                                }
                        }
                } catch (Exception ex) {
                    Logger.e("error running listener:", ex);
                }
            }
        }
    }

    /**
     * Builds a notification from the application element and routes it by domain. The only call in
     * this file comes after a non-null check on that element. A domain that matches none of the
     * five constants produces no further action.
     */
    void processIncomingNotificationsV2(XingeMessage message) {
        XingePushNotification notification;
        boolean ignoreDefaultAction = false;
        String sender, type, domain, version;
        MessageApplicationNotification applicationTags;
        applicationTags =
                (MessageApplicationNotification) message
                        .getMessageElement(MessageElementType.APPLICATION);
        domain = applicationTags.getDomain();
        type = applicationTags.getType();
        version = applicationTags.getVersion();
        sender = applicationTags.getSender();
        Logger.d("HW_PUSH_V2 KEY_TYPE = " + type);
        Logger.d("HW_PUSH_V2 KEY_VERSION = " + version);
        Logger.d("HW_PUSH_V2 KEY_DOMAIN = " + domain);
        Logger.d("HW_PUSH_V2 KEY_SENDER = " + sender);
        notification = new XingePushNotification();

        // The four application attributes are copied into the notification bundle under fixed keys
        // for the domains that forward this notification.
        notification.getBundle().putString("version", version);
        notification.getBundle().putString("domain", domain);
        notification.getBundle().putString("type", type);
        notification.getBundle().putString("sender", sender);

        MessageDelay delay =
                (MessageDelay) message.getMessageElement(MessageElementType.XMPP_DELAY);

        if (delay != null) {
            notification.setDelayTimeStamp(delay.getStamp());
        }

        // VoIP notifications always carry a delay stamp in the "yyyy-MM-dd'T'HH:mm:ss" pattern.
        // For an online push it is the current time, formatted in the default time zone. For an
        // offline push it is the delay stamp shifted by eight hours.
        if (DOMAIN_VOIP.equals(domain)) {// 语音视频
            Logger.d("HW_PUSH_V2 ----------------- DOMAIN_VOIP");
            String msg = message.getBody();
            // 补充约定的UTC时间戳
            if (delay == null) {
                long now = XingeDateUtil.getCurrentTime();
                Date date = new Date(now);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss");
                String utcTime = simpleDateFormat.format(date);
                Logger.d("VoipService push online utc time = " + utcTime);
                notification.setDelayTimeStamp(utcTime);
            } else {
                Logger.d("VoipService push offline utc time = " + delay.getStamp());
                try {
                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat(
                            "yyyy-MM-dd'T'HH:mm:ss");
                    // DateFormat.parse reads the leading date-time and ignores trailing
                    // characters, so a stamp that ends in a zone mark or fraction still parses.
                    Date date = simpleDateFormat1.parse(delay.getStamp());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    // HOUR_OF_DAY is raised by 8 on a lenient Calendar, so the value rolls into
                    // the next day when needed. For example, 20:30 becomes 04:30 of the following
                    // day.
                    calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + 8);
                    SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(
                            "yyyy-MM-dd'T'HH:mm:ss");
                    String utcTime = simpleDateFormat2.format(calendar.getTime());
                    Logger.d("VoipService push offline time convert +0800 utc time = "
                            + utcTime);
                    notification.setDelayTimeStamp(utcTime);
                } catch (Exception e) {
                    // If parsing fails, the notification keeps the unshifted delay stamp set
                    // before this branch.
                    Logger.d("VoipService push offline time parse >>>" + e.getMessage());
                }
            }
            Logger.d("HW_PUSH_V2 msg = " + msg);
            notification.setType(type);
            notification.setMessage(msg);
            XingeService.getInstance().processNotification(notification, DOMAIN_VOIP);
        } else if (DOMAIN_CMS_MSG.equals(domain)) { // 消息中台
            Logger.d("HW_PUSH_V2 ----------------- DOMAIN_CMS_MSG");

            // This domain parses its own notification from the body. The bundle-carrying
            // notification built above is not passed on in this branch.
            String body = message.getBody();

            if (body != null) {
                XingePushNotification notificationCms = XingePushNotificationParser
                        .parseJson(body);
                if (notificationCms != null) {

                    MessageDelay delayCms = (MessageDelay) message
                            .getMessageElement(MessageElementType.XMPP_DELAY);
                    if (delayCms != null) {
                        notificationCms.setDelayTimeStamp(delayCms.getStamp());
                    }
                    // The listener wait loop is the same as in processIncomingNotifications.
                    try {
                            XingeConnectImpl xingeConnect = XingeService.getBinder();
                            while (true) {
                                    if (xingeConnect == null) {
                                        // the service is not bound yet
                                        xingeConnect = XingeService.getBinder();
                                        continue;
                                    }
                                    Set<XingePushNotificationListener> listeners = xingeConnect.getSystemNotificationListeners();
                                    if (listeners != null && listeners.size() != 0) {
                                        for (XingePushNotificationListener listener : listeners) {
                                            ignoreDefaultAction |= listener
                                                    .processSystemNotification(notificationCms);
                                        }
                                        
                                        String msgBody = "";
                                        if (!ignoreDefaultAction) {
                                            if (notificationCms.getMessage() != null) {
                                                Logger.d("HW_ASSISTANT notification.getMessage() "
                                                        + notificationCms.getMessage());

                                                XingePushNotificationType pushType = notificationCms
                                                        .getType();
                                                if (pushType
                                                        .equals(XingePushNotificationType.XingeAssistantMsg)) {
                                                    msgBody = parseBody(notificationCms.getMessage());
                                                } else if (pushType
                                                        .equals(XingePushNotificationType.XingeAssistantWelcomeMsg)) {
                                                    msgBody = notificationCms.getMessage();
                                                }

                                                if (!Strings.isNullOrEmpty(msgBody)) {
                                                    message.setBody(msgBody);
                                                } else {
                                                    message.setBody("Welcome to Xinge!");
                                                }

                                                // check for JSONType Message in Notification
                                                if (notificationCms.getMessage() != null
                                                        && JSON_TYPE_MESSAGE_REGX.matcher(
                                                                notificationCms.getMessage())
                                                                .matches()) {
                                                    message.contentType = MessageContentType.json;
                                                }
                                            }

                                            if (!Strings.isNullOrEmpty(msgBody)) {
                                                Logger.d("message.contentType 111 = "
                                                        + message.contentType);
                                                switch (message.contentType) {
                                                case image:
                                                case audio:
                                                case normal:
                                                case card:
                                                case other_emotion:
                                                case json:
                                                    message.setFrom("feedback.chat.example");
                                                    XingeSUC.getInstance().deliverMessageToRoom(
                                                            message,
                                                            XingeMessage.MessageStatus.INCOMING_UNREAD,null);
                                                    break;
                                                default:
                                                    break;
                                                }
                                            }
                                            return;
                                        } else {
                                            Logger.d("ignored default action by listener");
                                            // Unlike processIncomingNotifications, a claimed
                                            // notification here is not forwarded to XingeService;
                                            // handling simply ends.
                                            return;
                                        }
                                    } else {
                                        synchronized (xingeConnect) {
                                            Logger.d("Wait for System NotificationListeners ready");
                                            xingeConnect.wait(5000);
                                            Logger.d("System NotificationListeners is ready");
                                        }
                                    }
                            }
                    } catch (Exception ex) {
                        Logger.e("error running listener:", ex);
                    }

                }
            }

        } else if (DOMAIN_CMS_NOTIFY.equals(domain)) { // 系统通知
            // The three remaining domains do the same thing: the raw body becomes the message and
            // the application type becomes the notification type, and they differ only in the
            // domain passed to processNotification. Their delay stamp is the one copied above,
            // unshifted.
            Logger.d("HW_PUSH_V2 ----------------- DOMAIN_CMS_NOTIFY");
            String msg = message.getBody();
            Logger.d("HW_PUSH_V2 msg = " + msg);
            notification.setType(type);
            notification.setMessage(msg);
            XingeService.getInstance().processNotification(notification,
                    DOMAIN_CMS_NOTIFY);

        } else if (DOMAIN_AFFAIR.equals(domain)) { // 事务中心
            Logger.d("HW_PUSH_V2 ----------------- DOMAIN_AFFAIR");
            String msg = message.getBody();
            Logger.d("HW_PUSH_V2DOMAIN_AFFAIR msg = " + msg);
            Logger.d("HW_PUSH_V2DOMAIN_AFFAIR delay = " + delay);
            notification.setType(type);
            notification.setMessage(msg);
            XingeService.getInstance().processNotification(notification, DOMAIN_AFFAIR);

        } else if (DOMAIN_SCHEDULE.equals(domain)) { // 日程心跳
            Logger.d("HW_PUSH_V2 ----------------- DOMAIN_SCHEDULE");
            String msg = message.getBody();
            Logger.d("HW_PUSH_V2 DOMAIN_SCHEDULE msg = " + msg);
            Logger.d("HW_PUSH_V2 DOMAIN_SCHEDULE delay = " + delay);
            notification.setType(type);
            notification.setMessage(msg);
            XingeService.getInstance().processNotification(notification,
                    DOMAIN_SCHEDULE);

        }
    }

    /**
     * Matches text that, after optional whitespace, opens with two '[' and a '{' and closes with a
     * '}' and two ']', with whitespace allowed between those brackets. DOTALL lets the middle span
     * newlines. For example, " [ [ {\"a\":1}\n ] ] " matches, and "[{\"a\":1}]" does not. The
     * inner text is not checked to be valid JSON.
     */
    private static final Pattern JSON_TYPE_MESSAGE_REGX = Pattern.compile(
            "^[\\s]*\\[[\\s]*\\[[\\s]*\\{.*\\}[\\s]*\\][\\s]*\\][\\s]*$", Pattern.DOTALL);

    /**
     * Returns the string at rawdata.content. For example, {"rawdata":{"content":"hi"}} gives "hi".
     * If the text is not an object, or rawdata or content is missing, the JSONException is printed
     * and the fixed welcome text is returned.
     */
    private String parseBody(String message) {

        String msgBody = "Welcome to Xinge!";
        JSONObject json = null;
        JSONObject jsonInner = null;

        try {
            json = new JSONObject(message);
            jsonInner = json.getJSONObject("rawdata");
            msgBody = jsonInner.getString("content");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return msgBody;
    }


    // Updates the stored status of an outgoing message in the background once its receipt arrives,
    // retrying every 500ms until the message can be updated or the timeout runs out.
    MessageReceipt processReceipt(final XingeMessage message, final MessageElementType receiptType) {
        MessageStatus newStatus = null;
        MessageReceipt receipt = null;
        Logger.d("error = processReceipt = " + message.error + " receiptType = " + receiptType);
        // A message carrying an error returns null at once. processError handles that case
        // separately.
        if (message.error != null) {
        } else {
            // The original MessageType value decides, after the update, whether the change is
            // announced as a group or a single-chat event.
            final String oriMessageType =
                    (String) message.getData().getOrigianlContentValues().get("MessageType");
            // Each receipt type reads its own element and maps to one target status. Any other
            // type leaves the receipt null, so the method returns null and schedules nothing.
            if (MessageElementType.SERVER_RECEIPT.equals(receiptType)) {
                receipt =
                        (MessageReceipt) message
                                .getMessageElement(MessageElementType.SERVER_RECEIPT);
                newStatus = MessageStatus.OUTGOING_SERVER_RECEIVED;
            } else if (MessageElementType.CLIENT_RECEIPT.equals(receiptType)) {
                receipt =
                        (MessageReceipt) message
                                .getMessageElement(MessageElementType.CLIENT_RECEIPT);
                newStatus = MessageStatus.OUTGOING_CLIENT_RECEIVED;

            } else if (MessageElementType.CLIENT_READ.equals(receiptType)) {
                receipt = (MessageReceipt) message.getMessageElement(MessageElementType.CLIENT_READ);
                newStatus = MessageStatus.OUTGOING_READ;
            }

            Logger.d("HW_RESULT processReceipt newStatus = " + newStatus);
            if (receipt != null) {

                final MessageStatus status = newStatus;
                XingeExecutor.executeOnBackgroundThread(new Runnable() {

                    @Override
                    public void run() {
                        boolean updated = false;
                        String messageId = message.getMessageId();
                        ManagedObjectContext context = new ManagedObjectContext();
                        // The timeout is the configured receipt timeout in seconds times 1000, or
                        // 10000 ms when no binder is bound. Each failed attempt sleeps 500 ms and
                        // subtracts 500, so a configured 5 gives at most 10 attempts. An
                        // interrupted sleep does not subtract anything.
                        long timeout = 10000;
                        if (XingeService.getBinder() != null) {
                            timeout = XingeService.getBinder().getConfiguration()
                                    .getMessageReceiptTimeout() * 1000;
                        }

                        while (timeout > 0) {
                            DBChatMessage dbMessage =
                                    context.messageWithId(messageId, false);
                            checkStatus:
                            if (dbMessage == null) {
                                Logger.w("failed, no this message" + messageId);
                            } else {
                                // an image may still be delivering when its server receipt arrives
                                Logger.w("error = status:" + dbMessage.getStatus().name()
                                        + " new status:" + status.name());
                                // SERVER_RECEIVED is accepted only over DELIVERED, or over
                                // DELIVERING when the stored message is an image. For example, a
                                // text message still marked DELIVERING is rejected and retried
                                // until it turns DELIVERED or time runs out.
                                if (MessageStatus.OUTGOING_SERVER_RECEIVED.equals(status)) {
                                    if (!MessageStatus.OUTGOING_DELIVERED.equals(dbMessage
                                            .getStatus())
                                            && (!MessageStatus.OUTGOING_DELIVERING.equals(dbMessage
                                                    .getStatus()) || !dbMessage.getType().equals(
                                                    MessageContentType.image))) {
                                        Logger.w("MessageStatus.OUTGOING_SERVER_RECEIVED failed, wrong status:"
                                                + dbMessage.getStatus().name()
                                                + " new status:"
                                                + status.name());
                                        // Leaving the labelled block skips the write, so updated
                                        // stays false and the loop sleeps and tries again.
                                        break checkStatus;
                                    }
                                } else if (MessageStatus.OUTGOING_CLIENT_RECEIVED.equals(status)) {
                                    // CLIENT_RECEIVED is accepted only over SERVER_RECEIVED or
                                    // DELIVERED. READ has no precondition and is written over any
                                    // stored status.
                                    if (!MessageStatus.OUTGOING_SERVER_RECEIVED.equals(dbMessage
                                            .getStatus())
                                            && !MessageStatus.OUTGOING_DELIVERED.equals(dbMessage
                                                    .getStatus())) {
                                        Logger.w("MessageStatus.OUTGOING_CLIENT_RECEIVED failed, wrong status:"
                                                + dbMessage.getStatus().name()
                                                + " new status:"
                                                + status.name());
                                        break checkStatus;
                                    }
                                } else if (MessageStatus.OUTGOING_READ.equals(status)) {
                                }

                                dbMessage.setStatus(status);
                                updated = true;
                                String roomid = dbMessage.getRoomId();
                                // The new status is saved before the read-marking and event firing
                                // below, so those run after the stored row has changed.
                                context.saveContext();
                                if (MessageStatus.OUTGOING_READ.equals(status)) {
                                    long cDate = dbMessage.getCreationDate();
                                    Logger.d("HW_UDPATE_READ_3 READ messageId = " + messageId
                                            + " status = " + String.valueOf(status));
                                    // A READ receipt also passes the room and this message's
                                    // creation date to updateOutgoingMsgAsRead.
                                    ManagedObjectFactory.ChatMessage.updateOutgoingMsgAsRead(
                                            roomid, cDate);
                                } 
                               
                                if (XingeMessage.MessageType.groupchat.name().equals(oriMessageType)) {
                                    XingeMUC.getInstance().fireMessageComing(roomid, message);
                                } else {
                                    XingeSUC.getInstance().fireMessageComing(roomid, message);
                                }

                                Logger.d("MessageStatus update status:" + status.name()
                                        + " for message:" + dbMessage.getMessageId()
                                        + " in room: " + roomid + " timeout " + timeout);

                            }

                            if (updated) {
                                break;
                            } else {
                                Logger.w("MessageStatus CAN NOT update status:" + status.name()
                                        + " for message:" + messageId
                                        + " wait for 500ms");
                                try {
                                    Thread.sleep(500);
                                    timeout = timeout - 500;
                                } catch (InterruptedException e) {
                                    Logger.e(e.getMessage(), e);
                                }
                            }
                        }

                        if (!updated) {
                            Logger.e("Failed to update status:" + status.name()
                                    + " for message:"
                                    + messageId);
                        }

                    }
                });

            }
        }
        return receipt;
    }

    /**
     * Same receipt-to-status logic as processReceipt, but the retries sleep on the calling thread.
     * When called from processXingeMessage, that thread is dbOperationExecutor, so later packets
     * wait until the update succeeds or the timeout runs out. A message without the requested
     * receipt element returns null at once, with no database access.
     */
    MessageReceipt processReceiptExt(final XingeMessage message, final MessageElementType receiptType) {
        MessageStatus newStatus = null;
        MessageReceipt receipt = null;
        Logger.d("error = processReceipt = " + message.error + " receiptType = " + receiptType);
        if (message.error != null) {
        } else {
            final String oriMessageType =
                    (String) message.getData().getOrigianlContentValues().get("MessageType");
            if (MessageElementType.SERVER_RECEIPT.equals(receiptType)) {
                receipt =
                        (MessageReceipt) message
                                .getMessageElement(MessageElementType.SERVER_RECEIPT);
                newStatus = MessageStatus.OUTGOING_SERVER_RECEIVED;
            } else if (MessageElementType.CLIENT_RECEIPT.equals(receiptType)) {
                receipt =
                        (MessageReceipt) message
                                .getMessageElement(MessageElementType.CLIENT_RECEIPT);
                newStatus = MessageStatus.OUTGOING_CLIENT_RECEIVED;

            } else if (MessageElementType.CLIENT_READ.equals(receiptType)) {
                receipt = (MessageReceipt) message.getMessageElement(MessageElementType.CLIENT_READ);
                newStatus = MessageStatus.OUTGOING_READ;
            }

            Logger.d("HW_RESULT processReceipt newStatus = " + newStatus);
            if (receipt != null) {

                boolean updated = false;
                String messageId = message.getMessageId();
                ManagedObjectContext context = new ManagedObjectContext();
                // Uses the same budget as processReceipt: the configured seconds times 1000, or
                // 10000 ms, spent in 500 ms sleeps.
                long timeout = 10000;
                if (XingeService.getBinder() != null) {
                    timeout = XingeService.getBinder().getConfiguration()
                            .getMessageReceiptTimeout() * 1000;
                }

                while (timeout > 0) {
                    DBChatMessage dbMessage =
                            context.messageWithId(messageId, false);
                    checkStatus:
                    if (dbMessage == null) {
                        Logger.w("failed, no this message" + messageId);
                    } else {
                        // an image may still be delivering when its server receipt arrives
                        Logger.w("error = status:" + dbMessage.getStatus().name()
                                + " new status:" + newStatus.name());
                        // Uses the same status-transition rules as processReceipt: DELIVERED, or
                        // DELIVERING for images, before SERVER_RECEIVED; SERVER_RECEIVED or
                        // DELIVERED before CLIENT_RECEIVED; anything before READ.
                        if (MessageStatus.OUTGOING_SERVER_RECEIVED.equals(newStatus)) {
                            if (!MessageStatus.OUTGOING_DELIVERED.equals(dbMessage
                                    .getStatus())
                                    && (!MessageStatus.OUTGOING_DELIVERING.equals(dbMessage
                                            .getStatus()) || !dbMessage.getType().equals(
                                            MessageContentType.image))) {
                                Logger.w("MessageStatus.OUTGOING_SERVER_RECEIVED failed, wrong status:"
                                        + dbMessage.getStatus().name() + " new status:" + newStatus.name());
                                break checkStatus;
                            }
                        } else if (MessageStatus.OUTGOING_CLIENT_RECEIVED.equals(newStatus)) {
                            if (!MessageStatus.OUTGOING_SERVER_RECEIVED.equals(dbMessage
                                    .getStatus())
                                    && !MessageStatus.OUTGOING_DELIVERED.equals(dbMessage
                                            .getStatus())) {
                                Logger.w("MessageStatus.OUTGOING_CLIENT_RECEIVED failed, wrong status:"
                                        + dbMessage.getStatus().name()
                                        + " new status:"
                                        + newStatus.name());
                                break checkStatus;
                            }
                        } else if (MessageStatus.OUTGOING_READ.equals(newStatus)) {
                        }

                        dbMessage.setStatus(newStatus);
                        updated = true;
                        String roomid = dbMessage.getRoomId();
                        context.saveContext();
                        if (MessageStatus.OUTGOING_READ.equals(newStatus)) {
                            long cDate = dbMessage.getCreationDate();
                            Logger.d("HW_UDPATE_READ_3 READ messageId = " + messageId
                                    + " status = " + String.valueOf(newStatus));
                            ManagedObjectFactory.ChatMessage.updateOutgoingMsgAsRead(
                                    roomid, cDate);
                        }
                       
                        if (XingeMessage.MessageType.groupchat.name().equals(oriMessageType)) {
                            XingeMUC.getInstance().fireMessageComing(roomid, message);
                        } else {
                            XingeSUC.getInstance().fireMessageComing(roomid, message);
                        }

                        Logger.d("MessageStatus update status:" + newStatus.name()
                                + " for message:" + dbMessage.getMessageId()
                                + " in room: " + roomid);

                    }

                    if (updated) {
                        break;
                    } else {
                        Logger.w("MessageStatus CAN NOT update status:" + newStatus.name()
                                + " for message:" + messageId
                                + " wait for 500ms");
                        try {
                            Thread.sleep(500);
                            timeout = timeout - 500;
                        } catch (InterruptedException e) {
                            Logger.e(e.getMessage(), e);
                        }
                    }
                }

                if (!updated) {
                    Logger.e("Failed to update status:" + newStatus.name()
                            + " for message:"
                            + messageId);
                }

            }
        }
        return receipt;
    }

    /**
     * Returns true as soon as the message carries an XMPPError and schedules the status change in
     * the background. It returns false, doing nothing, when there is no error.
     */
    boolean processError(final XingeMessage message) {
        // on an error the message is marked as failed in the background
        XMPPError error =
                message.error;
        boolean hasError = false;
        Logger.d("error = " + error);
        if (error != null) {
            XingeExecutor.executeOnBackgroundThread(new Runnable() {

                @Override
                public void run() {
                        try {
                            // The background task pauses 800 ms before writing. An interrupt only
                            // cuts the pause short and the update still runs.
                            Thread.sleep(800);
                        } catch (InterruptedException e) {
                            Logger.e(e.getMessage(), e);
                        }

                        String messageId = message.getMessageId();
                        // The FAILED status is written directly by message id, with no check of
                        // the current stored status.
                        ManagedObjectFactory.ChatMessage.directUpdateStatus(messageId, MessageStatus.OUTGOING_DELIVERY_FAILED);
                        Logger.d("error = Save status: OUTGOING_DELIVERY_FAILED !!!!!!! " + messageId);
                }
            });

            hasError = true;
        }
        return hasError;
    }
    
    /**
     * Runs every converted or replayed message through a fixed order. First comes the MMS receipt
     * reply. Then at most one branch of the receipt-request, invite, pubsub, join/leave and
     * read-sync chain runs. Then comes receipt-status processing, and finally either error marking
     * or full incoming handling. The invite and pubsub branches return early and skip everything
     * after them.
     */
    private void processXingeMessage(XingeMessage message){
        MessagePubsubEvent pubsubEvent =
                (MessagePubsubEvent) message.getMessageElement(MessageElementType.PUBSUB_EVENT);
        // The MMS receipt reply is sent independently of the chain below, so a message can get
        // both this reply and a client receipt reply.
        if(message.hasServerRequestForMMS()){
            XingeMessage response = message.genMMSReceiptResponse(message.packetID);
            if(response != null){
                XingeService.getChannel().sendXingeMessage(response);
                Logger.d("HW_ReceiptResponse ......");
            }
        }

        // Answering a client receipt request does not stop processing. The message still goes on
        // to receipt, error and incoming handling.
        if(message.hasClientReceiptRequest()){
            XingeMessage response = message.genReceiptResponse(message.packetID);
            if(response != null){
                XingeService.getChannel().sendXingeMessage(response);
            }
        }else if(message.hasMUCUserRequest()){
            //提醒用户
            final GroupReceivedInvite groupCreate =
                    (GroupReceivedInvite) message.getMessageElement(MessageElementType.GROUP_CREATE_INVITE);
            // Only an invite-type element takes this path. Any other MUC user element falls
            // through to receipt handling and processIncomingMessage.
            if (groupCreate != null && GroupCreateType.invite.equals(groupCreate.type)) {
              final String inviterDisplayName = groupCreate.displayName;
              final String create = groupCreate.create;
              Logger.v("the chat room NOT stored local, we need request again....");
              // Invites use the inviting room's address in message.from as the key for both queue
              // and the pending map.
              if(!queue.contains(message.from)){
                  queue.add(message.from);
                  Logger.d("HW_GROUPCHAT message.from = " + message.from);
                  XingeMUC.getInstance().queryChatRoomInfo(message.from, new XingeIQCallback() {

                      @Override
                      public void error(XingeIQ response) {
                          queue.remove(message.from);
                      }

                      @Override
                      public void complete(String packetId,XingeIQ response) {
                          if (response instanceof GroupChatRoomInfoResponse) {
                              GroupChatRoomInfoResponse chatRoomInfoResponse = (GroupChatRoomInfoResponse) response;
                              String roomName = chatRoomInfoResponse.getRoomName();
                              chatRoomInfoResponse.getRoomDesc();
                              String joidOn = chatRoomInfoResponse.getCreateTime();
                              XingeChatGroup newGroup = new XingeChatGroup();
                              newGroup.setSubject(roomName);
                              newGroup.setCreatedOn(joidOn);
                              newGroup.setGroupId(XingeStringUtils.parseName(response.getFrom()));
                              newGroup.setChatRoomService(response.getFrom());
                              
                              boolean isInvite = false;
                              // isInvite is true only for a create value of exactly "true". The
                              // flag is passed on to the member query together with the inviter's
                              // display name.
                              if("true".equals(create)){
                                  isInvite = true;
                              }
                              XingeMUC.getInstance().queryChatRoomMembersByGroupService(message, response.getFrom(), inviterDisplayName,
                                      newGroup, true,  isInvite, new XingeIQCallback() {
                                  
                                  @Override
                                  public void error(XingeIQ response) {
                                      // On a failed member query, the room still gets a
                                      // group-invite presence with a random 5-character resource,
                                      // as on success. Messages parked for the room stay parked.
                                      queue.remove(message.from);
                                      XingePresence presence = new XingePresence();
                                      presence.setTo(message.from+"/"+XingeStringUtils.randomString(5));
                                      GroupInvitePresence element = new GroupInvitePresence();
                                      presence.addPresenceElement(element);
                                      XingeService.getChannel().sendPresence(presence);
                                      Logger.i("send presence ::"+ presence.toXML());
                                  }
                                  
                                  @Override
                                  public void complete(String packetId,XingeIQ response) {
                                      XingePresence presence = new XingePresence();
                                      presence.setTo(message.from+"/"+XingeStringUtils.randomString(5));
                                      GroupInvitePresence element = new GroupInvitePresence();
                                      presence.addPresenceElement(element);
                                      XingeService.getChannel().sendPresence(presence);
                                      Logger.i("send presence ::"+ presence.toXML());
                                      
                                      // After the presence is sent, the room leaves queue before
                                      // replay, matching the room-message path. Then a
                                      // CreateRoomComplete broadcast carries the room name part,
                                      // and members are announced as changed.
                                      queue.remove(message.from);
                                      LinkedList<XingeMessage> pendingMessages = pendingMessagesForRooms.get(message.from);
                                      if(pendingMessages != null && pendingMessages.size() > 0){
                                          pendingMessagesForRooms.remove(message.from);
                                          for (XingeMessage message : pendingMessages) {
                                              processPendingMessage(message);
                                          }
                                      }
                                      Intent intent = new Intent(XingePushNotificationType.CreateRoomComplete.getAlias());
                                      String roomid = XingeStringUtils.parseName(response.getFrom());
                                      intent.putExtra("roomid", roomid);
                                      XingeService.getInstance().sendBroadcast(intent);
                                      XingeMUC.getInstance().fireChatRoomMemberChanged(roomid);
                                  }
                              });
                          }
                      }
                  });
                  // The invite message itself is never stored as a chat message. Both outcomes
                  // return before receipt and incoming handling.
                  return;
              }else{
                  // A query for this room is already running, so the repeated invite is parked and
                  // replayed when that query completes.
                  storePendingMessageForMUC(message,message.from);
                  return;
              }
            }
        }else if(pubsubEvent != null){
            // Each item's user address is the node plus "@" plus the stored current-carrier
            // setting. Avatar and status items update both the user and the profile tables. Other
            // item types change nothing, yet every item, whatever its type, fires one
            // roster-changed event, so three items give three events.
            Set<PubSubEventItem> items = pubsubEvent.items;
            String node = pubsubEvent.node;
            for (PubSubEventItem item : items) {
                if("avatar".equals(item.getType())){
                    Logger.d("modify avatar for xinge user and user profile table");
                    ManagedObjectFactory.UserProfile.updateAvatarForUserProfile(node+"@"+DBSetting.get("com.ixlerix.user.current.carrier"), item.getData());
                    ManagedObjectFactory.XingeUser.updateAvatarForUser(node+"@"+DBSetting.get("com.ixlerix.user.current.carrier"), item.getData());
                }else if("status".equals(item.getType())){
                    Logger.d("modify status for xinge user and user profile table");
                    ManagedObjectFactory.XingeUser.updateStatusForUser(node+"@"+DBSetting.get("com.ixlerix.user.current.carrier"), item.getData());
                    ManagedObjectFactory.UserProfile.updateStatusForUserProfile(node+"@"+DBSetting.get("com.ixlerix.user.current.carrier"), item.getData());
                }
                XingeRosterImpl.getInstance().fireRosterChangedEvent(null);
            }
            return;
        }else if(message.hasJoinRequest() || message.hasLeftRequest()){
            //监听群成员变化. 
            GroupJoined groupJoined= (GroupJoined)message.getMessageElement(MessageElementType.GROUP_JOINED);
            
            // number is derived from the element's member count. A join with count "5" gives 4,
            // and a leave with "5" gives 6. An unparseable count keeps -1, and the following check
            // then skips the comparison.
            int number = -1;
            if (groupJoined == null) {
                GroupLeft groupLeft = (GroupLeft) message.getMessageElement(MessageElementType.GROUP_LEFT);
                String leftNumber = groupLeft.getMemberNum();
                try {
                    number = Integer.valueOf(leftNumber).intValue() + 1;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }else{
                String addNumber = groupJoined.getMemberNum();
                try {
                    number = Integer.valueOf(addNumber).intValue() - 1;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        
            if(number > 0){
                String roomId = message.getMucService();
                Logger.d("!!!!!!!!!!!!! roomId  = " +roomId);
                // The conference suffix is stripped from the room address to form the stored room
                // key whose member count is compared.
                int preNum = ManagedObjectFactory.ChatRoom.queryMemberNumber(roomId.replace("@conference.chat.example", ""));
                Logger.d("GROUP_LEFT !!!!!!!!!!!!! number  = " +number +" preNum = " + preNum);
                if(number != preNum){
                    // Only a mismatch sets the flag. This same message then goes on to
                    // processIncomingMessage, so its own room delivery may carry the refresh.
                    isNeedUpdateRoomInfo = true;
                }
            }
        }else if(message.hasReadSyncRequest()){
            //消息已读同步.
            ReadSyncItem readSyncItem = (ReadSyncItem) message.getMessageElement(MessageElementType.READ_SYN);
            String roomid = readSyncItem.getSessionid();
            String timestampUTC = readSyncItem.getTimestamp();
            String type = readSyncItem.getType();
            String msgid = readSyncItem.getId();
            // The sync runs only when both the session id and the type are non-empty. The message
            // id and timestamp are passed on as they are, even when empty.
            if(!Strings.isNullOrEmpty(roomid) && !Strings.isNullOrEmpty(type)){
                Logger.d("synRequest sycHiddenUnreadNum type:"+type+"msgid:"+msgid+" roomid:"+roomid+" timestampUTC:"+timestampUTC);
                ManagedObjectFactory.ChatRoom.sycHiddenUnreadNum(msgid, type, roomid, timestampUTC); 
                XingeSUC.getInstance().fireMessageComing(roomid, message);
            }
        }
        // A client-read message updates toward OUTGOING_READ, and every other message is checked
        // for a server receipt. For a message without the requested element, processReceiptExt
        // returns at once.
        if (message.hasClientReadReceived()) {
            processReceiptExt(message, MessageElementType.CLIENT_READ);
            Logger.d("HW_READ hasClientReadReceived");
        }else{
            processReceiptExt(message, MessageElementType.SERVER_RECEIPT);
        }

        // A message with an error is only marked failed and never reaches processIncomingMessage.
        if(!processError(message)){
            processIncomingMessage(message);
        }

    }

}
