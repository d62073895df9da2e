/*
 * Shows one affair or one reply in detail, picked by the "isAffair" extra. An affair comes from
 * AffairsManager.currentAffair, and a reply from ScheduleState.currentScheduleInfo. bindData fills
 * the author, time, avatar and content on create and again on every resume. The content's bottom
 * padding and the divider style depend on which attachment lists the item has. The right title
 * button opens ReplyBaseActivity.
 */
package com.ixlerix.xinge.schedule.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynovel.android.util.DensityUtil;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.schedule.ScheduleState;
import com.ixlerix.xinge.schedule.contentview.ContentView;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.Affair;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.schedule.model.AffairMember;
import com.ixlerix.xinge.topic.engine.SetMemberInfoEngine;

import java.util.ArrayList;

/**
 * 日程/回复单个详情
 */
public class SingleDetailActivity extends IMServiceListenerBaseActivity implements
    View.OnClickListener
{
    private SystemTitle titleBar = null;
    
    private Intent intent;
    
    private int typeCode;
    
    private SimpleDraweeView avatarView;
    
    private TextView nameView, timeView;
    
    private ContentView contentView;
    
    /** 日程类型 */
    private boolean isAffair;
    
    private Affair affair;
    
    private ImageView divider;
    
    @Override
    public void onClick(View v)
    {
    
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // readIntent sets the content view, so it must run before initViews looks up any views.
        readIntent();
        initViews();
        bindData();
        setupListeners();
    }
    
    private void readIntent()
    {
        intent = getIntent();
        if (intent != null)
        {
            typeCode = intent.getIntExtra("typeCode", 0);
            isAffair = intent.getBooleanExtra("isAffair", false);
            
            // Read only when an intent exists; in reply mode this field is not used by bindData.
            affair = AffairsManager.getInstance().currentAffair;
        }
        setContentViewBase(R.layout.activity_detail_single, isAffair ? 3
            : 4, R.string.details);
    }
    
    /**
     * 初始化控件
     */
    private void initViews()
    {
        titleBar = (SystemTitle)findViewById(R.id.custom_title);
        titleBar.setRightText(getString(R.string.reply));
        titleBar.setRightButtonImage(R.drawable.temp_05);
        divider = (ImageView)findViewById(R.id.divider);
        contentView = (ContentView)findViewById(R.id.content);
        timeView = (TextView)findViewById(R.id.time);
        nameView = (TextView)findViewById(R.id.name);
        avatarView = (SimpleDraweeView)findViewById(R.id.avatar);
    }
    
    private void setupListeners()
    {
        
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        bindData();
    }
    
    private void bindData()
    {
        String time = "";
        String name = "";
        // Falls back to ScheduleState.affairCount as the user id when in reply mode with no
        // current reply info.
        int id = ScheduleState.affairCount;
        
        if (isAffair)
        {
            time = affair.getDetailPulishTime(context);
            id = affair.getUserId();
            name = affair.getUsername();
            applyContentPadding(contentView,
                affair.getAttachmentList(),
                affair.getFileAttachment(),
                affair.getContent());
            contentView.setAffairContentInfo(affair, null);
        }
        else
        {
            if (ScheduleState.currentScheduleInfo != null)
            {
                applyContentPadding(contentView,
                    ScheduleState.currentScheduleInfo.getAttachmentList(),
                    ScheduleState.currentScheduleInfo.getFileAttachment(),
                    ScheduleState.currentScheduleInfo.getContent());
                contentView.setReplyContentInfo(ScheduleState.currentScheduleInfo, null);
                
                name = ScheduleState.currentScheduleInfo.getUsername();
                time = ScheduleState.currentScheduleInfo.getReplayed(context);
                id = ScheduleState.currentScheduleInfo.userId;
            }
            
        }
        // Caps the content display at 150 lines for both affairs and replies.
        contentView.setMaxContentLine(150);
        // The member is looked up by the chosen id and its jid and image URL pick the avatar.
        AffairMember member = AffairsManager.getInstance().getMemberByUid(id);
        timeView.setText(time);
        nameView.setText(name);
        SetMemberInfoEngine.setHeadImage(avatarView, member.jid, member.getmImageUrl());
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        // Clears any shared selected attachment when this screen is left.
        if (ScheduleState.selectedAttachment != null)
        {
            ScheduleState.selectedAttachment = null;
        }
    }
    
    @Override
    protected void onExtraClick(View v)
    {
        super.onExtraClick(v);
        Intent intent = new Intent(this, ReplyBaseActivity.class);
        intent.putExtra("typeCode", typeCode);
        // The username always comes from currentScheduleInfo, even when an affair is shown.
        intent.putExtra("username", ScheduleState.currentScheduleInfo.getUsername());
        startActivity(intent);
    }
    
    /**
     * Bottom padding: no attachment list gives 14dp; an attachment list with no file list gives
     * 20dp; both lists give 0. With both lists, if they are the same size and there is no text,
     * the divider also gets 10dp side margins, a 12dp top margin and a white background. Example:
     * two attachments, two files and empty content gives padding 0 and the restyled divider.
     */
    private void applyContentPadding(ContentView contentView,
        ArrayList<AffairAttachment> affairAttachmentList,
        ArrayList<AffairAttachment> normalAttachmentList, String content)
    {
        int dp;
        if (affairAttachmentList != null && affairAttachmentList.size() != 0)
        {
            if (normalAttachmentList != null && normalAttachmentList.size() != 0)
            {
                if (affairAttachmentList.size() == normalAttachmentList.size()
                    && StringUtils.isNullOrEmpty(content))
                {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)divider.getLayoutParams();
                    
                    params.setMargins(DensityUtil.dip2px(context, 10.0f),
                        DensityUtil.dip2px(context, 12.0f),
                        DensityUtil.dip2px(context, 10.0f),
                        0);
                    divider.setLayoutParams(params);
                    divider.setBackgroundColor(Color.WHITE);
                }
                dp = 0;
            }
            else
            {
                dp = DensityUtil.dip2px(context, 20.0f);
            }
        }
        else
        {
            dp = DensityUtil.dip2px(context, 14.0f);
        }
        // Affairs sit flush left, while replies get a 20dp left inset; both use the bottom value
        // chosen above.
        if (isAffair)
        {
            contentView.setPadding(0, 0, 0, dp);
        }
        else
        {
            contentView.setPadding(DensityUtil.dip2px(context, 20.0f), 0, 0, dp);
        }
    }
}
