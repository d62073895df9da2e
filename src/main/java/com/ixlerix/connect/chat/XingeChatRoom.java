/*
 * Builds, stores and sends outgoing messages for one chat room whose state lives in a DBChatRoom
 * row (mRoomData). Every send first builds a message with createOutgoingMessage, then picks a
 * route from the room type: GROUP rooms go through XingeMUC to the room's MUC service, BULLETIN
 * rooms go to a fixed bulletin address with an organisation element, GROUP_SEND rooms go to an
 * assistant address with a user-structure element, and all other rooms go through XingeSUC to the
 * first member other than the current user. Audio sends and media re-sends upload the local file
 * with FileUpload; the upload callbacks end in imageTransferFinished or imageTransferFailed, which
 * attach the uploaded file's element or mark the message failed, then send or notify through the
 * same routes. Room membership is cached in mMembers, reloaded from the database when
 * mMemeberIsNotUpdated is set, and most membership changes take mMembersLock.
 */
package com.ixlerix.connect.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.ixlerix.connect.connect.IXingeConnect;
import com.ixlerix.connect.connect.XingeService;
import com.ixlerix.connect.database.DBChatMessage;
import com.ixlerix.connect.database.DBChatParticipant;
import com.ixlerix.connect.database.DBChatRoom;
import com.ixlerix.connect.database.DBSetting;
import com.ixlerix.connect.database.IChatRoom;
import com.ixlerix.connect.database.ManagedObjectContext;
import com.ixlerix.connect.database.ManagedObjectFactory;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.XingeCursorFactory;
import com.ixlerix.connect.base.filetransfer.FileDownload;
import com.ixlerix.connect.filetransfer.FileManager;
import com.ixlerix.connect.filetransfer.FileServer;
import com.ixlerix.connect.filetransfer.FileUpload;
import com.ixlerix.connect.base.filetransfer.ProgressListener;
import com.ixlerix.connect.filetransfer.XingeImageUtils;
import com.ixlerix.connect.base.thread.XingeExecutor;
import com.ixlerix.connect.base.thread.XingeMainThread;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.connect.base.util.XingeDateUtil;
import com.ixlerix.connect.base.util.XingeStringUtils;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XingeChatRoom {
    /**
     * Dirty flag for the member cache. It starts true so the first getMembers call loads from the
     * database; addMember, addMembers, removeMember and setOwner set it again, and only
     * refreshMembership clears it.
     */
    private Boolean mMemeberIsNotUpdated = true;

    /**
     * Guards mMembers and the dirty flag in the add, remove, setOwner and refreshMembership paths.
     */
    private final Object mMembersLock = new Object();

    /**
     * Package-private so the room factory can attach the row. Most methods dereference it without
     * a null check, so a room must have its data set before any send, rename or count call.
     */
    DBChatRoom mRoomData = null;

    /**
     * Keyed by the DBChatParticipant row ID, not by JID; getOwner finds the owner by looking up
     * the room's owner ID in this map.
     */
    protected final Map<Long, XingeChatMember> mMembers = Maps.newHashMap();

    /**
     * Package-private; callers outside the package get rooms through factories such as
     * createFromCursor, which go through XingeSUC.makeRoom.
     */
    XingeChatRoom() {

    }

    /**
     * SEND makes sendSUCMessage and sendMUCMessage insert the message as OUTGOING_DELIVERING
     * before the network send; FORWARD and RESEND skip that insert because the message row already
     * exists. After the send, RESEND produces a status-change notification instead of a
     * new-message event.
     */
    public enum SendType {
        SEND, RESEND, FORWARD
    }

    public enum Property {
        groupImage, theme, FORM_TYPE
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    /**
     * orgName is read with replace() on every bulletin send, so bulletin rooms need both values
     * set before sending; a null orgId or orgName leaves out the bulletin element.
     */
    private String orgId;
    private String orgName;

    public String getGroupSendUserStructure() {
        return groupSendUserStructure;
    }

    public void setGroupSendUserStructure(String groupSendUserStructure) {
        this.groupSendUserStructure = groupSendUserStructure;
    }

    /**
     * Sent as the user_structure of a MessageGroupSend element, and stored as group-send info, on
     * messages sent from GROUP_SEND rooms and on media messages.
     */
    private String groupSendUserStructure;

    public IChatRoom getData() {
        return this.mRoomData;
    }

    /**
     * Copies the cursor's current row into a new DBChatRoom, so the cursor must already be
     * positioned on a row; XingeSUC.makeRoom then wraps the data in a room instance.
     */
    public static XingeChatRoom createFromCursor(Cursor c) {
        DBChatRoom data = ManagedObjectFactory.newChatRoom();
        data.fromCurrentCursor(c);
        XingeSUC manager = XingeSUC.getInstance();
        XingeChatRoom r = manager.makeRoom(data);
        return r;
    }

    /**
     * Persists mRoomData as it is in memory, including draft text changed by setDraftMessage or
     * clearDraftMessage, which only modify the object.
     */
    public void saveChanges() {
        ManagedObjectContext context = new ManagedObjectContext();
        context.addManagedObject(this.mRoomData);
        context.saveContext();
    }

    /**
     * Packet type is groupchat for GROUP rooms and chat for every other type; the message is
     * created addressed to the room ID, and the send paths later replace the destination.
     */
    public XingeMessage createOutgoingMessage() {
        final XingeMessage.MessageType msgType = XingeChatType.GROUP.equals(getData().getType()) ? XingeMessage.MessageType.groupchat
                : XingeMessage.MessageType.chat;

        XingeMessage msg = XingeMessage.newOutgoingMessage(getData().getRoomId(), msgType);

        // Only the room whose ID equals this exact string gets the device-metadata element
        // attached at creation.
        if ("feedback.im.example(SYSTEM_TEAM)".equals(getData().getRoomId())) {
            MessageElementFactory.FeedbackMetadata feedbackMetadata = buildFeedbackElement();
            msg.addMessageElement(feedbackMetadata);
        }
        return msg;
    }

    /**
     * Fills device metadata from android.os.Build: a fixed app version string, the device serial,
     * MODEL, DEVICE and PRODUCT joined by colons, and "Android|" plus the OS release. For example
     * model M, device D and product P give "M:D:P".
     */
    private MessageElementFactory.FeedbackMetadata buildFeedbackElement() {
        MessageElementFactory.FeedbackMetadata feedbackMetadata = new MessageElementFactory.FeedbackMetadata();
        feedbackMetadata.app_version = "3.0.4";
        feedbackMetadata.deviceId = Build.SERIAL;
        new Build();
        feedbackMetadata.hardwareindentifier = Build.MODEL + ":" + Build.DEVICE + ":" + Build.PRODUCT;
        feedbackMetadata.osidentifier = "Android" + "|" + Build.VERSION.RELEASE;
        return feedbackMetadata;
    }

    /**
     * Clears the in-memory draft first, then resolves to the three-argument overload with null
     * coordinates, so no location element is added and no mention lists are set.
     */
    public int sendMessage(String body) {
        clearDraftMessage();
        return sendMessage(body, null, null);
    }

    public int forwardMessage(XingeMessage xingeMessage) {
        return forwardMessage(xingeMessage, null);
    }

    /**
     * Sends a copy of msg to this room. The copy is stored with fresh outgoing data before any
     * send; image and audio copies are re-uploaded, and the direct send by room type runs only
     * when the upload status differs from NO_ERROR.
     */
    public int forwardMessage(XingeMessage msg, ProgressListener listener) {
        int status = XingeError.NO_ERROR.getCode();

        try {
            ManagedObjectContext context1 = new ManagedObjectContext();

            // Works on a clone so the source message keeps its own room, status and direction. A
            // CloneNotSupportedException skips all sending and falls through to return UNKNOWN.
            XingeMessage newMessage = (XingeMessage) msg.clone();
            newMessage.getData().setRoomId(this.mRoomData.getRoomId());
            newMessage.getData().setStatus(XingeMessage.MessageStatus.OUTGOING_DELIVERING);
            newMessage.getData().setCreationDate(XingeDateUtil.getCurrentTime());
            newMessage.getData().setDirection(XingeMessage.MessageDirection.OUTGOING);

            // The sender ID is the participant row of the logged-in user in this room. If that row
            // is missing, the copy keeps whatever sender ID it was cloned with.
            String selfJid = DBSetting.get("com.ixlerix.user.current.user");
            DBChatParticipant sp = ManagedObjectFactory.ChatParticipant.query(selfJid, getData().getRoomId());
            if (sp != null) {
                long senderId = sp.getID();
                Logger.e("forwardMessage senderId = " + senderId);
                newMessage.getData().setSenderID(senderId);
            } else {
                Logger.e("YOU ARE NOT in DBChatParticipant !!!");
            }

            // getSingleChatMember returns a one-element list holding null when the room has no
            // cached members, so this null check is what yields GROUPCHAT_NO_MEMBER for an empty
            // room.
            XingeChatMember member = this.getSingleChatMember().get(0);
            if (member == null) {
                Logger.e("CANNOT FIND recipient in this room");
                return XingeError.GROUPCHAT_NO_MEMBER.getCode();
            }
            String jid = member.getJid();
            newMessage.setTo(jid);

            // The recipient ID is looked up the same way; on a miss the cloned recipient ID stays
            // on the copy.
            DBChatParticipant sp1 = ManagedObjectFactory.ChatParticipant.query(jid, getData().getRoomId());
            if (sp1 != null) {
                long recipientId = sp1.getID();
                Logger.e("forwardMessage recipientId = " + recipientId);
                newMessage.getData().setRecipientID(recipientId);
            } else {
                Logger.e("YOU ARE NOT in DBChatParticipant !!!");
            }

            // Bulletin rooms and all non-group rooms use the plain chat packet type; only GROUP
            // rooms use groupchat.
            if (XingeChatType.GROUP.equals(this.getData().getType())) {
                newMessage.setPacketType(XingeMessage.MessageType.groupchat);
            } else if (XingeChatType.BULLETIN.equals(this.getData().getType())) {
                newMessage.setPacketType(XingeMessage.MessageType.chat);
            } else {
                newMessage.setPacketType(XingeMessage.MessageType.chat);
            }

            // Saving here stores the copy in the database, which is why the FORWARD branches of
            // sendSUCMessage and sendMUCMessage skip their own insert.
            context1.addManagedObject(newMessage.getData());
            context1.saveContext();

            // For image copies the EMBEDDED_DATA element is taken off the copy before re-upload.
            if (XingeMessage.MessageContentType.image.equals(newMessage.getContentType())) {
                MessageElementFactory.EmbeddedData imgData = (MessageElementFactory.EmbeddedData) newMessage
                        .getMessageElement(MessageElementType.EMBEDDED_DATA);
                newMessage.removeMessageElement(imgData);
            }

            // For image and audio copies this starts an upload whose completion sends the message
            // through imageTransferFinished; for other content types it uploads nothing and
            // returns 0.
            status = this.reuploadMedia(newMessage, listener, SendType.FORWARD);
            Logger.d("result = " + status);

            // The direct send by room type runs only when the status is not NO_ERROR, so a
            // successful upload start leaves the final send to the upload callback.
            if (status != XingeError.NO_ERROR.code()) {
                if (XingeChatType.GROUP.equals(this.getData().getType())) {
                    status = this.sendMUCMessage(newMessage, true, SendType.FORWARD);
                } else if (XingeChatType.BULLETIN.equals(this.getData().getType())) {
                    status = this.sendBulletinMessage(newMessage, SendType.FORWARD);
                } else {
                    status = this.sendSUCMessage(newMessage, XingeMessage.MessageState.ACTIVE,
                            SendType.FORWARD);
                }
            }

            return status;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        status = XingeError.UNKNOWN.code();
        return status;
    }

    public int resendMessage(XingeMessage msg) {
        return resendMessage(msg, null);
    }

    /**
     * Re-sends an existing stored message. A null message returns UNKNOWN; otherwise its creation
     * date is reset to now and its status to OUTGOING_DELIVERING and saved before anything is
     * sent.
     */
    public int resendMessage(XingeMessage msg, ProgressListener listener) {
        if (msg == null) {
            return XingeError.UNKNOWN.getCode();
        }
        ManagedObjectContext context = new ManagedObjectContext();
        msg.getData().setCreationDate(XingeDateUtil.getCurrentTime());
        msg.getData().setStatus(XingeMessage.MessageStatus.OUTGOING_DELIVERING);
        context.addManagedObject(msg.getData());
        context.saveContext();

        int status = 0;
        // Images and audio are uploaded again; a successful start leaves the send to the upload
        // completion callback.
        if (XingeMessage.MessageContentType.image.equals(msg.getContentType())
                || XingeMessage.MessageContentType.audio.equals(msg.getContentType())) {
            status = reuploadMedia(msg, listener, SendType.RESEND);
        } else if (XingeMessage.MessageContentType.file.equals(msg.getContentType())) {
            // A file with a local path returns reuploadFile's status right away and skips the
            // direct send below; a file without a path only logs and continues to the send with
            // status 0.
            if (!Strings.isNullOrEmpty(msg.getLocalPathForFile())) {
                return reuploadFile(msg, listener, SendType.RESEND);
            } else {
                Logger.d("Resend other file!");
            }
        } else {
            // Text and other content types only move the room's last-message pointer to this
            // message here; the send below does the rest.
            ManagedObjectFactory.ChatRoom.directUpdateLastMessage(this.getData().getRoomId(),
                    msg.getMessageId());
        }

        if (status != XingeError.NO_ERROR.code()) {
            if (XingeChatType.GROUP.equals(this.getData().getType())) {
                status = this.sendMUCMessage(msg, true, SendType.RESEND);
            } else if (XingeChatType.BULLETIN.equals(this.getData().getType())) {
                // The organisation name has the literal prefix and every ")" removed before use;
                // for example "公告(Sales)" becomes "Sales".
                status = this.sendBulletinMessage(msg, orgId, orgName.replace("公告(", "").replace(")", ""), null, null,
                        SendType.RESEND);
            } else {
                status = this.sendSUCMessage(msg, XingeMessage.MessageState.ACTIVE, SendType.RESEND);
            }
        }
        return status;
    }

    /**
     * Returns the upload call's status, or 0 when no upload starts: an image without an
     * EmbeddedFile element, an image when no service binder is available, or an audio message when
     * the binder is null.
     */
    private int reuploadMedia(XingeMessage msg, ProgressListener listener, SendType sendType) {
        MessageElementFactory.EmbeddedFile ef = msg.getEmbeddedFile();
        int status = 0;
        if (msg.getContentType().equals(XingeMessage.MessageContentType.image)) {
            if (ef != null) {
                final Date startTime = new Date();
                String jid = null;
                // Without a binder jid stays null and the image branch skips the upload, the
                // failure marking and the last-message update.
                if (XingeService.getBinder() != null) {
                    jid = XingeService.getBinder().getUser();
                }

                // Resets the caller's progress display to zero using the message's local path and
                // the embedded file size.
                if (listener != null) {
                    Logger.d("ReFiring localStored...");
                    listener.transferStarted(msg.getLocalPathForFile(), ef.size);
                    listener.transferred(0);
                }
                // notify the current status before uploading
                if (XingeChatType.GROUP.equals(this.getData().getType())) {
                    notifyMUCMessageStatusChange(msg);
                } else {
                    notifySUCMessageStatusChange(msg);
                }

                if (jid != null) {
                    // isOriginal "1" means the original-quality flag; it is passed to the upload
                    // and to imageTransferFinished, which writes it back as "1" or "0" on the new
                    // file element.
                    boolean originalUpload = "1".equals(ef.isOriginal) ? true : false;
                    status = FileUpload.getInstance().uploadFile(jid, msg.getLocalPathForFile(),
                            FileServer.Store.files, originalUpload, new ProgressListener() {

                                @Override
                                public void transferStarted(String path, long totalSize) {

                                }

                                @Override
                                public void transferred(long num) {
                                    imageTransferred(listener, num);
                                }

                                @Override
                                public void transferFailed(int ec, String localPath) {
                                    imageTransferFailed(ec, localPath, listener, msg);
                                }

                                @Override
                                public void transferFinished(int ec, String url, String localPath,
                                        String file_id, String expires) {
                                    imageTransferFinished(msg, listener, startTime, ec, url, localPath, file_id, expires, 0, sendType, originalUpload);
                                }
                            });
                    Logger.d("image uploadStatus = " + status);
                    // Only an immediate status other than NO_ERROR and UNKNOWN marks the message
                    // OUTGOING_DELIVERY_FAILED here; UNKNOWN leaves the status untouched.
                    if (status != XingeError.NO_ERROR.code() && status != XingeError.UNKNOWN.code()) {
                        Logger.d("----------OUTGOING_DELIVERY_FAILED ------------- 1");
                        changeMessageStatus(msg, XingeMessage.MessageStatus.OUTGOING_DELIVERY_FAILED);
                        if (XingeChatType.GROUP.equals(this.getData().getType())) {
                            notifyMUCMessageStatusChange(msg);
                        } else {
                            notifySUCMessageStatusChange(msg);
                        }
                    }
                    // The last-message pointer moves to this message whatever the upload status.
                    ManagedObjectFactory.ChatRoom.directUpdateLastMessage(this.getData().getRoomId(),
                            msg.getMessageId());
                }
            }
        } else if (msg.getContentType().equals(XingeMessage.MessageContentType.audio)) {
            // Audio takes no EmbeddedFile null check before the listener call, so an audio message
            // re-sent with a listener must already carry an embedded file.
            final Date startTime = new Date();
            if (XingeService.getBinder() == null) {
                return status;
            }
            String jid = XingeService.getBinder().getUser();

            if (listener != null) {
                Logger.d("ReFiring localStored...");
                listener.transferStarted(msg.getLocalPathForFile(), ef.size);
                listener.transferred(0);
            }

            if (XingeChatType.GROUP.equals(this.getData().getType())) {
                notifyMUCMessageStatusChange(msg);
            } else {
                notifySUCMessageStatusChange(msg);
            }

            status = FileUpload.getInstance().uploadFile(jid, msg.getLocalPathForFile(),
                    FileServer.Store.files, new ProgressListener() {

                        @Override
                        public void transferStarted(String path, long totalSize) {

                        }

                        @Override
                        public void transferred(long num) {
                            imageTransferred(listener, num);
                        }

                        @Override
                        public void transferFailed(int ec, String localPath) {
                            imageTransferFailed(ec, localPath, listener, msg);
                        }

                        @Override
                        public void transferFinished(int ec, String url, String localPath,
                                String file_id, String expires) {
                            // The duration is read from the message's embedded file when the
                            // upload finishes, and defaults to 0 if the element is gone, so the
                            // new element keeps the recorded length.
                            MessageElementFactory.EmbeddedFile ef = msg.getEmbeddedFile();
                            int duration = 0;
                            if (ef != null) {
                                duration = ef.duration;
                            }
                            // Audio is always finished with originalUpload false, so its file
                            // element records isOriginal "0".
                            imageTransferFinished(msg, listener, startTime, ec, url, localPath, file_id, expires, duration, sendType, false);
                        }
                    });

            Logger.d("audio uploadStatus = " + status);
            // Same rule as the image branch: an immediate error other than UNKNOWN marks the
            // message failed and notifies the room's listeners.
            if (status != XingeError.NO_ERROR.code() && status != XingeError.UNKNOWN.code()) {
                Logger.d("----------OUTGOING_DELIVERY_FAILED ------------- ");
                changeMessageStatus(msg, XingeMessage.MessageStatus.OUTGOING_DELIVERY_FAILED);
                if (XingeChatType.GROUP.equals(this.getData().getType())) {
                    notifyMUCMessageStatusChange(msg);
                } else {
                    notifySUCMessageStatusChange(msg);
                }
            }
            ManagedObjectFactory.ChatRoom.directUpdateLastMessage(this.getData().getRoomId(),
                    msg.getMessageId());
        }
        return status;
    }

    /**
     * Files are not uploaded again. This only restarts the caller's progress display and notifies
     * listeners, then returns 0. The listener key is the message ID, which matches how
     * imageTransferFinished reports file messages.
     */
    private int reuploadFile(XingeMessage msg, ProgressListener listener, SendType sendType) {
        MessageElementFactory.EmbeddedFile ef = msg.getEmbeddedFile();
        int status = 0;

        if (listener != null) {
            Logger.d("ReFiring localStored...");
            // ef is dereferenced without a check when a listener is given, so the message must
            // carry an EmbeddedFile element in that case.
            listener.transferStarted(msg.getMessageId(), ef.size);
            listener.transferred(0);
        }

        if (XingeChatType.GROUP.equals(this.getData().getType())) {
            notifyMUCMessageStatusChange(msg);
        } else {
            notifySUCMessageStatusChange(msg);
        }

        // DON't upload file
        return status;
    }

    public int sendMessage(String body, ArrayList<String> altUidList, ArrayList<String> altNameList,
            Double latitude, Double longitude) {
        int status = XingeError.NO_ERROR.getCode();
        XingeMessage msg = createOutgoingMessage();

        if (altUidList != null && altUidList.size() > 0) {
            msg.altUidList = altUidList;
            for (String uid : altUidList) {
                msg.altJidList.add(uid + "@im.example");
            }
            if (altNameList != null) {
                msg.altNameList = altNameList;
            }
        }

        msg.setBody(body);
        msg.setContentType(XingeMessage.MessageContentType.normal);
        // A GeoLoc element is added only when both coordinates are present; one null coordinate
        // drops the location.
        if (latitude != null && longitude != null) {
			MessageElementFactory.GeoLoc geoloc = null;
            geoloc = new MessageElementFactory.GeoLoc(latitude, longitude);
            msg.addMessageElement(geoloc);
        }
        // Group rooms refuse a null body with UNKNOWN and otherwise send with a server receipt
        // request; other room types accept a null body.
        if (XingeChatType.GROUP.equals(this.getData().getType())) {
            if (body == null) {
                Logger.e("CANNOT send null message in group chat");
                status = XingeError.UNKNOWN.getCode();
            } else {
                status = sendMUCMessage(msg, true);
            }
        } else if (XingeChatType.BULLETIN.equals(this.getData().getType())) {
            status = sendBulletinMessage(msg, orgId, orgName.replace("公告(", "").replace(")", ""), null, null,
                    SendType.SEND);
        } else {
            status = sendSUCMessage(msg, XingeMessage.MessageState.ACTIVE);
        }
        return status;
    }

    /**
     * Sends through the private group-send overload with no status and no task, which leads to an
     * immediate send through XingeSUC with SendType.SEND.
     */
    public int sendGroupMessage(String body, String structure, Double latitude, Double longitude) {
        int status = XingeError.NO_ERROR.getCode();
        XingeMessage msg = createOutgoingMessage();
        msg.setBody(body);
        msg.setContentType(XingeMessage.MessageContentType.normal);
        if (latitude != null && longitude != null) {
			MessageElementFactory.GeoLoc geoloc = null;
            geoloc = new MessageElementFactory.GeoLoc(latitude, longitude);
            msg.addMessageElement(geoloc);
        }
        return sendGroupMessage(msg, structure, null, null, SendType.SEND);
    }

    public int sendMessage(String body, Double latitude, Double longitude) {
        return sendMessage(body, null, null, latitude, longitude);
    }

    private List<String> getAltJidList(String content) {
        List<String> jids = new ArrayList<String>();
        List<XingeChatMember> members = this.getMembers();
        if (content.contains("@")) {

            String names[] = content.split(" ");
            if (names.length > 1) {
                for (String name : names) {

                    for (XingeChatMember member : members) {

                        String uname = member.getName();
                        if (name.contains("@" + uname)) {
                            jids.add(member.getJid());
                        }
                    }
                }
            } else {

                for (XingeChatMember member : members) {

                    String uname = member.getName();
                    if (content.contains("@" + uname)) {
                        jids.add(member.getJid());
                    }
                }
            }
        }
        return jids;
    }

    /**
     * Same matching as getAltJidList but returns member names. Both walk the sorted getMembers
     * list in the same order, so for unchanged membership the two lists line up entry by entry.
     */
    private List<String> getAltNameList(String content) {
        List<String> names = new ArrayList<String>();
        List<XingeChatMember> members = this.getMembers();
        if (content.contains("@")) {

            String uns[] = content.split(" ");
            if (uns.length > 1) {
                for (String un : uns) {

                    for (XingeChatMember member : members) {

                        String uname = member.getName();
                        if (un.contains("@" + uname)) {
                            names.add(uname);
                        }
                    }
                }

            } else {

                for (XingeChatMember member : members) {

                    String uname = member.getName();
                    if (content.contains("@" + uname)) {
                        names.add(uname);
                    }
                }
            }
        }

        return names;
    }

    /**
     * Sends right away through XingeSUC. FORWARD inserts the message with its final status
     * (DELIVERED or DELIVERY_FAILED), tags the last-message update with "ext" and notifies. Other
     * types compute DELIVERED on success or DELIVERING otherwise; image, audio and file messages
     * then update their stored status and notify, while other content is handed to
     * deliverMessageToRoom with that status.
     */
    public int sendBulletinMessage(XingeMessage msg, SendType sendType) {
        int status;
        status = XingeSUC.getInstance().sendXingeMessage(msg);

        if (sendType == SendType.FORWARD) {
            if (XingeError.NO_ERROR.code() == status) {
                msg.insertToDatabase(XingeChatRoom.this, XingeMessage.MessageStatus.OUTGOING_DELIVERED);
            } else {
                msg.insertToDatabase(XingeChatRoom.this, XingeMessage.MessageStatus.OUTGOING_DELIVERY_FAILED);
            }
            ManagedObjectFactory.ChatRoom.directUpdateLastMessage(this.getData()
                    .getRoomId(), msg.getMessageId(), "ext");
            notifySUCMessageStatusChange(msg);
        } else {
            XingeMessage.MessageStatus status1 = XingeMessage.MessageStatus.OUTGOING_DELIVERED;
            if (XingeError.NO_ERROR.code() != status) {
                status1 = XingeMessage.MessageStatus.OUTGOING_DELIVERING;
            }

            XingeMessage.MessageContentType type = msg.getContentType();
            if (type.equals(XingeMessage.MessageContentType.image)
                    || type.equals(XingeMessage.MessageContentType.audio)
                    || type.equals(XingeMessage.MessageContentType.file)) {
                changeMessageStatus(msg, status1);
                notifySUCMessageStatusChange(msg);
            } else {
                XingeSUC.getInstance().deliverMessageToRoom(msg, status1, null);
            }
        }
       
        return status;
    }

    /**
     * Prepares a bulletin message: adds the organisation element when both values are non-null,
     * then sets the chat packet type, outgoing direction, ACTIVE chat state and the fixed bulletin
     * address. With both a status and a task it takes the deferred media path; otherwise it sends
     * immediately.
     */
    private int sendBulletinMessage(XingeMessage msg, String orgId, String orgName,
            XingeMessage.MessageStatus status, Runnable task, SendType sendType) {
        Logger.d("bulletin---orgId--" + orgId);
        Logger.d("bulletin---orgName---" + orgName);
        if (orgId != null && orgName != null) {
        	MessageElementFactory.MessageBulletin messageBulletinElement = null;
            messageBulletinElement = new MessageElementFactory.MessageBulletin();
            messageBulletinElement.orgId = orgId;
            messageBulletinElement.orgName = orgName;
            msg.addMessageElement(messageBulletinElement);

        }

        msg.setPacketType(XingeMessage.MessageType.chat);
        msg.getData().setDirection(XingeMessage.MessageDirection.OUTGOING);
        msg.addChatState(XingeMessage.MessageState.ACTIVE);
        msg.setTo("bulletin.im.example");
        if (status == null || task == null) {
            return sendBulletinMessage(msg, sendType);
        } else {
            return sendBulletinMediaMessage(msg, sendType, status, task);
        }
    }

    /**
     * Same preparation as sendBulletinMessage with one difference: a receipt request is added when
     * the body is non-null. The deferred path uses the Extra delivery call.
     */
    private int sendBulletinMessageExtra(XingeMessage msg, String orgId, String orgName,
                                    XingeMessage.MessageStatus status, Runnable task, SendType sendType) {
        Logger.d("bulletin---orgId--" + orgId);
        Logger.d("bulletin---orgName---" + orgName);
        if (orgId != null && orgName != null) {
            MessageElementFactory.MessageBulletin messageBulletinElement = null;
            messageBulletinElement = new MessageElementFactory.MessageBulletin();
            messageBulletinElement.orgId = orgId;
            messageBulletinElement.orgName = orgName;
            msg.addMessageElement(messageBulletinElement);

        }
        msg.setPacketType(XingeMessage.MessageType.chat);
        msg.getData().setDirection(XingeMessage.MessageDirection.OUTGOING);
        if (msg.getBody() != null) {
            msg.addReceiptRequest();
        }
        msg.addChatState(XingeMessage.MessageState.ACTIVE);
        msg.setTo("bulletin.im.example");
        if (status == null || task == null) {
            return sendBulletinMessage(msg, sendType);
        } else {
            return sendBulletinMediaMessageExtra(msg, sendType, status, task);
        }
    }

    /**
     * Hands the message and task to XingeSUC for delivery and always returns 0; no network send
     * result comes back here.
     */
    private int sendBulletinMediaMessage(XingeMessage msg, SendType sendType,
            XingeMessage.MessageStatus status, Runnable task) {
        XingeSUC.getInstance().deliverMessageToRoom(msg, status, task);
        return 0;
    }

    /**
     * Extra variant of the deferred bulletin delivery; it also always returns 0.
     */
    private int sendBulletinMediaMessageExtra(XingeMessage msg, SendType sendType,
                                         XingeMessage.MessageStatus status, Runnable task) {
        XingeSUC.getInstance().DeliverMessageToRoomExtra(msg, status, task);
        return 0;
    }

    /**
     * Same flow as the public sendBulletinMessage, except that the FORWARD branch updates the
     * last-message pointer without the "ext" tag.
     */
    public int sendGroupMessage(XingeMessage msg, SendType sendType) {
        int status = XingeSUC.getInstance().sendXingeMessage(msg);

        if (sendType == SendType.FORWARD) {
            if (XingeError.NO_ERROR.code() == status) {
                msg.insertToDatabase(XingeChatRoom.this, XingeMessage.MessageStatus.OUTGOING_DELIVERED);
            } else {
                msg.insertToDatabase(XingeChatRoom.this, XingeMessage.MessageStatus.OUTGOING_DELIVERY_FAILED);
            }
            ManagedObjectFactory.ChatRoom.directUpdateLastMessage(this.getData()
                    .getRoomId(), msg.getMessageId());
            notifySUCMessageStatusChange(msg);
        } else {
            XingeMessage.MessageStatus status1 = XingeMessage.MessageStatus.OUTGOING_DELIVERED;
            if (XingeError.NO_ERROR.code() != status) {
                status1 = XingeMessage.MessageStatus.OUTGOING_DELIVERING;
            }
            XingeMessage.MessageContentType type = msg.getContentType();
            if (type.equals(XingeMessage.MessageContentType.image)
                    || type.equals(XingeMessage.MessageContentType.audio)
                    || type.equals(XingeMessage.MessageContentType.file)) {
                changeMessageStatus(msg, status1);
                notifySUCMessageStatusChange(msg);
            } else {
                XingeSUC.getInstance().deliverMessageToRoom(msg, status1, null);
            }
        }
        
        return status;
    }

    /**
     * A non-null structure is both sent as a MessageGroupSend element and stored on the message
     * data. The message goes to the fixed assistant address with the normal packet type, and the
     * status/task pair chooses deferred or immediate delivery, as in the bulletin path.
     */
    private int sendGroupMessage(XingeMessage msg, String structure, XingeMessage.MessageStatus status, Runnable task, SendType sendType) {
        Logger.d("userStructure = " + structure);
        if (structure != null) {
            MessageElementFactory.MessageGroupSend messageGroupSendElement = null;
            messageGroupSendElement = new MessageElementFactory.MessageGroupSend();
            messageGroupSendElement.user_structure = structure;
            msg.addMessageElement(messageGroupSendElement);
            msg.getData().setGroupSendInfo(structure);
        }

        msg.setPacketType(XingeMessage.MessageType.normal);
        msg.getData().setDirection(XingeMessage.MessageDirection.OUTGOING);
        msg.addChatState(XingeMessage.MessageState.ACTIVE);
        msg.setTo("assistant.im.example");

        if (status == null || task == null) {
            return sendGroupMessage(msg, sendType);
        } else {
            return sendGroupMediaMessage(msg, sendType, status, task);
        }
    }

    /**
     * Deferred group-send delivery through XingeSUC; it always returns 0.
     */
    private int sendGroupMediaMessage(XingeMessage msg, SendType sendType, XingeMessage.MessageStatus status, Runnable task) {
        XingeSUC.getInstance().deliverMessageToRoom(msg, status, task);
        return 0;
    }

    /**
     * Card messages have an empty body. The card element, with the display name XML-escaped, is
     * added only when type is non-null; a null type sends an empty card message.
     */
    public int sendCardMessage(String type, String jid, String name, String icon) {
        int status = XingeError.NO_ERROR.getCode();
        XingeMessage msg = createOutgoingMessage();
        msg.setContentType(XingeMessage.MessageContentType.card);
        msg.setBody("");
        if (type != null) {
            MessageElementFactory.EmbeddedCard embeddedCard = null;
            embeddedCard = new MessageElementFactory.EmbeddedCard(
                    jid, XingeStringUtils.escapeForXML(name), icon, type);
            msg.addMessageElement(embeddedCard);
        }
        if (XingeChatType.GROUP.equals(this.getData().getType())) {
            status = sendMUCMessage(msg, true);
        } else if (XingeChatType.BULLETIN.equals(this.getData().getType())) {
            status = sendBulletinMessage(msg, orgId, orgName.replace("公告(", "").replace(")", ""), null, null,
                    SendType.SEND);
        } else {
            status = sendSUCMessage(msg, XingeMessage.MessageState.ACTIVE);
        }
        return status;
    }

    /**
     * ec must be non-null because its type is read. The caller's element is added as is, only when
     * its type is set.
     */
    public int sendCardMessage(MessageElementFactory.EmbeddedCard ec) {
        int status = XingeError.NO_ERROR.getCode();
        XingeMessage msg = createOutgoingMessage();
        msg.setContentType(XingeMessage.MessageContentType.card);
        msg.setBody("");
        if (ec.type != null) {
            msg.addMessageElement(ec);
        }
        if (XingeChatType.GROUP.equals(this.getData().getType())) {
            status = sendMUCMessage(msg, true);
        } else if (XingeChatType.BULLETIN.equals(this.getData().getType())) {
            status = sendBulletinMessage(msg, orgId, orgName.replace("公告(", "").replace(")", ""), null, null,
                    SendType.SEND);
        } else {
            status = sendSUCMessage(msg, XingeMessage.MessageState.ACTIVE);
        }
        return status;
    }

    /**
     * The emotion ID doubles as the body, and it is also sent as an EmbeddedEmotion element tagged
     * "otheremotion". Group rooms refuse a null ID with UNKNOWN.
     */
    public int sendOtherEmotion(String thumbId, Double latitude, Double longitude) {
        int status = XingeError.NO_ERROR.getCode();
        XingeMessage msg = createOutgoingMessage();
        msg.setBody(thumbId);
        msg.setContentType(XingeMessage.MessageContentType.other_emotion);
        if (latitude != null && longitude != null) {
			MessageElementFactory.GeoLoc geoloc = null;
            geoloc = new MessageElementFactory.GeoLoc(latitude, longitude);
            msg.addMessageElement(geoloc);
        }
        if (thumbId != null) {
            MessageElementFactory.EmbeddedEmotion ee = null;
            ee = new MessageElementFactory.EmbeddedEmotion(thumbId, "otheremotion");
            msg.addMessageElement(ee);
        }
        if (XingeChatType.GROUP.equals(this.getData().getType())) {
            if (thumbId == null) {
                Logger.e("CANNOT send null message in group chat");
                status = XingeError.UNKNOWN.getCode();
            } else {
                status = sendMUCMessage(msg, true);
            }
        } else if (XingeChatType.BULLETIN.equals(this.getData().getType())) {
            status = sendBulletinMessage(msg, orgId, orgName.replace("公告(", "").replace(")", ""), null, null,
                    SendType.SEND);
        } else {
            status = sendSUCMessage(msg, XingeMessage.MessageState.ACTIVE);
        }
        return status;
    }

    /**
     * Chat-state notifications are refused in GROUP rooms with ILLEGAL_STATE. For other rooms a
     * bare chat packet is sent without being stored, and a recipient must exist even for the two
     * special rooms.
     */
    public int sendState(XingeMessage.MessageState type) {
        int status = XingeError.NO_ERROR.getCode();
        if (XingeChatType.GROUP.equals(this.getData().getType())) {
            status = XingeError.ILLEGAL_STATE.code();
        } else {
            XingeMessage msg = createOutgoingMessage();
            XingeChatMember member = this.getSingleChatMember().get(0);
            if (member == null) {
                Logger.e("CANNOT FIND recipient in this room");
                return XingeError.GROUPCHAT_NO_MEMBER.getCode();
            }
            msg.setPacketType(XingeMessage.MessageType.chat);
            msg.getData().setDirection(XingeMessage.MessageDirection.OUTGOING);
            if (type != null) {
                msg.addChatState(type);
            }
            // Two room IDs are redirected to fixed service addresses instead of the member's JID.
            if ("team@im.example(SYSTEM_TEAM)".equals(mRoomData.getRoomId())) {
                msg.setTo("feedback.im.example");
            } else if ("assistant.im.example(MY_COMPUTER)".equals(mRoomData.getRoomId())) {
                msg.setTo("assistant.im.example");
            } else {
                msg.setTo(member.getJid());
            }
            status = XingeSUC.getInstance().sendXingeMessage(msg);
        }
        return status;
    }

    public int sendSUCMessage(XingeMessage msg, XingeMessage.MessageState type) {
        return sendSUCMessage(msg, type, SendType.SEND);
    }

    /**
     * One-to-one send. It needs a recipient (GROUPCHAT_NO_MEMBER otherwise), requests a receipt
     * only for non-null bodies, and addresses the two special rooms to fixed service addresses.
     * After the send, DELIVERED on success or DELIVERING otherwise is persisted. RESEND notifies a
     * status change; SEND and FORWARD fire a new-message event and move the last-message pointer
     * with the "ext" tag.
     */
    public int sendSUCMessage(XingeMessage msg, XingeMessage.MessageState type, SendType sendType) {
        XingeChatMember member = this.getSingleChatMember().get(0);
        if (member == null) {
            Logger.e("CANNOT FIND recipient in this room");
            return XingeError.GROUPCHAT_NO_MEMBER.getCode();
        }
        msg.setPacketType(XingeMessage.MessageType.chat);
        msg.getData().setDirection(XingeMessage.MessageDirection.OUTGOING);

        if (msg.getBody() != null) {
            msg.addReceiptRequest();
        }
        if (type != null) {
            msg.addChatState(type);
        }

        String jid = member.getJid();
        Logger.d("this.mRoomData.getRoomId() = " + mRoomData.getRoomId());
        if ("team@im.example(SYSTEM_TEAM)".equals(mRoomData.getRoomId())) {
            msg.setTo("feedback.im.example");
        } else if ("assistant.im.example(MY_COMPUTER)".equals(mRoomData.getRoomId())) {
            msg.setTo("assistant.im.example");
        } else {
            msg.setTo(jid);
        }

        // File messages carry a Source element targeting the member's JID, even when the special
        // rooms redirect the destination.
        if (msg.getContentType() == XingeMessage.MessageContentType.file) {
			MessageElementFactory.Source source = null;
            source = new MessageElementFactory.Source();
            source.setTarget(jid);
            msg.addMessageElement(source);
        }

        // Only SEND inserts the row, as DELIVERING, before the network call, so the message is
        // stored even if the send fails.
        if (sendType != SendType.FORWARD && sendType != SendType.RESEND) {
            msg.insertToDatabase(this, XingeMessage.MessageStatus.OUTGOING_DELIVERING);
            Logger.d("RESEND --- insertToDatabase OUTGOING_DELIVERING");
        }

        int status = XingeSUC.getInstance().sendXingeMessage(msg);

        XingeMessage.MessageStatus status1 = XingeMessage.MessageStatus.OUTGOING_DELIVERING;

        if (XingeError.NO_ERROR.code() == status) {
            status1 = XingeMessage.MessageStatus.OUTGOING_DELIVERED;
        }
        if (status1 != XingeMessage.MessageStatus.OUTGOING_DELIVERING) {
            Logger.d("RESEND --- setStatus newStatus = " + status1);
            msg.getData().setStatus(status1);
        }

        if (sendType == SendType.RESEND) {
            changeMessageStatus(msg, status1);
            notifySUCMessageStatusChange(msg);
        } else {
            changeMessageStatus(msg, status1);
            XingeSUC.getInstance().fireMessageComing(getData().getRoomId(), msg);
            ManagedObjectFactory.ChatRoom.directUpdateLastMessage(this.getData().getRoomId(),
                    msg.getMessageId(), "ext");
        }
        return status;
    }

    public int sendMUCMessage(XingeMessage msg, boolean withReceipt) {
        return sendMUCMessage(msg, withReceipt, SendType.SEND);
    }

    /**
     * Group send. The destination is the room's MUC service; if that is empty, the database value
     * for this room ID is used, and if still empty the method returns -1 with nothing stored or
     * sent. The status handling then mirrors sendSUCMessage, but sends through XingeMUC and
     * notifies through the MUC listeners.
     */
    public int sendMUCMessage(XingeMessage msg, boolean withReceipt, SendType sendType) {
        String jid = getMucService();

        if (Strings.isNullOrEmpty(jid) && this.mRoomData != null) {
            jid = ManagedObjectFactory.ChatRoom.queryMUCService(this.mRoomData.getRoomId());
        }

        msg.setPacketType(XingeMessage.MessageType.groupchat);
        msg.getData().setDirection(XingeMessage.MessageDirection.OUTGOING);

        String roomId = this.mRoomData.getRoomId();

        if (Strings.isNullOrEmpty(jid)) {
            return -1;
        } else {
            // Both branches set the MUC service as destination; file messages also get a Source
            // element targeting it.
            if (msg.getContentType() == XingeMessage.MessageContentType.file) {
                msg.setTo(jid);
                MessageElementFactory.Source source = null;
                source = new MessageElementFactory.Source();
                source.setTarget(jid);
                msg.addMessageElement(source);
            } else {
                msg.setTo(jid);
            }

            msg.getData().setRoomId(roomId);

            // withReceipt adds a MessageReceipt of type SERVER_REQUEST.
            if (withReceipt) {
                MessageElementFactory.MessageReceipt receipt = null;
                receipt = new MessageElementFactory.MessageReceipt(
                        MessageElementType.SERVER_REQUEST);
                msg.addMessageElement(receipt);
            }

			if (sendType != SendType.FORWARD && sendType != SendType.RESEND) {
				msg.insertToDatabase(XingeChatRoom.this, XingeMessage.MessageStatus.OUTGOING_DELIVERING);
            }

			int status = XingeMUC.getInstance().sendXingeMessage(msg);
            XingeMessage.MessageStatus status1 = XingeMessage.MessageStatus.OUTGOING_DELIVERING;
            if (XingeError.NO_ERROR.code() == status) {
                status1 = XingeMessage.MessageStatus.OUTGOING_DELIVERED;
            }
            if (status1 != XingeMessage.MessageStatus.OUTGOING_DELIVERING) {
                msg.getData().setStatus(status1);
            }

            if (sendType == SendType.RESEND) {
                changeMessageStatus(msg, status1);
                notifyMUCMessageStatusChange(msg);
            } else {
                changeMessageStatus(msg, status1);
                XingeSUC.getInstance().fireMessageComing(roomId, msg);
                ManagedObjectFactory.ChatRoom.directUpdateLastMessage(this.getData().getRoomId(),
                        msg.getMessageId(), "ext");
            }

            return status;
        }
    }

    /**
     * Sends the file with an empty file ID and URL and no location.
     */
    public void sendFile(File file, ProgressListener listener, SendType sendType) {
        this.sendFile(file, "", "", null, null, listener, sendType);
    }

    /**
     * Builds and delivers a file message from an existing file ID and URL without uploading.
     * Exceptions are logged and swallowed, so the caller gets no result. The queued task reports
     * transferStarted keyed by the message ID, the same key reuploadFile and imageTransferFinished
     * use for files.
     */
    public void sendFile(File imageFile, String fileId, String url, Double latitude,
            Double longitude, final ProgressListener listener, SendType resend) {
        Preconditions.checkNotNull(imageFile);

        try {
            final XingeMessage message = this.createOutgoingMessage();

            message.getData().setStatus(XingeMessage.MessageStatus.OUTGOING_DELIVERING);

            if (latitude != null && longitude != null) {
				MessageElementFactory.GeoLoc geoloc = null;
                geoloc = new MessageElementFactory.GeoLoc(latitude, longitude);
                message.addMessageElement(geoloc);
            }
            message.getData().setDirection(XingeMessage.MessageDirection.OUTGOING);
            message.setBody("");
            if (XingeService.getBinder() != null) {
                message.setFrom(XingeService.getBinder().getUser());
            }
            message.setContentType(XingeMessage.MessageContentType.file);
            message.setLocalPathForFile(imageFile.getAbsolutePath());

            message.getData().setRoomId(this.getData().getRoomId());
            // Attribute1 is set to "1" only on this file path.
            message.getData().setAttribute1("1");
            message.getData().setType(XingeMessage.MessageContentType.file);
            Long currentTime = XingeDateUtil.getCurrentTime();
			// If the message carries an XMPP delay element with a readable date, that time
			// replaces the current time as the creation date.
			MessageElementFactory.MessageDelay delay = (MessageElementFactory.MessageDelay) message
                    .getMessageElement(MessageElementType.XMPP_DELAY);
            if (delay != null) {
                Date date = delay.getAsDate();
                if (date != null) {
                    currentTime = date.getTime();
                }
            }

            message.getData().setCreationDate(currentTime);
            final MessageElementFactory.EmbeddedFile ef = new MessageElementFactory.EmbeddedFile();
            ef.name = imageFile.getName();
            ef.mimeType = "common/file";
            Logger.d("file id = " + fileId);
            ef.thumbnail_cid = fileId;
            ef.file_id = fileId;
            ef.size = imageFile.length();
            ef.expiration = "";
            ef.url = url;

            message.addMessageElement(ef);

            // Captured once so the task reports the same size the EmbeddedFile element records.
            final long fileSize = imageFile.length();
            imageFile.getAbsolutePath();

            Runnable task = new Runnable() {

                @Override
                public void run() {
                    if (listener != null) {
                        listener.transferStarted(message.getMessageId(), fileSize);
                    }
                }
            };

            // GROUP rooms hand the message to XingeMUC and bulletin rooms take the deferred
            // bulletin path; other rooms deliver through XingeSUC to the first single-chat member.
            if (XingeChatType.GROUP.equals(this.getData().getType())) {
                message.setPacketType(XingeMessage.MessageType.groupchat);
                XingeMUC.getInstance().deliverMessageToRoom(message, message.getData()
                        .getStatus(), task);
            } else if (XingeChatType.BULLETIN.equals(this.getData().getType())) {

                sendBulletinMessage(message, orgId, orgName.replace("公告(", "").replace(")", ""), message
                        .getData().getStatus(), task, SendType.SEND);

            } else {
                message.setPacketType(XingeMessage.MessageType.chat);

                List<XingeChatMember> members = getSingleChatMember();

                // An empty member list skips delivery entirely, so the message is neither
                // delivered nor failed.
                if (members != null && !members.isEmpty()) {
                    final XingeChatMember to = members.get(0);
                    message.setTo(to.getJid());
                    XingeSUC.getInstance().deliverMessageToRoom(message, message.getData()
                            .getStatus(), task);
                }
            }
        } catch (Exception ex) {
            Logger.e(ex.getMessage(), ex);
        }
    }

    /**
     * Uploads nothing: it reports transferStarted synchronously with the absolute path and length,
     * then returns the path, or null if an exception is thrown. The sendImage callbacks therefore
     * run inline, before this returns.
     */
    public String uploadImage(File imageFile, ProgressListener listener) {
        String localFile = null;
        try {
            if (listener != null) {
                listener.transferStarted(imageFile.getAbsolutePath(), imageFile.length());
            }

            if (XingeService.getBinder() != null) {
                XingeService.getBinder().getUser();
            }

            localFile = imageFile.getAbsolutePath();

        } catch (Exception ex) {
            Logger.e(ex.getMessage(), ex);
        }

        return localFile;
    }

    /**
     * Reports transferStarted, then uploads the file, using an empty JID when no binder is
     * available. It returns the absolute path only when the upload call returns NO_ERROR and null
     * on any other result or exception, which sendAudioFile treats as a failure.
     */
    public String uploadAudio(String filePath, ProgressListener listener) {

        String localFile = null;
        try {
            File imageFile = new File(filePath);
            if (listener != null) {
                listener.transferStarted(imageFile.getAbsolutePath(), imageFile.length());
            }

            String jid = "";
            if (XingeService.getBinder() != null) {
                jid = XingeService.getBinder().getUser();
            }

            int result = FileUpload.getInstance().uploadFile(jid, imageFile.getAbsolutePath(),
                    FileServer.Store.files, listener);

            if (XingeError.NO_ERROR.code() == result) {
                localFile = imageFile.getAbsolutePath();
            }

        } catch (Exception ex) {
            Logger.e(ex.getMessage(), ex);
        }

        return localFile;
    }

    /**
     * A null file name is treated as "" when choosing the local target path. A malformed URL is
     * logged and nothing is downloaded, so the listener gets no callback.
     */
    public static void downloadImage(final String downloadUrl, final String fileName,
            ProgressListener listener) {
        String tempName = (fileName == null ? "" : fileName);
        String localPath = FileManager.getInstance().genLocalPathForIncomingImage(tempName);
        try {
            URI uri = new URI(downloadUrl);
            FileDownload.downloadAsync(uri, localPath, listener);
        } catch (URISyntaxException ex) {
            Logger.e(ex.getMessage(), ex);
        }
    }

    public void sendImage(File imgFile, final Bitmap thumbnail, String filename, String isOriginal,
            ProgressListener listener) {
        sendImage(imgFile, thumbnail, filename, null, null, listener, SendType.SEND, isOriginal);
    }

    public void sendImage(File imgFile, final Bitmap thumbnail, String filename, String isOriginal,
            ProgressListener listener, String extra) {
        sendImage(imgFile, thumbnail, filename, null, null, listener, SendType.SEND, isOriginal,
                extra);
    }

    /**
     * The preconditions throw on the caller's thread; everything else runs on a background thread.
     * The thumbnail is encoded at quality 100 and the message is built inside the transferStarted
     * callback, which uploadImage invokes before returning.
     */
    public void sendImage(final File imageFile, final Bitmap thumbnail, String filename,
            final Double latitude, final Double longitude, final ProgressListener listener, SendType resend, final String isOriginal) {
        Preconditions.checkNotNull(imageFile);
        Preconditions.checkNotNull(thumbnail);

        try {
            XingeExecutor.executeOnBackgroundThread(new Runnable() {

                @Override
                public void run() {
                    final XingeMessage message = XingeChatRoom.this.createOutgoingMessage();
                    new Date();
                    final String thumbHex = XingeImageUtils.endcodeBitmapToBytes(thumbnail,
                            100, Bitmap.CompressFormat.JPEG);

                    message.getData().setStatus(XingeMessage.MessageStatus.OUTGOING_DELIVERING);
                    uploadImage(imageFile, new ProgressListener() {

                        @Override
                        public void transferFailed(int ec, String msg) {

                        }

                        @Override
                        public void transferFinished(int ec, String url, String msg, String file_id,
                                String expires) {

                        }

                        @Override
                        public void transferStarted(String localfilepath, long fileSize) {
                            if (latitude != null && longitude != null) {
								MessageElementFactory.GeoLoc geoloc = null;
                                geoloc = new MessageElementFactory.GeoLoc(latitude, longitude);
                                message.addMessageElement(geoloc);
                            }
                            message.getData().setDirection(XingeMessage.MessageDirection.OUTGOING);
                            message.setBody("");
                            if (XingeService.getBinder() != null) {
                                message.setFrom(XingeService.getBinder().getUser());
                            }
                            message.setContentType(XingeMessage.MessageContentType.image);
                            message.setLocalPathForFile(localfilepath);

                            message.getData().setRoomId(XingeChatRoom.this.getData().getRoomId());
                            message.getData().setType(XingeMessage.MessageContentType.image);
                            Long currentTime = XingeDateUtil.getCurrentTime();

                            MessageElementFactory.MessageDelay delay = (MessageElementFactory.MessageDelay) message
                                    .getMessageElement(MessageElementType.XMPP_DELAY);
                            if (delay != null) {
                                Date date = delay.getAsDate();
                                if (date != null) {
                                    currentTime = date.getTime();
                                }
                            }

                            message.getData().setCreationDate(currentTime);
                            Logger.d("save to local:" + localfilepath + " time:" + currentTime);

                            // The thumbnail is embedded under a placeholder content ID together
                            // with the file size and original flag; no EmbeddedFile element is
                            // added on this path.
                            MessageElementFactory.EmbeddedData ed = new MessageElementFactory.EmbeddedData();
                            ed.cid = "tempId";
                            ed.maxAge = "86400";
                            ed.type = "image/jpeg";
                            ed.data = thumbHex;
                            ed.fileSize = fileSize;
                            ed.isOriginal = isOriginal;
                            message.addMessageElement(ed);

                            // Delivery runs this task, which reports transferStarted with the
                            // local path so the caller can show the pending image.
                            Runnable task = new Runnable() {
                                public void run() {
                                    if (listener != null) {
                                        Logger.d("Firing localStored...");
                                        listener.transferStarted(localfilepath, fileSize);
                                    }
                                }
                            };

                            // No GROUP_SEND branch here, so group-send rooms fall into the
                            // single-chat route.
                            if (XingeChatType.GROUP.equals(XingeChatRoom.this.getData().getType())) {
                                message.setPacketType(XingeMessage.MessageType.groupchat);
                                XingeMUC.getInstance().deliverMessageToRoom(message,
                                        message.getData().getStatus(), task);
                            } else if (XingeChatType.BULLETIN.equals(XingeChatRoom.this.getData()
                                    .getType())) {

                                sendBulletinMessage(message, orgId, orgName.replace("公告(", "")
                                        .replace(")", ""), message.getData().getStatus(), task,
                                        SendType.SEND);

                            } else {
                                message.setPacketType(XingeMessage.MessageType.chat);

                                List<XingeChatMember> members = getSingleChatMember();

                                if (members != null && !members.isEmpty()) {
                                    final XingeChatMember to = members.get(0);
                                    message.setTo(to.getJid());
                                    XingeSUC.getInstance().deliverMessageToRoom(message,
                                            message.getData().getStatus(), task);
                                }
                            }

                        }

                        @Override
                        public void transferred(long num) {

                        }
                    });
                }
            });
        } catch (Exception ex) {
            Logger.e(ex.getMessage(), ex);
        }
    }

    /**
     * Set through initUploadImgListener; only the nine-argument sendImage calls it, after the
     * image message has been routed.
     */
    UploadImgCallBack imgCallBack;

    // 图片回调接口
    public interface UploadImgCallBack {
        void UploadImgFun(XingeMessage message);
    }

    // 图片回调刷新
    public void initUploadImgListener(UploadImgCallBack imgCallBack) {
        Logger.d("---------------- 22222 chatroom = " + this);
        this.imgCallBack = imgCallBack;
        Logger.d("------------ initUploadImgListener ------------ imgCallBack = " + imgCallBack);
    }

    /**
     * Runs on the caller's thread. The thumbnail bitmap is recycled right after encoding, so the
     * caller must not draw it again. The message is built and routed inside uploadImage's
     * synchronous transferStarted callback, using the Extra delivery calls and including
     * GROUP_SEND rooms.
     */
    public void sendImage(final File imageFile, final Bitmap thumbnail, String fileLocalPath, final Double latitude, final Double longitude,
            final ProgressListener listener, SendType resend, final String isOriginal, final String extra) {
        Preconditions.checkNotNull(imageFile);
        Preconditions.checkNotNull(thumbnail);

        try {
            final XingeMessage message = this.createOutgoingMessage();
            Logger.d("sendImage message id:" + message.getMessageId());
            final String thumbHex = XingeImageUtils.endcodeBitmapToBytes(thumbnail, 100, Bitmap.CompressFormat.JPEG);
            if (thumbnail != null && !thumbnail.isRecycled()) {
                thumbnail.recycle();
            }

            message.getData().setStatus(XingeMessage.MessageStatus.OUTGOING_DELIVERING);
            uploadImage(imageFile, new ProgressListener() {

                @Override
                public void transferFailed(int ec, String msg) {
                }

                @Override
                public void transferStarted(String localfilepath, long fileSize) {
                    if (latitude != null && longitude != null) {
						MessageElementFactory.GeoLoc geoloc = null;
                        geoloc = new MessageElementFactory.GeoLoc(
                                latitude, longitude);
                        message.addMessageElement(geoloc);
                    }
                    message.getData().setDirection(XingeMessage.MessageDirection.OUTGOING);
                    message.setBody("");
                    if (XingeService.getBinder() != null) {
                        message.setFrom(XingeService.getBinder().getUser());
                    }
                    message.setContentType(XingeMessage.MessageContentType.image);
                    message.setLocalPathForFile(localfilepath);
                    // Keeps the caller-supplied original file path next to the local path reported
                    // by uploadImage.
                    message.setOriginalFilePath(fileLocalPath);
                    message.getData().setRoomId(XingeChatRoom.this.getData().getRoomId());
                    message.getData().setType(XingeMessage.MessageContentType.image);
                    message.getData().setGroupSendInfo(groupSendUserStructure);

                    MessageElementFactory.EmbeddedData ed = new MessageElementFactory.EmbeddedData();
                    ed.cid = "tempId";
                    ed.maxAge = "86400";
                    ed.type = "image/jpeg";
                    ed.data = thumbHex;
                    ed.fileSize = fileSize;
                    ed.isOriginal = isOriginal;
                    message.addMessageElement(ed);

                    // Unlike the eight-argument overload, an EmbeddedFile element with MIME type,
                    // size and original flag is added next to the thumbnail data.
                    final MessageElementFactory.EmbeddedFile ef = new MessageElementFactory.EmbeddedFile();
                    ef.mimeType = "image/jpeg";
                    ef.size = fileSize;
                    ef.isOriginal = isOriginal;
                    message.addMessageElement(ef);

                    Runnable task = new Runnable() {
                        public void run() {
                            if (listener != null) {
                                Logger.d("----------------- Firing localStored...");
                                listener.transferStarted(localfilepath, fileSize);
                            }
                        }
                    };

                    if (XingeChatType.GROUP.equals(XingeChatRoom.this.getData().getType())) {
                        message.setPacketType(XingeMessage.MessageType.groupchat);
                        XingeMUC.getInstance().DeliverMessageToRoomExecutorExtra(message,
                                message.getData().getStatus(), task);
                    } else if (XingeChatType.BULLETIN.equals(XingeChatRoom.this.getData()
                            .getType())) {

                        sendBulletinMessageExtra(message, orgId, orgName.replace("公告(", "")
                                        .replace(")", ""), message.getData().getStatus(), task,
                                SendType.SEND);

                    } else if (XingeChatType.GROUP_SEND.equals(XingeChatRoom.this.getData()
                            .getType())) {

                        sendGroupMessage(message, groupSendUserStructure, message.getData()
                                .getStatus(), task, SendType.SEND);

                    } else {
                        message.setPacketType(XingeMessage.MessageType.chat);
                        List<XingeChatMember> members = getSingleChatMember();
                        if (members != null && !members.isEmpty()) {
                            final XingeChatMember to = members.get(0);
                            message.setTo(to.getJid());
                            // Single-chat delivery uses XingeSUC's Extra call, matching the Extra
                            // calls used by the group and bulletin branches of this overload.
                            XingeSUC.getInstance().DeliverMessageToRoomExtra(message, message.getData().getStatus(), task);
                        }
                    }

                    //加入本地回调刷新
                    if (XingeMessage.MessageContentType.image.equals(message.contentType)) {
                        if (imgCallBack != null) {
                            imgCallBack.UploadImgFun(message);
                        } else {
                            Logger.d("imgCallBack is null,upload image failed");
                        }
                    }
                  
                }

                @Override
                public void transferred(long num) {
                }

				@Override
				public void transferFinished(int ec, String url, String msg,
						String file_id, String expires) {
					
				}
			});
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.e(ex.getMessage(), ex);
        }
    }

    /**
     * Cancels by the message's local path; a message without one returns false without contacting
     * FileUpload.
     */
    public boolean cancelImageSend(XingeMessage message) {
        final String localPath = message.getLocalPathForFile();
        if (localPath != null) {
            return FileUpload.getInstance().cancelUpload(localPath);
        }
        return false;
    }

    public void sendAudioFile(String filePath, String filename, int duration, ProgressListener listener) {
        sendAudioFile(filePath, filename, duration, null, null, listener);
    }

    /**
     * Validates the arguments on the caller's thread, then does the upload on a background thread.
     * uploadAudio's transferStarted builds and delivers the pending message, transferFinished
     * hands the URL to imageTransferFinished for the real send, and a null return from uploadAudio
     * marks the message failed.
     */
    public void sendAudioFile(final String filePath, final String filename, final int duration,
            final Double latitude, final Double longitude, final ProgressListener listener) {
        Preconditions.checkNotNull(filePath);
        Preconditions.checkNotNull(filename);

        try {
            XingeExecutor.executeOnBackgroundThread(new Runnable() {
                @Override
                public void run() {

                    final XingeMessage message = XingeChatRoom.this.createOutgoingMessage();

                    // Recorded before the upload and later written as the file element's date
                    // string.
                    final Date startTime = new Date();
                    message.getData().setStatus(XingeMessage.MessageStatus.OUTGOING_DELIVERING);

                    String imageLocalPath = uploadAudio(filePath, new ProgressListener() {

                        @Override
                        public void transferFailed(int ec, String msg) {
                            imageTransferFailed(ec, msg, listener, message);
                        }

                        @Override
                        public void transferFinished(int ec, String audioUrl, String msg,
                                String file_id, String expires) {
                            imageTransferFinished(message, listener, startTime, ec, audioUrl, msg, file_id, expires, duration, SendType.SEND, false);
                        }

                        @Override
                        public void transferStarted(final String localfilepath, final long fileSize) {
                            Logger.d("save to local:" + localfilepath);

                            if (latitude != null && longitude != null) {
								MessageElementFactory.GeoLoc geoloc = null;
                                geoloc = new MessageElementFactory.GeoLoc(latitude,
                                        longitude);
                                message.addMessageElement(geoloc);
                            }
                            message.getData().setDirection(XingeMessage.MessageDirection.OUTGOING);
                            message.setBody("");
                            if (XingeService.getBinder() != null) {
                                message.setFrom(XingeService.getBinder().getUser());
                            }
                            message.setContentType(XingeMessage.MessageContentType.audio);
                            message.setLocalPathForFile(localfilepath);

                            message.getData().setRoomId(XingeChatRoom.this.getData().getRoomId());
                            message.getData().setType(XingeMessage.MessageContentType.audio);
                            message.getData().setGroupSendInfo(groupSendUserStructure);
                            Long currentTime = XingeDateUtil.getCurrentTime();

                            MessageElementFactory.MessageDelay delay = (MessageElementFactory.MessageDelay) message
                                    .getMessageElement(MessageElementType.XMPP_DELAY);
                            if (delay != null) {
                                Date date = delay.getAsDate();
                                if (date != null) {
                                    currentTime = date.getTime();
                                }
                            }

                            message.getData().setCreationDate(currentTime);

                            MessageElementFactory.EmbeddedFile ef = new MessageElementFactory.EmbeddedFile();
                            ef.duration = duration;
                            // Until the upload finishes, attribute2 holds JSON of an EmbeddedFile
                            // with only the duration; imageTransferFinished overwrites it with the
                            // full element.
                            message.data.setAttribute2(ef.toJsonString());
                            Runnable task = new Runnable() {
                                public void run() {
                                    if (listener != null) {
                                        Logger.d("Firing localStored...");
                                        listener.transferStarted(localfilepath, fileSize);
                                    }
                                }
                            };

                            if (XingeChatType.GROUP.equals(XingeChatRoom.this.getData().getType())) {
                                message.setPacketType(XingeMessage.MessageType.groupchat);
                                XingeMUC.getInstance().deliverMessageToRoom(message,
                                        message.getData().getStatus(), task);
                            } else if (XingeChatType.BULLETIN.equals(XingeChatRoom.this.getData()
                                    .getType())) {

                                sendBulletinMessage(message, orgId, orgName.replace("公告(", "")
                                        .replace(")", ""), message.getData().getStatus(), task,
                                        SendType.SEND);
                            } else if (XingeChatType.GROUP_SEND.equals(XingeChatRoom.this.getData().getType())) {

                                sendGroupMessage(message, groupSendUserStructure,
                                        message.getData().getStatus(), task, SendType.SEND);

                            } else {
                                message.setPacketType(XingeMessage.MessageType.chat);

                                List<XingeChatMember> members = getSingleChatMember();

                                if (members != null && !members.isEmpty()) {
                                    final XingeChatMember to = members.get(0);
                                    message.setTo(to.getJid());
                                    XingeSUC.getInstance().deliverMessageToRoom(message,
                                            message.getData().getStatus(), task);
                                }
                            }
                        }

                        @Override
                        public void transferred(long num) {
                            imageTransferred(listener, num);
                        }

                    });

                    // A null path means the upload call returned an error or threw. The message is
                    // marked OUTGOING_DELIVERY_FAILED and the matching room listeners are told.
                    if (imageLocalPath == null) {
                        changeMessageStatus(message,
                                XingeMessage.MessageStatus.OUTGOING_DELIVERY_FAILED);
                        if (XingeChatType.GROUP.equals(XingeChatRoom.this.getData().getType())) {
                            notifyMUCMessageStatusChange(message);
                        } else {
                            notifySUCMessageStatusChange(message);
                        }
                    }
                }
            });
        } catch (Exception ex) {
            Logger.e(ex.getMessage(), ex);
        }
    }

    /**
     * Reloads the cache if it is dirty, then returns a sorted copy, so callers can change the list
     * without touching mMembers.
     */
    public List<XingeChatMember> getMembers() {
        refreshMembership();

        List<XingeChatMember> list = Lists.newArrayList();
        list.addAll(this.mMembers.values());
        Collections.sort(list);
        return list;
    }

    /**
     * Always reloads, through the profile-aware query, without taking the lock and without
     * changing the dirty flag. A later getMembers call keeps this map until a membership change
     * sets the flag again.
     */
    public List<XingeChatMember> getMembersX() {
        refreshMembershipX();

        List<XingeChatMember> list = Lists.newArrayList();
        list.addAll(this.mMembers.values());
        Collections.sort(list);
        return list;
    }

    /**
     * Returns members other than the current user, unsorted, in map iteration order.
     */
    public List<XingeChatMember> getMembersExceptSelf() {
        refreshMembership();

        List<XingeChatMember> list = Lists.newArrayList();
        for (XingeChatMember member : this.mMembers.values()) {
            if (!member.isCurrentXingeUser()) {
                list.add(member);
            }
        }
        return list;
    }

    /**
     * Leaves out the current user and the file-transport JID.
     */
    public List<XingeChatMember> getSingleChatMember() {
        refreshMembership();

        List<XingeChatMember> list = Lists.newArrayList();
        XingeChatMember member = null;
        for (XingeChatMember listMember : this.mMembers.values()) {
            member = listMember;
            if (!member.isCurrentXingeUser() && !"filetransport.im.example".equals(member.mBareJid)) {
                list.add(member);
            }
        }
        // fall back to the last member seen when no other member was found
        if (list.size() == 0) {
            // With an empty cache the last member seen is null, so the list holds a single null;
            // with only the current user it holds that user.
            list.add(member);
        }
        return list;
    }

    /**
     * The given JID is reduced to its bare address before comparison, so a JID with a resource
     * part still matches the member's bare JID; a null JID throws.
     */
    public XingeChatMember getMemberByJid(String jid) {
        Preconditions.checkNotNull(jid);

        String bareAddr = XingeStringUtils.parseBareAddress(jid);
        List<XingeChatMember> members = this.getMembers();
        if (members != null) {
            for (XingeChatMember member : members) {
                if (member.getJid().equals(bareAddr)) {
                    return member;
                }
            }
        }
        return null;
    }

    /**
     * Adding the current user clears the room's read-only flag. The member is stored and cached
     * under its participant ID, the cache is marked dirty so the next read reloads from the
     * database, and member-change listeners are fired for this room.
     */
    public void addMember(XingeChatMember member) {
        synchronized (mMembersLock) {
            IXingeConnect binder = XingeService.getBinder();
            String self = (binder == null) ? null : binder.getUser();
            if (self != null && self.equals(member.getJid())) {
                setReadonly(false);
            }

            Preconditions.checkNotNull(member, "member cannot be null!");
            member.setActive(true);
            DBChatParticipant p = member.insertToDatabaseWithRoom(getData().getRoomId());
            if (p != null) {
                mMembers.put(p.getID(), member);
            }

            mMemeberIsNotUpdated = true;
            Logger.d("add a member:" + member.toString());
            XingeMUC.getInstance().fireChatRoomMemberChanged(getData().getRoomId());
        }
    }

    /**
     * Uses the caller's context with create set to true, so the caller must save mgrContext for
     * the rows to persist. Members without a JID are logged and skipped. Unlike addMember, no
     * member-change event is fired.
     */
    public void addMembers(ManagedObjectContext mgrContext, Set<XingeChatMember> members) {
        synchronized (mMembersLock) {
            for (XingeChatMember member : members) {
                IXingeConnect binder = XingeService.getBinder();
                String self = (binder == null) ? null : binder.getUser();
                if (self != null && self.equals(member.getJid())) {
                    setReadonly(false);
                }

                Preconditions.checkNotNull(member, "member cannot be null!");
                member.setActive(true);
                String uid = member.getSocialId();
                XingeChatType type = member.getType();
                String name = member.getName();
                DBChatParticipant p = null;
                if (member.mBareJid == null) {
                    Logger.e("Cannot insert to database, jid is null");
                } else {

                    p = mgrContext.participantWithJid(member.mBareJid, type, getData()
                            .getRoomId(), true);
                    if (uid != null) {
                        p.setUId(uid);
                    }

                    p.setActive(true);

                    if (member.mJoinedOn != null) {
                        p.setJoinedOn(member.mJoinedOn);
                    }
                    if (name != null) {
                        p.setName(name);
                    }
                }
                if (p != null) {
                    this.mMembers.put(p.getID(), member);
                }

                mMemeberIsNotUpdated = true;
            }
        }
    }

    /**
     * The participant row is marked inactive, not deleted, and leaves the cache. Removing the
     * current user makes the room read-only. A member with no row changes nothing except the dirty
     * flag.
     */
    public void removeMember(XingeChatMember member) {
        synchronized (mMembersLock) {
            ManagedObjectContext mContext = new ManagedObjectContext();
            DBChatParticipant p = mContext.participantWithJid(member.getJid(), member.getType(),
                    getData().getRoomId(), false);
            if (p != null) {
                p.setActive(false);
                this.mMembers.remove(p.getID());
                if (member.isCurrentXingeUser()) {
                    setReadonly(true);
                }
            }
            mContext.saveContext();

            mMemeberIsNotUpdated = true;
        }
    }

    /**
     * Inserts or finds the member's participant row, and records it as owner only when its ID
     * differs from the stored owner ID; room data is then saved.
     */
    public void setOwner(XingeChatMember member) {
        synchronized (mMembersLock) {
            ManagedObjectContext mContext = new ManagedObjectContext();
            mContext.addManagedObject(this.mRoomData);

            DBChatParticipant p = member.insertToDatabaseWithRoom(getData().getRoomId());

            if (p != null && p.getID() != this.mRoomData.getOwnerID()) {
                this.mRoomData.setOwnerID(p.getID());
                this.mMembers.put(p.getID(), member);
            }

            mContext.saveContext();
            mMemeberIsNotUpdated = true;
        }
    }

    /**
     * Reads the cache without refreshing it, so it returns null until membership has been loaded.
     * An owner ID of -1 means no owner.
     */
    public XingeChatMember getOwner() {
        XingeChatMember member = null;
        if (this.mRoomData != null) {
            long ownerID = this.mRoomData.getOwnerID();
            if (-1L != ownerID) {
                member = this.mMembers.get(ownerID);
            }
        }

        return member;
    }

    public boolean isOwner(XingeChatMember member) {
        XingeChatMember owner = getOwner();
        return (owner != null) ? owner.equals(member) : false;
    }

    /**
     * Checks the owner first and then the refreshed member list; returns null when the current
     * user is not a member.
     */
    public XingeChatMember getCurrentUserAsMember() {
        XingeChatMember current = null;

        // 1. try to get from owner
        if (this.getOwner() != null && this.getOwner().isCurrentXingeUser()) {
            current = this.getOwner();
        } else { // 2. try to from list
            if (this.getMembers() != null) {
                for (XingeChatMember member : this.getMembers()) {
                    if (member.isCurrentXingeUser()) {
                        current = member;
                        break;
                    }
                }
            }
        }
        return current;
    }

    /**
     * Non-group rooms are named after the first member other than the current user, else the first
     * member, else the room ID. Group rooms show the stored name only when hasName parses to a
     * non-zero integer: "1" shows the name, while "0", empty or non-numeric text give "".
     */
    public String getRoomName() {
        String name;

        if (!XingeChatType.GROUP.equals(this.getData().getType())) {
            List<XingeChatMember> friends = getMembers();
            if (friends != null && !friends.isEmpty()) {
                for (XingeChatMember m : friends) {
                    if (!m.isCurrentXingeUser()) {
                        return m.getDisplayName(null);
                    }
                }
                return friends.get(0).getDisplayName(null);
            }
            name = this.getData().getRoomId();
        } else {
            String isNamed = this.mRoomData.getHasName();
            int isNamedI = 0;
            try {
                if (!Strings.isNullOrEmpty(isNamed))
                    isNamedI = Integer.valueOf(isNamed);
            } catch (Exception e) {
                e.printStackTrace();
            }

            name = (isNamedI == 0) ? "" : this.mRoomData.getRoomName();
        }
        return name;
    }

    /**
     * Stores the lower-cased pinyin spelling beside the name so rooms can be searched by it, then
     * persists both.
     */
    public void setRoomName(String name) {
        this.mRoomData.setRoomName(name);
        this.mRoomData.setRoomNamePinyin(PinyinUtil.cn2Spell(name).toLowerCase());
        ManagedObjectContext context = new ManagedObjectContext();
        context.addManagedObject(this.mRoomData);
    	context.saveContext();
    }

    /**
     * set whether the room has a name to show
     */
    public void setRoomNameShow(int ishow) {
        // Writes the flag that getRoomName parses; 0 hides the stored name.
        this.mRoomData.setHasName(ishow);
        ManagedObjectContext context = new ManagedObjectContext();
    	context.addManagedObject(this.mRoomData);
    	context.saveContext();
    }

    /**
     * Updates the altYou column directly for the given room ID, which need not be this room, and
     * leaves the in-memory mRoomData unchanged.
     */
    public void setRoomAltYou(String rooId, int alt) {
        String whereClause = "roomId=?";
        String[] args = new String[] {
                rooId
        };

        ContentValues initialValues = new ContentValues();
        initialValues.put("altYou", alt);

        ManagedObjectContext.updateNow(XingeConnectTable.ChatRoom, initialValues, whereClause,
                args);
    }

    public void setRoomNamePinyin(String spell) {
        this.mRoomData.setRoomNamePinyin(spell);
        ManagedObjectContext context = new ManagedObjectContext();
        context.addManagedObject(this.mRoomData);

        context.saveContext();
    }

    public void setMucService(String mucService) {
        mRoomData.setMucService(mucService);
        ManagedObjectContext context = new ManagedObjectContext();
    	context.addManagedObject(this.mRoomData);
    	context.saveContext();
    }

    /**
     * Only GROUP rooms report a MUC service; other types get null.
     */
    public String getMucService() {
        String mucService = null;
        if (!XingeChatType.GROUP.equals(this.getData().getType())) {
            mucService = null;
        } else {
            mucService = this.mRoomData.getMucService();
        }
        return mucService;
    }

    /**
     * Records in the shared click map that this room was opened, then marks the room's messages
     * read in the database.
     */
    public void markAllMessageAsRead(Context context) {
        ChatConstant.ISChatRoomClkMap.put(this.mRoomData.getRoomId(), true);
        ManagedObjectFactory.ChatMessage.updateAllMessageAsRead(this.mRoomData.getRoomId());
    }
    
    public void updateAllMessageExepertAudioAsRead() {
        ManagedObjectFactory.ChatMessage.updateAllMessageExepertAudioAsRead(this.mRoomData.getRoomId());
    }

    /**
     * Only incoming messages change to INCOMING_READ; an unknown ID or an outgoing message leaves
     * the row as it is.
     */
    public void markMessageAsRead(String messageID) {

        ManagedObjectContext context = new ManagedObjectContext();
        DBChatMessage msg = context.messageWithId(messageID, false);
        if (msg != null && XingeMessage.MessageDirection.INCOMING.equals(msg.getDirection())) {
            msg.setStatus(XingeMessage.MessageStatus.INCOMING_READ);
        }

        context.saveContext();
    }

    public void markMessageAsUnRead(String messageID) {
        ManagedObjectContext context = new ManagedObjectContext();

        DBChatMessage msg = context.messageWithId(messageID, false);
        if (msg != null && XingeMessage.MessageDirection.INCOMING.equals(msg.getDirection())) {
            msg.setStatus(XingeMessage.MessageStatus.INCOMING_UNREAD);
        }

        context.saveContext();
    }

    /**
     * Counts this room's rows whose status column holds the INCOMING_UNREAD enum name. Query
     * errors are logged and give 0.
     */
    public int getUnreadCout() {
        final String whereClause = "roomId=? AND status=?";
        final String[] args = new String[] {
                this.mRoomData.getRoomId(), XingeMessage.MessageStatus.INCOMING_UNREAD.name()
        };

        int count = 0;
        Cursor c = null;
        try {
            c = XingeCursorFactory.query(XingeConnectTable.ChatMessage, whereClause, args);
            if (c != null) {
                count = c.getCount();
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return count;
    }
    
    /**
     * Same count but excludes audio rows. There is no catch here, so query exceptions reach the
     * caller; the cursor is still closed.
     */
    public int getUnreadCoutExceptAudio() {
        final String whereClause = "roomId=? AND status=? AND type!=?";
        final String[] args = new String[] {
                this.mRoomData.getRoomId(), XingeMessage.MessageStatus.INCOMING_UNREAD.name(), XingeMessage.MessageContentType.audio.name()
        };

        int count = 0;
        Cursor c = null;
        try {
           
            c = XingeCursorFactory.query(XingeConnectTable.ChatMessage, whereClause, args);
            if (c != null) {
                count = c.getCount();
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return count;
    }

    /**
     * A room without data is left alone; otherwise the flag is saved at once.
     */
    public void setReadonly(boolean flag) {
        if (this.mRoomData != null) {
           
            ManagedObjectContext context = new ManagedObjectContext();
            context.addManagedObject(this.mRoomData);

            this.mRoomData.setReadOnly(flag);
            context.saveContext();
        }
    }

    /**
     * Looks up the message whose ID is stored as the room's last message; returns null when no row
     * matches or the query fails.
     */
    public XingeMessage getLastMessage() {
        Preconditions.checkNotNull(this.mRoomData);
        String lastMessageId = this.getData().getLastMessageId();
        String whereClause = "messageId=?";
        String[] args = new String[] {
                lastMessageId
        };
        XingeMessage lastMessage = null;
        Cursor c = null;
        try {
            c = XingeCursorFactory.query(XingeConnectTable.ChatMessage, whereClause, args);
            if (c != null && c.moveToFirst()) {
                lastMessage = XingeMessage.fromCurrentCursor(c);
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return lastMessage;
    }

    /**
     * When dirty, rebuilds the cache from the participant-plus-profile map for this room. If the
     * owner ID is set and missing from that map, its participant row is loaded by ID and added, so
     * getOwner can find it.
     */
    private void refreshMembership() {
        synchronized (mMembersLock) {
            if (mMemeberIsNotUpdated) {
                ManagedObjectContext mContext = new ManagedObjectContext();
                DBChatRoom r = this.mRoomData;

                this.mMembers.clear();
                
                Map<Long, XingeChatMember> mapList = ManagedObjectFactory.UserProfile.GetPartAndProfileAndUserList(r.getRoomId());
                if(mapList.size()>0)
                {
                	this.mMembers.putAll(mapList);
                }

                long ownerID = r.getOwnerID();

                if (-1L != ownerID && this.mMembers.get(ownerID) == null) {
                    DBChatParticipant participant = (DBChatParticipant) mContext.objectWithID(
                            XingeConnectTable.ChatParticipant, ownerID);
                    if (participant != null) {
                        XingeChatMember temp = XingeChatMember.fromDB(participant);

                        this.mMembers.put(participant.getID(), temp);
                    }
                }
                this.mMemeberIsNotUpdated = false;
            }
        }
    }

    /**
     * Reloads the active members together with their profile name and avatar.
     */
    private void refreshMembershipX() {
        // Only active participants are cached, with an avatar picked from two profile attributes.
        ManagedObjectContext mContext = new ManagedObjectContext();
        DBChatRoom r = this.mRoomData;

        this.mMembers.clear();

        List<DBChatParticipant> ps = mContext.participantsAndProfileWithRoomId(r.getRoomId());
        for (DBChatParticipant p : ps) {

            if (p.isActive()) {
                XingeChatMember temp = new XingeChatMember();
                String jid = p.getJid();
                temp.setJid(jid);
                temp.setSocialId(p.getUId());
                temp.setType(p.getType());
                temp.setName(p.getName());
                temp.setActive(p.isActive());
                temp.setUserAvatar(getRelPhotoUrl(p.getAttr3(),p.getAttr2()));
                this.mMembers.put(p.getID(), temp);
            }
        }

    }

    /**
     * Prefers the first non-empty URL. For example ("", "b") gives "b", ("a", "b") gives "a", and
     * two empty or null values give "".
     */
    private String getRelPhotoUrl(String url, String url2) {
        String imgUrl = "";
        if(Strings.isNullOrEmpty(url))
        {
        	if(Strings.isNullOrEmpty(url2))
        	{
        		imgUrl = "";
        	}else{
        		imgUrl = url2;
        	}
        }else{
        	imgUrl = url;
        }
        return imgUrl;
    }

    /**
     * Changes only the in-memory row; saveChanges persists it.
     */
    public void setDraftMessage(String msg) {
        this.mRoomData.setMessageDraft(msg);
    }

    public String getDraftMessage() {
        return this.mRoomData.getMessageDraft();
    }

    public void clearDraftMessage() {
        this.mRoomData.setMessageDraft("");
    }

    /*
     * @param imageLocalPath:本地地址 @param listener :本地监听 @param message：相关信息
     */
    public void imageTransferFailed(int ec, String imageLocalPath, final ProgressListener listener,
            final XingeMessage message) {
        Logger.d("transferFailed code " + ec);
        // Failure handling runs on the main thread 10 s later: the row is set to
        // OUTGOING_DELIVERY_FAILED directly in the database, room listeners are told, then the
        // caller's listener receives the error code and path.
        XingeMainThread.postTaskOnDelay(new Runnable() {

            @Override
            public void run() {
                Logger.d("----------OUTGOING_DELIVERY_FAILED ------------- 4");
                ManagedObjectFactory.ChatMessage.directUpdateStatus(message.getMessageId(),
                        XingeMessage.MessageStatus.OUTGOING_DELIVERY_FAILED);
                if (XingeChatType.GROUP.equals(XingeChatRoom.this.getData().getType())) {
                    notifyMUCMessageStatusChange(message);
                } else {
                    notifySUCMessageStatusChange(message);
                }
                if (listener != null) {
                    listener.transferFailed(ec, imageLocalPath);
                }
            }
        }, 10 * 1000);
    }

    /**
     * Builds a carrier message with a null body that shares the original's data object, and fires
     * it as an incoming event on XingeSUC so listeners read the new status from that data.
     */
    private void notifySUCMessageStatusChange(XingeMessage message) {
        XingeMessage changeStatusMsgXingeMessage = this.createOutgoingMessage();
        changeStatusMsgXingeMessage.body = null;
        changeStatusMsgXingeMessage.data = message.getData();
        XingeSUC.getInstance().fireMessageComing(mRoomData.getRoomId(), changeStatusMsgXingeMessage);
    }

    /**
     * Same carrier as notifySUCMessageStatusChange, fired through XingeMUC's listeners instead.
     */
    private void notifyMUCMessageStatusChange(XingeMessage message) {
        XingeMessage changeStatusMsgXingeMessage = this.createOutgoingMessage();
        changeStatusMsgXingeMessage.body = null;
        changeStatusMsgXingeMessage.data = message.getData();
        XingeMUC.getInstance().fireMessageComing(mRoomData.getRoomId(), changeStatusMsgXingeMessage);
    }

    private void imageTransferred(ProgressListener listener, long num) {
        Logger.d("transferred:" + num);
        if (listener != null) {
            listener.transferred(num);
        }
    }

    /**
     * Completes an upload. It resolves sender and recipient participant IDs, replaces the
     * EmbeddedFile element with one describing the uploaded file and saves its JSON to attribute2,
     * then sends by room type if the URL is non-empty. If the room is not found in XingeMUC it
     * returns without sending or calling the listener.
     */
    public void imageTransferFinished(XingeMessage message, ProgressListener listener,
    		Date startTime, int ec, String url, String localPath, String file_id, String expires, int duration, SendType resend, boolean originalUpload) {
        Logger.d("transferFinished code " + ec + " file_id = " + file_id + " expires" + expires);
        Logger.d("download url:" + url);
        try {
            final XingeChatMember sender = message.getSender();
            final XingeChatMember recipient = message.getRecipient();

            Logger.d("FORWARD recipient = " + recipient);

            long senderID = -1;
            long recipientID = -1;

            // GROUP rooms look up existing participant rows; other room types have
            // insertParticipants create or find them. IDs left at -1 are stored as -1.
            if (this.getData().getRoomId() != null) {
                XingeChatRoom chatRoom = XingeMUC.getInstance().getChatRoom(
                        this.getData().getRoomId());
                if (chatRoom != null) {
                    if (chatRoom.getData().getType().equals(XingeChatType.GROUP)) {
                        if (sender != null) {
                            Logger.i("sender.getJid =" + sender.getJid() + " and roomid ="
                                    + this.getData().getRoomId());
                            DBChatParticipant sp = ManagedObjectFactory.ChatParticipant.query(
                                    sender.getJid(), this.getData().getRoomId());
                            if (sp != null) {
                                senderID = sp.getID();
                            } else {
                                Logger.e("ManagedObjectFactory.ChatParticipant.query(sender.getJid(), this.getData().getRoomId()) == null is true first");
                            }

                            // The second lookup repeats the first query when it found nothing.
                            if (senderID == -1) {
                                DBChatParticipant dbp = ManagedObjectFactory.ChatParticipant.query(
                                        sender.getJid(), this.getData().getRoomId());
                                if (dbp != null) {
                                    senderID = dbp.getID();
                                } else {
                                    Logger.e("ManagedObjectFactory.ChatParticipant.query(sender.getJid(), this.getData().getRoomId()) == null is true second");
                                }
                            }
                        }

                        if (recipient != null) {
                            Logger.d("FORWARD recipient.getJid() = " + recipient.getJid());
                            Logger.d("FORWARD this.getData().getRoomId() = "
                                    + this.getData().getRoomId());
                            DBChatParticipant rp = ManagedObjectFactory.ChatParticipant.query(
                                    recipient.getJid(), this.getData().getRoomId());
                            if (rp != null) {
                                recipientID = rp.getID();
                            }
                        }
                    } else {
                        long[] ret = message.insertParticipants(sender, recipient);
                        senderID = ret[0];
                        recipientID = ret[1];

                        Logger.d("FORWARD senderID = " + senderID);
                        Logger.d("FORWARD recipientID = " + recipientID);
                    }
                } else {
                    Logger.e("ChatRoom Not Exists! No Inserting");
                    return;
                }

            } else {
                Logger.e("roomId is null .........Be careful ......!!!!!!!!!!!!!!!!!!");
            }

            // The feedback room gets a fresh device-metadata element on each completed upload.
            if ("feedback.im.example(SYSTEM_TEAM)".equals(this.getData().getRoomId())) {
                MessageElementFactory.FeedbackMetadata feedbackMetadata = buildFeedbackElement();
                message.addMessageElement(feedbackMetadata);
            }

            Logger.d("sender's _id is:" + senderID);
            Logger.d("recipient's _id is:" + recipientID);
            message.getData().setSenderID(senderID);
            message.getData().setRecipientID(recipientID);

            File fi = new File(localPath);

            // The old EmbeddedFile element is removed first so the message carries only the
            // element describing the uploaded file.
            MessageElementFactory.EmbeddedFile eFileOld = message.getEmbeddedFile();
            if (eFileOld != null) {
                message.removeMessageElement(eFileOld);
            }

            MessageElementFactory.EmbeddedFile eFile = new MessageElementFactory.EmbeddedFile();
            eFile.name = fi.getName();
            // The MIME type follows the content type; anything that is not audio or file is
            // labelled as a JPEG image.
            if (message.getContentType() == XingeMessage.MessageContentType.audio) {
                eFile.mimeType = "audio/x-mpeg";
                Logger.d("imageTransferFinished duration = " + duration);
                eFile.duration = duration;
            } else if (message.getContentType() == XingeMessage.MessageContentType.file) {
                eFile.mimeType = "common/file";
            } else {
                eFile.mimeType = "image/jpeg";
            }

            eFile.thumbnail_cid = file_id;
            eFile.file_id = file_id;
            // The size is read from the local file now, so a file that no longer exists records 0.
            eFile.size = fi.length();

            eFile.isOriginal = originalUpload?"1":"0";

            eFile.date = startTime.toGMTString();
            eFile.expiration = expires;
            eFile.url = url;

            Logger.d("adapter tagid:image url:" + url);
            Logger.d("adapter tagid:embeddedFile:" + eFile.toXML());
            message.addMessageElement(eFile);

            // Saves the new element's JSON to attribute2, replacing the duration-only JSON written
            // by sendAudioFile.
            ManagedObjectFactory.ChatMessage.updateAttribute2(message.getMessageId(),
                    eFile.toJsonString());

            Logger.d("adapter tagid: msg id = " + message.getData().getMessageId());
            // An empty URL counts as a failed upload: nothing is sent and the listener gets -1.
            if (!Strings.isNullOrEmpty(url)) {
                if (XingeChatType.GROUP.equals(this.getData().getType())) {
                    sendMUCMessage(message, true, resend);
                } else if (XingeChatType.BULLETIN.equals(this.getData().getType())) {
                    // Bulletin images and files always go through the RESEND-typed bulletin path;
                    // other content keeps the given send type.
                    if (message.getData().getType() == XingeMessage.MessageContentType.image
                            || message.getData().getType() == XingeMessage.MessageContentType.file) {

                        sendBulletinMessage(message, orgId, orgName.replace("公告(", "").replace(")", ""),
                                null, null, SendType.RESEND);
                    } else {
                        if (resend.equals(SendType.RESEND)) {
                            sendBulletinMessage(message, orgId, orgName.replace("公告(", "")
                                            .replace(")", ""), null, null, SendType.RESEND);
                        } else {
                            sendBulletinMessage(message, resend);
                        }
                    }
                } else if (XingeChatType.GROUP_SEND.equals(this.getData().getType())) {
                    // Group-send images and files, and group-send re-sends, go through the
                    // group-send preparation with SEND; others use the given type directly.
                    if (message.getData().getType() == XingeMessage.MessageContentType.image
                            || message.getData().getType() == XingeMessage.MessageContentType.file) {

                        sendGroupMessage(message, groupSendUserStructure, null, null, SendType.SEND);
                    } else {
                        if (resend.equals(SendType.RESEND)) {
                            sendGroupMessage(message, groupSendUserStructure, null, null, SendType.SEND);
                        } else {
                            sendGroupMessage(message, resend);
                        }
                    }
                } else {
                    sendSUCMessage(message, XingeMessage.MessageState.ACTIVE, resend);
                }

                // Listeners for file messages are keyed by message ID and all others by local
                // path, matching the keys passed to transferStarted.
                if (listener != null) {
                    if (message.getContentType() == XingeMessage.MessageContentType.file) {
                        listener.transferFinished(ec, url, message.getMessageId(), file_id, expires);
                    } else {
                        listener.transferFinished(ec, url, localPath, file_id, expires);
                    }
                }
            } else {
                Logger.e("upload file error : downloadUrl = " + url);
                if (listener != null) {
                    if (message.getContentType() == XingeMessage.MessageContentType.file) {
                        listener.transferFailed(-1, message.getMessageId());
                    } else {
                        listener.transferFailed(-1, localPath);
                    }
                }
            }
        } catch (Exception ex) {
            Logger.e(ex.getMessage(), ex);
            if (listener != null) {
                if (message.getContentType() == XingeMessage.MessageContentType.file) {
                    listener.transferFailed(-1, message.getMessageId());
                } else {
                    listener.transferFailed(-1, url);
                }
            }
        }

    }

    /**
     * Sets the status on the message's data object and saves it at once in a new context.
     */
    private void changeMessageStatus(XingeMessage message, XingeMessage.MessageStatus status) {
        ManagedObjectContext mContext = new ManagedObjectContext();
        message.getData().setStatus(status);
        mContext.addManagedObject(message.getData());
        mContext.saveContext();
    }
}
