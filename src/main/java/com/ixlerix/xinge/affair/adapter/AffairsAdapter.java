package com.ixlerix.xinge.affair.adapter;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.affair.engine.SetMemberInfoEngine;
import com.ixlerix.xinge.affair.manager.AffairsManager;
import com.ixlerix.xinge.affair.model.Affair;
import com.ixlerix.xinge.affair.model.AffairMember;
import com.cynovel.android.util.DensityUtil;
import com.ixlerix.xinge.common.widget.EllipsizingTextView;
import com.ixlerix.xinge.schedule.utils.Utils;
import com.ixlerix.xinge.common.utils.ViewHolder;

import java.util.List;

/**
 * 我的事物，和群组事物listview显示adapter
 * 
 * 
 */
public class AffairsAdapter extends BaseAdapter{
    /**
     * Adapter for the "my affairs" and group affairs list. Rows are recycled, so every view state
     * that varies per affair is set on both branches below.
     */
    private List<Affair> affairs;
    private Context context;
    private static final int MAX_CONTENT_LINE = 3;

    public AffairsAdapter() {
        super();
    }

    public AffairsAdapter(List<Affair> affairs, Context context) {
        super();
        this.affairs = affairs;
        this.context = context;
    }

    /**
     * Does not notify the list; call notifyDataSetChanged afterwards for the new data to show. A
     * null list is allowed and gives an empty list.
     */
    public void setData(List<Affair> affairs) {
        this.affairs = affairs;
    }
    @Override
    public int getCount() {
        return affairs == null ? 0 : affairs.size();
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
        // A recycled row keeps the state of the affair it last showed. Any visibility or text set
        // in one branch must be reset in the other.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.a_transaction_detail_item, null);
        }

        ImageView mAttachmentImage = (ImageView) ViewHolder.get(convertView, R.id.transaction_item_attachment_image_iv);
        LinearLayout mItemImage = (LinearLayout) ViewHolder.get(convertView, R.id.transaction_item_background_ll);
        EllipsizingTextView mContent = (EllipsizingTextView) ViewHolder.get(convertView,
                R.id.transaction_item_lastreplycontent_tv);
        TextView mLastDate = (TextView) ViewHolder.get(convertView, R.id.transaction_item_lastreplytime_tv);
        TextView mMemberCounts = (TextView) ViewHolder.get(convertView, R.id.transaction_item_memberscount_tv);
        TextView mTitle = (TextView) ViewHolder.get(convertView, R.id.transaction_item_title_tv);
        ImageView mImageType = (ImageView) ViewHolder.get(convertView, R.id.transaction_type_image_tv);
        ImageView mScheduleType = (ImageView) ViewHolder.get(convertView, R.id.transaction_schedule_image_iv);
        TextView mReplyCount = (TextView) ViewHolder.get(convertView, R.id.transaction_replycount_tv);
        TextView mStatus = (TextView) ViewHolder.get(convertView, R.id.transaction_item_status_tv);
        Affair affair = affairs.get(position);
        Utils.setViewVisible(mAttachmentImage, affair.hasAttchs(), true);
        if (affair.isDraftOrSendFail()) {
            mStatus.setVisibility(View.VISIBLE);
            if (affair.isSendingIconShow()) {
                mStatus.setBackgroundResource(R.drawable.a_affair_sending);
                mStatus.setText("");
            } else {
                mStatus.setBackgroundResource(R.drawable.a_selector_btn_create);
                mStatus.setText(affair.getSendStatu(context));
            }
        } else {
            mStatus.setVisibility(View.GONE);
        }
        // Assumes the manager returns a member for every affair's user id, because jid and url are
        // read from it directly.
        AffairMember affairMember = AffairsManager.getInstance().getMemberByUid(affair.getUserId());
        String jid = affairMember.jid;
        String url = affairMember.getmImageUrl();
        // Type 2 shows the schedule image view instead of the author's head image.
        if (affair.getType() == 2) {
        	
        	mImageType.setVisibility(View.GONE);
        	mScheduleType.setVisibility(View.VISIBLE);
        }else{
        	mImageType.setVisibility(View.VISIBLE);
        	mScheduleType.setVisibility(View.GONE);
        	SetMemberInfoEngine.setHeadImage(mImageType, jid, url, null);
        }
        
        mTitle.setText(affair.getAffairListTitle());
        if (!affair.isRead()) {
            mReplyCount.setVisibility(View.VISIBLE);
            mReplyCount.setText(affair.setUnreadNum());
        } else {
            mReplyCount.setVisibility(View.GONE);
        }
        mContent.setMaxLines(MAX_CONTENT_LINE);
        mContent.setText(affair.setContentMsg(context));
        // Content longer than the allowed lines is cut and ellipsized
        int line = mContent.getLineCount();
        if (line > MAX_CONTENT_LINE) {
            mContent.setText(Utils.getEllilsisText(mContent, MAX_CONTENT_LINE, MAX_CONTENT_LINE+1));
        }else{
            mContent.setText(affair.setContentMsg(context));
        }
        
        mLastDate.setText(affair.getModified(context));
        // The member count followed by the localized suffix, for example 5 and the suffix string.
        String count = affair.getMembers() + context.getString(R.string.a_affair_member_count);
        mMemberCounts.setText(count);
        int i = R.drawable.a_selector_btn_create;
        if (affair.toDoAffair()) {
            i = R.drawable.a_selector_btn_top_create;
        } else {
            i = R.drawable.a_selector_btn_create;
        }
        // Applied last, so the to-do background also replaces the status background chosen above.
        mItemImage.setBackgroundResource(i);
        mStatus.setBackgroundResource(i);
        return convertView;
    }

    /**
     * 设置图片
     * 
     * @param affair
     * @return drawable id for the affair type
     */
    private int getImageTypeId(Affair affair) {
        // Type 0 maps to topic and 1 to task. Any other value, including 2, maps to schedule.
        int imageId;
        int type = affair.getType();
        if (type == 0) {
            imageId = R.drawable.a_tpye_topic;
        } else if (type == 1) {
            imageId = R.drawable.a_type_task;
        } else {
            imageId = R.drawable.a_type_schedule;
        }
        return imageId;
    }

    private LinearLayout.LayoutParams getParams(View convertView, int mContentViewLineCount) {
        LinearLayout.LayoutParams mLayoutParams;
        // Three or more content lines give a 95dp row, and fewer give 75dp, both converted to
        // pixels for the current density.
        if (mContentViewLineCount >= 3) {
            mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 95));
        } else {
            mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 75));
        }
        return mLayoutParams;
    }
    
    public Uri getDrawbleUri(int resId){
        Resources r = context.getResources();
        Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + r.getResourcePackageName(resId) + '/'
                + r.getResourceTypeName(resId) + '/' + r.getResourceEntryName(resId));
        Logger.i("resId---uri-----------------="+uri.toString());
        return uri;
    }
}
