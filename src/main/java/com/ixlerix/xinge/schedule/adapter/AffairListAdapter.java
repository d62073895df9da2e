/*
 * Binds affairs to list rows, with a search header on row zero unless hitSearchView is set.
 * getView recycles or inflates a row, then sets the header, send state, title, unread badge,
 * content, attachment icon, time and border from the Affair. choseAffairMember switches rows to a
 * member-choosing mode with other content text and no unread badge or attachment icon, and the
 * search click listener passes that flag on.
 */
package com.ixlerix.xinge.schedule.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.util.ViewFinder;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.schedule.callback.ScheduleTextUtils;
import com.ixlerix.xinge.schedule.model.Affair;

import java.util.List;

/**
 * 最新调整的日程列表
 * 
 */
public class AffairListAdapter extends BaseAdapter {

    /**
     * May be null before setData, which gives zero rows; the caller's list is held, not copied.
     */
    private List<Affair> affairs;
    Context context;
    private boolean hitSearchView;
    boolean choseAffairMember;

    public AffairListAdapter() {
        super();
    }

    public AffairListAdapter(List<Affair> affairs, Context context) {
        this.affairs = affairs;
        this.context = context;
    }

    @Override
    public int getCount() {
        if (affairs != null) {
            return affairs.size();
        } else {
            return 0;
        }

    }

    @Override
    public Object getItem(int position) {
        return affairs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are recycled, so each branch below sets both states to clear whatever an earlier
        // affair left behind.
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.affair_list_item, null);
        }

        ImageView isAttachment = ViewFinder.get(convertView, R.id.affair_list_ll_isattachement);
        LinearLayout llContent = ViewFinder.get(convertView, R.id.ll_content);
        TextView textContent = ViewFinder.get(convertView, R.id.tv_content);
        TextView tvCreateTime = ViewFinder.get(convertView, R.id.tv_createTime);
        TextView tvTitle = ViewFinder.get(convertView, R.id.tv_title);
        TextView tvUnreadCount = ViewFinder.get(convertView, R.id.tv_affair_unreadnum);
        TextView tvSendState = ViewFinder.get(convertView, R.id.affair_list_tv_state);

        //search header
        if (position == 0 && !hitSearchView) {
            // Unfocusable, so a tap reaches the click listener that opens the search screen rather
            // than starting text entry.
            ViewFinder.get(convertView, R.id.ll_search_view).setVisibility(View.VISIBLE);
            final ExEditText etContent = ViewFinder.get(convertView, R.id.et_chat_search);
            etContent.setFocusable(false);
            etContent.setRightDrawableOnClickListener(new ClearEditTextListener(this, etContent));
            etContent.setOnClickListener(new AffairSearchClickListener(this));
        } else {
            // A recycled view that was once row zero would otherwise keep showing the header.
            ViewFinder.get(convertView, R.id.ll_search_view).setVisibility(View.GONE);
        }

        // Row zero shows the header and the first affair together, so positions map straight to
        // list indexes.
        final Affair affair = affairs.get(position);
        //show draft or send fail
        if (affair.isDraftOrSendFail()) {
            tvSendState.setVisibility(View.VISIBLE);
            // While sending, the badge shows only an icon with empty text; otherwise it shows
            // red-bordered status text.
            if (affair.isSendingIconShow()) {
                tvSendState.setBackgroundResource(R.drawable.icon_sending);
                tvSendState.setText("");
            } else {
                tvSendState.setBackgroundResource(R.drawable.button_border_red);
                tvSendState.setText(affair.getSendStatu(context));
            }
        } else {
            tvSendState.setVisibility(View.GONE);
        }
        //title
        tvTitle.setText(affair.getAffairListTitle());

        //show unread count
        if (affair.isRead() || choseAffairMember) {
            // Member-choosing mode hides the badge even for unread affairs.
            tvUnreadCount.setVisibility(View.GONE);
        } else {
            tvUnreadCount.setVisibility(View.VISIBLE);
            tvUnreadCount.setText(affair.setUnreadNum());
        }

        //set content
        String content = null;
        if (choseAffairMember) {
            content = affair.setChoseMemberContent();
        } else {
            content = affair.setContentMsg(context);
        }
        // The icon needs attachments and a mode other than member choosing.
        ScheduleTextUtils.setViewVisible(isAttachment, affair.hasAttchs() && !choseAffairMember, true);
        textContent.setText(content);

        tvCreateTime.setText(affair.getModified(context));
        // To-do affairs get the highlighted border and all others the red one; it is set on the
        // send-state view too, replacing the background chosen above.
        final int background = affair.toDoAffair() ? R.drawable.button_border_import : R.drawable.button_border_red;
        llContent.setBackgroundResource(background);
        tvSendState.setBackgroundResource(background);

        return convertView;
    }

    public boolean isChoseAffairMember() {
        return choseAffairMember;
    }

    public boolean isHitSeachView() {
        return this.hitSearchView;
    }

    public void setChoseAffairMember(boolean choseAffairMember) {
        this.choseAffairMember = choseAffairMember;
    }

    /**
     * Callers must still call notifyDataSetChanged for the list to redraw.
     */
    public void setData(List<Affair> group) {
        this.affairs = group;
    }

    public void setHitSeachView(boolean hitSearchView) {
        this.hitSearchView = hitSearchView;
    }

}
