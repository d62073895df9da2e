/*
 * Acts as one process-wide object that links the native Topic and FT SDK with the app's topic
 * screens and local topic database. initInstance or getInstance creates the instance.
 * initGlobalParamer then reads the stored user token, points the SDK at its database, cache and
 * log folders, servers and upload URL, and registers this object for SDK events. Finally it passes
 * credentials through Topic.passport. SDK callbacks are posted to a Handler and passed on to the
 * registered OnPostTopicCallback listeners. Queries go through DAOs created on first use, and
 * sends or edits go through PostTopicEngine. Fields such as currentAffair, contentInfoA and
 * contentInfoR hold editing state shared between screens, so some calls need them to be set first.
 */
package com.ixlerix.xinge.topic.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Strings;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.api.ft.FT;
import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.api.topic.Topic;
import com.ixlerix.api.topic.TopicEventHandler;
import com.ixlerix.api.topic.TopicRequest;
import com.ixlerix.api.topic.TopicResponse;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.database.dbBase.XingeDatabase.User;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.im.activity.CardActivity;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.CardType;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.model.ContactCard;
import com.ixlerix.xinge.model.SelectedMember;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.db.dao.UserDao;
import com.ixlerix.xinge.schedule.ScheduleDataCallback;
import com.ixlerix.xinge.schedule.ScheduleState;
import com.ixlerix.xinge.schedule.UnreadCountCallback;
import com.ixlerix.xinge.affair.activity.DownloadFileActivity;
import com.ixlerix.xinge.schedule.callback.ScheduleTextUtils;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.manager.UserInfoManger;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.topic.dao.AttachmentDao;
import com.ixlerix.xinge.topic.dao.MemberDao;
import com.ixlerix.xinge.topic.dao.ReplyDao;
import com.ixlerix.xinge.topic.dao.TopicDao;
import com.ixlerix.xinge.topic.db.TopicDatabase;
import com.ixlerix.xinge.topic.model.Topic2;
import com.ixlerix.xinge.topic.model.TopicReply2;
import com.ixlerix.xinge.topic.model.TopicSummary;
import com.ixlerix.xinge.topic.model.TopicUser;
import com.ixlerix.xinge.topic.engine.OnPostTopicCallback;
import com.ixlerix.xinge.topic.engine.PostTopicEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements TopicEventHandler so the SDK can call on_response and on_transfer once
 * initGlobalParamer has passed this instance to Topic.eventnotify.
 */
public class TopicManager implements TopicEventHandler {
    public static final int KEY_EMPTY_MSG = 0;
    /**
     * Value of a pushed message's "type" that makes handerMsg mark the topic read, refresh
     * listeners and return without raising a notification.
     */
    public static final String TYPE_READ_SYNC = "read_sync";
    /**
     * dispatchMsg drops a pushed message when this key is present and holds the integer 0.
     */
    public static final String KEY_DROP_MSG = "rmi_mode";
    /**
     * Extra set to true on the reminder broadcast whenever handerMsg receives a non-empty delay
     * string.
     */
    public static final String KEY_DELAY_MSG = "isDelay";
    /**
     * Message type handled by PostTopicEngine.quitTopic, using the topic id, the sender's name and
     * uid, and the message time.
     */
    public static final String MSG_ACTION_KICK = "kick_off";
    /**
     * Appended to the external storage directory and handed to Topic.cachedir in
     * initGlobalParamer.
     */
    public static final String SDCARD_CACHE_FILE_PATH = "/affairdown/files"; // 文件下载路径
    /**
     * Appended to the external storage directory and handed to Topic.log_init in
     * initGlobalParamer.
     */
    public static final String SDCARD_SDK_LOG_PATH = "/affairdown/sdklog"; // SDK日志
    /**
     * Cleared and set to null by clearChoseFiles and by clearFiles.
     */
    public ArrayList<AffairAttachment> choseFiles;
    /**
     * contentInfoA and contentInfoR are kept in step by setContentInfoA and setContentInfoR: A's
     * draftAttachments correspond to R's attachments, and A's attachments correspond to R's
     * refAttachments.
     */
    public TopicSummary contentInfoA;
    public Topic2 contentInfoR;
    public ArrayList<AffairAttachment> files;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the singleton, so
     * getInstance or initInstance must first run on a thread with a Looper. Every dispatched
     * callback then runs on that thread.
     */
    protected Handler mHander = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // obj is the two-element list built by on_response or on_transfer: index 0 holds the
            // request, and index 1 holds the response or the transfer.
            ArrayList<Object> body = (ArrayList<Object>) msg.obj;
            TopicRequest request = (TopicRequest) body.get(0);
            // what 1 comes from on_response and what 2 from on_transfer; no other values are
            // posted.
            if (msg.what == 1) {
                TopicResponse response = (TopicResponse) body.get(1);
                do_response(request, response);
            }
            if (msg.what == 2) {
                FileTransfer transfer = (FileTransfer) body.get(1);
                // Progress is logged only while a transfer is in flight, but do_transfer is still
                // called with a null or finished transfer.
                if (transfer != null && transfer.is_transfering()) {
                    Log.i("on_transfer", "on_transfer::==>>speed="
                            + transfer.speed() + "byts/sec, transfer bytes = "
                            + transfer.bytes_transfered());
                }
                do_transfer(request, transfer);
            }
        }
    };
    /**
     * Set only by getInstance or initInstance and never cleared, so it lives for the whole
     * process.
     */
    private static TopicManager topicManager;
    /**
     * Draft reply last loaded by getDraftReply or built by initReply, and returned by getReply.
     */
    public Topic2 reply;
    /**
     * The four DAOs are created on first use with whatever context that caller passes, or all at
     * once by initTopicDB. After that they are reused whatever context later callers pass.
     */
    private ReplyDao rDao;
    private TopicDao aDao;
    private AttachmentDao achDao;
    private MemberDao mDao;
    private TopicSummary baseTopic;
    private long choseMemberTopicId;
    /**
     * Recorded by creatReply from the posted reply's tLocalId and read back by getReplyTLocalId.
     */
    private long replyTLocalId;
    private boolean isSetTotop = false;
    /**
     * Receives every SDK response and transfer. Registration, removal and dispatch are all
     * synchronized on this instance.
     */
    protected ArrayList<OnPostTopicCallback> callbacks = new ArrayList<OnPostTopicCallback>();
    /**
     * Listeners told to clear cached topics or to refresh unread counts. Unlike callbacks, this
     * list is changed without synchronization.
     */
    protected ArrayList<ScheduleDataCallback> AffairMessageCallBack = new ArrayList<ScheduleDataCallback>();

    /**
     * Target of toUnreadAffair and toUnreadChat; while it is null, both calls do nothing.
     */
    private UnreadCountCallback doubleListener;

    /**
     * Page size for getPartTopics and getChoseMemberTopics: each call asks the DAO for 20 rows
     * starting at the given offset.
     */
    public int affairCounts = 20;
    /**
     * Last topic loaded by getSingleTopicBytServerId or getTopicBytLocalId. deleteTopicMember,
     * modifyTopicTitle and updateTopicMember read its server id, so one of those loaders must run
     * before them.
     */
    public TopicSummary currentAffair;
    /**
     * Single listener refreshed when a read-sync message arrives; registReadAsynLisenter replaces
     * any earlier one.
     */
    public ITopicReadAsyn readAsyn;
    public OnPostTopicCallback callback;

    /**
     * Private, so instances come only from getInstance or initInstance.
     */
    private TopicManager() {
    }

    /**
     * Reloads the attachment's stored status, normalises it against the file on disk and stores
     * the attachment as AffairsManager's current one. It then opens DownloadFileActivity with the
     * file details as extras. The lookup result must be non-null.
     */
    public static void downloadFile(Context context, AffairAttachment aa) {
        AffairAttachment tempAa;
        // Topic files are looked up in the topic attachment table by server attachment id; all
        // others are looked up in the schedule attachment table by attid.
        if (aa.isTopicFile()) {
            tempAa = new AttachmentDao(context).getAttchByAttid(aa
                    .getaServerId());
        } else {
            tempAa = new com.ixlerix.xinge.schedule.dao.AttachmentDao(context)
                    .getAttchByAttid(aa.getAttid());
        }
        Logger.iForTopic("ZR_FILE_DOWNLOAD -----temp status= "
                + tempAa.getStatus());
        // Copies the stored status onto the caller's object, so the rest of the method works from
        // the database state rather than the in-memory one.
        aa.setStatus(tempAa.getStatus());
        AffairsManager.getInstance().setCurrentA(aa);
        Intent intent = new Intent(context, DownloadFileActivity.class);
        intent.putExtra("fileName", aa.getFilename());
        intent.putExtra("fileSize", aa.getFilesize());
        intent.putExtra("downloaded", aa.is_downloaded());
        intent.putExtra("filePath", aa.getDlPath());
        File file = new File(aa.dlPath);
        Logger.iForTopic("ZR_FILE_DOWNLOAD -----  affairAtta.getStatus() before = "
                + aa.getStatus());
        // Statuses 12 and 10 become 1. Then any status other than 21 becomes 0 when the file is
        // missing. For example, 12 with no file turns into 1 and then 0, while 21 with no file
        // stays 21.
        if (aa.getStatus() == 12 || aa.getStatus() == 10) {
            aa.setStatus(1);
        }
        if (!(aa.getStatus() == 21) && !file.exists()) {
            aa.setStatus(0);
        }
        Logger.iForTopic("ZR_FILE_DOWNLOAD -----  affairAtta.getStatus() after = "
                + aa.getStatus());
        intent.putExtra("status", aa.getStatus());
        intent.putExtra("fileId", aa.getFileId());
        intent.putExtra("aid", aa.localId);
        // Topic files also carry the topicFile flag and the reply's server id; other files carry
        // only rId.
        if (aa.isTopicFile()) {
            intent.putExtra("topicFile", aa.isTopicFile());
            intent.putExtra("rid", aa.getrServerId());
        } else {
            intent.putExtra("rid", aa.getrId());
        }
        intent.putExtra("expiration", aa.getExtime());
        intent.putExtra("fileurl", aa.getFileurl());
        context.startActivity(intent);
    }

    /**
     * Synchronized lazy creation. Unlike initInstance, this path does not call Topic.init or
     * configure the SDK.
     */
    public synchronized static TopicManager getInstance() {
        if (topicManager == null) {
            topicManager = new TopicManager();
        }
        return topicManager;
    }

    /**
     * First acts on the message type. A kick message removes the user from the topic. A read-sync
     * message marks the topic read and returns early. Any other message with a topicid asks the
     * engine for changes. Unless that early return happened, a reminder broadcast may follow.
     */
    private void handerMsg(Context context, String delay, JSONObject msg,
                           String isShowNotify) {
        // 处理接收消息，以及离线消息推送到后关闭了的处理
        long tId = 0;
        if (msg.containsKey("type")) {
            String type = msg.getString("type");
            Logger.iForTopic("Z-------R msgType=" + type);
            if (MSG_ACTION_KICK.equals(type)) {
                JSONObject from = msg.getJSONObject("from"); // 踢人谁踢的
                JSONObject topic = msg.getJSONObject("topic");
                // A kick message must carry topic.topicid, from.name, from.uid and time; the topic
                // id is unboxed into tId and narrowed back to int for quitTopic.
                tId = topic.getInteger("topicid");
                PostTopicEngine.quitTopic(context, (int) tId,
                        from.getString("name"), from.getInteger("uid"),
                        msg.getDouble("time"));
            } else {
                Logger.iForTopic("Z-------R delay=" + delay);
                if (msg.containsKey("topicid")) {
                    Logger.iForTopic("Z-------R String msg="
                            + msg.toString());
                    tId = msg.getInteger("topicid");
                    // An empty type skips the read-sync check and goes straight to fetching
                    // changes.
                    if (!Strings.isNullOrEmpty(type)) {
                        if (TYPE_READ_SYNC.equals(type)) {
                            setTopicUnReadNum(tId, context);
                            Logger.iForTopic("Z-------R read_aync");
                            refrushUnreadN();
                            if (readAsyn != null) {
                                readAsyn.refresh();
                            }
                            return;
                        }
                    }
                    PostTopicEngine.getChangeOrUpdate(context);
                }
            }
        }
        // Notifications stay on unless "new_notify" is stored as a non-empty value other than "1".
        // For example, null or "1" keeps them on and "0" turns them off.
        String newNotify = ImDbFacade.getObj("new_notify");
        boolean newMsg = true;
        if (!StringUtils.isNullOrEmpty(newNotify)) {
            newMsg = newNotify.equals("1") ? true : false;
        }
        // Only the exact string "false" suppresses the reminder; null or any other value allows
        // it.
        if (!"false".equals(isShowNotify) && newMsg) {
            // The unread counter is incremented and saved before the "message" check, so it also
            // grows for messages that produce no broadcast.
            int unreadAffair = UserInfoManger.getUnreadTopicCount(context) + 1;
            UserInfoManger.saveUnreadTopicCount(context, unreadAffair);
            Intent intent = new Intent();
            if (!StringUtils.isNullOrEmpty(delay)) {
                intent.putExtra(KEY_DELAY_MSG, true);
            }
            intent.putExtra("notificationType", 1);
            // tId stays 0 when the message had no type or no topicid.
            intent.putExtra("tServerId", tId);
            intent.setAction("android.intent.action.REMIND");
            if (msg.containsKey("message")) {
                intent.putExtra(
                        "title",
                        context.getString(R.string.title_task) + "(" + unreadAffair
                                + context.getString(R.string.unit_task));
                intent.putExtra("content", msg.getString("message"));
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * 初始化日程模块和通知模块
     *
     * @param context
     */
    public static void initInstance(Context context) {
        // Does nothing when getInstance has already created the instance; in that case Topic.init
        // and the SDK setup below are skipped as well.
        if (topicManager == null) {
            topicManager = new TopicManager();
            try {
                // Topic.init always runs first. The SDK is configured only when a user token is
                // stored, and any exception is logged and swallowed, which can leave the instance
                // created but not configured.
                Topic.init();
                Logger.iForTopic("z--------------------------R initInstance");
                if (!(StringUtils.isNullOrEmpty(User
                        .getCurrentUserToken())))
                    {
                        Logger.iForTopic("z----r topicManager initGlobalParamer");
                        topicManager.initGlobalParamer(context);
                    }
            } catch (Exception e) {
                Logger.iForTopic("z----r topic initInstance failed: " + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Converts a selected contact into a TopicUser stamped with the current time. The uid is
     * derived from the jid, and the username prefers the real name, falling back to mName when
     * that is empty.
     */
    public TopicUser SelectM2AffairM(SelectedMember mem) {
        TopicUser member = new TopicUser();
        member.setMtime(Calendar.getInstance().getTimeInMillis());
        member.setuId(ImUtils.jid2uidInt(mem.getmJid()));
        member.setjId(mem.getmJid());
        String realname = mem.getRealName();
        member.setUsername(StringUtils.isNullOrEmpty(realname) ? mem
                .getmName() : realname);
        member.setImageUrl(mem.getmImageUrl());
        return member;
    }

    /**
     * Keeps the current user in the result.
     */
    public ArrayList<ChatMember> affairM2ChatM(ArrayList<TopicUser> members) {
        return affairM2ChatM(members, false);
    }

    /**
     * Skips members with an empty username and, when ignoreSelf is set, the current user.
     * Duplicates are dropped through ChatMember.equals, keeping the first occurrence in order. A
     * null list gives an empty result.
     */
    public ArrayList<ChatMember> affairM2ChatM(
            ArrayList<TopicUser> members, boolean ignoreSelf) {
        ArrayList<ChatMember> cms = new ArrayList<ChatMember>();
        if (members != null) {
            for (TopicUser m : members) {
                if (ignoreSelf && m.isUserSelf()) {
                    continue;
                }
                if (StringUtils.isNullOrEmpty(m.getUsername())) {
                    continue;
                }
                ChatMember cm = new ChatMember();
                cm.setGid(m.getGroupid());
                cm.setmJid(ImUtils.uid2jid(m.getuId()));
                cm.setmImageUrl(m.getImageUrl());
                cm.setmName(m.getUsername());
                if (!StringUtils.isNullOrEmpty(m.getUsername())) {
                    cm.setmPinyinName(PinyinUtil.cn2Spell(m.getUsername()));
                }
                if (!cms.contains(cm)) {
                    cms.add(cm);
                }
            }
        }
        return cms;
    }

    /**
     * Asks every registered data listener to drop its cached topics.
     */
    public void clearAffairInCache() {
        for (ScheduleDataCallback c : AffairMessageCallBack) {
            c.clearAllTopics();
        }
    }

    /**
     * Deletes the stored topics through the engine first, then clears listener caches so screens
     * do not keep showing removed topics.
     */
    public void clearAllAffair(Context context) {
        PostTopicEngine.deleteAllAffair();
        clearAffairInCache();
    }

    /**
     * The list is emptied before the reference is nulled, so any screen still holding the same
     * list also sees it empty.
     */
    public void clearChoseFiles() {
        if (choseFiles != null) {
            choseFiles.clear();
            choseFiles = null;
        }
    }

    /**
     * Resets all attachment editing state. Clearing the lists inside contentInfoA and contentInfoR
     * empties them for any holder of those objects before the references are dropped.
     */
    public void clearFiles() {
        if (files != null) {
            files.clear();
            files = null;
        }
        if (contentInfoA != null) {
            contentInfoA.draftAttachments.clear();
            contentInfoA.attachments.clear();
            contentInfoA = null;
        }
        if (contentInfoR != null) {
            contentInfoR.attachments.clear();
            contentInfoR.refAttachments.clear();
            contentInfoR = null;
        }
        if (choseFiles != null) {
            choseFiles.clear();
            choseFiles = null;
        }
    }

    /**
     * Returns the engine's int result widened to long, and remembers the reply's topic local id
     * for getReplyTLocalId.
     */
    public long creatReply(Topic2 reply, Context context) {
        int result = PostTopicEngine.postReply(reply, context);
        setReplyTLocalId(reply.gettLocalId());
        return result;
    }

    public int createTopic(TopicSummary topic, Context context) {
        int id = PostTopicEngine.postTopic(topic, context);
        return id;
    }

    /**
     * The database instance is keyed by ScheduleState.affairCount, which getUserIdByMobile and
     * initUserInfo fill with the user id. Each dbLock should be paired with a dbUnLock on the same
     * key.
     */
    public void dbLock(Context context) {
        TopicDatabase db;
        db = TopicDatabase.getInstance(context, ScheduleState.affairCount);
        db.lock();
    }

    public void dbUnLock(Context context) {
        TopicDatabase db;
        db = TopicDatabase.getInstance(context, ScheduleState.affairCount);
        db.unLock();
    }

    /**
     * Goes straight to the SDK rather than through PostTopicEngine.
     */
    public void deletReply(int rid) {
        Topic.delete_reply(rid);
    }

    public void deleteTopic(long topicId) {
        PostTopicEngine.deleteTopic(topicId);
    }

    /**
     * Needs currentAffair to be set; its server id is narrowed to int.
     */
    public void deleteTopicMember(ArrayList<TopicUser> ms, Context context) {
        PostTopicEngine.deleteTopicMember(ms,
                (int) currentAffair.gettServerId(), context);
    }

    /**
     * 处理日程消息
     *
     * @param context          上下文
     * @param msg              json格式的日程消息
     * @param pushMsgDelayTime 离线消息推送的标志
     * @param isShowNotify     标识日程消息提醒
     */
    public void dispatchMsg(Context context, String msg,
                            String pushMsgDelayTime, String isShowNotify) {
        // A null parse result is ignored, so nothing reaches handerMsg.
        JSONObject jsonMsg = JSON.parseObject(msg);
        if (jsonMsg != null) {
            Logger.iForTopic("z---------------r msg=" + jsonMsg.toString());
            if (jsonMsg.containsKey(TopicManager.KEY_DROP_MSG)) {
                // A rmi_mode value of 0 drops the message. Any other value, or a message without
                // the key, goes on to handerMsg.
                int iMsgType = (Integer) jsonMsg
                        .get(TopicManager.KEY_DROP_MSG);
                if (0 == iMsgType) {
                    Logger.iForTopic("z---------------r msg.get(KEY_DROP_MSG)="
                            + jsonMsg.get(KEY_DROP_MSG));
                    return;
                }
            }
            handerMsg(context, pushMsgDelayTime, jsonMsg, isShowNotify);
        }
    }

    /**
     * Runs on the Handler thread. Request type 2003 first reads the unread count, then every
     * registered callback gets the pair. A callback must not register or unregister itself from
     * inside onPostTopicBack, because changing the list during the loop makes the iterator throw.
     */
    public synchronized void do_response(TopicRequest request,
                                         TopicResponse response) {
        if (request.reqtype() == 2003) {
            getUnReadCount();
        }
        for (OnPostTopicCallback callback : callbacks) {
            callback.onPostTopicBack(request, response);
        }
    }

    /**
     * Same dispatch for file transfers, with the same restriction on changing the callback list
     * from inside a callback.
     */
    protected synchronized void do_transfer(TopicRequest request,
                                            FileTransfer transfer) {
        for (OnPostTopicCallback callback : callbacks) {
            callback.onTransferFile(request, transfer);
        }
    }

    /**
     * Takes the file, attachment and reply ids from the attachment itself; downFile takes them as
     * separate arguments.
     */
    public void downAttach(AffairAttachment attach, Context context) {
        PostTopicEngine.downloadFile(attach.getFileId(), attach.getaId(),
                attach.getrId(), context);
    }

    public void downFile(String fid, int aid, int rid, Context context) {
        PostTopicEngine.downloadFile(fid, aid, rid, context);
    }

    public ArrayList<AffairAttachment> getAllAttachment(Context context) {
        if (achDao == null) {
            achDao = new AttachmentDao(context);
        }
        return achDao.getAllAttachment();
    }

    /**
     * Collects the type-0 attachments and then removes them, so only non-zero types are returned.
     * For example, types [0, 1, 0, 2] give [1, 2]. removeAll matches by equals, so entries equal
     * to a type-0 attachment are removed too.
     */
    public ArrayList<AffairAttachment> getAllFileAttachment(Context context) {
        if (achDao == null) {
            achDao = new AttachmentDao(context);
        }
        ArrayList<AffairAttachment> attchs = achDao.getAllAttachment();
        ArrayList<AffairAttachment> files = new ArrayList<AffairAttachment>();
        if (attchs.size() > 0) {
            for (AffairAttachment aa : attchs) {
                if (aa.getType() == 0) {
                    files.add(aa);
                }
            }
            attchs.removeAll(files);
        }
        return attchs;
    }

    public ArrayList<TopicUser> getAllTopicMembers(long aId, Context c) {
        if (mDao == null) {
            mDao = new MemberDao(c);
        }
        return mDao.getAllMembersByAid(aId);
    }

    public TopicSummary getBaseTopic() {
        return baseTopic;
    }

    public long getChoseMemberTopicId() {
        return choseMemberTopicId;
    }

    /**
     * 获取局部日程
     *
     * @param offset  日程消息偏移量
     * @param context 当前上下文
     * @return 局部日程list
     */
    public ArrayList<TopicSummary> getChoseMemberTopics(int offset,
                                                        Context context) {
        // Pages through topics: offset rows are skipped and up to affairCounts are returned.
        if (aDao == null) {
            aDao = new TopicDao(context);
        }
        return aDao.getPartTopicMemberNames(offset, affairCounts, context);
    }

    public TopicSummary getContentInfoA() {
        return contentInfoA;
    }

    public Topic2 getContentInfoR() {
        return contentInfoR;
    }

    public void getDetailsFromSer(long aid, long rid, Context context) {
        PostTopicEngine.getDetail(context, aid, rid);
    }

    /**
     * 通过日程消息ID获取ID获取草稿消息
     *
     * @param tid     日程消息ID
     * @param context 当前上下文
     * @return 草稿消息
     */

    public TopicSummary getDraftAffair(int tid, Context context) {

        if (aDao == null) {
            aDao = new TopicDao(context);
        }
        if (achDao == null) {
            achDao = new AttachmentDao(context);
        }
        if (mDao == null) {
            mDao = new MemberDao(context);
        }
        // The topic looked up by server id must exist. Its draft members are appended to
        // a.members, and memberName is built from all members' usernames.
        TopicSummary a = aDao.getTopicByServerid(tid, context);
        ArrayList<TopicUser> members = mDao.getDraftTopicMembers(a
                .gettLocalId());
        a.members.addAll(members);
        StringBuilder nmsb = new StringBuilder();
        for (TopicUser u : a.members) {
            nmsb.append(u.getUsername()).append("、");
        }
        if (nmsb.length() > 0) {
            // Removes the separator left after the last name. For example, "A、B、" becomes "A、B",
            // and no members gives "".
            nmsb.deleteCharAt(nmsb.lastIndexOf("、"));
        }
        a.setMemberName(nmsb.toString());
        return a;
    }

    /**
     * 根据局部日程id 获取其草稿回复
     *
     * @param tid     局部日程id
     * @param context 当前上下文
     */
    public Topic2 getDraftReply(long tid, Context context) {
        if (rDao == null) {
            rDao = new ReplyDao(context);
        }
        // Kept in the reply field so getReply returns the same draft later.
        reply = rDao.getDraftReplyByaid(tid);
        return reply;
    }

    /**
     * 根据uid查找 对应的TopicUser
     *
     * @param uId     用户id
     * @param tId     局部日程id
     * @param context 当前上下文
     * @return 对应的 topic member
     */
    public TopicUser getMemberByUid(int uId, long tId, Context context) {
        if (mDao == null) {
            mDao = new MemberDao(context);
        }
        return mDao.getMemberByUid(uId, tId);
    }

    /**
     * 比较附件更新情况
     *
     * @param oldList 旧的附件集合
     * @param newList 新的附件集合
     * @return 更改后的附件集合
     */

    public ArrayList<AffairAttachment> getModifyAttch(
            ArrayList<AffairAttachment> oldList,
            ArrayList<AffairAttachment> newList) {
        // Compares the lists with contains, so equals decides identity. Removed entries are marked
        // 2 and added ones 1, directly on the passed objects. For example, old [a, b] and new [b,
        // c] give [a(2), c(1)], with removals listed first.
        ArrayList<AffairAttachment> newlist = new ArrayList<AffairAttachment>();
        for (AffairAttachment attachment : oldList) {
            if (!newList.contains(attachment)) {
                // 1表示新添加2表示删除
                attachment.setModifyType(2);
                newlist.add(attachment);
            }
        }

        for (AffairAttachment attachment : newList) {
            if (!oldList.contains(attachment)) {
                // 1表示新添加2表示删除
                attachment.setModifyType(1);
                newlist.add(attachment);
            }
        }
        return newlist;
    }

    public ArrayList<Topic2> getOldReplyByMtime(long smi, long lastmi,
                                                int offset, int defaultNum, Context context) {
        if (rDao == null) {
            rDao = new ReplyDao(context);
        }
        return rDao.getOldReplyByMtime(smi, lastmi, offset, defaultNum);
    }

    public ArrayList<Topic2> getPartReply(long tid, int offset,
                                          int defaultNum, int loadId, Context context) {
        if (rDao == null) {
            rDao = new ReplyDao(context);
        }
        return rDao.getPartReply(tid, offset, defaultNum, loadId);
    }

    /**
     * Uses the fixed page size affairCounts; getTopTopics calls the same DAO query with a count
     * chosen by the caller.
     */
    public ArrayList<TopicSummary> getPartTopics(int offset, Context context) {
        if (aDao == null) {
            aDao = new TopicDao(context);
        }
        return aDao.getPartTopics(offset, affairCounts, context);
    }

    public Topic2 getRefReply(long tlid, long rlid, Context context) {
        if (rDao == null) {
            rDao = new ReplyDao(context);
        }
        return rDao.getRefReply(tlid, rlid);
    }

    public Topic2 getReply() {
        return reply;
    }

    /**
     * 根据修改时间段获取回复
     *
     * @param smi      开始时间戳
     * @param lastmi   结束时间戳
     * @param offset   时间戳偏移量
     * @param max_recs 最大回复数
     * @param context  当前上下文
     */
    public ArrayList<Topic2> getReplyByMtime(long smi, long lastmi,
                                             int offset, int max_recs, Context context) {
        if (rDao == null) {
            rDao = new ReplyDao(context);
        }
        return rDao.getReplyByMtime(smi, lastmi, offset, max_recs);
    }

    public ArrayList<Topic2> getReplyByRid(long rId, long aid, long offset, long group_id, Context context) {
        if (rDao == null) {
            rDao = new ReplyDao(context);
        }
        return rDao.getReplyByRid(rId, aid, offset, group_id);

    }

    public ArrayList<TopicReply2> getReplyDetailList(long aid, Context context) {
        if (rDao == null) {
            rDao = new ReplyDao(context);
        }
        return rDao.getReplyDetails((int) aid);
    }

    public long getReplyTLocalId() {
        return replyTLocalId;
    }

    public void getReplysFromServer(Context context, long lmt) {
        PostTopicEngine.getNewReply(context, lmt);
    }

    /**
     * Synchronized on the instance, like the callback list methods.
     */
    public synchronized Topic2 getResendReply(long rlid, Context context) {
        if (rDao == null) {
            rDao = new ReplyDao(context);
        }
        return rDao.getReSendReply(rlid);
    }

    /**
     * 根据关键字获取日程
     *
     * @param var     关键字
     * @param context 当前上下文
     * @return 模糊查找的日程得到list
     */

    public ArrayList<TopicSummary> getSeachTopics(String var, Context context) {
        if (aDao == null) {
            aDao = new TopicDao(context);
        }
        return aDao.getSeachTopics(var, context);
    }

    public Topic2 getSingeReply(long rid, Context context) {
        if (rDao == null) {
            rDao = new ReplyDao(context);
        }
        return rDao.getReplyByRServerId(rid);
    }

    /**
     * 通过回复Id获得回复详情
     *
     * @param rid     回复Id
     * @param context 上下文
     * @return 回复详情
     */
    public TopicReply2 getSingleDetail(long rid, Context context) {
        if (rDao == null) {
            rDao = new ReplyDao(context);
        }
        return rDao.getSingleDetail(rid);
    }

    /**
     * 根据日程id获得单个日程
     */
    public TopicSummary getSingleTopicBytServerId(long tid, Context context) {
        if (aDao == null) {
            aDao = new TopicDao(context);
        }
        // Also stores the result as currentAffair, which later member and title edits rely on.
        currentAffair = aDao.getTopicByServerid(tid, context);
        return currentAffair;
    }

    public ArrayList<Topic2> getSystemReply(long aid, Context context) {
        if (rDao == null) {
            rDao = new ReplyDao(context);
        }
        return rDao.getSystemReply(aid);
    }

    /**
     * Same query as getPartTopics, but with the caller's row limit instead of affairCounts.
     */
    public ArrayList<TopicSummary> getTopTopics(int offset, int affairMaxHover, Context context) {
        if (aDao == null) {
            aDao = new TopicDao(context);
        }
        return aDao.getPartTopics(offset, affairMaxHover, context);
    }

    public TopicSummary getTopicBytLocalId(int tid, Context context) {
        if (aDao == null) {
            aDao = new TopicDao(context);
        }
        // Looks up by local id rather than server id, and also sets currentAffair.
        currentAffair = aDao.getDraftTopicByLocalid(tid, context);
        return currentAffair;
    }

    public int getTopicFromSer(int type, Context context) {
        return PostTopicEngine.pullAffairs(type, context);
    }

    public void getTopicMemberFromSer(long aid, Context context) {
        PostTopicEngine.getTopicMembers(context, (int) aid);
    }

    public TopicReply2 getTopicTitleMinfo(long aserverid, long rserverid,
                                          Context context) {
        if (rDao == null) {
            rDao = new ReplyDao(context);
        }
        return rDao.getTopicTitleMInfo((int) aserverid, rserverid);
    }

    /**
     * Reads the count statically from TopicDao, so it does not need a DAO instance or a context.
     */
    public int getUnReadCount() {
        return TopicDao.getUnreadCount();
    }

    /**
     * ScheduleState.affairCount caches the user id, and 0 means not yet known. In that case the
     * user is looked up by the stored mobile number and the id cached; otherwise the cached value
     * is returned without a query.
     */
    public int getUserIdByMobile(Context context) {
        int currentId = 0;
        if (ScheduleState.affairCount == 0) {
            UserInfo info = UserDao.getInstance().queryUserByMobile(
                    context.getApplicationContext(), UserPreferences.getMobile());
            ScheduleState.affairCount = info.getuID();
            currentId = info.getuID();
        } else {
            currentId = ScheduleState.affairCount;
        }
        return currentId;
    }

    /**
     * Configures the SDK in order: database, cache and log folders, event handler, server, upload
     * URL and tracker. It then loads the user's name, and passport comes last with the uid, token,
     * name and expiry gathered above.
     */
    public void initGlobalParamer(Context context) {
        String json = User.getCurrentUserToken();
        if (!StringUtils.isNullOrEmpty(json)) {
            JSONObject obj = JSON.parseObject(json);
            ScheduleState.currentTopicId = obj.getString("token");
            // The token JSON provides "token" and "expires"; getIntValue gives 0 when "expires" is
            // missing.
            ScheduleState.selectedDay = obj.getIntValue("expires");
            int uid = getUserIdByMobile(context);
            Topic.db(context.getDatabasePath(TopicDatabase.dbName)
                    .getAbsolutePath());
            AffairsManager.creatAttachDirs();
            Topic.cachedir(Environment.getExternalStorageDirectory()
                    + TopicManager.SDCARD_CACHE_FILE_PATH);
            Topic.log_init(
                    2,
                    Environment.getExternalStorageDirectory()
                            + TopicManager.SDCARD_SDK_LOG_PATH);
            Topic.eventnotify(this);
            Logger.iForTopic("z--------------------------R" + ScheduleTextUtils.getServerAndPort(5)
                    + ":" + ScheduleTextUtils.getServerAndPort(6));
            // Lookup indices 5 and 6 give the topic server host and port, 7 and 8 the upload host
            // and port, and 3 and 4 the tracker host and port. A non-numeric port string makes
            // Integer.valueOf throw.
            Topic.server(ScheduleTextUtils.getServerAndPort(5),
                    Integer.valueOf(ScheduleTextUtils.getServerAndPort(6)), 1,
                    0, null, 0, null, null);
            StringBuilder upLoadUrl = new StringBuilder("http://");
            upLoadUrl.append(ScheduleTextUtils.getServerAndPort(7)).append(":")
                    .append(ScheduleTextUtils.getServerAndPort(8))
                    .append("/upload/upload.do?thumb=thumb&uid=").append(uid);
            Topic.uploadurl(upLoadUrl.toString());
            Logger.iForTopic("z--------------------------R uploadUrl="
                    + upLoadUrl.toString());

            FT.tracker(ScheduleTextUtils.getServerAndPort(3),
                    Integer.valueOf(ScheduleTextUtils.getServerAndPort(4)),
                    null, 0, null, null);
            Logger.iForTopic("z--------------------------R"
                    + ScheduleTextUtils.getServerAndPort(3)
                    + ":"
                    + ScheduleTextUtils.getServerAndPort(4));
            // Sets ScheduleState.affairCount to the uid and lastSyncTime to the user name;
            // passport below reads both.
            initUserInfo(context);
            Topic.passport(ScheduleState.affairCount,
                    ScheduleState.currentTopicId,
                    ScheduleState.lastSyncTime, ScheduleState.selectedDay);
        }
    }

    /**
     * Starts a new draft reply owned by the current user and replaces the stored one. The user
     * name comes from a fresh database lookup.
     */
    public Topic2 initReply(Context context) {
        reply = new Topic2();
        reply.setuId(ScheduleState.affairCount);
        reply.setUserName(initUserInfo(context));
        return reply;
    }

    /**
     * The new topic's member list text starts as the creator's own name.
     */
    public TopicSummary initTopic(Context context) {
        baseTopic = new TopicSummary();
        baseTopic.setuId(ScheduleState.affairCount);
        baseTopic.setUsername(initUserInfo(context));
        baseTopic.setMemberName(baseTopic.getUsername());
        return baseTopic;
    }

    /**
     * 初始化日程数据库
     *
     * @param context
     */
    public void initTopicDB(Context context) {
        // Fills the user id from UserInfoManger when it is still 0, then replaces all four DAOs
        // with new ones bound to this context.
        if (ScheduleState.affairCount == 0) {
            ScheduleState.affairCount = UserInfoManger
                    .getUserInfo(context);
        }
        aDao = new TopicDao(context);
        mDao = new MemberDao(context);
        rDao = new ReplyDao(context);
        achDao = new AttachmentDao(context);
    }

    /**
     * The user found by mobile number must exist. Its uid and name overwrite
     * ScheduleState.affairCount and lastSyncTime on every call.
     */
    public String initUserInfo(Context context) {
        UserInfo info = UserDao.getInstance().queryUserByMobile(context,
                UserPreferences.getMobile());
        Logger.iForTopic("z-----------------r user.getName()=" + info.getName());
        ScheduleState.affairCount = info.getuID();
        ScheduleState.lastSyncTime = info.getName();
        return info.getName();
    }

    /**
     * True when the DAO reports 0 for this topic and uid.
     */
    public boolean isOutTopic(long aid, int uid, Context context) {
        if (mDao == null) {
            mDao = new MemberDao(context);
        }
        return mDao.isMemberInTopic(aid, uid) == 0 ? true : false;
    }

    public boolean isSetTotop() {
        return isSetTotop;
    }

    /**
     * 日程发送成功后验证服务器是否回复
     *
     * @param aserverid
     */
    public boolean isSucess(Context context, int aserverid, double lmt) {

        if (rDao == null) {
            rDao = new ReplyDao(context);
        }
        return rDao.getLastReply(aserverid, lmt);
    }

    /**
     * Needs currentAffair to be set; its server id is narrowed to int.
     */
    public void modifyTopicTitle(String mtitle, Context context) {
        PostTopicEngine.modifyTopicTitle(mtitle,
                (int) currentAffair.gettServerId(), context);
    }

    @Override
    public void on_response(TopicRequest request, TopicResponse response) {
        ArrayList<Object> body = new ArrayList<Object>();
        body.add(request);
        body.add(response);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = body;
        mHander.sendMessage(msg);
    }

    @Override
    public void on_transfer(TopicRequest request, FileTransfer transfer) {
        ArrayList<Object> body = new ArrayList<Object>();

        if (transfer != null && transfer.is_transfering()) {
            Log.i("on_transfer", "on_transfer::==>>speed=" + transfer.speed()
                    + "byts/sec, transfer bytes = " + transfer.bytes_transfered());
        }
        body.add(request);
        body.add(transfer);
        Message msg = new Message();
        msg.what = 2;
        msg.obj = body;
        mHander.sendMessageAtFrontOfQueue(msg);
        if (transfer != null && transfer.is_transfering()) {
            Log.i("on_transfer", "on_transfer::==>>speed=" + transfer.speed()
                    + "byts/sec, transfer bytes = " + transfer.bytes_transfered());
        }
    }

    /**
     * Asks every data listener to re-read its unread state.
     */
    public void refrushUnreadN() {
        for (ScheduleDataCallback dc : AffairMessageCallBack) {
            dc.IncomingMessageListener();
        }
    }

    public void registReadAsynLisenter(ITopicReadAsyn readAsyn) {
        this.readAsyn = readAsyn;
    }

    /**
     * Registering the same callback twice has no effect.
     */
    public synchronized void registerCallback(OnPostTopicCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * Duplicates are ignored here as well, but the list is changed without synchronization.
     */
    public void registerIncomingAffairMsgListener(ScheduleDataCallback callback) {
        if (!AffairMessageCallBack.contains(callback)) {
            AffairMessageCallBack.add(callback);
        }
    }

    public void setBaseTopic(TopicSummary baseTopic) {
        this.baseTopic = baseTopic;
    }

    public void setChoseMemberTopicId(long choseMemberTopicId) {
        this.choseMemberTopicId = choseMemberTopicId;
    }

    /**
     * Builds a fresh contentInfoR that mirrors the topic's content and attachment lists. A null
     * topic clears contentInfoA but leaves contentInfoR as it was.
     */
    public void setContentInfoA(TopicSummary topic) {
        contentInfoA = topic;
        if (topic != null) {
            contentInfoR = new Topic2();
            contentInfoR.attachments.addAll(topic.draftAttachments);
            contentInfoR.refAttachments.addAll(topic.attachments);
            contentInfoR.setContent(topic.getContent());
        }
    }

    public void setContentInfoR(Topic2 reply) {
        setContentInfoR(reply, true);
    }

    /**
     * With reset and a non-null reply, copies content back into contentInfoA, which must then be
     * non-null: reply.refAttachments become its attachments and reply.attachments its
     * draftAttachments.
     */
    public void setContentInfoR(Topic2 reply, boolean reset) {
        contentInfoR = reply;
        if (reset && reply != null) {
            contentInfoA.setContent(reply.getContent());
            contentInfoA.attachments.clear();
            contentInfoA.attachments.addAll(reply.refAttachments);

            contentInfoA.draftAttachments.clear();
            contentInfoA.draftAttachments.addAll(reply.attachments);
        }
    }

    public void setDoubleListener(UnreadCountCallback doubleListener) {
        this.doubleListener = doubleListener;
    }

    public void setReplyRead(long replyid, Context context) {
        PostTopicEngine.updateReadStatus(replyid, context);
    }

    public void setReplyTLocalId(long replyTLocalId) {
        this.replyTLocalId = replyTLocalId;
    }

    /**
     * Passes the caller's top value and topic id to the DAO without checking them.
     */
    public void setTop(int top, long tid, Context context) {
        if (aDao == null) {
            aDao = new TopicDao(context);
        }
        aDao.setTopicToTop(top, tid);
    }

    /**
     * Called for read-sync messages as well as by screens.
     */
    public void setTopicUnReadNum(long tid, Context context) {
        if (aDao == null) {
            aDao = new TopicDao(context);
        }
        aDao.setUnreadNum(tid);
    }

    public void setTotop(boolean isSetTotop) {
        this.isSetTotop = isSetTotop;
    }

    /**
     * 进入个人资料卡-- 日程
     */
    public void toProfile(String name, final String avatar, final int uid, final Context context) {
        // Final because the anonymous profile callback fills it later.
        final Bundle b = new Bundle();
        if (StringUtils.isNullOrEmpty(name)) {
            String jid = ImUtils.uid2jid(uid);
            if (!StringUtils.isNullOrEmpty(jid)) {
                IXingeConnect xinge = XingeApplication.getInstance()
                        .getXingeConnect();
                if (xinge != null) {
                    xinge.getProfileProperty(jid,
                            new IXingeConnect.ProfileQueryCallback() {
                                @Override
                                public void profileQuery(ProfileBean profileBean) {
                                    String realname = profileBean.getRealname();
                                    String profName = realname;
                                    // Falls back from real name to profile name, then to mobile.
                                    // For example, empty real name and name with a mobile present
                                    // show the mobile; if all three are empty, the empty real name
                                    // is kept.
                                    if (StringUtils.isNullOrEmpty(realname)) {
                                        profName = profileBean.getName();
                                        String mobile = profileBean.getMobile();
                                        if (StringUtils.isNullOrEmpty(profName)) {
                                            if (!StringUtils.isNullOrEmpty(mobile)) {
                                                profName = mobile;
                                            } else {
                                                profName = realname;
                                            }
                                        }
                                    }
                                    ContactCard contactCard = new ContactCard();
                                    contactCard.setCardType(CardType.ROSTER_CARD);
                                    contactCard.setName(profName);
                                    // Real name, sex and signature are always sent empty,
                                    // whichever branch builds the card.
                                    contactCard.setRealName("");
                                    contactCard.setJid(ImUtils.uid2jid(uid));
                                    contactCard.setUid(uid);
                                    contactCard.setAvatar(avatar);
                                    contactCard.setSex("");
                                    contactCard.setSignature("");
                                    b.putSerializable("key_card_info",
                                            contactCard);
                                    Intent mIntent = new Intent();
                                    mIntent.putExtras(b);
                                    mIntent.setClass(context, CardActivity.class);
                                    // Request code 1 is used by both branches.
                                    PreviewLauncher.startPreviewActivityForResult(context, mIntent,
                                            1);
                                }
                            });
                }
            }
        } else {
            ContactCard contactCard = new ContactCard();
            contactCard.setCardType(CardType.ROSTER_CARD);
            contactCard.setName(name);
            contactCard.setRealName("");
            contactCard.setJid(ImUtils.uid2jid(uid));
            contactCard.setUid(uid);
            contactCard.setAvatar(avatar);
            contactCard.setSex("");
            contactCard.setSignature("");
            b.putSerializable("key_card_info", contactCard);
            Intent mIntent = new Intent();
            mIntent.putExtras(b);
            mIntent.setClass(context, CardActivity.class);
            PreviewLauncher.startPreviewActivityForResult(context, mIntent,
                    1);
        }
    }

    /**
     * Passes the request on to doubleListener when one is set.
     */
    public void toUnreadAffair() {
        if (doubleListener != null) {
            doubleListener.toUnreadAffair();
        }
    }

    public void toUnreadChat() {
        if (doubleListener != null) {
            doubleListener.toUnreadChat();
        }
    }

    /**
     * Removes the listener if present; a missing listener has no effect.
     */
    public void unIncomingAffairMessageListener(ScheduleDataCallback callback) {
        AffairMessageCallBack.remove(callback);
    }

    public void unRegistReadAsynLisenter() {
        readAsyn = null;
    }

    /**
     * Synchronized like registration and dispatch.
     */
    public synchronized void unRegisterCallback(OnPostTopicCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Topic and reply ids are narrowed to int for the engine.
     */
    public void updateTopicContent(long tid, long fromRid, String imgUrl, ArrayList<AffairAttachment> attachments,
                                   Context context) {
        PostTopicEngine.updateTopicInfo((int) tid, (int) fromRid, imgUrl, attachments, context);
    }

    /**
     * Needs currentAffair to be set, like deleteTopicMember.
     */
    public void updateTopicMember(ArrayList<ChatMember> ms, Context context) {
        PostTopicEngine.updateTopicMember(ms,
                (int) currentAffair.gettServerId(), context);
    }

}
