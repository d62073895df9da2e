/*
 * Backs a chat screen: it loads a room's messages from the local database, sends read receipts,
 * marks outgoing messages as read, and sends, resends or forwards messages through the chat room
 * object. It also opens the file download screen. The history and search loaders query ImDbFacade
 * and send receipts over the XingeConnectImpl channel. When asked to, they record a sync point in
 * rssynParams, which sendRssynQuery later reads to ask the server for messages after that point.
 * Room-open, unread-count, sync and mark-read work runs as tasks on the cached executor, and every
 * sharing call is forwarded to a MessageShareHelper created in each constructor. Only the
 * two-argument constructor sets chatRoom, context and rssynParams, so the methods that use them
 * need that constructor.
 */
package com.ixlerix.xinge.im.chatting.actions;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.cynovel.common.util.StringUtils;
import com.cynovel.util.text.PhoneValidator;
import com.ixlerix.connect.base.thread.JJExecutorFactory;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.base.IXingeConnect.LoadMoreMsgCallback;
import com.ixlerix.connect.channel.chat.MessageElementFactory.EmbeddedCard;
import com.ixlerix.connect.channel.chat.MessageElementFactory.EmbeddedData;
import com.ixlerix.connect.channel.chat.MessageElementFactory.EmbeddedFile;
import com.ixlerix.connect.channel.chat.MessageElementFactory.EmbeddedHtml;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.reconnect.XingeConnectImpl;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBChatMessage;
import com.ixlerix.connect.database.dbTable.DBUserProfile;
import com.ixlerix.connect.database.dbmanager.CurrentUserInfoMg;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.cms.OrgMemberCmsService;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.activity.ContactType;
import com.ixlerix.xinge.im.chatting.manager.OnChattingCallBackListener;
import com.ixlerix.xinge.im.chatting.model.ChatCardInfo;
import com.ixlerix.xinge.im.utils.ChatMessageAction;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.affair.activity.DownloadFileActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements ChatShareHandler only by forwarding each call to shareDelegate; the rest of its
 * methods act on the room given at construction.
 */
public class ChatDialogHelper implements ChatShareHandler {
    /**
     * Used for the friend or org check, for toasts and for the org card task; null when built with
     * the no-argument constructor.
     */
    Context context;

    /**
     * Set through initChattingListener; GetTelNumBySuc does nothing while it is null.
     */
    OnChattingCallBackListener listener;
    /**
     * Target of text, card, file, image, audio and remind sends. Some send paths check it for null
     * first, but forwardMessageInSubThread, sendCardDialogFuc, remindMessge and resetChatRoomTop
     * use it directly, so callers of those need a room.
     */
    XingeChatRoom chatRoom = null;

    /**
     * Assigned by initShareDelegate from both constructors, so it is set once construction
     * finishes.
     */
    private ChatShareHandler shareDelegate;

	/**
	 * Three slots: message id, room id and creation timestamp as a string, in the order
	 * setRssynParams writes them. sendRssynQuery reads them and rewrites slot 1 in place.
	 */
	private String[] rssynParams = null;

    public ChatDialogHelper(Context context, XingeChatRoom chatRoom) {
        this.context = context;
        this.chatRoom = chatRoom;
      
		// Three slots, matching the indices written by setRssynParams and read by sendRssynQuery.
		rssynParams = new String[3];

        initShareDelegate();
    }
    
    /**
     * Leaves context, chatRoom and rssynParams null. Use it only for sharing calls and for methods
     * that touch none of these fields.
     */
    public ChatDialogHelper() {
    	initShareDelegate();
    }

    /**
     * Despite its name, selfUid holds the uid taken from the room's receiver jid, and myUid holds
     * the current user's. The result is true when the local friend table lists that peer, or when
     * the org service reports both uids in the same org. Both checks always run, and their results
     * are logged.
     */
    public static boolean getIsFriendOrg(Context context, XingeChatRoom chatRoom) {
        int selfUid = ImUtils.jid2uidInt(chatRoom.getRevJid());
		int myUid = ImUtils.jid2uidInt(ImUtils.getSelfJid());
        boolean isFriend = ImDbFacade.isMyFriendByUid(String.valueOf(selfUid));
        boolean isOrgFriend = OrgMemberCmsService.getInstance().isOrgFriends(context, myUid, selfUid);
        Logger.iForIm("VVVVVV isMyFriend = " + isFriend);
        Logger.iForIm("VVVVVV isSameGroup = " + isOrgFriend);
        return isFriend || isOrgFriend;
    }



    /**
     * Expects a JSON object whose "value" object holds fid, name, hash, size and expires, all read
     * as strings. It never returns null. Null or empty input gives an empty EmbeddedFile. A
     * missing key or bad number is caught, and the fields set before the failure are kept: with
     * size "abc", file_id, name and file_hash are filled while size and expires keep their
     * defaults.
     */
    private static EmbeddedFile parseEmbeddedFile(String forwardFuncResult) {
        EmbeddedFile embeddedFile = new EmbeddedFile();
        try {
            if (!StringUtils.isNullOrEmpty(forwardFuncResult)) {
                JSONObject messageData = (JSONObject) new JSONTokener(forwardFuncResult).nextValue();
                JSONObject fileObject = messageData.getJSONObject("value");
                embeddedFile.file_id = fileObject.getString("fid");
                embeddedFile.name = fileObject.getString("name");
                embeddedFile.file_hash = fileObject.getString("hash");
                // Size arrives as a string and is parsed, so a non-numeric value throws into the
                // catch below.
                embeddedFile.size = Long.valueOf(fileObject.getString("size"));
                embeddedFile.expires = fileObject.getString("expires");
                Logger.iForIm("getEmbedFileFromJson:fid "+embeddedFile.file_id+" name:"+embeddedFile.name);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return embeddedFile;
    }

    /**
     * Builds a map from member jid to message id for group read receipts. Only the first row seen
     * for each sender, in list order, is checked. Rows from the current user are skipped. For each
     * other member, the row counts only when its creation date is later than the member's stored
     * last-read time. Example: sender 5 has rows dated 200 then 100 and a stored time of 150. Row
     * 200 is added and the time moves to 200, and row 100 is skipped by uidSet.
     */
    private HashMap<String, String> collectReadReceipts(ArrayList<DBChatMessage> chatMessages) {
        Set<Long> uidSet = new HashSet<Long>();
        HashMap<String, String> readReceiptMsgIds = new HashMap<String, String>();
        for (DBChatMessage chatMessage : chatMessages) {
            long contactId = chatMessage.getSenderID();
            // The set limits each sender to one lookup and one possible receipt per call.
            if (!uidSet.contains(contactId)) {
                uidSet.add(contactId);
                List<String> JIDAndNameByID = ImDbFacade.queryCPJIDAndNameByID(String.valueOf(contactId));
                // A sender with no contact row in the database gets no receipt.
                if (JIDAndNameByID.size() > 0) {
                    if (!JIDAndNameByID.get(0).equals(ImUtils.getSelfJid())) {
                        //非本人uid
                        String to = JIDAndNameByID.get(0);
                        long lastReadTime = ImDbFacade.getChatMemberLastUpdateMsgDate(chatMessage.getRoomId(), to);
                        if (chatMessage.getCreationDate() > lastReadTime) {
                            //已发成员的最后回执时间早于当前最后消息，需要发最后的回执
                            readReceiptMsgIds.put(to, chatMessage.getMessageId());
                            // Stored at once, so a later load with the same rows finds the date no
                            // longer newer and adds no second receipt.
                            ImDbFacade.updateChatMemberLastUpdateMsgDate(chatMessage.getRoomId(), to, String.valueOf(chatMessage.getCreationDate()));
                        }
                    }
                }
            }
        }
        return readReceiptMsgIds;
    }

    /**
     * Loads up to a window of rows for roomId, then runs three steps. First it sends group read
     * receipts. Then, if couldUpdateRead is set, it sends a single-chat receipt and marks outgoing
     * rows as read. It may also record the sync point. Finally it reverses the list before
     * returning it. loadMoreIndex is the position the caller has already loaded up to. It sets the
     * offset for LOADMORE and the row count for every other listed action.
     */
    public ArrayList<DBChatMessage> GetChatHistoryList(ChatMessageAction loadMsgsType, String roomId,
                                                       String chatType, String messageId,
                                                       int unreadMsgNum, boolean couldUpdateRead, int loadMoreIndex,
                                                       final boolean fixRssyn, boolean isForeground){
        Logger.iForIm("HW_LOADMORE_1 unreadMsgNum = " + unreadMsgNum);
        // Stays empty for actions not listed below and is passed to the query as it is.
        String limitString = "";
        String[] selectionArgs = { roomId };
        Logger.iForIm("HW_LOADMORE doInBackground loadMsgsType = " + loadMsgsType);
        if (loadMsgsType == ChatMessageAction.FIRSTLOAD) {
            limitString = "0,20";
            Logger.iForIm("GetChatHistoryAsyncTask, doInBackground, LoadMsgsType.FIRSTLOAD");
        } else if (loadMsgsType == ChatMessageAction.LOADMORE) {
            Logger.iForIm("GetChatHistoryAsyncTask, doInBackground, LoadMsgsType.LOADMORE");
            // Pages past what is shown: with loadMoreIndex 39 the window is "40,20", meaning 20
            // rows starting at offset 40.
            int start = loadMoreIndex + 1;
            limitString = start + ",20";
        } else if (loadMsgsType == ChatMessageAction.LOADMORE_RECONNECT) {
            Logger.iForIm("GetChatHistoryAsyncTask, doInBackground, LoadMsgsType.LOADMORE_RECONNECT");
            // Reloads everything already shown plus one more page from the top: loadMoreIndex 39
            // gives "0,59".
            int start = loadMoreIndex + 20;
            limitString = "0," + start;
        } else if (loadMsgsType == ChatMessageAction.OUTGOING) {
            Logger.iForIm("GetChatHistoryAsyncTask, doInBackground, LoadMsgsType.OUTGOING");
            // This and the following actions reload from the top through the current index:
            // loadMoreIndex 39 gives "0,40".
            limitString = "0," + (loadMoreIndex + 1);
        } else if (loadMsgsType == ChatMessageAction.INCOMINGMSG_STATUS) {
            Logger.iForIm("GetChatHistoryAsyncTask, doInBackground, LoadMsgsType.INCOMINGMSG_STATUS");
            limitString = "0," + (loadMoreIndex + 1);
        } else if (loadMsgsType == ChatMessageAction.INCOMINGMSG) {
            Logger.iForIm("GetChatHistoryAsyncTask, doInBackground, LoadMsgsType.INCOMINGMSG");
            limitString = "0," + (loadMoreIndex + 1);
        } else if (loadMsgsType == ChatMessageAction.OUTGOING_STATUS) {
            Logger.iForIm("GetChatHistoryAsyncTask, doInBackground, LoadMsgsType.OUTGOING_STATUS");
            limitString = "0," + (loadMoreIndex + 1);
        } else if (loadMsgsType == ChatMessageAction.REMOVEMSG) {
            limitString = "0," + (loadMoreIndex + 1);
            Logger.iForIm("GetChatHistoryAsyncTask, doInBackground, LoadMsgsType.REMOVEMSG");
        } else if (loadMsgsType == ChatMessageAction.MEMBERCHANGE) {
            limitString = "0," + (loadMoreIndex + 1);
            Logger.iForIm("GetChatHistoryAsyncTask, doInBackground, LoadMsgsType.MEMBERCHANGE");
        } else if (loadMsgsType == ChatMessageAction.MARK_SOUND_AS_READ) {
            limitString = "0," + (loadMoreIndex + 1);
            Logger.iForIm("GetChatHistoryAsyncTask, doInBackground, LoadMsgsType.MARK_SOUND_AS_READ");
        } else if (loadMsgsType == ChatMessageAction.REVOKE) {
            limitString = "0," + (loadMoreIndex + 1);
        }
        Logger.iForIm("HW_LOADMORE_1 GetChatHistoryAsyncTask, limitString: " + limitString);
        ArrayList<DBChatMessage> chatMsgList = ImDbFacade.queryAllMessage("roomId=?", selectionArgs, limitString);
        // The group receipt path is chosen by the type of the first row alone.
        if (chatMsgList.size() > 0) {
            if (chatMsgList.get(0).getMessageType().equals(XingeMessage.MessageType.groupchat)) {
                // The receipts need the messageId argument, which is passed on to
                // genClientGroupReadResponse, so an empty id skips group receipts.
                if (!PhoneValidator.isEmpty(messageId)) {
                    //首次本人初始化和新消息时收集回执
                    if (loadMsgsType.equals(ChatMessageAction.FIRSTLOAD) || loadMsgsType.equals(ChatMessageAction.INCOMINGMSG)) {
                        HashMap<String, String> readReceipts = collectReadReceipts(chatMsgList);
                        if (readReceipts.size() > 0) {
                            XingeMessage readMessage = XingeMessage.genClientGroupReadResponse(roomId, readReceipts, messageId);
                            if (readMessage != null) {
                                // With no channel, the receipts are neither sent nor retried here.
                                if (XingeConnectImpl.getInstance().getChannel() != null) {
                                    int ret = XingeConnectImpl.getInstance().getChannel().sendXingeMessage(readMessage);
                                    Logger.iForIm("RESULT ... " + ret);
                                }
                            }
                        }
                    }
                }
            }
        }
        if (couldUpdateRead) {
            boolean hasNeedSyncMsg = false;
            try {
                //是否已发起回执（包含其他消息以及系统消息）
                boolean hasReadReceipt = false;
                String[] readReceiptItems = new String[3];
                for (DBChatMessage msg : chatMsgList) {
                    String messageType = msg.getMessageType().toString();
                    String messageDirection = msg.getDirection().toString();
                    String readStatus = msg.getReadStatus();
                    String messageId_ = msg.getMessageId();
                    String messageRoomId = msg.getRoomId();
                    long date = msg.getCreationDate();
                    // Records the first row of the list, and only that row, as the sync point;
                    // hasNeedSyncMsg stops later rows from overwriting it.
                    if (fixRssyn && unreadMsgNum > 0 && !hasNeedSyncMsg) {
                        //最后一条初始化未读消息的时间戳，作为增量更新时间(只在第一次初始化有值)
                        setRssynParams(messageId_, messageRoomId, String.valueOf(date));
                        hasNeedSyncMsg = true;
                    }
                    // Among single-chat rows, the first incoming row whose read status is not the
                    // string "1" becomes the one receipt sent for this load.
                    if (messageType != null
                            && messageType
                            .equals(XingeMessage.MessageType.chat
                                    .toString())) {
                        //只有单聊才需要发回执
                        if (messageDirection.equals("INCOMING")
                                && !"1".equals(readStatus)) {
                            if (!hasReadReceipt) {
                                hasReadReceipt = true;
                                readReceiptItems[0] = messageId_;
                                readReceiptItems[1] = messageRoomId;
                                readReceiptItems[2] = String.valueOf(date);
                            }
                        }
                    }
                }
                if (hasReadReceipt) {
                    boolean isSend = false;
                    // A receipt is sent only while the screen is in the foreground; otherwise the
                    // row stays unread and can be found by a later call.
                    if (isForeground) {
                        isSend = true;
                    }
                    if (isSend) {
                        // Arguments are room id, message id and the caller's chatType.
                        XingeMessage readMessage = XingeMessage.genClientReadResponse(readReceiptItems[1], readReceiptItems[0], chatType);
                        if (readMessage != null) {
                            if (XingeConnectImpl.getInstance().getChannel() != null) {
                                Logger.iForIm("HW_UDPATE_READ send read response msg id = " + readReceiptItems[0]);
                                int ret = XingeConnectImpl.getInstance().getChannel().sendXingeMessage(readMessage);
                                Logger.iForIm("RESULT ... " + ret);
                                // Rows are marked read in the database only after the send reports
                                // NO_ERROR, so a failed send leaves them unread.
                                if (ret == XingeError.NO_ERROR.getCode()) {
                                    ImDbFacade.updateMsgAsReadStatus(readReceiptItems);
                                }
                            }
                        }
                    }
                }
                // The loop increments r together with the iterator, so chatMsgList.get(r) is
                // always the same row as msg1.
                int r = 0;
                //修改发出去消息的状态
                boolean hasIncomingChatMsg = false;
                // hasIncomingChatMsg latches true at the first single-chat row that is incoming or
                // already OUTGOING_READ. From that row onward, each outgoing single-chat row that
                // is neither read nor failed is marked read. Example: for the list [outgoing A,
                // incoming B, outgoing C], A is untouched and C becomes OUTGOING_READ.
                for (Iterator iterator1 = chatMsgList.iterator(); iterator1
                        .hasNext(); r++) {
                    DBChatMessage msg1 = (DBChatMessage) iterator1.next();
                    String messageType1 = msg1.getMessageType().toString();
                    String messageDirection1 = msg1.getDirection().toString();
                    String messageStatus1 = msg1.getStatus().toString();
                    String messageId_1 = msg1.getMessageId();
                    if (messageType1 != null
                            && messageType1
                            .equals(XingeMessage.MessageType.chat
                                    .name())) {
                        //只有单聊才需要发读取回执
                        if (messageDirection1
                                .equals(XingeMessage.MessageDirection.INCOMING
                                        .name())
                                || messageStatus1
                                .equals(XingeMessage.MessageStatus.OUTGOING_READ
                                        .name())) {
                            hasIncomingChatMsg = true;
                        }
                    }
                    if (hasIncomingChatMsg) {
                        if (messageType1 != null
                                && messageType1
                                .equals(XingeMessage.MessageType.chat
                                        .name())) {
                            if (messageDirection1
                                    .equals("OUTGOING")) {
                                if (!messageStatus1
                                        .equals(XingeMessage.MessageStatus.OUTGOING_READ
                                                .name())) {
                                    if (!messageStatus1
                                            .equals(XingeMessage.MessageStatus.OUTGOING_DELIVERY_FAILED
                                                    .name())) {
                                        // Updated in both the database and the in-memory row, so
                                        // the returned list matches the stored state.
                                        ImDbFacade.updateOutgoingMsgAsRead(messageId_1);
                                        chatMsgList
                                                .get(r)
                                                .setStatus(
                                                        XingeMessage.MessageStatus.OUTGOING_READ);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // An exception in either pass is only printed. Updates already made stay, and the
                // list is still returned.
                e.printStackTrace();
            }
        } else if (fixRssyn) {
        	try {
				// On an empty list get(0) throws; the catch absorbs it and rssynParams stays as it
				// was.
				DBChatMessage lastMsg = chatMsgList.get(0);
				String lastMsgId = lastMsg.getMessageId();
				String messageRoomId = lastMsg.getRoomId();
				long date = lastMsg.getCreationDate();
				if (fixRssyn && unreadMsgNum > 0) {
					//最后一条初始化未读消息的时间戳，作为增量更新时间
					setRssynParams(lastMsgId, messageRoomId, String.valueOf(date));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returns the rows in the reverse of the order the query produced.
		if (chatMsgList.size() > 0) {
			Collections.reverse(chatMsgList);
		}
		return chatMsgList;
    }

    /**
     * Needs the array allocated by the two-argument constructor.
     */
    final void setRssynParams(String msgid, String roomid, String timestamp) {
    	rssynParams[0] = msgid;
    	rssynParams[1] = roomid;
    	rssynParams[2] = timestamp;
    }

    /**
     * Stores the result of getIsFriendOrg on the room; the send paths call it before each send.
     */
    private void updateFriendFlag(boolean isFriend) {
    	chatRoom.setFriendOrSameGroup(isFriend);
    }

    /**
     * Reads rows of a room around a date for the search view. searchStr is bound as the second
     * argument and compared with the date column using the operator chosen below. For example,
     * FIRSTLOAD builds "roomId =? and date >= ?" with [roomId, searchStr] and asks for 20 rows in
     * ascending order. The receipt and mark-read passes then work as in GetChatHistoryList.
     */
    public ArrayList<DBChatMessage> GetChatSearchHistoryList(ChatMessageAction loadMsgsType, String roomId,
                                                             String messageid, int unreadMsgNum, boolean couldUpdateRead, final boolean fixRssyn,
                                                             boolean isForeground, String searchStr){
        String limitString = "0,20";
        // Row index for the mark-read pass; it advances with the iterator, so get(r) is the
        // current row.
        int r = 0;
        String[] selectionArgs = { roomId, searchStr };
        StringBuilder selectionStringBuilder = new StringBuilder();
        selectionStringBuilder.append("roomId").append(" =? and ").append("date");
        // SEARCH_LOAD_MORE_FORWARD alone queries descending, taking the 20 rows just before the
        // date; every other action queries ascending.
        boolean sortAsc = true;
        if (loadMsgsType == ChatMessageAction.FIRSTLOAD) {
            selectionStringBuilder.append(" >= ?");
            Logger.iForIm("getChatSearchHistoryList , doInBackground, LoadMsgsType.SEARCH_FIRST_LOAD");
        } else if (loadMsgsType == ChatMessageAction.SEARCH_LOAD_MORE_FORWARD) {
            sortAsc = false;
            selectionStringBuilder.append(" < ?");
            Logger.iForIm("getChatSearchHistoryList , doInBackground, LoadMsgsType.SEARCH_LOAD_MORE_FORWARD");
        } else if (loadMsgsType == ChatMessageAction.SEARCH_LOAD_MORE_NEXT) {
            selectionStringBuilder.append(" > ?");
            Logger.iForIm("getChatSearchHistoryList , doInBackground, LoadMsgsType.SEARCH_LOAD_MORE_NEXT");
        } else if (loadMsgsType == ChatMessageAction.INCOMINGMSG) {
            selectionStringBuilder.append(" > ?");
            // Change-driven actions reread all rows after the date, up to 10000, or just one row
            // for status updates.
            limitString = "0,10000";
        } else if (loadMsgsType == ChatMessageAction.LOADMORE_RECONNECT) {
            Logger.iForIm("GetChatHistoryAsyncTask, doInBackground, LoadMsgsType.LOADMORE_RECONNECT");
            selectionStringBuilder.append(" > ?");
        } else if (loadMsgsType == ChatMessageAction.OUTGOING) {
            Logger.iForIm("GetChatHistoryAsyncTask, doInBackground, LoadMsgsType.OUTGOING");
            selectionStringBuilder.append(" > ?");
            limitString = "0,10000";
        } else if (loadMsgsType == ChatMessageAction.INCOMINGMSG_STATUS) {
            Logger.iForIm("GetChatHistoryAsyncTask, doInBackground, LoadMsgsType.INCOMINGMSG_STATUS");
            selectionStringBuilder.append(" > ?");
            limitString = "0,1";
        } else if (loadMsgsType == ChatMessageAction.INCOMINGMSG) {
            Logger.iForIm("GetChatHistoryAsyncTask, doInBackground, LoadMsgsType.INCOMINGMSG");
            selectionStringBuilder.append(" > ?");
            limitString = "0,10000";
        } else if (loadMsgsType == ChatMessageAction.OUTGOING_STATUS) {
            Logger.iForIm("GetChatHistoryAsyncTask, doInBackground, LoadMsgsType.OUTGOING_STATUS");
            selectionStringBuilder.append(" > ?");
            limitString = "0,1";
        } else if (loadMsgsType == ChatMessageAction.REMOVEMSG) {
            selectionStringBuilder.append(" > ?");
            limitString = "0,10000";
            Logger.iForIm("GetChatHistoryAsyncTask, doInBackground, LoadMsgsType.REMOVEMSG");
        } else if (loadMsgsType == ChatMessageAction.MEMBERCHANGE) {
            selectionStringBuilder.append(" > ?");
            limitString = "0,10000";
            Logger.iForIm("GetChatHistoryAsyncTask, doInBackground, LoadMsgsType.MEMBERCHANGE");
        } else if (loadMsgsType == ChatMessageAction.MARK_SOUND_AS_READ) {
            selectionStringBuilder.append(" > ?");
            limitString = "0,1";
            Logger.iForIm("GetChatHistoryAsyncTask, doInBackground, LoadMsgsType.MARK_SOUND_AS_READ");
        } else if (loadMsgsType == ChatMessageAction.REVOKE) {
            // A revoke reloads only the single row whose date equals searchStr.
            selectionStringBuilder.append(" = ?");
            limitString = "0,1";
        }
        Logger.iForIm("getChatSearchHistoryList , doInBackground, selection is " + selectionStringBuilder.toString());
        ArrayList<DBChatMessage> chatMsgList_search = ImDbFacade.queryAllKeywordSearchMessage(selectionStringBuilder.toString(), selectionArgs, limitString, sortAsc);
        Logger.iForIm("getChatSearchHistoryList , doInBackground, result " + chatMsgList_search.toString());
        // The receipt and status passes below read the rows newest first, as in GetChatHistoryList.
        if (sortAsc) {
            Collections.reverse(chatMsgList_search);
        }
        if (couldUpdateRead) {
            boolean hasNeedSyncMsg = false;
            try {
                //是否已发起回执（包含其他消息以及系统消息）
                boolean hasReadReceipt = false;
                String[] readReceiptItems = new String[3];
                for (DBChatMessage msg : chatMsgList_search) {
                    String messageType = msg.getMessageType().toString();
                    String messageDirection = msg.getDirection().toString();
                    String readStatus = msg.getReadStatus();
                    String messageId_ = msg.getMessageId();
                    String messageRoomId = msg.getRoomId();
                    long date = msg.getCreationDate();
                    if (fixRssyn && unreadMsgNum > 0 && !hasNeedSyncMsg) {
                        //最后一条初始化未读消息的时间戳，作为增量更新时间(只在第一次初始化有值)
                        setRssynParams(messageId_, messageRoomId, String.valueOf(date));
                        hasNeedSyncMsg = true;
                    }
                    if (messageType != null
                            && messageType
                            .equals(XingeMessage.MessageType.chat
                                    .toString())) {
                        //只有单聊才需要发回执
                        if (messageDirection.equals("INCOMING")
                                && !"1".equals(readStatus)) {
                            if (!hasReadReceipt) {
                                hasReadReceipt = true;
                                readReceiptItems[0] = messageId_;
                                readReceiptItems[1] = messageRoomId;
                                readReceiptItems[2] = String.valueOf(date);
                            }
                        }
                    }
                }
                // The send runs only in the foreground, and the database is marked read only after
                // NO_ERROR, as in the history loader.
                if (hasReadReceipt) {
                    boolean isSend = false;
                    if (isForeground) {
                        isSend = true;
                    }
                    if (isSend) {
                        XingeMessage readMessage = XingeMessage.genClientReadResponse(readReceiptItems[1], readReceiptItems[0], messageid);
                        if (readMessage != null) {
                            if (XingeConnectImpl.getInstance().getChannel() != null) {
                                Logger.iForIm("HW_UDPATE_READ send read response msg id = " + readReceiptItems[0]);
                                int ret = XingeConnectImpl.getInstance().getChannel().sendXingeMessage(readMessage);
                                Logger.iForIm("RESULT ... " + ret);
                                if (ret == XingeError.NO_ERROR.getCode()) {
                                    ImDbFacade.updateMsgAsReadStatus(readReceiptItems);
                                }
                            }
                        }
                    }
                }
                //修改发出去消息的状态
                boolean hasIncomingChatMsg3 = false;
                // Uses the same latch rule as the history loader: outgoing single-chat rows from
                // the first incoming or read row onward are marked read.
                for (Iterator iterator1 = chatMsgList_search.iterator(); iterator1
                        .hasNext(); r++) {
                    DBChatMessage msg1 = (DBChatMessage) iterator1.next();
                    String messageType1 = msg1.getMessageType().toString();
                    String messageDirection1 = msg1.getDirection().toString();
                    String messageStatus1 = msg1.getStatus().toString();
                    String messageId_1 = msg1.getMessageId();
                    if (messageType1 != null
                            && messageType1
                            .equals(XingeMessage.MessageType.chat
                                    .name())) {
                        //只有单聊才需要发读取回执
                        if (messageDirection1
                                .equals(XingeMessage.MessageDirection.INCOMING
                                        .name())
                                || messageStatus1
                                .equals(XingeMessage.MessageStatus.OUTGOING_READ
                                        .name())) {
                            hasIncomingChatMsg3 = true;
                        }
                    }
                    if (hasIncomingChatMsg3) {
                        if (messageType1 != null
                                && messageType1
                                .equals(XingeMessage.MessageType.chat
                                        .name())) {
                            if (messageDirection1
                                    .equals("OUTGOING")) {
                                if (!messageStatus1
                                        .equals(XingeMessage.MessageStatus.OUTGOING_READ
                                                .name())) {
                                    if (!messageStatus1
                                            .equals(XingeMessage.MessageStatus.OUTGOING_DELIVERY_FAILED
                                                    .name())) {
                                        ImDbFacade.updateOutgoingMsgAsRead(messageId_1);
                                        chatMsgList_search
                                                .get(r)
                                                .setStatus(
                                                        XingeMessage.MessageStatus.OUTGOING_READ);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Exceptions are printed, and any partial updates remain.
                e.printStackTrace();
            }
        } else if(fixRssyn) {
        	try {
        		if (chatMsgList_search.size() > 0) {
        			// For ascending queries the list was reversed above, so get(0) is the row with
        			// the latest date in the result. For example, rows dated 10, 20 and 30 make 30
        			// the sync point.
        			DBChatMessage lastMsg = chatMsgList_search.get(0);
        			String messageId = lastMsg.getMessageId();
        			String messageRoomId = lastMsg.getRoomId();
        			long date = lastMsg.getCreationDate();
        			if (fixRssyn && unreadMsgNum > 0) {
        				//最后一条初始化未读消息的时间戳，作为增量更新时间
        				setRssynParams(messageId, messageRoomId, String.valueOf(date));
        			}
        		}
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }
        // Undoes the earlier reversal, so ascending results leave in query order; the descending
        // forward page was never reversed.
        if (sortAsc) {
            Collections.reverse(chatMsgList_search);
        }
        return chatMsgList_search;
    }

    public void initChattingListener(OnChattingCallBackListener ic) {
        listener = ic;
    }

    public void sendMessage(String s, ArrayList<String> uidList, ArrayList<String> nameList) {
        if (chatRoom != null) {
            ArrayList<String> uidListNeeded = null;
            ArrayList<String> nameListNeeded = null;
            if (s.contains("@") && uidList != null) {
                uidListNeeded = new ArrayList<String>();
                nameListNeeded = new ArrayList<String>();
                String[] split = s.split(" ");
                if (split.length > 1) {
                    for (String uid : uidList) {
						// Names are paired by the uid's first index, so nameList must be at least
						// as long as uidList. A duplicate uid reuses its first name.
						String name = nameList.get(uidList.indexOf(uid));
						for (String e : split) {
							if (e.contains("@" + name)) {
								nameListNeeded.add(name);
								uidListNeeded.add(uid);
								// Leaves only the token loop, so the next uid is still checked.
								break;
							}
						}
					}
				} else {
				    for (String uid : uidList) {
						String name = nameList.get(uidList.indexOf(uid));
						if (s.contains("@" + name)) {
							nameListNeeded.add(name);
							uidListNeeded.add(uid);
							// Leaves the uid loop itself, so text without spaces yields at most
							// one mention.
							break;
						}
					}
				}
			}
            updateFriendFlag(getIsFriendOrg(context, chatRoom));
            // The choice depends only on uidList being non-empty. When the text has no "@", the
            // lists passed for the mention are null.
            if (uidList != null && uidList.size() > 0) {
                chatRoom.sendAtTextMessage(s, uidListNeeded, nameListNeeded);
            } else {
                chatRoom.sendTextMessage(s);
            }
        }
    }

    /**
     * funcChose selects the path, and each numbered path requires a non-empty forwardFuncResult.
     * With 7 it is an image path, with 12 plain text, with 13 file JSON read by parseEmbeddedFile,
     * and with 8 a local file path to upload. Any other value, or a numbered value with an empty
     * result, treats forwardFuncResult as a stored message id and re-sends that message.
     */
    public void ForwardDialogFuc(int funcChose, String forwardFuncResult, FileUploadManager fileUploadHelper,
            ChatImageSender imageSenderHelper) {

        if (funcChose == 7 && !StringUtils.isNullOrEmpty(forwardFuncResult)) {
            imageSenderHelper.sendImageByPath("TYPE_FORWARD_AFFAIR_IMAGE", forwardFuncResult);
        } else if (funcChose == 12 && !StringUtils.isNullOrEmpty(forwardFuncResult)) {
            if(chatRoom!=null) {
                chatRoom.sendTextMessage(forwardFuncResult);
            }
        } else if (funcChose == 13 && !StringUtils.isNullOrEmpty(forwardFuncResult)) {
            if(chatRoom!=null) {
                EmbeddedFile embeddedFile = parseEmbeddedFile(forwardFuncResult);
                chatRoom.sendFileDirectInSubThread(embeddedFile);
            }
        } else if (funcChose == 8 && !StringUtils.isNullOrEmpty(forwardFuncResult)) {
            fileUploadHelper.sendFileFileByPath(forwardFuncResult);
        }else {
            forwardMessageInSubThread(forwardFuncResult, fileUploadHelper, imageSenderHelper);
        }

    }

    /**
     * Org cards go through CardSendTask, which runs asynchronously. Friend cards are built and
     * sent here. Cards of any other type are ignored.
     */
    public void sendCardDialogFuc(ChatCardInfo cardInfo) {
        if (cardInfo.getmCardType() == ContactType.org.getId()) {
            new CardSendTask(context, chatRoom, cardInfo).execute();
        } else if (cardInfo.getmCardType() == ContactType.friend.getId()) {
            // Arguments are the uid from the card's jid, the real name, the avatar URL and the
            // contact type name; the type name is also given as the mime type when sending.
            EmbeddedCard cardSendInfo = new EmbeddedCard(
                    ImUtils.jid2uidString(cardInfo.getmCardJid()),
                    cardInfo.getmCardRealName(),
                    cardInfo.getmCardUrl(),
                    ContactType.formId(cardInfo.getmCardType()).toString());
            cardSendInfo.sex = cardInfo.getmCardSex();
            cardSendInfo.mobile = cardInfo.getmCardMobile();
            cardSendInfo.signature = cardInfo.getmCardSignature();
            cardSendInfo.org_name = cardInfo.getmCardName();
            chatRoom.sendCardMessage(ContactType.formId(cardInfo.getmCardType()).toString(), cardSendInfo);
        }
    }

    /**
     * Answers with the phone number from the local profile through listener.getTelNumCallBack.
     * When that number is empty, it asks the server for the profile and leaves the answer to
     * ProfileQueryListener. Without a local profile or a listener, nothing happens.
     */
    public void GetTelNumBySuc(String uid) {
        DBUserProfile p = ImDbFacade.queryByJid(uid);
        if (p != null) {
            if (listener != null) {
                String telNum = p.getPhone();
                if (StringUtils.isNullOrEmpty(telNum)) {
                    IXingeConnect connect = XingeApplication.getInstance().getXingeConnect();
                    if (connect != null) {
                        connect.getProfileProperty(uid, new ProfileQueryListener(this));
                    }
                } else {
                    listener.getTelNumCallBack(telNum);
                }
            }
        }
    }

    public void UpdateUITaskFuc(String roomId, String loadMoreSource) {
        // RoomOpenTask runs on a background thread with this helper, the room and the load source.
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new RoomOpenTask(this, roomId, loadMoreSource));
    }

    public void GetUnreadMsgNumInRoom(String roomId) {
        // The count is produced by UnreadCountTask on a background thread.
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new UnreadCountTask(this, roomId));
    }

    /**
     * After a row is removed, points the room's last message at the next remaining one, or clears
     * it when none remain.
     */
    public void LoadListViewRemove(String roomId) {
        String lastMsgId = ImDbFacade.queryNextLastMessage(roomId);
        if (!StringUtils.isNullOrEmpty(lastMsgId)) {
            ImDbFacade.updateLastMessage(roomId, lastMsgId);
        } else {
            ImDbFacade.clearLastMessageByRoomId(roomId);
        }
    }

    /**
     * Returns true when a server load of 20 more messages could not be started: empty room id or
     * source, no connection, or a result other than NO_ERROR. Returns false once the request is
     * accepted, and the messages then arrive through the given callback. Because the checks
     * short-circuit, loadMoreMsg runs only after the earlier checks pass.
     */
    public boolean LoadMoreMsgByListView(String loadMoreRoomId, String loadMoreSource, LoadMoreMsgCallback listener) {
        Logger.iForIm("HW_DELAY loadMoreRoomId = " + loadMoreRoomId + " type = " + loadMoreSource);
        if (StringUtils.isNullOrEmpty(loadMoreRoomId) || StringUtils.isNullOrEmpty(loadMoreSource)
                || XingeApplication.getInstance().getXingeConnect() == null
                || XingeApplication.getInstance().getXingeConnect().loadMoreMsg(
                loadMoreRoomId, loadMoreSource, 20, listener) != XingeError.NO_ERROR.code()) {
            return true;
        }
        return false;
    }

    /**
     * Resends a failed message according to its content type. Image, file and audio retries delete
     * the old row and send again from the local path, which creates a new message. Emotion, text,
     * card and forwarded HTML retries refresh the stored time and resend the same message. Remind
     * messages are resent without a time update. Nothing happens without a room.
     */
    public void RetrySendDialogFuc(XingeMessage message, FileUploadManager fileUploadHelper, ChatImageSender imageSenderHelper) {
        if(chatRoom!=null) {
            updateFriendFlag(getIsFriendOrg(context, chatRoom));
            if (XingeMessage.MessageContentType.image.equals(message.getContentType())) {
                EmbeddedFile embfile = EmbeddedFile.fromJson(message.getData().getAttribute2());
                String localPath = message.getData().getAttribute3();
                // Resends only when the image never got a remote URL and a local path exists;
                // otherwise the failed row is left as it is.
                if ((embfile.url == null || embfile.url.isEmpty()) && (localPath != null && !localPath.isEmpty()) && !StringUtils.isNullOrEmpty(localPath)) {
                    ImDbFacade.deleteMessageByMessageId(message.getMessageId());
                    imageSenderHelper.sendImageByPath("TYPE_FORWARD_IMAGE", localPath);
                }
                //如果是图片消息
            } else if (XingeMessage.MessageContentType.file.equals(message.getContentType())) {
                //如果是文件消息
                EmbeddedFile embFile = message.getEmbeddedFile();
                // Uploads again only when no URL was obtained; a file that already has a URL is
                // not resent here.
                if (embFile.url == null || embFile.url.isEmpty()) {
                    ImDbFacade.deleteMessageByMessageId(message.getMessageId());
                    String localPath = message.getData().getAttribute3();
                    String fileName = localPath;

                    fileUploadHelper.sendFileFileByPath(fileName);
                }
            } else if (XingeMessage.MessageContentType.other_emotion.equals(message.getContentType())) {
                ImDbFacade.updateMessageTime(message);
                //如果是表情消息
                chatRoom.resendEmotionMessage(message);
            } else if (XingeMessage.MessageContentType.normal.equals(message.getContentType())) {
                ImDbFacade.updateMessageTime(message);
                //如果是普通文本消息
                chatRoom.resendTextMessage(message);
            } else if (XingeMessage.MessageContentType.card.equals(message.getContentType())) {
                //如果是名片消息
                ImDbFacade.updateMessageTime(message);
                final String cardInfo = message.getData().getAttribute4();
                // Card JSON with a mobile number can be resent directly. Without one, the profile
                // is fetched first and the resend is left to ProfileResendCallback. Without a uid
                // either, the message is marked failed.
                if (!StringUtils.isNullOrEmpty(cardInfo)) {
                    com.alibaba.fastjson.JSONObject data = (com.alibaba.fastjson.JSONObject) JSON.parse(cardInfo);
                    String phoneStr = data.getString("mobile");
                    String uidStr = data.getString("uid");
                    if (!StringUtils.isNullOrEmpty(phoneStr)) {
                        chatRoom.resendCardMessage(message);
                    } else {
                        ImDbFacade.updateMessageTime(message);
                        if (!StringUtils.isNullOrEmpty(uidStr)) {
                            String uid = ImUtils.uid2jid(uidStr);
							IXingeConnect connect = XingeApplication.getInstance().getXingeConnect();
                            // Offline: the user is told, the message is marked failed and the
                            // retry stops.
                            if (connect == null || !connect.isConnected()) {
                                ToastHelper.showToast(context, context.getString(R.string.jj_im_send_file_net_error));
                                ImDbFacade.directUpdateStatus(message.getMessageId(), XingeMessage.MessageStatus.OUTGOING_DELIVERY_FAILED);
                                return;
                            }
                            connect.getProfileProperty(uid, new ProfileResendCallback(this,message));
                        } else {
                            ToastHelper.showToast(context, context.getString(R.string.jj_im_send_file_net_error));
                            ImDbFacade.directUpdateStatus(message.getMessageId(), XingeMessage.MessageStatus.OUTGOING_DELIVERY_FAILED);
                        }
                    }
                } else {
                    // Empty card data cannot be rebuilt, so the message is only marked failed.
                    ImDbFacade.directUpdateStatus(message.getMessageId(), XingeMessage.MessageStatus.OUTGOING_DELIVERY_FAILED);
                }
            } else if (XingeMessage.MessageContentType.audio.equals(message.getContentType())) {
                //音频消息
                EmbeddedFile embfile = EmbeddedFile.fromJson(message.getData().getAttribute2());
                String localPath = message.getData().getAttribute3();
                // The old row is deleted only when a local recording path exists to send again.
                if (localPath != null) {
                    ImDbFacade.deleteMessageByMessageId(message.getMessageId());
                    chatRoom.sendAudioFile(localPath, "", embfile.duration, null);
                }
            } else if (XingeMessage.MessageContentType.remind.equals(message.getContentType())) {
                //@消息
                chatRoom.resendRemindMessage(message);
            } else if (XingeMessage.MessageContentType.forward_html.equals(message.getContentType())) {
                //转发图文消息
                ImDbFacade.updateMessageTime(message);
                chatRoom.resendForwardHtmlMessage(message);
            }
        }
    }

    /**
     * Loads a stored message by id and sends a copy of it into this room, choosing the path by
     * content type. Media that never got a remote URL or file id is uploaded again from its local
     * path. Media that has one is sent directly, reusing its stored descriptor so nothing is
     * uploaded. Text, emotion and card messages are rebuilt from the stored body or card JSON.
     */
    public void forwardMessageInSubThread(String messageId, FileUploadManager fileUploadHelper, ChatImageSender imageSenderHelper) {
        final XingeMessage xingeMessage = getMessageById(messageId);
        XingeMessage.MessageContentType contentType = xingeMessage.getData().getType();
        if (XingeMessage.MessageContentType.image.equals(contentType)) {
            //如果是图片消息
            EmbeddedFile embfile = EmbeddedFile.fromJson(xingeMessage.getData().getAttribute2());
            String localPath = xingeMessage.getData().getAttribute3();
            if (embfile.url == null || embfile.url.isEmpty()) {
                if ((localPath != null && !localPath.isEmpty()) && !StringUtils.isNullOrEmpty(localPath)) {
                    imageSenderHelper.sendImageByPath("TYPE_FORWARD_IMAGE", localPath);
                }
            } else {
                // The thumbnail is stored as embedded data and decoded into a bitmap. When it is
                // missing, the image is sent with no file and no bitmap, only the descriptor.
                String thumbdata = xingeMessage.getData().getAttribute1();
                Bitmap bitmapData = null;
                if (!StringUtils.isNullOrEmpty(thumbdata)) {
                    bitmapData = CommonUtils.stringToBitmap(EmbeddedData.fromJson(thumbdata).getData());
                    chatRoom.sendImageDirect(localPath != null ? new File(localPath) : null,
                            bitmapData, embfile.isOriginal, embfile);
                }else{
                    chatRoom.sendImageDirect(null,
                            null, embfile.isOriginal, embfile);
                }
            }
        } else if (XingeMessage.MessageContentType.audio.equals(contentType)) {
            //音频消息
            EmbeddedFile embfile = EmbeddedFile.fromJson(xingeMessage.getData().getAttribute2());
            String localPath = xingeMessage.getData().getAttribute3();
            if (embfile.url == null || embfile.url.isEmpty()) {
                if ((localPath != null && !localPath.isEmpty())) {
                    chatRoom.sendAudioFile(localPath, "", embfile.duration, null);
                }
            } else {
                chatRoom.sendAudioFileDirect(localPath, embfile);
            }
        } else if (XingeMessage.MessageContentType.file.equals(contentType)) {
            //如果是文件消息
            EmbeddedFile embFile = xingeMessage.getEmbeddedFile();
            // An empty file id means the file was never uploaded, so it is uploaded from the local
            // path.
            if (StringUtils.isNullOrEmpty(embFile.file_id)) {//转发时fileid为空，那么走上传
                String localPath = xingeMessage.getData().getAttribute3();
                String fileName = localPath;
                fileUploadHelper.sendFileFileByPath(fileName);
            } else {
                String localFilePath = xingeMessage.getLocalPathForFile();
                // A known local path is attached together with the server id, URL, expiry and
                // hash; otherwise only the descriptor is sent.
                if (!StringUtils.isNullOrEmpty(localFilePath)) {
                    chatRoom.sendFileDirectInSubThread(localFilePath != null ? new File(localFilePath) : null,
                            embFile.file_id, embFile.url, embFile.expires,
                            embFile.file_hash);
                } else {
                    chatRoom.sendFileDirectInSubThread(embFile);
                }

            }
        } else if (XingeMessage.MessageContentType.other_emotion.equals(contentType)) {
            //如果是表情消息
            chatRoom.sendEmotionMessage(xingeMessage.getBody());
        } else if (XingeMessage.MessageContentType.normal.equals(contentType)) {
            //如果是普通文本消息
            chatRoom.sendTextMessage(xingeMessage.getBody());
        } else if (XingeMessage.MessageContentType.card.equals(contentType)) {
            //如果是名片消息
            EmbeddedCard cardData = EmbeddedCard.fromJson(xingeMessage.getData().getAttribute4());
            chatRoom.sendCardMessage(cardData.mimeType, cardData);
        } else if (XingeMessage.MessageContentType.normal_html.equals(contentType) || XingeMessage.MessageContentType.forward_html.equals(contentType)) {
            //分享的重新组合成图文格式
            String ts = xingeMessage.getData().getAttribute3();
            EmbeddedHtml html = new EmbeddedHtml(xingeMessage.getData().getAttribute1(), ts);
            // Content that is not already a forward gets the current user as source, the stored
            // user name as name, and a title parsed from the metadata. A forward keeps what it
            // has.
            if (!ts.contains("forward")) {
                // Falls back to an empty source when there is no connection instance or channel.
                html.source = XingeConnectImpl.getInstance() == null || XingeConnectImpl.getInstance().getChannel() == null ? "" : XingeConnectImpl.getInstance().getChannel().getCurrentUser();
                html.name = CurrentUserInfoMg.getUserName(XingeConnectContext.getAppContext());
                html.title = parseHtmlTitle(ts);
            }
            chatRoom.forwardHtmlMessage(html, xingeMessage.getBody());
        }
    }

    public void onStopSendRssync(DBChatMessage dbChatMessage) {
        // MessageSyncTask runs on a background thread with the given row.
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new MessageSyncTask(this, dbChatMessage));
    }

    public void clearWhenPause() {
        // Runs MarkReadTask on a background thread when the screen pauses.
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new MarkReadTask(this));
    }

    public void remindMessge(String id) {
        // Sends the default remind text from resources along with the given id.
        String defaultRemindContent = XingeConnectContext.getAppContext().getString(
                R.string.jj_im_remind_message_default);
        chatRoom.sendRemindMessage(defaultRemindContent, id);
    }

    /**
     * Asks the server for messages after the recorded sync point. Nothing is sent until
     * setRssynParams has stored a room id. Slot 1 is rewritten in place, so each query needs fresh
     * values from setRssynParams; a repeated call would work on the already rewritten id.
     */
    public void sendRssynQuery()
	{
        if (StringUtils.isNullOrEmpty(rssynParams[1])) {
			return;
		}
		// Stored before the rewrite below, so the database keeps the plain room id.
		ImDbFacade.updateSynTimeStamp(rssynParams[1], rssynParams[2]);
		// Used when there is no room or the room type is none of the four below; the room id is
		// then sent unchanged.
		String type = "others";
		if (chatRoom != null && chatRoom.getData().getType().equals(XingeChatType.GROUP)) {
		    type = "groupchat";
            rssynParams[1] += "@conference.messenger.example";
        } else if (chatRoom != null && chatRoom.getData().getType().equals(XingeChatType.NATIVE)) {
		    type = "chat";
            // Native rooms carry a "(NATIVE)" marker in their id, which is removed before
            // querying.
            rssynParams[1] = rssynParams[1].replace("(NATIVE)", "");
        } else if (chatRoom != null && chatRoom.getData().getType().equals(XingeChatType.BULLETIN)) {
		    type = "bulletin";
            rssynParams[1] += "@bulletin.messenger.example";
        } else if (chatRoom != null && chatRoom.getData().getType().equals(XingeChatType.SYSTEM_TEAM)) {
            type = "chat";
            // This room type always queries one fixed address instead of the room id.
            rssynParams[1] = "10000@feedback.messenger.example";
        }
		Logger.iForIm("sendRssynQuery msgid:" + rssynParams[0] +" roomid:" + rssynParams[1] + " type:" + type + " timestamp:" + rssynParams[2]);
		try {
			// Without a connection, no query is sent, but the timestamp above has already been
			// saved.
			if (XingeApplication.getInstance().getXingeConnect() != null) {
				XingeApplication.getInstance().getXingeConnect().sendRssynQuery(rssynParams[0], rssynParams[1], type, rssynParams[2]);
			}
		} catch (Exception e) {
            Logger.iForIm("sendRssynQuery error:" + e.toString());
            e.printStackTrace();
		}
	}

    /**
     * Each ChatShareHandler method passes its arguments straight to shareDelegate and returns its
     * result.
     */
    @Override
    public void shareMessageFuc(XingeMessage xingeMessage, Context context) {
        shareDelegate.shareMessageFuc(xingeMessage, context);
    }

    @Override
    public void shareFileMessageFuc(XingeMessage xingeMessage, Context context) {
        shareDelegate.shareFileMessageFuc(xingeMessage, context);
    }

    @Override
    public void shareCardMessageFuc(EmbeddedCard cardData, String roomName, Context context) {
        shareDelegate.shareCardMessageFuc(cardData, roomName, context);
    }

    @Override
    public void shareImageMessageFuc(XingeMessage xingeMessage, Context context) {
        shareDelegate.shareImageMessageFuc(xingeMessage, context);
    }

    @Override
    public String shareCard(EmbeddedCard cardData, Context context) {
        return shareDelegate.shareCard(cardData, context);
    }
    
    /**
     * Called by both constructors, so sharing works with either one.
     */
    private void initShareDelegate() {
        shareDelegate = new MessageShareHelper();
    }

    /**
     * Replaces a message with a revoke notice. It checks whether the message is the room's latest
     * before deleting it, because after the delete the lookup would find a different id. The
     * original row is then deleted. A control message with the same id and date is inserted only
     * if the current user's contact column id for the room exists, that is, is not -1. A revoked
     * latest message leaves the room's last-message entry pointing at that id with "ext".
     */
    public void revokeMessage(XingeMessage xingeMessage) {
        String messageId = xingeMessage.getMessageId();
        String roomId = xingeMessage.getData().getRoomId();
        long date = xingeMessage.getData().getCreationDate();
        String lastMsgId = ImDbFacade.queryLastMessageIdByTime(xingeMessage.getData().getRoomId());
        boolean isLastMsg = messageId.equalsIgnoreCase(lastMsgId);
        ImDbFacade.deleteMessageByMessageId(xingeMessage.getMessageId());

        String lastMsg = XingeConnectContext.getAppContext().getString(R.string.jj_im_revoke_message);
        long selfContact = ImDbFacade.queryColumIDExt(ImUtils.getSelfJid(), roomId);
        if (-1 != selfContact) {
            // The notice text is the revoke resource string formatted with the short revoke text,
            // which is also stored as the control message's summary.
            String content = XingeConnectContext.getAppContext().getString(R.string.jj_im_revoke_content, lastMsg);
            xingeMessage.insertAsControlMessage(messageId, content, date, XingeMessage.MessageContentType.require,
                    selfContact, lastMsg, roomId);
        }

        if (isLastMsg) {
            ImDbFacade.directUpdateLastMessage(roomId, messageId, "ext");
        }
    }

    private static XingeMessage getMessageById(String messageId) {
        DBChatMessage dbChatMessage = ImDbFacade.queryChatMessageByMessageId(messageId);

        // Converts the database row to a message; the forwarding code uses the result without a
        // null check.
        return XingeMessage.fromObject(dbChatMessage);
    }

    /**
     * Returns the "title" field of the JSON string, or "" when the input is null, empty, not valid
     * JSON or has no title.
     */
    private static String parseHtmlTitle(String forwardFuncResult) {
        String title = "";
        try {
            if (!StringUtils.isNullOrEmpty(forwardFuncResult)) {
                JSONObject messageData = (JSONObject) new JSONTokener(forwardFuncResult).nextValue();
                title = messageData.getString("title");
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return title;

    }

    public void resetChatRoomTop() {
        // Saves 0 as the top flag of this room's bulletin.
        ImDbFacade.saveBulletinTop(chatRoom.getData().getRoomId(), 0);
    }

    /**
     * Opens the download screen for a file message and waits for its result under the request code
     * fileAvalibleActivity. File name, size, id, message id, local path, formatted expiry and
     * direction ordinal are passed as extras. The local path falls back to attribute3 of the
     * message when none is given.
     */
    public void showFileFuc(Context context, XingeMessage message, String localFilePath, int fileAvalibleActivity) {

        EmbeddedFile embfile = EmbeddedFile.fromJson(message.getData().getAttribute2());
        long FILE_SIZE = embfile.size;
        String FILE_NAME = embfile.name;
        String FILE_ID = embfile.file_id;
        //显示过期时间
        String expiration = embfile.expires;
        Logger.iForIm("HW_FILE showFile expiration = " + expiration);
        if (StringUtils.isNullOrEmpty(expiration)) {
            Calendar calendar = Calendar.getInstance();
            // With no stored expiry, one week from now is shown: 1000 × 3600 × 24 × 7 =
            // 604,800,000 ms added to the current time.
            expiration = CommonUtils.getDateStringExtime(calendar.getTimeInMillis() + 1000L * 3600 * 24 * 7);
        } else {
            // A stored expiry must be epoch milliseconds; a non-numeric value throws
            // NumberFormatException, which is not caught here.
            expiration = CommonUtils.getDateStringExtime(Long.parseLong(expiration));
        }
        String localFilePathInner = StringUtils.isNullOrEmpty(localFilePath) ? message
                .getData().getAttribute3() : localFilePath;
        Intent intent = new Intent(context, DownloadFileActivity.class);
        intent.putExtra("fileName", FILE_NAME);
        intent.putExtra("fileSize", FILE_SIZE);
        intent.putExtra("msgId", message.getMessageId());
        intent.putExtra("localPath", localFilePathInner);

        intent.putExtra("fileId", FILE_ID);
        intent.putExtra("expiration", expiration);
        // The direction is sent as its enum ordinal, so the receiving screen must decode it with
        // the same enum order.
        intent.putExtra("msg_direction", message.getData().getDirection().ordinal());
        PreviewLauncher.startPreviewActivityForResult(context, intent, fileAvalibleActivity);
    }

}
