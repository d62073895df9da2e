/*
 * Drives the non-UI work of one chat screen against a single chat room. It sends text, @-mentions,
 * cards and reminders, forwards, retries and revokes stored messages, loads paged history from the
 * local database and marks it read, and sends history-sync queries to the server. Most methods
 * read or write message rows through ManagedObjectContext or ManagedObjectFactory and then hand
 * the send to the XingeChatRoom given to the constructor. Results found on background threads or
 * in server lookups go back through the listener set by initChattingListener. The rssynarr triple
 * is filled by GetChatHistoryList or onStopSendRssync and read by sendRssynQuery, and the sharing
 * calls go straight to a ShareMessageProxy.
 */
package com.ixlerix.xinge.im.chatting.manager;

import com.ixlerix.xinge.im.activity.ContactType;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.cynovel.java.string.Common;
import com.ixlerix.connect.base.thread.JJExecutorFactory;
import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeDateUtil;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.channel.XingeService;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.chat.MessageElementFactory;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.database.dbBase.ManagedObjectContext;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;
import com.ixlerix.connect.database.dbTable.DBChatMessage;
import com.ixlerix.connect.database.dbTable.DBChatParticipant;
import com.ixlerix.connect.database.dbTable.DBChatRoom;
import com.ixlerix.connect.database.dbTable.DBUserProfile;
import com.ixlerix.connect.database.dbmanager.CurrentUserInfoMg;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.common.systemfuntion.AppSharedPreferencesHelper;
import com.ixlerix.xinge.common.utils.IntentUtils;
import com.ixlerix.xinge.common.utils.Utils;
import com.ixlerix.xinge.common.widget.ToastFactory;
import com.ixlerix.xinge.im.chatting.model.ChatCardInfo;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.im.utils.LoadMsgsType;
import com.ixlerix.xinge.manager.MemberManager;
import com.ixlerix.xinge.affair.activity.DownloadFileActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Chat-room helper that also implements IChattingShare by delegating every sharing call to
 * mShareManager.
 */
public class IMChattingManager implements IChattingShare {
    /**
     * Pending history-sync anchor as [message id, room id, creation time as a string]; it is
     * allocated only by the two-argument constructor and is shared by the foreground and
     * background paths that fill it.
     */
    private  String[] rssynarr = null;
    Context mContext = null;
    private XingeMessage mXingeMessage;
    /**
     * Room that every send, resend and read-marking call goes through; the no-argument constructor
     * leaves it null.
     */
    private XingeChatRoom chatroom = null;
    /**
     * Receiver for results computed asynchronously, such as the unread count, the phone number and
     * the notify status; calls are skipped while it is null.
     */
    private OnChattingCallBackListener mChattingCallBackListener;
    private IChattingShare mShareManager;


    /**
     * Sets up only the share delegate; chatroom, mContext and rssynarr stay null, so the room,
     * sync and retry methods need the other constructor.
     */
    public IMChattingManager () {
        initShareManager();
    }

    /**
     * The three-slot rssynarr is created empty here, so sendRssynQuery does nothing until a
     * message has been recorded into it.
     */
    public IMChattingManager (Context context, XingeChatRoom chatroom) {
        mContext = context;
        this.chatroom = chatroom;
        rssynarr = new String[3];
        initShareManager();
    }

    private void initShareManager () {
        mShareManager = new ShareMessageProxy();
    }

    /**
     * Stores on the room whether the peer counts as a friend or a member of the same organization,
     * which the room's send calls can then consult; it is refreshed before each retry and each
     * text send.
     */
    private void setIsFriendOrSameGroup (boolean isFriendOrSameGroup) {
        this.chatroom.setFriendOrSameGroup(isFriendOrSameGroup);
    }

    /**
     * Organization cards are built by GetOrgMemberInfoTask, which needs the member details, while
     * friend cards are sent at once from the fields already in the card; any other card type sends
     * nothing.
     */
    public void sendCardDialogFuc (ChatCardInfo card) {
        if (card.getmCardType() == ContactType.org.getId()) {
            GetOrgMemberInfoTask task = new GetOrgMemberInfoTask(mContext, chatroom, card);
            task.execute();
        } else if (card.getmCardType() == ContactType.friend.getId()) {
            // 普通好友名片
            MessageElementFactory.EmbeddedCard friendCard = new
                    MessageElementFactory.EmbeddedCard(ImUtils.jid2uidString(card.getmCardJid()),
                    card.getmCardRealName(), card.getmCardUrl(), ContactType.formId(card
                    .getmCardType()).toString());
            friendCard.sex = card.getmCardSex();
            friendCard.mobile = card.getmCardMobile();
            friendCard.signature = card.getmCardSignature();
            friendCard.org_name = card.getmCardName();
            chatroom.sendCardMessage(ContactType.formId(card.getmCardType()).toString(),
                    friendCard);
        }
    }

    /**
     * The meaning of forwardMsgId depends on mChatType: for 7 it is an image path, for 12 the text
     * itself, for 13 a JSON file descriptor, for 8 a file path, and in every other case, or when
     * it is empty, it is treated as a stored message id.
     */
    public void ForwardDialogFuc (int mChatType, String forwardMsgId, ChattingFile chattingFile,
                                  ChattingImage chattingImage) {
        if (mChatType == 7 && !Common.isNullOrEmpty(forwardMsgId)) {
            chattingImage.sendImageByPath("TYPE_FORWARD_AFFAIR_IMAGE", forwardMsgId);
        } else if (mChatType == 12 && !Common.isNullOrEmpty(forwardMsgId)) {
            if (chatroom != null)
                chatroom.sendTextMessage(forwardMsgId);
        } else if (mChatType == 13 && !Common.isNullOrEmpty(forwardMsgId)) {
            if (chatroom != null) {
                // The JSON is turned into an EmbeddedFile that already carries a server file id,
                // so the file is re-sent by reference and not uploaded again.
                MessageElementFactory.EmbeddedFile file = getEmbedFileFromJson(forwardMsgId);
                chatroom.sendFileDirectInSubThread(file);
            }
        } else if (mChatType == 8 && !Common.isNullOrEmpty(forwardMsgId)) {
            chattingFile.sendFileFileByPath(forwardMsgId);
        } else {
            forwardMessageInSubThread(forwardMsgId, chattingFile, chattingImage);
        }
    }

    /**
     * Loads the stored message by id and re-sends its content into this room according to its
     * content type. The content types in the final else-if chain, and the types not listed, send
     * nothing.
     */
    public void forwardMessageInSubThread (String currentForwardMessageId, ChattingFile
            chattingFile, ChattingImage chattingImage) {
        XingeMessage forwardMsg = getCurrentForwardMessage(currentForwardMessageId);
        XingeMessage.MessageContentType mType = forwardMsg.getData().getType();
        // For images, attribute2 holds the uploaded file JSON, attribute3 the local path and
        // attribute1 the preview data. An image that already has a remote url is re-sent by
        // reference with its preview bitmap; otherwise it goes through the normal path-based
        // upload.
        if (XingeMessage.MessageContentType.image.equals(mType)) {
            String fileJson = forwardMsg.getData().getAttribute2();
            MessageElementFactory.EmbeddedFile file = MessageElementFactory.EmbeddedFile.fromJson(fileJson);
            String localPath = forwardMsg.getData().getAttribute3();
            if (file.url != null && !file.url.isEmpty()) {
                String previewData = forwardMsg.getData().getAttribute1();
                if (!Common.isNullOrEmpty(previewData)) {
                    MessageElementFactory.EmbeddedData embededData = MessageElementFactory.EmbeddedData
                            .fromJson(previewData);
                    Bitmap bitmap = Utils.stringToBitmap(embededData.getData());
                    chatroom.sendImageDirect(localPath == null ? null : new File(localPath), bitmap, "0", file);
                } else {
                    // No preview is stored, so the image is sent with neither a local file nor a
                    // bitmap and relies on the remote file alone.
                    chatroom.sendImageDirect(null, (Bitmap) null, "0", file);
                }
            } else {
                if (localPath != null && !localPath.isEmpty()) {
                    if (!Common.isNullOrEmpty(localPath)) {
                        chattingImage.sendImageByPath("TYPE_FORWARD_IMAGE", localPath);
                    }
                }
            }
        } else if (XingeMessage.MessageContentType.audio.equals(mType)) {
            // Audio follows the image rule: a known url means a direct re-send of the uploaded
            // clip, otherwise the local recording is sent again with its original duration.
            String fileJson = forwardMsg.getData().getAttribute2();
            MessageElementFactory.EmbeddedFile file = MessageElementFactory.EmbeddedFile.fromJson(fileJson);
            String localPath = forwardMsg.getData().getAttribute3();
            if (file.url != null && !file.url.isEmpty()) {
                chatroom.sendAudioFileDirect(localPath, file);
            } else {
                if (localPath != null && !localPath.isEmpty()) {

                    chatroom.sendAudioFile(localPath, "", file.duration, null);
                }
            }
        } else if (XingeMessage.MessageContentType.file.equals(mType)) {
            // An empty file_id means the file never reached the server, so it is uploaded again
            // from attribute3; with a file id the existing server copy is reused, together with
            // the local file when a local path is known.
            MessageElementFactory.EmbeddedFile file = forwardMsg.getEmbeddedFile();
            if (Common.isNullOrEmpty(file.file_id)) {
                String localPath = forwardMsg.getData().getAttribute3();
                chattingFile.sendFileFileByPath(localPath);
            } else {
                String localPath = forwardMsg.getLocalPathForFile();
                if (!Common.isNullOrEmpty(localPath)) {
                    chatroom.sendFileDirectInSubThread(localPath == null ? null
                                    : new File(localPath), file.file_id, file.url,
                            file.expires, file.file_hash);
                } else {
                    chatroom.sendFileDirectInSubThread(file);
                }
            }
        } else if (XingeMessage.MessageContentType.normal.equals(mType)) {
            chatroom.sendTextMessage(forwardMsg.getBody());
        } else if (XingeMessage.MessageContentType.other_emotion.equals(mType)) {
            chatroom.sendEmotionMessage(forwardMsg.getBody());
        } else if (XingeMessage.MessageContentType.card.equals(mType)) {
            // The card JSON sits in attribute4 and carries its own mime type, so the forwarded
            // card keeps the type of the original.
            String cardData = forwardMsg.getData().getAttribute4();
            MessageElementFactory.EmbeddedCard card = MessageElementFactory.EmbeddedCard
                    .fromJson(cardData);
            chatroom.sendCardMessage(card.mimeType, card);

        } else if (XingeMessage.MessageContentType.normal_html.equals(mType) ||
                XingeMessage.MessageContentType.forward_html.equals(mType)) {

            // attribute3 holds the html target and attribute1 the first EmbeddedHtml argument.
            // Targets whose text has no "forward" are stamped with the current user as source and
            // name, and with a title read by parsing the target as JSON.
            String targetUrl = forwardMsg.getData().getAttribute3();
            MessageElementFactory.EmbeddedHtml embHtml = new MessageElementFactory
                    .EmbeddedHtml(forwardMsg.getData().getAttribute1(), targetUrl);
            if (!targetUrl.contains("forward")) {
                // With no channel open the source falls back to an empty string, so the forward
                // still goes out.
                embHtml.source = XingeService.getChannel() == null ? "" : XingeService.getChannel()
                        .getCurrentUser();
                embHtml.name = CurrentUserInfoMg.getUserName(XingeConnectContext.getAppContext());
                embHtml.title = getBulletinHtmlTitle(targetUrl);
            }
            chatroom.forwardHtmlMessage(embHtml, forwardMsg.getBody());
        }
    }

    /**
     * 获取EmbeddedFile的字段
     *
     * @return EmbeddedFile实体类
     */
    private static MessageElementFactory.EmbeddedFile getEmbedFileFromJson (String data) {

        MessageElementFactory.EmbeddedFile embeddedFile = new MessageElementFactory.EmbeddedFile();
        try {
            // 将data转为JSONObject对象
            if (!Common.isNullOrEmpty(data)) {
                JSONTokener jsonParser = new JSONTokener(data);
                // 此时还未读出任何东西，所以直接提取就是value
                JSONObject person = (JSONObject) jsonParser.nextValue();
                // 接下来的就是JSON对象的操作了
                JSONObject value = person.getJSONObject("value");
                embeddedFile.file_id = value.getString("fid");
                embeddedFile.name = value.getString("name");
                embeddedFile.file_hash = value.getString("hash");
                // A size that is not a decimal string throws NumberFormatException here, which the
                // catch below absorbs, leaving expires unset.
                embeddedFile.size = Long.valueOf(value.getString("size"));
                embeddedFile.expires = value.getString("expires");
                Logger.iForIm("getEmbedFileFromJson:fid " + embeddedFile.file_id + " name:" + embeddedFile.name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return embeddedFile;
    }

    /**
     * Returns the "title" member of a JSON object, or an empty string when the input is empty, is
     * not a JSON object or lacks that key; a non-object top-level value fails the cast and is
     * caught.
     */
    private static String getBulletinHtmlTitle (String data) {
        String title = "";

        try {
            // 将data转为JSONObject对象
            if (!Common.isNullOrEmpty(data)) {
                JSONTokener jsonParser = new JSONTokener(data);
                // 此时还未读出任何东西，所以直接提取就是value
                JSONObject person = (JSONObject) jsonParser.nextValue();
                // 接下来的就是JSON对象的操作了
                title = person.getString("title");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return title;
    }

    /**
     * Reads the message row through a fresh ManagedObjectContext and wraps it as a XingeMessage;
     * the false argument is passed on unchanged to messageWithId.
     */
    private static XingeMessage getCurrentForwardMessage (
            String messageId) {
        ManagedObjectContext objCtx = new ManagedObjectContext();
        DBChatMessage msg;
        msg = objCtx.messageWithId(messageId, false);
        XingeMessage forwardMsg = XingeMessage.fromObject(msg);
        return forwardMsg;
    }

    /**
     * Retries a failed outgoing message according to its content type. Media and files that never
     * got a url are deleted and sent again as new messages, while text, emotion, forward html and
     * card messages keep their row and are resent after their time and status are refreshed.
     */
    public void RetrySendDialogFuc (XingeMessage resendMsg,
                                    ChattingFile chattingFile, ChattingImage chattingImage) {
        if (chatroom != null) {
            setIsFriendOrSameGroup(getIsFriendOrg(mContext, chatroom));
            if (XingeMessage.MessageContentType.image.equals(resendMsg.getContentType())) {
                String fileJson = resendMsg.getData().getAttribute2();
                MessageElementFactory.EmbeddedFile file = MessageElementFactory.EmbeddedFile.fromJson(fileJson);
                // 此处应该用localPath进行查找
                String localPath = resendMsg.getData().getAttribute3();
                // An image that already has a url is left untouched here; only images that were
                // never uploaded are removed and sent again from the local path.
                if (file.url == null || file.url.isEmpty()) {
                    if (localPath != null && !localPath.isEmpty() && !Common.isNullOrEmpty(localPath)) {
                        // The old row is deleted before the new send, so the retry does not leave
                        // two copies of the image in the room.
                        RemoveMsgBymsgId(resendMsg);
                        chattingImage.sendImageByPath("TYPE_FORWARD_IMAGE", localPath);
                    }
                }
            } else if (XingeMessage.MessageContentType.file.equals(resendMsg.getContentType())) {

                // As with images, only a file without a url is retried, by deleting it and
                // uploading again from attribute3.
                MessageElementFactory.EmbeddedFile file = resendMsg.getEmbeddedFile();
                if (file.url == null || file.url.isEmpty()) {
                    RemoveMsgBymsgId(resendMsg);
                    String localPath = resendMsg.getData().getAttribute3();
                    chattingFile.sendFileFileByPath(localPath);
                }
            } else if (XingeMessage.MessageContentType.other_emotion.equals(resendMsg.getContentType())) {
                // Refreshing the time and status first stores the retried row as delivering with
                // the current time before it is handed to the room.
                updateMessageTime(resendMsg);
                chatroom.resendEmotionMessage(resendMsg);
            } else if (XingeMessage.MessageContentType.normal.equals(resendMsg.getContentType())) {
                updateMessageTime(resendMsg);
                chatroom.resendTextMessage(resendMsg);
            } else if (XingeMessage.MessageContentType.card.equals(resendMsg.getContentType())) {
                updateMessageTime(resendMsg);

                // For cards, attribute4 is the card JSON read with fastjson. A card that already
                // holds a mobile number is resent at once; otherwise the number is first fetched
                // from the server by the card's uid.
                String data = resendMsg.getData().getAttribute4();

                if (!Common.isNullOrEmpty(data)) {
                    com.alibaba.fastjson.JSONObject subObj = (com.alibaba.fastjson.JSONObject) JSON.parse(data);
                    String mobile = subObj.getString("mobile");
                    String userCardUid = subObj.getString("uid");
                    if (!Common.isNullOrEmpty(mobile)) {
                        //手机号码存在
                        chatroom.resendCardMessage(resendMsg);
                    } else {
                        updateMessageTime(resendMsg);
                        if (!Common.isNullOrEmpty(userCardUid)) {
                            String cardJid = ImUtils.uid2jid(userCardUid);

                            // The profile lookup needs a live connection; without one the user
                            // sees the card error toast and the row is marked
                            // OUTGOING_DELIVERY_FAILED so the retry control shows again.
                            IXingeConnect connection = XingeApplication.getInstance().getXingeConnect();
                            if (connection != null && connection.isConnected()) {
                                connection.getProfileProperty(cardJid,
                                        new IXingeConnect.ProfileQueryCallback() {
                                            @Override
                                            public void profileQuery (ProfileBean bean) {
                                                String mobile = bean.getMobile();
                                                String signature = bean.getStatus();
                                                String sex = bean.getSex();
                                                String name = bean.getName();
                                                Logger.iForIm("onResponse()  name = [" + name + "], " +
                                                        "mobile = [" + mobile + "], signature = [" +
                                                        signature + "] sex = [" + sex + "]");

                                                if (!Common.isNullOrEmpty(mobile)) {
                                                    // The card JSON is parsed again inside the callback
                                                    // and the fetched mobile is written both into
                                                    // attribute4 and into the in-memory mEmbeddedCard
                                                    // before resending, so the stored row and the sent
                                                    // card agree.
                                                    String data = resendMsg.getData()
                                                            .getAttribute4();
                                                    com.alibaba.fastjson.JSONObject subObj =
                                                            (com.alibaba.fastjson.JSONObject) JSON.parse(data);
                                                    subObj.put("mobile", mobile);
                                                    resendMsg.getData().setAttribute4(subObj.toJSONString());
                                                    resendMsg.mEmbeddedCard.mobile = mobile;
                                                    //手机号码存在
                                                    chatroom.resendCardMessage(resendMsg);
                                                } else {
                                                    // The server profile has no mobile either, so the
                                                    // card cannot be completed and the row is marked
                                                    // failed without a toast.
                                                    ManagedObjectFactory.ChatMessage.directUpdateStatus(resendMsg.getMessageId(),
                                                            XingeMessage.MessageStatus.OUTGOING_DELIVERY_FAILED);
                                                }
                                            }
                                        });
                            } else {
                                ToastFactory.showToast(mContext, mContext.getString(R.string.send_card_error));
                                ManagedObjectFactory.ChatMessage.directUpdateStatus(resendMsg.getMessageId(),
                                        XingeMessage.MessageStatus.OUTGOING_DELIVERY_FAILED);
                            }
                        } else {
                            // A card with neither mobile nor uid cannot be looked up, so it fails
                            // at once.
                            ToastFactory.showToast(mContext, mContext.getString(R.string.send_card_error));
                            ManagedObjectFactory.ChatMessage.directUpdateStatus(resendMsg.getMessageId(),
                                    XingeMessage.MessageStatus.OUTGOING_DELIVERY_FAILED);
                        }
                    }
                } else {
                    // An empty attribute4 means there is no card data to resend.
                    ManagedObjectFactory.ChatMessage.directUpdateStatus(resendMsg.getMessageId(),
                            XingeMessage.MessageStatus.OUTGOING_DELIVERY_FAILED);
                }
            } else if (XingeMessage.MessageContentType.audio.equals(resendMsg.getContentType())) {
                String fileJson = resendMsg.getData().getAttribute2();
                MessageElementFactory.EmbeddedFile file = MessageElementFactory.EmbeddedFile.fromJson(fileJson);
                // 此处应该用localPath进行查找
                String localPath = resendMsg.getData().getAttribute3();
                // Audio is retried whenever a local path exists, even an empty one, by deleting
                // the old row and recording a new send with the stored duration.
                if (localPath != null) {
                    RemoveMsgBymsgId(resendMsg);
                    chatroom.sendAudioFile(localPath, "", file.duration, null);
                }
            } else if (XingeMessage.MessageContentType.remind.equals(resendMsg.getContentType())) {
                // Remind messages are resent as they are, without refreshing their time.
                chatroom.resendRemindMessage(resendMsg);
            } else if (XingeMessage.MessageContentType.forward_html.equals(resendMsg.getContentType())) {
                updateMessageTime(resendMsg);
                chatroom.resendForwardHtmlMessage(resendMsg);
            }
        }
    }

    /**
     * Sets the message's creation time to now and its status to OUTGOING_DELIVERING, then saves
     * the row through a new context, so the retried message is stored with the current time and
     * shows as in progress.
     */
    private static void updateMessageTime (XingeMessage msg) {
        ManagedObjectContext objCtx = new ManagedObjectContext();
        long scontime = XingeDateUtil.getCurrentTime();
        msg.getData().setCreationDate(scontime);
        msg.getData().setStatus(XingeMessage.MessageStatus.OUTGOING_DELIVERING);
        objCtx.addManagedObject(msg.getData());
        objCtx.saveContext();
    }

    /**
     * Returns the room name stored in the database for the id; the value is only logged and
     * returned, never cached here.
     */
    public String updateTitleFuc (String chatroomId) {
        String rommtitle = ManagedObjectFactory.ChatRoom.queryRoomName(chatroomId);
        Logger.iForIm("HW_CHATROOM updateTitle" + " roomName " + rommtitle);
        return rommtitle;
    }

    /**
     * Delivers the peer's phone number to the listener. The cached profile number is used when
     * present, otherwise the server profile is queried; nothing happens when there is no local
     * profile, no listener or no connection.
     */
    public void GetTelNumBySuc (String targetJid) {
        DBUserProfile profileChatting = ManagedObjectFactory.UserProfile.queryByJid(targetJid);
        if (profileChatting != null) {
            if (mChattingCallBackListener != null) {
                String mSingleTelNum = profileChatting.getPhone();
                if (Common.isNullOrEmpty(mSingleTelNum)) {
                    IXingeConnect connection = XingeApplication.getInstance().getXingeConnect();
                    if (connection != null) {
                        connection.getProfileProperty(
                                targetJid,
                                new IXingeConnect.ProfileQueryCallback() {
                                    @Override
                                    public void profileQuery (ProfileBean bean) {
                                        // The number is passed on as the server returns it, which
                                        // may be null or empty.
                                        mChattingCallBackListener.getTelNumCallBack(bean.getMobile());
                                    }
                                });
                    }
                } else {
                    mChattingCallBackListener.getTelNumCallBack(mSingleTelNum);
                }
            }
        }

    }

    /**
     * Builds a name for rooms flagged as unnamed (hasName "0") by joining the names of up to 8
     * active participants other than the current user. For example, with members A, B and the
     * user, the name becomes "A,B". A room with exactly one active participant gets an empty name,
     * and an empty result leaves the room name unchanged.
     */
    public String updateChangeMember (XingeChatRoom room, String chatroomId) {
        String roomName = "";
        if (room.getData().getHasName().equals("0")) {
            ManagedObjectContext objCtx = new ManagedObjectContext();
            // Status 1 selects the participant rows counted as current members; only their names
            // feed the generated title.
            List<DBChatParticipant> resultSet = objCtx.participantsWithRoomIdByStatus(chatroomId,
                    1);
            int maxCount = 8;
            StringBuffer sb = new StringBuffer();

            //显示最多8个人
            if (resultSet.size() != 1) {
                int  i = 0;
                String myJid = ImUtils.getSelfJid();
                for (DBChatParticipant owner : resultSet) {
                    // The current user is skipped, and i counts only the other members, so exactly
                    // the first 8 of them in query order are used and the rest are dropped.
                    if (!owner.getJid().equals(myJid)) {
                        if (i < maxCount) {
                            sb.append(owner.getName());
                            sb.append(",");
                        }
                        i++;
                    }
                }

                // Removes the trailing comma left by the loop, turning "A,B," into "A,B".
                if (sb.length() > 1) {
                    sb.deleteCharAt(sb.length() - 1);
                }
            }

            roomName = sb.toString();
            //更新房间名称
            if (!roomName.equals("")) {
                Logger.iForIm("HW_SET_ROOMNAME updateChangeMember = " + roomName);
                // The name is applied to the room held by this manager, not to the room argument,
                // which is only used to read the hasName flag.
                chatroom.setRoomName(roomName);
            }
        }
        return roomName;
    }

    /**
     * Clears the bulletin top value for this room by storing 0.
     */
    public void resetChatRoomTop () {
        ManagedObjectFactory.ChatRoom.saveBulletinTop(
                chatroom.getData().getRoomId(), 0);
    }

    /**
     * Deletes the stored row with the message's id; callers rely on this happening before a
     * retried message is sent again so the old copy is gone.
     */
    public void RemoveMsgBymsgId (XingeMessage resendMsg) {
        ManagedObjectContext objCtx = new ManagedObjectContext();
        objCtx.deleteChatMessage(resendMsg.getMessageId());
    }

    /**
     * Counts unread messages on a background thread and reports the count to the listener from
     * that same thread, so a listener that touches views must switch threads itself.
     */
    public void GetUnreadMsgNumInRoom (String chatroomId) {
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new JJRunnable() {
            @Override
            public void run () {
                int unreadMsgNum = 0;
                unreadMsgNum = ManagedObjectFactory.ChatRoom.getUnreadMsgNumInChatRoom(chatroomId);
                if (mChattingCallBackListener != null) {
                    mChattingCallBackListener.getUnreadMsgNumInRoomCallBack(unreadMsgNum);
                }
            }
        });
    }

    /**
     * Runs on a background thread: clears the room's at-you flag and marks every message read, so
     * leaving the screen leaves no unread badge for this room.
     */
    public void clearWhenPause () {
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new JJRunnable() {
            @Override
            public void run () {
                if (chatroom != null) {
                    chatroom.setRoomAltYou(chatroom.getData().getRoomId(), 0);
                    chatroom.markAllMessageAsRead();
                }
            }
        });
    }

    /**
     * Runs on a background thread. Messages are marked read only when mImageFile is empty, while
     * the at-you flag is always cleared; the room id is then stored under two preference keys and
     * the listener receives the room's notify status.
     */
    public void UpdateUITaskFuc (String mImageFile, String currentRoomId) {
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new JJRunnable() {
            @Override
            public void run () {
                Logger.iForIm("HW_READ chatroom = " + String.valueOf(chatroom) + " cacheImageFileName = " + mImageFile);
                //mark all message as read.
                if (chatroom != null && Common.isNullOrEmpty(mImageFile)) {
                    chatroom.markAllMessageAsRead();
                }

                if (chatroom != null) {
                    chatroom.setRoomAltYou(chatroom.getData().getRoomId(), 0);
                }

                // Stays an empty string when currentRoomId is null, so the listener then gets ""
                // and the preferences are not touched.
                String roomNotifyStatus = "";
                if (currentRoomId != null) {
                    roomNotifyStatus = ManagedObjectFactory.ChatRoom.queryNotifyStatus(currentRoomId);
                    AppSharedPreferencesHelper.getEditor().putString("current_top_room_id", currentRoomId).commit();
                    AppSharedPreferencesHelper.getEditor().putString("current_background_room_id", currentRoomId).commit();
                }

                if (mChattingCallBackListener != null) {
                    mChattingCallBackListener.UpdateUITask(roomNotifyStatus);
                }
            }
        });
    }

    /**
     * Asks the server for 20 more messages of the given load type. It returns true when nothing
     * was requested, because an argument is empty or there is no connection, or when the request
     * failed; it returns false only when the request was sent with NO_ERROR.
     */
    public boolean LoadMoreMsgByListView (String roomId, String loadMoreType, IXingeConnect.LoadMoreMsgCallback
            loadMoreHistoryCallback) {
        Logger.iForIm("HW_DELAY loadMoreRoomId = " + roomId + " type = " + loadMoreType);
        if (Common.isNullOrEmpty(roomId) || Common.isNullOrEmpty(loadMoreType) || XingeApplication
                .getInstance().getXingeConnect() == null){
            return  true;
        }

        int sendRequestResult = XingeApplication.getInstance().getXingeConnect().loadMoreMsg
                (roomId, loadMoreType, 20, loadMoreHistoryCallback);
        if (sendRequestResult == XingeError.NO_ERROR.code()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Reads a page of the room's messages from the local database, optionally marks incoming
     * messages read on the server and outgoing ones read locally, records a sync anchor, and
     * returns the page in reversed order.
     */
    public ArrayList<DBChatMessage> GetChatHistoryList (
            LoadMsgsType mLoadMsgsType, String currentChatRoomId, String targetJid,
            int unreadMsgCount, boolean isShowMsgStatus, int count, boolean rssynQuery, boolean isTopActivity) {
        Logger.iForIm("HW_LOADMORE_1 unreadMsgNum = " + unreadMsgCount);
        String selection = "roomId=?";
        String[] selectionArgs = new String[]{currentChatRoomId};
        String limitStr = "";
        Logger.iForIm("HW_LOADMORE doInBackground loadMsgsType = " + mLoadMsgsType);
        // limitStr uses the "offset,count" form. FIRSTLOAD reads the first 20 rows; LOADMORE with
        // count 40 gives "40,20", the next 20 rows after those already shown; LOADMORE_RECONNECT
        // with count 40 gives "0,60", reloading everything shown plus 20.
        if (mLoadMsgsType == LoadMsgsType.FIRSTLOAD) {
            limitStr = "0,20";
            Logger.iForIm("GetChatHistoryAsyncTask, doInBackground, LoadMsgsType.FIRSTLOAD");
        } else if (mLoadMsgsType == LoadMsgsType.LOADMORE) {
            Logger.iForIm("GetChatHistoryAsyncTask, doInBackground, LoadMsgsType.LOADMORE");
            limitStr = String.valueOf(count) + ",20";
        } else if (mLoadMsgsType == LoadMsgsType.LOADMORE_RECONNECT) {
            Logger
                    .iForIm("GetChatHistoryAsyncTask, doInBackground, LoadMsgsType" +
                            ".LOADMORE_RECONNECT");
            limitStr = "0," + (count + 20);
        } else if (mLoadMsgsType == LoadMsgsType.OUTGOING) {
            Logger.iForIm("GetChatHistoryAsyncTask, doInBackground, LoadMsgsType.OUTGOING");
            // The refresh types all reload the rows already shown plus one: with count 40 the
            // limit is "0,41", which leaves room for the one row added or changed by the event. A
            // type not listed keeps an empty limit string.
            limitStr = "0," + (count + 1);
        } else if (mLoadMsgsType == LoadMsgsType.INCOMINGMSG_STATUS) {
            Logger.iForIm("GetChatHistoryAsyncTask, doInBackground, LoadMsgsType" +
                            ".INCOMINGMSG_STATUS");
            limitStr = "0," + (count + 1);
        } else if (mLoadMsgsType == LoadMsgsType.INCOMINGMSG) {
            Logger.iForIm("GetChatHistoryAsyncTask, doInBackground, LoadMsgsType.INCOMINGMSG");
            limitStr = "0," + (count + 1);
        } else if (mLoadMsgsType == LoadMsgsType.OUTGOING_STATUS) {
            Logger.iForIm("GetChatHistoryAsyncTask, doInBackground, LoadMsgsType" +
                            ".OUTGOING_STATUS");
            limitStr = "0," + (count + 1);
        } else if (mLoadMsgsType == LoadMsgsType.REMOVEMSG) {
            limitStr = "0," + (count + 1);
            Logger.iForIm("GetChatHistoryAsyncTask, doInBackground, LoadMsgsType.REMOVEMSG");
        } else if (mLoadMsgsType == LoadMsgsType.MEMBERCHANGE) {
            limitStr = "0," + (count + 1);
            Logger.iForIm("GetChatHistoryAsyncTask, doInBackground, LoadMsgsType" +
                            ".MEMBERCHANGE");
        } else if (mLoadMsgsType == LoadMsgsType.MARK_SOUND_AS_READ) {
            limitStr = "0," + (count + 1);
            Logger.iForIm("GetChatHistoryAsyncTask, doInBackground, LoadMsgsType" +
                            ".MARK_SOUND_AS_READ");
        }else if (mLoadMsgsType == LoadMsgsType.REVOKE){
            limitStr = "0," + (count + 1);
        }

        Logger.iForIm("HW_LOADMORE_1 GetChatHistoryAsyncTask, limitString: "
                + limitStr);
        ArrayList<DBChatMessage> msgsList = ManagedObjectFactory.ChatMessage.queryAllMessage
                (selection, selectionArgs, limitStr);

        //消息是否已读设置
        if (isShowMsgStatus) {
            try {
                boolean isFirstMsg = false;
                boolean isFirstUnreadMsg = false;
                String[] lsReadMsgArr = new String[3];
                // First pass over the page: the first row becomes the sync anchor when a sync is
                // wanted and unread messages exist, and the first incoming, unread chat-type row
                // is remembered as the point to report as read.
                for (DBChatMessage msg : msgsList) {
                    String msgType = msg.getMessageType().toString();
                    String msgDirection = msg.getDirection().toString();
                    String isReadStatus = msg.getReadStatus();
                    String msgId = msg.getMessageId();
                    String roomId = msg.getRoomId();
                    long msgCreateDate = msg.getCreationDate();
                    if (rssynQuery && unreadMsgCount > 0) {
                        if (!isFirstMsg) {
                            isFirstMsg = true;
                            setRssynArrData(msgId, roomId, String.valueOf(msgCreateDate));
                        }
                    }
                    if (msgType != null && msgType.equals(XingeMessage.MessageType.chat.toString()) && msgDirection
                            .equals("INCOMING") &&
                            isReadStatus.equals("0")) {

                        if (!isFirstUnreadMsg) {
                            isFirstUnreadMsg = true;
                            lsReadMsgArr[0] = msgId;
                            lsReadMsgArr[1] = roomId;
                            lsReadMsgArr[2] = String.valueOf(msgCreateDate);
                        }
                    }
                }
                // A read response for that message is sent only while the chat screen is in front.
                // The local rows are marked read with the same id, room and time triple only when
                // the channel reports NO_ERROR, so a failed send leaves them unread for a later
                // pass.
                if (isFirstUnreadMsg) {
                    if (isTopActivity) {
                        XingeMessage message =
                                XingeMessage.genClientReadResponse(lsReadMsgArr[1],
                                        lsReadMsgArr[0], targetJid);
                        if (message != null) {
                            if (XingeService.getChannel() != null) {
                                Logger.iForIm("HW_UDPATE_READ send read response msg id = " + lsReadMsgArr[0]);
                                int result = XingeService.getChannel().sendXingeMessage(message);
                                Logger.iForIm("RESULT ... " + result);
                                if (result == XingeError.NO_ERROR.getCode()) {
                                    ManagedObjectFactory.ChatMessage.updateMsgAsReadStatus
                                            (lsReadMsgArr);
                                }
                            }
                        }
                    }

                }
                int mCount = 0;
                boolean isSetRead = false;
                // Second pass in query order: from the first chat-type row that is incoming or
                // already OUTGOING_READ onward, every outgoing chat row that is neither read nor
                // failed is marked read in the database and in the returned list.
                for (DBChatMessage msg : msgsList) {

                    String msgType = msg.getMessageType().toString();
                    String msgDirection = msg.getDirection().toString();
                    String msgStatus = msg.getStatus().toString();
                    String msgId = msg.getMessageId();
                    if (msgType != null && msgType.equals(XingeMessage.MessageType.chat.name())) {
                        if (msgDirection.equals(XingeMessage.MessageDirection.INCOMING.name())
                                || msgStatus.equals(XingeMessage.MessageStatus.OUTGOING_READ.name())) {
                            isSetRead = true;
                        }
                    }
                    if (isSetRead) {
                        if (msgType != null && msgType.equals(XingeMessage.MessageType.chat.name())) {
                            if (msgDirection.equals("OUTGOING")) {
                                if (!msgStatus.equals(XingeMessage.MessageStatus.OUTGOING_READ.name())) {
                                    if (!msgStatus.equals(XingeMessage.MessageStatus
                                            .OUTGOING_DELIVERY_FAILED.name())) {
                                        ManagedObjectFactory.ChatMessage.updateOutgoingMsgAsRead
                                                (msgId);
                                        // mCount tracks the loop position, so this updates the
                                        // same object as msg and the caller sees the new status
                                        // without a reload.
                                        msgsList.get(mCount).setStatus(XingeMessage.MessageStatus.OUTGOING_READ);
                                    }
                                }
                            }
                        }
                    }
                    mCount++;
                }
            } catch (Exception e) {
                // Any exception in either pass is printed and the page is still returned, possibly
                // with only some rows updated.
                e.printStackTrace();
            }
        } else if (rssynQuery) {
            try {
                // Without status handling, the first row of the page is the sync anchor; an empty
                // page throws here and is caught, leaving rssynarr unchanged.
                DBChatMessage msg = msgsList.get(0);
                String msgId = msg.getMessageId();
                String roomId = msg.getRoomId();
                String msgCreateDate = String.valueOf(msg.getCreationDate());
                if (rssynQuery && unreadMsgCount > 0) {
                    setRssynArrData(msgId, roomId, msgCreateDate);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reverses the query order before returning; an empty list is returned as is.
        if (msgsList.size() > 0) {
            Collections.reverse(msgsList);
        }
        return msgsList;
    }

    /**
     * Overwrites all three anchor slots at once so sendRssynQuery never mixes values from two
     * messages.
     */
    private  void  setRssynArrData(String msgId, String roomId, String creatDate){
        rssynarr[0] = msgId;
        rssynarr[1] = roomId;
        rssynarr[2] = creatDate;
    }

    /**
     * Sends the recorded anchor to the server as a history-sync query; nothing happens until a
     * room id has been recorded.
     */
    public void sendRssynQuery() {
        if (!Common.isNullOrEmpty(rssynarr[1])) {
            // The sync timestamp is saved under the raw room id before rssynarr[1] is rewritten
            // below into the address the server expects.
            ManagedObjectFactory.ChatRoom.updateSynTimeStamp(rssynarr[1],
                    rssynarr[2]);
            String msgChatType;
            if (chatroom != null
                    && chatroom.getData().getType().equals(XingeChatType.GROUP)) {
                msgChatType = "groupchat";
                rssynarr[1] = rssynarr[1] + "@conference.messaging.example";
            } else if (chatroom != null
                    && chatroom.getData().getType().equals(XingeChatType.NATIVE)) {
                msgChatType = "chat";
                rssynarr[1] = rssynarr[1].replace("(NATIVE)", "");
            } else if (chatroom != null
                    && chatroom.getData().getType().equals(XingeChatType.BULLETIN)) {
                msgChatType = "bulletin";
                rssynarr[1] = rssynarr[1] + "@bulletin.messaging.example";
            } else if (chatroom != null
                    && chatroom.getData().getType().equals(XingeChatType.SYSTEM_TEAM)) {
                msgChatType = "chat";
                rssynarr[1] = "10000@feedback.messaging.example";
            } else {
                // Unknown room types, and the case of no chatroom, are still sent with the room id
                // unchanged and the type "others".
                msgChatType = "others";
            }
            Logger.iForIm("sendRssynQuery msgid:" + rssynarr[0]
                    + " roomid:" + rssynarr[1] + " type:" + msgChatType
                    + " timestamp:" + rssynarr[2]);
            // Send errors, including those from the connection, are logged and swallowed so a
            // failed sync does not break the caller.
            try {
                if (XingeApplication.getInstance().getXingeConnect() != null) {
                    XingeApplication.getInstance().getXingeConnect().sendRssynQuery(rssynarr[0], rssynarr[1], msgChatType, rssynarr[2]);
                }
            } catch (Exception e) {
                Logger.iForIm("sendRssynQuery error:" + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * After a message is removed, points the room's last-message summary at the next latest
     * message, or resets it through updateLastMsg when none is left.
     */
    public void LoadListViewRemove(String roomId){
        String newSubMsg = ManagedObjectFactory.ChatMessage.queryNextLastMessage(roomId);
        if (!Common.isNullOrEmpty(newSubMsg)) {
            DBChatRoom.updateLastMessage(roomId, newSubMsg);
        } else {
            ManagedObjectFactory.ChatRoom.updateLastMsg(roomId);
        }
    }

    /**
     * Records the given message as the sync anchor and sends the sync query on a background
     * thread; a null message or an empty room id sends nothing, and errors are only printed.
     */
    public void onStopSendRssync(final DBChatMessage msgStatus){
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new
                                                                               JJRunnable() {
                                                                                   @Override
                                                                                   public void run() {
                                                                                       try {
                                                                                           if (msgStatus != null) {
                                                                                               String msgId = msgStatus.getMessageId();
                                                                                               String roomId = msgStatus.getRoomId();
                                                                                               String msgCreateDate = String.valueOf(msgStatus.getCreationDate());
                                                                                               if (!Common.isNullOrEmpty(roomId)) {
                                                                                                   setRssynArrData(msgId,roomId,msgCreateDate);
                                                                                                   sendRssynQuery();
                                                                                               }
                                                                                           }
                                                                                       } catch (Exception e) {
                                                                                           e.printStackTrace();
                                                                                       }
                                                                                   }
                                                                               });
    }

    /**
     * Replaces any earlier listener; later async results go only to this one.
     */
    public void initChattingListener(OnChattingCallBackListener
                                             listener){
        mChattingCallBackListener = listener;
    }

    /**
     * Sends text into the room, as an @-message when a member list is given. Each member is picked
     * up when "@" plus their name appears in the text, and members_name must hold each member's
     * name at the same index as members.
     */
    public void sendMessage(String sendText, ArrayList<String> members, ArrayList<String> members_name) {
        ArrayList<String> list_at_uid = null;
        ArrayList<String> list_at_name = null;
        if ( chatroom != null) {
            if (sendText.contains("@") && members != null) {
                list_at_uid = new ArrayList<String>();
                list_at_name = new ArrayList<String>();
                // The text is split on single spaces. Text with no space adds only the first
                // member found, while longer text adds each member once if any word contains
                // "@name": "@Ann @Bob hi" yields Ann and Bob, in the order of the members list.
                String[] messages = sendText.split(" ");
                if (messages.length <= 1) {
                    // 只取第一个被@的成员
                    for (String uid : members) {
                        // indexOf returns the first match, so a uid that appears twice in members
                        // always gets the name at its first position.
                        String name = members_name.get(members.indexOf(uid));
                        if (sendText.contains("@" + name)) {
                            list_at_name.add(name);
                            list_at_uid.add(uid);
                            break;
                        }
                    }
                } else {
                    for (String uid : members) {
                        String name = members_name.get(members.indexOf(uid));
                        for(String message : messages) {
                            if (message.contains("@" + name)) {
                                list_at_name.add(name);
                                list_at_uid.add(uid);
                                break;
                            }
                        }
                    }
                }
            }
            setIsFriendOrSameGroup(getIsFriendOrg(mContext, chatroom));
            // The choice between the two send calls depends only on whether a non-empty member
            // list was passed, not on whether any mention was found.
            if (members != null && members.size() > 0) {
                chatroom.sendAtTextMessage(sendText, list_at_uid, list_at_name);
            } else {
                chatroom.sendTextMessage(sendText);
            }
        }
    }

    /**
     * True when the room's peer is in the friend list or shares an organization with the current
     * user; both jids are reduced to integer uids before the two lookups.
     */
    public static boolean getIsFriendOrg(Context context, XingeChatRoom chatroom) {
        int uidRev = ImUtils.jid2uidInt(chatroom.getRevJid());
        int uidSelf = ImUtils.jid2uidInt(ImUtils.getSelfJid());
        boolean isMyFriend = ManagedObjectFactory.XingeUser.isMyFriendByUid(String.valueOf(uidRev));
        boolean isSameGroup = MemberManager.getInstance().isOrgFriends(context, uidSelf, uidRev);
        Logger.iForIm("VVVVVV isMyFriend = " + isMyFriend);
        Logger.iForIm("VVVVVV isSameGroup = " + isSameGroup);
        return isMyFriend || isSameGroup;
    }

    /**
     * Sends the localized remind text aimed at the given jid through this room.
     */
    public void remindMessge(String jid) {
        String txt = XingeConnectContext.getAppContext().getString(R.string.chat_remind_again_text);
        chatroom.sendRemindMessage(txt, jid);
    }

    /**
     * Replaces a message with a revoke notice. The room's latest message is looked up before the
     * row is deleted, because afterwards the revoked message could no longer be found as the
     * latest one.
     */
    public void revokeMessage (XingeMessage xingeMesasge){
        String messageId = xingeMesasge.getMessageId();
        String roomId = xingeMesasge.getData().getRoomId();
        long creationDate = xingeMesasge.getData().getCreationDate();
        String datele_msgId = ManagedObjectFactory.ChatMessage.queryLastMessageIdByTime(xingeMesasge.getData().getRoomId());
        boolean flage =false;
        // The ids are compared ignoring case, so the flag is set only when the revoked message was
        // the room's newest.
        if (messageId.equalsIgnoreCase(datele_msgId)) {
            flage = true;
        }



        RemoveMsgBymsgId(xingeMesasge);// 删除该条消息
        // 在消息列表中插入撤回消息
        String senderName = XingeConnectContext.getAppContext().getString(R.string.revoke_sender_name);
        String senderJid = ImUtils.getSelfJid();
        long creatorExt = ManagedObjectFactory.ChatParticipant.queryColumIDExt(senderJid, roomId);

        if (-1 != creatorExt) {
            String removemsg = XingeConnectContext.getAppContext().getString(R.string.removal_message, senderName);
            // The notice reuses the original id and creation time so it stays in the revoked
            // message's place. It is written only when the sender has a participant row in the
            // room (creatorExt is not -1); the row is stored at once with the sender name and room.
            xingeMesasge.insertAsControlMessage(messageId, removemsg,
                    creationDate, XingeMessage.MessageContentType.require, creatorExt, senderName, roomId);
        }
        // Only when the revoked message was the newest is the room's last-message summary pointed
        // at the notice, which reuses the same message id.
        if (flage){
            ManagedObjectFactory.ChatRoom.directUpdateLastMessage(
                    roomId, messageId, "ext");
        }
    }


    @Override
    public void shareMessageFuc(XingeMessage XingeMessage, Context context) {
        mShareManager.shareMessageFuc(XingeMessage, context);
    }

    @Override
    public void shareImageMessageFuc(XingeMessage XingeMessage, Context context) {
        mShareManager.shareImageMessageFuc(XingeMessage, context);
    }

    @Override
    public void shareFileMessageFuc(XingeMessage XingeMessage, Context context) {
        mShareManager.shareFileMessageFuc(XingeMessage, context);
    }

    @Override
    public void shareCardMessageFuc(MessageElementFactory.EmbeddedCard embeddedCard, String card_url, Context context) {
        mShareManager.shareCardMessageFuc(embeddedCard, card_url, context);
    }

    @Override
    public String shareCard(MessageElementFactory.EmbeddedCard embeddedCard, Context context) {
        return mShareManager.shareCard(embeddedCard, context);
    }

    /**
     * Opens the file download screen for a file message. The expiry defaults to now plus 604800 s,
     * which is 7 days or 604,800,000 ms, when none is stored; otherwise the stored value is read
     * as a long and formatted the same way as that default.
     */
    public void showFileFuc (Context context, XingeMessage messge, String loccalByPathKey, int REQUEST_CODE_SHOWFILEBYPATH){
        String fileJson = messge.getData().getAttribute2();
        MessageElementFactory.EmbeddedFile file = MessageElementFactory.EmbeddedFile.fromJson(fileJson);
        long fileSize = file.size;
        String fileName = file.name;
        String fileId = file.file_id;
        String expiration = file.expires;
        Logger.iForIm("HW_FILE showFile expiration = " + expiration);
        if (Common.isNullOrEmpty(expiration)) {
            long extime = Calendar.getInstance().getTimeInMillis() + 604800 * 1000;
            expiration = Utils.getDateStringExtime(extime);
        } else {
            expiration = Utils.getDateStringExtime(Long.parseLong(expiration));
        }

        // A path passed in by the caller takes precedence; the path stored in attribute3 is used
        // only when none is given.
        String localPath = loccalByPathKey;
        if (Common.isNullOrEmpty(localPath)) {
            localPath = messge.getData().getAttribute3();
        }
        Intent intent = new Intent(context, DownloadFileActivity.class);
        intent.putExtra("fileName", fileName);
        intent.putExtra("fileSize", fileSize);
        intent.putExtra("msgId", messge.getMessageId());
        intent.putExtra("localPath", localPath);
        intent.putExtra("fileId", fileId);
        intent.putExtra("expiration", expiration);
        // The direction is sent as its ordinal, so the receiving screen must map the number back
        // with the same enum order.
        intent.putExtra("msg_direction", messge.getData()
                .getDirection().ordinal());
        // The screen is started for a result with the caller's request code, so the result goes
        // back to the caller's own result handler.
        IntentUtils.startPreviewActivityForResult(context, intent, REQUEST_CODE_SHOWFILEBYPATH);
    }
}
