/*
 * Activity that collects a schedule affair's title, time, reminder, members, location, content and
 * repeat, then submits it through AffairsManager. It edits instead of creating when the
 * "creatSchedule" extra is false. setView reads that mode, restoreData binds every row and seeds
 * default times, and setListener copies the affair into the rows and wires the clicks. Editor
 * screens opened from the rows return results that onActivityResult applies by request code,
 * updating both a row's text and the inherited affair, and swapping a filled row against its hint
 * row. Start and end times live as display strings in two TextViews; syncTimeFields turns them
 * back into affair fields before a submit or draft save. ScheduleState.endTime and remindTime are
 * static state shared with other screens and are cleared in onDestroy.
 */
package com.ixlerix.xinge.schedule.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynovel.android.util.DensityUtil;
import com.cynovel.android.util.NetworkUtils;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.common.util.DateUtils;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.common.widget.EllipsizingTextView;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.schedule.ScheduleState;
import com.ixlerix.xinge.schedule.baseactivity.NewBaseActivity;
import com.ixlerix.xinge.schedule.callback.ScheduleTextUtils;
import com.ixlerix.xinge.schedule.contentview.ContentView;
import com.ixlerix.xinge.schedule.listener.AlarmTimeCalculator;
import com.ixlerix.xinge.schedule.listener.ReminderConverter;
import com.ixlerix.xinge.schedule.listener.ScheduleDateUtils;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.manager.RemindManager;
import com.ixlerix.xinge.schedule.model.Affair;
import com.ixlerix.xinge.schedule.model.AffairAttachment;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 创建日程
 */
public class ScheduleCreateActivity extends NewBaseActivity {
    
    /**
     * Value views and their rows come in pairs: each setXxxRowVisible method shows or hides a row
     * and its value view together, while the separate hint rows are driven by setRowVisibility.
     */
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView remindText;
    private TextView repeatText;
    private TextView locationText;
    private TextView titleText3;
    EllipsizingTextView memberNamesText;
    private LinearLayout timeRow;
    private LinearLayout remindRow;
    private LinearLayout memberRow;
    private LinearLayout locationRow;
    private LinearLayout repeatRow;
    private LinearLayout titleRow;
    private LinearLayout contentRow;
    private LinearLayout remindHintRow;
    private LinearLayout memberHintRow;
    private LinearLayout locationHintRow;
    private LinearLayout contentHintRow;
    private LinearLayout repeatHintRow;
    private LinearLayout extraRow;
    private ContentView contentView;
    /**
     * Both start as "now"; initDefaultTime overwrites them from the "date" extra in create mode.
     */
    private Calendar startCalendar = Calendar.getInstance();
    private Calendar endCalendar = Calendar.getInstance();
    /**
     * Holds year, 1-based month and day, as initDefaultTime compares index 1 with Calendar.MONTH +
     * 1.
     */
    private int[] dateParts;
    private boolean isDataLoaded;
    /**
     * Copied from the "counts" extra of the attachment result and stored on the affair.
     */
    private int attachmentCount = 0;
    /**
     * setView replaces this default with the "creatSchedule" extra, which defaults to false, so a
     * launch without the extra edits.
     */
    private boolean isCreateMode = true; // 标示是创建还是编辑
    /**
     * Reminder codes: initDefaultTime starts it as [3], and a list holding exactly one 0 hides the
     * reminder row in favour of its hint.
     */
    private ArrayList<Integer> remindList;
    /**
     * Read from AffairsManager in onResume; a non-zero value triggers one member reload.
     */
    long choseMemberAffairId;
    private String remindDisplayString; // 提醒信息

    /**
     * Chooses between the timed and the all-day string conversions in syncTimeFields,
     * validateAndSubmit and the reminder converters.
     */
    private boolean isAllDay; // 是否全天事务
    /**
     * Passes the selected day as the "date" int array and sets "creatSchedule" so the screen opens
     * in create mode with times seeded for that day.
     */
    public static void LaunchSelf(Context context, int[] ymds) {
        Intent intent = new Intent();
        intent.setClass(context, ScheduleCreateActivity.class);
        intent.putExtra("date", ymds);
        intent.putExtra("creatSchedule", true);
        PreviewLauncher.startPreviewActivity(context, intent);
    }

    /**
     * Title bar whose right button is relabelled as the send action in restoreData.
     */
    private SystemTitle systemTitle6 = null;

    /**
     * Left and top padding are zeroed and right padding fixed at 15dp; the bottom value is in
     * pixels, so callers convert from dp first.
     */
    private void setPaddingBottomDip(View content, int padding) {
        content.setPadding(0, 0, DensityUtil.dip2px(context, 15.0F), padding);

    }

    /**
     * Three outcomes: attachments present and no picture attachments gives 15dp; both present
     * gives 0; no attachments gives 14dp whatever picPay holds. For example, one file and an empty
     * picture list yield the 15dp bottom padding.
     */
    private void updateAttachmentPadding(View content, ArrayList<AffairAttachment> pay, ArrayList<AffairAttachment> picPay) {
        // 附件area

        int padding = 0;
        if ((pay != null) && (pay.size() != 0)) {
            if ((picPay == null) || (picPay.size() == 0)) {
                padding = DensityUtil.dip2px(context, 15.0F);
            }
        } else {
            padding = DensityUtil.dip2px(context, 14.0F);
        }
        setPaddingBottomDip(content, padding);
    }

    /**
     * Tags 1 to 5 target the remind, member, location, content and repeat hint rows. Any other tag
     * (0 is used) sets the first four together but hides the repeat hint, even when visible is
     * true.
     */
    private void setRowVisibility(boolean visible, int unlesstag) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        switch (unlesstag) {
            case 1:
                remindHintRow.setVisibility(visibility);
                break;
            case 2:
                memberHintRow.setVisibility(visibility);
                break;
            case 3:
                locationHintRow.setVisibility(visibility);
                break;
            case 4:
                contentHintRow.setVisibility(visibility);
                break;
            case 5:
                repeatHintRow.setVisibility(visibility);
                break;
            default:
                remindHintRow.setVisibility(visibility);
                memberHintRow.setVisibility(visibility);
                locationHintRow.setVisibility(visibility);
                contentHintRow.setVisibility(visibility);
                repeatHintRow.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Title row and its text always change together so neither is left showing alone.
     */
    private void setTitleRowVisible(boolean visible) {
        if (visible) {

            titleRow.setVisibility(View.VISIBLE);
            titleText3.setVisibility(View.VISIBLE);
        } else {
            titleRow.setVisibility(View.GONE);
            titleText3.setVisibility(View.GONE);
        }
    }

    /**
     * Hides or shows the whole time block, both time texts included.
     */
    private void setTimeRowVisible(boolean visible) {
        if (visible) {
            timeRow.setVisibility(View.VISIBLE);
            startTimeText.setVisibility(View.VISIBLE);
            endTimeText.setVisibility(View.VISIBLE);
        } else {
            timeRow.setVisibility(View.GONE);
            startTimeText.setVisibility(View.GONE);
            endTimeText.setVisibility(View.GONE);
        }
    }

    private void setRemindRowVisible(boolean visible) {
        if (visible) {
            remindRow.setVisibility(View.VISIBLE);
            remindText.setVisibility(View.VISIBLE);
        } else {
            remindRow.setVisibility(View.GONE);
            remindText.setVisibility(View.GONE);
        }
    }

    private void setMemberRowVisible(boolean visible) {
        if (visible) {
            memberRow.setVisibility(View.VISIBLE);
            memberNamesText.setVisibility(View.VISIBLE);
        } else {
            memberRow.setVisibility(View.GONE);
            memberNamesText.setVisibility(View.GONE);
        }
    }

    private void setLocationRowVisible(boolean visible) {
        if (visible) {
            locationRow.setVisibility(View.VISIBLE);
            locationText.setVisibility(View.VISIBLE);
        } else {
            locationRow.setVisibility(View.GONE);
            locationText.setVisibility(View.GONE);
        }
    }

    /**
     * For an affair that already has an aid, the rows are filled from it and the member row
     * replaces its hint. ScheduleState.remindTime receives the parsed end time and
     * ScheduleState.endTime the parsed start time, the same pairing initDefaultTime uses.
     */
    private void fillAffairData() {
        if (affair.getAid() > 0) {
            titleText3.setText(affair.getTitle());
            endTimeText.setText(formatDate(affair.getEndtime(), affair.isAllDay()));
            ScheduleState.remindTime = DateUtils.strToCalender(affair.getEndtime(), 1);
            startTimeText.setText(formatDate(affair.getStarttime(), affair.isAllDay()));
            ScheduleState.endTime = DateUtils.strToCalender(affair.getStarttime(), 1);
            locationText.setText(affair.getLocation());
            remindText.setText(affair.getStrReminder(context));
            isAllDay = affair.isAllDay();
            // saveAffair marks send as 1 and shows progress when submitting; an affair still
            // carrying 1 shows the progress indicator here as well.
            if (affair.getSend() == 1) {
                showProgress();
            }

            setMemberRowVisible(true);
            setRowVisibility(false, 2);
        }
        // Runs for new and existing affairs alike, so the member text reflects whatever names the
        // affair currently holds.
        setEllipsizedText(memberNamesText, affair.getMemberNames());
        if (isDataLoaded) {
            titleText3.setText(affair.getTitle());
            if (!StringUtils.isNullOrEmpty(affair.getMemberNames())) {
                memberNamesText.setText(affair.getMemberNames());
            }
            endTimeText.setText(formatDate(affair.getEndtime(), affair.isAllDay()));
            ScheduleState.remindTime = DateUtils.strToCalender(affair.getEndtime(), 1);
            startTimeText.setText(formatDate(affair.getStarttime(), affair.isAllDay()));
            ScheduleState.endTime = DateUtils.strToCalender(affair.getStarttime(), 1);
            locationText.setText(affair.getLocation());
            remindText.setText(affair.getStrReminder(context));
            isAllDay = affair.isAllDay();
        }

    }

    private void setContentRowVisible(boolean visible) {
        if (visible) {
            contentRow.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentRow.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);

        }

    }

    /**
     * Initial layout: title, time and reminder rows shown; member, location, repeat and content
     * rows hidden. Tag 0 then shows the four hint rows (repeat hint stays hidden), and the last
     * call hides the reminder hint because the reminder row is already visible with the default
     * reminder. Reversing the last two calls would leave both the reminder row and its hint
     * showing.
     */
    private void resetRowVisibility() {
        setTitleRowVisible(true);
        setTimeRowVisible(true);
        setRemindRowVisible(true);
        setMemberRowVisible(false);
        setLocationRowVisible(false);
        setRepeatRowVisible(false);
        setContentRowVisible(false);
        setRowVisibility(true, 0);
        setRowVisibility(false, 1);
    }

    /**
     * 设置行数据显示 true 有数据可见 false 无数据不可见
     * 
     * @param visible
     */
    private void setRepeatRowVisible(boolean visible) {
        // The row and its repeat text always switch together.
        if (visible) {
            repeatRow.setVisibility(View.VISIBLE);
            repeatText.setVisibility(View.VISIBLE);
        } else {
            repeatRow.setVisibility(View.GONE);
            repeatText.setVisibility(View.GONE);
        }

    }

    /**
     * Create-mode seeding. For today, the date is set on a calendar still holding the current
     * time, so at 14:37 start becomes 15:00 and end 16:00; at 23:20 the hour addition rolls into
     * the next day, giving 00:00 and 01:00. For another day, both calendars are cleared and the
     * start set to that midnight.
     */
    private void initDefaultTime() {
        dateParts = getIntent().getIntArrayExtra("date");
        if (dateParts != null) {
            Calendar calendar_now = Calendar.getInstance();
            int month = calendar_now.get(Calendar.MONTH) + 1;
            int year = calendar_now.get(Calendar.YEAR);
            if ((calendar_now.get(Calendar.DAY_OF_MONTH) == dateParts[2]) && (month == dateParts[1]) && (year == dateParts[0])) {
                startCalendar.set(dateParts[0], dateParts[1] - 1, dateParts[2]);
                startCalendar.add(Calendar.HOUR_OF_DAY, 1);
                startCalendar.set(Calendar.MINUTE, 0);
                endCalendar.set(dateParts[0], dateParts[1] - 1, dateParts[2]);
                endCalendar.add(Calendar.HOUR_OF_DAY, 2);
                endCalendar.set(Calendar.MINUTE, 0);
            } else {
                startCalendar.clear();
                endCalendar.clear();
                startCalendar.set(dateParts[0], dateParts[1] - 1, dateParts[2], 0, 0);
                Logger.iForSchedule("starttime===============" + startCalendar.getTimeInMillis() + "小时"
                        + startCalendar.get(Calendar.HOUR_OF_DAY));
                // The returned value is in seconds, as it is multiplied by 1000 below. When
                // positive, start and end are one and two hours later with minutes cut: 10:30
                // becomes 11:00 to 12:00. Zero or less falls back to 9:00 to 10:00.
                lastStartTime = AffairsManager.getInstance().getMaxStarttime(startCalendar.getTimeInMillis());
                if (lastStartTime > 0) {
                    startCalendar.setTimeInMillis(lastStartTime * 1000);
                    endCalendar.setTimeInMillis(lastStartTime * 1000);
                    startCalendar.add(Calendar.HOUR_OF_DAY, 1);
                    startCalendar.set(Calendar.MINUTE, 0);
                    endCalendar.add(Calendar.HOUR_OF_DAY, 2);
                    endCalendar.set(Calendar.MINUTE, 0);
                } else {
                    startCalendar.set(dateParts[0], dateParts[1] - 1, dateParts[2], 9, 0);
                    endCalendar.set(dateParts[0], dateParts[1] - 1, dateParts[2], 10, 0);
                }
            }
            // ScheduleState now references these calendar objects themselves, so later changes to
            // startCalendar or endCalendar are visible through it.
            ScheduleState.endTime = startCalendar;
            startTimeText.setText(DateUtils.dateToStr(startCalendar, 7));
            ScheduleState.remindTime = endCalendar;
            endTimeText.setText(DateUtils.dateToStr(endCalendar, 7));
            // 初始化所有时间为事务所需的时间
            syncTimeFields();
        }
        // Runs with or without a "date" extra and resets reminders to the single default code 3.
        remindList = new ArrayList<Integer>();
        remindList.add(3);
        remindText.setText(ReminderConverter.toDisplayRemind(remindList, isAllDay, context));
        repeatText.setText(AlarmTimeCalculator.toDisplayString(affair.getRepeat(), context));
    }

    private void loadChoseMembers() {
        // The task receives this activity as its argument.
        new LoadMembersTask(this).execute();
    }

    /**
     * 所有提示行都不可见时，统一隐藏提示区
     */
    private void hideEmptyRows() {

        if ((remindHintRow.getVisibility() != View.VISIBLE) && (memberHintRow.getVisibility() != View.VISIBLE)
                && (locationHintRow.getVisibility() != View.VISIBLE) && (contentHintRow.getVisibility() != View.VISIBLE)
                && (repeatHintRow.getVisibility() != View.VISIBLE)) {
            setRowVisibility(false, 0);
        }
    }

    /**
     * Checks run in order: network, non-empty trimmed title, title of at most 140 characters, then
     * in create mode the time order. It returns true only after saveAffair has been called; every
     * failure shows a toast and returns false. A 141-character title stops at the length check.
     */
    private boolean validateAndSubmit() {
        if (!NetworkUtils.isConnected(context)) {
            ToastHelper.makeText(getApplicationContext(), getString(R.string.network_exception_ddt)).show();
            return false;
        }
        String title = titleText3.getText().toString().trim();
        if (!StringUtils.isNullOrEmpty(title)) {
            if (title.length() <= 140) {
                if (isCreateMode) {// 创建才验证
                    String endtime;
                    String starttime;
                    // The converted strings depend on the all-day flag; for all-day affairs, false
                    // and true are passed for the end and start strings respectively.
                    if (!isAllDay) {
                        endtime = ScheduleDateUtils.getDate(endTimeText.getText().toString());
                        starttime = ScheduleDateUtils.getDate(startTimeText.getText().toString());
                    } else {
                        endtime = ScheduleDateUtils.getAllDate(endTimeText.getText().toString(), false);
                        starttime = ScheduleDateUtils.getAllDate(startTimeText.getText().toString(), true);
                    }
                    // Passes when DateUtils.compareDate accepts the start/end pair, or, for
                    // all-day affairs only, when both fall on the same calendar date. Edit mode
                    // skips this check entirely.
                    if (DateUtils.compareDate(starttime, endtime) || (isAllDay&&
                            DateUtils.isSameDate(DateUtils.strToCalender(starttime, 1).getTimeInMillis(),
                                    DateUtils.strToCalender(endtime, 1).getTimeInMillis()))) {
                    } else {
                        ToastHelper.makeText(getApplicationContext(), getString(R.string.affair_startTime)).show();
                        return false;
                    }

                }
                // setTotop(true) is set on the manager before the create call is made.
                AffairsManager.getInstance().setTotop(true);
                saveAffair();
                return true;
            } else {
                ToastHelper.makeText(getApplicationContext(), getString(R.string.affair_title_length_error)).show();
                return false;
            }
        } else {
            ToastHelper.makeText(getApplicationContext(), getString(R.string.affair_title_not_empty)).show();
            return false;
        }
    }

    /**
     * Create mode rebuilds the stored reminder/repeat string, re-syncs times and sets type 2; edit
     * mode only sets type 0. Both paths go through createAffair after marking send as 1, which
     * saveDraftOnExit later reads to decide between saving a draft and deleting.
     */
    private void saveAffair() {
        if (isCreateMode) {
            String remindStr = ReminderConverter.toStoreRemind(remindList, affair.getRepeat(), isAllDay);
            remindDisplayString = ReminderConverter.toRemindStr(remindList, isAllDay);
            affair.setReminder_Repeat(remindStr);
            syncTimeFields();
            affair.setType(2);
        } else {
            affair.setType(0);
        }
        // rightButton is made unclickable before the request is started.
        rightButton.setClickable(false);
        affair.setSend(1);
        showProgress();
        AffairsManager.getInstance().createAffair(affair, null);
    }

    /**
     * 同步时间信息到事务
     */
    private void syncTimeFields() {
        if (!StringUtils.isNullOrEmpty(endTimeText.getText().toString())) {
            if (isAllDay) {
                affair.setEndtime(ScheduleDateUtils.getAllDate(endTimeText.getText().toString(), false));
            } else {
                affair.setEndtime(ScheduleDateUtils.getDate(endTimeText.getText().toString()));
            }
        }
        if (!StringUtils.isNullOrEmpty(startTimeText.getText().toString())) {
            // All-day start is parsed with the start-of-range variant, then its hour is forced to
            // 9 before formatting with pattern 1.
            if (isAllDay) {
                Calendar calendar = DateUtils.strToCalender(ScheduleDateUtils.getAllDate(startTimeText.getText().toString(), true), 1);
                calendar.set(Calendar.HOUR_OF_DAY, 9);
                affair.setStarttime(DateUtils.dateToStr(calendar, 1));
            } else {
                affair.setStarttime(ScheduleDateUtils.getDate(startTimeText.getText().toString()));
            }

        }

    }

    /**
     * Prepares the affair the same way as saveAffair, but also stores the reminder display string.
     * Then, only when send is 0 (not yet submitted), a draft is created and attachments reset,
     * while a non-draft with a non-zero aid is deleted and its alarm cancelled. A submitted
     * affair, or a non-draft with aid 0, leads to no save or delete call here.
     */
    private void saveDraftOnExit() {
        if (isCreateMode) {
            String remindStr = ReminderConverter.toStoreRemind(remindList, affair.getRepeat(), isAllDay);
            affair.setReminder_Repeat(remindStr);
            remindDisplayString = ReminderConverter.toRemindStr(remindList, isAllDay);
            affair.setReminder(remindDisplayString);
            syncTimeFields();
            affair.setType(2);
        } else {
            affair.setType(0);
        }
        if (affair.getSend() == 0) {
            if (affair.isDraft()) {
                AffairsManager.getInstance().setTotop(true);
                AffairsManager.getInstance().createAffair(affair, null);
                resetAttachments();
            } else {
                if (affair.getAid() != 0) {
                    AffairsManager.getInstance().deleteAffair(affair.getAid());
                    RemindManager.getInstance().cancalAm(this, affair);
                }
            }

        }
    }

    /**
     * Submits first, then lets the base class handle the click.
     */
    @Override
    protected void onExtraClick(View view) {
        // 执行点击事件
        this.validateAndSubmit();
        super.onExtraClick(view);
    }

    /**
     * Binds every row before resetRowVisibility runs, because that method touches all of them.
     */
    @Override
    protected void restoreData(Bundle savedInstanceState) {// 初始化view和事件
        systemTitle6 = (SystemTitle) findViewById(R.id.toptitle);
        systemTitle6.setRightText(getString(R.string.send));
        systemTitle6.setRightButtonImage(R.drawable.title_btn_send_selector);

        // title start
        titleRow = (LinearLayout) findViewById(R.id.title_row);
        titleText3 = (TextView) findViewById(R.id.title_text3);
        // title end

        // time start
        timeRow = (LinearLayout) findViewById(R.id.time_row);
        startTimeText = (TextView) findViewById(R.id.start_time_text);
        endTimeText = (TextView) findViewById(R.id.end_time_text);
        // time end

        // remind start
        remindRow = (LinearLayout) findViewById(R.id.remind_row);
        remindText = (TextView) findViewById(R.id.remind_text);
        // remind end

        // member start
        memberRow = (LinearLayout) findViewById(R.id.member_row);
        memberNamesText = (EllipsizingTextView) findViewById(R.id.member_names_text);
        // member end

        // location start
        locationRow = (LinearLayout) findViewById(R.id.location_row);
        locationText = (TextView) findViewById(R.id.location_text);
        // location end

        // content begin
        contentRow = (LinearLayout) findViewById(R.id.content_row);
        contentView = (ContentView) findViewById(R.id.content_view);
        // content end

        // repeat begin
        repeatRow = (LinearLayout) findViewById(R.id.repeat_row);
        repeatText = (TextView) findViewById(R.id.repeat_text);
        // repeat end
        extraRow = (LinearLayout) findViewById(R.id.extra_row);

        remindHintRow = (LinearLayout) findViewById(R.id.remind_hint_row);
        memberHintRow = (LinearLayout) findViewById(R.id.member_hint_row);
        locationHintRow = (LinearLayout) findViewById(R.id.location_hint_row);
        contentHintRow = (LinearLayout) findViewById(R.id.content_hint_row);
        repeatHintRow = (LinearLayout) findViewById(R.id.repeat_hint_row);

        resetRowVisibility();
        contentView.isCreatAffair(true);

        // On recreation the title and member names are restored from the affair, which keeps them
        // across the rebuild.
        if (savedInstanceState != null) {
            titleText3.setText(affair.getTitle());
            if (!StringUtils.isNullOrEmpty(affair.getMemberNames())) {
                setEllipsizedText(memberNamesText, affair.getMemberNames());
            }
        }
        // Only create mode seeds default times and reminders; edit mode keeps what fillAffairData
        // copies from the affair.
        if (isCreateMode) {
            initDefaultTime();
        }

    }

    @Override
    protected void onBackClick(View view) {
        // Saves or discards the affair before the base class handles the back action.
        saveDraftOnExit();
        super.onBackClick(view);
    }

    /**
     * Seconds value from AffairsManager.getMaxStarttime; reset to 0 in onPause.
     */
    private long lastStartTime;
    /**
     * Set from the time editor's "isStatusChange" extra; true means the all-day flag was switched
     * there.
     */
    private boolean isStatusChanged; // 全天状态是否改变

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the member picker (request 1) continues with a null result, because case 1 reads
        // memberNames rather than the intent. Every other case reads from data, so they
        // all return early when data is null.
        if (data == null && requestCode != 1)// 成员选择返回时 data 可能为 null
            return;
        switch (requestCode) {
            case 0:
                // Title editor: the returned text is copied into the affair and its type set to 0.
                String content = data.getStringExtra("titlename");
                titleText3.setText(content);
                affair.setTitle(titleText3.getText().toString());
                affair.setType(0);
                break;
            case 2:// 地点
                // An empty location hides the location row and shows its hint; a non-empty one
                // does the reverse.
                content = data.getStringExtra("location");
                locationText.setText(content);
                affair.setLocation(locationText.getText().toString());
                if (TextUtils.isEmpty(content)) {
                    setLocationRowVisible(false);
                    setRowVisibility(true, 3);
                } else {
                    setLocationRowVisible(true);
                    setRowVisibility(false, 3);
                }
                hideEmptyRows();
                break;
            case 6:// 内容
                // Content comes from AffairsManager, not from the intent. The row is hidden only
                // when the content is empty and there are no attachments; padding is recalculated
                // before the view is refreshed.
                Affair contentA = AffairsManager.getInstance().getContentInfoA();
                affair.setAttachmentList(contentA.getAttachmentList());
                affair.setContent(contentA.getContent());
                updateAttachmentPadding(contentView, affair.getAttachmentList(), affair.getFileAttachment());
                contentView.setAffairContentInfo(affair, null);
                if (TextUtils.isEmpty(affair.getContent()) && ((affair.getAttachmentList() == null) || (affair.getAttachmentList().size() == 0))) {
                    setContentRowVisible(false);
                    setRowVisibility(true, 4);
                } else {
                    setContentRowVisible(true);
                    setRowVisibility(false, 4);
                }
                hideEmptyRows();
                break;
            case 1:// 成员
                // Member names come from the inherited memberNames field, not from data.
                setEllipsizedText(memberNamesText, memberNames);
                if (!TextUtils.isEmpty(memberNames)) {
                    setMemberRowVisible(true);
                    setRowVisibility(false, 2);
                } else {
                    setMemberRowVisible(false);
                    setRowVisibility(true, 2);
                }
                hideEmptyRows();
                break;
            case 4:
                // With zero attachments the name is cleared; otherwise a filename longer than 25
                // characters is shortened by ScheduleTextUtils.subString.
                attachmentCount = data.getIntExtra("counts", 0);
                affair.setAttachments(attachmentCount);
                String name = "";
                if (attachmentCount == 0) {
                    name = "";
                } else {
                    name = data.getStringExtra("filename");
                    if (name.length() > 25) {
                        name = ScheduleTextUtils.subString(name);
                    }
                }
                if (null != name) {
                    affair.setAttaName(name);
                }
                // The attachment list is taken from AffairsManager.files, not from the result
                // intent.
                affair.attachmentList = AffairsManager.getInstance().files;
                // 添加附件结束
                break;
            case 5:
                // A returned list of exactly [0] hides the reminder row and shows its hint; a null
                // list takes the else branch and shows the row.
                remindList = data.getIntegerArrayListExtra("remind");
                if ((remindList != null) && (remindList.size() == 1) && (remindList.get(0) == 0)) {
                    setRemindRowVisible(false);
                    setRowVisibility(true, 1);
                } else {
                    setRemindRowVisible(true);
                    setRowVisibility(false, 1);
                }
                hideEmptyRows();
                ReminderConverter.toStoreRemind(remindList, affair.getRepeat(), isAllDay);
                remindDisplayString = ReminderConverter.toRemindStr(remindList, isAllDay);
                remindText.setText(ReminderConverter.toDisplayRemind(remindList, isAllDay, context));
                affair.setReminder(remindDisplayString);
                break;
            case 8: {
                startTimeText.setText(data.getStringExtra("starttime"));
                endTimeText.setText(data.getStringExtra("endtime"));
                // When the all-day state changed, reminders are reset: all-day gives [0], an empty
                // text and the hint row; timed gives [3] with the default reminder text.
                isStatusChanged = data.getBooleanExtra("isStatusChange", false);
                isAllDay = data.getBooleanExtra("isAllday", false);
                if (isStatusChanged) {
                    if (remindList == null) {
                        remindList = new ArrayList<Integer>();
                    }
                    remindList.clear();
                    // 改变当前界面状态
                    if (isAllDay) {
                        remindList.add(0, 0);
                        remindText.setText("");
                        setRowVisibility(true, 1);
                        setRemindRowVisible(false);

                    } else {
                        remindList.add(0, 3);
                        remindText.setText(R.string.event_default_remind);
                        setRowVisibility(false, 1);
                        setRemindRowVisible(true);
                    }
                }
                // 更新事务
                affair.setAllDay(isAllDay);
                syncTimeFields();
            }
                break;
            case 9: {
                // Repeat index 0 hides the repeat row and shows its hint; the text and the affair
                // are updated only when the index differs from the current one.
                int index = data.getIntExtra("indexs", 0);
                if (index != affair.getRepeat()) {
                    repeatText.setText(AlarmTimeCalculator.toDisplayString(index, context));
                    affair.setRepeat(index);
                }
                if (index == 0) {
                    setRowVisibility(true, 5);
                    setRepeatRowVisible(false);
                } else {
                    setRepeatRowVisible(true);
                    setRowVisibility(false, 5);
                }
                hideEmptyRows();
            }
                break;
        }
    }

    /**
     * 监听事件
     */
    @Override
    public void onClick(View v) {
        // Each row and its hint row open the same editor, so empty and filled states lead to one
        // flow. The time row passes the current strings and the all-day flag under request code 8,
        // matching case 8 in onActivityResult.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.toptitle_tv_right:
                validateAndSubmit();
                break;
            case R.id.repeat_row:
                SetRepeatActivity.LaunchSelf(this, affair.getRepeat(), false);
                break;
            case R.id.repeat_hint_row:
                SetRepeatActivity.LaunchSelf(this, affair.getRepeat(), false);
                break;
            case R.id.remind_row:
                SetRemindActivity.LaunchSelf(this, remindList, isAllDay);
                break;
            case R.id.remind_hint_row:
                SetRemindActivity.LaunchSelf(this, remindList, isAllDay);
                break;
            case R.id.title_row:// 修改标题
                startTitleEdit(titleText3.getText().toString());
                break;
            case R.id.member_row:
                startMemberSelect(true, null);
                break;
            case R.id.member_hint_row:
                startMemberSelect(true, null);
                break;
            case R.id.location_row:
                startLocationEdit(locationText.getText().toString());
                break;
            case R.id.location_hint_row:
                startLocationEdit(locationText.getText().toString());
                break;
            case R.id.content_row:
                startContentEdit(affair);
                break;
            case R.id.content_hint_row:
                startContentEdit(affair);
                break;
            case R.id.time_row:
                Intent intent = new Intent(this, SetTimeActivity.class);
                intent.putExtra("starttime", startTimeText.getText().toString());
                intent.putExtra("endtime", endTimeText.getText().toString());
                intent.putExtra("isAllday", isAllDay);
                startActivityForResult(intent, 8);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static times and select info so another screen does not read values from this
        // one.
        super.onDestroy();
        ScheduleState.endTime = null;
        ScheduleState.remindTime = null;
        XingeApplication.clearSelectInfo();
        resetAttachments();
    }

    // 按下返回键时保存草稿或清理事务
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key event of a back press saves, so a held key does not run
        // saveDraftOnExit again; the event still reaches the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            saveDraftOnExit();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Unregistering here pairs with registerCallback in onResume, so the manager calls back
        // only while the screen is in the foreground.
        super.onPause();
        lastStartTime = 0;
        AffairsManager.getInstance().unRegisterCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Existing affairs refresh the member text from getMemberNamesText each time the screen
        // resumes.
        if (affair.aid > 0) {
            setEllipsizedText(memberNamesText, getMemberNamesText());
        }
        choseMemberAffairId = AffairsManager.getInstance().getChoseMemberAffairId();
        // The id is reset to 0 before loading, so a pending member selection is loaded once.
        if (0 != choseMemberAffairId) {
            AffairsManager.getInstance().setChoseMemberAffairId(0L);
            loadChoseMembers();
        }
        // Attachment padding and content are refreshed on each resume.
        updateAttachmentPadding(contentView, affair.getAttachmentList(), affair.getFileAttachment());
        contentView.setAffairContentInfo(affair, null);
        AffairsManager.getInstance().registerCallback(this);
    }

    /**
     * 给组件设置监听
     */
    @Override
    public void setListener() {
        // Affair data is copied into the rows before the click listeners are attached; extraRow
        // gets no listener here.
        fillAffairData();
        titleRow.setOnClickListener(this);
        timeRow.setOnClickListener(this);
        remindRow.setOnClickListener(this);
        memberRow.setOnClickListener(this);
        locationRow.setOnClickListener(this);
        contentRow.setOnClickListener(this);
        repeatRow.setOnClickListener(this);
        remindHintRow.setOnClickListener(this);
        memberHintRow.setOnClickListener(this);
        locationHintRow.setOnClickListener(this);
        contentHintRow.setOnClickListener(this);
        repeatHintRow.setOnClickListener(this);
    }

    /**
     * 设置当前view
     */
    @Override
    public void setView() {
        // The mode must be read before the layout is set.
        isCreateMode = getIntent().getBooleanExtra("creatSchedule", false);
        setContentViewBase(R.layout.activity_create_schedule_new, 4, R.string.schedule_create_title);
    }

}
