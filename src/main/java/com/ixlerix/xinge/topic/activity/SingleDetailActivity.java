/*
 * Shows one topic entry, reply or edit record in detail, and the integer "contentType" intent
 * extra decides what is loaded, how the screen is titled and which buttons appear. onCreate reads
 * the extras, saves the three server ids through UserInfoManger, builds the layout and binds the
 * views. Each onResume then runs loadData, which falls back to the saved ids when an extra was 0,
 * fetches a TopicSummary or Topic2 from TopicManager and fills in the header, content and buttons.
 * For non-compact types, onResume also starts LoadReplyDetailTask and registers as a TopicManager
 * callback, so a 2002 response reloads the detail; onPause unregisters. The title-bar extra button
 * and openReplyEditor both open ReplyActivity with extras built from the loaded data.
 */
package com.ixlerix.xinge.topic.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovel.common.util.StringUtils;
import com.cynovel.android.util.DensityUtil;
import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.api.topic.TopicRequest;
import com.ixlerix.api.topic.TopicResponse;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.util.DateUtils;
import com.ixlerix.xinge.common.widget.AvatarImageView;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.schedule.ScheduleState;
import com.ixlerix.xinge.schedule.manager.UserInfoManger;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.schedule.view.ListViewForScrollView;
import com.ixlerix.xinge.topic.engine.OnPostTopicCallback;
import com.ixlerix.xinge.topic.engine.SetMemberInfoEngine;
import com.ixlerix.xinge.topic.manager.TopicManager;
import com.ixlerix.xinge.topic.model.Topic2;
import com.ixlerix.xinge.topic.model.TopicReply2;
import com.ixlerix.xinge.topic.model.TopicSummary;
import com.ixlerix.xinge.topic.model.TopicUser;
import com.ixlerix.xinge.topic.view.TopicContentView;

import java.util.ArrayList;

public class SingleDetailActivity extends IMServiceListenerBaseActivity implements View.OnClickListener, OnPostTopicCallback {
    
    public boolean created;
    private SystemTitle titleBar = null;
    /**
     * Set only for types 4 and 5; when it is null, loadData renders replyInfo instead.
     */
    TopicSummary topicInfo;
    ArrayList<TopicReply2> detailList = new ArrayList<TopicReply2>();
    public boolean isModifyShow;
    /**编辑按钮*/
    private LinearLayout replyButtonLayout;
    private TopicContentView contentView;//正文
    private TextView publishTimeView;//时间
    private TextView nameView;//名字
    private AvatarImageView avatarView;//头像
    ListViewForScrollView commentList;
    TextView replyCountView;
    ImageView replyIconView;
    LinearLayout bottomLayout;//评论列表底层布局
    ImageView separatorView;
    private boolean isOutTopic = false;
    /**
     * Loaded for types 1, 2, 3, 5 and 6, and stays null for type 4.
     */
    Topic2 replyInfo;
    /**
     * 0 means the extra was absent, and restoreIdsFromPrefs then uses the saved copy.
     */
    private long replyServerId, detailServerId;
    long topicServerId;
    long replyUserId;
    private int userId;
    /**
     * Selects the lookup in loadData, the title, the layout mode and the button behaviour; it is 0
     * when the extra is missing.
     */
    int contentType;
    private TextView usernameLabel;
    private TextView dateLabel;

    
    /**
     * The value kept in topPadding is passed as the bottom padding: 14dp with no attachments, 20dp
     * when a count is reported but the list is null or empty, and 0 otherwise. When every counted
     * attachment is in the list and there is no text, the separator also gets 10/12/10dp margins
     * and a white background.
     */
    private void applyContentPadding(TopicContentView view, int attachCount, ArrayList<AffairAttachment> attachs, String content) {
        int topPadding;
        if (attachCount == 0) {
            topPadding = DensityUtil.dip2px(context, 14);
        } else if (attachs == null || attachs.size() == 0) {//加载空布局
            topPadding = DensityUtil.dip2px(context, 20);
        } else {//加载附件布局
            topPadding = 0;
            if (attachCount == attachs.size() && StringUtils.isNullOrEmpty(content)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) separatorView.getLayoutParams();
                params.setMargins(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 12), DensityUtil.dip2px(context, 10), 0);
                separatorView.setLayoutParams(params);
                separatorView.setBackgroundColor(Color.WHITE);
            }
        }
        view.setPadding(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10), 0, topPadding);
    }
    
    /**
     * Both labels end up GONE on every call.
     */
    void hideDetailLabels(boolean isGone) {
        usernameLabel.setVisibility(View.GONE);
        dateLabel.setVisibility(View.GONE);
    }
    
    private void readIntentExtras() {
        replyServerId = getIntent().getLongExtra("rServerId", 0);
        topicServerId = getIntent().getLongExtra("tServerId", 0);
        detailServerId = getIntent().getLongExtra("tDetailid", 0);
        // The ids are saved at once, so a later resume without extras can still find them through
        // restoreIdsFromPrefs.
        UserInfoManger.saveSingleTopicId(context, topicServerId);
        UserInfoManger.saveSingleDetailId(context, detailServerId);
        UserInfoManger.saveSingleReplyId(context, replyServerId);
        isModifyShow = getIntent().getBooleanExtra("isModifyshow", true);
        // Passes ScheduleState.affairCount, the same value that loadData compares with a reply's
        // author id; a true result later removes the reply controls.
        isOutTopic = TopicManager.getInstance().isOutTopic(topicServerId, ScheduleState.affairCount, context);
        contentType = getIntent().getIntExtra("contentType", 0);

        // The layout must be inflated here, before bindViews calls findViewById. The second
        // argument is 3 for compact types and 4 otherwise.
        setContentViewBase(R.layout.a_topic_single_detail, (isCompactContent() ? 3
                : 4), getLayoutResId());
    }
    
    /**
     * Returns a title string id: types 2 and 3 get the edit title, type 5 the reply title, and
     * every other type the detail title.
     */
    private int getLayoutResId() {
        int layoutRes = R.string.topic_detail_title;
        switch(contentType) {
            case 2:
            case 3:
                layoutRes = R.string.topic_detail_edit_title;
                break;
            case 5:
                layoutRes = R.string.topic_detail_reply_title;
                break;
            default:
                break;
        }
        return layoutRes;
    }
    
    /**
     * True for types 1, 2, 5 and 6; these skip the async fetch and the callback registration in
     * onResume.
     */
    private boolean isCompactContent() {
        boolean mode = false;
        switch(contentType) {
            case 1:
            case 2:
            case 5:
            case 6:
                mode = true;
                break;
        }
        return mode;
    }
    
    private void bindViews() {
        titleBar = (SystemTitle) findViewById(R.id.topic_bottom_systitle);
        // The long extra is cast to int, so any high bits are dropped.
        userId = (int) getIntent().getLongExtra("userid", 0);
        titleBar.setRightText(getString(R.string.topic_more));
        titleBar.setRightButtonImage(2130837578, getString(R.string.reply));
        
        this.separatorView = (ImageView) findViewById(R.id.topic_detail_comment_separator);
        
        contentView = (TopicContentView) findViewById(R.id.topic_detata_affairs_content);
        publishTimeView = (TextView) findViewById(R.id.topic_detata_publish_time);
        nameView = (TextView) findViewById(R.id.topic_detata_user_name);
        commentList = (ListViewForScrollView) findViewById(R.id.topic_detail_comentlist);
       
        avatarView = (AvatarImageView) findViewById(R.id.topic_detail_avatar);
       
        this.usernameLabel = (TextView) findViewById(R.id.topic_detail_cc_username);
        this.dateLabel = (TextView) findViewById(R.id.topic_detail_cc_date);
        
        this.replyButtonLayout = (LinearLayout) findViewById(R.id.topic_single_detail_reply_button);
        
        this.bottomLayout = (LinearLayout) findViewById(R.id.topic_detail_comment_reply_layout);
        this.replyCountView = (TextView) findViewById(R.id.topic_detail_comment_reply_count);
        this.replyIconView = (ImageView) findViewById(R.id.topic_detail_comment_reply_imageview);
        
       
        // Replaces the XML layout params, so the content sits right of the avatar and below the
        // username view.
        RelativeLayout.LayoutParams contentViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentViewParams.addRule(RelativeLayout.RIGHT_OF, R.id.topic_detail_avatar);
        contentViewParams.addRule(RelativeLayout.BELOW, R.id.topic_detail_username);
        contentView.setLayoutParams(contentViewParams);

        // The labels are filled in only by loadData, for type 5 when isModifyShow is false.
        hideDetailLabels(!isModifyShow);
    }
    
    private void bindListeners() {
        // Only the modify-record list (type 4) reacts to row taps.
        if (contentType == 4) {
            commentList.setOnItemClickListener(new ModifyRecordItemClickListener(this));
        }
    }
    
    /**
     * Runs on every resume, so all views are refilled each time the screen comes back.
     */
    private void loadData() {
        // Must run before the switch, because the lookups use ids that are 0 when the extras were
        // missing.
        restoreIdsFromPrefs();
        switch (contentType) {
            case 1:
                replyInfo = TopicManager.getInstance().getSingeReply(replyServerId, context);
                // Type 1 shows a fixed system avatar and name, and the member lookup below is
                // skipped for it.
                avatarView.setImageResource(2130837588);
                nameView.setText(R.string.topic_system_user);
                break;
            case 2:
                replyInfo = TopicManager.getInstance().getRefReply(replyServerId, detailServerId, context);
                break;
            case 5:
                // Type 5 builds a topic from one detail row: the detail's content and
                // refAttachments become the topic's content and attachments, and its attachments
                // become draftAttachments.
                topicInfo = TopicManager.getInstance().getSingleTopicBytServerId(topicServerId, context);
                TopicReply2 detail = TopicManager.getInstance().getSingleDetail(detailServerId, context);
                topicInfo.setContent(detail.getContent());
                topicInfo.attachments = detail.refAttachments;
                topicInfo.draftAttachments = detail.attachments;
                if (!isModifyShow) {
                    usernameLabel.setText(detail.getUsername());
                    dateLabel.setText(DateUtils.getDateTime(detail.getCreatTime(), context));
                }
            // Type 5 falls through to here, so it ends with both topicInfo and replyInfo set, and
            // the topic is what gets rendered.
            case 3:
            case 6:
                replyInfo = TopicManager.getInstance().getSingeReply(replyServerId, context);
                break;
            case 4:
                topicInfo = TopicManager.getInstance().getSingleTopicBytServerId(topicServerId, context);
                break;
        }
        int status = 0;
        String publishTime = "";
        int uId = 0;
        String username = "";
        // topicInfo takes precedence; only types 1, 2, 3 and 6 are rendered from replyInfo.
        if (topicInfo != null) {
            status = topicInfo.getSent();
            publishTime = topicInfo.getDetailPulishTime(context);
            uId = topicInfo.getuId();
            username = topicInfo.getUsername();
            applyContentPadding(contentView, topicInfo.getAttachCount(), topicInfo.draftAttachments, topicInfo.getContent());
            contentView.setAffairContentInfo(topicInfo, null, this);
        } else {
            publishTime = replyInfo.getReplayed(context);
            uId = (int) replyInfo.getuId();
            status = replyInfo.getSent();
            username = replyInfo.getUserName();
            applyContentPadding(contentView, replyInfo.getAttachCount(), replyInfo.attachments, replyInfo.getContent());
            contentView.setReplyContentInfo(replyInfo, null, this);
        }
        // Type 1 keeps the system identity that the switch set.
        if (contentType != 1) {
            TopicUser topicUser = TopicManager.getInstance().getMemberByUid(uId, topicServerId, context);
            SetMemberInfoEngine.setHeadImageAndName(avatarView, nameView, topicUser.getjId(), username, topicUser.getImageUrl());
        }

        // A sent status of -1 disables the title-bar right button.
        if (status == -1) {
        	setTitleBarDisableDeleteBtn();
        }
        publishTimeView.setText(publishTime);
        
        contentView.setMaxContentLine(2000);
        //更新重做按钮
        if (contentType == 4 || 
                (contentType == 3 && 
                ScheduleState.affairCount == replyInfo.getuId())) {
            // The redo button shows for type 4, or for type 3 when the reply's author id equals
            // ScheduleState.affairCount; its clicks go to SingleDetailClickListener.
            replyButtonLayout.setVisibility(View.VISIBLE);
            replyButtonLayout.setOnClickListener(new SingleDetailClickListener(this));
        }
        // Runs after the visibility step above, so an out-of-topic entry or a reply with sent
        // status -1 ends with no right button and a hidden reply button.
        if (isOutTopic || (replyInfo != null && replyInfo.getSent() == -1)) {
            titleBar.removeRightButton();
            replyButtonLayout.setVisibility(View.GONE);
        }
    }

    private void setTitleBarDisableDeleteBtn() {
    	titleBar.setEnableRightButton(false);
    }
    
    /**
     * Each id keeps its intent value unless that value is 0. For example, a tServerId extra of 0
     * yields the topic id that readIntentExtras saved earlier.
     */
    private void restoreIdsFromPrefs() {
        topicServerId = topicServerId == 0 ? (UserInfoManger.getSingleTopicId(context)) 
                : topicServerId;
        detailServerId = detailServerId == 0 ? (UserInfoManger.getSingleDetailId(context)) 
                : detailServerId;
        replyServerId = replyServerId == 0 ? (UserInfoManger.getSingleReplyId(context)) 
                : replyServerId;
    }
    
    /**
     * Called from onResume and when a 2002 request completes.
     */
    private void fetchDataAsync() {
        new LoadReplyDetailTask(this).execute();
    }
    
    @Override
    protected void onExtraClick(View v) {
        super.onExtraClick(v);
        Intent i = new Intent(this, ReplyActivity.class);
        switch (contentType) {
            case 3:
                i.putExtra("content_type", 5);
                i.putExtra("refReplyId", replyInfo.getrServerId());
                i.putExtra("refDetailId", replyInfo.getdServerId());
                i.putExtra("refusername", replyInfo.getUserName());
                i.putExtra("refuserId", replyInfo.getuId());
                break;
                
            case 4:
                i.putExtra("draftaid", topicServerId);
                i.putExtra("content_type", 3);
                break;
        }
        startActivity(i);
    }
    
    /**
     * Type 3 hands replyInfo to TopicManager and opens editor type 4; type 4 hands topicInfo and
     * opens type 2; any other type sends 0. The result comes back under request code 6.
     */
    protected void openReplyEditor() {
        int type = 0;
        switch (contentType) {
            case 3:
                type = 4;
                TopicManager.getInstance().setContentInfoR(replyInfo, false);
                break;
            case 4:
                type = 2;
                TopicManager.getInstance().setContentInfoA(topicInfo);
                break;
        }
        Intent i = new Intent(this, ReplyActivity.class);
        i.putExtra("content_type", type);
        startActivityForResult(i, 6);
    }
    
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks that onCreate has run.
        created = true;
        readIntentExtras();
        bindViews();
        bindListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the shared selected attachment whenever the screen leaves the foreground.
        if (ScheduleState.selectedAttachment != null) {
            ScheduleState.selectedAttachment = null;
        }
        // Pairs with the registration in onResume, so responses are received only while the screen
        // is resumed.
        TopicManager.getInstance().unRegisterCallback(this);
    }
    
    @Override
    public void onPostTopicBack(TopicRequest req, TopicResponse resp) {
        // Only request type 2002 triggers a reload, but every request and response is released
        // with delete().
        if (req.reqtype() == 2002) {
            fetchDataAsync();
        }
        req.delete();
        resp.delete();
    }
    
    @Override
    public void onTransferFile(TopicRequest req, FileTransfer resp) {
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        loadData();
        // Compact types show a single stored item, so they neither fetch nor listen for topic
        // responses.
        if (!isCompactContent()) {
            fetchDataAsync();
            TopicManager.getInstance().registerCallback(this);
        }
    }
}
