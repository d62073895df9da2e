/*
 * Feeds a list view whose first row is the affair itself and whose remaining rows are its replies,
 * one row per entry of the reply list. getView builds each row through one of two holder classes,
 * fills it from the affair, the replies and the current user's member record, and sends clicks on
 * its views to this adapter's onClick. onClick opens the matching activity, toggles task
 * completion, or opens a resend dialog that resubmits a failed reply through AffairsManager.
 * setMemberStatus has to be called before the header row of a schedule affair is drawn or clicked,
 * because both read memberStatus.
 */
package com.ixlerix.xinge.affair.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.affair.GlobalParamers;
import com.ixlerix.xinge.affair.activity.ModifyMemberActivity;
import com.ixlerix.xinge.affair.activity.SetAcceptActivity;
import com.ixlerix.xinge.affair.activity.SetRemindActivity;
import com.ixlerix.xinge.affair.activity.SingleDetailActivity;
import com.ixlerix.xinge.affair.contentview.ContentView;
import com.ixlerix.xinge.affair.engine.ReminderSwitchEngine;
import com.ixlerix.xinge.affair.engine.SetMemberInfoEngine;
import com.ixlerix.xinge.affair.manager.AffairsManager;
import com.ixlerix.xinge.affair.model.Affair;
import com.ixlerix.xinge.affair.model.AffairMember;
import com.ixlerix.xinge.schedule.model.AffairReply2;
import com.ixlerix.xinge.affair.utils.DateUtils;
import com.cynovel.android.util.DensityUtil;
import com.ixlerix.xinge.schedule.utils.ImageUtils;
import com.ixlerix.xinge.schedule.utils.PromptManager;
import com.ixlerix.xinge.schedule.utils.Utils;
import com.ixlerix.xinge.schedule.view.RefreshListView;

import java.util.Calendar;
import java.util.List;

/**
 * 事务详细回复数据适配器
 */
public class DetailInfoAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Replies shown below the header row; reply i appears at list position i + 1.
     */
    private List<AffairReply2> replys;
    private Context context;
    public boolean isScroll;
    /**
     * Public list view reference held for callers; this adapter only stores it.
     */
    public RefreshListView mLvInfos;
    private Affair affair;

    /**
     * Resend confirmation dialog; kept in a field so its button listener can dismiss it.
     */
    private Dialog dialog;
    /**
     * Reply whose resend area was tapped last; read when the resend dialog is confirmed.
     */
    private AffairReply2 reReply;
    /**
     * Type code passed on unchanged to SingleDetailActivity as "typeCode".
     */
    private int code;
    public final static String KEY_PIC = "pic";

    /**
     * True when the member record has no username; onClick then ignores every click.
     */
    private boolean isOutAffair;

    /**
     * Target sizes handed to ImageUtils.picHandler for very tall thumbnails.
     */
    public final int THUMBNAIL_SMALL_DIM = 100;
    public final int THUMBNAIL_LARGE_DIM = 150;

    /**
     * Avatar options: rounded corners of 3 and the default avatar while loading, for an empty URI
     * and on failure.
     */
    private DisplayImageOptions options;
    /**
     * Thumbnail options whose pre-processor passes tall images to ImageUtils.picHandler.
     */
    private DisplayImageOptions thumbOptions;

    /**
     * Current user's membership in this affair; supplies the accept or refuse status shown and
     * edited from the header.
     */
    private AffairMember memberStatus;

    /**
     * Leaves every field null; getView and onClick need the fields set by the other constructor.
     */
    public DetailInfoAdapter() {

    }

    /**
     * 构造回复适配器
     * 
     * @param replys
     * @param context
     * @param affair
     *            传进来的事务数据
     * @param code
     */
    public DetailInfoAdapter(List<AffairReply2> replys, Context context, Affair affair,
            int code) {
        this.replys = replys;
        this.context = context;
        this.affair = affair;
        this.code = code;

        // Avatar images are cached in memory and on disc, so reused rows redraw without reloading.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
                .displayer(new RoundedBitmapDisplayer(3)).cacheOnDisc(true).build();

        thumbOptions =
                new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .preProcessor(new BitmapProcessor() {

                            @Override
                            public Bitmap process(Bitmap loadedImage) {
                                // The ratio uses integer division: a 100 x 400 image gives 4 and
                                // is resized, while 100 x 350 gives 3 and is returned unchanged.
                                int height = loadedImage.getHeight();
                                int width = loadedImage.getWidth();
                                if (height / width > 3) {
                                    return ImageUtils.picHandler(loadedImage,
                                            THUMBNAIL_SMALL_DIM,
                                            THUMBNAIL_LARGE_DIM);
                                }
                                return loadedImage;
                            }
                        }).cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_4444)
                        .showImageForEmptyUri(
                                R.drawable.a_fail_down_thumbimage)
                        .showImageOnFail(
                                R.drawable.a_fail_down_thumbimage)
                        .build();
    }

    public boolean isScroll() {
        return isScroll;
    }

    public void setScroll(boolean isScroll) {
        this.isScroll = isScroll;
    }

    /**
     * 得到数量
     */
    @Override
    public int getCount() {
        // One extra row for the affair header, so a null or empty reply list still gives a count
        // of 1.
        int count = 1;
        if (null != replys) {
            count = replys.size() + 1;
        }
        return count;
    }

    public AffairMember getMemberStatus() {
        return memberStatus;
    }

    /**
     * 设置我自己 在该事务中的成员信息
     * 
     * @param memberStatus
     */
    public void setMemberStatus(AffairMember memberStatus) {
        this.memberStatus = memberStatus;
        // Dereferences memberStatus, so null must not be passed; an empty or missing username
        // marks the user as outside the affair.
        this.isOutAffair = Strings.isNullOrEmpty(memberStatus.getUsername());
    }

    public Affair getAffair() {
        return affair;
    }

    /**
     * 设置事务信息
     * 
     * @param affair
     * 
     */
    public void setAffair(Affair affair) {
        this.affair = affair;
    }

    public List<AffairReply2> getReplys() {
        return replys;
    }

    public void setReplys(List<AffairReply2> replys) {
        this.replys = replys;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 is the header and has no reply object; other positions are shifted down by
        // one into the reply list.
        return position == 0 ? null : replys.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two row layouts, header and reply, so the list only hands back a recycled view of the
        // same kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Header row is type 1 and every reply row type 0, matching the count of 2 above.
        int type = 0;
        if (position == 0) {
            type = 1;
        }
        return type;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 获取该条事务信息
        if (position == 0) {
            // Lookups, bottom line and paddings are set only when the header view is first built,
            // so a recycled header keeps the values from that time.
            if (convertView == null) {
                AffairViewHodler aHolder = new AffairViewHodler();
                convertView =
                        (LinearLayout) View.inflate(context,
                                R.layout.a_detail_affair_item, null);
                aHolder.mContentView =
                        (ContentView) convertView
                                .findViewById(R.id.item_affair_content_info);
                aHolder.mAllContentll =
                        (LinearLayout) convertView.findViewById(R.id.item_affair_allcontent_ll);
                aHolder.mContentInfoLine =
                        (ImageView) convertView.findViewById(R.id.item_affair_content_info_line);
                aHolder.mTimell =
                        (LinearLayout) convertView
                                .findViewById(R.id.item_affair_time_ll);
                aHolder.mTitlell =
                        (LinearLayout) convertView
                                .findViewById(R.id.item_affair_title_ll);
                aHolder.mMemberInfoll =
                        (LinearLayout) convertView
                                .findViewById(R.id.item_affair_memberinfo_ll);
                aHolder.mStatusll =
                        (LinearLayout) convertView
                                .findViewById(R.id.item_affair_status_ll);
                aHolder.mTaskStatusRl =
                        (RelativeLayout) convertView
                                .findViewById(R.id.item_affair_task_status_ll);
                aHolder.mConfig =
                        (Button) convertView
                                .findViewById(R.id.item_affair_taskstatus_tv);
                aHolder.mHeadPicture =
                        (ImageView) convertView
                                .findViewById(R.id.item_affair_headpicture_iv);
                aHolder.name =
                        (TextView) convertView.findViewById(R.id.item_affair_name_tv);
                aHolder.mTitle =
                        (TextView) convertView.findViewById(R.id.item_affair_title_tv);
                aHolder.mMname =
                        (TextView) convertView
                                .findViewById(R.id.item_affair_members_tv);
                aHolder.mMemberCount =
                        (TextView) convertView
                                .findViewById(R.id.item_affair_members_count);
                aHolder.mStatus =
                        (TextView) convertView
                                .findViewById(R.id.item_affair_status_tv);
                aHolder.mAffairDate =
                        (TextView) convertView
                                .findViewById(R.id.item_affair_date_tv);
                aHolder.mEndTimell =
                        (LinearLayout) convertView
                                .findViewById(R.id.item_affair_endDate_ll);
                aHolder.mEndTime =
                        (TextView) convertView
                                .findViewById(R.id.item_affair_endDate_tv);
                aHolder.mBegTimell =
                        (LinearLayout) convertView
                                .findViewById(R.id.item_affair_beginDate_ll);
                aHolder.mLocationll =
                        (LinearLayout) convertView
                                .findViewById(R.id.item_affair_location_ll);
                aHolder.mReminderll =
                        (LinearLayout) convertView
                                .findViewById(R.id.item_affair_reminder_ll);
                aHolder.mRemind =
                        (TextView) convertView
                                .findViewById(R.id.item_affair_reminder_tv);
                aHolder.mBeginTime =
                        (TextView) convertView
                                .findViewById(R.id.item_affair_beginDate_tv);
                aHolder.mLocation =
                        (TextView) convertView
                                .findViewById(R.id.item_affair_location_tv);
                aHolder.mShcInfoLine =
                        (ImageView) convertView
                                .findViewById(R.id.item_affair_sch_info_line);
                aHolder.mBottomLine =
                        (ImageView) convertView
                                .findViewById(R.id.item_affair_bottom_line);
                // Bottom line visibility depends on whether there were any replies when the view
                // was inflated.
                Utils.setViewVisible(
                        aHolder.mBottomLine,
                        null == replys || replys.size() == 0, true);
                // Member info bottom padding is 4 dp when the affair has no content and 5 dp
                // otherwise.
                int bottom = affair.noContent() ? 4 : 5;
                aHolder.mMemberInfoll.setPadding(DensityUtil.dip2px(context, 14),
                        DensityUtil.dip2px(context, 14), DensityUtil.dip2px(context, 14),
                        DensityUtil.dip2px(context, bottom));
                initBottomPadding(aHolder);
                convertView.setTag(aHolder);
            }
            AffairViewHodler aHolder = (AffairViewHodler) convertView.getTag();
            // Texts, avatar, content and listeners are refreshed on every call, recycled or not.
            aHolder.mTitle.setText(affair.getTitle());

            aHolder.mMname.setMaxLines(1); // 限制最大行数
            aHolder.mMname.setText(affair.getContentMnames());
            aHolder.mMemberCount.setText(affair.getDetailReplies(context));
            aHolder.mAffairDate.setText(affair.getDetailPulishTime(context));
            setHeadPictureAndName(aHolder.mHeadPicture, aHolder.name,
                    affair.getUserId());
            aHolder.mContentView.setAffairContentInfo(affair, null);
            // Type 2 shows the schedule section (times, location, reminder, accept status); types
            // 0 and 1 hide it; any other type leaves visibility as it was.
            switch (affair.getType()) {
            case 2:
                initScheView(aHolder);
                // All-day schedules format dates with DateUtils style 3, timed ones with style 10.
                int style = affair.isAllDay() ? 3 : 10;
                aHolder.mRemind.setText(affair.getStrReminder(context));
                aHolder.mEndTime.setText(formatDate(affair.getEndtime(), style));
                aHolder.mBeginTime.setText(formatDate(
                        affair.getStarttime(), style));
                aHolder.mLocation.setText(affair.getLocation());
                // Status 3 shows the refused text and 2 the accepted text; any other value leaves
                // the text as it was.
                if (memberStatus.getStatus() == 3) {
                    aHolder.mStatus.setText(R.string.a_sch_resufe);
                } else if (memberStatus.getStatus() == 2) {
                    aHolder.mStatus.setText(R.string.a_sch_accept);
                }
                aHolder.mReminderll.setOnClickListener(this);
                aHolder.mStatusll.setOnClickListener(this);
                break;
            case 0:
            case 1:
                aHolder.mTimell.setVisibility(View.GONE);
                // These divider lines are looked up again on each bind, since the holder does not
                // keep them.
                convertView.findViewById(R.id.item_affair_reminder_line).setVisibility(View.INVISIBLE);
                convertView.findViewById(R.id.item_affair_status_line).setVisibility(View.INVISIBLE);
                aHolder.mStatusll.setVisibility(View.GONE);
                aHolder.mTaskStatusRl.setVisibility(View.GONE);
                aHolder.mContentInfoLine.setVisibility(View.GONE);
                break;
            default:
                break;

            }
            aHolder.mConfig.setOnClickListener(this);
            aHolder.mTitlell.setOnClickListener(this);
            aHolder.mMemberInfoll.setOnClickListener(this);
            aHolder.mAllContentll.setOnClickListener(this);
        } else {
            // Reply rows are offset by one because position 0 is the header.
            final AffairReply2 reply = replys.get(position - 1);
            final ViewHodler holder;
            if (convertView != null) {
                holder = (ViewHodler) convertView.getTag();
            } else {
                holder = new ViewHodler();
                convertView =
                        View.inflate(context, R.layout.a_detail_info_item, null);
                holder.mContentView =
                        (ContentView) convertView
                                .findViewById(R.id.item_content_info);
                holder.mDate =
                        (TextView) convertView.findViewById(R.id.item_date_tv);
                holder.name =
                        (TextView) convertView.findViewById(R.id.item_name_tv);
                holder.mHeadPicture =
                        (ImageView) convertView
                                .findViewById(R.id.item_headpicture_iv);

                holder.mReSend =
                        (LinearLayout) convertView
                                .findViewById(R.id.a_item_resend_ll);
                holder.mResendLineBottom =
                        (ImageView) convertView
                                .findViewById(R.id.item_resend_line_bottom);
                holder.mResendTopLine =
                        (ImageView) convertView
                                .findViewById(R.id.item_resend_line_top);
                holder.mResendArrow =
                        (ImageView) convertView
                                .findViewById(R.id.item_resend_bottom_arrow);
                holder.mBackground =
                        (LinearLayout) convertView
                                .findViewById(R.id.attachment_background_ll);
                holder.mReplyCount =
                        (TextView) convertView.findViewById(R.id.item_reply_count);
                holder.mReSendTv =
                        (TextView) convertView.findViewById(R.id.item_reply_resend_tv);
                holder.mResendBottomLineIv =
                        (ImageView) convertView
                                .findViewById(R.id.item_resend_line_bottom_iv);
                holder.mReSendll =
                        (LinearLayout) convertView
                                .findViewById(R.id.a_item_resend_content);
                convertView.setTag(holder);
            }
            // Padding is recomputed for every bind because it depends on the reply's attachments.
            initReplyBottomPadding(holder, reply);
            // Only the first reply row shows the header strip with the affair's reply count; its
            // resend area and arrow are set by initReSentView.
            if (position == 1) {
                holder.mReSend.setVisibility(View.VISIBLE);
                holder.mResendArrow.setVisibility(View.VISIBLE);
                holder.mResendLineBottom.setVisibility(View.VISIBLE);
                holder.mResendTopLine.setVisibility(View.VISIBLE);
                holder.mReplyCount.setVisibility(View.VISIBLE);
                holder.mReplyCount.setText(String.valueOf(affair.getReplies()));
                initReSentView(holder, reply);
            } else {

                holder.mReSend.setVisibility(View.GONE);
                // A sent value of -1 marks a failed reply and shows its resend area; any other
                // value hides it.
                if (reply.getSent() == -1) {
                    holder.mReSendll.setVisibility(View.VISIBLE);
                    holder.mResendBottomLineIv.setVisibility(View.VISIBLE);
                    holder.mReSendTv.setVisibility(View.VISIBLE);
                    holder.mReSendll.setOnClickListener(this);
                    // The failed reply is kept on its resend area, and the resend dialog acts on
                    // the tapped one.
                    holder.mReSendll.setTag(reply);
                } else {
                    holder.mResendBottomLineIv.setVisibility(View.GONE);
                    holder.mReSendll.setVisibility(View.GONE);
                }
            }
            // Date, avatar, name and content are set for every reply row, whatever its send state.
            holder.mDate.setText(reply.getReplayed(context));
            setHeadPictureAndName(holder.mHeadPicture, holder.name,
                    reply.userId);
            holder.mContentView.setReplyContentInfo(reply, null);
        }
        return convertView;
    }

    /**
     * Shows every schedule-only part of the header and hides the task status area.
     */
    private void initScheView(AffairViewHodler aHolder) {
        aHolder.mContentInfoLine.setVisibility(View.VISIBLE);
        aHolder.mTaskStatusRl.setVisibility(View.GONE);
        aHolder.mStatusll.setVisibility(View.VISIBLE);
        aHolder.mBegTimell.setVisibility(View.VISIBLE);
        aHolder.mEndTimell.setVisibility(View.VISIBLE);
        aHolder.mLocationll.setVisibility(View.VISIBLE);
        aHolder.mReminderll.setVisibility(View.VISIBLE);
        aHolder.mShcInfoLine.setVisibility(View.VISIBLE);
    }

    /**
     * 初始事务内容view，发送失败布局
     * 
     * @param holder
     * @param reply
     */
    private void initReSentView(ViewHodler holder, AffairReply2 reply) {
        // Same -1 check as the other reply rows, but the first row also swaps the arrow drawable
        // between the failed and normal versions.
        if (reply.getSent() == -1) {
            holder.mReSendll.setVisibility(View.VISIBLE);
            holder.mResendBottomLineIv.setVisibility(View.VISIBLE);
            holder.mReSendll.setOnClickListener(this);
            holder.mResendArrow.setImageResource(R.drawable.a_reply_arrow_fail);
            // The reply is stored as the tag so onClick can read back which reply to resend.
            holder.mReSendll.setTag(reply);
        } else {
            holder.mResendBottomLineIv.setVisibility(View.GONE);
            holder.mReSendll.setVisibility(View.GONE);
            holder.mResendArrow.setImageResource(R.drawable.a_reply_arrow);
        }
    }

    /**
     * 判定显示底部间距
     * 
     * @param holder
     * @param reply
     */
    private void initReplyBottomPadding(ViewHodler holder, AffairReply2 reply) {
        // Bottom padding: 5 dp without attachments, 13 dp with attachments but no file
        // attachments, and 0 when file attachments exist.
        int bottom = 0;
        if (null == reply.getAttachmentList()
                || reply.getAttachmentList().size() == 0) {
            bottom = DensityUtil.dip2px(context, 5);
        } else {
            if (reply.getFileAttachment() == null
                    || reply.getFileAttachment().size() == 0) {
                bottom = DensityUtil.dip2px(context, 13);
            }
        }
        holder.mBackground.setPadding(DensityUtil.dip2px(context, 14),
                DensityUtil.dip2px(context, 11), DensityUtil.dip2px(context, 14),
                bottom);
    }

    /**
     * 判定显示底部间距
     * 
     * @param aHolder
     */
    private void initBottomPadding(AffairViewHodler aHolder) {
        // Header content padding: right 10 dp and bottom 14 dp without attachments, right 15 dp
        // and bottom 20 dp with attachments but no files, and no bottom padding when files exist.
        if (null == affair.getAttachmentList()
                || affair.getAttachmentList().size() == 0) {
            aHolder.mContentView.setPadding(DensityUtil.dip2px(context, 10), 0,
                    DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 14));
        } else {
            if (affair.getFileAttachment() == null
                    || affair.getFileAttachment().size() == 0) {
                aHolder.mContentView.setPadding(DensityUtil.dip2px(context, 10), 0,
                        DensityUtil.dip2px(context, 15),
                        DensityUtil.dip2px(context, 20));
            } else {
                aHolder.mContentView.setPadding(DensityUtil.dip2px(context, 10), 0,
                        DensityUtil.dip2px(context, 10), 0);
            }
        }
    }

    /**
     * 格式化时间
     * 
     * @param date
     * @param style
     * 
     * @return
     */
    private String formatDate(String date, int style) {
        // A null or empty date gives null instead of a formatted string.
        String strDate = null;
        if (!Strings.isNullOrEmpty(date)) {
            // The stored string is parsed with DateUtils input format 1, then written in the
            // requested output style.
            Calendar calender = DateUtils.strToCalender(date, 1);
            strDate = DateUtils.dateToStr(calender, style);
        }
        return strDate;
    }

    /**
     * 点击事件
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Users outside the affair get no reaction from any click on these views.
        if (!isOutAffair) {
            Intent intent = null;
            switch (v.getId()) {

            case R.id.item_affair_title_ll:
                intent = new Intent(context, ModifyMemberActivity.class);
                // Opens ModifyMemberActivity with the title and the "show" flag set.
                intent.putExtra("title",
                        affair.getTitle());
                intent.putExtra("show", true);
                context.startActivity(intent);
                break;

            case R.id.item_affair_memberinfo_ll:
            case R.id.item_affair_allcontent_ll:
                // Member info and content areas both open SingleDetailActivity with the adapter's
                // type code.
                Intent conIntent = new Intent(context, SingleDetailActivity.class);
                conIntent.putExtra("typeCode", code);
                conIntent.putExtra("isAffair", true);
                context.startActivity(conIntent);
                break;

            case R.id.item_affair_reminder_ll:
                Intent remIntent = new Intent(context, SetRemindActivity.class);
                // The stored reminder is converted to index values, which also depend on the
                // all-day flag.
                remIntent.putIntegerArrayListExtra("indexs",
                        ReminderSwitchEngine.toIntRemind(
                                affair.getReminder(), affair.isAllDay()));
                remIntent.putExtra("modifyRe", true);
                remIntent.putExtra("isAllday",
                        affair.isAllDay());
                context.startActivity(remIntent);
                break;

            case R.id.item_affair_status_ll:
                Intent accIntent = new Intent(context, SetAcceptActivity.class);
                // Passes the current accept status (for example 2 or 3) to the accept screen.
                accIntent.putExtra("accept",
                        memberStatus.getStatus());
                context.startActivity(accIntent);
                break;

            case R.id.item_affair_taskstatus_tv:
                // Toggles completion: 0 becomes 1 with black text and the complete style, and any
                // other value becomes 0 with white text and the uncomplete style.
                Button status = (Button) v;
                if (affair.getCompleted() == 0) {
                    affair.setCompleted(1);
                    status.setTextColor(Color.BLACK);
                    status.setText(R.string.a_task_complete);
                    status.setBackgroundResource(R.drawable.a_btn_tasks_complete);
                } else {
                    affair.setCompleted(0);
                    status.setTextColor(Color.WHITE);
                    status.setText(R.string.a_task_uncomplete);
                    status.setBackgroundResource(R.drawable.a_btn_tasks_uncomplete);
                }
                // The change flag is set before updateAffair so the update includes the new
                // status.
                affair.isStatusChange = true;
                AffairsManager.getInstance().updateAffair(affair, null, null);
                break;

            case R.id.a_item_resend_content:
                // The tag was set to the failed reply when its row was bound.
                reReply = (AffairReply2) v.getTag();
                reSend();
                break;

            default:
                break;
            }
        }
    }

    /**
     * resend dialog
     */
    private void reSend() {
        // The dialog is created again on each call and kept in the field so the listener below can
        // dismiss it.
        dialog =
                PromptManager.createXingeResendDialog(context,
                        R.string.a_reply_resend_message,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // Guards against the dialog being confirmed with no reply
                                // recorded.
                                if (null != reReply) {
                                    PromptManager.showProgressDialog(context);
                                    // The failed reply's id is recorded globally before the new
                                    // request is sent.
                                    GlobalParamers.resendRid = reReply.getrId();
                                    // The resend goes out on a clone, with attachments reloaded
                                    // from the stored failed reply, the sent flag set to 1 and
                                    // this affair's id.
                                    AffairReply2 reSendReply = (AffairReply2) reReply.clone();
                                    reSendReply.attachmentList = AffairsManager.getInstance()
                                            .getSendFailReply(affair.getAid(), reReply.getrId());
                                    reSendReply.setSent(1);
                                    reSendReply.setAffairId(affair.getAffairId());
                                    AffairsManager.getInstance().creatReply(reSendReply);
                                }
                            }
                        });
        dialog.show();
    }

    /**
     * 设置头像和姓名
     * 
     * @param picView
     * @param nameView
     * @param userId
     */
    private void setHeadPictureAndName(ImageView picView, TextView nameView,
            final int userId) {
        // The member returned is dereferenced directly, so the lookup has to find the user id.
        final AffairMember member = AffairsManager.getInstance().getMemberByUid(userId);
        // Tapping the avatar opens the profile for this member and user id.
        picView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AffairsManager.getInstance().toProfile(member, userId, context);
            }
        });
        // Avatar and name are set with the rounded avatar options, which fall back to the default
        // avatar.
        SetMemberInfoEngine.setHeadImageAndName(picView, nameView,
                member.jid, member.getUsername(),
                member.getmImageUrl(), options);
    }

    /**
     * Holds the header row's views so a recycled header skips every findViewById.
     */
    private class AffairViewHodler {
        LinearLayout mTimell;
        LinearLayout mTitlell;
        LinearLayout mStatusll;
        RelativeLayout mTaskStatusRl;
        LinearLayout mEndTimell;
        LinearLayout mBegTimell;
        LinearLayout mLocationll;
        LinearLayout mReminderll;
        LinearLayout mAllContentll;
        LinearLayout mMemberInfoll;
        ContentView mContentView;
        ImageView mHeadPicture;
        ImageView mShcInfoLine;
        ImageView mContentInfoLine;
        ImageView mBottomLine;
        TextView mTitle;
        TextView mLocation;
        TextView mBeginTime;
        TextView mEndTime;
        TextView name;
        TextView mAffairDate;
        TextView mRemind;
        TextView mStatus;
        TextView mMname;
        TextView mMemberCount;
        Button mConfig;
    }

    /**
     * Holds the views of one reply row; recycled reply rows reuse these references.
     */
    private class ViewHodler {
        LinearLayout mReSendll;
        LinearLayout mReSend;
        ContentView mContentView;
        TextView mDate;
        ImageView mHeadPicture;
        TextView name;
        ImageView mResendLineBottom;
        ImageView mResendTopLine;
        ImageView mResendArrow;
        LinearLayout mBackground;
        TextView mReplyCount;
        TextView mReSendTv;
        ImageView mResendBottomLineIv;

    }
}
