/*
 * List adapter for reply rows. Each row is inflated once, and its views are cached in a
 * ReplyViewHolder2 stored as the row's tag. Binding fills in the user name, reply time, content
 * and avatar, hides the quote and title areas, and sets the header controls through
 * updateReplyVisibility, which depends on whether the first reply is a quoted reply. Avatars are
 * looked up through the topic manager by user id. A click on a view with the title-row id opens
 * the member modification screen.
 */
package com.ixlerix.xinge.topic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.AvatarImageView;
import com.ixlerix.xinge.topic.activity.ModifyMemberActivity;
import com.ixlerix.xinge.topic.engine.SetMemberInfoEngine;
import com.ixlerix.xinge.topic.manager.TopicManager;
import com.ixlerix.xinge.topic.model.TopicUser;
import com.ixlerix.xinge.topic.model.Topic2;
import com.ixlerix.xinge.topic.view.TopicContentView;

import java.util.List;

public class ReplyAdapter extends BaseAdapter implements
        android.view.View.OnClickListener {

    private List<Topic2> replies;

    private Context context;

    private Activity activity;

    /**
     * Leaves the list null, so getCount reports 0.
     */
    public ReplyAdapter() {

    }

    public ReplyAdapter(List<Topic2> l, Context c, Activity a) {
        this.replies = l;
        this.context = c;
        this.activity = a;
    }

    @Override
    public int getCount() {
        return replies != null ? replies.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Topic2 reply = replies.get(position);

        ReplyViewHolder2 holder = null;

        // A recycled row already carries its holder as a tag, so the view lookups below run only
        // when a row is first inflated.
        if (convertView != null) {
            holder = (ReplyViewHolder2) convertView.getTag();
        } else {
            holder = new ReplyViewHolder2(this);
            convertView = View
                    .inflate(context, R.layout.item_topic_reply2, null);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.item_system_msg_tv);
            holder.avatarView = (AvatarImageView) convertView
                    .findViewById(R.id.iv_topic_icon);
            holder.quoteLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rlayout_topic_content);
            holder.contentView = (TopicContentView) convertView
                    .findViewById(R.id.vw_topic_content);
            holder.replyTimeView = (TextView) convertView
                    .findViewById(R.id.tv_reply_time);
            holder.userNameView = (TextView) convertView
                    .findViewById(R.id.tv_user_name);
            holder.statusText = (TextView) convertView
                    .findViewById(R.id.modify_reply_type);
            holder.expandIcon = (ImageView) convertView
                    .findViewById(R.id.iv_expand_o);
            holder.hideIcon = (ImageView) convertView
                    .findViewById(R.id.iv_hide_o);

            holder.actionLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_ref);
            holder.footerLayout = (LinearLayout) convertView
                    .findViewById(R.id.ly_item_topic_footer);
            // The item area is hidden once when the row is inflated and is never shown again by
            // this adapter.
            convertView.findViewById(R.id.ly_item_topic_item).setVisibility(
                    View.GONE);
            convertView.setTag(holder);
        }

        // Reset on every bind because recycled rows keep the state of the reply they showed
        // before.
        holder.quoteLayout.setVisibility(View.GONE);
        holder.titleView.setVisibility(View.GONE);
        updateReplyVisibility(position, holder);

        holder.userNameView.setText(reply.getUserName());
        holder.replyTimeView.setText(reply.getReplayed(context));

        holder.contentView.setReplyContentInfo(reply, null, activity);

        // Allows up to 200 lines of reply content.
        holder.contentView.setMaxContentLine(200);
        // The user id is narrowed from long to int for the manager lookup.
        loadAvatar(holder.avatarView, (int) reply.getuId());

        return convertView;
    }

    // With a quoted reply first, the first two rows show the header; otherwise only the first row
    private void updateReplyVisibility(int position, ReplyViewHolder2 holder) {
        int z = View.VISIBLE;
        // Example: with a quoted first reply, row 0 gets status zph_14 and row 1 gets zph_08, both
        // showing the expand icon and actions, while row 2 hides them. Without a quoted first
        // reply, only row 0 shows them. The hide icon is hidden in both cases.
        if (replies.get(0).isRefReply()) {
            z = (position == 0 || position == 1) ? View.VISIBLE : View.GONE;
            holder.statusText.setText((position == 0)?R.string.zph_14:R.string.zph_08);
            holder.hideIcon.setVisibility(View.GONE);
        } else {
            z = (position == 0) ? View.VISIBLE : View.GONE;
            holder.statusText.setText(R.string.zph_08);
            holder.hideIcon.setVisibility(View.GONE);
        }
        holder.expandIcon.setVisibility(z);
        holder.actionLayout.setVisibility(z);
    }

    /**
     * Looks up the member by user id, passing 0 and the adapter's context. It then hands the
     * member's id and image URL to the shared head-image setter.
     */
    private void loadAvatar(AvatarImageView v, int uid) {
        TopicUser mb = TopicManager.getInstance().getMemberByUid(uid, 0L, context);
        SetMemberInfoEngine.setHeadImage(v, mb.getjId(), mb.getImageUrl());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the member modification screen with the boolean extra "show" set to true;
            // other view ids are ignored.
            case R.id.item_topic_title_ll:
                Intent intent = new Intent(context, ModifyMemberActivity.class);
                intent.putExtra("show", true);
                context.startActivity(intent);
                break;
        }

    }

}
