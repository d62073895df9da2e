/*
 * Singleton coordinator between the affairs SDK and the schedule screens. initInstance creates it
 * once and starts the SDK modules. When a user token is stored, initGlobalParamer points the SDK
 * at the per-user database, cache directory, servers and passport, and registers this object as
 * its event handler. SDK responses and file-transfer events arrive in on_response and on_transfer,
 * are packed into Handler messages, and reach the registered AffairCallback list on the Handler's
 * thread. Local queries go through DAOs that each method creates on first use, and fields such as
 * affair, currentAffair, reply, contentInfoA/R and the chosen files hold screen state shared
 * between calls.
 */
package com.ixlerix.xinge.schedule.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.api.Loader;
import com.ixlerix.api.affairs.Affairs;
import com.ixlerix.api.affairs.AffairsEventHandler;
import com.ixlerix.api.affairs.AffairsRequest;
import com.ixlerix.api.affairs.AffairsResponse;
import com.ixlerix.api.ft.FT;
import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.connect.base.thread.JJExecutorFactory;
import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.connect.database.dbBase.RecentMember;
import com.ixlerix.connect.database.dbBase.XingeDatabase;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbmanager.CurrentUserInfoMg;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.util.DateUtils;
import com.ixlerix.xinge.common.util.ImageUtils;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.model.SelectedMember;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.db.dao.UserDao;
import com.ixlerix.xinge.schedule.AffairDownloadPaths;
import com.ixlerix.xinge.schedule.ScheduleDataCallback;
import com.ixlerix.xinge.schedule.ScheduleState;
import com.ixlerix.xinge.schedule.UnreadCountCallback;
import com.ixlerix.xinge.schedule.callback.ScheduleTextUtils;
import com.ixlerix.xinge.schedule.db.AffairDatabase;
import com.ixlerix.xinge.schedule.dao.AffairDao;
import com.ixlerix.xinge.schedule.dao.AttachmentDao;
import com.ixlerix.xinge.schedule.dao.MemberDao;
import com.ixlerix.xinge.schedule.dao.ReplyDao;
import com.ixlerix.xinge.schedule.listener.AffairCallback;
import com.ixlerix.xinge.schedule.listener.AffairRequests;
import com.ixlerix.xinge.schedule.model.Affair;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.schedule.model.AffairMember;
import com.ixlerix.xinge.schedule.model.AffairReply2;
import com.ixlerix.xinge.topic.manager.TopicManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Implements the SDK's event-handler interface; initGlobalParamer registers the instance through
 * Affairs.eventnotify, so on_response and on_transfer only fire after that has run.
 */
public class AffairsManager implements AffairsEventHandler {

    /**
     * Holds the single instance; it stays null until initInstance runs.
     */
    private static AffairsManager affairsManager;

    private Context context;

    /**
     * Reply being edited; initReply replaces it, and getDraftReply sets it to whatever the DAO
     * returns, which may be null.
     */
    public AffairReply2 reply;

    /**
     * Affair last loaded by getAffairByAid; updateAffair reads its type and ids, so it must be set
     * before an update.
     */
    public Affair currentAffair;



    /**
     * Listeners for SDK responses and transfers; register, unregister and both dispatch loops hold
     * the instance lock while touching it.
     */
    protected ArrayList<AffairCallback> callbacks;
    /**
     * Listeners asked to drop cached affairs or to handle an incoming message; registration skips
     * duplicates.
     */
    protected ArrayList<ScheduleDataCallback> AffairMessageCallBack;

    /**
     * Content view of an affair; setContentInfoA and setContentInfoR keep it and contentInfoR
     * carrying the same text and attachment list.
     */
    public Affair contentInfoA;

    public AffairReply2 contentInfoR;

    /**
     * Affair under edit, set by initAffair, getDraftAffair and setAffair.
     */
    private Affair affair;

    /**
     * JSON key checked by dispatchMsg; a value equal to KEY_EMPTY_MSG makes the message only be
     * logged.
     */
    public static final String KEY_DROP_MSG = "rmi_mode";

    public static final String KEY_MSG_TYPE = "type";

    /**
     * Boolean intent extra added to the reminder broadcast for the second and later delayed
     * messages in a row.
     */
    public static final String KEY_DELAY_MSG = "isDelay";

    public static final int KEY_EMPTY_MSG = 0;

    public Calendar choseCal;

    private MemberDao memberDao;

    private ReplyDao replyDao;

    private AttachmentDao attachmentDao;

    private AffairDao affairDao;

    private boolean isSetTotop;

    /**
     * Attachments picked for sending; clearChoseFiles empties and then nulls it, so readers must
     * handle null.
     */
    public ArrayList<AffairAttachment> choseFiles;

    public ArrayList<AffairAttachment> files;

    public ArrayList<AffairAttachment> images; // 图片集合

    /**
     * May be null; toUnreadAffair and toUnreadChat do nothing until setDoubleListener supplies
     * one.
     */
    private UnreadCountCallback doubleListener; // 设置事务未读消息条数

    public AffairCallback callback;

    /**
     * Counts consecutive delayed action messages in handerMsg; any non-delayed one resets it to 0.
     */
    public int deleyCount = 0;

    private long replyAffairId; // 事务ｉｄ　判断当前正在回复哪个事务

    private long choseMemberAffairId; // 选择成员的事务ｉｄ　判断当前正在选择哪个事务

    private AffairAttachment currentA; // 当前下载选择的附件，用作附件页面的下载更新

    // 每次拉取本地事务数目
    public int affairCounts = 20;

    public int memberCounts = 200;

    /**
     * Passed with THUMBNAIL_SMALL_DIM to CommonUtils.createScaledImage in saveThumb to size the
     * stored thumbnail.
     */
    public final int THUMBNAIL_SMALL_DIM = 100;

    public final int THUMBNAIL_LARGE_DIM = 150;

    private int userId = 0;

    /** 文件缓存路径 */
    public static final String SDCARD_CACHE_FILE_PATH = "/affairdown/files";
    /** SDK日志路径 */
    public static final String SDCARD_SDK_LOG_PATH = "/affairdown/sdklog";
    
    /**下载文件列表中缓存列表*/
    public HashMap<String, Integer> currentDownLoadFile = new HashMap<String, Integer>();
    
	/**
	 * Selectors for ScheduleTextUtils.getServerAndPort: the first two give the affairs server host
	 * and port, the last two the file tracker host and port, as initGlobalParamer uses them.
	 */
	public static final int TYPE_SERVER = 1;
	public static final int TYPE_SERVER_PORT = 2;
	public static final int TYPE_FILE_SERVER = 3; // 文件服务器
	public static final int TYPE_FILE_SERVER_PORT = 4; // 文件服务器

    /**
     * Returns null until initInstance has run.
     */
    public static synchronized AffairsManager getInstance() {
        return affairsManager;
    }

    /**
     * Only the first call creates the instance, and the Context passed in is kept for the lifetime
     * of the process. The instance is assigned before SDK init, so it stays set even if init
     * throws, because the exception is caught and logged. The global parameters are set up only
     * when a user token is already stored.
     */
    public static void initInstance(Context context) {
        if (affairsManager == null) {
            affairsManager = new AffairsManager(context);
            try {
                Logger.iForSchedule("z----r affair initInstance=");
                // The modules start in this order before any server or passport setup; because
                // everything shares one try block, a failure here also skips initGlobalParamer.
                Loader.init();
                Affairs.init();
                FT.init();
                // Global setup needs the stored token JSON, so a start without one only creates
                // the instance and starts the modules.
                if(!StringUtils.isNullOrEmpty(XingeDatabase.User.getCurrentUserToken())){
                    Logger.iForSchedule("z----r affair initGlobalParamer");
                    // The stored user's id for the passport, as the login sets it before its own.
                    ScheduleState.affairCount = UserInfoManger.getUserInfo(context);
                	affairsManager.initGlobalParamer(context);
                }
            } catch (Exception e) {
                Logger.iForSchedule("z----r affair initInstance failed: " + Log.getStackTraceString(e));
            }
        }
    }


    public Affair getAffair() {
        return affair;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the manager, so
     * initInstance must run on a thread with a Looper, and all callback dispatch then happens
     * there. msg.obj is a two-element list holding the request first, then the response (what 1)
     * or the transfer (what 2).
     */
    protected Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            ArrayList<Object> value = (ArrayList<Object>) msg.obj;
            AffairsRequest request = (AffairsRequest) value.get(0);

            if (msg.what == 1) {
                AffairsResponse response = (AffairsResponse) value.get(1);
                do_response(request, response);
            }

            if (msg.what == 2) {
                FileTransfer transfer = (FileTransfer) value.get(1);
                do_transfer(request, transfer);
            }

        }
    };

    /**
     * Private, so instances only come from initInstance; the Context kept here is used for every
     * DAO, lookup and broadcast.
     */
    private AffairsManager(Context context) {
        callbacks = new ArrayList<AffairCallback>();
        AffairMessageCallBack = new ArrayList<ScheduleDataCallback>();
        this.context = context;
    }

    /**
     * Refreshes ScheduleState.affairCount from UserInfoManger only while it is still 0, then
     * recreates all four DAOs, replacing any that the query methods created lazily.
     */
    public void initAffairDB() {
        if (ScheduleState.affairCount == 0) {
            ScheduleState.affairCount= UserInfoManger.getUserInfo(context);
        }
        affairDao = new AffairDao(context);
        memberDao = new MemberDao(context);
        replyDao = new ReplyDao(context);
        attachmentDao = new AttachmentDao(context);
    }
    

    /**
     * Does nothing when no token JSON is stored. Order matters: the token fields are read first,
     * the per-user database path is set before this object registers for events, and the server
     * and file tracker are configured before Affairs.passport sends the credentials. "token" goes
     * into ScheduleState.currentTopicId and "expires" into ScheduleState.selectedDay, and both are
     * handed to the passport.
     */
    public void initGlobalParamer(Context context) {
		String tokenJson = XingeDatabase.User.getCurrentUserToken();
		if (!StringUtils.isNullOrEmpty(tokenJson)) {
			JSONObject jsonObj = JSON.parseObject(tokenJson);
			ScheduleState.currentTopicId = jsonObj.getString("token");
			ScheduleState.selectedDay = jsonObj.getIntValue("expires");

			UserDao userDao = UserDao.getInstance();
			// The user row is found by the mobile number in UserPreferences; its uid names the
			// database file, so uid 42 gives "42affair.db" in the app's database folder.
			UserInfo userInfo = userDao.queryUserByMobile(
					context.getApplicationContext(),
					UserPreferences.getMobile());
			Affairs.db(context.getDatabasePath(userInfo.getuID() + "affair.db")
					.getAbsolutePath());
			CurrentUserInfoMg.saveUserUid(context, userInfo.getuID());
			CurrentUserInfoMg.saveUserName(context, userInfo.getName());
			Logger.iForSchedule("z--------------------------R"
					+ " currentusername="
					+ CurrentUserInfoMg.getUserName(context));
			creatAttachDirs();

			Affairs.cachedir(Environment.getExternalStorageDirectory()
					+ SDCARD_CACHE_FILE_PATH);

			Affairs.eventnotify(this);
			Logger.iForSchedule("z--------------------------R"
					+ ScheduleTextUtils
							.getServerAndPort(TYPE_SERVER)
					+ ":"
					+ ScheduleTextUtils
							.getServerAndPort(TYPE_SERVER_PORT));
			// Integer.valueOf throws NumberFormatException for a non-numeric port string; when
			// this runs from initInstance that is caught and logged, and the rest of the setup is
			// left undone.
			Affairs.server(
					ScheduleTextUtils
							.getServerAndPort(TYPE_SERVER),
					Integer.valueOf(ScheduleTextUtils
							.getServerAndPort(TYPE_SERVER_PORT)));
			Logger.iForSchedule("z--------------------------R"
					+ ScheduleTextUtils
							.getServerAndPort(TYPE_FILE_SERVER)
					+ ":"
					+ ScheduleTextUtils
							.getServerAndPort(TYPE_FILE_SERVER_PORT));
			// Only the tracker's host and port are given; the remaining arguments are passed as
			// null or 0.
			FT.tracker(
					ScheduleTextUtils
							.getServerAndPort(TYPE_FILE_SERVER),
					Integer.valueOf(ScheduleTextUtils
							.getServerAndPort(TYPE_FILE_SERVER_PORT)), null, 0,
					null, null);

			// Runs last, passing the uid in ScheduleState.affairCount (set by initInstance before
			// this call), the name, and the token and expiry read above.
			Affairs.passport(ScheduleState.affairCount,
					userInfo.getName(), ScheduleState.currentTopicId,
					ScheduleState.selectedDay);
		}
    }
    /**
     * 创建相应的文件夹
     * 
     */
    public static void creatAttachDirs() {
        // SD卡目录下的路径
        File files = new File(Environment.getExternalStorageDirectory()
                + AffairsManager.SDCARD_CACHE_FILE_PATH);
        File thumbFiles = new File(AffairDownloadPaths.thumbnailsDir);
        File logDir = new File(Environment.getExternalStorageDirectory()
                + SDCARD_SDK_LOG_PATH);
        // Cache directory: created when missing, and an existing one that can't be read is deleted
        // and created again.
        if (!files.exists()) {
            Logger.iForSchedule("z-------------r dir.length()=" + files.length());
            files.mkdirs();// 文件创建
        }
        else{
            Logger.iForSchedule("z-------------r dir.canRead=" + files.canRead());
            if (files.canRead() == false) {
                Logger.iForSchedule("z-------------r dir.delete");
                files.delete();
            	files.mkdirs();
			}
        }
        // The thumbnail and SDK log directories are only created when missing; their readability
        // isn't checked.
        if (!thumbFiles.exists()) {
            Logger.iForSchedule("z-------------r thumbDirs.length()=" + files.length());
            thumbFiles.mkdirs();
        }
        if (!logDir.exists()) {
            Logger.iForSchedule("z-------------r logDir.length()=" + files.length());
            logDir.mkdirs();
        }
        Logger.iForSchedule("z-------------rcreatAttachDirs end");
    }

    /**
     * Keeps every member, including the current user.
     */
    public ArrayList<ChatMember> affairM2ChatM(ArrayList<AffairMember> members) {
        return affairM2ChatM(members, false);
    }

    /**
     * Builds a member from a picker entry: the uid is parsed from the jid, the time is now, and
     * the real name is used when present, otherwise the display name.
     */
    public AffairMember SelectM2AffairM(SelectedMember selectedMember) {
        AffairMember affair = new AffairMember();
        affair.setmTime(DateUtils.getCurrentDate());
        affair.setUserId(ImUtils.jid2uidInt(selectedMember.getmJid()));
        affair.jid = selectedMember.getmJid();
        String truename = selectedMember.getRealName();
        affair.setUsername(StringUtils.isNullOrEmpty(truename) ? selectedMember
                .getmName() : truename);
        affair.setmImageUrl(selectedMember.getmImageUrl());
        return affair;
    }

    /**
     * Null input yields an empty list. With removeSelf, entries whose isUserSelf is true are
     * skipped. Each jid is rebuilt from the numeric uid, and a pinyin spelling is only computed
     * for non-empty names.
     */
    public ArrayList<ChatMember> affairM2ChatM(ArrayList<AffairMember> members, boolean removeSelf) {
        ArrayList<ChatMember> chatMembers = new ArrayList<ChatMember>();

        if (members != null) {
            for (AffairMember member : members) {
                if (removeSelf && member.isUserSelf()){
                	continue;
                }
                
                ChatMember chat = new ChatMember();
                chat.setmJid(ImUtils.uid2jid(member.getUserId()));
                chat.setmImageUrl(member.getmImageUrl());
                chat.setmName(member.username);
                if (!StringUtils.isNullOrEmpty(member.username)){
                    chat.setmPinyinName(PinyinUtil.cn2Spell(member.username));
                }
                chatMembers.add(chat);
            }
        }
        
        return chatMembers;
    }

    /**
     * Null or empty input gives an empty list; entries whose jid is the literal "first" are
     * skipped, and each converted member gets type 2.
     */
    public ArrayList<AffairMember> addMember(ArrayList<ChatMember> chatMembers) {
        ArrayList<AffairMember> affairMembers = new ArrayList<AffairMember>();

        if (chatMembers != null && chatMembers.size() > 0) {
            for (ChatMember chat : chatMembers) {
            	if (chat.getmJid().equals("first")){
            		continue;
            	}
                AffairMember member = chatM2AffairM(chat);
                member.type = 2;
                affairMembers.add(member);
            }
        }
        return affairMembers;
    }

    /**
     * 转化群成员
     */
    public AffairMember chatM2AffairM(ChatMember chatMember) {
        // Same mapping as SelectM2AffairM for a chat member: uid from the jid, current time, real
        // name preferred over display name.
        AffairMember affair = new AffairMember();
        affair.setmTime(DateUtils.getCurrentDate());
        affair.setUserId(ImUtils.jid2uidInt(chatMember.getmJid()));
        affair.jid = chatMember.getmJid();
        String truename = chatMember.getRealName();
        affair.setUsername(StringUtils.isNullOrEmpty(truename) ? chatMember
                .getmName() : truename);
        affair.setmImageUrl(chatMember.getmImageUrl());
        return affair;
    }

    /**
     * Empties and then drops the list, so later readers see null rather than an empty list.
     */
    public void clearFiles() {
        if (files != null) {
            files.clear();
            files = null;
        }
    }

    public void clearChoseFiles() {
        if (choseFiles != null) {
            choseFiles.clear();
            choseFiles = null;
        }
    }

    /**
     * Duplicate registrations are ignored; shares the instance lock with do_response and
     * do_transfer, so the list isn't changed while they iterate.
     */
    public synchronized void registerCallback(AffairCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void unRegisterCallback(AffairCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Unlike registerCallback this takes no lock; duplicates are still ignored.
     */
    public void registerIncomingAffairMsgListener(ScheduleDataCallback callback) {
        if (!AffairMessageCallBack.contains(callback)) {
            AffairMessageCallBack.add(callback);
        }
    }

    public void unIncomingAffairMessageListener(ScheduleDataCallback callback) {
        AffairMessageCallBack.remove(callback);
    }

    /**
     * Asks each listener to drop its in-memory affairs; clearAllAffair calls this after
     * AffairRequests.deleteAllAffair.
     */
    public void clearAffairInCache() {
        for (ScheduleDataCallback callback : AffairMessageCallBack) {
            callback.clearAllAffairs();
        }
    }

    public void refrushUnreadN() {
        for (ScheduleDataCallback callback : AffairMessageCallBack) {
            callback.IncomingMessageListener();
        }
    }

    /**
     * AffairsManager的回调函数
     */
    @Override
    public void on_response(final AffairsRequest request, AffairsResponse response) {
        // For request types 5, 9, 8, 1 and 4 this refreshes reminders and queues an update of the
        // newest schedule in the conversation list, on the calling thread, before the response is
        // queued. Every response is then handed to the Handler, so callbacks run on its thread in
        // arrival order.
        Logger.iForSchedule("on_response" + response.errmsg());
        if (request.reqtype() == 5 || request.reqtype() == 9 
        		|| request.reqtype() == 8 || request.reqtype() == 1 
        		|| request.reqtype() == 4) {
            Logger.iForSchedule("on_response getRemindAffair");
            RemindManager.getInstance().getRemindAffair(context);
            getScheduleMsgInConversationList();
        }
        ArrayList<Object> values = new ArrayList<Object>();
        values.add(request);
        values.add(response);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = values;
        mHander.sendMessage(msg);
    }

    /**
     * Runs on the Handler thread; every registered callback gets every response, so each one must
     * pick out the requests it cares about.
     */
    public synchronized void do_response(AffairsRequest request, AffairsResponse response) {
        for (AffairCallback callback : callbacks) {
            callback.onPostAffairBack(request, response);
        }
    }

    // 文件下载回调
    @Override
    public void on_transfer(AffairsRequest request, FileTransfer ft) {
        // Speed and byte counts are only logged while the transfer reports is_transfering.
        if (ft != null) {
            Logger.iForSchedule("on_transfer::==>>" + ft.status_desc());
            if (ft.is_transfering()) {
                Logger.iForSchedule("on_transfer::==>>speed=" + ft.speed()
                        + "byts/sec, transfer bytes = " + ft.bytes_transfered());
            }
        }
        ArrayList<Object> values = new ArrayList<Object>();
        values.add(request);
        values.add(ft);
        Message msg = new Message();
        msg.what = 2;
        msg.obj = values;
        // Queued at the front, so transfer updates overtake responses already waiting in the
        // Handler queue; several pending transfer updates therefore run newest first.
        mHander.sendMessageAtFrontOfQueue(msg);
    }

    /**
     * Runs on the Handler thread and hands each transfer update to every registered callback.
     */
    protected synchronized void do_transfer(AffairsRequest request, FileTransfer ft) {
        // 下载文件
        for (AffairCallback callback : callbacks) {
            callback.onTransferFile(request, ft);
        }

    }

    /**
     * Posts the reply, then records its affair id in replyAffairId, which tells other code which
     * affair is being replied to.
     */
    public long creatReply(AffairReply2 reply) {
        long postId = 0;
        postId = AffairRequests.postReply(reply, context);
        setReplyAffairId(reply.getAffairId());
        return postId;
    }

    public int createAffair(Affair affair, AffairCallback lister) {
        return AffairRequests.postAffair(affair, lister, context);
    }

    /**
     * currentAffair must already be set, normally by getAffairByAid; its type, affairId and aid
     * are copied so the update targets the loaded affair, and appendLists becomes the member list
     * sent.
     */
    public int updateAffair(Affair affair, ArrayList<AffairMember> appendLists, AffairCallback lister) {
        affair.setType(currentAffair.getType());
        affair.setAffairId(currentAffair.getAffairId());
        affair.setAid(currentAffair.getAid());
        affair.affairMembers = appendLists;
        return AffairRequests.updateAffairInfo(affair, lister, context);
    }

    /**
     * Like the other query methods, this creates its DAO on first use, so it works even when
     * initAffairDB hasn't run.
     */
    public ArrayList<AffairMember> getMembers(int affairType, int aid) {
        if (memberDao == null) {
            memberDao = new MemberDao(context);
        }
        return memberDao.getAllMembersByAid(aid);
    }

    public AffairMember getMemberByUid(int uid) {
        if (memberDao == null) {
            memberDao = new MemberDao(context);
        }
        return memberDao.getMemberByUid(uid);
    }

    public ArrayList<RecentMember> getRecentMember() {
        if (memberDao == null) {
            memberDao = new MemberDao(context);
        }
        return memberDao.getRecentMember(context);
    }

    /**
     * 查询当前的事务
     */
    public ArrayList<Affair> getAffairByDate(Calendar calendar) {
        if (affairDao == null) {
            affairDao = new AffairDao(context);
        }

        // Both bounds come from the same Calendar, which is changed in place: afterwards the
        // caller's calendar reads 23:59:59 of that day.
        long startDate = getStatDate(calendar);
        long endDate = getEndDate(calendar);
        ArrayList<Affair> affairs = affairDao.getAffairsByDate(startDate, endDate);

        return affairs;
    }

    public int getScheCount(Calendar calendar) {
        if (affairDao == null) {
            affairDao = new AffairDao(context);
        }

        int count = 0;
        long startDate = getStatDate(calendar);
        long endDate = getEndDate(calendar);
        count = affairDao.getScheduleCounts(startDate, endDate);

        return count;
    }

    /**
     * Moves the calendar to 00:00:00 of its day and returns epoch seconds. Milliseconds keep their
     * value, but the division by 1000 drops them, so 00:00:00.750 and 00:00:00.000 give the same
     * second.
     */
    private long getStatDate(Calendar calendar) {
        // 当天起始日期
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * Moves the calendar to 23:59:59 of its day; on a day without a clock change the end is 86399
     * seconds after the start from getStatDate, and both bounds belong to that day.
     */
    private long getEndDate(Calendar calendar) {
        // 当天结束时间
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        return calendar.getTimeInMillis() / 1000;
    }

    public void downFile(String fileid, int attachType, int aid) {
        AffairRequests.downloadFile(fileid, attachType, aid, context);
    }

    public void downAttach(AffairAttachment attachment) {
        AffairRequests.downloadFile(attachment.getFileId(), attachment.getaId(),
                attachment.getrId(), context);
    }

    public int getAffairCount() {
        if (affairDao == null) {
            affairDao = new AffairDao(context);
        }
        return affairDao.getTotalNumber();
    }

    public void deleteAffair(int aid) {
        AffairRequests.deleteAffair(aid);
    }

    public void deletReply(int affairID, int reply) {
        Affairs.delete_reply(affairID, reply);
    }

    public Affair getContentInfoA() {
        return contentInfoA;
    }

    public AffairReply2 getContentInfoR() {
        return contentInfoR;
    }

    /**
     * Also builds a new contentInfoR from the affair's content and attachment list, so the
     * reply-style view shows the same data; a null affair leaves contentInfoR as it was.
     */
    public void setContentInfoA(Affair contentInfoA) {
        this.contentInfoA = contentInfoA;
        if (contentInfoA != null) {
            contentInfoR = new AffairReply2();
            contentInfoR.setAttachmentList(contentInfoA.getAttachmentList());
            contentInfoR.setContent(contentInfoA.getContent());
        }
    }

    /**
     * Copies the reply's content and attachment list back onto contentInfoA, which must already be
     * set whenever a non-null reply is given.
     */
    public void setContentInfoR(AffairReply2 contentInfoR) {
        this.contentInfoR = contentInfoR;
        if (contentInfoR != null) {
            contentInfoA.setContent(contentInfoR.getContent());
            contentInfoA.setAttachmentList(contentInfoR.getAttachmentList());
        }
    }

    /**
     * Loads the affair by aid together with the attachments stored under reply id 0 and all its
     * members, and makes it the affair under edit.
     */
    public Affair getDraftAffair(int aid) {
        if (affairDao == null) {
            affairDao = new AffairDao(context);
        }
        if (attachmentDao == null) {
            attachmentDao = new AttachmentDao(context);
        }
        if (memberDao == null) {
            memberDao = new MemberDao(context);
        }
        Affair tmpAffair = affairDao.getAffairsByAid(aid);
        tmpAffair.attachmentList = attachmentDao.findAttachmentByReplyId(0,aid);
        ArrayList<AffairMember> tmpMemebers = new ArrayList<AffairMember>();
        ArrayList<AffairMember> members = memberDao.getAllMembersByAid(aid);
        for (AffairMember affairMember : members) {
            // 排除自己
            if(affairMember.getUserId() != ScheduleState.affairCount){
                tmpMemebers.add(affairMember);
            }
        }
        // Puts the creator first in the display string: username "A" with memberNames "B、C"
        // becomes "A、B、C"; with no member names it is just "A".
        StringBuilder sb = new StringBuilder();
        if(StringUtils.isNullOrEmpty(tmpAffair.getMemberNames())){
            sb.append(tmpAffair.getUsername());
        }else{
            sb.append(tmpAffair.getUsername()).append("、").append(tmpAffair.getMemberNames());
        }
        tmpAffair.setMemberNames(sb.toString());
        // affairMembers receives the full list from the DAO, including the current user.
        tmpAffair.affairMembers = members;
        affair=tmpAffair;
        return tmpAffair;
    }

    /**
     * Returns null when no draft reply exists for aid, and attachments are only loaded for a found
     * draft; the result is also stored in reply.
     */
    public AffairReply2 getDraftReply(int aid) {
        if (replyDao == null) {
            replyDao = new ReplyDao(context);
        }
        if (attachmentDao == null) {
            attachmentDao = new AttachmentDao(context);
        }
        reply = replyDao.getDraftReplyByaid(aid);
        if (reply != null) {
            reply.attachmentList = attachmentDao.findAttachmentByReplyId(reply.getrId(),aid);
        }
        return reply;
    }

    /**
     * The first argument is passed to the DAO as the reply id; as a side effect images is rebuilt
     * from the result.
     */
    public ArrayList<AffairAttachment> getAttachments(int aid, int affairId) {

        if (attachmentDao == null) {
            attachmentDao = new AttachmentDao(context);
        }
        ArrayList<AffairAttachment> tmpLists = attachmentDao.findAttachmentByReplyId(aid,affairId);
        setImages(tmpLists);
        return tmpLists;
    }

    /**
     * Attachments of one reply for resending; unlike getAttachments it leaves images untouched.
     */
    public ArrayList<AffairAttachment> getSendFailReply(int affairId, int remindReplyId) {

        if (attachmentDao == null) {
            attachmentDao = new AttachmentDao(context);
        }
        ArrayList<AffairAttachment> tmpLists = attachmentDao.findAttachmentByReplyId(remindReplyId,affairId);
        return tmpLists;
    }

    /**
     * 查询事务的回复
     */
    public ArrayList<AffairReply2> getReply(long callBackAffairId, int rid, long aid,
            int count) {
        if (replyDao == null) {
            replyDao = new ReplyDao(context);
        }
        ArrayList<AffairReply2> replys = replyDao.findReplyByAffairId(callBackAffairId,rid,aid,count);
        return replys;
    }

    public synchronized AffairReply2 getResendReply(int remindReplyId, int affairId) {
        if (replyDao == null) {
            replyDao = new ReplyDao(context);
        }
        AffairReply2 reply = replyDao.getReplyByRid(remindReplyId,affairId);
        return reply;
    }

    public synchronized int getReplyCount(int affairId) {
        if (replyDao == null) {
            replyDao = new ReplyDao(context);
        }
        int count = replyDao.getTotalNumber(affairId);
        return count;
    } 

    /**
     * Pulls from the server starting at start with a timeTicket of 0.
     */
    public int getAffairFromSer(int start) {
        return getAffairFromSer(start,0);
    }


    public ArrayList<AffairAttachment> getAllAttachment() {
        if (attachmentDao == null) {
            attachmentDao = new AttachmentDao(context);
        }
        ArrayList<AffairAttachment> tmpLists = attachmentDao.getAllAttachment();
        return tmpLists;
    }

    public int getAffairFromSer(int start, long timeTicket) {
        return AffairRequests.pullAffairs(start, timeTicket, context);
    }

    /**
     * Reads one page of affairCounts (20) local affairs starting at stat.
     */
    public ArrayList<Affair> getAffairs(int stat) {
        if (affairDao == null) {
            affairDao = new AffairDao(context);
        }
        ArrayList<Affair> tmpLists = affairDao.getAffairList(stat, affairCounts);
        return tmpLists;
    }

    public ArrayList<Affair> getChoseMemberAffairs(int stat) {
        if (affairDao == null) {
            affairDao = new AffairDao(context);
        }
        return affairDao.getChoseMemberAffairs(stat, affairCounts);
    }

    public int getUnReadCount() {
        if (affairDao == null) {
            affairDao = new AffairDao(context);
        }
        int count = affairDao.getUnreadCount();
        return count;
    }


    /**
     * 更新消息栏中事务消息的条数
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

    public void setReplyRead(boolean isAll, int affairId, int reply, long tick) {
        setReplyRead(isAll, affairId, reply, tick, 0);
    }

    public void setReplyRead(boolean isAll, int affairId, int reply, long tick, int calender) {
        AffairRequests.updateReadStatus(isAll, affairId, reply, tick, calender, context);
    }

    public void setTop(int type, long affairId) {
        if (affairDao == null) {
            affairDao = new AffairDao(context);
        }
        affairDao.setTopAffair(type, affairId);
    }

    /**
     * Same query as getAffairs but with a caller-given page size.
     */
    public ArrayList<Affair> getTopAffairs(int i, int count) {
        if (affairDao == null) {
            affairDao = new AffairDao(context);
        }
        return affairDao.getAffairList(i, count);
    }

    /**
     * Spans the whole month of the given calendar: the start is day 1 at 00:00:00 and the end is
     * the last day, such as 30 in a 30-day month, at 23:59:59. DATE is set to 1 before
     * getActualMaximum, and the calendar is left on the last day of the month.
     */
    public ArrayList<Affair> getAffairByMonth(Calendar calendar) {
        if (affairDao == null) {
            affairDao = new AffairDao(context);
        }
        calendar.set(Calendar.DATE, calendar.getMinimum(Calendar.DATE));
        long startDate = getStatDate(calendar);
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
        long endDate = getEndDate(calendar);
        ArrayList<Affair> affairs = affairDao.getAffairsByDate(startDate, endDate);

        return affairs;

    }

    /**
     * Creates a new affair authored by the current user, whose member names start as just that
     * user's name, with published and modified set to now; it also becomes the affair under edit.
     */
    public Affair initAffair() {
        affair = new Affair();
        affair.setUserId(ScheduleState.affairCount);
        affair.setUsername(initUserInfo(context));
        affair.setMemberNames(affair.getUsername());
        affair.setPublished(DateUtils.getCurrentDate());
        affair.setModified(DateUtils.getCurrentDate());
        return affair;
    }

    /**
     * Looks the user up by the stored mobile number and, besides returning the name, writes the
     * uid to ScheduleState.affairCount and the name to ScheduleState.lastSyncTime.
     */
    public String initUserInfo(Context context) {
        String name = "";
        UserDao userDao = UserDao.getInstance();
        UserInfo userInfo = userDao.queryUserByMobile(context.getApplicationContext(),
                UserPreferences.getMobile());
        Logger.iForSchedule("z-----------------r user.getName()=" + userInfo.getName());
        ScheduleState.affairCount = userInfo.getuID();
        ScheduleState.lastSyncTime = userInfo.getName();
        name = userInfo.getName();
        return name;
    }

    /**
     * 初始化回复
     */
    public AffairReply2 initReply() {
        // initUserInfo runs first, so the user id set next is the one it has just looked up.
        reply = new AffairReply2();
        reply.setUsername(initUserInfo(context));
        reply.setUserId(ScheduleState.affairCount);
        reply.setReplayed(DateUtils.getCurrentDate());
        return reply;
    }

    /**
     * 获取成员的角色
     */
    public AffairMember getMemberStatus(int aid, int userID) {
        if (memberDao == null) {
            memberDao = new MemberDao(context);
        }
        return memberDao.getSingleMemberByUid(aid, userID);
    }

    public ArrayList<AffairAttachment> getChoseFiles() {
        return choseFiles;
    }

    public void setChoseFiles(ArrayList<AffairAttachment> choseFiles) {
        this.choseFiles = choseFiles;
    }

    public void setDoubleListener(UnreadCountCallback doubleListener) {
        this.doubleListener = doubleListener;
    }

    /**
     * Rebuilds images from scratch with the attachments whose file type exactly equals one of
     * these lowercase dotted extensions; matching is case-sensitive, so ".JPG" is not taken. The
     * new list is kept in images and returned.
     */
    public ArrayList<AffairAttachment> setImages(ArrayList<AffairAttachment> attaList) {
        ArrayList<String> fileTypes = new ArrayList<String>();
        images = new ArrayList<AffairAttachment>();
        fileTypes.add(".jpeg");
        fileTypes.add(".jpg");
        fileTypes.add(".bmp");
        fileTypes.add(".png");
        fileTypes.add(".gif");
        fileTypes.add(".wbmp");
        for (AffairAttachment affairfile : attaList) {
            if (fileTypes.contains(affairfile.getFiletype())) {
                images.add(affairfile);
            }
        }

        return images;
    }

    public long getReplyAffairId() {
        return replyAffairId;
    }

    public void setReplyAffairId(long replyAffairId) {
        this.replyAffairId = replyAffairId;
    }

    public long getChoseMemberAffairId() {
        return choseMemberAffairId;
    }

    public void setChoseMemberAffairId(long choseMemberAffairId) {
        this.choseMemberAffairId = choseMemberAffairId;
    }

    /**
     * Returns 0 when no affair has that affairId.
     */
    public int getAidByAffairId(int affairId) {
        if (affairDao == null) {
            affairDao = new AffairDao(context);
        }
        Affair myAffair = null;
        int aid = 0;
        myAffair = affairDao.getAffairsByAffairId(affairId);
        if (myAffair != null) {
            aid = myAffair.getAid();
        }
        return aid;
    }

    /**
     * 会话列表中插入会话消息
     */
    public void getScheduleMsgInConversationList() {
        // Does the database read on a background executor, then pushes the newest schedule affair
        // into the IM conversation list.
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new JJRunnable() {

            @Override
            public void run() {
                Affair affair = getNewestScheduleMsg();
                Logger.iForSchedule("on_response getRemindAffair title:"
                        + affair.getTitle() + " time:" + affair.modifiedLong);
                ImUtils.UpdateScheduleRoom(affair);
            }
        });
    }

    /**
     * 查询最新的日程消息
     */
    public Affair getNewestScheduleMsg() {
        if (affairDao == null) {
            affairDao = new AffairDao(context);
        }
        return affairDao.getNewestSchedule();
    }

    /**
     * Also stores the result in currentAffair, which updateAffair depends on.
     */
    public Affair getAffairByAid(int aid) {
        if (affairDao == null) {
            affairDao = new AffairDao(context);
        }
        currentAffair = affairDao.getAffairsByAid(aid);
        return currentAffair;
    }

    public long getMaxStarttime(long nowtime) {
        if (affairDao == null) {
            affairDao = new AffairDao(context);
        }
        return affairDao.getMaxStarttime(nowtime);
    }

    public void setAffair(Affair a) {
        this.affair = a;
    }

    /**
     * Narrows the long id to int for the DAO; values outside int range wrap.
     */
    public ArrayList<AffairMember> getAllMember(long affairId) {
        if (memberDao == null) {
            memberDao = new MemberDao(context);
        }
        return memberDao.getAllMembersByAid((int)affairId);

    }

    public void setCurrentA(AffairAttachment currentA) {
        this.currentA = currentA;
    }

    public AffairAttachment getCurrentA() {
        return currentA;
    }

    public int getScheduleUnReadCount() {
        if (affairDao == null) {
            affairDao = new AffairDao(context);
        }

        int count = 0;
        count = affairDao.getScheduleUnreadCount();
        return count;
    }

    public boolean isSetTotop() {
        return isSetTotop;
    }

    public void setTotop(boolean isSetTotop) {
        this.isSetTotop = isSetTotop;
    }

    public ArrayList<Affair> getSeachAffairs(String keyword) {
        if (affairDao == null) {
            affairDao = new AffairDao(context);
        }
        return affairDao.getSeachAffairs(keyword);
    }

    public AffairReply2 getReply() {
        return reply;
    }

    /**
     * 获取我的事务中自己的id
     */
    public int getUserIdByMobile() {
        return TopicManager.getInstance().getUserIdByMobile(context);
    }

    /**
     * Parses the JSON push message. When KEY_DROP_MSG is present and equals KEY_EMPTY_MSG the
     * message is only logged; otherwise a message carrying a type goes to handerMsg, with delay
     * passed on unchanged.
     */
    public void dispatchMsg(String msg, String delay) {
		JSONObject jobj = JSON.parseObject(msg);
		if (jobj != null) {
			Logger.iForSchedule("z---------------r msg=" + jobj.toString());
			if (jobj.containsKey(KEY_DROP_MSG)
					&& (Integer) jobj.get(KEY_DROP_MSG) == KEY_EMPTY_MSG) {
				Logger.iForSchedule(
						"z---------------r msg.get(KEY_DROP_MSG)="
								+ jobj.get(KEY_DROP_MSG));
			} else {
				Logger.iForSchedule(
						"z---------------r msg.get(KEY_DROP_MSG)="
								+ jobj.get(KEY_DROP_MSG));
				Logger.iForSchedule("z---------------r msg type="
						+ jobj.get(KEY_MSG_TYPE));
				if (jobj.containsKey(KEY_MSG_TYPE)) {
					handerMsg(delay, jobj);
				}
			}
		}
    }

    /**
     * Called only by dispatchMsg, after the drop check.
     */
    private void handerMsg(String delay, JSONObject jobj) {
        // The type is dotted: the part before the last dot picks the group and the part after it
        // the action, so "action.join" gives group "action" and action "join". Only the "action"
        // group is handled.
        String typeName = jobj.getString(KEY_MSG_TYPE).toString();
        if (typeName != null) {
            String resName = typeName.substring(0, typeName.lastIndexOf("."));
            Logger.iForSchedule("z---------------r msg subType=" + resName);

            if ("action".equals(resName)) {
                String actiontype = jobj.getString(KEY_MSG_TYPE);
                Logger.iForSchedule("z---------------r msg actiontype=" + actiontype);
                String notifySetting = ImDbFacade.getObj("new_notify");
                // A missing setting counts the same as "1"; only then, and only for join or reply
                // actions, is a reminder broadcast.
                boolean isCloseRemind = StringUtils.isNullOrEmpty(notifySetting)?true:notifySetting.equals("1") ;
                if (isCloseRemind
                        && ("join".equals(actiontype.substring(actiontype.lastIndexOf(".") + 1)) || "reply"
                                .equals(actiontype.substring(actiontype.lastIndexOf(".") + 1)))) {
                    // The stored unread count is raised and saved first, so the title shows the
                    // new total: 3 stored gives "(4" followed by the tail string.
                    int count = UserInfoManger.getUnreadCount(context) + 1;
                    Logger.iForSchedule("z---------------r msg  join actiontype after="
                            + actiontype.substring(actiontype.lastIndexOf(".") + 1));
                    UserInfoManger.saveUnreadCount(context, count);
                    Intent intent = new Intent();
                    // Delayed messages in a row: the first gets no KEY_DELAY_MSG extra, and the
                    // second and later ones get it. Any non-delayed message resets the counter, so
                    // the next delayed one counts as first again.
                    if (!StringUtils.isNullOrEmpty(delay)) {
                        deleyCount += 1;
                        if (deleyCount != 1) {
                            intent.putExtra(KEY_DELAY_MSG, true);
                        }
                    } else {
                        deleyCount = 0;
                    }
                    Logger.iForSchedule("z---------------r msg  notify=" + jobj.getString("msg"));
                    if (jobj.containsKey("affair_id")) {
                        intent.putExtra("aid", jobj.getInteger("affair_id").intValue());
                    }
                    intent.putExtra("notificationType", 2);
                    intent.setAction("android.intent.action.REMIND");
                    intent.putExtra("title", context.getString(R.string.affair_unread_title) + "("
                            + count + context.getString(R.string.affair_unread_tail));
                    intent.putExtra("content", jobj.getString("msg"));
                    context.sendBroadcast(intent);
                }
                // Runs for every action message, whether or not a reminder was broadcast.
                AffairRequests.jionAffair(jobj.getString("type"), jobj.get("action").toString(),
                        context);
            }
        }
    }

    /**
     * Sends the delete request, then clears the listeners' in-memory lists.
     */
    public void clearAllAffair() {
        AffairRequests.deleteAllAffair();
        clearAffairInCache();
    }

    /**
     * Locks the AffairDatabase instance for the id in ScheduleState.affairCount; pair it with
     * dbUnLock while that value stays the same, so the same instance is unlocked.
     */
    public void dbLock() {
        AffairDatabase.getInstance(context, ScheduleState.affairCount).lock();
    }

    public void dbUnLock() {
        AffairDatabase.getInstance(context, ScheduleState.affairCount).unLock();
    }

    /**
     * 保存缩略图
     *
     * @param attach 图片文件
     */
    public AffairAttachment saveThumb(AffairAttachment attach) {
        // The directories are ensured first because both images are written into them. The source
        // is decoded bounded to 480 by 480, and the thumbnail is scaled from that decoded bitmap.
        creatAttachDirs();
        Bitmap originBitmap = ImageUtils.getThumBitmap(attach.getDlPath(), 480, 480);
        if (originBitmap != null) {
            Bitmap smallBitmap = CommonUtils.createScaledImage(originBitmap,
                    THUMBNAIL_LARGE_DIM, THUMBNAIL_SMALL_DIM, 0);

            File sourceImage = new File(attach.getDlPath());
            File thumbDir = new File(AffairDownloadPaths.thumbnailsDir);
            File imageDir = new File(AffairDownloadPaths.filesDir);

            // The thumbnail goes into the thumbnails directory under a name argument taken from
            // the source file's MD5; the larger copy goes into the files directory without one.
            File smallIamge = ImageUtils.saveLocalImage(smallBitmap,
                    0, thumbDir, ScheduleTextUtils.getFileMD5(sourceImage));
            File largeImage = ImageUtils.saveLocalImage(originBitmap,
                    0, imageDir);
            // 记录原始文件路径，新生成的缩略图路径
            attach.setImageSourcePath(largeImage.getAbsolutePath());
            attach.setThumbnail(smallIamge.getAbsolutePath());

            // Both bitmaps are recycled once their files are written, freeing their pixel memory;
            // the attachment keeps only the file paths.
            if (smallBitmap != null && !smallBitmap.isRecycled()){
                smallBitmap.recycle();
            }
            if (originBitmap != null && !originBitmap.isRecycled()){
                originBitmap.recycle();
            }
        }else{
            // A source that can't be decoded marks the attachment damaged, and this method sets no
            // paths on it.
            attach.setDamage(true);
        }

        return attach;
    }

}
