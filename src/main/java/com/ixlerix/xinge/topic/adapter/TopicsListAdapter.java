/*
 * Shows a list of JTopic items in a reusable row layout for a ListView-style BaseAdapter. getView
 * inflates the row only when no recycled view is given, looks up each child by id, and then sets
 * visibility, text and backgrounds in both branches of each condition, so a recycled row keeps
 * nothing from the topic it showed before. The first row also holds a search bar unless
 * isHitSeachView is set, and tapping the bar opens TopicSearchActivity with the
 * isChoseAffairMember flag. Content that contains emoticons is rendered as HTML, and imagerGetter
 * supplies the images at a size fixed at construction.
 */
package com.ixlerix.xinge.topic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynovel.android.utils.BitmapUtil;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.utils.IntentUtils;
import com.ixlerix.xinge.common.utils.ViewHolder;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.RightDrawableClickListener;
import com.ixlerix.xinge.im.emotion.ImagerGetter;
import com.ixlerix.xinge.im.emotion.XingeEmoticonUtils;
import com.ixlerix.xinge.schedule.utils.Utils;
import com.ixlerix.xinge.topic.activity.TopicSearchActivity;
import com.ixlerix.xinge.topic.engine.SetMemberInfoEngine;
import com.ixlerix.xinge.topic.model.JTopic;

import java.util.List;

public class TopicsListAdapter extends BaseAdapter {

    private List<JTopic> jTopics;

    private Context context;

    /**
     * When true, getView hides the search bar even in the first row.
     */
    private boolean isHitSeachView;

    /**
     * Passed to TopicSearchActivity as the "choseMember" extra when the search field is tapped.
     */
    private boolean isChoseAffairMember;

    public boolean isHitSeachView() {
        return isHitSeachView;
    }

    public void setHitSeachView(boolean isHitSeachView) {
        this.isHitSeachView = isHitSeachView;
    }

    public boolean isChoseAffairMember() {
        return isChoseAffairMember;
    }

    public void setChoseAffairMember(boolean isChoseAffairMember) {
        this.isChoseAffairMember = isChoseAffairMember;
    }

    /**
     * Cap on visible lines for the content preview in each row.
     */
    private static final int MAX_CONTENT_LINE = 3;

    /**
     * Passed to Html.fromHtml so emoticon image tags in the content become drawables, EMOTION_SIDE
     * dp square after conversion to pixels.
     */
    private final ImagerGetter imagerGetter;

    /**
     * 表情占位边长（dp）
     */
    public static final int EMOTION_SIDE = 20;


    /**
     * Leaves jTopics unset, so getCount returns 0 until setData supplies a list.
     */
    public TopicsListAdapter() {
        int side = BitmapUtil.dip2px(context, EMOTION_SIDE);
        imagerGetter = new ImagerGetter(context, side, side);

    }

    /**
     * The context is stored before the emoticon side is converted from dp to pixels, because that
     * conversion reads it.
     */
    public TopicsListAdapter(List<JTopic> li, Context con) {
        jTopics = li;
        context = con;
        int side = BitmapUtil.dip2px(context, EMOTION_SIDE);
        imagerGetter = new ImagerGetter(context, side, side);
    }

    /**
     * Only swaps the backing list, and BaseAdapter does not refresh on its own, so the caller must
     * call notifyDataSetChanged afterwards.
     */
    public void setData(List<JTopic> li) {
        jTopics = li;
    }

    /**
     * A null list counts as empty, so the list view shows no rows.
     */
    public int getCount() {
        int size = 0;
        if (jTopics != null) {
            size = jTopics.size();
        }
        return size;
    }

    public Object getItem(int position) {
        return jTopics.get(position);
    }

    /**
     * The position doubles as the id, so an id stops matching its topic after the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as is; a new row is inflated with no parent.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.a_transaction_detail_item, null);
        }

        final ImageView mAttachmentImage = ViewHolder.get(convertView, R.id.transaction_item_attachment_image_iv);
        final LinearLayout mItemImage = ViewHolder.get(convertView, R.id.transaction_item_background_ll);
        final TextView mContent = ViewHolder.get(convertView, R.id.transaction_item_lastreplycontent_tv);
        final TextView mLastDate = ViewHolder.get(convertView, R.id.transaction_item_lastreplytime_tv);
        final TextView mMemberCounts = ViewHolder.get(convertView, R.id.transaction_item_memberscount_tv);
        final TextView mTitle = ViewHolder.get(convertView, R.id.transaction_item_title_tv);
        final com.facebook.drawee.view.SimpleDraweeView mImageType = ViewHolder.get(convertView, R.id.transaction_type_image_tv);
        final TextView mReplyCount = ViewHolder.get(convertView, R.id.transaction_replycount_tv);
        final TextView mStatus = ViewHolder.get(convertView, R.id.transaction_item_status_tv);
        final ImageView mSending = ViewHolder.get(convertView, R.id.transaction_item_sending);
        final JTopic topic = jTopics.get(position);

        // Only position 0 shows the search bar. Every other position hides it explicitly, because
        // a recycled first row can come back at any position.
        if (position == 0 && !isHitSeachView) {
            ViewHolder.get(convertView, R.id.transaction_seach_bar).setVisibility(View.VISIBLE);
            final ExEditText exSearch = (ExEditText) ViewHolder.get(convertView, R.id.search_ex_edit_text);
            // Not focusable, so a tap reaches the click listener below and does not start text
            // entry inside the list.
            exSearch.setFocusable(false);
            exSearch.setRightDrawableOnClickListener(new RightDrawableClickListener() {
                @Override
                public void onRightDrawableClick() {
                    // The right-hand drawable acts as a clear button.
                    exSearch.setText("");

                }
            });
            exSearch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,
                            TopicSearchActivity.class);
                    intent.putExtra("choseMember", isChoseAffairMember);
                    IntentUtils.startPreviewActivity(
                            context, intent);

                }
            });

        } else {
            ViewHolder.get(convertView, R.id.transaction_seach_bar).setVisibility(View.GONE);
        }

        Utils.setViewVisible(mAttachmentImage, topic.hasAttchs(), true);
        // A draft or failed topic shows either the sending icon or the status label, never both.
        // Every other topic hides both views.
        if (topic.isDraftOrSendFail()) {
            if (topic.isSendingIconShow()) {
                mSending.setVisibility(View.VISIBLE);
                mStatus.setVisibility(View.GONE);
            } else {
                mSending.setVisibility(View.GONE);
                mStatus.setVisibility(View.VISIBLE);
                mStatus.setBackgroundResource(R.drawable.a_selector_btn_create);
                mStatus.setText(topic.getSendStatu(context));
            }
        } else {
            mSending.setVisibility(View.GONE);
            mStatus.setVisibility(View.GONE);
        }

        SetMemberInfoEngine.setHeadImage(mImageType, topic.getJid(), topic.getImageUrl());
        mTitle.setText(topic.getTopicListTitle());
        // The unread badge appears only for unread topics, and its text comes from
        // topic.setUnreadNum().
        if (!topic.isRead()) {
            mReplyCount.setVisibility(View.VISIBLE);
            mReplyCount.setText(topic.setUnreadNum());
        } else {
            mReplyCount.setVisibility(View.GONE);
        }

        mContent.setMaxLines(MAX_CONTENT_LINE);

        // With emoticons, the text goes through replaceEmoticonAndLineBreaks and Html.fromHtml and
        // gets no extra line spacing. Plain text gets 5 dp of extra spacing instead. Both branches
        // set the spacing because rows are recycled.
        if (XingeEmoticonUtils.isContainEmoticon(topic.getContentMsg(context))) {
            mContent.setLineSpacing(0, 1.f);
            Spanned span = Html.fromHtml(XingeEmoticonUtils.replaceEmoticonAndLineBreaks(context, topic.getContentMsg(context)),
                    imagerGetter, null);
            mContent.setText(span);
        } else {
            mContent.setLineSpacing(BitmapUtil.dip2px(context, 5), 1.f);
            mContent.setText(topic.getContentMsg(context));
        }

        mLastDate.setText(topic.getLastReplyTime(context));
        // The member count is followed by a localized suffix string.
        final String memberCounts = topic.getMemberCount() + context.getString(R.string.a_affair_member_count);
        mMemberCounts.setText(memberCounts);

        {

            final int background;
            // To-do topics use the top variant of the background, and the same drawable goes on
            // both the row and the status label.
            if (topic.toDoTopic()) {
                background = R.drawable.a_selector_btn_top_create;
            } else {
                background = R.drawable.a_selector_btn_create;

            }
            mItemImage.setBackgroundResource(background);
            mStatus.setBackgroundResource(background);
        }

        return convertView;
    }


}
