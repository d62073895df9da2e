package com.ixlerix.xinge.topic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynovel.android.util.DensityUtil;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.util.ViewFinder;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.im.emoji.EmoticonImageGetter;
import com.ixlerix.xinge.im.emoji.EmoticonUtils;
import com.ixlerix.xinge.schedule.callback.ScheduleTextUtils;
import com.ixlerix.xinge.topic.engine.SetMemberInfoEngine;
import com.ixlerix.xinge.topic.model.TopicSummary;

import java.util.List;

/**
 * Lists topic summaries. Row 0 also hosts the search box unless hitSearchView is true.
 */
public class TopicListAdapter extends BaseAdapter {

    Context context;
    
    boolean choseAffairMember;
    
    /**
     * When true, the search box stays hidden on every row, including the first.
     */
    private boolean hitSearchView = false;

    private List<TopicSummary> topics;
    
    /**
     * Built once per adapter, so emoticons render as 20dp squares in every row.
     */
    private final EmoticonImageGetter emoticonGetter;

    public TopicListAdapter() {
        int emoticonSize = DensityUtil.dip2px(context, 20);
        emoticonGetter = new EmoticonImageGetter(context, emoticonSize, emoticonSize);
    }
    
    public TopicListAdapter(List<TopicSummary> topicsL, Context c) {
        super();
        this.topics = topicsL;
        this.context = c;
        int emoticonSize = DensityUtil.dip2px(context, 20);
        emoticonGetter = new EmoticonImageGetter(context, emoticonSize, emoticonSize);

    }
    
    /**
     * The list view shows the new data only after notifyDataSetChanged is called.
     */
    public void setData(List<TopicSummary> topicsL){
        this.topics = topicsL;
    }
    
    public boolean isChoseAffairMember() {
        return choseAffairMember;
    }

    public void setChoseAffairMember(boolean choseAffairMember) {
        this.choseAffairMember = choseAffairMember;
    }

    public boolean isHitSeachView() {
		return hitSearchView;
	}

	public void setHitSeachView(boolean hitSearchView) {
		this.hitSearchView = hitSearchView;
	}

	@Override
    public int getCount() {
        return topics != null ? topics.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row may have shown another topic, so every view state below is set on each
        // bind.
        if(convertView == null){
            convertView = View.inflate(context, R.layout.item_topic_summary, null);
        }
        ImageView iv_attachment_icon = ViewFinder.get(convertView, R.id.iv_attachment_icon);
        LinearLayout ll_item_layout = ViewFinder.get(convertView, R.id.ll_item_layout);
        TextView tvTopicContent = ViewFinder.get(convertView, R.id.tv_topic_content);
        TextView tvTopicTime = ViewFinder.get(convertView, R.id.tv_time);
        TextView tvMemberCount = ViewFinder.get(convertView, R.id.tv_member_count);
        TextView tvTopicTitle = ViewFinder.get(convertView, R.id.tv_topic_title);
        SimpleDraweeView headIcon = ViewFinder.get(convertView, R.id.iv_avatar);
        TextView tvUnread = ViewFinder.get(convertView, R.id.tv_unread);
        TextView tv_topic_status = ViewFinder.get(convertView, R.id.tv_topic_status);
        ImageView iv_send_ing = ViewFinder.get(convertView, R.id.iv_send_ing);
        
        final TopicSummary topic = topics.get(position);
        
        // Both branches set the search box visibility, so a recycled row 0 never keeps it shown
        // elsewhere. Its field is not focusable, so a tap opens the search screen rather than the
        // keyboard.
        if(position == 0 && !hitSearchView){
        	ViewFinder.get(convertView, R.id.ll_search_view).setVisibility(View.VISIBLE);
        	ExEditText et_search = ViewFinder.get(convertView, R.id.et_search);
        	et_search.setFocusable(false);
        	et_search.setRightDrawableOnClickListener(new ClearTextListener(this,et_search));
        	et_search.setOnClickListener(new SearchClickListener(this));
        }else{
        	ViewFinder.get(convertView, R.id.ll_search_view).setVisibility(View.GONE);
        }
        ScheduleTextUtils.setViewVisible(iv_attachment_icon, topic.hasAttchs(), true);
        // Drafts and failed sends show either the sending icon or the status label. All other
        // topics hide both.
        if(topic.isDraftOrSendFail()){
            if(topic.isSendingIconShow()){
                iv_send_ing.setVisibility(View.VISIBLE);
                tv_topic_status.setVisibility(View.GONE);
            }else{
                iv_send_ing.setVisibility(View.GONE);
                tv_topic_status.setVisibility(View.VISIBLE);
                tv_topic_status.setBackgroundResource(R.drawable.style_speake_bg_them2s);
                tv_topic_status.setText(topic.getSendStatu(context));
            }
        }else{
            iv_send_ing.setVisibility(View.GONE);
            tv_topic_status.setVisibility(View.GONE);
        }
         
        SetMemberInfoEngine.setHeadImage(headIcon, topic.getJid(),
        		 topic.getImageUrl());
        tvTopicTitle.setText(topic.getTopicListTitle());
        
        if (!topic.isRead()) {
            tvUnread.setVisibility(View.VISIBLE);
            tvUnread.setText(topic.setUnreadNum());
        } else {
            tvUnread.setVisibility(View.GONE);
        }

        tvTopicContent.setMaxLines(3);
        
        // Emoticon content goes through HTML with the emoticon getter and no extra spacing. Plain
        // content gets 5dp of extra line spacing.
        if (EmoticonUtils.isContainEmoticon(topic.getContentMsg(context))) {
            tvTopicContent.setLineSpacing(0, 1.0f);
            tvTopicContent.setText(Html.fromHtml(
                    EmoticonUtils.replaceEmoticonAndLineBreaks(context,
                            topic.getContentMsg(context)), emoticonGetter, null));
        } else {
            tvTopicContent.setLineSpacing(DensityUtil.dip2px(context, 5.0f), 1.0f);
            tvTopicContent.setText(topic.getContentMsg(context));
        }
        
        tvTopicTime.setText(topic.getLastReplyTime(context));
        tvMemberCount.setText(topic.getMemberCount()+context.getString(R.string.zph_25));
        // To-do topics use a different background. It also replaces the status label background
        // set earlier, so the label always matches the row.
        int iRD = R.drawable.style_speake_bg_them2s;
        if(topic.toDoTopic()){
            iRD = R.drawable.style_speake_bg_them2ry;
        }
        ll_item_layout.setBackgroundResource(iRD);
        tv_topic_status.setBackgroundResource(iRD);
        return convertView;
    }
}
