/*
 * Shows one schedule affair with its reply thread, and lets the user reply, resend a failed
 * affair, or accept or refuse it. Replies are read from the local database by a background task
 * that holds the AffairsManager database lock. Server pulls go through AffairsManager and come
 * back in onPostAffairBack, which then re-reads the database. The replys list is the one in-memory
 * copy fed to DetailInfoAdapter: newer rows are prepended to it and older ones appended.
 * currentDir, isLoading and isCreate are shared state that decide which read follows a callback,
 * and the callback is registered only between onResume and onPause.
 */
package com.ixlerix.xinge.schedule.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.common.base.Strings;
import com.ixlerix.api.affairs.AffairPull;
import com.ixlerix.api.affairs.AffairPullResponse;
import com.ixlerix.api.affairs.AffairsRequest;
import com.ixlerix.api.affairs.AffairsResponse;
import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.schedule.GlobalParamers;
import com.ixlerix.xinge.schedule.adapter.DetailInfoAdapter;
import com.ixlerix.xinge.schedule.engine.OnPostCallback;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.manager.RemindManager;
import com.ixlerix.xinge.schedule.model.Affair;
import com.ixlerix.xinge.schedule.model.AffairMember;
import com.ixlerix.xinge.schedule.model.AffairReply2;
import com.ixlerix.xinge.schedule.utils.ErrorCodeUtil;
import com.ixlerix.xinge.schedule.utils.PromptManager;
import com.ixlerix.xinge.schedule.view.OnRefreshListener;
import com.ixlerix.xinge.schedule.view.RefreshListView;
import com.ixlerix.xinge.utils.NetworkChecker;
import com.ixlerix.xinge.utils.ToastFactory;
import com.ixlerix.xinge.wiget.BottomMenuItem;
import com.ixlerix.xinge.wiget.BottomMenuTool;
import com.ixlerix.xinge.wiget.SystemTitle;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * <p>
 * Title: DetailListActivity
 * </p>
 * <p>
 * Description:日程消息详情页面
 * </p>
 */
public class DetailListActivity extends IMServiceListenerBaseActivity implements View.OnClickListener, OnPostCallback {
    /**
     * Local affair id: the key for every database lookup here and also the notification id
     * cancelled in onCreate; server pulls use affair.affairId instead.
     */
    private int aid;

    private Affair affair;

    /**
     * Its first two rows are not replies, so list position p maps to replys index p - 2 in the
     * click and load-more handlers.
     */
    private RefreshListView mLvInfos;

    /**
     * Newest reply first: afterPull and afterResend insert at index 0, and afterRefrush appends
     * older rows at the end.
     */
    private ArrayList<AffairReply2> replys;

    private SystemTitle mSystemTitle = null;

    private DetailInfoAdapter mAdapter;

    private int usrId;
    private Button mBTRight;
    private LinearLayout mReSendll;
    /**
     * An empty username means the current user is not a member of the affair; status 2 is set on
     * accept and 3 on refuse.
     */
    private AffairMember memberStatus;
    /**
     * The typeCode intent extra, read in setTitle before the adapter is built, then handed to
     * DetailInfoAdapter and to ReplyBaseActivity.
     */
    private int code;
    private Dialog dialog;

    public static final String KEY_SAVESTUTAS_AID = "saveAid";
    public static final int RESEND_AFFAIR = 1;
    public static final int SEND_FAIL_AFFAIR_CODE = -1;
    public static final int SEND_FAIL_REPLY_CODE = -1;

    private static final int PULL = 2;
    private static final int REFRESH = 3;
    private static final int RESEND = 4;
    /**
     * Request type values compared against request.reqtype() in onPostAffairBack.
     */
    private static final int RESUEM = 1;

    private ArrayList<BottomMenuItem> bottomMenuItems;
    /**
     * Set when the user accepts or refuses, so that a successful REFRESH response closes the
     * screen.
     */
    private boolean isChangeAccept;
    /**
     * Reply count in the database; zero makes preDate fetch the latest replies from the server
     * instead of reading them locally.
     */
    private int totalNumber;
    //当前用户不在日程成员中：不显示接受/拒绝功能
    private boolean isOutAffair = false;
    //是否加载更多完毕
    private boolean isComplete;
    //Activity是否创建
    private boolean isCreate;
    //是否正在向后加载
    private boolean isLoading = false;
    /**
     * Offset for the next database read, set by the load-more handler to the number of replies
     * already shown.
     */
    private int startIndex;

    /**
     * Direction of the most recent server pull; onPostAffairBack ignores pull responses whose
     * direction differs from it.
     */
    public int currentDir = 0;
    public static final int UPDATE_LATEST = 0;
    public static final int UPDATE_FORWARD = 1;
    public static final int UPDATE_BACKWARD = 2;

    public static final int GET_PART_REPLY = 1;
    public static final int GET_REPLY_BY_RID = 2;
    public static final int GET_REPLY_BY_REPLY_TIME = 3;
    public static final int GET_RESEND_REPLY = 4;
    public static final int AFFAIR_ACCEPT_CODE = 2;
    public static final int AFFAIR_REFUSE_CODE = 3;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTitle must run before initView, because it inflates the layout that initView searches
        // with findViewById; setListener in turn needs the views from initView.
        super.onCreateBase(savedInstanceState);
        Intent intent = getIntent();
        isCreate = true;
        if (savedInstanceState != null) {
            // On recreation the saved aid is used, so the screen shows the same affair even though
            // the intent may be stale; a missing extra gives 0.
            this.aid = savedInstanceState.getInt(KEY_SAVESTUTAS_AID);
        } else {
            this.aid = intent.getIntExtra("aid", 0);
        }

        // //////////////////导航栏中取消对应的通知/////////////////////////////////////
        NotificationManager manger = (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
        manger.cancel(aid);
        // //////////////////导航栏中取消对应的通知///////////////////////////////////////
        replys = new ArrayList<AffairReply2>();

        setTitle();
        initView();
        setListener();
        affair = AffairsManager.getInstance().getAffairByAid(aid);

        // /////////////set reply read//////////////////////////////////////////
        if (!affair.isRead()) {
            // The affair is marked read as soon as it is opened.
            AffairsManager.getInstance().setReplyRead(true,
                    affair.aid, 0, affair.affairId);
        }
        // /////////////set reply end//////////////////////////////////////////
        usrId = AffairsManager.getInstance().getUserIdByMobile();

        // initData must come after usrId is set, since the member status lookup uses it.
        // setAffairAdapter then builds the adapter with an empty reply list, so the adapter exists
        // before any reply read can return.
        initData();
        setAffairAdapter();
    }

    /**
     * 从数据库中获取日程数据
     */
    private void initData() {
        // Attachments are loaded only when the affair records at least one; otherwise
        // attachmentList is left as it was.
        if (affair.attachments > 0) {
            affair.attachmentList = AffairsManager.getInstance().getAttachments(0, aid);

            affair.getFileAttachment();
        }
        memberStatus = AffairsManager.getInstance().getMemberStatus(aid,
                usrId);
        Logger.i("statue====" + memberStatus.getStatus());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means server results that arrive while the
        // screen is paused are not delivered here.
        AffairsManager.getInstance().registerCallback(this);
        // Runs on the first resume too; isCreate tells preDate whether this is the first resume or
        // a return from another screen.
        preDate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks later resumes as returns, so preDate reloads the affair and reads only rows newer
        // than those already shown.
        isCreate = false;
        PromptManager.closeProgressDialog();
        AffairsManager.getInstance().unRegisterCallback(this);
    }

    private void preDate() {
        // A send value of SEND_FAIL_AFFAIR_CODE shows the resend bar in place of the reply button.
        if (affair.getSend() == SEND_FAIL_AFFAIR_CODE) {
            mReSendll.setVisibility(View.VISIBLE);
            mBTRight.setVisibility(View.INVISIBLE);
        } else {
            mReSendll.setVisibility(View.GONE);
            mBTRight.setVisibility(View.VISIBLE);
        }

        // get currentItem
        if (!isCreate) {
            // Returning from another screen such as the reply composer: the affair, attachments
            // and member status may have changed, so all three are reloaded.
            affair = AffairsManager.getInstance()
                    .getAffairByAid(aid);
            initData();
            setAffairAdapter();
        }
        // Non-members lose the reply button; this check runs after the resend branch above, so it
        // overrides that branch's VISIBLE setting.
        if (Strings.isNullOrEmpty(memberStatus.getUsername())) {
            isOutAffair = true;
            mBTRight.setVisibility(View.INVISIBLE);
        }

        // set reply data
        totalNumber = AffairsManager.getInstance().getReplyCount(affair.aid);

        if (totalNumber == 0) {
            currentDir = UPDATE_LATEST;
            getReplyFromSer(UPDATE_LATEST, affair.affairId);
        } else {
            if (isCreate) {
                currentDir = UPDATE_FORWARD;
                // First display: local replies are shown at once, and when online a forward pull
                // is also started. Its result triggers another GET_PART_REPLY read in
                // onPostAffairBack.
                getReply(GET_PART_REPLY, 0, 1);
                if (NetworkChecker
                        .isNetworkConnected(this.mContext)) {
                    getReplyFromSer(UPDATE_FORWARD, affair.affairId);
                }
            } else {
                // On return, only rows newer than the top reply are queried: a failed send (sent
                // == -1) is matched by its rId with condition 2, anything else by its reply time
                // with condition 3.
                if (replys.size() > 0) {
                    if (replys.get(0).getSent() == -1) {
                        getReply(GET_REPLY_BY_RID,
                                replys.get(0).getrId(), 2);
                    } else {
                        getReply(GET_REPLY_BY_RID, replys
                                .get(0).getReplyTime(), 3);
                    }
                } else {
                    getReply(GET_PART_REPLY, 0, 1);
                }
            }
        }
    }

    /**
     * type only chooses how onPostExecute merges the rows. The AsyncTask parameter is aid, and rid
     * and condition are passed through to the database query together with the current startIndex.
     */
    private void getReply(final int type,final long rid, final int condition) {
        new AsyncTask<Integer, Void, ArrayList<AffairReply2>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected ArrayList<AffairReply2> doInBackground(
                    Integer... params) {
                try {
                    // The lock is released in finally, so a failing query cannot leave the
                    // database locked for other readers.
                    AffairsManager.getInstance().dbLock();
                    return AffairsManager
                            .getInstance()
                            .getReply(params[0].intValue(),
                                    startIndex, rid, condition);
                } finally {
                    AffairsManager.getInstance().dbUnLock();
                }
            }

            protected void onPostExecute(
                    ArrayList<AffairReply2> result) {
                super.onPostExecute(result);
                // Any finished read also ends the first-display phase, even if onPause has not run
                // yet.
                isCreate = false;
                mLvInfos.onRefreshFinish();
                if (type == GET_PART_REPLY) {
                    // An empty result leaves the current list untouched, so the screen never goes
                    // blank because a read found nothing.
                    if (result == null || result.size() == 0) {
                    } else {
                        afterResume(result);
                    }
                } else if (type == GET_REPLY_BY_RID) {
                    if (result == null || result.size() == 0) {
                    } else {
                        afterPull(result);
                    }
                } else if (type == GET_REPLY_BY_REPLY_TIME) {
                    // Load more found nothing locally: when online, and only if no backward pull
                    // is already running, older replies are requested from the server.
                    // onPostAffairBack then repeats this read.
                    if (!isLoading && (result == null || result.size() == 0)
                            && NetworkChecker.isNetworkConnected(mContext)) {
                        isLoading = true;
                        currentDir = UPDATE_BACKWARD;
                        getReplyFromSer(UPDATE_BACKWARD,
                                affair.affairId);
                    } else {
                        afterRefrush(result);
                    }
                }
            }
        }.execute(aid);
    }

    /**
     * 从数据库获得数据后对列表赋值
     */
    private void afterResume(ArrayList<AffairReply2> result) {
        // The result replaces the whole list rather than merging into it.
        replys = result;
        setReplyAdapter(replys);
    }

    /**
     * 从网络获得数据后再从数据库中获取增量数据
     */
    private void afterPull(ArrayList<AffairReply2> result) {
        ArrayList<AffairReply2> tempResult = new ArrayList<AffairReply2>();
        if (replys == null) {
            replys = new ArrayList<AffairReply2>();
        }

        // De-duplication uses AffairReply2.equals through contains. Example: replys [B, A] and
        // result [C, B] give tempResult [C], and the list becomes [C, B, A].
        for (AffairReply2 affairReply : result) {
            if (!replys.contains(affairReply)) {
                tempResult.add(affairReply);
            }
        }
        // Inserting the batch at index 0 keeps its own order ahead of the older rows.
        replys.addAll(0, tempResult);
        setReplyAdapter(replys);
        // /////////////set reply read//////////////////////////////////////////
        AffairsManager.getInstance().setReplyRead(true, affair.aid, 0,
                affair.affairId);
        // /////////////set reply end//////////////////////////////////////////
    }

    private void afterResend(AffairReply2 reply) {
        if (reply != null) {
            // Removing first keeps the resent reply in the list once, now at the top.
            if (replys.contains(reply)) {
                replys.remove(reply);
            }
            replys.add(0, reply);
            setReplyAdapter(replys);
        }
    }

    /**
     * 向后加载数据后对列表赋值
     */
    private void afterRefrush(ArrayList<AffairReply2> result) {
        if (replys == null) {
            replys = result;
        } else {
            replys.addAll(result);
        }
        setReplyAdapter(replys);
    }

    private void setReplyAdapter(ArrayList<AffairReply2> result) {
        // Passing true replaces the adapter's replies; setAffairAdapter passes false so only the
        // affair and member status change.
        refushAdapter(result,true);
    }

    private void setAffairAdapter() {
        refushAdapter(new ArrayList<AffairReply2>(),false);
    }

    private void refushAdapter(ArrayList<AffairReply2> result,boolean setReply) {
        // Created once; the list passed at creation becomes the adapter's data, and later calls
        // update it and call notifyDataSetChanged.
        if (mAdapter == null) {
            mAdapter = new DetailInfoAdapter(result,
                    this, affair, code);
            mAdapter.setMemberStatus(memberStatus);
            mLvInfos.setAdapter(mAdapter);
            // The adapter is given the list view after setAdapter.
            mAdapter.mLvInfos = mLvInfos;
        } else {
            mAdapter.setMemberStatus(memberStatus);
            mAdapter.setAffair(affair);
            if (setReply)
                mAdapter.setReplys(result);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Title: setTitle
     * </p>
     * <p>
     * Description:设置Title标题
     * </p>
     */
    private void setTitle() {
        Intent intent = getIntent();
        if (intent != null) {
            code = intent.getIntExtra("typeCode", 0);
        }
        // Inflates the layout and title bar; the meaning of the argument 4 depends on the base
        // activity.
        setContentViewBase(R.layout.a_detail_info_list, 4, R.string.a_schedule_detail);
    }

    private void setListener() {
        mReSendll.setOnClickListener(this);
        mLvInfos.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(boolean isCanPush) {
                // Pull-down refresh only closes the header indicator; new replies arrive through
                // resume and server callbacks.
                mLvInfos.onRefreshFinish();
            }

            @Override
            public void onReLoad() {
            }

            @Override
            public void onLoadMoring() {
                int position = mLvInfos.getLastVisiblePosition();
                        // Fires only when the last visible position is exactly the last reply.
                        // Example: 10 replies plus the two leading rows puts the last reply at
                        // position 12, so startIndex becomes 10.
                        if (position == replys.size() + 2) {
                            startIndex = position - 2;
                            getReply(GET_REPLY_BY_REPLY_TIME, 0,
                                    1);
                        }
            }

        });

        // reply单个详情
        mLvInfos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (position >= 2) {
                    // Positions 0 and 1 are the leading rows and are ignored. The chosen reply is
                    // handed to SingleDetailActivity through the static GlobalParamers.reply, not
                    // through the intent.
                    GlobalParamers.reply = replys.get(position - 2);
                    // /////////////set reply read///////////////////
                    if (GlobalParamers.reply.read == 0) {
                        // Only unread replies are marked, by their own aid, rId and affairId.
                        AffairsManager.getInstance().setReplyRead(
                                false, GlobalParamers.reply.getaId(),
                                GlobalParamers.reply.getrId(),
                                GlobalParamers.reply.affairId);
                    }
                    // /////////////set reply end///////////////////
                    Intent intent = new Intent(mContext,
                            SingleDetailActivity.class);
                    intent.putExtra("isAffair", false);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    private void getReplyFromSer(final int type, long affairId) {
        // Results arrive later in onPostAffairBack; type is the pull direction that is compared
        // with currentDir there.
        AffairsManager.getInstance().getAffairFromSer(type,affairId);
    }

    private void initView() {
        mLvInfos = (RefreshListView) findViewById(R.id.detail_info_lv);
        // Enables the load-more callback used by onLoadMoring.
        mLvInfos.loadMoreEnabled = true;
        mSystemTitle = (SystemTitle) findViewById(R.id.system_title);
        mSystemTitle.setRightText(getString(R.string.reply));
        mSystemTitle.setRightButtonImage(R.drawable.a_title_right_btn_blue);
        mBTRight = (Button) findViewById(R.id.system_title_right);
        mReSendll = (LinearLayout) findViewById(R.id.a_resend_affair_ll);
        // The accept/refuse menu is built once here and reused each time it is shown.
        prepareBottomMenuData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.a_resend_affair_ll:  //重新发送
                reSend();
                break;
            default:
                break;
        }

    }

    @Override
    protected void
    OnRightButtonListener(View v) {
        super.OnRightButtonListener(v);
        Intent intent = new Intent(this, ReplyBaseActivity.class);
        // The composer receives the local aid as draftaid and the same typeCode this screen was
        // opened with.
        intent.putExtra("draftaid", aid);
        intent.putExtra("typeCode", code);
        startActivity(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is cleared and nulled on destroy.
        if (replys != null) {
            replys.clear();
            replys = null;
        }
    }

    @Override
    protected void OnleftButtonListener(View v) {
        Logger.i("Z_R getEndtimeLong=" +
                affair.getEndtimeLong() + "currentItme=" + Calendar.getInstance().getTimeInMillis());
        // Leaving marks the affair's replies read before deciding whether to leave.
        AffairsManager.getInstance().setReplyRead(true,
                affair.getAid(), 0, affair.getAffairId());
        // A member who has not yet accepted or refused (status below 2) gets the accept/refuse
        // menu instead of the default left-button action. Membership is checked again with
        // GlobalParamers.userId rather than usrId.
        if (affair.isShowAcceptAlter() && memberStatus.getStatus() < 2) {
            memberStatus = AffairsManager.getInstance().getMemberStatus(aid,
                    GlobalParamers.userId);
            if (!Strings.isNullOrEmpty(memberStatus.getUsername())) {
                BottomMenuTool.createBottomMenu(DetailListActivity.this,
                        bottomMenuItems, R.style.BottomMenu);
            } else {
                super.OnleftButtonListener(v);
            }
        } else {
            super.OnleftButtonListener(v);
        }
    }

    private void prepareBottomMenuData() {
        bottomMenuItems = new ArrayList<BottomMenuItem>();
        // The first entry is a title row whose click does nothing.
        bottomMenuItems.add(new BottomMenuItem(getString(R.string.a_accept_title),
                R.layout.a_bottom_menu_normal_title) {

            @Override
            public void onClick() {
            }
        });

        bottomMenuItems.add(new BottomMenuItem(getString(R.string.a_accept_accept),
                R.layout.a_bottom_menu_normal_green) {

            @Override
            public void onClick() {
                // Accepting sends code 2, records status 2 locally and rebuilds reminders.
                // isChangeAccept makes a successful REFRESH reply finish the screen.
                sendReply(true);
                isChangeAccept = true;
                memberStatus.setStatus(2);
                RemindManager.getInstance().getRemindAffair(DetailListActivity.this.mContext);
                mAdapter.setMemberStatus(memberStatus);
                mAdapter.notifyDataSetChanged();
            }
        });

        bottomMenuItems.add(new BottomMenuItem(getString(R.string.a_accept_refuse),
                R.layout.bottom_menu_normal_gray) {

            @Override
            public void onClick() {
                // Refusing sends code 3, records status 3 and cancels the alarm for
                // AffairsManager.currentAffair.
                sendReply(false);
                isChangeAccept = true;
                memberStatus.setStatus(3);
                RemindManager.getInstance().cancalAm(DetailListActivity.this.mContext, AffairsManager.getInstance().currentAffair);
                mAdapter.setMemberStatus(memberStatus);
                mAdapter.notifyDataSetChanged();

            }
        });

        bottomMenuItems.add(new BottomMenuItem(getString(R.string.cancel),
                R.layout.bottom_menu_cancel) {

            @Override
            public void onClick() {
                // Cancel closes the screen without answering.
                finish();
            }
        });
    }

    private void sendReply(boolean accept) {
        // Uses the manager's currentAffair, not this screen's affair field; the local affair and
        // code hide the fields of the same names.
        Affair affair = AffairsManager.getInstance().currentAffair;

        int code = accept ? AFFAIR_ACCEPT_CODE : AFFAIR_REFUSE_CODE;
        AffairsManager.getInstance().setReplyRead(true,
                affair.getAid(), 0, affair.getAffairId(), code);
        // The dialog is closed by onPostAffairBack or, if the screen pauses first, by onPause.
        PromptManager.showProgressDialog(this);
    }

    @Override
    public void onPostAffairBack(AffairsRequest request,
                                 AffairsResponse response) {
        Logger.i("type=" + request.reqtype());
        // Every callback closes the progress dialog first, whatever its outcome.
        PromptManager.closeProgressDialog();
        if (request.is("pull")) {
            if (request instanceof AffairPull) {
                AffairPull req = (AffairPull) request;
                mLvInfos.onRefreshFinish();
                // A response whose direction is no longer current is dropped, and isLoading is
                // cleared so a later load-more can start another backward pull.
                if (currentDir != req.direction()) {
                    isLoading = false;
                    return;
                } else {
                    if (response instanceof AffairPullResponse) {
                        AffairPullResponse res = (AffairPullResponse) response;
                        // Completed pulls only refresh the affair header; incomplete ones re-read
                        // the database in the same direction, and both paths return here.
                        if (res.is_completed()) {
                            isComplete = true;
                            setAffairAdapter();
                        } else {
                            // Backward pulls re-read older rows from the current startIndex;
                            // forward pulls re-read the first page, which replaces the list.
                            if (currentDir == UPDATE_BACKWARD) {
                                isLoading = false;
                                affair = AffairsManager.getInstance()
                                        .getAffairByAid(aid);
                                getReply(GET_REPLY_BY_REPLY_TIME, 0, 1);
                            } else if (currentDir == UPDATE_FORWARD) {
                                Logger.i("UPDATE_FORWARD=1");
                                getReply(GET_PART_REPLY, 0, 1);

                            }
                        }
                        return;
                    }
                }
            }
            /*
             * 回复解析为空，去数据库取数据，然后判断是否去down
             */
            getRelpyAfterPull();
        }
        switch (request.reqtype()) {
            case RESUEM:
            case PULL:
            case REFRESH:
                int error = response.error();
                String errmsg = response.errmsg();
                // On success the reply button returns and the resend bar hides; a REFRESH success
                // finishes only after an accept or refuse.
                if (error == 0) {
                    if (request.reqtype() == REFRESH) {
                        if (isChangeAccept)
                            finish();
                    } else {
                        ToastFactory.makeText(getApplicationContext(),
                                getString(R.string.a_affair_resend_sucess)).show();
                    }
                    if (request.reqtype() == PULL) {
                        // After a PULL success the resent reply, found by
                        // GlobalParamers.resendRid, is moved to the top of the list.
                        AffairReply2 resendReply = AffairsManager
                                .getInstance().getResendReply(
                                        GlobalParamers.resendRid, aid);
                        afterResend(resendReply);
                    }
                    mBTRight.setVisibility(View.VISIBLE);
                    mReSendll.setVisibility(View.GONE);
                } else {
                    // Errors show a mapped message, except for REFRESH requests, which fail
                    // silently.
                    if (request.reqtype() != REFRESH)
                        ToastFactory
                                .makeText(
                                        getApplicationContext(),
                                        ErrorCodeUtil
                                                .getSchCallBackMsg(mContext,
                                                        error, errmsg))
                                .show();
                }
                break;
            // Request types 4 and 8 reload the affair and then its newer replies.
            case 4:
            case 8:
                affair = AffairsManager.getInstance().getAffairByAid(aid);
                getRelpyAfterPull();
                break;
            default:
                break;
        }
    }

    private void getRelpyAfterPull() {
        // Membership is read again because the pull may have changed it; isOutAffair is reset both
        // ways, but the reply button is only hidden here, never shown.
        memberStatus = AffairsManager.getInstance().getMemberStatus(aid, usrId);
        if (Strings.isNullOrEmpty(memberStatus.getUsername())) {
            isOutAffair = true;
            mBTRight.setVisibility(View.INVISIBLE);
        } else {
            isOutAffair = false;
        }
        // With replies loaded, only rows newer than the top reply's time are read (condition 3);
        // an empty list reads with time 0.
        if (replys.size() > 0) {
            getReply(GET_REPLY_BY_RID, replys.get(0).getReplyTime(), 3);
        } else {
            getReply(GET_REPLY_BY_RID, 0, 3);
        }
    }

    @Override
    public void onTransferFile(AffairsRequest request, FileTransfer fte) {

    }

    private void reSend() {
        // Without a network the user is told and no dialog is shown.
        if (!NetworkChecker.isNetworkConnected(mContext)) {
            ToastFactory.makeText(getApplicationContext(),
                    getString(R.string.A_ERROR_NET)).show();
            return;
        }

        dialog = PromptManager.createXingeResendDialog(
                DetailListActivity.this,
                R.string.a_affair_resend_message_sch, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The draft copy of the affair is reloaded and marked as sending before
                        // createAffair; the outcome arrives in onPostAffairBack.
                        affair = AffairsManager.getInstance().getDraftAffair(affair.getAid());
                        affair.setSend(1);
                        PromptManager.showProgressDialog(DetailListActivity.this);
                        AffairsManager.getInstance()
                                .createAffair(
                                        affair, null);
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) is intercepted, under the same accept/refuse
        // conditions as the left button and only for members.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0
                && affair.isShowAcceptAlter() && memberStatus.getStatus() < 2 && !isOutAffair) {
            BottomMenuTool.createBottomMenu(DetailListActivity.this,
                    bottomMenuItems, R.style.BottomMenu);

            // Returning false without calling super skips the default back handling, so the screen
            // stays open while the menu shows.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving aid lets onCreate reopen the same affair after the activity is recreated.
        outState.putInt(KEY_SAVESTUTAS_AID, aid);
        Logger.i("save-------aid" + aid);
    }
}
