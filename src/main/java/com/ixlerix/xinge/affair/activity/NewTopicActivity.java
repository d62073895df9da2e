/*
 * Screen for composing a new topic or, when the intent extra "creatSchedule" is true, a new
 * schedule; it fills the inherited affair from its views and hands it to the AffairsManager
 * singleton. setView reads the mode flag, init binds views and sets defaults, and setListener
 * restores draft fields and wires clicks. Each editor screen returns through onActivityResult,
 * which updates both the views and the affair. Start and end times are also shared through the
 * static GlobalParamers.startCal and endCal, which onDestroy clears. Sending validates and then
 * creates the affair; the back key and the left button save or drop the unsent draft instead.
 */
package com.ixlerix.xinge.affair.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.affair.GlobalParamers;
import com.ixlerix.xinge.affair.baseactivity.NewBaseActivity;
import com.ixlerix.xinge.affair.contentview.ContentView;
import com.ixlerix.xinge.affair.engine.DateStyleEngine;
import com.ixlerix.xinge.affair.engine.ReminderSwitchEngine;
import com.ixlerix.xinge.affair.manager.AffairsManager;
import com.ixlerix.xinge.affair.model.Affair;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.affair.utils.DateUtils;
import com.cynovel.android.util.DensityUtil;
import com.ixlerix.xinge.common.widget.EllipsizingTextView;
import com.ixlerix.xinge.schedule.utils.Utils;
import com.ixlerix.xinge.utils.NetworkChecker;
import com.ixlerix.xinge.utils.ToastFactory;
import com.ixlerix.xinge.wiget.SystemTitle;

import java.util.ArrayList;
import java.util.Calendar;

public class NewTopicActivity extends NewBaseActivity {

    private SystemTitle mSystemTitle = null;
    private LinearLayout mContact;
    private TextView mTvTitle;
    private LinearLayout mRltitle;
    private LinearLayout mllContent;
    private ContentView mContent;
    private TextView mTvDetail;
    private EllipsizingTextView mTvContact;
    private LinearLayout mBeginTimell;
    private TextView mBegintimeTv;
    private TextView mEndtimeTv;
    private LinearLayout mRemind;
    private TextView mRemindTv;
    private LinearLayout mLocation;
    private TextView mTvLocation;
    /**
     * Whether the schedule spans whole days; it decides how setTime and sendAffair parse the time
     * labels and which reminder set is offered.
     */
    private boolean isAllDay;
    /**
     * Set from the time editor's result; when true, the reminder list is reset because all-day and
     * timed schedules use different reminder choices.
     */
    private boolean isStatusChange;
    /**
     * Indexes of the selected reminder options, turned into text by
     * ReminderSwitchEngine.toMillsRemind.
     */
    private ArrayList<Integer> reminds;
    /**
     * Default start of a new schedule, computed in initDate and then published through
     * GlobalParamers.startCal.
     */
    private Calendar startCal = Calendar.getInstance();
    private Calendar endCal = Calendar.getInstance();
    private String reminder;
    private int counts = 0;// 附件数量
    private boolean isCreatSchedule = false;
    /**
     * Day passed in the "date" intent extra as [year, month counted from 1, day of month];
     * initDate subtracts one from the month for Calendar.
     */
    private int[] dates;
    private TextView mAttaName;
    private ImageView mBottomPadding;
    private boolean isSaveStatus;
    /**
     * Default reminder index; onActivityResult pairs it with the remind_15min label when a
     * schedule is switched back from all-day.
     */
    public final static int DEFAULT_REMIND_INDEX = 3;
    private ImageView mDividerTop;
    private ImageView mDividerBottom;
    private LinearLayout mDividerTime;
    private LinearLayout mDividerLocation;

    
    @Override
    protected void init(Bundle savedInstanceState) {
        mSystemTitle = (SystemTitle) findViewById(R.id.system_title);
        mSystemTitle.setRightText(getString(R.string.send));

        mSystemTitle.setRightButtonImage(R.drawable.a_title_right_btn_blue);
        mContact = (LinearLayout) findViewById(R.id.topic_contact_rl);
        mTvContact = (EllipsizingTextView) findViewById(R.id.topic_contact_tv);
        mTvTitle = (TextView) findViewById(R.id.topic_title_et);
        mRltitle = (LinearLayout) findViewById(R.id.topic_content_title);
        mllContent = (LinearLayout) findViewById(R.id.topic_detail_rl);
        
        mContent = (ContentView) findViewById(R.id.topic_content_info);
        mBeginTimell = (LinearLayout) findViewById(R.id.schedule_beginDate_ll);
        mEndtimeTv = (TextView) findViewById(R.id.schedule_endDate_tv);
        mBegintimeTv = (TextView) findViewById(R.id.schedule_beginDate_tv);
        mRemind = (LinearLayout) findViewById(R.id.schedule_remind_rl);
        mRemindTv = (TextView) findViewById(R.id.schedule_remind_tv);
        mLocation = (LinearLayout) findViewById(R.id.schedule_location_rl);
        mTvLocation = (TextView) findViewById(R.id.schedule_location_et);
        mDividerTop = (ImageView) findViewById(R.id.a_common_divier_line_top);
        mDividerBottom = (ImageView) findViewById(R.id.a_common_divier_line_bottom);
        mDividerTime = (LinearLayout) findViewById(R.id.a_common_divier_line_time);
        mDividerLocation = (LinearLayout) findViewById(R.id.a_common_divier_line_location);

        // 设置内容训示是否是creatAffair页面
        mContent.isCreatAffair(true);
        initViewStatus();
        // After recreation the affair still carries the typed title and members, so they are put
        // back into the views.
        if (savedInstanceState != null) {
            mTvTitle.setText(affair.getTitle());
            if (!Strings.isNullOrEmpty(affair.getMemberNames())) {
                setMemberNames(mTvContact, affair.getMemberNames());
            }
        }
        if (isCreatSchedule) {            
            initDate();
        }
    }

    @Override
    public void setListener() {
        if (isCreatSchedule) {
            setDraftScheAffair();
            mLocation.setOnClickListener(this);
            mBeginTimell.setOnClickListener(this);
            mRemind.setOnClickListener(this);
        } else {
            setDraftAffair();
        }
        mContact.setOnClickListener(this);
        mRltitle.setOnClickListener(this);
        mllContent.setOnClickListener(this);
    }

    /**
     * A stored draft (aid above 0) gets its title back, and the progress view is shown if it was
     * already sent (send flag 1). A new affair only shows its member names.
     */
    private void setDraftAffair() {
        if (affair.getAid() > 0) {
            mTvTitle.setText(affair.getTitle());
            if (affair.getSend() == 1) {
                showPro();
            } 
            
        } else {
            setMemberNames(mTvContact, affair.getMemberNames());
        }
        
    }

    /**
     * Restores a stored schedule: the end and start labels, the shared GlobalParamers calendars
     * parsed from the stored strings, location, reminder text and the all-day flag. Reminder
     * indexes are rebuilt from the stored reminder so that the reminder editor opens with them
     * selected.
     */
    private void setDraftScheAffair() {
        if (affair.getAid() > 0) {
            mTvTitle.setText(affair.getTitle());
            mEndtimeTv.setText(formatDate(affair.getEndtime(), affair.isAllDay()));
            GlobalParamers.endCal = DateUtils.strToCalender(affair.getEndtime(), 1);
            mBegintimeTv.setText(formatDate(affair.getStarttime(), affair.isAllDay()));
            GlobalParamers.startCal = DateUtils.strToCalender(affair.getStarttime(), 1);
            mTvLocation.setText(affair.getLocation());
            mRemindTv.setText(affair.getStrReminder(mContext));
            isAllDay = affair.isAllDay();
            reminds = ReminderSwitchEngine.toIntRemind(affair.getReminder(), isAllDay);
            if (affair.getSend() == 1) {
                showPro();
            }
        }
        setMemberNames(mTvContact, affair.getMemberNames());
        // When isSaveStatus is set, the fields are filled again from the affair whether or not it
        // has an aid.
        if (isSaveStatus) {
            mTvTitle.setText(affair.getTitle());
            if (!Strings.isNullOrEmpty(affair.getMemberNames())) {
                mTvContact.setText(affair.getMemberNames());
            }
            mEndtimeTv.setText(formatDate(affair.getEndtime(), affair.isAllDay()));
            GlobalParamers.endCal = DateUtils.strToCalender(affair.getEndtime(), 1);
            mBegintimeTv.setText(formatDate(affair.getStarttime(), affair.isAllDay()));
            GlobalParamers.startCal = DateUtils.strToCalender(affair.getStarttime(), 1);
            mTvLocation.setText(affair.getLocation());
            mRemindTv.setText(affair.getStrReminder(mContext));
            isAllDay = affair.isAllDay();
        }

    }


    @Override
    public void setView() {
        // The mode must be known before the layout title is chosen, and every later step branches
        // on it.
        isCreatSchedule = getIntent().getBooleanExtra("creatSchedule", false);
        setContentViewBase(R.layout.a_create_conversation, 4, isCreatSchedule ? R.string.schedule_title : R.string.topic_title);
    }

    /**
     * Shows the time, reminder and location rows with their dividers in schedule mode and removes
     * them (GONE, taking no space) for a plain topic.
     */
    private void initViewStatus() {
        if (isCreatSchedule) {
            mBeginTimell.setVisibility(View.VISIBLE);
            mBegintimeTv.setVisibility(View.VISIBLE);
            mEndtimeTv.setVisibility(View.VISIBLE);
            mRemind.setVisibility(View.VISIBLE);
            mRemindTv.setVisibility(View.VISIBLE);
            mLocation.setVisibility(View.VISIBLE);
            mTvLocation.setVisibility(View.VISIBLE);
            mDividerBottom.setVisibility(View.VISIBLE);
            mDividerTop.setVisibility(View.VISIBLE);
            mDividerLocation.setVisibility(View.VISIBLE);
            mDividerTime.setVisibility(View.VISIBLE);
        } else {
            mDividerLocation.setVisibility(View.GONE);
            mDividerTime.setVisibility(View.GONE);
            mBeginTimell.setVisibility(View.GONE);
            mBegintimeTv.setVisibility(View.GONE);
            mEndtimeTv.setVisibility(View.GONE);
            mRemind.setVisibility(View.GONE);
            mRemindTv.setVisibility(View.GONE);
            mLocation.setVisibility(View.GONE);
            mTvLocation.setVisibility(View.GONE);
            mDividerBottom.setVisibility(View.GONE);
            mDividerTop.setVisibility(View.GONE);
        }
    }

    /**
     * Start time of the latest schedule on the chosen day, used to place the default new slot
     * after it; onPause resets it to 0.
     */
    private long lastStarttime;

    /**
     * For today, Calendar.set(year, month, day) keeps the current time of day, so at 14:37 the
     * start becomes 15:37 and then 15:00, with the end at 16:00. For another day the calendars are
     * cleared to midnight and the latest start time on that day is looked up. That value is
     * multiplied by 1000, so it is read as seconds: a last start at 13:30 gives 14:00 to 15:00.
     * With no earlier schedule the slot is 9:00 to 10:00.
     */
    private void initDate() {
        dates = getIntent().getIntArrayExtra("date");
        if (dates != null) {
            Calendar currCal = Calendar.getInstance();
            int month = currCal.get(Calendar.MONTH) + 1;
            int year = currCal.get(Calendar.YEAR);
            int day = currCal.get(Calendar.DAY_OF_MONTH);
            if (day == dates[2] && month == dates[1] && year == dates[0]) {
                startCal.set(dates[0], dates[1] - 1, dates[2]);
                startCal.add(Calendar.HOUR_OF_DAY, 1);
                startCal.set(Calendar.MINUTE, 0);
                endCal.set(dates[0], dates[1] - 1, dates[2]);
                endCal.add(Calendar.HOUR_OF_DAY, 2);
                endCal.set(Calendar.MINUTE, 0);
            } else {
                startCal.clear();
                endCal.clear();
                startCal.set(dates[0], dates[1] - 1, dates[2], 0, 0);
                Logger.i("starttime===============" + startCal.getTimeInMillis() + "小时" + startCal.get(Calendar.HOUR_OF_DAY));
                lastStarttime = AffairsManager.getInstance().getMaxStarttime(startCal.getTimeInMillis());
                if (lastStarttime > 0) {
                    startCal.setTimeInMillis(lastStarttime * 1000);
                    endCal.setTimeInMillis(lastStarttime * 1000);
                    startCal.add(Calendar.HOUR_OF_DAY, 1);
                    startCal.set(Calendar.MINUTE, 0);
                    endCal.add(Calendar.HOUR_OF_DAY, 2);
                    endCal.set(Calendar.MINUTE, 0);
                } else {
                    startCal.set(dates[0], dates[1] - 1, dates[2], 9, 0);
                    endCal.set(dates[0], dates[1] - 1, dates[2], 10, 0);                 
                }
                
           }
            GlobalParamers.startCal = startCal;
            mBegintimeTv.setText(DateUtils.dateToStr(startCal, 7));
            GlobalParamers.endCal = endCal;
            mEndtimeTv.setText(DateUtils.dateToStr(endCal, 7));
            // Copies the new labels into the affair so that a send or a draft save without any
            // edit still has times.
            setTime();
        }
        // reminds is created here, and a stored draft's own reminders replace it in
        // setDraftScheAffair; both run only in schedule mode. Every use of reminds therefore sits
        // behind isCreatSchedule, or behind the schedule-only click listeners.
        reminds = new ArrayList<Integer>();
        reminds.add(DEFAULT_REMIND_INDEX);
        mRemindTv.setText(ReminderSwitchEngine.toMillsRemind(reminds, 2, isAllDay, mContext));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Member names may have been changed on another screen while this one was paused, so a
        // stored draft reloads them on every resume.
        if (affair.aid > 0) {
            setMemberNames(mTvContact, getDraftMemberNames());
        }
        initBottomPadding(mContent, affair.getAttachmentList(), affair.getFileAttachment());
        mContent.setAffairContentInfo(affair, null);
        // The callback is registered here and removed in onPause, so manager events reach the
        // activity only while it is in the foreground.
        AffairsManager.getInstance().registerCallback(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        lastStarttime = 0;
        AffairsManager.getInstance().unRegisterCallback(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.send_btn:
            sendAffair();
            break;
        case R.id.topic_content_title:
            setTitle(mTvTitle.getText().toString());
            break;
        case R.id.topic_contact_rl:
            toRosterActivity(true, null);
            break;
        case R.id.schedule_beginDate_ll:
            // Request code 8 is handled in onActivityResult, which reads back the "starttime",
            // "endtime", "isAllday" and "isStatusChange" extras.
            Intent intent = new Intent(this, SetTimeActivity.class);
            intent.putExtra("starttime", mBegintimeTv.getText().toString());
            intent.putExtra("endtime", mEndtimeTv.getText().toString());
            intent.putExtra("isAllday", isAllDay);
            startActivityForResult(intent, 8);
            break;
        case R.id.schedule_location_rl:
            String location = mTvLocation.getText().toString();
            setLocation(location);
            break;
        case R.id.schedule_remind_rl:
            // Request code 5 returns the new index list under the "remind" extra.
            Intent remindIntent = new Intent(this, SetRemindActivity.class);
            remindIntent.putIntegerArrayListExtra("indexs", reminds);
            remindIntent.putExtra("isAllday", isAllDay);
            startActivityForResult(remindIntent, 5);
            break;
        case R.id.topic_detail_rl:
            setContentInfo(affair);
            break;
        default:
            break;
        }
    }
    
    /**
     * Checks run in this order: network, non-empty title, a title of at most 20 characters, and,
     * for schedules, start before end as judged by DateUtils.compareDate. Each failure shows its
     * own toast and returns false. All-day labels are turned into dates with getAllDate (true for
     * the start, false for the end), and timed labels with getDate.
     */
    private boolean sendAffair() {
        if (NetworkChecker.isNetworkConnected(mContext)) {
            String title = mTvTitle.getText().toString();
            if (!Strings.isNullOrEmpty(title)){
                if (title.length() <= 20) {
                    if (isCreatSchedule) {
                        String endStrDate = "";
                        String startDate = "";
                        if (!isAllDay) {
                            endStrDate = DateStyleEngine.getDate(mEndtimeTv.getText().toString());
                            startDate = DateStyleEngine.getDate(mBegintimeTv.getText().toString());
                        } else {
                            endStrDate = DateStyleEngine.getAllDate(mEndtimeTv.getText().toString(),false);
                            startDate = DateStyleEngine.getAllDate(mBegintimeTv.getText().toString(),true);
                        }
                        if (!DateUtils.compareDate(startDate,endStrDate)) {
                            ToastFactory.makeText(getApplicationContext(), getString(R.string.A_ERROR_TMIE)).show();
                            return false;
                        }
                    }
                    AffairsManager.getInstance().setTotop(true);
                    sentData();
                } else {
                    ToastFactory.makeText(getApplicationContext(), getString(R.string.A_ERROR_TITLELENGHT)).show();
                    return false;
                }
                
            } else {
                ToastFactory.makeText(getApplicationContext(), getString(R.string.A_ERROR_NOTITLE)).show();
                return false;
            }
        } else {
            ToastFactory.makeText(getApplicationContext(), getString(R.string.A_ERROR_NET)).show();
            return false;
        }
        return true;
    }

    /**
     * Type 2 marks a schedule and type 0 a topic. The send button is disabled and the send flag
     * set to 1 before createAffair, and that flag also stops sentDraftAffair from treating the
     * affair as a draft later.
     */
    private void sentData() {
        if (isCreatSchedule) {
            reminder = ReminderSwitchEngine.toMillsRemind(reminds, 1, isAllDay, mContext);
            affair.setReminder(reminder);
            setTime();
            affair.setType(2);
        } else {
            affair.setType(0);
        }
        mSend.setClickable(false);
        affair.setSend(1);
        showPro();
        AffairsManager.getInstance().createAffair(affair,null);
    }

    // 返回参数处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is handled even without result data because it only reads the inherited
        // memberNames; every other case reads from data and needs it to be non-null.
        if (data != null || requestCode == 1) {
            switch (requestCode) {
            case 0:
                String content = data.getStringExtra("titlename");
                mTvTitle.setText(content);
                affair.setTitle(mTvTitle.getText().toString());
                affair.setType(0);
                break;
            case 1:
                setMemberNames(mTvContact, memberNames);
                break;
            case 8:
                mBegintimeTv.setText(data.getStringExtra("starttime"));
                mEndtimeTv.setText(data.getStringExtra("endtime"));
                isStatusChange = data.getBooleanExtra("isStatusChange", false);
                isAllDay = data.getBooleanExtra("isAllday", false);
                // Toggling all-day replaces the reminders: all-day gets index 0 and an empty
                // label, while timed gets DEFAULT_REMIND_INDEX (3) and the remind_15min label.
                if (isStatusChange) {
                    reminds.clear();
                    if (isAllDay) {
                      reminds.add(0, 0);
                      mRemindTv.setText("");
                    } else {
                        reminds.add(0,DEFAULT_REMIND_INDEX);
                        mRemindTv.setText(R.string.remind_15min);
                    }
                  }
                affair.setAllDay(isAllDay);
                setTime();
                break;
            case 6:
                // The edited content and attachments are read back from the manager instead of the
                // intent, and the bottom padding is recomputed because the attachment list may
                // have changed.
                Affair contentInfo = AffairsManager.getInstance().getContentInfoA();
                affair.setAttachmentList(contentInfo.getAttachmentList());
                affair.setContent(contentInfo.getContent());
                initBottomPadding(mContent, affair.getAttachmentList(), affair.getFileAttachment());
                mContent.setAffairContentInfo(affair, null);
                setMemberNames(mTvContact, memberNames);
                break;
            case 4:
                counts = data.getIntExtra("counts", 0);
                affair.setAttachments(counts);
                String setcontant;
                // With no attachments the name is emptied; names longer than 25 characters are
                // shortened by Utils.subString. A null name leaves the stored one unchanged.
                if (counts == 0) {
                    setcontant = "";
                } else {
                    setcontant = data.getStringExtra("filename");
                    if (setcontant != null && setcontant.length() > 25) {
                        setcontant = Utils.subString(setcontant);
                    }
                }                       
                if (setcontant != null) {
                    affair.setAttaName(setcontant);
                }
                affair.attachmentList = AffairsManager.getInstance().files;
                break;
            case 5:
                // Mode 1 of toMillsRemind gives the value stored on the affair, and mode 2 gives
                // the text shown in mRemindTv.
                reminds = data.getIntegerArrayListExtra("remind");
                reminder  = ReminderSwitchEngine.toMillsRemind(reminds, 1, isAllDay, mContext);
                mRemindTv.setText(ReminderSwitchEngine.toMillsRemind(reminds, 2, isAllDay, mContext));
                affair.setReminder(reminder);
                break;
            case 2:
                String location = data.getStringExtra("location");
                mTvLocation.setText(location);
                affair.setLocation(mTvLocation.getText().toString());
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The start and end calendars are static, so clearing them here keeps the next screen from
        // reading this schedule's times.
        GlobalParamers.startCal = null;
        GlobalParamers.endCal = null;
        XingeApplication.clearSelectInfo();
        clearFile();
    }

    /**
     * Empty labels leave the affair's times unchanged. An all-day start is parsed, set to 9
     * o'clock and formatted again with format 1, so an all-day schedule always carries a 9:00
     * start time.
     */
    private void setTime() {
        if (!Strings.isNullOrEmpty(mEndtimeTv.getText().toString())) {
            if (isAllDay) {
                affair.setEndtime(DateStyleEngine.getAllDate(mEndtimeTv.getText().toString(),false));
            } else {
                affair.setEndtime(DateStyleEngine.getDate(mEndtimeTv.getText().toString()));
            }
        }
        if (!Strings.isNullOrEmpty(mBegintimeTv.getText().toString())) {
            if (isAllDay) {
                String allDate =  DateStyleEngine.getAllDate(mBegintimeTv.getText().toString(),true);
                Calendar calender = DateUtils.strToCalender(allDate, 1);
                calender.set(Calendar.HOUR_OF_DAY, 9);
                affair.setStarttime(DateUtils.dateToStr(calender, 1));
            } else {
                affair.setStarttime(DateStyleEngine.getDate(mBegintimeTv.getText().toString()));
            }
        }
    }

    @Override
    protected void OnRightButtonListener(View v) {        
        // super is called whether or not validation passed.
        sendAffair();
        super.OnRightButtonListener(v);
    }

    
    /**
     * Loads the schedules of the given day in the background and derives the
     * default start and end time from the last non-all-day one.
     */
    private void getSchedulesData(final Calendar currentCal) {
        // The query runs under the manager's database lock, and the finally block releases it even
        // if getAffairByDate throws. onPostExecute runs on the UI thread, so it can update the
        // views.
        new AsyncTask<Void, Void, ArrayList<Affair>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected ArrayList<Affair> doInBackground(Void... params) {
                try {
                    AffairsManager.getInstance().dbLock();
                    return AffairsManager.getInstance().getAffairByDate(currentCal);
                }finally{
                    AffairsManager.getInstance().dbUnLock();
                }
                
            }

            @Override
            protected void onPostExecute(ArrayList<Affair> result) {
                super.onPostExecute(result);
                lastStarttime = 0;
                // All-day entries are skipped, and the last remaining entry in the result's order
                // supplies the start time, used here directly as milliseconds. The else branch
                // reads dates, so initDate must already have loaded it.
                if (result != null && result.size() > 0) {
                    ArrayList<Affair> schedules = new ArrayList<Affair>();
                    for (Affair affair : result) {
                        if (!affair.isAllDay()) {
                            schedules.add(affair);
                        }
                    }
                    if (schedules.size() > 0) {
                        Affair lastA = schedules.get(schedules.size()-1);
                        lastStarttime = lastA.getStarttimeLong();
                    }
                }
                if (lastStarttime > 0) {
                    startCal.setTimeInMillis(lastStarttime);
                    endCal.setTimeInMillis(lastStarttime);
                    startCal.add(Calendar.HOUR_OF_DAY, 1);
                    startCal.set(Calendar.MINUTE, 0);
                    endCal.add(Calendar.HOUR_OF_DAY, 2);
                    endCal.set(Calendar.MINUTE, 0);
                } else {
                    startCal.set(dates[0], dates[1] - 1, dates[2], 9, 0);
                    endCal.set(dates[0], dates[1] - 1, dates[2], 10, 0);
                }
                GlobalParamers.startCal = startCal;
                mBegintimeTv.setText(DateUtils.dateToStr(startCal, 7));
                GlobalParamers.endCal = endCal;
                mEndtimeTv.setText(DateUtils.dateToStr(endCal, 7));
                setTime();

            }
        }.execute();
    }
    
    /**
     * With no entries in the first list the bottom padding is 14dp. If that list has entries but
     * the file list is empty it is 15dp, and if both have entries it is 0.
     */
    private void initBottomPadding(View view ,ArrayList<AffairAttachment> attchs, ArrayList<AffairAttachment> fileattch) {
        int bottomPix = 0;
        if (attchs == null || attchs.size() ==0) {
            bottomPix = DensityUtil.dip2px(mContext, 14);
        } else {
            if (fileattch == null || fileattch.size() == 0) {
                bottomPix = DensityUtil.dip2px(mContext,15);
            } 
        }  
        setBottomPadding(view, bottomPix);
    }
    
    private void setBottomPadding(View v, int bottom) {
        // Left and top padding are always 0 and right padding always 15dp; only the bottom varies.
        v.setPadding(0, 0, DensityUtil.dip2px(mContext,15),bottom);
    }
    
    
    
    @Override
    protected void OnleftButtonListener(View v) {
        sentDraftAffair();
        super.OnleftButtonListener(v);
    }

    /**
     * Runs when leaving the screen. It copies the schedule fields into the affair just as sentData
     * does, but acts only while the send flag is 0. A draft is stored through createAffair, and
     * its temporary files are cleared. A non-draft with an aid is deleted, and an aid of 0 is left
     * alone.
     */
    private void sentDraftAffair() {
        if (isCreatSchedule) {
            reminder = ReminderSwitchEngine.toMillsRemind(reminds, 1, isAllDay, mContext);
            affair.setReminder(reminder);
            setTime();
            affair.setType(2);
        } else {
            affair.setType(0);
        }
        if (affair.getSend() == 0) {           
            if (affair.isDraft()) {
                AffairsManager.getInstance().setTotop(true);
                AffairsManager.getInstance().createAffair(affair,null);
                clearFile();
            } else {
                if (affair.getAid()!=0) {
                    AffairsManager.getInstance().deleteAffair(affair.getAid());
                }
            } 
        }      
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) saves the draft, so holding the key does not
        // save it again.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() ==0 ) {
            sentDraftAffair();
        }
        return super.onKeyDown(keyCode, event);
    }   

}
