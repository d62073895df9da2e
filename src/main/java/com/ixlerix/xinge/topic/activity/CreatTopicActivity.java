/*
 * Screen for composing a new topic. It binds the title, member and content rows, lets each row
 * open a picker, and copies each picker result into the inherited topic object in
 * onActivityResult. Submission goes through checkAndSubmit, which checks connectivity, throttles
 * taps and checks the title before passing the topic to the topic manager singleton with this
 * activity as the callback. Leaving through the back button or the back key either saves the topic
 * as a draft or deletes its local copy. onResume reapplies member and content state and registers
 * with the manager; onDestroy unregisters and clears the selection data and topic files.
 */
package com.ixlerix.xinge.topic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynovel.common.util.StringUtils;
import com.cynovel.android.util.DensityUtil;
import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.common.widget.EllipsizingTextView;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.topic.baseactivity.NewBaseActivity;
import com.ixlerix.xinge.topic.manager.TopicManager;
import com.ixlerix.xinge.topic.model.TopicSummary;
import com.ixlerix.xinge.topic.view.TopicContentView;

import java.util.ArrayList;

public class CreatTopicActivity extends NewBaseActivity {

    private LinearLayout titleLayout;
    private LinearLayout memberLayout;
    private LinearLayout contentLayout;
    
    private SystemTitle titleBar = null;
    private TextView titleText5;
    long choseMemberTopicId;
    private TopicContentView contentView;
    EllipsizingTextView memberNameText;
    /**
     * Starts at construction time, so a submit within two seconds of the screen being created is
     * ignored in the same way as a repeated tap.
     */
    private long lastSubmitTime = System.currentTimeMillis();

    /**
     * Sets a fixed right padding of 15 dp and the given bottom padding in pixels, and zeroes left
     * and top.
     */
    private void applyBottomPadding(View v, int pad) {
        v.setPadding(0, 0, DensityUtil.dip2px(context, 15), pad);
    }

    /**
     * Chooses the bottom padding from the attachment state. Attachments with no draft attachments
     * give 15 dp, attachments plus draft attachments give 0, and a null or empty attachment list
     * gives 14 dp whatever the draft list holds.
     */
    private void updateContentPadding(View v, ArrayList<AffairAttachment> atts,
            ArrayList<AffairAttachment> dAtts) {
        int dp = 0;
        if (atts != null && atts.size() != 0) {
            if (dAtts == null || dAtts.size() == 0)
                dp = DensityUtil.dip2px(context, 15);
        } else
            dp = DensityUtil.dip2px(context, 14);
        applyBottomPadding(v, dp);
    }

    /**
     * Only a topic with a positive local id has its stored title written into the title view;
     * otherwise the view keeps its current text.
     */
    private void restoreDraftTitle() {
        if (topic.gettLocalId() > 0) {
            Logger.iForTopic("setDraftAffair" + topic.getTitle());
            titleText5.setText(topic.getTitle());
        }
    }

    /**
     * onResume starts this task only after the manager reports a nonzero chosen-member topic id.
     */
    private void loadChoseMembers() {
        LoadTopicMembersTask l = new LoadTopicMembersTask(this);
        l.execute();
    }

    /**
     * Returns true only when the topic was handed off for sending. With no network it shows a
     * toast. Otherwise a call less than 2000 ms after the last accepted one returns false with no
     * message. Otherwise the trimmed title is checked, and an empty title or one longer than 140
     * characters each shows its own toast. Example: a tap at 10000 ms after one at 9000 ms is
     * dropped silently, while a tap at 11000 ms is processed.
     */
    private boolean checkAndSubmit() {
        boolean ret = false;
        if (!NetworkUtils.isConnected(context)) {
            ToastHelper.makeText(getApplicationContext(),
                    getString(R.string.zph_53)).show();
        } else {
            long curtime = System.currentTimeMillis();
            if (curtime - lastSubmitTime >= 2000) {
                // The time is recorded before the title is checked, so even a rejected title
                // starts a new 2000 ms window.
                lastSubmitTime = curtime;
                String contentS = titleText5.getText().toString().trim();
                if (!StringUtils.isNullOrEmpty(contentS)) {
                    if (contentS.length() <= 140) {
                        TopicManager.getInstance().setTotop(true);
                        sendTopic();
                        ret = true;
                    } else {
                        ToastHelper.makeText(getApplicationContext(),
                                getString(R.string.zph_141)).show();
                    }
                } else {
                    ToastHelper.makeText(getApplicationContext(),
                            getString(R.string.zph_20)).show();
                }
            }
        }
        return ret;
    }

    /**
     * Makes the submit button unclickable and shows progress before the manager call. It sets sent
     * state 0, unlike the -2 that saveDraftOrDelete sets before the same createTopic call.
     */
    private void sendTopic() {
        submitButton.setClickable(false);
        topic.setSent(0);
        showProgress();
        TopicManager.getInstance().createTopic(topic, this);
    }

    /**
     * A draft that is not currently sending is saved by calling createTopic with sent state -2,
     * and its files are cleared afterwards. Otherwise a topic with a nonzero local id is deleted
     * through the manager, and a topic whose id is 0 is left alone.
     */
    private void saveDraftOrDelete() {
        if (topic.isDraft() && !isSending) {
        	TopicManager.getInstance().setTotop(true);
            topic.setSent(-2);
            TopicManager.getInstance().createTopic(topic, this);// save
            clearTopicFiles();
        } else if (topic.gettLocalId() != 0)
            TopicManager.getInstance().deleteTopic(topic.gettLocalId());

    }

    /**
     * The title bar's extra button submits through the same path as the submit button, so the 2000
     * ms throttle covers both.
     */
    @Override
    protected void onExtraClick(View v) {
        checkAndSubmit();
        super.onExtraClick(v);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        titleBar = (SystemTitle) findViewById(R.id.xingeTitle);
        titleBar.setRightText(getString(R.string.zph_329));
        titleBar.setRightButtonImage(R.drawable.style_nav_btn_img_singer);
        memberLayout = (LinearLayout) findViewById(R.id.ll_choose_member);
        memberNameText = (EllipsizingTextView) findViewById(R.id.tv_member_name_a);
        titleText5 = (TextView) findViewById(R.id.tv_title);
        titleLayout = (LinearLayout) findViewById(R.id.ll_title);
        contentLayout = (LinearLayout) findViewById(R.id.ll_create_up);
        contentView = (TopicContentView) findViewById(R.id.tvTopicText);
        contentView.isCreatAffair(true);
        // After recreation the title and member name are refilled from the topic's state rather
        // than kept from the views.
        if (savedInstanceState != null) {
            titleText5.setText(topic.getTitle());
            if (!StringUtils.isNullOrEmpty(topic.getMemberName()))
                setEllipsizedText(memberNameText, topic.getMemberName());
        }
    }

    @Override
    protected void onBackClick(View v) {
        saveDraftOrDelete();
        super.onBackClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 0 and 6 read the intent, so processing stops here when it is null. Request
        // 1 needs no intent because it reads the inherited memberNames.
        if (data == null && requestCode != 1)
            return;
        switch (requestCode) {
            case 0:
                String titleName = data.getStringExtra("titlename");
                titleText5.setText(titleName);
                // The topic stores the trimmed text, while the view keeps the text as returned.
                topic.setTitle(titleText5.getText().toString().trim());
                break;
            case 1:// member
                setEllipsizedText(memberNameText, memberNames);
                break;
            case 6://内容的选择器 
                // The content picker leaves its result on the manager, not in the intent. The
                // content and both attachment lists are copied before the padding and the content
                // view are refreshed.
                TopicSummary tp = TopicManager.getInstance().getContentInfoA();
                topic.setContent(tp.getContent());
                topic.draftAttachments = tp.draftAttachments;
                topic.attachments = tp.attachments;
                updateContentPadding(contentView, topic.getAttachmentList(),
                        topic.draftAttachments);
                contentView.setAffairContentInfo(topic, null, null);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_choose_member:
                openRoomSelect(true, null);
                break;
            case R.id.ll_title:
                openSetTitle(titleText5.getText().toString());
                break;
            case R.id.ll_create_up:
                openReplyActivity(topic);
                break;
            case R.id.submit:// send msg
             	checkAndSubmit();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TopicManager.getInstance().unRegisterCallback(this);
        XingeApplication.clearSelectInfo();
        clearTopicFiles();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event saves or deletes, so holding the key does not repeat it;
        // the event still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            saveDraftOrDelete();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        choseMemberTopicId = TopicManager.getInstance().getChoseMemberTopicId();// clear
                                                                                // after
                                                                                // set
        Logger.iForTopic("z-------------r topicChoseMemberId before="
                + choseMemberTopicId);
        if (0 != choseMemberTopicId) {
            // The id is reset to 0 before loading, so a later resume does not load the same
            // members again.
            TopicManager.getInstance().setChoseMemberTopicId(0);
            loadChoseMembers();
        } else {
            setEllipsizedText(memberNameText, topic.getMemberName());
        }
        // Content and padding are refreshed on every resume, so changes made by the content picker
        // appear on return.
        contentView.setAffairContentInfo(topic, null, null);
        updateContentPadding(contentView, topic.getAttachmentList(),
                topic.draftAttachments);
        TopicManager.getInstance().registerCallback(this);
    }

    @Override
    public void setListener() {
        // The draft title is restored before the click handlers are attached.
        restoreDraftTitle();
        memberLayout.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        contentView
                .setTvItemClickListener(new CreatTopicClickListener(this));
    }

    @Override
    public void setView() {
        setContentViewBase(R.layout.activity_create_topic, 4, R.string.new_topic_title);
    }
}
