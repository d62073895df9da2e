/*
 * Shows the replies of one topic in a pull-to-refresh list and lets the user reply, resend an
 * unsent topic or resend a reply. The topic server id comes from the intent extra tServerId and is
 * saved through UserInfoManger; loadData and ensureTopicLoaded fall back on the saved id when the
 * field is 0. Each onResume registers for TopicManager callbacks and runs loadData, which resolves
 * the topic, draws an empty list and starts a ReplyListLoadTask. setReplys and appendReplys
 * replace or extend the list and redraw it through showReplies. onPostTopicBack handles create and
 * resend results, changed-reply queries that post a MemberFetchRunnable 15 seconds later, and
 * reply-list and topic updates that trigger reloads.
 */
package com.ixlerix.xinge.topic.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.api.topic.QueryChangedResult;
import com.ixlerix.api.topic.Topic;
import com.ixlerix.api.topic.TopicCreateResult;
import com.ixlerix.api.topic.TopicRequest;
import com.ixlerix.api.topic.TopicResponse;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.dialog.DialogUtils;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.schedule.callback.CallbackMessages;
import com.ixlerix.xinge.schedule.ScheduleState;
import com.ixlerix.xinge.schedule.manager.UserInfoManger;
import com.ixlerix.xinge.schedule.view.RefreshListView;
import com.ixlerix.xinge.topic.adapter.TopicDetailAdapter;
import com.ixlerix.xinge.topic.engine.OnPostTopicCallback;
import com.ixlerix.xinge.topic.engine.PostTopicEngine;
import com.ixlerix.xinge.topic.manager.TopicManager;
import com.ixlerix.xinge.topic.model.Topic2;
import com.ixlerix.xinge.topic.model.TopicSummary;

import java.util.ArrayList;
import java.util.Calendar;

public class ReplyListActivity extends IMServiceListenerBaseActivity implements View.OnClickListener, OnPostTopicCallback {

    RefreshListView replyListView;
    TopicDetailAdapter replyAdapter;
    private Button replyButton;
    TopicSummary topic;
    /**
     * 0 means the id is not yet known; loadData treats a negative id as a topic the user is
     * outside of.
     */
    long topicServerId;
    private LinearLayout replyLayout;
    Dialog dialog;
    ProgressBar loadingBar;
    private int userType;
    boolean started;
    /**
     * Gate for reqtype 2000 results in onPostTopicBack; it is cleared when a 2000 or 1001 result
     * is handled.
     */
    boolean waitingResend;
    /**
     * Latest posted follow-up, kept so onDestroy can remove it from the handler.
     */
    private MemberFetchRunnable refreshTask;
    private SystemTitle systemTitle7 = null;
    /**
     * Passed to the adapter on every showReplies call; updateReplyButton uses it to hide the reply
     * button.
     */
    boolean isOutTopic = false;

    ArrayList<Topic2> replys = new ArrayList<Topic2>();

    private Handler handler = new Handler();

    void loadReplies(int queryType, long amount, int position,
                             int countPerPage) {
        // The argument order differs from the task constructor, which takes position, amount,
        // countPerPage and then queryType; topicServerId is the execute argument. Each call starts
        // a new task.
        new ReplyListLoadTask(this, position, amount, countPerPage, queryType).execute(topicServerId);
    }


    /**
     * Puts newReply at the front in place of the last entry whose rServerId equals
     * ScheduleState.lastRefreshMillis. For [A, B, C] where C matches, the list becomes [new, A, B]. If
     * nothing matches, index stays 0 and the first entry is replaced.
     */
    private void moveReplyToTop(Topic2 newReply) {
        if (newReply != null) {
            int index = 0;
            for (Topic2 reply : replys) {
                index = reply.getrServerId() == ScheduleState.lastRefreshMillis ? replys.indexOf(reply) : index;
            }
            // Expects replys to be non-empty, since remove runs even when no entry matched.
            replys.remove(index);
            replys.add(0, newReply);
            refreshReplies(replys);
        }
    }

    void setReplys(ArrayList<Topic2> replys) {
        // Replaces the list reference, then redraws with refresh set so the adapter receives the
        // new list.
        this.replys = replys;
        refreshReplies(this.replys);
    }

    private void showReplies(ArrayList<Topic2> replys, boolean refresh) {
        ensureTopicLoaded();
        int visibility = View.GONE;
        // The try also covers a topic that is still null after ensureTopicLoaded: reading getSent
        // then throws, and the screen finishes instead of drawing.
        try {
            // -1 marks a topic that was not sent
            if (topic.getSent() == -1) {
                visibility = View.VISIBLE;
            }
        } catch (Exception e) {
            this.finish();
            return;
        }
        replyLayout.setVisibility(visibility);
        // The adapter is built once with the given list. After that, the list is handed over only
        // when refresh is true, so the empty list from initReplies never replaces loaded data.
        if (replyAdapter == null) {
            replyAdapter = new TopicDetailAdapter(replys, this, topic);
            replyAdapter.isOutTopic(isOutTopic);
            replyListView.setAdapter(replyAdapter);
            replyAdapter.mListView = replyListView;
        } else {
            replyAdapter.isOutTopic(isOutTopic);
            replyAdapter.setmTopic(topic);
            if (refresh) {
                replyAdapter.setReplys(replys);
            }
            replyAdapter.notifyDataSetChanged();
        }
        Logger.iForTopic("reply-----after show" + Calendar.getInstance().getTimeInMillis());
        // Back-reference set on every call; onDestroy clears it.
        replyAdapter.activity = this;
    }

    private void loadData() {
        // An id of 0 falls back to the one saved through UserInfoManger.
        if (0 == topicServerId) {
            topicServerId = UserInfoManger.getDetailTopicId(context);
        }
        // For a negative id, the topic is fetched only if none is held and is always treated as
        // outside. For other ids, the topic is fetched again and TopicManager decides the outside
        // flag using userType.
        if (topicServerId < 0) {
            if (topic == null) {
                topic = TopicManager.getInstance().getSingleTopicBytServerId(topicServerId, context);
            }
            isOutTopic = true;
        } else {
            topic = TopicManager.getInstance().getSingleTopicBytServerId(topicServerId, context);
            isOutTopic = TopicManager.getInstance().isOutTopic(topicServerId, userType, context);
        }
        // Draws an empty list first. If the topic is still missing, showReplies has already
        // finished the activity, and loading stops here.
        initReplies();
        if (topic == null) {
            return;
        }
        updateReplyButton();
        // Starts the first reply load with queryType 1, amount 0, position 1 and countPerPage 0.
        loadReplies(1, 0, 1, 0);
    }

    void appendReplys(ArrayList<Topic2> newReplys) {
        // replys is null after onDestroy; in that case the incoming list is adopted as it is.
        if (replys == null) {
            replys = newReplys;
        } else {
            replys.addAll(newReplys);
        }
        refreshReplies(replys);
    }

    void showResendDialog(final Topic2 reply) {
        if (!NetworkUtils.isConnected(context)) {
            ToastHelper.makeText(getApplicationContext(), getString(R.string.network_not_available)).show();
        } else {
            // The reply to resend is bound into the ReplyResendClickListener given to the dialog.
            dialog = DialogUtils.createXingeResendDialog(context, R.string.create_topic_resend_warning, new ReplyResendClickListener(this, reply));
            dialog.show();
        }
    }

    private void updateReplyButton() {
        // sent == -1 shows the resend bar in place of the reply button; an outside topic hides the
        // button either way.
        if (topic.getSent() == -1) {
            replyLayout.setVisibility(View.VISIBLE);
            replyButton.setVisibility(View.INVISIBLE);
        } else {
            replyLayout.setVisibility(View.GONE);
            replyButton.setVisibility(View.VISIBLE);
        }
        if (isOutTopic) {
            replyButton.setVisibility(View.INVISIBLE);
        }
    }

    private void refreshReplies(ArrayList<Topic2> replys) {
        showReplies(replys, true);
    }

    private void initReplies() {
        // A fresh empty list with refresh false, so it only seeds the adapter when none exists
        // yet.
        ArrayList<Topic2> replys = new ArrayList<Topic2>();
        showReplies(replys, false);
    }

    private void initContentView() {
        setContentViewBase(R.layout.activity_reply, 4, R.string.reply_title);
    }

    private void bindListeners() {
        replyLayout.setOnClickListener(this);
        replyListView.setOnRefreshListener(new ReplyListRefreshListener(this));
        replyListView.setOnItemClickListener(new ReplyListItemClickListener(this));
        systemTitle.setDoubleClickListener(new ReplyListDoubleClickListener(this));
    }

    private void findViews() {
        replyListView = (RefreshListView) findViewById(R.id.lv_reply);
        replyListView.loadMoreEnabled=true;
        systemTitle7 = (SystemTitle) this.findViewById(R.id.title);
        systemTitle7.setRightText(getString(R.string.topic_detail));
        systemTitle7.setRightButtonImage(R.drawable.addfriend_bg);
        replyButton = (Button) findViewById(R.id.button_extra);
        replyLayout = (LinearLayout) findViewById(R.id.layout_reply_resend);
        loadingBar = (ProgressBar) findViewById(R.id.progress_loading);
    }

    private void resendTopic() {
        if (!NetworkUtils.isConnected(context)) {
            ToastHelper.makeText(getApplicationContext(), getString(R.string.network_not_available)).show();
        } else {
            // The topic is loaded before the id is logged and the dialog is shown, with a
            // CreateDraftClickListener bound to this activity.
            ensureTopicLoaded();
            Logger.iForTopic("Z_R tserverid=" + topicServerId);
            dialog = DialogUtils.createXingeResendDialog(this, R.string.sure_to_resend, new CreateDraftClickListener(this));
            dialog.show();
        }
    }

    private void ensureTopicLoaded() {
        if (0 == topicServerId) {
            topicServerId = UserInfoManger.getDetailTopicId(context);
        }
        if (topic == null) {
            topic = TopicManager.getInstance().getSingleTopicBytServerId(topicServerId, context);
        }
    }

    @Override
    protected void onExtraClick(View v) {
        super.onExtraClick(v);
        // Opens ReplyActivity with the topic id as draftaid and content_type 3.
        Intent intent = new Intent(this, ReplyActivity.class);
        intent.putExtra("draftaid", topicServerId);
        intent.putExtra("content_type", 3);
        this.startActivity(intent);
    }

    @Override
    protected void onBackClick(View v) {
        super.onBackClick(v);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_reply_resend:
                resendTopic();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setupActivity(savedInstanceState);
        started = true;
        if (savedInstanceState != null) {
            // The saved id is read as an int; the intent value read after bindListeners replaces
            // it in both branches.
            topicServerId = savedInstanceState.getInt("saveAid");
        } else {
            topicServerId = getIntent().getLongExtra("tServerId", 0);
        }
        // 清零未读话题数
        UserInfoManger.saveUnreadTopicCount(context, 0);
        initContentView();
        findViews();
        bindListeners();
        topicServerId = getIntent().getLongExtra("tServerId", 0);
        // userType takes ScheduleState.affairCount and is later passed to isOutTopic.
        userType = ScheduleState.affairCount;
        // 保存当前话题ID
        UserInfoManger.saveDetailTopicId(context, topicServerId);
        // The id is narrowed to int for asynReadStatus.
        PostTopicEngine.asynReadStatus((int)topicServerId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogUtils.closeProgressDialog();
        // Clears the list, drops the adapter's activity reference and removes any pending
        // follow-up from the handler.
        if (replys != null) {
            replys.clear();
            replys = null;
        }
        if (replyAdapter != null) {
            replyAdapter.activity = null;
        }
        if (handler != null && refreshTask != null) {
            handler.removeCallbacks(refreshTask);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The loading bar is hidden on pause, together with unregistering the callback.
        loadingBar.setVisibility(View.GONE);
        TopicManager.getInstance().unRegisterCallback(this);
    }

    @Override
    public void onPostTopicBack(TopicRequest request, TopicResponse response) {
        Logger.iForTopic("type"+request.reqtype());
        // a reply result only counts while a resend is pending
        if (request.reqtype() == 2000 && !waitingResend) {
            return;
        }
        switch (request.reqtype()) {
            // reply created
            case 2000:
            // topic created
            case 1001:
                // Create and reply results share this path. On success it clears the outside flag,
                // moves the resent reply to the top for 2000, and swaps the resend bar for the
                // reply button.
                DialogUtils.closeProgressDialog();
                Logger.iForTopic( "reply-----after TRT_REPLY");
                waitingResend = false;
                int error = response.error();
                String msg = response.errmsg();
                if (error == 0) {
                    isOutTopic = false;
                    ToastHelper.makeText(getApplicationContext(), getString(R.string.reply_posted)).show();
                    if (request.reqtype() == 2000) {
                        moveReplyToTop(TopicManager.getInstance().getResendReply(topic.gettServerId(), context));
                    }
                    replyButton.setVisibility(View.VISIBLE);
                    replyLayout.setVisibility(View.GONE);
                } else {
                    ToastHelper.makeText(getApplicationContext(), CallbackMessages.getCallBackMsg(context, error, msg)).show();
                    if (request.reqtype() == 1001) {
                        // On a failed create, topicServerId is replaced by topicid() from the
                        // TopicCreateResult.
                        topicServerId = ((TopicCreateResult) response).topicid();
                    }
                }
                break;
            case 1006:
                // Deletes and returns directly, the same cleanup as at the end of the method.
                request.delete();
                response.delete();
                return;
            // changed replies queried
            case 2003:
                QueryChangedResult result = (QueryChangedResult) response;
                // With no changed replies, the loading bar is hidden and no further query is
                // posted.
                if (result.replys() <= 0) {
                    loadingBar.setVisibility(View.GONE);
                    break;
                }
                // The unread count is updated while the Topic database lock is held.
                Topic.db_lock();
                TopicManager.getInstance().setTopicUnReadNum(topicServerId, context);
                Topic.db_unlock();
                // Only the first changed reply's id and mtime are checked. If isSucess rejects
                // them, replies are requested from the server; otherwise the topic and list are
                // reloaded locally.
                int replyId = result.replys(0).replyid();
                double time = result.replys(0).mtime();
                if (!TopicManager.getInstance().isSucess(context, replyId, time)) {
                    TopicManager.getInstance().getReplysFromServer(context, topicServerId);
                } else {
                    Logger.iForTopic( "reply-----after RRT_QUERY_CHANGED success");
                    loadingBar.setVisibility(View.GONE);
                    topic = TopicManager.getInstance().getSingleTopicBytServerId(topicServerId, context);
                    loadReplies(1, 0, 1, 0);
                }
                // With a network connection, a MemberFetchRunnable is posted 15000 ms (15 s)
                // later; each 2003 result with changes posts one more.
                if (NetworkUtils.isConnected(context)) {
                    refreshTask = new MemberFetchRunnable(this);
                    handler.postDelayed(refreshTask, 15000);
                }
                break;
            // reply list loaded
            case 1005:
                Logger.iForTopic("reply-----after TRT_REPLY_LIST");
                // Reqtypes 1005 and 1003 both read the topic again; 1005 also reloads the replies,
                // while 1003 only pushes the topic into the adapter.
                topic = TopicManager.getInstance().getSingleTopicBytServerId(topicServerId, context);
                loadReplies(1, 0, 1, 0);
                break;
            case 1003:
                topic = TopicManager.getInstance().getSingleTopicBytServerId(topicServerId, context);
                replyAdapter.setmTopic(topic);
                replyAdapter.notifyDataSetChanged();
                break;
        }
        request.delete();
        response.delete();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers before loadData so the results of the loads it starts reach this activity.
        TopicManager.getInstance().registerCallback(this);
        loadData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved as an int under saveAid, matching the getInt in onCreate.
        outState.putInt("saveAid", (int) topicServerId);
    }

    @Override
    public void onTransferFile(TopicRequest request,
                               FileTransfer filetransfer) {

    }

}
